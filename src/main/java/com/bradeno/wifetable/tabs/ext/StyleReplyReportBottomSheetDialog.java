/*
 * Lets the user report a comment: pick one of five reasons from generated radio rows, with the
 * last reason enabling a free-text field, then submit. The chosen row index is kept as a string in
 * report_type, and call_report maps it to an API code and picks one of two REST calls, sent with
 * retry. On success it shows a toast and closes both itself and the sheet passed in as object. It
 * also adds a keyboard detector view to the activity, and the first time the keyboard appears it
 * closes that originating sheet.
 */
package com.bradeno.wifetable.tabs.ext;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Result;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.util.SoftKeyboardDectectorView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StyleReplyReportBottomSheetDialog extends BottomSheetDialogFragment {


    private Context mContext;
    /**
     * The sheet that opened this one, if any; it is closed on the first keyboard show and after a
     * successful report.
     */
    private Object object;

    private boolean is_keyboard_up = false;
    /**
     * Makes sure the opener is dismissed only on the first keyboard show, not on every later one.
     */
    private boolean is_keyboard_up_first = true;
    /**
     * Blocks a second submit while a request is in flight; both callbacks clear it, so a failed
     * attempt can be sent again.
     */
    private boolean is_sending = false;
    private int comment_id;

    /**
     * Index of the selected row as a string, "0" to "4"; it stays null until a row is tapped, and
     * call_report returns early on null.
     */
    private String report_type;
    private EditText edit_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int type = BottomSheetDialogFragment.STYLE_NORMAL;
        int theme = R.style.BottomSheet_style_report;

        setStyle(type, theme);
        // Only comment_id comes back after recreation; the context is reset in onCreateView, and
        // object stays null.
        if (savedInstanceState != null) {
            comment_id = savedInstanceState.getInt("comment_id");
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("comment_id", comment_id);
    }

    /**
     * Call before show(). comment_id is kept in the saved state; object is a plain field and is
     * not restored if the fragment is recreated.
     */
    public void init(Context context, int comment_id, Object object) {
        this.mContext = context;
        this.comment_id = comment_id;
        this.object = object;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog d = super.onCreateDialog(savedInstanceState);
        Objects.requireNonNull(d.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                View bottomSheet = d.getWindow().findViewById(R.id.design_bottom_sheet);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                // Removing the behavior detaches BottomSheetBehavior from the sheet view, so the
                // sheet is no longer dragged or collapsed by it and is placed only by the gravity
                // set next.
                params.setBehavior(null);
                ((CoordinatorLayout.LayoutParams) d.getWindow().findViewById(R.id.design_bottom_sheet).getLayoutParams()).gravity = Gravity.BOTTOM;
            }
        });
        return d;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.style_reply_report_bottom_sheet, container, false);
        // Resetting mContext from the fragment keeps it set when init was not called after a
        // recreation; it has to come before initKeyboardLayout, which tests mContext.
        mContext = getContext();
        initKeyboardLayout();

        edit_content = (EditText) v.findViewById(R.id.edit_content);

        // The text field stays disabled until the last reason, index 4, is chosen.
        edit_content.setEnabled(false);
        // The list order defines the row tags that call_report maps; e.g. the third row gets tag 2
        // and is sent as "sexual_content".
        List<String> report_list = new ArrayList<>();
        report_list.add("광고성/홍보성 글이에요.");
        report_list.add("비방이나 욕설이 담겨있어요.");
        report_list.add("음란성 내용이 담겨있어요.");
        report_list.add("동일한 내용으로 도배글이에요.");
        report_list.add("기타");
        LinearLayout container_report = (LinearLayout) v.findViewById(R.id.container_report);
        if (container_report != null) {
            // Clears the container so it holds only the five generated rows, which the uncheck
            // loops below walk.
            container_report.removeAllViews();
            for (int i = 0; i < report_list.size(); i++) {
                View v_report = inflater.inflate(R.layout.module_radio_button, container_report, false);
                // The tag is the Integer index; String.valueOf later turns it into report_type.
                v_report.setTag(i);
                final RadioButton radio_button = (RadioButton) v_report.findViewById(R.id.radio_button);

                TextView textView = v_report.findViewById(R.id.tv_report);
                textView.setText(report_list.get(i));

                // The rows are separate inflated views and are not in a RadioGroup, so single
                // choice is kept by hand: every row is unchecked, then this one is checked; e.g.
                // tapping the fifth row sets "4" and enables the text field.
                radio_button.setOnClickListener(v12 -> {
                    for (int s = 0; s < container_report.getChildCount(); s++) {
                        RadioButton rb_result = (RadioButton) container_report.getChildAt(s).findViewById(R.id.radio_button);
                        rb_result.setChecked(false);
                    }
                    radio_button.setChecked(true);
                    report_type = String.valueOf(v_report.getTag());
                    Log.d("peavyCell", report_type);
                    if (!report_type.isEmpty()) {
                        if (report_type.equals("4")) {
                            edit_content.setEnabled(true);
                        } else {
                            edit_content.setEnabled(false);
                        }
                    }

                });

                // Repeats the radio logic for a tap anywhere on the row, so tapping the label
                // selects it too.
                v_report.setOnClickListener(v13 -> {
                    for (int s = 0; s < container_report.getChildCount(); s++) {
                        RadioButton rb_result = (RadioButton) container_report.getChildAt(s).findViewById(R.id.radio_button);
                        rb_result.setChecked(false);
                    }
                    radio_button.setChecked(true);
                    report_type = String.valueOf(v_report.getTag());
                    Log.d("peavyCell", report_type);
                    if (!report_type.isEmpty()) {
                        if (report_type.equals("4")) {
                            edit_content.setEnabled(true);
                        } else {
                            edit_content.setEnabled(false);
                        }
                    }

                });

                container_report.addView(v_report);
            }
        }


        LinearLayout negative_layout = v.findViewById(R.id.button_negative);
        LinearLayout positive_layout = v.findViewById(R.id.button_positive);
        // Cancel closes the sheet without sending anything.
        negative_layout.setOnClickListener(v1 -> {
            dismiss();
        });
        positive_layout.setOnClickListener(v2 -> {
            call_report();
        });

        // While a touch on the text field is in progress, the parent is asked not to intercept it,
        // so scrolling inside the field is not taken over; ACTION_UP releases that, and returning
        // false lets the EditText handle the event as usual.
        edit_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edit_content) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction()
                            & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }

                return false;
            }
        });

        return v;
    }

    private void call_report() {
        // With no reason picked, or while a report is on its way, submit does nothing and the sheet
        // stays open.
        if (report_type == null || is_sending) {
            return;
        }
        UserInfo info = UserInfo.get(mContext);
        String uuid = Api.getUUID(mContext);
        String version = Api.getVersion(mContext);
        // The free text is trimmed and read every time, but it is sent only with the "etc" call.
        String etc_report_content = edit_content.getText().toString().trim();

        if (!report_type.isEmpty()) {
            // Maps the index to the API reason code; the empty default stays only if report_type
            // is outside "0" to "4".
            String report_type_params = "";
            if (report_type.equals("0")) {
                report_type_params = "commercial_content";
            } else if (report_type.equals("1")) {
                report_type_params = "abusive_content";
            } else if (report_type.equals("2")) {
                report_type_params = "sexual_content";

            } else if (report_type.equals("3")) {
                report_type_params = "spam";

            } else if (report_type.equals("4")) {
                report_type_params = "etc";

            }

            Call<Result> call;
            // Index 4 goes to the endpoint that carries the free text; the other reasons go to the
            // endpoint without it.
            if (report_type.equals("4")) {
                call = RestClient.getClient().call_report_etc_style_reply(comment_id,
                        info.provider,
                        info.userId,
                        info.accessToken,
                        report_type_params,
                        etc_report_content,
                        uuid,
                        "android",
                        version);

            } else {
                call = RestClient.getClient().call_report_style_reply(comment_id,
                        info.provider,
                        info.userId,
                        info.accessToken,
                        report_type_params,
                        uuid,
                        "android",
                        version);

            }
            // Passes 3 as the retry count. Only a successful response whose body has success set
            // closes both sheets; any other response or a failure leaves the sheet open with no
            // message, and submit can send again.
            is_sending = true;
            APIHelper.enqueueWithRetry(call, 3, new Callback<Result>() {
                @Override
                public void onResponse(Call<Result> call, Response<Result> response) {
                    is_sending = false;
                    if (response.isSuccessful()) {
                        Result result = response.body();
                        if (result != null) {
                            if (result.success) {
                                APIHelper.SUCCESS(call);
                                BookMarkToast.common_toast(mContext, "신고가 접수되었습니다.", 1);
                                // The response can arrive after the sheet has gone, so it
                                // dismisses only while still added; allowing state loss avoids the
                                // failure when state is already saved.
                                if (isAdded()) dismissAllowingStateLoss();
                                if (object != null) {
                                    // Also closes the action sheet that opened this report, if it
                                    // is still attached.
                                    if (object instanceof StyleReplyBottomSheetDialog && ((StyleReplyBottomSheetDialog) object).isAdded()) {
                                        ((StyleReplyBottomSheetDialog) object).dismissAllowingStateLoss();
                                    }
                                }

                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<Result> call, Throwable t) {
                    is_sending = false;
                }
            });
        }


    }

    /**
     * Only works inside a RedirectActivity, where a full-size detector view is added to the
     * activity's content each time onCreateView runs; in any other context no keyboard callbacks
     * are set.
     */
    public void initKeyboardLayout() {
        if (mContext instanceof RedirectActivity) {
            SoftKeyboardDectectorView softKeyboardDecector = new SoftKeyboardDectectorView(mContext);
            ((RedirectActivity) mContext).addContentView(softKeyboardDecector, new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            softKeyboardDecector.setOnShownKeyboard(() -> {
                Log.d("peayKeyboard_1", "true");

                is_keyboard_up = true;
                if (is_keyboard_up_first) {
                    is_keyboard_up_first = false;
                    if (object != null) {
                        if (object instanceof StyleReplyBottomSheetDialog) {
                            ((StyleReplyBottomSheetDialog) object).dismissAllowingStateLoss();
                        }
                    }
                }
            });

            // Only clears the flag and logs; it does not reopen the sheet that was closed.
            softKeyboardDecector.setOnHiddenKeyboard(() -> {
                is_keyboard_up = false;
                Log.d("peayKeyboard_1", "false");
            });


        }
    }


}
