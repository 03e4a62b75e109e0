package com.bradeno.wifetable.kakao;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.bradeno.wifetable.LoginActivity;
import com.bradeno.wifetable.R;

/**
 * Base of activities that sign in through the SNS SDKs.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * Opens the login screen again, e.g. when the SNS session has closed.
     */
    protected void redirectLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
    }
}
