/*
 * Binds a card-registration form and keeps the current value of each input in public fields that
 * other code can read. Text watchers copy each group's text and move focus to the next group once
 * it reaches its length. A radio group switches between the personal and business layouts and sets
 * nType. The expiry spinners never open their own dropdown; a touch opens a number-picker dialog,
 * and its confirm button writes the picked position back into the spinner and the matching string
 * field. The terms agreement is toggled by tapping its row.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;

import java.util.Locale;

public class CardRegister extends BaseControl {

	private Spinner spExpiryMonth, spExpiryYear;
	private ArrayAdapter<String> adapterMonth;
	private ArrayAdapter<String> adapterYear;
	private EditText editBirthNumber;
	private EditText editBizDigit1;
	private EditText editBizDigit2;
	private EditText editBizDigit3;
	private EditText editCardDigit1;
	private EditText editCardDigit2;
	private EditText editCardDigit3;
	private EditText editCardDigit4;
	private EditText editPasswordTwo;
	private View lPersonal, lCompany;

	/**
	 * 1 means personal and 2 means business; bind sets it to 1 and the radio listener changes it.
	 */
	public int nType;
	/**
	 * The text fields are cleared with setText before their watchers are attached, so clearing
	 * does not reach these strings. Each one keeps its earlier value, or null on a new instance,
	 * until the user types. The expiry strings default to the first adapter item.
	 */
	public String strCardDigit1, strCardDigit2, strCardDigit3, strCardDigit4, strExpiryMonth, strExpiryYear, strBirthNumber, strBizDigit1, strBizDigit2, strBizDigit3, strPassTwo;
	public boolean bUserAgree;

	/**
	 * Kept in fields so the dialog buttons can dismiss the dialog that was shown most recently.
	 */
	private AlertDialog dialog_month = null, dialog_year = null;

	/**
	 * Hold the 1-based picker values that the formatters record; the confirm callbacks turn them
	 * into spinner positions.
	 */
	private int picker_month_index = 0, picker_year_index = 0;

    /**
     * Times from SystemClock.elapsedRealtime, used to ignore a second open of the same picker
     * within 800 ms.
     */
    private long mLastClickTime_month = 0, mLastClickTime_year = 0;

	public CardRegister(Context context, Fragment fragment, CommonAdapter.EventListener  eventListener, ContentElementData contentElementData, View itemView) {
		super(context, fragment, eventListener, contentElementData, itemView);
	}

	private void initCardType() {
		lPersonal = itemView.findViewById(R.id.card_type_personal);
		lCompany = itemView.findViewById(R.id.card_type_company);
	}

	/**
	 * A value of 1 shows the personal block; any other value shows the business block.
	 */
	private void setCardType(int nType) {
		if (nType == 1) {
			lPersonal.setVisibility(View.VISIBLE);
			lCompany.setVisibility(View.GONE);
		} else {
			lPersonal.setVisibility(View.GONE);
			lCompany.setVisibility(View.VISIBLE);
		}
	}

	@Override
	void bind() {
		super.bind();

		initCardType();

		RadioGroup cardType = (RadioGroup) itemView.findViewById(R.id.card_type);
		if (cardType != null) {

			// Expects the first child to be a RadioButton. It is checked by default, so every bind
			// starts in personal mode.
			RadioButton phoneButton = (RadioButton) cardType.getChildAt(0);
			phoneButton.setChecked(true);
			nType = 1;
			setCardType(nType);

			cardType.setOnCheckedChangeListener((group, checkedId) -> {

				// The type comes from which button is checked: the first button means personal,
				// any other button means business.
				if (checkedId != phoneButton.getId()) {
					nType = 2; // 사업자
				} else {
					nType = 1; // 개인
				}

				setCardType(nType);
			});
		}

		editCardDigit1 = (EditText) itemView.findViewById(R.id.card_digit_1);
		editCardDigit1.setText("");
		editCardDigit1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence c, int i, int f, int i2) {

			}

			@Override
			public void afterTextChanged(Editable a) {

			}

			@Override
			public void onTextChanged(CharSequence c, int start, int int1, int int2) {
				strCardDigit1 = c.toString();
				// Once the group holds 4 characters, focus jumps to the next group; the fourth
				// group has no jump.
				if (c.length() == 4)
					editCardDigit2.requestFocus();
			}
		});

		editCardDigit2 = (EditText) itemView.findViewById(R.id.card_digit_2);
		editCardDigit2.setText("");
		editCardDigit2.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence c, int i, int f, int i2) {

			}

			@Override
			public void afterTextChanged(Editable a) {

			}

			@Override
			public void onTextChanged(CharSequence c, int start, int int1, int int2) {
				strCardDigit2 = c.toString();
				if (c.length() == 4)
					editCardDigit3.requestFocus();
			}
		});

		editCardDigit3 = (EditText) itemView.findViewById(R.id.card_digit_3);
		editCardDigit3.setText("");
		editCardDigit3.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence c, int i, int f, int i2) {

			}

			@Override
			public void afterTextChanged(Editable a) {

			}

			@Override
			public void onTextChanged(CharSequence c, int start, int int1, int int2) {
				strCardDigit3 = c.toString();
				if (c.length() == 4)
					editCardDigit4.requestFocus();
			}
		});

		editCardDigit4 = (EditText) itemView.findViewById(R.id.card_digit_4);
		editCardDigit4.setText("");

		editCardDigit4.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence c, int i, int f, int i2) {

			}

			@Override
			public void afterTextChanged(Editable a) {

			}

			@Override
			public void onTextChanged(CharSequence c, int start, int int1, int int2) {

				strCardDigit4 = c.toString();
			}
		});

		// 유효기간(월)
		spExpiryMonth = (Spinner) itemView.findViewById(R.id.expiry_month);
		// Returning true consumes every touch, so the spinner's own dropdown never opens. The
		// picker dialog opens only on ACTION_UP, which gives one dialog per tap.
		spExpiryMonth.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP)
	            {
	                 showExpireMonth(spExpiryMonth);
	            }

				return  true;
			}
        });

		adapterMonth = new ArrayAdapter<String>(context, R.layout.spinner_item, context.getResources().getStringArray(R.array.expiry_month_value));
		adapterMonth.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spExpiryMonth.setAdapter(adapterMonth);

		// Gives the month a value before the user picks one; the year does the same below.
		strExpiryMonth = adapterMonth.getItem(0);

		// 유효기간(년)
		spExpiryYear = (Spinner) itemView.findViewById(R.id.expiry_year);
		spExpiryYear.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP)
	            {

    				 showExpireYear(spExpiryYear);

	            }
	            return  true;
			}
        });

		adapterYear = new ArrayAdapter<String>(context, R.layout.spinner_item, context.getResources().getStringArray(R.array.expiry_year_value));
		adapterYear.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spExpiryYear.setAdapter(adapterYear);

		strExpiryYear = adapterYear.getItem(0);

		// 생년월일 6자
		editBirthNumber = (EditText) itemView.findViewById(R.id.birth_number);
		editBirthNumber.setText("");

		editBirthNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence c, int i, int f, int i2) {

			}

			@Override
			public void afterTextChanged(Editable a) {

			}

			@Override
			public void onTextChanged(CharSequence c, int start, int int1, int int2) {

				strBirthNumber = c.toString();
				// After 6 digits focus moves to the password field. That field is assigned later
				// in bind, but the watcher runs only after bind has finished.
				if (c.length() == 6)
					editPasswordTwo.requestFocus();
			}
		});

		editBizDigit1 = (EditText) itemView.findViewById(R.id.biz_digit_1);
		editBizDigit1.setText("");
		editBizDigit1.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence c, int i, int f, int i2) {

			}

			@Override
			public void afterTextChanged(Editable a) {

			}

			@Override
			public void onTextChanged(CharSequence c, int start, int int1, int int2) {

				strBizDigit1 = c.toString();
				// The business number is split into groups of 3, 2 and the rest; the first two
				// groups advance focus when full.
				if (c.length() == 3)
					editBizDigit2.requestFocus();
			}
		});

		editBizDigit2 = (EditText) itemView.findViewById(R.id.biz_digit_2);
		editBizDigit2.setText("");
		editBizDigit2.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence c, int i, int f, int i2) {

			}

			@Override
			public void afterTextChanged(Editable a) {

			}

			@Override
			public void onTextChanged(CharSequence c, int start, int int1, int int2) {

				strBizDigit2 = c.toString();
				if (c.length() == 2)
					editBizDigit3.requestFocus();
			}
		});

		editBizDigit3 = (EditText) itemView.findViewById(R.id.biz_digit_3);
		editBizDigit3.setText("");
		editBizDigit3.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence c, int i, int f, int i2) {

			}

			@Override
			public void afterTextChanged(Editable a) {

			}

			@Override
			public void onTextChanged(CharSequence c, int start, int int1, int int2) {

				strBizDigit3 = c.toString();
			}
		});

		editPasswordTwo = (EditText) itemView.findViewById(R.id.password_two);
		editPasswordTwo.setText("");
		editPasswordTwo.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence c, int i, int f, int i2) {

			}

			@Override
			public void afterTextChanged(Editable a) {

			}

			@Override
			public void onTextChanged(CharSequence c, int start, int int1, int int2) {

				strPassTwo = c.toString();
			}
		});

		// 이용약관 동의
		bUserAgree = false;
		// The agreement flag is reset on each bind. Tapping the user_agree row, not the box
		// itself, flips the flag, mirrors it into the box and closes the keyboard.
		CheckBox c = (CheckBox) itemView.findViewById(R.id.check);
		if (c != null) {
			c.setChecked(bUserAgree);
			itemView.findViewById(R.id.user_agree).setOnClickListener (view -> {
				bUserAgree = !bUserAgree; // toggle
				c.setChecked(bUserAgree);
				hideSoftKeyboard(view);
			});
		}

		itemView.findViewById(R.id.financial_agree).setOnClickListener(view -> {
			SHOW_FINANCIAL_TERMS();
		});
	}

	/**
	 * Only a PurchaseMain context shows the financial terms; a MainActivity context, or any other
	 * context, does nothing.
	 */
	private void SHOW_FINANCIAL_TERMS() {
		if (context instanceof MainActivity) {
        } else if (context instanceof PurchaseMain){
            ((PurchaseMain) context).showFinancialTerms();
        }
	}



	private void hideSoftKeyboard(View view)
	{
		InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

    /**
     * Debounce: a tap 300 ms after the last one that opened the dialog is ignored, while one at
     * 900 ms opens it again.
     */
    private void showExpireMonth(Spinner s)
    {
        // 중복클릭 방지 시간 설정
        if(SystemClock.elapsedRealtime() - mLastClickTime_month < 800){
            return ;
        }

        mLastClickTime_month = SystemClock.elapsedRealtime();


        showNumberPickerAlert_month((Activity)context, "유효기간(월)", new Runnable() {

            @Override
            public void run() {

                // Picker values run from 1 to 12 and spinner positions start at 0. For example,
                // picker value 3 selects position 2, the third item of the month array.
                int index = picker_month_index - 1;
                s.setSelection(index);
                strExpiryMonth = adapterMonth.getItem(index);

            }
        });

    }

	private void showExpireYear(Spinner s) {

		// 중복클릭 방지 시간 설정
		if(SystemClock.elapsedRealtime() - mLastClickTime_year < 800){
			return ;
		}

		mLastClickTime_year = SystemClock.elapsedRealtime();

		showNumberPickerAlert_year((Activity)context, "유효기간(년)", new Runnable() {

			@Override
			public void run() {

				// Picker values 1 to 26 become spinner positions 0 to 25.
				int index = picker_year_index - 1;

				s.setSelection(index);
				strExpiryYear = adapterYear.getItem(index);
			}
		});
	}

    /**
     * Builds and shows a modal dialog with a 1 to 12 picker. The confirm button runs the callback
     * and then dismisses; cancel only dismisses, so the spinner and strExpiryMonth stay unchanged.
     */
    public void showNumberPickerAlert_month(Activity activity, String title, final Runnable callback){

        final View dialogContent = activity.getLayoutInflater().inflate(R.layout.alert_dialog_number_, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogContent);

        TextView dialogTitle = dialogContent.findViewById(R.id.alert_title);
        dialogTitle.setText(title);

        final NumberPicker picker = (NumberPicker) dialogContent.findViewById(R.id.dialogPicker);

        picker.setMinValue(1);
        picker.setMaxValue(12);
        // Blocking descendant focus stops the picker's inner text field from taking focus, so
        // values are chosen by scrolling only.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);		// EditText 한번 클릭 방지 in dialog
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                // The chosen value reaches the callback only through this field, which is set each
                // time the picker formats a label; the callback does not read the picker.
                picker_month_index = picker.getValue();
                // Zero-pads to two digits, so 3 is shown as "03".
                return String.format(Locale.KOREA, "%02d", i);
            }
        });

        int number = picker.getChildCount();

        for (int k = 0; k < number; k++) {
            View child = picker.getChildAt(k);
            if (child instanceof EditText) {
                ((EditText) child).setFilters(new InputFilter[k]);
            }
        }


        // The dialog is stored before show so the button listeners, which are wired after show,
        // dismiss this instance.
        dialog_month = builder.create();

        dialog_month.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog_month.show();

        Button bt = (Button) dialogContent.findViewById(R.id.button_positive);
        bt.setOnClickListener (e -> {
            if (callback != null) {
                // ---- run the given function
                callback.run();
            }

            if (dialog_month != null)
                dialog_month.dismiss();
        });

        Button bt2 = (Button) dialogContent.findViewById(R.id.button_negative);

        bt2.setOnClickListener (e -> {
            if (dialog_month != null)
                dialog_month.dismiss();
        });
    }

	public void showNumberPickerAlert_year(Activity activity, String title, final Runnable callback){

		final View dialogContent = activity.getLayoutInflater().inflate(R.layout.alert_dialog_number_, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(dialogContent);

		TextView dialogTitle = dialogContent.findViewById(R.id.alert_title);
		dialogTitle.setText(title);

		final NumberPicker picker = (NumberPicker) dialogContent.findViewById(R.id.dialogPicker);

		picker.setMinValue(1);
		// 26 values, labelled by the formatter as the years 2020 to 2045.
		picker.setMaxValue(26);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);		// EditText 한번 클릭 방지 in dialog
		picker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int i) {
				picker_year_index = picker.getValue();
				// Adds 2019 to the picker value, so value 6 is shown as "2025".
				return String.format(Locale.KOREA, "%04d", i + 2019);
			}
		});

		int number = picker.getChildCount();

		for (int k = 0; k < number; k++) {
			View child = picker.getChildAt(k);
			if (child instanceof EditText) {
				((EditText) child).setFilters(new InputFilter[k]);
			}
		}

		dialog_year = builder.create();

		dialog_year.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
		dialog_year.show();

		Button bt = (Button) dialogContent.findViewById(R.id.button_positive);
		bt.setOnClickListener (e -> {
			if (callback != null) {
				// ---- run the given function
				callback.run();
			}

			if (dialog_year != null)
				dialog_year.dismiss();
		});

		Button bt2 = (Button) dialogContent.findViewById(R.id.button_negative);

		bt2.setOnClickListener (e -> {
			if (dialog_year != null)
				dialog_year.dismiss();
		});

	}
}
