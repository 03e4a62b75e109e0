/*
 * Binds one home-feed cell showing a titled product card with discount, prices and a square media
 * area that plays a muted, looping video or falls back to the product image. bind reads
 * element.homeFeedV4 on each call. It fills the text views and wires taps to product detail or the
 * MD tab. Then it sizes the media area and picks video or image. The player it creates lives in
 * the public player field, and the pause, start and close methods act only on that field, doing
 * nothing once it is null.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.kakao.GlobalApplication;
import com.bradeno.wifetable.models.TemplateTitle;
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

public class HomeCategoryProduct extends BaseControl2 {
    /**
     * View references looked up from itemView in bind; they stay null until bind has run.
     */
    private TextView tv_sub_title, tv_title, tv_description, tv_product_name, tv_discount_per, tv_price, tv_price_org,
            tv_btn_more;
    private LinearLayout btn_more;
    /**
     * Set in bind for every product cell; player is non-null only after the video branch of bind
     * creates it, and becomes null again when setCloseExoplayer releases it, so the pause and
     * start methods allow a null player.
     */
    public PlayerView playerView;
    public SimpleExoPlayer player;

    public HomeCategoryProduct(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View cellHolderView, CommonAdapter adapter) {
        super(context, fragment, eventListener, element, cellHolderView, adapter);
    }

    @Override
    public void bind() {
        super.bind();
        tv_sub_title = itemView.findViewById(R.id.tv_sub_title);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_description = itemView.findViewById(R.id.tv_description);
        tv_product_name = itemView.findViewById(R.id.tv_product_name);
        tv_discount_per = itemView.findViewById(R.id.tv_discount_per);
        tv_price = itemView.findViewById(R.id.tv_price);
        tv_price_org = itemView.findViewById(R.id.tv_price_org);
        btn_more = itemView.findViewById(R.id.btn_more);
        tv_btn_more = itemView.findViewById(R.id.tv_btn_more);

        // Each title field is set only when non-null, so a missing field leaves whatever text the
        // view already had instead of clearing it.
        TemplateTitle templateTitle = element.homeFeedV4.template_title;
        if (templateTitle != null) {
            if (templateTitle.sub_title != null) {
                tv_sub_title.setText(element.homeFeedV4.template_title.sub_title);
            }

            if (templateTitle.title != null) {
                tv_title.setText(element.homeFeedV4.template_title.title);
            }

            if (templateTitle.description != null) {
                tv_description.setText(element.homeFeedV4.template_title.description);
            }
        }

        // Without a product the whole price block is skipped and layout_product_info gets no click
        // listener.
        if (element.homeFeedV4.product != null) {
            tv_product_name.setText(element.homeFeedV4.product.name);
            double price = element.homeFeedV4.product.price;
            double priceOrg = element.homeFeedV4.product.price_org;
            // Discount is the share of the original price saved, rounded to the nearest whole
            // percent: price 7000 with price_org 10000 gives (3000 / 10000) * 100 = 30, shown as
            // 30%.
            int percent = (int) Math.round(((priceOrg - price) / priceOrg) * 100);
            String discountPercent = percent + "%";
            tv_discount_per.setText(discountPercent);
            tv_price.setText(Api.makeStringComma2(String.valueOf(element.homeFeedV4.product.price)));
            tv_price_org.setText(Api.makeStringComma3(String.valueOf(element.homeFeedV4.product.price_org)));

            /**
             * 상품 영역 클릭 시 상품 상세페이지로 연결
             */
            itemView.findViewById(R.id.layout_product_info).setOnClickListener(view -> {
                // The tap only navigates when the hosting context is MainActivity; the product id
                // goes as a string with the source tag homefeed_md_choice.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).goProductDetail(String.valueOf(element.homeFeedV4.product.id), "homefeed_md_choice", false);
                }
            });
        }

        // If button exists but its title is null, btn_more stays visible with its layout text and
        // no click listener; only a missing button hides it.
        if (element.homeFeedV4.button != null) {
            if (element.homeFeedV4.button.title != null) {
                tv_btn_more.setText(element.homeFeedV4.button.title);
                btn_more.setOnClickListener(view -> {
                    /**
                     * MD 탭으로 이동 버튼
                     * gotoMD 호출하기 전, isgotoMD를 true로 셋팅
                     */
                    Api.isgotoMD = true;
                    ((MainActivity) context).gotoMD();
                });
            }
        } else {
            btn_more.setVisibility(View.GONE);
        }

        /********************************************ExoPlayer*****************************************************/
        RelativeLayout mediaLayout = itemView.findViewById(R.id.Rl_media);
        WebImageView content_image = itemView.findViewById(R.id.content_image);
        if (element.homeFeedV4.product != null) {
            content_image.loadImage_fitXY(element.homeFeedV4.product.img);  //이미지가 들어오기 전에는 공백 방지 및 전환연출을 위해 미리 넣어줌
        }
        CardView videoFrame = itemView.findViewById(R.id.FL_videoview);
        // INVISIBLE rather than GONE keeps the frame's space in the layout; the STATE_READY
        // listener makes it visible once the video can play.
        videoFrame.setVisibility(View.INVISIBLE);
        CardView imageFrame = itemView.findViewById(R.id.FL_imageview);
        playerView = itemView.findViewById(R.id.player_view);

        // 화면 너비에서 좌우 여백을 뺀 값을 높이로 써서 1:1 비율(정사각형)로 만든다.
        int sumSize = (int) pxFromDp(context, 32);
        // Example: a 1080-pixel-wide screen at density 3 gives 32dp = 96px, so the media area
        // becomes 984px high.
        int adjustedWidth = context.getResources().getDisplayMetrics().widthPixels - sumSize;
        mediaLayout.getLayoutParams().height = adjustedWidth;
        // Editing the LayoutParams height in place does not by itself start a layout pass, so
        // requestLayout is needed for the new height to apply.
        mediaLayout.requestLayout();

        // Video is tried only on API 23 (M) and above with a non-empty video_direct; a missing
        // product only hides the video frame, and every other case shows the still image with a
        // tap to product detail.
        if (element.homeFeedV4.product == null) {
            videoFrame.setVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (element.homeFeedV4.product.video_direct.equals("")) {
                videoFrame.setVisibility(View.GONE);
                imageFrame.setVisibility(View.VISIBLE);
                content_image.setVisibility(View.VISIBLE);
                content_image.loadImage_fitXY(element.homeFeedV4.product.img);
                content_image.setOnClickListener((view) -> {
                    if (element.homeFeedV4.product != null) {
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).goProductDetail(String.valueOf(element.homeFeedV4.product.id), "homefeed_md_choice", false);
                        }
                    }
                });
            } else {
                // The player loads the URL returned by the application proxy for video_direct, not
                // video_direct itself.
                String videoUri = GlobalApplication.getProxy(context).getProxyUrl(element.homeFeedV4.product.video_direct);
                // A new player is created on each bind that takes this branch and stored in the
                // player field.
                player = ExoPlayerFactory.newSimpleInstance(context);
                playerView.setPlayer(player);
                MediaSource mediaSource = buildMediaSource(Uri.parse(videoUri));
                // prepare runs with resetPosition true and resetState false, so playback starts
                // from the beginning of the source.
                player.prepare(mediaSource, true, false);
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
                // Volume 0 together with REPEAT_MODE_ALL and playWhenReady makes the preview play
                // silently and endlessly.
                player.getAudioComponent().setVolume(0f);
                player.setPlayWhenReady(true);      //이 줄에서 자동으로 재생 시작
                player.addListener(new Player.EventListener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {        //재생상태 리스너
                        switch (playbackState) {
                            case Player.STATE_IDLE:                 // The player does not have any media to play.
                                // On STATE_IDLE the player is released and the still image is
                                // shown instead.
                                setCloseExoplayer();
                                videoFrame.setVisibility(View.GONE);
                                content_image.setVisibility(View.VISIBLE);
                                Log.d("peavyState", "재생 실패");
                                break;
                            case Player.STATE_BUFFERING:                 // The player is buffering (loading the content)
                                Log.d("peavyState", "재생 준비");
                                break;
                            case Player.STATE_READY:                 // The player is able to immediately play from its current position.
                                //영상 재생 정상일 경우 imgView 안보이게 처리
                                content_image.setVisibility(View.INVISIBLE);
                                videoFrame.setVisibility(View.VISIBLE);
                                Log.d("peavyState", "재생 준비 완료");
                                break;
                            case Player.STATE_ENDED:                 // The player has finished playing the media.
                                Log.d("peavyState", "재생 마침");
                                break;
                        }
                    }
                });
                // In the video branch taps go to the whole media layout rather than content_image,
                // which turns invisible once playback is ready.
                mediaLayout.setOnClickListener((view) -> {
                    if (element.homeFeedV4.product != null) {
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).goProductDetail(String.valueOf(element.homeFeedV4.product.id), "homefeed_md_choice", false);
                        }
                    }
                });
            }
        } else {
            // This branch is reached only when product is non-null, because the null case is
            // handled first.
            videoFrame.setVisibility(View.GONE);
            imageFrame.setVisibility(View.VISIBLE);
            content_image.setVisibility(View.VISIBLE);
            content_image.loadImage_fitXY(element.homeFeedV4.product.img);
            content_image.setOnClickListener((view) -> {
                if (element.homeFeedV4.product != null) {
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).goProductDetail(String.valueOf(element.homeFeedV4.product.id), "homefeed_md_choice", false);
                    }
                }
            });
        }

        //이 객체가 프래그먼트 생명주기를 따라가도록 등록
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).setHomeCategoryProduct(this);
        }
    }

    /********************************************ExoPlayer*****************************************************/
    public void setCloseExoplayer() {
        // Detaches the player from playerView before releasing it, then nulls the field so later
        // pause, start or close calls do nothing.
        if (player != null && playerView != null) {
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }

    public void pauseExoPlayer() {
        if (player != null) {
            // Pausing only clears playWhenReady, so the prepared media and position are kept and
            // startExoPlayer resumes from there.
            player.setPlayWhenReady(false);
        }
    }

    public void startExoPlayer() {
        if (player != null) {
            // Has no effect after setCloseExoplayer, since player is then null.
            player.setPlayWhenReady(true);
        }
    }

    private MediaSource buildMediaSource(Uri uri) {
        // Builds a progressive-media source over a default data source whose user agent
        // ExoPlayer's Util.getUserAgent derives from the given app name.
        String userAgent = Util.getUserAgent(context, "우리의 식탁");
        return new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(context, userAgent)).createMediaSource(uri);
    }

    public float pxFromDp(final Context context, final float dp) {
        // Converts dp to physical pixels: 32dp at density 2.75 is 88px; the caller casts the float
        // result to int, dropping any fraction.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
