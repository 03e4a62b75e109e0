/*
 * Binds a product row that plays a looping video over its title image, starting muted, with a
 * sound toggle. bind loads the image and sizes the overlay frame from screen width and imageRatio.
 * It then builds a player for element.video_direct and registers this control with the host
 * fragment if that fragment is one of four known types. The player listener swaps the progress
 * bar, image and video view as the playback state changes. The host then drives playback through
 * startExoPlayer, pauseExoPlayer, volume_off and setCloseExoplayer; once setCloseExoplayer has
 * nulled the player, those methods do nothing.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.ProductDetailFragment;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;
import com.bradeno.wifetable.tabs.kguide.KGuideDetailFragment;
import com.bradeno.wifetable.tabs.kguide.KGuideFragment;
import com.bradeno.wifetable.ui.WebImageView;
import com.facebook.FacebookSdk;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Exoplayer 가 있는 상품
 */
public class ProductExoplayer extends BaseControl {
    public ProductExoplayer(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView) {
        super(context, fragment, listener, element, itemView);
    }

    /**
     * Title image. It stays visible until playback reaches READY, and it is shown again if the
     * player drops to IDLE.
     */
    public WebImageView content_image;

    /**
     * Created anew on each bind. It is null after setCloseExoplayer, which the null checks in the
     * host-facing methods rely on.
     */
    public SimpleExoPlayer player;
    public PlayerView playerView;

    /**
     * Only one of the two icons is visible at a time: btn_sound_on while audio is audible,
     * btn_sound_off while muted.
     */
    ImageView btn_sound_on, btn_sound_off;
    View layout_sound_btn;

    @Override
    public void bind() {
        super.bind();
        // Full screen width in pixels, taken from the application context's display metrics rather
        // than the row's own size.
        final int width = FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        content_image = itemView.findViewById(R.id.content_image);
        content_image.setAspectRatio(element.imageRatio);
        content_image.loadImage(element.title_image);

        final ProgressBar progres = (ProgressBar) itemView.findViewById(R.id.progres);
        progres.setVisibility(View.VISIBLE);

        playerView = (PlayerView) itemView.findViewById(R.id.player_view);
        FrameLayout frameLayout = itemView.findViewById(R.id.exo_ad_overlay);
        frameLayout.getLayoutParams().width = width;
        // imageRatio is treated as width over height: a width of 1080 and a ratio of 1.5 give a
        // frame height of 720.
        int frame_height = (int)(width/element.imageRatio);
        frameLayout.getLayoutParams().height = frame_height;
        frameLayout.requestLayout();

        layout_sound_btn = itemView.findViewById(R.id.layout_sound_btn);
        btn_sound_on = itemView.findViewById(R.id.btn_sound_on);
        // Starts in the muted icon state to match the volume of 0 set on the player below.
        btn_sound_on.setVisibility(View.GONE);
        btn_sound_off = itemView.findViewById(R.id.btn_sound_off);
        btn_sound_off.setVisibility(View.VISIBLE);

        // Any nonzero volume counts as sound on. A tap switches between 0 and 30 and swaps the
        // icons to match.
        layout_sound_btn.setOnClickListener(v -> {
            if(player.getAudioComponent().getVolume() == 0){
                player.getAudioComponent().setVolume(30);
                btn_sound_on.setVisibility(View.VISIBLE);
                btn_sound_off.setVisibility(View.GONE);
            } else {
                player.getAudioComponent().setVolume(0);
                btn_sound_on.setVisibility(View.GONE);
                btn_sound_off.setVisibility(View.VISIBLE);
            }
        });

        Uri mediaUri = Uri.parse(element.video_direct);
        player = ExoPlayerFactory.newSimpleInstance(context);
        playerView.setPlayer(player);
        MediaSource mediaSource = buildMediaSource(mediaUri);
        // resetPosition true starts the clip from the beginning. Nothing here sets playWhenReady,
        // so playback starts only when the host calls startExoPlayer.
        player.prepare(mediaSource, true,false);
        // REPEAT_MODE_ALL makes the single clip loop without ever reaching STATE_ENDED.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.getAudioComponent().setVolume(0);
        // The tag lets code that holds only the PlayerView reach its player.
        playerView.setTag(player);

        // Hands this control to the host so the host can pause, resume, mute and release the
        // player. For any other fragment type, no reference is handed over here.
        if(fragment instanceof PurchaseFragment){
            ((PurchaseFragment)fragment).setProductExoplayer(this);
        } else if(fragment instanceof KGuideFragment){
            ((KGuideFragment)fragment).setProductExoplayer(this);
        } else if(fragment instanceof KGuideDetailFragment){
            ((KGuideDetailFragment)fragment).setProductExoplayer(this);
        } else if(fragment instanceof ProductDetailFragment){
            ((ProductDetailFragment)fragment).setProductExoplayer(this);
        }

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    // Buffering shows the spinner again, even after playback has started.
                    case Player.STATE_BUFFERING:
                        progres.setVisibility(View.VISIBLE);
                        Log.d("peavyState", "재생 준비");
                        break;
                    case Player.STATE_ENDED:
                        Log.d("peavyState", "재생 마침");
                        break;
                    // IDLE is treated as failed playback. The title image stays in place and the
                    // player is kept until the host fragment releases it.
                    case Player.STATE_IDLE:
                        progres.setVisibility(View.GONE);
                        content_image.setVisibility(View.VISIBLE);
                        Log.d("peavyState", "재생 실패");
                        break;
                    // The image is set to INVISIBLE rather than GONE so it keeps its layout space
                    // while the video covers it.
                    case Player.STATE_READY:
                        playerView.setVisibility(View.VISIBLE);
                        progres.setVisibility(View.GONE);
                        content_image.setVisibility(View.INVISIBLE);
                        Log.d("peavyState", "재생 준비 완료");
                        break;
                    default:
                        break;
                }
            }
        });

        // Toggles the same 0/30 volume as the sound layout but leaves the icon views unchanged.
        final Button btn = (Button)itemView.findViewById(R.id.btn);
        btn.setOnClickListener(v -> {
            if(player.getAudioComponent().getVolume() == 0){
                player.getAudioComponent().setVolume(30);
            } else {
                player.getAudioComponent().setVolume(0);
            }
        });
    }

    /**
     * Detaches the view before releasing the player. Both fields must be non-null; if playerView
     * is null, the player is neither released nor cleared.
     */
    public void setCloseExoplayer() {
        if(player != null && playerView != null) {
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }

    public void pauseExoPlayer(){
        if(player != null){
            player.setPlayWhenReady(false);
        }
    }

    public void startExoPlayer(){
        if(player != null){
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Mutes through player.setVolume and resets the icons to the muted state.
     */
    public void volume_off(){
        if(player != null){
            player.setVolume(0);
            btn_sound_on.setVisibility(View.GONE);
            btn_sound_off.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the data source from the last path segment. A segment such as "clip.mp4" or anything
     * containing "mp3" uses the HTTP-only factory. Anything else goes through
     * DefaultDataSourceFactory, which also handles local file, asset and content URIs.
     */
    private MediaSource buildMediaSource(Uri uri) {
        String userAgent = Util.getUserAgent(context, "아내의 식탁");
        if (uri.getLastPathSegment().contains("mp3") || uri.getLastPathSegment().contains("mp4")) {
            return new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory(userAgent)).
                createMediaSource(uri);
        }
        else {
            return new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(context, userAgent)).
                createMediaSource(uri);
        }
    }
}
