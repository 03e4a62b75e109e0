package com.bradeno.wifetable;

import android.app.Activity;
import android.widget.Toast;

import com.bradeno.wifetable.ui.SquareToast;

/**
 * Closes the activity on a second back press within two seconds of the first; the first press
 * only shows a hint.
 */
public class BackPressCloseHandler {

    private long backKeyPressedTime = 0;
    private final Activity activity;

    public BackPressCloseHandler(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            SquareToast.show(activity, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
            return;
        }
        activity.finish();
    }
}
