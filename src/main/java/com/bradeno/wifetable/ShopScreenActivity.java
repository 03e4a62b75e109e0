/*
 * Parses content as a JSON array of objects with "type" and "content" fields, passes each "image"
 * entry through Api.getImg, and keeps the non-empty results in their original order. The first
 * page whose URL equals select_url becomes the starting page. When content is null or empty, the
 * pager instead shows select_url as its only page. Values stored in the launch intent take
 * priority over the statics.
 */
package com.bradeno.wifetable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.api.Api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen image pager that opens at select_url. Its inputs are set by getIntent, which also
 * carries them in the returned intent so they survive the activity being recreated.
 */
public class ShopScreenActivity extends FragmentActivity {
    /**
     * Intent extras override these in onCreate, so the statics only matter when the launch intent
     * has neither extra.
     */
    private static String select_url;
    private static String content;
    /**
     * ViewPager that will host the section contents.
     */
    HackyViewPager mViewPager;

    public void close(View view) {
        finish();
    }

    public static Intent getIntent(Context context, String select_url, String content) {
        ShopScreenActivity.select_url = select_url;
        ShopScreenActivity.content = content;
        Intent intent = new Intent(context, ShopScreenActivity.class);
        intent.putExtra("select_url", select_url);
        intent.putExtra("content", content);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_activity);
        Intent launchIntent = getIntent();
        // The statics are replaced only when at least one extra is present; an extra that is
        // missing becomes null through getStringExtra.
        if (launchIntent != null && (launchIntent.hasExtra("select_url") || launchIntent.hasExtra("content"))) {
            select_url = launchIntent.getStringExtra("select_url");
            content = launchIntent.getStringExtra("content");
        }

        mViewPager = (com.bradeno.wifetable.HackyViewPager)findViewById(R.id.hacky_page);
        ArrayList<String> imgurls = new ArrayList<>();
        int current_index = 0;
        if(content != null && content.length() > 0) {
            try {
                JSONArray contents = new JSONArray(content);
                for (int i = 0; i < contents.length(); i++) {
                    JSONObject obj = contents.getJSONObject(i);
                    if(obj.getString("type").equals("image")){

                        String img_url = Api.getImg(obj.getString("content"));
                        if(img_url != null && img_url.length() > 0){
                            imgurls.add(img_url);
                        }
                    }
                }

            } catch (JSONException e) {
                // A parse error ends the loop at the bad entry, but any URLs collected before it
                // are kept and the pager still opens.
                e.printStackTrace();
            }


            // For example, with URLs [a, b, c] and select_url b, current_index becomes 1; with no
            // match it stays 0.
            for(int k = 0; k < imgurls.size(); k++){

                if(imgurls.get(k).equals(select_url)){
                    current_index = k;
                    break;
                }
            }
        }else {
            imgurls.add(select_url);
        }
        mViewPager.setAdapter(new ShopScreenPagerAdapter(imgurls, this));

        mViewPager.setCurrentItem(current_index);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * This is a static nested class, so it keeps no reference to the activity other than the
     * context passed in.
     */
    static class ShopScreenPagerAdapter extends PagerAdapter {
        Context context;
        ArrayList<String> urls;

        public ShopScreenPagerAdapter(ArrayList<String> imgurls, Context context) {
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
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Now just add PhotoView to ViewPager and download an image
            Glide.with(context)
                    .load(urls.get(position))
                    .into(photoView);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
