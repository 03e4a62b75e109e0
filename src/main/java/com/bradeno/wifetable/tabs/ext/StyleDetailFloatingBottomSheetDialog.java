/*
 * Offers edit and delete actions for one style in a bottom-anchored sheet. Edit opens
 * StyleWriteMain in edit mode with style_id and closes the sheet. Delete first asks for
 * confirmation through PMDialog, then callDelete sends the delete request with up to 3 tries. Only
 * a successful result closes the sheet, finishes a RedirectActivity host and opens a
 * RedirectActivity on the style_mypage screen. Both actions rely on mContext and style_id.
 */
package com.bradeno.wifetable.tabs.ext;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.CommonResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bottom sheet with edit and delete actions for one style. init must be called before it is shown;
 * a sheet the system recreates takes its context from its host and style_id from the saved state.
 */
public class StyleDetailFloatingBottomSheetDialog extends BottomSheetDialogFragment {
    /**
     * Host context used for intents, dialogs and the user lookup; it is also the activity that is
     * finished after a delete.
     */
    private Context mContext;
    private int style_id;

    public StyleDetailFloatingBottomSheetDialog() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The sheet theme is set here because setStyle only takes effect before the dialog is
        // created.
        setStyle(STYLE_NORMAL,R.style.BottomSheet_test);
        // A context passed to init is kept; only a recreated sheet falls back to its host.
        if (mContext == null) {
            mContext = getContext();
        }
        if (savedInstanceState != null) {
            style_id = savedInstanceState.getInt("style_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("style_id", style_id);
    }

    public void init(Context context,int id){
        mContext = context;
        style_id = id;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The window resizes for the soft keyboard and asks for the keyboard to be shown.
        Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Once the sheet is shown, the material library's bottom sheet view is pinned to
                // the bottom of its coordinator layout.
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) dialog.getWindow().findViewById(R.id.design_bottom_sheet)
                        .getLayoutParams();
                params.gravity = Gravity.BOTTOM;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.style_detail_floating_bottom_sheet_layout, container, false);
        final LinearLayout edit_button = (LinearLayout) view.findViewById(R.id.btn_edit);
        final LinearLayout delete_button = (LinearLayout) view.findViewById(R.id.btn_delete);

        edit_button.setOnClickListener( v -> {
            Intent intent = new Intent(mContext, StyleWriteMain.class);
            intent.putExtra("is_edit",true);
            intent.putExtra("style_id",style_id);
            // The activity is started from the inflated view's context. The slide-in transition is
            // applied only when the host is a RedirectActivity.
            view.getContext().startActivity(intent);

            if(mContext instanceof RedirectActivity)
                ((RedirectActivity) mContext).overridePendingTransition(R.anim.common_slide_in_y,R.anim.common_fade_out_none);

            dismiss();
        });

        delete_button.setOnClickListener(v -> {
            final Runnable yes = new Runnable() {
                @Override
                public void run() {
                    callDelete();
                }
            };
            // callDelete runs only if the user confirms with the delete button.
            PMDialog.showAlert_P(mContext, "해당 게시물을 삭제하시겠습니까?", "취소", "삭제", yes);
        });

        // The back key closes the sheet and is consumed; other keys fall through to default
        // handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    dismiss();
                    return true;
                } else return false;
            }
        });

        return view;
    }

    /**
     * Sends the delete for style_id with the stored user's credentials. Network failures and
     * unsuccessful responses are ignored, leaving the sheet open.
     */
    final void callDelete() {
        final UserInfo userInfo = UserInfo.get(mContext);

        final Call<CommonResult> call = RestClient.getClient().deleteStyle(
                style_id,
                userInfo.provider,
                userInfo.userId,
                userInfo.accessToken
        );

        APIHelper.enqueueWithRetry(call, 3, new Callback<CommonResult>() {
            @Override
            public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                if (response.isSuccessful()) {
                    final CommonResult result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        // dismissAllowingStateLoss is used because the response can arrive after
                        // the host has saved its state, when a plain dismiss would throw.
                        dismissAllowingStateLoss();
                        if(mContext instanceof RedirectActivity) ((RedirectActivity) mContext).finish();

                        // The host is finished before a new RedirectActivity opens on the
                        // style_mypage screen, so back does not return to the deleted style's
                        // page.
                        Intent intent = new Intent(mContext, RedirectActivity.class);
                        intent.putExtra("type", "style_mypage");
                        intent.putExtra("is_new", false);
                        startActivity(intent);
                        BookMarkToast.common_toast(mContext, "게시글이 삭제되었습니다.", Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResult> call, Throwable t) {
            }
        });
    }
}
