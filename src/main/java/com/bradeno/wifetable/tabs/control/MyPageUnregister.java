/*
 * Drives an account-deletion screen. The user must tick an agreement box before the confirm button
 * acts, then confirm in a dialog, and the app sends an unregister request with the stored sign-in
 * credentials. The toggle listeners and setUnregisterCheckbox keep is_agree, the checkbox and the
 * confirm button's background in step. After a successful reply, local user and feed data are
 * removed, the screen steps back through the event listener and an analytics event is sent. Cancel
 * and back reset the agreement and step back without any request.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.FeedInfo;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.UnregistResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.util.FAUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyPageUnregister extends BaseControl {
    CheckBox unregister_checkbox;
    /**
     * Agreement state that gates the confirm button; each tap overwrites the checkbox's own
     * checked flag from it.
     */
    boolean is_agree = false;
    /**
     * Kept as a field so setUnregisterCheckbox can reset its background outside bind.
     */
    LinearLayout confirm_unregister;
    public MyPageUnregister(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();
        TextView txt_mypage_title = itemView.findViewById(R.id.title);
        txt_mypage_title.setText("회원탈퇴");

        confirm_unregister = itemView.findViewById(R.id.confirm_unregister);

        unregister_checkbox = itemView.findViewById(R.id.unregister_checkbox);
        // A CheckBox toggles itself on click, and the listener then sets it explicitly from
        // is_agree, so the box, the flag and the confirm background stay matched.
        unregister_checkbox.setOnClickListener(view -> {
            if(is_agree) {
                is_agree = false;
                unregister_checkbox.setChecked(false);
                confirm_unregister.setBackgroundResource(R.drawable.border_rect_round_gray400);
            }
            else {
                is_agree = true;
                unregister_checkbox.setChecked(true);
                confirm_unregister.setBackgroundResource(R.drawable.border_round_primary);
            }
        });

        LinearLayout ll_unregister_checkbox = itemView.findViewById(R.id.ll_unregister_checkbox);
        // Tapping the surrounding row toggles exactly as tapping the box does.
        ll_unregister_checkbox.setOnClickListener(view -> {
            if(is_agree) {
                is_agree = false;
                unregister_checkbox.setChecked(false);
                confirm_unregister.setBackgroundResource(R.drawable.border_rect_round_gray400);
            }
            else {
                is_agree = true;
                unregister_checkbox.setChecked(true);
                confirm_unregister.setBackgroundResource(R.drawable.border_round_primary);
            }
        });


        View cancel_unregister = itemView.findViewById(R.id.cancel_unregister);
        // The agreement is cleared before stepping back, so the screen is unticked if it is shown
        // again.
        cancel_unregister.setOnClickListener(view -> {
            setUnregisterCheckbox();
            eventListener.setPrevItem();
        });

        View btn_back = itemView.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(view -> {
            setUnregisterCheckbox();
            eventListener.setPrevItem();
        });

        confirm_unregister.setOnClickListener(view -> {
            // Without agreement the tap is ignored and no message is shown.
            if(is_agree) {
                PMDialog.showAlert_P(MainActivity.getActivity(), confirm_unregister.getResources().getString(R.string.confirm_alert_unregist), "취소", "확인", () -> {
                    UserInfo userInfo = UserInfo.get(context);
                    String uuid = MainActivity.getActivity().uuid;
                    String app_version = MainActivity.getActivity().app_version;
                    // The request sends the provider, user id, and access and social tokens from
                    // the stored UserInfo, plus the activity's uuid and app version and
                    // Api.app_market.
                    Call<UnregistResult> call = RestClient.getClient().unregist(userInfo.provider,
                            userInfo.userId,
                            userInfo.accessToken,
                            userInfo.snsToken,
                            uuid,
                            app_version,
                            Api.app_market);

                    // APIHelper.enqueueWithRetry is given a count of 3; each outcome path below
                    // reports SUCCESS or FAIL back to APIHelper.
                    APIHelper.enqueueWithRetry(call, 3, new Callback<UnregistResult>() {
                        @Override
                        public void onResponse(Call<UnregistResult> call, Response<UnregistResult> response) {
                            if (response.isSuccessful()) {
                                UnregistResult result = response.body();
                                // Deletion counts as done only when the HTTP call succeeds and the
                                // body reports success; a body without success is marked failed
                                // and nothing is shown to the user.
                                if(result != null && result.success) {
                                    APIHelper.SUCCESS(call);
                                    PMDialog.showAlert_P_single(context, "회원 탈퇴가 완료되었습니다.\n다시 찾아주셨을 때, 더 나은 모습을\n보여줄 수 있도록 노력하겠습니다.", "확인", new Runnable() {
                                        // Local cleanup waits until the user dismisses the
                                        // completion dialog. It then deletes the stored user info,
                                        // resets the agreement, steps the screen back and clears
                                        // the feed, and sends the analytics event last.
                                        @Override
                                        public void run() {
                                            ((MainActivity)context).userInfo().delete();
                                            setUnregisterCheckbox();
                                            eventListener.setPrevItem();
                                            FeedInfo.get(context).removeAll();
                                            FAUtil.getInstance().sendFA_delete_user(userInfo.provider);
                                        }
                                    });
                                }
                                else {
                                    APIHelper.FAIL(call);
                                }
                            } else {
                                APIHelper.FAIL(call);
                                // HTTP errors go to Api.showErrorWithCode with the status code and
                                // the request URL.
                                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                            }
                        }
                        @Override
                        public void onFailure(Call<UnregistResult> call, Throwable t) {
                            APIHelper.FAIL(call);
                            // Transport failures show a network message whose button does nothing
                            // further.
                            PMDialog.showAlert_P_single(context, "회원 탈퇴를 완료하지 못했습니다.\n네트워크 상태를 확인한 후 다시 시도해 주세요.", "확인", () -> {});
                        }
                    });
                });


            }
        });
    }

    /**
     * Returns the agreement to unticked. The flag and the box are reset only once the box has been
     * bound, and the confirm button goes back to the gray background, so a call before bind
     * changes nothing.
     */
    public void setUnregisterCheckbox() {
        if(unregister_checkbox != null)
        {
            is_agree = false;
            unregister_checkbox.setChecked(false);
        }
        if(confirm_unregister != null) confirm_unregister.setBackgroundResource(R.drawable.border_rect_round_gray400);
    }

}
