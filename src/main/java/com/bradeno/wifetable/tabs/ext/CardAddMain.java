/*
 * Collects a card for simple payment: the four card-number groups, an expiry month and year, and
 * then either a birth date and password (personal type) or a three-part business number (company
 * type). It also records consent to the terms, and registers the card through the REST client.
 * Text watchers copy each field into a public string field as the user types, and the two expiry
 * pickers write their choices into the expiry fields. The bottom button runs requestPayNew, which
 * checks those fields in a fixed order and then calls addSimpleCard. On success, addSimpleCard
 * returns the server's card list to the caller through setResult before finishing.
 */
package com.bradeno.wifetable.tabs.ext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.CardsResult;
import com.bradeno.wifetable.popup.FinancialTerms;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardAddMain extends FragmentActivity {
    /**
     * Toolbar title applied once in init through setToolbarText.
     */
    String title = "간편결제 등록";
    TextView mToolbarText;
    View bottom_button;

    private Spinner spExpiryMonth = null;
    private Spinner spExpiryYear = null;

    private EditText editCardDigit1 = null;
    private EditText editCardDigit2 = null;
    private EditText editCardDigit3 = null;
    private EditText editCardDigit4 = null;
    private EditText editBirthNumber = null;
    private EditText editPasswordTwo = null;
    private EditText editBizDigit1 = null;
    private EditText editBizDigit2 = null;
    private EditText editBizDigit3 = null;

    /**
     * 1 selects the personal layout and fields, and any other value the company ones; setCardType,
     * requestPayNew and addSimpleCard all branch on this value.
     */
    public int nType;

    /**
     * These mirror the EditText contents through the text watchers, so validation reads these
     * fields instead of the views. They stay null until the user types, because the watchers are
     * attached after each setText("").
     */
    public String strCardDigit1;
    public String strCardDigit2;
    public String strCardDigit3;
    public String strCardDigit4;

    /**
     * Expiry values as taken from the adapter items; the pickers' confirm action overwrites them,
     * and init seeds them with item 0.
     */
    public String strExpiryMonth = null;
    public String strExpiryYear = null;

    public String strBirthNumber;

    public String strPassTwo;

    public String strBizDigit1;
    public String strBizDigit2;
    public String strBizDigit3;

    /**
     * Source of truth for consent: the click handlers derive the checkbox state from this flag
     * rather than reading the checkbox.
     */
    public boolean bUserAgree = false;

    private ArrayAdapter<String> adapterYear;
    private ArrayAdapter<String> adapterMonth;

    private android.app.AlertDialog dialog_month = null;
    private android.app.AlertDialog dialog_year = null;

    /**
     * The picker's current value (1-based), captured as a side effect of the NumberPicker
     * formatter and turned into a 0-based adapter position by subtracting 1.
     */
    private int picker_month_index = 0;
    private int picker_year_index = 0;

    /**
     * Timestamps from SystemClock.elapsedRealtime used to ignore repeat taps: 800 ms for each
     * picker and 2000 ms for the registration request.
     */
    private long mLastClickTime_month = 0;
    private long mLastClickTime_year = 0;
    private long mLastClickTime = 0;

    private View lPersonal;
    private View lCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_add);
        // All view lookups happen in init, so it must run after setContentView.
        init();
    }

    void init() {
        mToolbarText = findViewById(R.id.title);
        setToolbarText(title);

        ImageView img_back = findViewById(R.id.img_back);
        if (img_back != null) {
            img_back.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow));
        }

        // The back button and the system back key both go through onClose, so both get the same
        // slide-out animation.
        findViewById(R.id.btn_back).setOnClickListener(v -> onClose());

        bottom_button = findViewById(R.id.bottom_button);
        bottom_button.setOnClickListener(v -> {
            requestPayNew();
        });

        initCardType();

        RadioGroup radioTabButtons = findViewById(R.id.card_type);
        if (radioTabButtons != null) {
            // Checking the first button before the listener is attached does not fire the
            // listener, so nType and the visible layout are set explicitly just below.
            RadioButton radio_btn = (RadioButton) radioTabButtons.getChildAt(0);
            radio_btn.setChecked(true);

            nType = 1;

            setCardType(nType);

            radioTabButtons.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                // The card type follows the checked button's position in the group: the first
                // button selects type 1 (personal layout), any later one type 2 (company layout).
                if (radioGroup.indexOfChild(radioGroup.findViewById(checkedId)) > 0) {
                    nType = 2;
                } else {
                    nType = 1;
                }
                setCardType(nType);
            });
        }

        editCardDigit1 = findViewById(R.id.card_digit_1);
        editCardDigit1.setText("");
        // Each card group moves focus to the next group once it reaches four characters; the
        // fourth group has no next field, so it only stores its text.
        editCardDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                strCardDigit1 = s.toString();

                if (s.length() == 4) {
                    editCardDigit2.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editCardDigit2 = findViewById(R.id.card_digit_2);
        editCardDigit2.setText("");
        editCardDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                strCardDigit2 = s.toString();

                if (s.length() == 4) {
                    editCardDigit3.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editCardDigit3 = findViewById(R.id.card_digit_3);
        editCardDigit3.setText("");
        editCardDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                strCardDigit3 = s.toString();

                if (s.length() == 4) {
                    editCardDigit4.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editCardDigit4 = findViewById(R.id.card_digit_4);
        editCardDigit4.setText("");
        editCardDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                strCardDigit4 = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 유효기간(월)
        spExpiryMonth = findViewById(R.id.expiry_month);
        // Consuming every touch (returning true) keeps the spinner's own dropdown from opening. On
        // finger-up, a number picker dialog is shown instead, and the spinner only displays the
        // chosen item.
        spExpiryMonth.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    showExpireMonth(spExpiryMonth);
                }
                return true;
            }
        });

        adapterMonth = new ArrayAdapter<String>(this, R.layout.spinner_item,
                getResources().getStringArray(R.array.expiry_month_value));
        adapterMonth.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spExpiryMonth.setAdapter(adapterMonth);

        // Defaults the month to the first adapter item, so validation passes even if the picker is
        // never opened, as long as that item is at least two characters long.
        strExpiryMonth = adapterMonth.getItem(0);

        // 유효기간(년)
        spExpiryYear = findViewById(R.id.expiry_year);
        spExpiryYear.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    showExpireYear(spExpiryYear);
                }
                return true;
            }
        });

        adapterYear = new ArrayAdapter<String>(this, R.layout.spinner_item,
                getResources().getStringArray(R.array.expiry_year_value));
        adapterYear.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spExpiryYear.setAdapter(adapterYear);

        // Same default for the year, which must be at least four characters to pass requestPayNew.
        strExpiryYear = adapterYear.getItem(0);

        // 개인
        editBirthNumber = findViewById(R.id.birth_number);
        // Birth-date field for the personal type; six characters move focus to the password field,
        // matching the six-character minimum checked in requestPayNew.
        editBirthNumber.setText("");
        editBirthNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                strBirthNumber = s.toString();

                if (s.length() == 6) {
                    editPasswordTwo.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 법인
        editBizDigit1 = findViewById(R.id.biz_digit_1);
        // Business-number groups advance at three and then two characters. The last group has no
        // auto-advance, and validation requires it to hold at least five.
        editBizDigit1.setText("");
        editBizDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                strBizDigit1 = s.toString();

                if (s.length() == 3) {
                    editBizDigit2.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editBizDigit2 = findViewById(R.id.biz_digit_2);
        editBizDigit2.setText("");
        editBizDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                strBizDigit2 = s.toString();

                if (s.length() == 2) {
                    editBizDigit3.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editBizDigit3 = findViewById(R.id.biz_digit_3);
        editBizDigit3.setText("");
        editBizDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                strBizDigit3 = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editPasswordTwo = findViewById(R.id.password_two);
        editPasswordTwo.setText("");
        editPasswordTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                strPassTwo = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        CheckBox check = findViewById(R.id.check);
        if (check != null) {
            // Sets the checkbox from the flag's toggled value, so the box and bUserAgree stay in
            // step even when the tap lands on the checkbox itself.
            check.setOnClickListener(view -> {
                if (bUserAgree) {
                    check.setChecked(false);
                    bUserAgree = false;
                } else {
                    check.setChecked(true);
                    bUserAgree = true;
                }
            });
        }

        // Tapping the agreement label toggles the same flag as the checkbox and also closes the
        // soft keyboard; nothing happens when the layout has no checkbox.
        findViewById(R.id.user_agree).setOnClickListener(view -> {
            if (check != null) {
                if (bUserAgree) {
                    check.setChecked(false);
                    bUserAgree = false;
                } else {
                    check.setChecked(true);
                    bUserAgree = true;
                }

                hideSoftKeyboard(view);
            }
        });

        // The bottom button is hidden while the terms are shown; showBottom is the only code here
        // that makes it visible again.
        findViewById(R.id.financial_agree).setOnClickListener(view -> {
            SHOW_FINANCIAL_TERMS();

            bottom_button.setVisibility(View.GONE);
        });
    }

    /**
     * Looks up an existing fragment with the "financial_terms" tag first, so repeated taps do not
     * stack a second terms dialog.
     */
    private void SHOW_FINANCIAL_TERMS() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("financial_terms");
        if (prev == null) {
            FinancialTerms dialog = new FinancialTerms();
            dialog.showFinancialTerms(getSupportFragmentManager(), "financial_terms", CardAddMain.this);
        }
    }

    /**
     * Public so code outside this class can restore the button; the visibility change is posted
     * with a 240 ms delay on a new Handler.
     */
    public void showBottom() {
        new Handler().postDelayed(() -> bottom_button.setVisibility(View.VISIBLE), 240);
    }

    /**
     * Uses the tapped view's window token, so the keyboard is closed for the window that holds
     * that view.
     */
    private void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A second tap within 800 ms of the last accepted one is ignored, and only accepted taps reset
     * the timer. For example, taps at 0, 500 and 900 ms open the dialog at 0 and 900 only.
     */
    private void showExpireMonth(Spinner spinner) {
        if (SystemClock.elapsedRealtime() - mLastClickTime_month < 800) {
            return;
        }
        mLastClickTime_month = SystemClock.elapsedRealtime();

        showNumberPickerAlert_month(CardAddMain.this, "유효기간(월)", new Runnable() {
            @Override
            public void run() {
                // picker_month_index is 1-based, so picker value 3 selects adapter position 2 for
                // both the spinner and strExpiryMonth.
                spinner.setSelection(picker_month_index - 1);
                strExpiryMonth = adapterMonth.getItem(picker_month_index - 1);
            }
        });
    }

    /**
     * Builds a month dialog with a NumberPicker limited to 1..12 and shown as two digits (3 shows
     * as "03"). The runnable runs only from the confirm button, before dismissal; the other button
     * just dismisses.
     */
    public void showNumberPickerAlert_month(Activity activity, String title, Runnable runnable) {
        @SuppressLint("InflateParams") final View layout = activity.getLayoutInflater().inflate(R.layout.alert_dialog_number_, null);

        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(activity);
        dialogBuilder.setView(layout);

        TextView alert_title = layout.findViewById(R.id.alert_title);
        alert_title.setText(title);

        final NumberPicker picker = layout.findViewById(R.id.dialogPicker);
        picker.setMinValue(1);
        picker.setMaxValue(12);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values change by scrolling rather than by typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        NumberPicker.Formatter formatter = i -> {
            // The chosen index is not read when the button is pressed. It is the picker value at
            // the last time the formatter ran.
            picker_month_index = picker.getValue();

            return String.format(Locale.KOREA, "%02d", i);
        };

        picker.setFormatter(formatter);

        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setFilters(new InputFilter[i]);
            }
        }

        // The dialog is kept in a field so the button handlers, which run later, can dismiss it.
        dialog_month = dialogBuilder.create();
        dialog_month.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog_month.show();

        Button negative = layout.findViewById(R.id.button_positive);
        negative.setOnClickListener(v -> {
            if (runnable != null) {
                runnable.run();
            }

            if (dialog_month != null) {
                dialog_month.dismiss();
            }
        });

        Button positive = layout.findViewById(R.id.button_negative);
        positive.setOnClickListener(v -> {
            if (dialog_month != null) {
                dialog_month.dismiss();
            }
        });
    }

    /**
     * Same 800 ms tap debounce as the month picker, with its own timestamp, so opening one picker
     * does not block the other.
     */
    private void showExpireYear(Spinner spinner) {
        if (SystemClock.elapsedRealtime() - mLastClickTime_year < 800) {
            return;
        }
        mLastClickTime_year = SystemClock.elapsedRealtime();

        showNumberPickerAlert_year(CardAddMain.this, "유효기간(년)", new Runnable() {
            @Override
            public void run() {
                // The year picker value also maps to adapter position value minus 1; value 1
                // selects item 0.
                spinner.setSelection(picker_year_index - 1);
                strExpiryYear = adapterYear.getItem(picker_year_index - 1);
            }
        });
    }

    /**
     * Same dialog layout and button wiring as the month picker. The range here is 1..26, and each
     * value is labelled with the value plus 2019, so 1 shows "2020" and 26 shows "2045".
     */
    public void showNumberPickerAlert_year(@NonNull Activity activity,
                                           String title, final Runnable runnable) {
        @SuppressLint("InflateParams") final View layout = activity.getLayoutInflater().inflate(R.layout.alert_dialog_number_, null);

        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(activity);
        dialogBuilder.setView(layout);

        TextView alert_title = layout.findViewById(R.id.alert_title);
        alert_title.setText(title);

        final NumberPicker picker = layout.findViewById(R.id.dialogPicker);
        picker.setMinValue(1);
        picker.setMaxValue(26);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        NumberPicker.Formatter formatter = i -> {
            picker_year_index = picker.getValue();

            return String.format(Locale.KOREA, "%04d", i + 2019);
        };

        picker.setFormatter(formatter);

        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setFilters(new InputFilter[i]);
            }
        }

        dialog_year = dialogBuilder.create();
        dialog_year.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog_year.show();

        Button negative = layout.findViewById(R.id.button_positive);
        negative.setOnClickListener(v -> {
            if (runnable != null) {
                runnable.run();
            }

            if (dialog_year != null) {
                dialog_year.dismiss();
            }
        });

        Button positive = layout.findViewById(R.id.button_negative);
        positive.setOnClickListener(v -> {
            if (dialog_year != null) {
                dialog_year.dismiss();
            }
        });
    }

    /**
     * Must run before the first setCardType call, because setCardType dereferences both layout
     * fields.
     */
    private void initCardType() {
        lPersonal = findViewById(R.id.card_type_personal);
        lCompany = findViewById(R.id.card_type_company);
    }

    /**
     * Only one of the two input layouts is visible at a time; any type other than 1 shows the
     * company layout.
     */
    private void setCardType(int type) {
        if (type == 1) {
            lPersonal.setVisibility(View.VISIBLE);
            lCompany.setVisibility(View.GONE);
        } else {
            lPersonal.setVisibility(View.GONE);
            lCompany.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null or empty text leaves the current toolbar text unchanged.
     */
    public void setToolbarText(String text) {
        if (text != null && !text.isEmpty()) {
            mToolbarText.setText(text);
        }
    }

    @Override
    public void onBackPressed() {
        onClose();
    }

    void onClose() {
        finish();
        // The transition is overridden right after finish so that closing slides the screen out to
        // the right.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    /**
     * Checks run in a fixed order, and the first failure shows its alert and returns. The order is
     * the card groups (each at least 4 characters), the year (at least 4) and month (at least 2),
     * the type-specific fields, and then consent. Only the fields of the current nType are
     * checked.
     */
    private void requestPayNew() {
        if (strCardDigit1 == null || strCardDigit1.isEmpty() || strCardDigit1.length() < 4) {
            PMDialog.showAlert_P_single(CardAddMain.this, "카드 정보가 올바르지 않습니다.",
                    "확인", new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
            return;
        }

        if (strCardDigit2 == null || strCardDigit2.isEmpty() || strCardDigit2.length() < 4) {
            PMDialog.showAlert_P_single(CardAddMain.this, "카드 정보가 올바르지 않습니다.",
                    "확인", new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
            return;
        }

        if (strCardDigit3 == null || strCardDigit3.isEmpty() || strCardDigit3.length() < 4) {
            PMDialog.showAlert_P_single(CardAddMain.this, "카드 정보가 올바르지 않습니다.",
                    "확인", new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
            return;
        }

        if (strCardDigit4 == null || strCardDigit4.isEmpty() || strCardDigit4.length() < 4) {
            PMDialog.showAlert_P_single(CardAddMain.this, "카드 정보가 올바르지 않습니다.",
                    "확인", new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
            return;
        }

        if (strExpiryYear == null || strExpiryYear.isEmpty() || strExpiryYear.length() < 4) {
            PMDialog.showAlert_P_single(CardAddMain.this, "유효 기간이 올바르지 않습니다.", "확인");
            return;
        }

        if (strExpiryMonth == null || strExpiryMonth.isEmpty() || strExpiryMonth.length() < 2) {
            PMDialog.showAlert_P_single(CardAddMain.this, "유효 기간이 올바르지 않습니다.", "확인");
            return;
        }

        // Personal type needs a birth date of at least 6 characters and a password of at least 2.
        // The company type instead needs business groups of at least 3, 2 and 5 characters.
        if (nType == 1) {
            if (strBirthNumber == null || strBirthNumber.isEmpty() || strBirthNumber.length() < 6) {
                PMDialog.showAlert_P_single(CardAddMain.this, "생년월일 정보가 올바르지 않습니다.", "확인");
                return;
            }

            if (strPassTwo == null || strPassTwo.isEmpty() || strPassTwo.length() < 2) {
                PMDialog.showAlert_P_single(CardAddMain.this, "비밀번호 정보가 올바르지 않습니다.", "확인");
                return;
            }
        } else {
            if (strBizDigit1 == null || strBizDigit1.isEmpty() || strBizDigit1.length() < 3) {
                PMDialog.showAlert_P_single(CardAddMain.this, "사업자 번호가 올바르지 않습니다.", "확인");
                return;
            }

            if (strBizDigit2 == null || strBizDigit2.isEmpty() || strBizDigit2.length() < 2) {
                PMDialog.showAlert_P_single(CardAddMain.this, "사업자 번호가 올바르지 않습니다.", "확인");
                return;
            }

            if (strBizDigit3 == null || strBizDigit3.isEmpty() || strBizDigit3.length() < 5) {
                PMDialog.showAlert_P_single(CardAddMain.this, "사업자 번호가 올바르지 않습니다.", "확인");
                return;
            }
        }

        if (!bUserAgree) {
            PMDialog.showAlert_P_single(CardAddMain.this, "약관 내용에 동의해야 이용할 수 있습니다.", "확인");
            return;
        }

        // Registration needs a valid stored login; otherwise a login-required alert is shown and
        // nothing is sent.
        UserInfo userInfo = UserInfo.get(CardAddMain.this);
        if (userInfo.isValid()) {
            // Groups are joined with hyphens, so "1234", "5678", "9012", "3456" give
            // "1234-5678-9012-3456". Expiry becomes year, a hyphen, then month, so items "2025"
            // and "03" would give "2025-03".
            String strCardNumber = strCardDigit1 + "-" + strCardDigit2 + "-" + strCardDigit3 + "-" + strCardDigit4;
            String strExpDate = strExpiryYear + "-" + strExpiryMonth;
            // In the personal type the business fields may still be null, and string concatenation
            // then yields the text "null" for each. addSimpleCard sends biz_no only for type 2,
            // where all three groups were checked.
            String biz_no = strBizDigit1 + strBizDigit2 + strBizDigit3;
            String birth_date = strBirthNumber;
            String password = strPassTwo;

            // The 2000 ms debounce sits after validation, so a rejected tap does not start the
            // cooldown; only a tap that reaches the request does.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            addSimpleCard(nType, strCardNumber, strExpDate, birth_date, password, biz_no);
        } else {
            PMDialog.showAlert_P_single(this, "로그인 해야 이용할 수 있습니다.", "확인");
        }
    }

    /**
     * Chooses the person or business endpoint from nType, passing the stored login's provider,
     * user id and access token plus the app version and market. The call goes through
     * APIHelper.enqueueWithRetry with 3 as its retry argument.
     */
    public void addSimpleCard(int nType, String card_no, String exp_date, String birth_date, String password, String biz_no) {
        UserInfo userInfo = UserInfo.get(CardAddMain.this);
        Call<CardsResult> call = null;

        if (nType == 1) {
            call = RestClient.getClient().addCardByPerson(userInfo.provider, userInfo.userId, userInfo.accessToken,
                    card_no, exp_date, birth_date, password, Api.getVersion(CardAddMain.this), Api.app_market);
        } else {
            call = RestClient.getClient().addCardByBiz(userInfo.provider, userInfo.userId, userInfo.accessToken,
                    card_no, exp_date, biz_no, Api.getVersion(CardAddMain.this), Api.app_market);
        }

        APIHelper.enqueueWithRetry(call, 3, new Callback<CardsResult>() {
            @Override
            public void onResponse(@NonNull Call<CardsResult> call, @NonNull Response<CardsResult> response) {
                // A successful HTTP response can still carry a rejection: result.success selects
                // between returning the card list and showing the server's err_msg. A null body
                // takes neither branch, so no alert appears and the screen stays open.
                if (response.isSuccessful()) {
                    CardsResult result = response.body();
                    if (result != null) {
                        if (result.success) {
                            APIHelper.SUCCESS(call);

                            // The result is returned under the "card_list" extra with RESULT_OK,
                            // so the caller must read that key to get the card list.
                            Intent intent = new Intent();
                            intent.putExtra("card_list", result);
                            setResult(RESULT_OK, intent);

                            finish();
                        } else {
                            APIHelper.FAIL(call);

                            PMDialog.showAlert_P_single(CardAddMain.this, result.err_msg, "확인");
                        }
                    }
                } else {
                    APIHelper.FAIL(call);

                    PMDialog.showAlert_P_single(CardAddMain.this, "카드 등록 요청이 실패하였습니디.", "확인");
                }
            }

            @Override
            public void onFailure(@NonNull Call<CardsResult> call, @NonNull Throwable t) {
                // Transport failures and non-successful HTTP responses show the same generic
                // failure alert and leave the form filled in for another attempt.
                APIHelper.FAIL(call);

                PMDialog.showAlert_P_single(CardAddMain.this, "카드 등록 요청이 실패하였습니디.", "확인");
            }
        });
    }
}
