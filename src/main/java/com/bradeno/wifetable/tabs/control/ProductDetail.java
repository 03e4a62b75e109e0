/*
 * Builds the detail section of a product row by walking element.arr_detail_item in order and
 * appending one inflated cell per item to the container: image items load through Glide with a
 * per-cell progress wheel, and youtube items get an embedded player. Items of any other type add
 * nothing. Each cell is tagged with its kind, and the more button on the second image relies on
 * those tags to reveal every image cell later. Tapping an image cell opens ShopScreenActivity for
 * that image URL.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.ShopScreenActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.PlaybackQuality;
import com.bradeno.wifetable.models.ProductDetailItem;
import com.bradeno.wifetable.models.YTParams;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.pnikosis.materialishprogress.ProgressWheel;

public class ProductDetail extends BaseControl {

    /**
     * Holds the progress wheel of the most recently inflated image cell; each image load starts
     * and stops its own cell's wheel.
     */
    ProgressWheel wheel;
    public ProductDetail(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        // Counts image items only, so a youtube item between two images does not shift which image
        // gets the more button.
        int imgCount = 0;
        for (ProductDetailItem detailItem : element.arr_detail_item) {
            if (detailItem.type.equals("image")) {
                View cell = inflater.inflate(R.layout.product_detail_img_cell, container, false);
                ImageView img = cell.findViewById(R.id.product_image);
                wheel = cell.findViewById(R.id.loading_progress);
                // Copied to a local so each Glide callback starts and stops this cell's wheel; the
                // field is overwritten by the next image cell, likely before this load finishes.
                ProgressWheel cellWheel = wheel;
                ++imgCount;
                // The first image is shown at once; the second also shows its wheel and the more
                // button. For a third or later image nothing here changes visibility, so it stays
                // as the layout inflates it until more is pressed.
                if (imgCount == 1) {
                    img.setVisibility(View.VISIBLE);
                } else if (imgCount == 2){
                    wheel.setVisibility(View.VISIBLE);
                    View btnMore = cell.findViewById(R.id.more);
                    btnMore.setVisibility(View.VISIBLE);
                    // The button hides itself, then shows the image and wheel of every child
                    // tagged img, including cells added after this listener was set, since the
                    // scan runs at click time.
                    btnMore.setOnClickListener(v -> {
                        btnMore.setVisibility(View.GONE);
                        for (int i = 0; i < container.getChildCount(); i++) {
                            View view = container.getChildAt(i);
                            if (view.getTag().equals("img")) {
                                View v2 = view.findViewById(R.id.product_image);
                                ((ImageView)v2).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    img.setVisibility(View.VISIBLE);
                }

                // DATA keeps the downloaded source bytes on disk, and ARGB_8888 decodes at full
                // color depth rather than a smaller pixel format.
                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .format(DecodeFormat.PREFER_ARGB_8888);

                Glide.with(context)
                        .asDrawable()
                        .load(detailItem.imgUrl)
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                img.setImageDrawable(resource);
                                stopSpin(cellWheel);
                            }

                            @Override
                            public void onLoadStarted(@Nullable Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                startSpin(cellWheel);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                stopSpin(cellWheel);
                            }

                            @Override
                            public void onStop() {
                                super.onStop();
                                stopSpin(cellWheel);
                            }
                        });

                cell.setOnClickListener(v ->  {
                    Intent intent = ShopScreenActivity.getIntent(context, detailItem.imgUrl, element.content);
                    context.startActivity(intent);
                });

                // The tag must be set for the more button's scan to find this cell.
                cell.setTag("img");
                container.addView(cell);
            } else if (detailItem.type.equals("youtube")) {
                View cell = inflater.inflate(R.layout.product_detail_youtube_cell, container, false);
                setYoutube(cell, detailItem);
                cell.setTag("youtube");
                container.addView(cell);
            }
        }
    }

    /**
     * These overloads act on the field, that is the wheel of the latest image cell, not the wheel
     * of a particular load.
     */
    private void startSpin() {
        startSpin(wheel);
    }

    private void stopSpin() {
        stopSpin(wheel);
    }

    /**
     * The isSpinning checks make repeated start or stop calls no-ops.
     */
    private void startSpin(ProgressWheel w) {
        if (w != null && !w.isSpinning()) w.spin();
    }

    private void stopSpin(ProgressWheel w) {
        if (w != null && w.isSpinning()) w.stopSpinning();
    }


    /**
     * Registers the player with the event listener, sizes it to the item's ratio and starts the
     * video whose id is extracted from imgUrl.
     */
    public void setYoutube(View youtubeLay, ProductDetailItem detailItem) {

        YoutubePlayerView youtubePlayerView = youtubeLay.findViewById(R.id.youtubePlayerView);
        eventListener.setYoutubePlayerView(youtubePlayerView, "", context);

        if (youtubePlayerView != null) {
            youtubePlayerView.setAutoPlayerHeight(context, detailItem.ratio);
            YTParams params = new YTParams();
            params.setControls(0);
            params.setAutoplay(1);
            params.setVolume(80);
            params.setPlaybackQuality(PlaybackQuality.highres);
            params.setControls(1);
            // The listener's callbacks are all empty, so player events are not acted on by this
            // control.
            youtubePlayerView.initialize(Api.extractYTId(detailItem.imgUrl), params, new YoutubePlayerView.YouTubeListener() {
                @Override
                public void onReady() {

                }

                @Override
                public void onStateChange(YoutubePlayerView.STATE state) {

                }

                @Override
                public void onPlaybackQualityChange(String arg) {

                }

                @Override
                public void onPlaybackRateChange(String arg) {

                }

                @Override
                public void onError(String error) {

                }

                @Override
                public void onApiChange(String arg) {

                }

                @Override
                public void onCurrentSecond(double second) {

                }

                @Override
                public void onDuration(double duration) {

                }

                @Override
                public void logs(String log) {

                }
            });
            youtubePlayerView.pause();
            youtubePlayerView.play();
        }

    }
}
