// Stand-in for ytpa (com.thefinestartist.ytpa), not served by any registry.
package com.thefinestartist.ytpa;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.thefinestartist.ytpa.enums.Orientation;

/**
 * Plain stand-in for the full-screen YouTube player: it takes the same extras (video_id,
 * orientation, show_audio_ui, handle_error), applies the orientation and shows the video id on a
 * black screen; it plays nothing. Back closes it.
 */
public class YouTubePlayerActivity extends Activity {
    public static final String EXTRA_VIDEO_ID = "video_id", EXTRA_ORIENTATION = "orientation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getSerializableExtra(EXTRA_ORIENTATION) == Orientation.AUTO)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        TextView view = new TextView(this);
        view.setBackgroundColor(Color.BLACK);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setText(getIntent().getStringExtra(EXTRA_VIDEO_ID));
        setContentView(view);
    }
}
