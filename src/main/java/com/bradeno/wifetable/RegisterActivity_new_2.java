package com.bradeno.wifetable;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bradeno.wifetable.data.UserInfo;

/**
 * Shown once a registration has succeeded: welcomes the new member by nick name; "OK" or back
 * closes it.
 */
public class RegisterActivity_new_2 extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new_2);

        ((TextView) findViewById(R.id.register_done_message)).setText(
                UserInfo.get(this).nickName + "님, 회원가입이 완료되었습니다.");
        findViewById(R.id.register_done_ok).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }
}
