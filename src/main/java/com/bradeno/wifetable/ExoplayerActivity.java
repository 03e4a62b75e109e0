/*
 * Plays a video whose URL and title arrive in the launching intent. onCreate reads the extras,
 * hides the player view and wires the orientation toggle. onStart builds a fresh SimpleExoPlayer,
 * prepares it from buildMediaSource and starts playback, and onStop detaches and releases it. The
 * player's state callbacks switch the progress bar and the player view, so the video appears only
 * once playback is ready.
 */
package com.bradeno.wifetable;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class ExoplayerActivity extends FragmentActivity {

    Uri uri;

    private SimpleExoPlayer player;
    private PlayerView playerView;
    private ProgressBar progressBar;
    private ImageView content_image;

    private ImageView ic_video_full;
    private ImageView ic_video_small;
    private View layout_screen_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exoplayer);

        // Hides the status bar for this activity's window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        progressBar = (ProgressBar) findViewById(R.id.progres);

        String video_url = getIntent().getStringExtra("video_url");
        String title = getIntent().getStringExtra("title");
        String title_image = getIntent().getStringExtra("title_image");

        uri = Uri.parse(video_url);

        playerView = (PlayerView) findViewById(R.id.player_view);
        // Kept hidden until the first STATE_READY callback makes it visible.
        playerView.setVisibility(View.GONE);

        TextView title_text = (TextView) findViewById(R.id.title);
        title_text.setText(title);

        layout_screen_btn = findViewById(R.id.layout_screen_btn);
        ic_video_full = (ImageView) findViewById(R.id.ic_video_full);
        ic_video_small = (ImageView) findViewById(R.id.ic_video_small);

        layout_screen_btn.setOnClickListener(view -> {
            // Only ROTATION_90 counts as landscape here, and it forces portrait and shows
            // ic_video_full. Any other rotation, including ROTATION_270, forces landscape and
            // shows ic_video_small.
            if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
                ic_video_full.setVisibility(View.VISIBLE);
                ic_video_small.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {

                ic_video_full.setVisibility(View.GONE);
                ic_video_small.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new player is created on every start because onStop releases the previous one and
        // clears the field, so playback begins again from the start after each stop.
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector());
        playerView.setPlayer(player);
        MediaSource mediaSource = buildMediaSource(uri);
        player.prepare(mediaSource, true, false);
        player.setPlayWhenReady(true);
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case Player.STATE_ENDED:
                        break;
                    case Player.STATE_IDLE:
                        break;
                    case Player.STATE_READY:
                        progressBar.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // The view is detached before release so it no longer refers to a released player.
        playerView.setPlayer(null);
        player.release();
        player = null;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private MediaSource buildMediaSource(Uri uri) {
        // User-agent string built from the given app name plus the package's version.
        String userAgent = Util.getUserAgent(this, "아내의 식탁");
        MediaSource mSource;

        // A last path segment containing "mp3" or "mp4", such as clip.mp4, gets an HTTP-only data
        // source. Anything else gets DefaultDataSourceFactory, which also reads local file, asset
        // and content URIs.
        if (uri.getLastPathSegment().contains("mp3") || uri.getLastPathSegment().contains("mp4")) {
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
            mSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        } else {
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            mSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        }

        return mSource;
    }


}
