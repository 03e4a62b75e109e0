/*
 * Shows a bottom sheet where the user types a question about one item id and sends it. A text
 * watcher copies the text into contents and turns the send button on or off. A tap on the button
 * calls setQuestion only when there is text and no send is in flight. setQuestion checks the
 * stored user, raises is_sending and enqueues the request; both callbacks clear the flag, and only
 * a reply whose success flag is set closes the sheet. The item id survives recreation through the
 * saved instance state.
 */
package com.bradeno.wifetable.tabs.ext;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.CommonResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StyleQuestionBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * Set through init and kept across recreation under the "more_product_id" key.
     */
    private int more_product_id;
    private Context context;
    private String contents;
    /**
     * True from the moment a question is enqueued until either callback runs; it blocks a second
     * send in between.
     */
    private boolean is_sending = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheet_test);
        // Falls back to getContext when init was not called, as happens when the system recreates
        // the fragment.
        if (context == null) {
            context = getContext();
        }
        // On recreation, only the id is restored; the typed text is not.
        if (savedInstanceState != null) {
            more_product_id = savedInstanceState.getInt("more_product_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("more_product_id", more_product_id);
    }

    public void init(Context context, int more_product_id){
        this.more_product_id = more_product_id;
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The keyboard is kept open and the window is resized so that the edit field and the
        // button stay above the keyboard.
        Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {

                // Clearing the behavior removes the BottomSheetBehavior's drag and swipe handling,
                // and BOTTOM gravity then keeps the sheet on the bottom edge.
                View bottomSheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);

                ((CoordinatorLayout.LayoutParams)bottomSheet.getLayoutParams()).setBehavior(null);
                ((CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams()).gravity = Gravity.BOTTOM;

            }
        });

        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.style_question_bottom_sheet_layout, container, false);

        final LinearLayout btn = view.findViewById(R.id.btn);
        EditText edit_content = view.findViewById(R.id.edit_content);
        // Focusing the field together with the always-visible soft input mode opens the keyboard
        // as soon as the sheet appears.
        edit_content.requestFocus();

        // contents is reset each time the view is built. Until the first edit, the button's
        // enabled state and background are whatever the layout declares.
        contents = "";
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // contents holds the full current text, so text made only of spaces counts as
                // non-empty and enables the button.
                contents = s.toString();

                if(contents.isEmpty()){
                    btn.setEnabled(false);
                    btn.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_gray_200));
                }else{
                    btn.setEnabled(true);
                    btn.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_primary));

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn.setOnClickListener(view1 -> {

            // Checked again here so that an empty question is never sent, nor one sent twice while
            // the first is on its way.
            if(!contents.isEmpty() && !is_sending){
                setQuestion();
            }

        });


        // Consumes the back key and dismisses the sheet directly.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    StyleQuestionBottomSheetDialog.this.dismiss();
                    return true;
                }
                return false;
            }
        });



        return view;
    }

    private void hideSoftKeyboard(View view) {
        if (view == null) return;
        InputMethodManager connectMgr = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        connectMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Does nothing if the user is not valid. On failure, or when success is false, the sheet stays
     * open with the typed text and the question can be sent again.
     */
    private void setQuestion() {

        // UserInfo.get reads the stored login using the context from init or onCreate.
        UserInfo user = UserInfo.get(context);

        if (user.isValid()) {

            // The id is read into a local when sending, and that value goes into the request.
            final int more_product_id = this.more_product_id;
            // The flag is raised before enqueueing so that a second tap during the request is
            // turned away by the click handler.
            is_sending = true;
            APIHelper.enqueueWithRetry(RestClient.getClient().sendQuestion(user.provider, user.userId, user.accessToken, contents, more_product_id),
                    3,
                    new Callback<CommonResult>() {
                        @Override
                        public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                            // The flag is cleared before the response is checked, so an
                            // unsuccessful reply also allows the question to be sent again.
                            is_sending = false;
                            if (response.isSuccessful()) {
                                CommonResult result = response.body();
                                if (result != null && result.success) {
                                    // isAdded guards against a reply that arrives after the
                                    // fragment was removed. dismissAllowingStateLoss avoids an
                                    // exception if the host has already saved its state.
                                    if (isAdded()) StyleQuestionBottomSheetDialog.this.dismissAllowingStateLoss();


                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResult> call, Throwable t) {
                            // Only the flag is cleared on failure; the sheet and its text stay in
                            // place for another try.
                            is_sending = false;
                        }
                    });
        }
    }


}
