/*
 * Shows a modal list of the given strings as radio buttons and reports which row the user picked.
 * The index passed to the second constructor preselects a row, and checking another row overwrites
 * value with that button's id, which is its list index wherever setId runs. The positive button
 * passes the current value to the CustomDialogListener from setDialogListener, then runs any click
 * listener from the first constructor, then dismisses. The negative button follows the same order
 * without a value. The listener must be set before the user taps, and strings must be non-null by
 * the time onCreate runs.
 */
package com.bradeno.wifetable;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

public class OrderCouponDialog extends AlertDialog {
    private Button mPositiveButton;
    private Button mNegativeButton;
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;
    private CustomDialogListener customDialogListener;
    private RadioGroup radio_group;
    private List<String> strings;

    /**
     * Index of the checked row, starting at 0 for the first string; the first constructor leaves
     * it 0, so the first row starts checked.
     */
    int value = 0;

    /**
     * Takes plain click listeners that run after any CustomDialogListener, with the selection
     * starting at row 0.
     */
    public OrderCouponDialog(Context context, View.OnClickListener positiveListener, View.OnClickListener negativeListener, List<String> strings) {
        super(context);
        mPositiveListener = positiveListener;
        mNegativeListener = negativeListener;
        this.strings = strings;
    }

    /**
     * Takes no click listeners, so the choice reaches the caller only through setDialogListener.
     */
    public OrderCouponDialog(Context context, List<String> strings, int value) {
        super(context);
        this.strings = strings;
        this.value = value;
    }

    public void setDialogListener(CustomDialogListener customDialogListener){
        this.customDialogListener = customDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_order_coupon_dialog);

        mPositiveButton = (Button)findViewById(R.id.button_positive);
        mNegativeButton = (Button)findViewById(R.id.button_negative);

        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Notifies whichever listeners were supplied, by setDialogListener or the
                // constructor.
                if (customDialogListener != null) {
                    customDialogListener.onPositiveClicked(value);
                }
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(view);
                }
                // Dismissal comes after both callbacks, so they run while the dialog is still
                // showing.
                OrderCouponDialog.this.dismiss();
            }
        });

        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customDialogListener != null) {
                    // Cancel reports no position, whatever row is checked.
                    customDialogListener.onNegativeClicked();
                }
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(v);
                }
                OrderCouponDialog.this.dismiss();
            }
        });

        // Converts 18 dp to pixels for each row's bottom padding; at density 2.0 this gives 36 px.
        int padding = (int) (18 * getContext().getResources().getDisplayMetrics().density);

        radio_group = (RadioGroup) findViewById(R.id.radio_group);

        for(int i = 0; i < strings.size(); i++) {
            RadioButton radio_button = new RadioButton(getContext());

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // With ids equal to list indexes, the checkedId received below maps straight back
                // to a position in strings.
                radio_button.setId(i);
            }

            //체크 할건지 결정
            if(value == i) {
                // Only the row at index value starts checked; with value 2 and three strings, the
                // third button is checked, and a value outside 0 to size minus 1 leaves every row
                // unchecked.
                radio_button.setChecked(true);
            } else {
                radio_button.setChecked(false);
            }
            //버튼 이미지 설정
            radio_button.setButtonDrawable(getContext().getResources().getDrawable(R.drawable.btn_radio_new));

            radio_button.setTextColor(Color.BLACK);

            radio_button.setText(strings.get(i));
            radio_button.setTextSize(15);
            radio_button.setGravity(Gravity.LEFT);
            // Left padding of 50 and top of -5 are raw pixels, while the bottom uses the
            // density-scaled value computed above.
            radio_button.setPadding(50, -5, 0, padding);
            // Each row fills the group's width so the whole line is tappable.
            radio_button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            radio_group.addView(radio_button);
        }

        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Keeps the latest checked id as the position that the positive button later
                // reports.
                value = checkedId;
            }
        });
    }

    /**
     * onPositiveClicked receives the checked row's index; onNegativeClicked receives nothing.
     */
    public interface CustomDialogListener {
        public void onPositiveClicked(int position);
        public void onNegativeClicked();
    }
}
