/*
 * Shows the splash in two timed steps on one Handler. After 300 ms it inflates the splash layout,
 * fades it in, and loads the URL stored under "splash_image" in the "pref" preferences. That step
 * then schedules a second step 1200 ms later, which opens MainActivity if is_onboard_open is true
 * and OnboardingActivity otherwise, then finishes with a fade. onDestroy clears every pending
 * callback, so neither step runs after the activity is gone.
 */
package com.bradeno.wifetable;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bradeno.wifetable.ui.WebImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

    /**
     * This delay counts from the moment the logo is shown, so navigation happens about 1500 ms
     * after onCreate.
     */
    private int SPLASH_DISPLAY_TIME = 1200; //splash 화면의 대기 시간
    private int LOGO_DISPLAY_TIME = 300;
    private Handler hdLogoImg;

    private SharedPreferences sp;
    private String KEY_IS_FIRST_OPEN = "is_first_open";
    private String KEY_IS_ONBOARD_OEPN = "is_onboard_open";

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        sp = getSharedPreferences("pref",MODE_PRIVATE);

        hdLogoImg = new Handler();

        hdLogoImg.postDelayed(new splashhandler_logo(), LOGO_DISPLAY_TIME); // LOGO_DISPLAY_TIME 후에 로고 handler 실행
    }

    @Override
    protected void onDestroy() {
        // A null token removes every callback and message queued on this handler.
        hdLogoImg.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Decodes the first cache-directory file whose name contains "splash" and returns null when
     * there is none; listFiles gives no guaranteed order, so with several matches the chosen file
     * may vary.
     */
    private Bitmap getBitmapFromCacheDir(){

        List<String> list = new ArrayList<>();
        File[] files = new File(getCacheDir().toString()).listFiles();

        for (File file : files) {
            Log.d("MyTag",file.getName());
            if(file.getName().contains("splash"))
                list.add(file.getName());
        }

        Log.e("MyTag","blackRobin size : " + list.size());

        if(list.size() > 0) {
            String path = getCacheDir() + "/" + list.get(0);
            Bitmap bit = BitmapFactory.decodeFile(path);
            return bit;
        }else{
            return null;
        }
    }

    //일정 시간이 지나면 로고 이미지를 fade in시켜 나타나게 함
    private class splashhandler_logo implements Runnable{
        public void run() {

            String splash = sp.getString("splash_image","");

            View view = getLayoutInflater().inflate(R.layout.activity_splash, null,false);

            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            view.startAnimation(anim);

            WebImageView webImageView = (WebImageView) view.findViewById(R.id.imageView1);
            DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
            // A width/height ratio matches the screen shape; for example, 1080 by 1920 gives
            // 0.5625.
            webImageView.setAspectRatio((float)displayMetrics.widthPixels/(float)displayMetrics.heightPixels);
            webImageView.loadImage(splash);

            setContentView(view);

            // The second step is queued only from inside the first, so the two delays add up.
            hdLogoImg.postDelayed(new splashhandler(), SPLASH_DISPLAY_TIME);
        }
    }

    private class splashhandler implements Runnable{
        public void run() {
            // The flag defaults to false, so onboarding is shown until something stores true under
            // this key.
            if(sp.getBoolean(KEY_IS_ONBOARD_OEPN,false)) {
                Intent intent = new Intent(getApplication(), MainActivity.class);
                startActivity(intent);
            } else{
                Intent intent = new Intent(getApplicationContext(), OnboardingActivity.class);
                startActivity(intent);
            }
            SplashActivity.this.finish();
            // This is called right after startActivity and finish, so the fade replaces the
            // default transition.
            overridePendingTransition(R.anim.activityfadein,R.anim.splashfadeout);
        }
    }
}
