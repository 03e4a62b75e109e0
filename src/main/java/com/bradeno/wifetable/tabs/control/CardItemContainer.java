/*
 * Builds one row per saved payment card in the container and lets the user choose the active card
 * or delete one. Choosing a card stores its id in UserInfo, then re-checks every row's radio
 * button against that stored id. Deleting asks for confirmation, calls the card-delete API with
 * retries, removes the row and replaces element.cards with the list the server returns.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Card;
import com.bradeno.wifetable.models.CardsResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardItemContainer extends BaseControl {

	/**
	 * Both click handlers return early while this is true; bind and the select handler reset it to
	 * false.
	 */
	private boolean isModify = false;

	public CardItemContainer(Context context, Fragment fragment, CommonAdapter.EventListener  eventListener, ContentElementData contentElementData, View itemView) {
		super(context, fragment, eventListener, contentElementData, itemView);
	}

	@Override
	void bind() {
		super.bind();
		isModify = false;
		// Rows from an earlier bind are removed first, so rebinding a recycled view does not stack
		// old cards under new ones.
		if (container != null) container.removeAllViews();

		if (element.cards != null) {
			for (int i=0; i<element.cards.size(); i++) {

				final Card card = element.cards.get(i);

				View cardItemView = inflater.inflate(R.layout.card_item_order_pay, container, false);
				View selectView = cardItemView.findViewById(R.id.card_select_layout);

				// The select area keeps the list index, while the row itself keeps the card id as
				// a string; the handlers read the id back from the row tag.
				selectView.setTag(i);
				cardItemView.setTag(String.valueOf(card.id));

				selectView.setOnClickListener (view -> {
					if (isModify) return;

					UserInfo.get(context).setCard(Integer.parseInt(String.valueOf(cardItemView.getTag())));
					// Assumes child j of the container shows element.cards[j]. For example, with
					// cards of ids 7 and 9 and id 9 stored, child 1 is checked and child 0 is
					// unchecked.
					for (int j=0; j<container.getChildCount(); j++) {
						View cardv = container.getChildAt(j);
						RadioButton rb = cardv.findViewById(R.id.card_button);
						if (element.cards.get(j).id == UserInfo.get(context).getCard()) {
							rb.setChecked(true);
						} else {
							rb.setChecked(false);
						}
					}
					isModify = false;
				});

				// The label is the card name, the masked groups, then last_number, so only the
				// last group is shown.
				Api.safeText(R.id.card_name, card.name + " ****_****_****_" + card.last_number, cardItemView);

				View ll_delete = cardItemView.findViewById(R.id.card_delete_layout);
				ll_delete.setTag(i);

				ll_delete.setOnClickListener(view -> {
					// Keeps the row's list index locally. The confirm handler starts from that value and
					// replaces it with the position found by card id.
					final int tagPosition = (Integer)view.getTag();

					PMDialog.showAlert_P((Activity)context,"카드를 삭제하시겠습니까?",
							"취소", "확인", () -> {

								// The position is searched again by card id when the user
								// confirms, because element.cards may have been replaced by an
								// earlier delete and the old index may no longer point at this
								// card.
								int mCard_position = tagPosition;

								// find the list position of the card shown in this cell
								for (int j=0; j<element.cards.size(); j++) {
									String testString = String.valueOf(cardItemView.getTag());
									if (element.cards.get(j).id == Integer.parseInt(testString)) {
										mCard_position = j;
										break;
									}
								}

								UserInfo userInfo = UserInfo.get(context);

								// The card id, device UUID and user credentials go to the delete
								// endpoint, with 3 passed to APIHelper as the retry count.
								APIHelper.enqueueWithRetry(RestClient.getClient().delCard(
										element.cards.get(mCard_position).id,
										Api.getUUID(context),
										userInfo.provider,
										userInfo.userId,
										userInfo.accessToken,
										Api.getVersion(context),
										Api.app_market),
										3,
										new Callback<CardsResult>() {
									@Override
									public void onResponse(Call<CardsResult> call, Response<CardsResult> response) {
										if (response.isSuccessful()) {
											CardsResult cardsResult = response.body();
											if (cardsResult != null && cardsResult.success) {
												APIHelper.SUCCESS(call);

												if (container.getChildCount() > 0)
												container.removeView(cardItemView);

												// The server's returned list becomes the new source
												// of truth for later selection and delete lookups.
												element.cards = cardsResult.data;

												// If no rows are left, the listener reloads the
												// cards. Otherwise the row at the new list's last
												// index is clicked, which stores that card as the
												// current one and updates the radio buttons.
												if (container.getChildCount() == 0) {
													eventListener.reloadCards();
												} else {
													if (element.cards.size() > 0)
													container.getChildAt(element.cards.size()-1).findViewById(R.id.card_select_layout).performClick();
												}
											} else APIHelper.FAIL(call);
										} else APIHelper.FAIL(call);
									}
									@Override
									public void onFailure(Call<CardsResult> call, Throwable th) {
										APIHelper.FAIL(call);
									}
								});
							});
				});

				container.addView(cardItemView);

				// Restores the stored selection while rows are built. A list with a single card
				// always selects it.
				if (element.cards.get(i).id == UserInfo.get(context).getCard()) {
					selectView.performClick();
				}
				if (element.cards.size()==1) {
					selectView.performClick();
				}

			}
		}
	}
}
