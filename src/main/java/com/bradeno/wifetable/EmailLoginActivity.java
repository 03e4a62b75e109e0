/*
 * Signs a user in with email and password. onCreate builds the views and the loading dialog, and
 * the button's click handler checks that both fields are filled before calling click_login.
 * click_login shows the dialog and sends the trimmed credentials with Api.device_token. On success
 * it passes the result and id to MainActivity's emailLoginHandler and then opens MainActivity. The
 * success, rejection, HTTP-error and network-failure branches each close the dialog through
 * LOADING_END, and onDestroy dismisses it.
 */
package com.bradeno.wifetable;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.main.MainModel;
import com.bradeno.wifetable.models.LoginSNSResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.ui.SquareToast;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailLoginActivity extends FragmentActivity {

    private MainModel mainModel;

    EditText et_id;
    EditText et_pw;
    LinearLayout btn_click_email_login;

    /**
     * Input method service, fetched in onCreate and used after a successful login to hide the
     * keyboard tied to the button's window.
     */
    InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mainModel = new MainModel();

        et_id = (EditText) findViewById(R.id.et_id);
        et_pw = (EditText) findViewById(R.id.et_pw);


        btn_click_email_login = (LinearLayout) findViewById(R.id.btn_click_email_login);
        btn_click_email_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These checks use the raw field text and trimming happens only in click_login, so
                // the guards reject only fields with no characters at all.
                String id = String.valueOf(et_id.getText());
                String pw = String.valueOf(et_pw.getText().toString());

                // Email is checked before password, so only one toast appears when both fields are
                // empty.
                if (id.isEmpty()) {
                    SquareToast.show(getApplicationContext(), "이메일을 입력해 주세요", Toast.LENGTH_SHORT);
                } else if (pw.isEmpty()) {
                    SquareToast.show(getApplicationContext(), "비밀번호를 입력해 주세요", Toast.LENGTH_SHORT);
                } else {
                    click_login();
                }
            }
        });

        // Builds the dialog here so that LOADING_START and LOADING_END, which do nothing while it
        // is null, have a dialog by the time the button can be clicked.
        LOADING_INIT();


    }

    private void click_login() {
        LOADING_START();

        String id = String.valueOf(et_id.getText()).trim();
        String pw = String.valueOf(et_pw.getText().toString()).trim();

        Call<LoginSNSResult> call = RestClient.getClient().loginEMail(id, pw, Api.device_token);


        APIHelper.enqueueWithRetry(call, 3, new Callback<LoginSNSResult>() {
            @Override
            public void onResponse(@NonNull Call<LoginSNSResult> call, @NonNull Response<LoginSNSResult> response) {
                // There are three outcomes: a 2xx body with success true logs in, a 2xx body with
                // success false shows the wrong-credentials toast, and a non-2xx status goes to
                // Api.showErrorWithCode with the status code and request URL.
                if (response.isSuccessful()) {

                    LoginSNSResult loginSNSResult = response.body();
                    if (loginSNSResult != null) {
                        if (loginSNSResult.success) {
                            APIHelper.SUCCESS(call);
                            // Hands the parsed result and the trimmed email to the handler held by
                            // MainActivity's current instance before this screen launches
                            // MainActivity.
                            MainActivity.getActivity().emailLoginHandler.run(loginSNSResult,id);

                            imm.hideSoftInputFromWindow(btn_click_email_login.getWindowToken(), 0);
                            LOADING_END();
                            Intent intent = new Intent(EmailLoginActivity.this, MainActivity.class);
                            startActivity(intent);
                        } else {
                            APIHelper.FAIL(call);
                            SquareToast.show(getApplicationContext(), "아이디 또는 비밀번호가 잘못되었습니다", Toast.LENGTH_SHORT);
                            LOADING_END();
                        }
                    }
                } else {
                    APIHelper.FAIL(call);
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                    LOADING_END();
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginSNSResult> call, @NonNull Throwable t) {
                // Network or conversion failure: marks the call failed and closes the dialog
                // without showing a toast.
                APIHelper.FAIL(call);
                LOADING_END();
            }
        });


    }

    /**
     * Loading dialog: a translucent, title-less window that touches outside do not close. It is
     * created once by LOADING_INIT and shared by the start, end and dismiss helpers.
     */
    private Dialog animation_loading;

    private void LOADING_INIT() {

        if (animation_loading == null) {
            animation_loading = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            animation_loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            animation_loading.setContentView(R.layout.loading_dialog);
            animation_loading.setCanceledOnTouchOutside(false);

            // Starts the shake animation on loading_top each time the dialog is shown, and the
            // dismiss listener clears it, so every show restarts the animation.
            animation_loading.setOnShowListener(dialog -> {

                Animation animation = AnimationUtils.loadAnimation(EmailLoginActivity.this, R.anim.shake);
                if (animation != null && animation_loading != null) {

                    View view = animation_loading.findViewById(R.id.loading_top);
                    view.setAnimation(animation);
                }
            });
            animation_loading.setOnDismissListener(dialog -> {

                if (animation_loading != null) {
                    View view = animation_loading.findViewById(R.id.loading_top);
                    if (view != null) {
                        if (view.getAnimation() != null) {
                            view.clearAnimation();
                        }
                    }
                }
            });
        }
    }

    public void LOADING_START() {

        if (animation_loading != null) animation_loading.show();
    }

    public void LOADING_END() {

        // cancel() also dismisses the dialog, which runs the dismiss listener and stops the
        // animation; the isShowing check makes repeated calls do nothing.
        if (animation_loading != null && animation_loading.isShowing()) animation_loading.cancel();
    }

    // 다이얼로그 닫기
    public void dismissDialogs() {

        if (animation_loading != null) animation_loading.dismiss();
    }

    @Override
    protected void onDestroy() {

        // Dismissed before super.onDestroy so the dialog window does not stay attached to a
        // destroyed activity.
        dismissDialogs();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_right);
    }

    /**
     * Scans the cache directory for file names containing "splash" and decodes the first match in
     * listFiles order, returning null when none match. listFiles gives no defined order, so with
     * several matches the chosen file is arbitrary.
     */
    private Bitmap getBitmapFromCacheDir() {

        ArrayList<String> fileList = new ArrayList<>();
        File directory = new File(getCacheDir().toString());
        File[] files = directory.listFiles();

        for (File file : files) {

            Log.d("MyTag", file.getName());

            if (file.getName().contains("splash")) {

                fileList.add(file.getName());
            }
        }

        Log.e("MyTag", "blackJins size : " + fileList.size());

        if (fileList.size() > 0) {

            return BitmapFactory.decodeFile(getCacheDir() + "/" + fileList.get(0));

        } else {

            return null;
        }
    }
}
