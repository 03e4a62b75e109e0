/*
 * Binds a store-home row that shows the first banner either as a muted, looping video or as a
 * still image, with a "more" button that opens that banner's product. On Android M and later, a
 * non-empty video URL plays through the adapter's shared VideoView, loaded through the
 * application's proxy URL. Otherwise, and on older versions, Glide loads the banner image. Once
 * the video is prepared, its frame is resized to the screen width and shown after a short delay.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.kakao.GlobalApplication;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.util.FAUtil;
import com.facebook.FacebookSdk;

public class ShopMainVideo extends BaseControl2 {

    public ShopMainVideo(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, final ContentElementData element, View itemView, CommonAdapter adapter) {
        super(context, fragment, eventListener, element ,itemView, adapter);
    }
    @Override
    void bind() {
        super.bind();
        ImageView imageView = itemView.findViewById(R.id.content_image);
        final FrameLayout frameLayout = itemView.findViewById(R.id.FL_videoview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // This row reads only banners.get(0), so banners must hold at least one entry or
            // get(0) throws.
            if(element.productsMain.banners.get(0).video_url.equals("")) {

                frameLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(element.productsMain.banners.get(0).img)
                        .into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
                final VideoView videoView;

                // The VideoView comes from the adapter rather than from itemView, and each bind
                // replaces its path and listeners.
                videoView = commonAdapter.videoView;
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                    videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);

                int width = FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                // Until the video's size is known, the frame gets a fixed pixel height, which
                // onPrepared replaces.
                frameLayout.getLayoutParams().height = 610;
                frameLayout.requestLayout();

                videoView.setVideoPath(GlobalApplication.getProxy(context).getProxyUrl(element.productsMain.banners.get(0).video_url));
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        frameLayout.setVisibility(View.INVISIBLE);

                        float vidRatio = 0;
                        double vidRatioH = 0;
                        int Height = 0;

                        // The height keeps the video's aspect ratio at screen width: a 1920x1080
                        // video on a 1080-pixel-wide screen gives a ratio of about 1.78 and a
                        // height of 607.
                        vidRatio = (float) mp.getVideoWidth() / (float) (mp.getVideoHeight());       //영상의 비율을 구하고
                        vidRatioH = width / vidRatio;
                        Height  = (int) vidRatioH;


                        frameLayout.getLayoutParams().height = Height;
                        frameLayout.requestLayout();

                        mp.setVolume(0f, 0f);
                        videoView.clearFocus();
                        videoView.start();


                        // The frame stays invisible until 220 ms after playback starts, and only
                        // then is shown.
                        videoView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                frameLayout.setVisibility(View.VISIBLE);
                            }
                        }, 200 + 20);


                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {

                        // Restarting on completion makes the video loop.
                        videoView.start();

                    }
                });

            }
        } else {
            frameLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(element.productsMain.banners.get(0).img)
                    .into(imageView);
        }


        TextView textView = itemView.findViewById(R.id.shop_main_more);
        textView.setText(element.productsMain.button.title);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setBackgroundResource(R.drawable.border_round_corner_more);
        }

        // The banner's link serves as the product id for the detail screen and as the item id in
        // both analytics events, with the banner's code as the item name.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                ((MainActivity) context).goProductDetail(element.productsMain.banners.get(0).link, "store_home_video", false);
                FAUtil.getInstance().sendFA_view_item_position_null(element.productsMain.banners.get(0).link, element.productsMain.banners.get(0).code, "스토어홈", "상품 동영상", "");
                FAUtil.getInstance().sendFA_select_content("product", element.productsMain.banners.get(0).link, element.productsMain.banners.get(0).code, "스토어홈", "상품 동영상", "");

            }
        });
    }
}
