/*
 * Builds and drives the payment-method section of an order screen, writing the buyer's choices
 * into the Recipe returned by the event listener. bind() fetches that recipe and runs
 * initTabEvent, which wires the two tabs, fills the easy-payment card rows, the normal-method
 * grid, the agreement checkbox and the terms links, then starts on tab 1. On the easy tab, the
 * chosen card goes to UserInfo and buyer.card_id, and the installment picker sets
 * buyer.card_quota; the normal tab sets buyer.pay_method. Card deletions are sent to the server,
 * and EasyCardDeleteCallback or ReloadCardDeleteCallback apply the reply to container and
 * currentRecipe.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Card;
import com.bradeno.wifetable.models.CardsResult;
import com.bradeno.wifetable.models.Companies;
import com.bradeno.wifetable.models.PayMethodList;
import com.bradeno.wifetable.models.PaymentsStatus;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.CardAddMain;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class OrderPayMethodTab extends BaseControl {
	public OrderPayMethodTab(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
		super(context, fragment, eventListener, element, itemView);
	}

	/**
	 * Set in bind(). The delete callbacks also read it and replace its cardsResult, so it must be
	 * set before any card row exists.
	 */
	Recipe currentRecipe;
	/**
	 * Read in initTabEvent and used by setRadioButton to size grid cells, so it must be set before
	 * the grid is built.
	 */
	DisplayMetrics dm;

	@Override
	public void bind() {
		super.bind();
		// initTabEvent reads currentRecipe.cardsResult.data at once, so the recipe needs a
		// non-null card list before binding.
		currentRecipe = eventListener.getCurrentRecipe();
		initTabEvent();
	}

	private void initTabEvent() {
		dm = FacebookSdk.getApplicationContext().getResources().getDisplayMetrics();
		TextView tv_pay_method_info = itemView.findViewById(R.id.tv_pay_method_info);
		if (currentRecipe.cardsResult.data.size() == 0) {
			tv_pay_method_info.setText("간편결제를 등록하면 3초만에 결제가 가능해집니다.");
		} else {
			tv_pay_method_info.setText("보다 안전하고 편리한 간편결제를 경험해 보세요.");
		}
		// Tabs are found by the resource names tab_layout_1 and tab_layout_2. getIdentifier
		// returns 0 for a missing name, so an absent tab is skipped. The tab number stored as the
		// view tag becomes nCurrentMethodTab on click.
		for (int i = 1; i <= 2; ++i) {
			int t = context.getResources().getIdentifier("tab_layout_" + i, "id", context.getPackageName());
			if (t > 0) {
				View v = itemView.findViewById(t);
				v.setTag(i);
				v.setOnClickListener((View view) -> {
					element.nCurrentMethodTab = (int)view.getTag();
					currentRecipe.buyer.selectTab = element.nCurrentMethodTab;
					// The grid is rebuilt before updateTab, so updateTab's selection, derived from
					// element.nCurrentMethod, lands on the fresh grid cells.
					initNormalTabEvent_new();
					updateTab();
					// Tab 1's info text depends on whether any card is saved; tab 2 always shows
					// the no-card text.
					if (element.nCurrentMethodTab == 1) {
						if (currentRecipe.cardsResult.data.size() == 0) {
							tv_pay_method_info.setText("간편결제를 등록하면 3초만에 결제가 가능해집니다.");
						} else {
							tv_pay_method_info.setText("보다 안전하고 편리한 간편결제를 경험해 보세요.");
						}
					} else {
						tv_pay_method_info.setText("간편결제를 등록하면 3초만에 결제가 가능해집니다.");
					}
				});
			}
		}
		// With at least one saved card, the buyer defaults to easy payment with the stored card
		// and a lump-sum quota of 0.
		if (currentRecipe.cardsResult != null && currentRecipe.cardsResult.data != null && currentRecipe.cardsResult.data.size() > 0) {
			eventListener.getCurrentRecipe().buyer.pay_method = "card_simple";
			eventListener.getCurrentRecipe().buyer.card_id = UserInfo.get(context).getCard();
			eventListener.getCurrentRecipe().buyer.card_quota = 0;
		}
		// Always starts on tab 1, whatever was shown before, and mirrors that into
		// buyer.selectTab.
		element.nCurrentMethodTab = 1;
		currentRecipe.buyer.selectTab = element.nCurrentMethodTab;
		initEasyTabEvent();
		initNormalTabEvent_new();
		updateTab();
		initAgreeSection();
		initTerms();
	}

	/**
	 * Treats the stored card value as a list index and returns that card's id. It returns -1 when
	 * the user is not valid or the list is null. An index past the end is clamped to the last card
	 * and saved, e.g. a stored 5 with 3 cards becomes 2.
	 */
	private int getCardId() {
		UserInfo userInfo = UserInfo.get(context);
		if (userInfo.isValid()) {
			int i = userInfo.getCard();
			List<Card> cards = currentRecipe.cardsResult.data;
			if (cards != null) {
				if (i >= cards.size()) {
					i = cards.size() -1;
					userInfo.setCard(i);
				}
				Card card = cards.get(i);
				return card.id;
			}
		}
		return -1;
	}
	/**
	 * Time of the last accepted picker open. Taps less than 800 ms apart are ignored, so a quick
	 * double tap opens only one dialog.
	 */
	private long mLastClickTime = 0;
	/**
	 * On confirm, the picked value is used directly as the spinner position and as
	 * buyer.card_quota. This works because spinner item n reads n months and item 0 is lump sum.
	 */
	private void showNumberPicker(Spinner spinner) {
		if (SystemClock.elapsedRealtime() - mLastClickTime < 800){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

		showNumberPickerAlert(
				(Activity) context,
				"할부개월 선택",
				new Runnable() {
					@Override
					public void run() {
						int position = picker_index;
						spinner.setSelection(position);
						eventListener.getCurrentRecipe().buyer.card_quota = picker_index;
						return;
					}
				}
		);
	}

	/**
	 * Last value the picker's formatter saw; the confirm callback in showNumberPicker reads it.
	 */
	public int picker_index = 0;
	/**
	 * Holds the most recent dialog; both buttons dismiss whichever dialog this field holds when
	 * they are clicked.
	 */
	public AlertDialog dialog = null;
	public void showNumberPickerAlert(final Activity activity, final String title, final Runnable callback) {
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		View convertView = layoutInflater.inflate(R.layout.alert_dialog_number_, null);
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(convertView);

		TextView alertTitle = convertView.findViewById(R.id.alert_title);
		alertTitle.setText(title);

		final NumberPicker picker = convertView.findViewById(R.id.dialogPicker);
		// The range 0 to 36 matches the 37 spinner entries built in initEasyTabEvent, with 0 as
		// lump sum.
		picker.setMinValue(0);
		picker.setMaxValue(36);
		// Blocks focus on the picker's inner text field, so the value can only be scrolled, not
		// typed.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				// picker_index is refreshed as a side effect of formatting, so it follows the
				// picker's current value without a change listener.
				picker_index = picker.getValue();
				if (value == 0) {
					return "일시불";
				}
				return value + " 개월";
			}
		});
		int count = picker.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = picker.getChildAt(i);
			if (child instanceof EditText) {
				InputFilter filter[] = new InputFilter[i];
				((EditText) child).setFilters(filter);
			}
		}

		// The animation style is put on the window attributes before show(), so the dialog opens
		// with it.
		dialog = builder.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
		dialog.show();
		Button button_positive = convertView.findViewById(R.id.button_positive);
		// Confirm runs the callback first, so the spinner and buyer.card_quota are updated before
		// the dialog closes; cancel only closes it.
		button_positive.setOnClickListener(v -> {
			if (callback != null) {
				callback.run();
			}
			if (dialog != null) {
				dialog.dismiss();
			}
		});
		Button button_negative = convertView.findViewById(R.id.button_negative);
		button_negative.setOnClickListener(v -> {
			if (dialog != null) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Card row clicks take effect only while this is false.
	 */
	boolean isModify_1 = false;
	boolean isModify_paymethod = false;
	
	/**
	 * Builds the easy-payment tab: the installment spinner, the amount label, one row per saved
	 * card in container, and the add-card and info buttons.
	 */
	private void initEasyTabEvent() {
		List<String> spinnerItems = new ArrayList<>();
		spinnerItems.add("일시불");
		for (int i = 1; i <= 36; i++) {
			spinnerItems.add(i + " 개월");
		}
		// Each build resets the quota to lump sum, matching the spinner's initial position 0.
		eventListener.getCurrentRecipe().buyer.card_quota = 0;
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(context, R.layout.spinner_item_txt_black, spinnerItems);
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_bookmark);
		Spinner spinner = itemView.findViewById(R.id.spinner);
		spinner.setAdapter(spinnerAdapter);
		spinner.setClickable(false);
		// The listener consumes every touch, so the spinner's own dropdown never opens; only a
		// finger lift opens the number picker.
		spinner.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showNumberPicker(spinner);
				}
				return true;
			}
		});
		// reload() refreshes this same label when finalPrice changes.
		Api.safeText(R.id.txt_easy_payment_amount, Api.makeStringComma(String.valueOf(eventListener.getCurrentRecipe().finalPrice)), itemView);
		// 간편결제 카드목록 구성
		if (currentRecipe.cardsResult.data != null) {
			if (container != null) {
				// Old rows are cleared so that a rebuild does not duplicate cards.
				container.removeAllViews();
			}
			for(int i = 0; i < currentRecipe.cardsResult.data.size(); i++) {
				Card card = currentRecipe.cardsResult.data.get(i);
				View cardItem = inflater.inflate(R.layout.card_item_order_pay, container, false);
				View layout = cardItem.findViewById(R.id.card_select_layout);
				// The select area carries the row index and the row itself carries the card id as
				// a string; the click and delete handlers rely on both tags.
				layout.setTag(i);
				cardItem.setTag(String.valueOf(card.id));
				layout.setOnClickListener((View view) -> {
                    // Saves the card id in UserInfo and finds its list index, falling back to 0 if
                    // no id matches. It sets buyer.card_id from that index, then checks only the
                    // matching row's radio. Row k is compared with data entry k, so rows must stay
                    // in list order.
                    if (!isModify_1) {
                        UserInfo.get(context).setCard(Integer.parseInt(String.valueOf(cardItem.getTag())));
                        int index = 0;
                        for (int k = 0; k < currentRecipe.cardsResult.data.size(); ++k) {
                            int kk = UserInfo.get(context).getCard();
                            if (currentRecipe.cardsResult.data.get(k).id == kk) {
                                index = k;
                                break;
                            }
                        }
                        eventListener.getCurrentRecipe().buyer.card_id = currentRecipe.cardsResult.data.get(index).id;
                        for (int k = 0; k < container.getChildCount(); ++k) {
                            View card_item = container.getChildAt(k);
                            RadioButton btn = card_item.findViewById(R.id.card_button);
                            if(currentRecipe.cardsResult.data.get(k).id == UserInfo.get(context).getCard()) {
                                btn.setChecked(true);
                            } else {
                                btn.setChecked(false);
                            }
                        }
                        isModify_1 = false;
                    }
                });
				// Shows the card name followed by a masked number ending in last_number.
				Api.safeText(R.id.card_name, card.name + " ****_****_****_" + card.last_number, cardItem );
				View deleteLayout = cardItem.findViewById(R.id.card_delete_layout);
				deleteLayout.setTag(i);
				deleteLayout.setOnClickListener((View delv) -> {
					// After confirmation, the card to delete is found by the row's id tag. cindex
					// keeps the tapped row's index only if no id matches.
					PMDialog.showAlert_P((Activity)context, "카드를 삭제하시겠습니까?", "취소", "확인", () -> {
						int cindex = (int)delv.getTag();
						for (int k = 0; k < currentRecipe.cardsResult.data.size(); ++k) {
							String id = String.valueOf(cardItem.getTag());
							if (currentRecipe.cardsResult.data.get(k).id == Integer.parseInt(id)) {
								cindex = k;
								break;
							}
						}
						UserInfo userInfo = UserInfo.get(context);
						// The request carries the card id plus the device UUID, login provider,
						// user id, access token, app version and market. Its reply goes to
						// EasyCardDeleteCallback with this tab and the row to remove.
						Call<CardsResult> call = RestClient.getClient().delCard(
								currentRecipe.cardsResult.data.get(cindex).id,
								Api.getUUID(context),
								userInfo.provider,
								userInfo.userId,
								userInfo.accessToken,
								Api.getVersion(context),
								Api.app_market);
						APIHelper.enqueueWithRetry(call, 3, new EasyCardDeleteCallback(this, cardItem));
					});
				});
				// The row is added before the auto-click below, because the click handler walks
				// container's children and needs this row present.
				container.addView(cardItem);
				// Auto-selects the stored card's row, and also the only row when just one card
				// exists.
				if(currentRecipe.cardsResult.data.get(i).id == UserInfo.get(context).getCard()) {
					layout.performClick();
				}
				if(currentRecipe.cardsResult.data.size() == 1) {
					layout.performClick();
				}
			}
		}
		// Opens CardAddMain for a REGISTER_CARD result; the cast requires the host activity to be
		// PurchaseMain.
		itemView.findViewById(R.id.card_add_layout).setOnClickListener((View view) -> {
			Intent intent = new Intent(this.context, CardAddMain.class);
			((PurchaseMain)context).startActivityForResult(intent, PurchaseMain.REGISTER_CARD);
			((PurchaseMain)context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
		});

		View pay_infoBtn = itemView.findViewById(R.id.btn_payment_info);
		if (pay_infoBtn != null) {
			// Shows the same info image through whichever of the two host activity types is
			// current; any other host does nothing.
			pay_infoBtn.setOnClickListener((View view) -> {
				if (context instanceof MainActivity) {
					MainActivity mainActivity = (MainActivity) context;
					mainActivity.showPaymentInfo("https://pg.nicepay.co.kr/images/muija_popup.jpg");
				} else if (context instanceof PurchaseMain) {
					PurchaseMain purchaseMain = (PurchaseMain) context;
					purchaseMain.showPaymentInfo("https://pg.nicepay.co.kr/images/muija_popup.jpg");
				}
			});
		}
	}

	/**
	 * Highlights the row whose tag equals method and greys the rest. The tags are the method codes
	 * set in addItemInContainer.
	 */
	private void selectNormalTab(LinearLayout container1, String method) {
		for (int i = 0; i < container1.getChildCount(); ++i) {
			View item = container1.getChildAt(i);
			String m = (String)item.getTag();
			View line = item.findViewById(R.id.pay_method);
			TextView txt = item.findViewById(R.id.pay_method_txt);
			if (m.equals(method)) {
				line.setBackgroundColor(ContextCompat.getColor(this.context, R.color.primaryfocus));
				txt.setTextColor(ContextCompat.getColor(this.context, R.color.TextColorB));
			} else {
				line.setBackgroundColor(ContextCompat.getColor(this.context, R.color.common_gray));
				txt.setTextColor(ContextCompat.getColor(this.context, R.color.TextColorA));
			}
		}
	}


	/**
	 * Adds one row tagged with its method code and labelled with Api.getPayMethodName.
	 */
	private void addItemInContainer(String method, LinearLayout tabContainer) {
		View item = inflater.inflate(R.layout.payment_tab_normal_item, tabContainer, false);
		if (item != null) {
			item.setTag(method);
			tabContainer.addView(item);

			String name = Api.getPayMethodName(method);
			Api.safeText(R.id.pay_method_txt, name, item);
		}
	}

	/**
	 * Rebuilds the normal-payment grid from payMethodLists, one cell per entry, then wires the
	 * clicks and re-checks the current buyer.pay_method. Returns early when there is no recipe or
	 * method list.
	 */
	private void initNormalTabEvent_new() {
		if (currentRecipe == null || currentRecipe.payMethodLists == null) return;
		GridLayout grid = itemView.findViewById(R.id.grid);
		if (grid != null) {
			grid.removeAllViews();
			for (int i = 0; i < currentRecipe.payMethodLists.size(); ++i) {
				setRadioButton(grid, currentRecipe.payMethodLists.get(i).pay_method);
			}
		}
		if (grid == null) return;
		for (int i = 0; i < grid.getChildCount(); ++i) {
			View item = grid.getChildAt(i);
			// Each click stores the cell's method code as buyer.pay_method and moves the check to
			// that cell.
			item.setOnClickListener((View view) -> {
			String method = (String)view.getTag();
			eventListener.getCurrentRecipe().buyer.pay_method = method;
			selectNormalTab((GridLayout) grid, method);
			});
		}
		selectNormalTab(grid, eventListener.getCurrentRecipe().buyer.pay_method);
	}

	/**
	 * Adds a grid cell tagged with method and labelled with the first payMethodLists entry that
	 * has that code.
	 */
	private void setRadioButton(GridLayout parent, String method) {
		View item = inflater.inflate(R.layout.payment_tab_normal_dy_item, parent, false);
		item.setTag(method);
		int pp = 14;
		// Half the screen width after a 14 dp margin, e.g. 1080 px at density 3: 14 dp is 42 px,
		// so each cell is (1080 - 42) / 2 = 519 px.
		int width = (dm.widthPixels - (int)pxFromDp(context, pp) )  / 2;
		GridLayout.LayoutParams param = new GridLayout.LayoutParams();
		param.width = width;
		item.setLayoutParams(param);
		TextView tv_pay_method = item.findViewById(R.id.tv_pay_method);
		String name = "";
		for (int i = 0; i < currentRecipe.payMethodLists.size(); ++i) {
			PayMethodList payMethodList = currentRecipe.payMethodLists.get(i);
			if (payMethodList.pay_method.equals(method)) {
				name = payMethodList.name;
				tv_pay_method.setText(name);
				break;
			}
		}
		parent.addView(item);
	}

	/**
	 * Checks the radio of the cell whose tag equals method and unchecks the rest. method must be
	 * non-null; String.valueOf turns a missing tag into text instead of failing.
	 */
	private void selectNormalTab(GridLayout parent, String method) {
		for (int i = 0; i < parent.getChildCount(); ++i) {
			View item = parent.getChildAt(i);
			String m = String.valueOf(item.getTag());
			RadioButton rd_pay_method = item.findViewById(R.id.rd_pay_method);
			if (method.equals(m)) {
				rd_pay_method.setChecked(true);
			} else {
				rd_pay_method.setChecked(false);
			}
		}
	}

	/**
	 * Multiplies by the display density, e.g. 14 dp at density 2.5 gives 35 px.
	 */
	private float pxFromDp(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Builds a row-based method list from the PaymentsStatus flags in the fixed order card, vbank,
	 * trans, phone, kakao, then selects the current buyer.pay_method.
	 */
	private void initNormalTabEvent() {
		if (currentRecipe == null || currentRecipe.paymentsStatus == null) return;
		LinearLayout tabContainer = itemView.findViewById(R.id.payment_tab_normal_container);
		if (tabContainer != null) {
			tabContainer.removeAllViews();
			PaymentsStatus paymentsStatus = currentRecipe.paymentsStatus;
			if (paymentsStatus.card) {
				addItemInContainer("card", tabContainer);
			}
			if (paymentsStatus.vbank) {
				addItemInContainer("vbank", tabContainer);
			}
			if (paymentsStatus.trans) {
				addItemInContainer("trans", tabContainer);
			}
			if (paymentsStatus.phone) {
				addItemInContainer("phone", tabContainer);
			}
			if (paymentsStatus.kakao) {
				addItemInContainer("kakao", tabContainer);
			}
			for (int i = 0; i < tabContainer.getChildCount(); ++i) {
				View item = tabContainer.getChildAt(i);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String method = (String)v.getTag();
						eventListener.getCurrentRecipe().buyer.pay_method = method;
						selectNormalTab(tabContainer, method);
					}
				});
			}
			selectNormalTab(tabContainer, eventListener.getCurrentRecipe().buyer.pay_method);
		}
	}

	private void initAgreeSection() {
		// A checkbox click copies its new state into buyer.pay_agree; tapping the surrounding row
		// toggles the box and the flag together.
		CheckBox btn = itemView.findViewById(R.id.check_pay_agree);
		btn.setOnClickListener(v -> {
			eventListener.getCurrentRecipe().buyer.pay_agree = btn.isChecked();
		});
		itemView.findViewById(R.id.layout_user_agree).setOnClickListener(v -> {
			if (btn.isChecked()){
				btn.setChecked(false);
				eventListener.getCurrentRecipe().buyer.pay_agree = false;
			}else{
				btn.setChecked(true);
				eventListener.getCurrentRecipe().buyer.pay_agree = true;
			}
		});
	}

	private void initTerms() {
		TextView term1 = itemView.findViewById(R.id.term_link_1);
		TextView term2 = itemView.findViewById(R.id.term_link_2);
		TextView term3 = itemView.findViewById(R.id.term_link_3);
		term1.setOnClickListener((View v) -> Api.showUserTermsPopup(context));
		term2.setOnClickListener((View v) -> Api.showPrivatePopup(context));
		term3.setOnClickListener((View v) -> Api.showWebviewPrivacy_business(context));

		// Seller names are joined with commas, each with a leading space, e.g. A and B give " A,
		// B" inside the seller label.
		if (eventListener.getCurrentRecipe().companiesList != null) {
			String names = "";
			List<Companies> companiesList = eventListener.getCurrentRecipe().companiesList;
			for (int j = 0; j < companiesList.size(); ++j) {
				if (j == companiesList.size() - 1) {
					names += " " + companiesList.get(j).name;
				} else {
					names += " " + companiesList.get(j).name + ",";
				}
			}
			TextView textView = itemView.findViewById(R.id.tv_sellers);
			textView.setText("(판매자:" + names + ")");
		}
	}
	
	/**
	 * Styles tabs 1 and 2 and shows the selected tab's panel. Tab 1 sets pay_method to
	 * card_simple. Tab 2 derives pay_method from element.nCurrentMethod and selects it in the row
	 * list and the grid, whichever exist.
	 */
	private void updateTab() {
		for (int i = 1; i <= 2; ++i) {
			View tabLayout = itemView.findViewById(context.getResources().getIdentifier("tab_layout_" + i, "id", context.getPackageName()));
			View tabLine = itemView.findViewById(context.getResources().getIdentifier("tab_line_" + i, "id", context.getPackageName()));
			TextView tabText = itemView.findViewById(context.getResources().getIdentifier("tab_text_" + i, "id", context.getPackageName()));
			if (i == element.nCurrentMethodTab) {
				tabLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
				tabLine.setVisibility(View.VISIBLE);
				tabText.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
				if (i == 1) {
					itemView.findViewById(R.id.payment_tab_easy).setVisibility(View.VISIBLE);
					itemView.findViewById(R.id.payment_tab_normal).setVisibility(View.GONE);
					eventListener.getCurrentRecipe().buyer.pay_method = "card_simple";
				} else {
					itemView.findViewById(R.id.payment_tab_easy).setVisibility(View.GONE);
					itemView.findViewById(R.id.payment_tab_normal).setVisibility(View.VISIBLE);
					String method = Api.getPayMethod(element.nCurrentMethod);
					eventListener.getCurrentRecipe().buyer.pay_method = method;
					LinearLayout tabContainer = itemView.findViewById(R.id.payment_tab_normal_container);
					if (tabContainer != null) {
						selectNormalTab(tabContainer, method);
					}
					GridLayout grid = itemView.findViewById(R.id.grid);
					if (grid != null) {
						selectNormalTab(grid, method);
					}
				}
			} else {
				tabLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.sliding_menu_bg));
				tabLine.setVisibility(View.INVISIBLE);
				tabText.setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
			}
		}
	}

	/**
	 * Refreshes only the amount label from the recipe's finalPrice.
	 */
	public void reload() {
		Api.safeText(R.id.txt_easy_payment_amount, Api.makeStringComma(String.valueOf(eventListener.getCurrentRecipe().finalPrice)), itemView);
	}

	/**
	 * Replaces the card list and rebuilds the rows as initEasyTabEvent does. Deletions here go to
	 * ReloadCardDeleteCallback, and instead of matching the stored card, the last row is clicked
	 * after building.
	 */
	public void reloadCardList(List<Card> cards) {
		// cards must be non-null, since its size is read next.
		currentRecipe.cardsResult.data = cards;
		TextView tv_pay_method_info = itemView.findViewById(R.id.tv_pay_method_info);
		if (currentRecipe.cardsResult.data.size() == 0) {
			tv_pay_method_info.setText("간편결제를 등록하면 3초만에 결제가 가능해집니다.");
		} else {
			tv_pay_method_info.setText("보다 안전하고 편리한 간편결제를 경험해 보세요.");
		}

		if(currentRecipe.cardsResult.data != null) {
			if (container != null) {
				container.removeAllViews();
			}
			for(int i = 0; i < currentRecipe.cardsResult.data.size(); i++) {
				Card card = currentRecipe.cardsResult.data.get(i);
				View cardItem = inflater.inflate(R.layout.card_item_order_pay, container, false);
				View layout = cardItem.findViewById(R.id.card_select_layout);
				layout.setTag(i);
				cardItem.setTag(String.valueOf(card.id));
				layout.setOnClickListener((View view) -> {
					if(!isModify_1) {
						UserInfo.get(context).setCard(Integer.parseInt(String.valueOf(cardItem.getTag())));
						int index = 0;
						for(int k = 0; k < currentRecipe.cardsResult.data.size(); ++k) {
							int kk = UserInfo.get(context).getCard();
							if(currentRecipe.cardsResult.data.get(k).id == kk) {
								index = k;
								break;
							}
						}
						eventListener.getCurrentRecipe().buyer.card_id = currentRecipe.cardsResult.data.get(index).id;
						for(int k = 0; k < container.getChildCount(); ++k) {
							View card_item = container.getChildAt(k);
							RadioButton btn = card_item.findViewById(R.id.card_button);
							if(currentRecipe.cardsResult.data.get(k).id == UserInfo.get(context).getCard()) {
								btn.setChecked(true);
							} else {
								btn.setChecked(false);
							}
						}
						isModify_1 = false;
					}
				});
				Api.safeText(R.id.card_name, card.name + " ****_****_****_" + card.last_number, cardItem);
				// 카드 삭제 버튼 클릭 처리
				View deleteLayout = cardItem.findViewById(R.id.card_delete_layout);
				deleteLayout.setTag(i);
				deleteLayout.setOnClickListener((View delv) -> {
					PMDialog.showAlert_P((Activity)context, "카드를 삭제하시겠습니까?", "취소", "확인", () -> {
						int cindex = (int)delv.getTag();
						for(int k = 0; k < currentRecipe.cardsResult.data.size(); ++k) {
							String id = String.valueOf(cardItem.getTag());
							if (currentRecipe.cardsResult.data.get(k).id == Integer.parseInt(id)) {
								cindex = k;
								break;
							}
						}
						UserInfo userInfo = UserInfo.get(context);
						Call<CardsResult> call = RestClient.getClient().delCard(
								currentRecipe.cardsResult.data.get(cindex).id,
								Api.getUUID(context),
								userInfo.provider,
								userInfo.userId,
								userInfo.accessToken,
								Api.getVersion(context),
								Api.app_market);
						APIHelper.enqueueWithRetry(call, 3, new ReloadCardDeleteCallback(this, cardItem));
					});
				});
				container.addView(cardItem);
			}
			if(container.getChildCount() > 0) {
				// 마지막 카드 항목을 클릭하여 자동 선택 상태로 만듦
				container.getChildAt(container.getChildCount() - 1).findViewById(R.id.card_select_layout).performClick();
			}
		}
	}
}
