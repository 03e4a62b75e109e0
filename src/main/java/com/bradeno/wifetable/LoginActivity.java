/*
 * Login screen offering Kakao, Naver, Facebook and email sign-in. Each social button marks the
 * chosen provider and firstLogin on the running MainActivity and starts that provider's flow, and
 * MainActivity's handlers take the results. A toggle slides the default section up to reveal the
 * other login options, then slides it back down, and it enables and disables buttons so only the
 * options on screen respond. Activity results go first to the Kakao session and otherwise to
 * MainActivity's callbackManager. A static context field gives other classes this activity while
 * it is alive.
 */
package com.bradeno.wifetable;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bradeno.wifetable.util.FAUtil;
import com.facebook.login.LoginManager;
import com.kakao.auth.Session;
import com.kakao.usermgmt.LoginButton;
import com.nhn.android.naverlogin.OAuthLogin;

import java.io.File;
import java.util.ArrayList;

public class LoginActivity extends FragmentActivity{

    private static final String TAG = "LoginActivity";

    /**
     * True while the other-login panel is shown; it drives the toggle and the delayed hiding of
     * the visible email link.
     */
    boolean isOpen = false;
    /**
     * Set from the FirstTimeLaunch intent extra; when true, closing asks MainActivity to open the
     * tutorial.
     */
    boolean isFirstTime = false;
    public static final String firstTimeKey = "FirstTimeLaunch";
    /**
     * Points at the live instance from onCreate until that same instance is destroyed.
     */
    private static Context mContext;

    /**
     * View-click form of close(), with the same behaviour: flags the tutorial on first launch,
     * then finishes with a slide-out transition.
     */
    public void close(View v){
        if(isFirstTime){
            MainActivity.getActivity().needsOpenTutorial = true;
        }
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    public void close(){
        if(isFirstTime){
            MainActivity.getActivity().needsOpenTutorial = true;
        }
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    public static Context getContext(){
        return mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        mContext = this;

        /** 처음 앱 실행하는지 알 수 있는 값 **/
        isFirstTime = getIntent().getBooleanExtra(firstTimeKey, false);
        /** 처음 앱 실행하는지 알 수 있는 값 **/

        final LinearLayout layout = (LinearLayout) findViewById(R.id.loginKakao);
        // The visible layout forwards its click to this Kakao LoginButton, so the Kakao SDK runs
        // its own login while the screen uses a custom look.
        final LoginButton login_Kakao_real = (LoginButton) findViewById(R.id.loginKakao_real);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_Kakao_real.performClick();
                MainActivity mainActivity = (MainActivity)MainActivity.getContext();
                if(mainActivity != null){
                    mainActivity.mProvider = "kakao";
                    mainActivity.firstLogin = true;
                }
            }
        });
        // Naver login starts only when a MainActivity is running, because its OAuth result handler
        // lives there.
        LinearLayout login_Naver = (LinearLayout) findViewById(R.id.loginNaver);
        login_Naver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = MainActivity.getActivity();
                if(mainActivity != null){
                    mainActivity.firstLogin = true;
                    mainActivity.mProvider = "naver";
                    OAuthLogin mOAuthLoginInstance = OAuthLogin.getInstance();
                    mOAuthLoginInstance.startOauthLoginActivity(LoginActivity.this, mainActivity.mOAuthLoginHandler);
                }
            }
        });

        LinearLayout login_facebook = (LinearLayout) findViewById(R.id.loginFacebook);
        // Facebook starts disabled and is enabled only while the other-login panel is open.
        login_facebook.setEnabled(false);
        login_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = MainActivity.getActivity();
                if(mainActivity != null){
                    mainActivity.firstLogin = true;
                    mainActivity.mProvider = "facebook";
                    LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, mainActivity.permissionNeeds);
                }
            }
        });

        final TextView visible_email_login = (TextView) findViewById(R.id.visible_email_login);
        visible_email_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, EmailLoginActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        });


        final TextView invisible_email_login = (TextView) findViewById(R.id.invisible_email_login);
        invisible_email_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, EmailLoginActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        });

        // The default section is measured up front so the text area above it can take exactly the
        // rest of the screen height.
        final LinearLayout ll_default_login_section = (LinearLayout) findViewById(R.id.ll_default_login_section);
        ll_default_login_section.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int measuredHeightGoogleNaver = (int)(float)ll_default_login_section.getMeasuredHeight();

        LinearLayout ll_logoin_txt = (LinearLayout) findViewById(R.id.ll_logoin_txt);
        int h = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) ll_logoin_txt.getLayoutParams();
        // For example a 1920 px screen and a 400 px default section give the text area a height of
        // 1520 px.
        p.height = h - measuredHeightGoogleNaver;
        ll_logoin_txt.setLayoutParams(p);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Consuming every touch stops the user from scrolling; the layout moves only through the
        // translation animations below.
        scrollView.setOnTouchListener(new View.OnTouchListener() { // 스크롤뷰 터치 이벤트를 모두 소비
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        final ImageView icon_down = (ImageView) findViewById(R.id.icon_down);
        final LinearLayout ll_other_login = (LinearLayout) findViewById(R.id.ll_other_login);
        final LinearLayout click_other_login = (LinearLayout) findViewById(R.id.click_other_login);
        click_other_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isOpen){ // 화면이 닫혀 있는 상태
                    isOpen = true;

                    // The panel is measured and 70% of its height is used as the shift, so a 500
                    // px panel moves the default section up 350 px and the text up 175 px.
                    ll_other_login.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    float measuredHeight = ll_other_login.getMeasuredHeight();
                    measuredHeight = (float)(measuredHeight * 0.7);

                    ll_logoin_txt.animate().setDuration(400).translationY((-measuredHeight)/2).start();
                    ll_default_login_section.animate().setDuration(400).translationY(-measuredHeight).start();
                    ll_other_login.animate().setDuration(400).alpha(1f).start();

                    /** visible_email_login 에만 */
                    visible_email_login.animate().setDuration(400).alpha(0f).start();
                    // Once the 400 ms fade ends the link is hidden, but only if the panel is still
                    // open, so closing it quickly does not leave the link invisible.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isOpen) {
                                visible_email_login.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 400);
                    /* 버튼 활성화 제어 */
                    visible_email_login.setEnabled(false);
                    login_Naver.setEnabled(true);
                    login_facebook.setEnabled(true);
                    invisible_email_login.setEnabled(true);

                    icon_down.animate().setDuration(300).rotation(180).withLayer();
                }else{ // 화면이 열려 있는 상태
                    // Closing moves everything back to translation 0, fades the panel out and
                    // turns the visible email link back on.
                    isOpen = false;

                    ll_logoin_txt.animate().setDuration(400).translationY(0).start();
                    ll_default_login_section.animate().setDuration(400).translationY(0).start();
                    ll_other_login.animate().setDuration(400).alpha(0f).translationY(0).start();

                    /** visible_email_login 에만 */
                    visible_email_login.animate().setDuration(400).alpha(1f).start();
                    visible_email_login.setVisibility(View.VISIBLE);
                    /* 버튼 활성화 제어 */
                    visible_email_login.setEnabled(true);
                    login_facebook.setEnabled(false);
                    invisible_email_login.setEnabled(false);

                    icon_down.animate().setDuration(300).rotation(0).withLayer();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Only clears the static context if it still refers to this instance, so a newer
        // LoginActivity is not cleared.
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs a screen-view analytics event each time the screen becomes visible.
        FAUtil.getInstance().sendFA_screen_view("소설 로그인 3종");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The Kakao session gets the first chance at the result; if it handles it, firstLogin is
        // marked and the result goes no further.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            MainActivity mainActivity = MainActivity.getActivity();
            if(mainActivity != null){
                mainActivity.firstLogin = true;
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);

        MainActivity mainActivity = MainActivity.getActivity();
        if(mainActivity != null){
            // Any other result is passed to MainActivity's callbackManager, which needs a running
            // MainActivity.
            mainActivity.callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Returns the first cache-directory file whose name contains "splash", decoded as a Bitmap, or
     * null when there is no such file.
     */
    private Bitmap getBitmapFromCacheDir(){

        String filePath = getCacheDir()+"/";

        ArrayList<String> arrayList = new ArrayList();

        File file_download = new File(getCacheDir().toString());

        for(File f : file_download.listFiles()){
            Log.d("MyTag",f.getName());
            if(f.getName().contains("splash")){
                arrayList.add(f.getName());
            }
        }
        Log.e("MyTag", "blackJins size : " + arrayList.size());
        if(arrayList.size() > 0){
            filePath = filePath + arrayList.get(0);
        }else{
            return null;
        }

        return BitmapFactory.decodeFile(filePath);

    }
}
