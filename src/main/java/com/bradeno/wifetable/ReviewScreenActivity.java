/*
 * Shows a full-screen pager of attachments, where each page is either a video with a thumbnail and
 * a play button or a zoomable image, along with a 1-based page counter and two text labels. The
 * inputs are not put in the intent: getIntent stores them in static fields just before the
 * activity starts, and onCreate reads them back from there. If those statics are null, as in a
 * freshly started process, onCreate finishes immediately. The pager adapter reads attachmentsList
 * for the media type and URLs, while its page count comes from a parallel URL list built in
 * onCreate.
 */
package com.bradeno.wifetable;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.models.Attachments;
import com.bradeno.wifetable.ui.WebImageView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ReviewScreenActivity extends FragmentActivity {
    /**
     * These statics are shared by every instance, so the most recent getIntent call decides what
     * any later onCreate shows.
     */
    private static String option_name;
    private static String content;
    private static List<Attachments> attachmentsList;
    /**
     * ViewPager that will host the section contents.
     */
    HackyViewPager mViewPager;

    public void close(View view) {
        finish();
    }

    /**
     * This overloads Activity.getIntent() by adding parameters, and the intent it returns carries
     * no extras.
     */
    public static Intent getIntent(Context context, List<Attachments> attachmentsList, String option_name, String content) {
        ReviewScreenActivity.option_name = option_name;
        ReviewScreenActivity.content = content;
        ReviewScreenActivity.attachmentsList = attachmentsList;
        Intent intent = new Intent(context, ReviewScreenActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (attachmentsList == null) {
            finish();
            return;
        }
        setContentView(R.layout.fullscreen_activity_review);

        mViewPager = (com.bradeno.wifetable.HackyViewPager)findViewById(R.id.hacky_page);
        // One entry is added per attachment, so this list stays the same length and order as
        // attachmentsList; the adapter relies on this because getCount uses this list while
        // instantiateItem indexes attachmentsList.
        ArrayList<String> imgurls = new ArrayList<>();

        // attachmentsList is not null here: onCreate finishes above when it is.
        if(attachmentsList != null && attachmentsList.size() > 0) {
            for (Attachments attachments : attachmentsList){
                imgurls.add(attachments.url);
            }

        }

        final TextView current_page = (TextView)findViewById(R.id.current_page);
        // The counter is 1-based: with 3 attachments it starts at "1/3", and selecting position 2
        // later shows "3/3".
        current_page.setText("1/"+ attachmentsList.size());
        mViewPager.setAdapter(new ReviewScreenPagerAdapter(attachmentsList, imgurls, this));
        // The margin is in pixels and is placed between adjacent pages.
        mViewPager.setPageMargin(50);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // This reads the static list at callback time, so a getIntent call made meanwhile
                // would change the total shown.
                current_page.setText((position+1)+"/"+ attachmentsList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TextView tv_option = (TextView)findViewById(R.id.review_screen_option);
        TextView tv_content = (TextView)findViewById(R.id.review_screen_content);
        tv_option.setText(option_name);
        tv_content.setText(content);
    }


    /**
     * This is an inner class rather than a static one so that instantiateItem can call the
     * activity's getApplicationContext().
     */
    class ReviewScreenPagerAdapter extends PagerAdapter {
        Context context;
        ArrayList<String> urls;
        List<Attachments> attachmentsList;

        public ReviewScreenPagerAdapter(List<Attachments> attachmentsList, ArrayList<String> imgurls, Context context) {
            this.attachmentsList = attachmentsList;
            this.urls = imgurls;
            this.context = context;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public View instantiateItem(final ViewGroup container, final int position) {
            // Only "video" selects the video page; any other media_type falls through to the image
            // branch, and media_type must be non-null.
            if(attachmentsList.get(position).media_type.equals("video")){

                final Attachments content_attachment = attachmentsList.get(position);

                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.review_item_video, container, false);

                // The view is added to the container and also returned as the page key;
                // isViewFromObject matches it by identity, and destroyItem removes it.
                container.addView(view);
                final RelativeLayout Rl_media = (RelativeLayout)view.findViewById(R.id.Rl_media);

                final WebImageView content_image = (WebImageView) view.findViewById(R.id.content_image);
                content_image.setAspectRatio(content_attachment.ratio);
                content_image.loadImage_fitXY(content_attachment.thumbnail_url);

                final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progres);

                final FrameLayout FL_videoview = (FrameLayout)view.findViewById(R.id.FL_videoview);
                // INVISIBLE keeps the video frame's layout space while the thumbnail covers it
                // until play is pressed.
                FL_videoview.setVisibility(View.INVISIBLE);

                final VideoView videoView = (VideoView) view.findViewById(R.id.videoView);
                // From API 26 on, playback is told not to request audio focus, so starting a
                // preview does not take audio focus from other apps.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
                }

                final LinearLayout btn_play = (LinearLayout)view.findViewById(R.id.btn_play);

                // Play hides the thumbnail and button and reveals the already prepared video.
                btn_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        content_image.setVisibility(View.GONE);
                        btn_play.setVisibility(View.GONE);

                        videoView.start();

                        FL_videoview.setVisibility(View.VISIBLE);


                    }
                });

                // size the media container from the screen width and the video's aspect ratio
                int height = (int)(getApplicationContext().getResources().getDisplayMetrics().widthPixels / content_attachment.ratio);
                // For example, a 1080-pixel-wide screen and a ratio of 1.5 give a height of 720,
                // and the int cast drops any fraction. The params object is changed in place, and
                // requestLayout applies it.
                ViewGroup.LayoutParams lp = Rl_media.getLayoutParams();
                lp.height = height;
                Rl_media.requestLayout();

                videoView.setVideoPath(content_attachment.url);
                // Once the video is ready it is muted, the spinner is hidden, and the play button
                // is shown.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setVolume(0,0);
                        progressBar.setVisibility(View.GONE );
                        videoView.clearFocus();
                        btn_play.setVisibility(View.VISIBLE);
                    }
                });

                // On completion the thumbnail and play button come back, so the same page can be
                // played again.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        content_image.setVisibility(View.VISIBLE);
                        btn_play.setVisibility(View.VISIBLE);
                    }
                });

                return view;
            }else {
                PhotoView photoView = new PhotoView(container.getContext());
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Now just add PhotoView to ViewPager and download an image

                if(attachmentsList.get(position).thumbnail_url != null){
                    Glide.with(context)
                            .load(attachmentsList.get(position).thumbnail_url)
                            .into(photoView);
                }else {
                    Glide.with(context)
                            .load(attachmentsList.get(position).url)
                            .into(photoView);
                }

                return photoView;
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
