/*
 * Shows a bottom sheet with two buttons, one for the style page and one for the style writing
 * screen. Each click starts its activity from the inflated view's context and applies a slide-in
 * transition through the MainActivity instance. The sheet then dismisses itself 120 ms later.
 * onCreateDialog keeps the soft keyboard up with a resizing window and, once the sheet is shown,
 * pins it to the bottom. The back key closes the sheet.
 */
package com.bradeno.wifetable.tabs.ext;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

/**
 * Bottom sheet with two shortcuts, one to the user's style page and one to the style writing
 * screen. Both intents are built from the sheet's own view context.
 */
public class StyleFloatingBottomSheetDialog extends BottomSheetDialogFragment {

    private Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here because onCreate comes before onCreateDialog, which builds the
        // dialog with this theme.
        setStyle(STYLE_NORMAL, R.style.BottomSheet_test);

    }

    /**
     * Stores the context the sheet was opened from.
     */
    public void init(Context context){
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // requireNonNull throws at once if the dialog has no window, instead of failing later at
        // the first window call.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        /**
         * bottomSheet 사이즈 조절
         */

        Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The design_bottom_sheet view is looked up in the show listener because it is reached
        // through the live dialog window only once the dialog shows.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {

                /*
                 * 스타일  float View 가 가려지지 않도록 할 때
                 */
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)dialog.getWindow().findViewById(R.id.design_bottom_sheet).getLayoutParams();
                // The params object is changed in place without setLayoutParams, so the new
                // gravity takes effect at the sheet's next layout pass.
                params.gravity = Gravity.BOTTOM;

            }
        });

        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // getDialog() is dereferenced directly, so this needs the dialog to still exist when the
        // fragment pauses.
        getDialog().getWindow().setWindowAnimations(-1);
        Log.d("peavyAAASS", "Aaa");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.style_floating_bottom_sheet_layout, container, false);

        LinearLayout btn_my_style = view.findViewById(R.id.btn_my_style);
        LinearLayout btn_style_write = view.findViewById(R.id.btn_style_write);
        // The static MainActivity instance is read once when the view is built, and both click
        // handlers use it for overridePendingTransition.
        final MainActivity activity = MainActivity.getActivity();

        btn_my_style.setOnClickListener(view1 -> {
            Intent intent = new Intent(view.getContext(), RedirectActivity.class);
            intent.putExtra("type", "style_mypage");
            intent.putExtra("is_new", false);
            intent.putExtra("is_edit", false);
            view.getContext().startActivity(intent);
            // overridePendingTransition is called right after startActivity so that it applies to
            // this launch.
            activity.overridePendingTransition(R.anim.common_slide_in_y, R.anim.common_fade_out_none);
            // The 120 ms delay lets the new activity start its slide-in before the sheet goes.
            // dismissAllowingStateLoss is used because the host's state may already be saved by
            // the time the delayed task runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    StyleFloatingBottomSheetDialog.this.dismissAllowingStateLoss();
                }
            }, 120);
        });


        btn_style_write.setOnClickListener(clicked -> {
//            스타일작성 화면
            Intent intent = new Intent(view.getContext(), StyleWriteMain.class);
            intent.putExtra("is_edit", false);
            view.getContext().startActivity(intent);

            // Uses the same transition and delayed dismissal as the style page button, so both
            // shortcuts leave the sheet in the same way.
            activity.overridePendingTransition(R.anim.common_slide_in_y, R.anim.common_fade_out_none);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    StyleFloatingBottomSheetDialog.this.dismissAllowingStateLoss();
                }
            }, 120);
        });


        // getDialog() is non-null here because a dialog fragment creates its dialog before
        // onCreateView. Returning true consumes the back key so the dialog's default handling does
        // not also run.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    StyleFloatingBottomSheetDialog.this.dismiss();
                    return true;
                }
                return false;
            }
        });


        return view;
    }

}
