/*
 * Binds the home feed's video product card from element.homeFeedV4. It fills the description,
 * product name and prices with a computed discount, and sizes a square media area that either
 * loops a muted video or shows the product image. On API 23 and above with a non-empty
 * video_direct, bind creates an ExoPlayer kept in the public player field. Its listener swaps the
 * still image for the video once ready and tears the player down on idle. The control then
 * registers with a HomeFragment host, which can drive playback through pauseExoPlayer,
 * startExoPlayer and setCloseExoplayer. Every tap target opens product detail by product id with
 * source tag homefeed_video.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.kakao.GlobalApplication;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.home.HomeFragment;
import com.bradeno.wifetable.ui.WebImageView;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class HomeVideoProduct extends BaseControl2 {

    private TextView tv_description, tv_product_name, tv_discount_per, tv_price, tv_price_org;

    /**
     * Public so other code can reach the surface; setCloseExoplayer detaches its player before
     * release.
     */
    public PlayerView playerView;

    public HomeVideoProduct(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View stub, CommonAdapter commonAdapter) {
        super(context, fragment, listener, element, stub,commonAdapter);
    }

    @Override
    public void bind()  {
        super.bind();

        tv_description = itemView.findViewById(R.id.tv_description);
        // The description is set only when both the title object and its description exist.
        if(element.homeFeedV4.template_title != null && element.homeFeedV4.template_title.description != null){
            tv_description.setText(element.homeFeedV4.template_title.description);
        }

        tv_product_name = itemView.findViewById(R.id.tv_product_name);
        tv_discount_per = itemView.findViewById(R.id.tv_discount_per);
        tv_price = itemView.findViewById(R.id.tv_price);
        tv_price_org = itemView.findViewById(R.id.tv_price_org);

        // Name, prices and the info-row click are all skipped when there is no product.
        if(element.homeFeedV4.product != null){
            tv_product_name.setText(element.homeFeedV4.product.name);


            double result = 0;
            double price = element.homeFeedV4.product.price;
            double price_org = element.homeFeedV4.product.price_org;

            // The discount is the saving as a share of the original price, rounded to a whole
            // percent. For example, price_org 20000 and price 15000 give 5000 / 20000 = 0.25,
            // times 100 = 25, shown as 25%. Math.round returns a long, which is narrowed to int.
            result = price_org - price;
            result = result / price_org;
            result = result * 100.0;
            int discount_rate = (int) Math.round(result);

            String check_discount_per = discount_rate + "%";
            tv_discount_per.setText(check_discount_per);
            tv_price.setText(Api.makeStringComma2(String.valueOf(element.homeFeedV4.product.price)));
            tv_price_org.setText(Api.makeStringComma3(String.valueOf(element.homeFeedV4.product.price_org)));
            View layout_product_info = itemView.findViewById(R.id.layout_product_info);
            // The product is checked again at tap time, and taps are ignored unless the context is
            // a MainActivity.
            layout_product_info.setOnClickListener(view -> {
                if(element.homeFeedV4.product != null){
                    if(context instanceof MainActivity){
                        MainActivity activity = ((MainActivity) context);
                        activity.goProductDetail(String.valueOf(element.homeFeedV4.product.id), "homefeed_video", false);
                    }

                }
            });
        }



        RelativeLayout Rl_media = (RelativeLayout) itemView.findViewById(R.id.Rl_media);

        WebImageView content_image = (WebImageView) itemView.findViewById(R.id.content_image);
        if(element.homeFeedV4.product != null){
            content_image.loadImage_fitXY(element.homeFeedV4.product.img);
        }

        CardView FL_videoview = (CardView) itemView.findViewById(R.id.FL_videoview);
        // INVISIBLE rather than GONE keeps the video card's space while it stays hidden until the
        // player reports ready.
        FL_videoview.setVisibility(View.INVISIBLE);
        CardView FL_imageview = (CardView) itemView.findViewById(R.id.FL_imageview);

        playerView = (PlayerView) itemView.findViewById(R.id.player_view);

        // square media area: screen width minus 32dp of horizontal margins
        int h16dp = (int) pxFromDp(context, 32f);
        // For example, density 3.0 turns 32dp into 96px, so a 1080px-wide screen gives a
        // 984px-tall area. requestLayout applies the new height.
        int heightPixels = context.getResources().getDisplayMetrics().widthPixels - h16dp;
        Rl_media.getLayoutParams().height = heightPixels;
        Rl_media.requestLayout();



        // There are three outcomes. No product hides the video frame and loads no image. API 23
        // and above plays video_direct when it is non-empty and shows the image when it is empty.
        // Older API levels always show the static product image.
        if (element.homeFeedV4.product == null) {
            FL_videoview.setVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(element.homeFeedV4.product.video_direct.equals("")){
                FL_videoview.setVisibility(View.GONE);
                FL_imageview.setVisibility(View.VISIBLE);
                content_image.setVisibility(View.VISIBLE);
                content_image.loadImage_fitXY(element.homeFeedV4.product.img);
                content_image.setOnClickListener(view -> {
                    if(element.homeFeedV4.product != null){
                        if(context instanceof MainActivity){
                            MainActivity activity = ((MainActivity) context);
                            activity.goProductDetail(String.valueOf(element.homeFeedV4.product.id), "homefeed_video", false);
                        }

                    }
                });
            }else{
                Uri uri;

                // The player is given the URL returned by the application's proxy for
                // video_direct, not video_direct itself.
                String proxyUrl = GlobalApplication.getProxy(context).getProxyUrl(element.homeFeedV4.product.video_direct);

                uri = Uri.parse(proxyUrl);

                // The player is kept in the player field so the pause, start and close methods can
                // reach it later.
                player = ExoPlayerFactory.newSimpleInstance(context);

                playerView.setPlayer(player);
                MediaSource mediaSource = buildMediaSource(uri);
                // Preparing with resetPosition true and resetState false starts at the beginning.
                // Repeat-all loops the clip, volume 0 mutes it, and playWhenReady starts playback
                // as soon as it can.
                player.prepare(mediaSource, true, false);
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
                player.getAudioComponent().setVolume(0);
                player.setPlayWhenReady(true);
                player.addListener(new Player.EventListener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                        switch (playbackState) {
                            // Idle after prepare, for example after a playback error, releases
                            // this player and shows the still image instead.
                            case Player.STATE_IDLE:
                                setCloseExoplayer();
                                FL_videoview.setVisibility(View.GONE);
                                content_image.setVisibility(View.VISIBLE);
                                Log.d("peavyState", "재생 실패");
                                break;
                            case Player.STATE_BUFFERING:
                                Log.d("peavyState", "재생 준비");
                                break;
                            case Player.STATE_READY:
                                // Once ready, the still image is hidden and the video card, which
                                // started INVISIBLE, is shown.
                                content_image.setVisibility(View.INVISIBLE);
                                FL_videoview.setVisibility(View.VISIBLE);
                                Log.d("peavyState", "재생 준비 완료");
                                break;
                            case Player.STATE_ENDED:
                                Log.d("peavyState", "재생 마침");
                                break;
                        }

                    }
                });

                // In the video case the whole media area is the tap target; in the image cases it
                // is content_image.
                Rl_media.setOnClickListener(view -> {
                    if(element.homeFeedV4.product != null){
                        if(context instanceof MainActivity){
                            MainActivity activity = ((MainActivity) context);
                            activity.goProductDetail(String.valueOf(element.homeFeedV4.product.id), "homefeed_video", false);
                        }

                    }
                });
            }
        }else{
            FL_videoview.setVisibility(View.GONE);
            FL_imageview.setVisibility(View.VISIBLE);
            content_image.setVisibility(View.VISIBLE);
            content_image.loadImage_fitXY(element.homeFeedV4.product.img);
            content_image.setOnClickListener(view -> {
                if(element.homeFeedV4.product != null){
                    if(context instanceof MainActivity){
                        MainActivity activity = ((MainActivity) context);
                        activity.goProductDetail(String.valueOf(element.homeFeedV4.product.id), "homefeed_video", false);
                    }

                }
            });
        }
        // Registration happens at the end of every bind, after any player has been created, so the
        // fragment holds this control with its current player.
        if(fragment instanceof HomeFragment){
            ((HomeFragment) fragment).setHomeVideoProduct(this);
        }

    }

    public SimpleExoPlayer player;
    /**
     * Releases only when both player and playerView exist. It detaches the view, releases the
     * player, then nulls the field so pauseExoPlayer and startExoPlayer do nothing. The idle-state
     * listener also calls it.
     */
    public void setCloseExoplayer(){
        if(player != null) {
            if (playerView != null) {
                playerView.setPlayer(null);
                player.release();
                player = null;
            }
        }
    }

    /**
     * Pausing only clears playWhenReady, so startExoPlayer resumes the same player. Both methods
     * do nothing when no player exists.
     */
    public void pauseExoPlayer(){
        if(player != null) {
            player.setPlayWhenReady(false);
        }
    }
    public void startExoPlayer(){
        if(player != null) {
            player.setPlayWhenReady(true);
        }
    }


    /**
     * Builds a progressive media source over DefaultDataSourceFactory. ExoPlayer's
     * Util.getUserAgent combines the fixed app label passed here with device and library details.
     */
    private MediaSource buildMediaSource(Uri uri) {
        String userAgent = Util.getUserAgent(context, "우리의 식탁");
        return new ExtractorMediaSource.Factory(
                new DefaultDataSourceFactory(context, userAgent)).
                createMediaSource(uri);
    }

    /**
     * Scales dp by display density with no rounding; callers cast the result to int.
     */
    public float pxFromDp(final Context context, final float dp ) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
