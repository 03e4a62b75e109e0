/*
 * Binds a notification preferences page with five toggles, restoring each from SharedPreferences
 * and pushing each change to the server. bind reads the stored values, sets checked state and
 * background, and only then attaches listeners, so restoring the initial state fires no requests.
 * The general push toggle goes through the Api client, while the marketing, comment, point and
 * review toggles send a Retrofit call through APIHelper with retry. These four write their
 * preference at once and write the opposite value back if the request fails. Changing the
 * marketing toggle also shows a dated consent dialog.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.EnablePushV4Result;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlarmSettingPage extends BaseControl {

    /**
     * One toggle per notification kind; the preference key each one reads and writes is fixed in
     * bind.
     */
    ToggleButton toggle_push;
    ToggleButton toggle_marketing;
    ToggleButton toggle_point;
    ToggleButton toggle_review;
    ToggleButton toggle_recipe_comment;

    /**
     * Assigned in bind and shared by every listener and callback below; each write ends with
     * apply, so it is stored asynchronously without blocking the UI thread.
     */
    SharedPreferences _sp;
    SharedPreferences.Editor editor;

    public AlarmSettingPage(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData contentElementData, View layoutView) {
        super(context, fragment, listener, contentElementData, layoutView);
    }

    @Override
    void bind() {
        super.bind();

        // Read once per bind and captured by the four Retrofit listeners, whereas Api.device_token
        // is read again at each toggle.
        String uuid  = Api.getUUID(context);

        toggle_push = itemView.findViewById(R.id.toggle_push);
        toggle_recipe_comment = itemView.findViewById(R.id.toggle_recipe_comment);
        toggle_marketing = itemView.findViewById(R.id.toggle_marketing);
        toggle_point = itemView.findViewById(R.id.toggle_point);
        toggle_review = itemView.findViewById(R.id.toggle_review);

        // All five keys live in the private preference file whose name comes from a string
        // resource.
        _sp = context.getSharedPreferences(StringResManager.instance().getString(R.string.preferences_key), Context.MODE_PRIVATE);
        editor = _sp.edit();

        // Every key defaults to true, so with no stored value each toggle starts on. The key
        // spelled push_reicpe_kguide is the same one the push listener writes, so both places must
        // keep that exact spelling.
        if(_sp.getBoolean("push_reicpe_kguide", true)) {
            toggle_push.setChecked(true);
            toggle_push.setBackgroundResource(R.drawable.switch_on);
        }
        else {
            toggle_push.setChecked(false);
            toggle_push.setBackgroundResource(R.drawable.switch_off);
        }

        if(_sp.getBoolean("push_marketing", true)) {
            toggle_marketing.setChecked(true);
            toggle_marketing.setBackgroundResource(R.drawable.switch_on);
        }
        else {
            toggle_marketing.setChecked(false);
            toggle_marketing.setBackgroundResource(R.drawable.switch_off);
        }

        if(_sp.getBoolean("push_comment", true)) {
            toggle_recipe_comment.setChecked(true);
            toggle_recipe_comment.setBackgroundResource(R.drawable.switch_on);
        }
        else {
            toggle_recipe_comment.setChecked(false);
            toggle_recipe_comment.setBackgroundResource(R.drawable.switch_off);
        }

        if(_sp.getBoolean("push_point", true)) {
            toggle_point.setChecked(true);
            toggle_point.setBackgroundResource(R.drawable.switch_on);
        }
        else {
            toggle_point.setChecked(false);
            toggle_point.setBackgroundResource(R.drawable.switch_off);
        }

        if(_sp.getBoolean("push_review", true)) {
            toggle_review.setChecked(true);
            toggle_review.setBackgroundResource(R.drawable.switch_on);
        }
        else {
            toggle_review.setChecked(false);
            toggle_review.setBackgroundResource(R.drawable.switch_off);
        }

        toggle_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This toggle goes through the Api client. Its preference is written only when the
                // callback reports success. The other four toggles write their preference
                // immediately.
                Api.get(MainActivity.getActivity()).toogleEnablePush(context, isChecked, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);
                        // A value is stored only for a non-null reply whose success field is true.
                        // Otherwise nothing is written and the switch is not moved back, so the
                        // switch and the stored value can disagree until the next bind reads the
                        // stored value.
                        if (object != null && object.optBoolean("success")) {
                            editor.putBoolean("push_reicpe_kguide", isChecked);
                            editor.apply();
                        }
                    }
                });

                // The background follows the switch at once, independent of the request's outcome.
                if(isChecked) {
                    toggle_push.setBackgroundResource(R.drawable.switch_on);
                }
                else {
                    toggle_push.setBackgroundResource(R.drawable.switch_off);
                }
            }
        });

        toggle_marketing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The dialog is shown only while RedirectActivity's instance exists and is not
                // finishing, though showAlertAd itself uses this control's context.
                if(RedirectActivity.getActivity() != null) {
                    if(!RedirectActivity.getActivity().isFinishing()) {
                        if (isChecked) {
                            showAlertAd(true);
                        } else {
                            showAlertAd(false);
                        }
                    }
                }

                Call<EnablePushV4Result> call = RestClient.getClient().getPushEnableV4_marketing(uuid, Api.device_token, isChecked);

                // Passes 3 to APIHelper as the retry count. The server's reply is only logged. The
                // preference written below follows the switch; a failed request puts it back.
                APIHelper.enqueueWithRetry(call, 3, new Callback<EnablePushV4Result>() {
                    @Override
                    public void onResponse(Call<EnablePushV4Result> call, Response<EnablePushV4Result> response) {
                        if(response.isSuccessful()) {

                            EnablePushV4Result result = response.body();
                            if(result != null) {
                                if(result.success) {
                                    // The server reports agreement as a non-null
                                    // agreed_marketing_push_at; the log compares that with the
                                    // client's choice but changes no state.
                                    if(result.data.agreed_marketing_push_at != null) {
                                        Log.d("devlog_mareting", "client : " + isChecked + " // server : true");
                                    } else {
                                        Log.d("devlog_mareting", "client : " + isChecked + " // server : false");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<EnablePushV4Result> call, Throwable t) {
                        Log.d("devlog_mareting", "client : " + isChecked + " // server update failed", t);
                        // Writes the opposite value back only if the stored value still equals
                        // this request's choice. Example: the user turns marketing off, so false
                        // is stored, and the request fails: false equals isChecked, so true is
                        // written back. If the user had already turned it on again, true is
                        // stored, the comparison fails and the newer choice is kept.
                        if(_sp.getBoolean("push_marketing", true) == isChecked) {
                            editor.putBoolean("push_marketing", !isChecked);
                            editor.apply();
                        }
                    }
                });

                if(isChecked) {
                    toggle_marketing.setBackgroundResource(R.drawable.switch_on);
                }
                else {
                    toggle_marketing.setBackgroundResource(R.drawable.switch_off);
                }

                // This is the value the failure handler compares against, so a later failure can
                // only undo a preference that still matches this request.
                editor.putBoolean("push_marketing", isChecked);
                editor.apply();
            }
        });

        toggle_recipe_comment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Same flow as marketing, against the comment endpoint and the push_comment key,
                // with no dialog and no failure log.
                Call<EnablePushV4Result> call = RestClient.getClient().getPushEnableV4_comment(uuid, Api.device_token, isChecked);

                APIHelper.enqueueWithRetry(call, 3, new Callback<EnablePushV4Result>() {
                    @Override
                    public void onResponse(Call<EnablePushV4Result> call, Response<EnablePushV4Result> response) {
                        if(response.isSuccessful()) {

                            EnablePushV4Result result = response.body();
                            if(result != null) {
                                if(result.success) {

                                    // agreed_recipe_comment_push_at being non-null is the server's
                                    // sign that comment pushes are on; it is only logged.
                                    if(result.data.agreed_recipe_comment_push_at != null) {
                                        Log.d("devlog_comment", "client : " + isChecked + " // server : true");
                                    } else {
                                        Log.d("devlog_comment", "client : " + isChecked + " // server : false");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<EnablePushV4Result> call, Throwable t) {
                        // Same guarded undo as marketing: the stored value is flipped only if no
                        // newer toggle has changed it since this request was sent.
                        if(_sp.getBoolean("push_comment", true) == isChecked) {
                            editor.putBoolean("push_comment", !isChecked);
                            editor.apply();
                        }
                    }
                });

                if(isChecked) {
                    toggle_recipe_comment.setBackgroundResource(R.drawable.switch_on);
                }
                else {
                    toggle_recipe_comment.setBackgroundResource(R.drawable.switch_off);
                }

                // Stored immediately, before the request's outcome is known; onFailure may later
                // write the opposite value back.
                editor.putBoolean("push_comment", isChecked);
                editor.apply();
            }
        });

        toggle_point.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Same flow for point notifications, using the push_point key and the point
                // endpoint.
                Call<EnablePushV4Result> call = RestClient.getClient().getPushEnableV4_point(uuid, Api.device_token, isChecked);

                APIHelper.enqueueWithRetry(call, 3, new Callback<EnablePushV4Result>() {
                    @Override
                    public void onResponse(Call<EnablePushV4Result> call, Response<EnablePushV4Result> response) {
                        if(response.isSuccessful()) {

                            EnablePushV4Result result = response.body();
                            if(result != null) {
                                if(result.success) {

                                    // agreed_point_info_push_at being non-null means the server
                                    // has point pushes on; the result is only logged.
                                    if(result.data.agreed_point_info_push_at != null) {
                                        Log.d("devlog_point", "client : " + isChecked + " // server : true");
                                    } else {
                                        Log.d("devlog_point", "client : " + isChecked + " // server : false");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<EnablePushV4Result> call, Throwable t) {
                        // Flips push_point back only if it still holds this request's choice.
                        if(_sp.getBoolean("push_point", true) == isChecked) {
                            editor.putBoolean("push_point", !isChecked);
                            editor.apply();
                        }
                    }
                });

                if(isChecked) {
                    toggle_point.setBackgroundResource(R.drawable.switch_on);
                }
                else {
                    toggle_point.setBackgroundResource(R.drawable.switch_off);
                }

                // Stored immediately, before the request's outcome is known; onFailure may later
                // write the opposite value back.
                editor.putBoolean("push_point", isChecked);
                editor.apply();
            }
        });

        toggle_review.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Same flow for review notifications, using the push_review key and the review
                // endpoint.
                Call<EnablePushV4Result> call = RestClient.getClient().getPushEnableV4_review(uuid, Api.device_token, isChecked);

                APIHelper.enqueueWithRetry(call, 3, new Callback<EnablePushV4Result>() {
                    @Override
                    public void onResponse(Call<EnablePushV4Result> call, Response<EnablePushV4Result> response) {
                        if(response.isSuccessful()) {

                            EnablePushV4Result result = response.body();
                            if(result != null) {
                                if(result.success) {

                                    // agreed_review_info_push_at being non-null means the server
                                    // has review pushes on; the result is only logged.
                                    if(result.data.agreed_review_info_push_at != null) {
                                        Log.d("devlog_review", "client : " + isChecked + " // server : true");
                                    } else {
                                        Log.d("devlog_review", "client : " + isChecked + " // server : false");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<EnablePushV4Result> call, Throwable t) {
                        // Flips push_review back only if it still holds this request's choice.
                        if(_sp.getBoolean("push_review", true) == isChecked) {
                            editor.putBoolean("push_review", !isChecked);
                            editor.apply();
                        }
                    }
                });

                if(isChecked) {
                    toggle_review.setBackgroundResource(R.drawable.switch_on);
                }
                else {
                    toggle_review.setBackgroundResource(R.drawable.switch_off);
                }

                // Stored immediately, before the request's outcome is known; onFailure may later
                // write the opposite value back.
                editor.putBoolean("push_review", isChecked);
                editor.apply();
            }
        });

    }

    /**
     * Builds the message from today's date followed by fixed text that differs between granting
     * (true) and withdrawing (false) marketing consent. The Runnable passed for the confirm button
     * does nothing.
     */
    private void showAlertAd(boolean isChecked) {

        String cur_date = currentDate();

        String msg = "";

        if(isChecked) {
            msg = cur_date + "앱 푸쉬알림" + "\n마케팅 정보 수신 동의가 완료 되었습니다.";
        }else {
            msg = cur_date + "앱 푸쉬알림" + "\n마케팅 정보 수신 동의가 철회 되었습니다.";
        }

        PMDialog.showAlert_P_single(context, msg, "확인", new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private String currentDate() {
        // A new formatter is built on each call using the default time zone, with the month and
        // day padded to two digits.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy년 MM월 dd일");
        Date currentTime = new Date();
        return formatter.format(currentTime);
    }
}
