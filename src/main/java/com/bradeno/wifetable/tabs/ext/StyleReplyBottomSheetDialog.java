/*
 * Shows a bottom sheet of pin or unpin, report and delete actions for one comment, and reveals
 * each row only when its permission flag from init is true. init must run before show, because
 * onCreateView reads every field that init sets. Each action goes to the host held in object,
 * which is either StyleReplyFragment or StyleDetailComment, chosen by an instanceof check. The
 * report row opens StyleReplyReportBottomSheetDialog and passes this sheet to it, so that sheet
 * can later close this one.
 */
package com.bradeno.wifetable.tabs.ext;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.tabs.control.StyleDetailComment;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

public class StyleReplyBottomSheetDialog extends BottomSheetDialogFragment {

    private Context mContext;
    private boolean is_authority_pin = false;
    private boolean is_pinned = false;
    private boolean is_authority_report = false;
    private boolean is_authority_delete = false;
    private boolean is_alarm = false;
    /**
     * The number of comments already pinned, shown as "(n/3)"; when it equals 3, a new pin is
     * refused with an alert.
     */
    private int total_pin_count = 0;
    /**
     * The host that receives the actions; an object of any other type, or null, makes pin, unpin
     * and delete do nothing beyond closing or confirming.
     */
    Object object;
    /**
     * Passed to the StyleDetailComment calls, the delete call and the report sheet; the
     * StyleReplyFragment pin and unpin calls do not take it.
     */
    int comment_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to run in onCreate, before onCreateDialog builds the dialog, or the theme
        // is not applied.
        int type = BottomSheetDialogFragment.STYLE_NORMAL;
        int theme = R.style.BottomSheet_test;

        setStyle(type, theme);

    }

    /**
     * These are plain fields and are not written to the saved state, so a recreated fragment
     * starts with the default values.
     */
    public void init(Context context, Object obj, int comment_id, boolean is_authority_pin, boolean is_authority_report, boolean is_authority_delete, int total_pin_count, boolean is_pinned, boolean is_alarm) {
        this.mContext = context;
        this.object = obj;
        this.comment_id = comment_id;
        this.is_authority_pin = is_authority_pin;
        this.is_authority_report = is_authority_report;
        this.is_authority_delete = is_authority_delete;
        this.total_pin_count = total_pin_count;
        this.is_pinned = is_pinned;
        this.is_alarm = is_alarm;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog d = super.onCreateDialog(savedInstanceState);
        Objects.requireNonNull(d.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The bottom sheet view only exists once the dialog is shown, so its gravity is set to
        // BOTTOM in the show listener and not here.
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((CoordinatorLayout.LayoutParams) d.getWindow().findViewById(R.id.design_bottom_sheet).getLayoutParams()).gravity = Gravity.BOTTOM;
            }
        });
        return d;
    }

    @Override
    public void onPause() {
        super.onPause();
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setWindowAnimations(-1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.style_reply_floating_bottom_sheet_layout, container, false);

        LinearLayout layout_pin = (LinearLayout) v.findViewById(R.id.layout_pin);
        LinearLayout layout_report = (LinearLayout) v.findViewById(R.id.layout_report);
        LinearLayout layout_delete = (LinearLayout) v.findViewById(R.id.layout_delete);

        TextView tv_pin_title = v.findViewById(R.id.tv_pin_title);
        TextView tv_pin_count = v.findViewById(R.id.tv_pin_count);
        // Only the count view is checked for null; the count text is the same in both branches,
        // e.g. total_pin_count 2 shows "(2/3)", and only the title label depends on is_pinned.
        if (tv_pin_count != null) {
            if (is_pinned) {
                tv_pin_title.setText("고정해제");
                tv_pin_count.setText("(" + total_pin_count + "/3" + ")");
            } else {
                tv_pin_title.setText("고정하기");
                tv_pin_count.setText("(" + total_pin_count + "/3" + ")");
            }
        }

        // A row becomes visible and gets a click listener only when its flag is true.
        if (is_authority_pin) {
            layout_pin.setVisibility(View.VISIBLE);
            layout_pin.setOnClickListener(v1 -> {
                // Unpinning runs at once, with no confirmation.
                if (is_pinned) {
                    if (object != null) {
                        if (object instanceof StyleReplyFragment) {
                            ((StyleReplyFragment) object).undo_list_pin();
                        } else if (object instanceof StyleDetailComment) {
                            ((StyleDetailComment) object).call_server_unpin(comment_id);
                        }
                    }
                } else {

                    int pin_cnt = total_pin_count;
                    // Only a count exactly equal to 3 blocks the pin; the single-button alert
                    // explains that a pinned comment must be released first.
                    if (pin_cnt == 3) {
                        PMDialog.showAlert_P_single(mContext, "최대 3개 댓글만 고정이 가능합니다. 교체를 원할 경우 고정된 댓글을 해제 후 새로 고정해 주세요.",
                                "확인");
                    } else {
                        if (object != null) {
                            // When is_alarm is set, the pin runs only from the Runnable handed to
                            // the confirmation alert; otherwise it runs directly.
                            if (is_alarm) {
                                PMDialog.showAlert_P(mContext, "다른 회원의 댓글을 고정하면 댓글 작성자에게 알람이 전송됩니다. 고정하시겠습니까?", "취소", "확인", new Runnable() {
                                    @Override
                                    public void run() {
                                        if (object instanceof StyleReplyFragment) {
                                            ((StyleReplyFragment) object).do_list_pin();
                                        } else if (object instanceof StyleDetailComment) {
                                            ((StyleDetailComment) object).call_server_pin(comment_id);
                                        }
                                    }
                                });
                            } else {
                                if (object instanceof StyleReplyFragment) {
                                    ((StyleReplyFragment) object).do_list_pin();
                                } else if (object instanceof StyleDetailComment) {
                                    ((StyleDetailComment) object).call_server_pin(comment_id);
                                }
                            }
                        }
                    }

                }
                // Runs after every branch, so the sheet closes even while a confirmation alert is
                // still open; that alert's Runnable then works through object, not this view.
                dismissAllowingStateLoss();
            });
        }

        if (is_authority_report) {
            layout_report.setVisibility(View.VISIBLE);
            layout_report.setOnClickListener(v2 -> {
                // Reporting needs mContext to be a RedirectActivity for its fragment manager; with
                // any other context the tap does nothing.
                if (mContext instanceof RedirectActivity) {

                    StyleReplyReportBottomSheetDialog dialog = new StyleReplyReportBottomSheetDialog();
                    dialog.init(mContext, comment_id, this);
                    dialog.show(((RedirectActivity) mContext).getSupportFragmentManager(), "style_reply_report_bottom_sheet");
                }

            });
        }

        if (is_authority_delete) {
            layout_delete.setVisibility(View.VISIBLE);
            layout_delete.setOnClickListener(v3 -> {

                // Deleting always asks first, and the sheet closes only inside the Runnable, so
                // backing out of the alert leaves it open.
                PMDialog.showAlert_P(mContext, "다른 회원의 댓글을 삭제시 댓글에 달린 답글은 삭제되지 않으며, 다시 복구할 수 없습니다. 삭제하시겠습니까?", "취소", "확인", new Runnable() {
                    @Override
                    public void run() {
                        if (object instanceof StyleReplyFragment) {
                            ((StyleReplyFragment) object).remove_comment_call_for_bottom_sheet(comment_id);
                        } else if (object instanceof StyleDetailComment) {
                            ((StyleDetailComment) object).remove_comment(comment_id);
                        }
                        dismissAllowingStateLoss();
                    }
                });
            });
        }


        // getDialog is already set here, because DialogFragment calls onCreateDialog before
        // onCreateView; returning true for the back key stops the dialog's own back handling from
        // running as well.
        Objects.requireNonNull(getDialog()).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });

        return v;
    }


}
