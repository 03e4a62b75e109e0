/*
 * Shows one carousel page: a square card with a recipe image, scaled by a factor given at
 * creation. newInstance stores the position and scale in the arguments bundle, and onCreate reads
 * them back and measures the screen. onCreateView sizes the card from the screen width and loads
 * the image with Glide. The image url and the recipe token both come from the static
 * CarouselPagerAdapter.recommendResult at that position, and tapping the image opens the recipe
 * detail through RedirectActivity.
 */
package com.bradeno.wifetable.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.models.RecommendResult;

public class ItemFragment extends Fragment {

    private int screenWidth;
    private int screenHeight;

    /**
     * Index into CarouselPagerAdapter.recommendResult.data; stays 0 when no arguments are set.
     */
    private int postion;
    /**
     * Passed to setScaleBoth on the page root; stays 0 when no arguments are set.
     */
    private float scale;

    private static final String POSITON = "position";
    private static final String SCALE = "scale";
    private static final String DRAWABLE_RESOURE = "resource";

    public static Fragment newInstance(Context context, int pos, float scale, RecommendResult recommendResult) {
        Bundle b = new Bundle();
        b.putInt(POSITON, pos);
        b.putFloat(SCALE, scale);

        // Fragment.instantiate builds the fragment with its no-argument constructor and attaches
        // the bundle as arguments, so position and scale survive recreation.
        return Fragment.instantiate(context, ItemFragment.class.getName(), b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            postion = this.getArguments().getInt(POSITON);
            scale = this.getArguments().getFloat(SCALE);
        }

        // Needs the host activity, and must run before onCreateView because the card size depends
        // on screenWidth.
        getWidthAndHeight();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container no view is built.
        if (container == null) {
            return null;
        }
        // Makes the card a square with side screen width / 1.6; on a 1080-pixel-wide screen that
        // is 1080 / 1.6 = 675 pixels, and the int cast truncates any fraction.
        LinearLayout.LayoutParams cparams = new LinearLayout.LayoutParams((int)(screenWidth/ 1.6),(int)(screenWidth/ 1.6));

        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.recipe_home_slider_fragment_image, container, false);
        CarouselLinearLayout root = (CarouselLinearLayout) linearLayout.findViewById(R.id.root_container);
        CardView card_view= linearLayout.findViewById(R.id.CardView);
        ImageView img = (ImageView) linearLayout.findViewById(R.id.pagerImg);
        card_view.setLayoutParams(cparams);
        // postion must be within data's size, or get throws here and again on the next line.
        Log.d("sliderIMAGG","Position : "+postion+" ///  url : "+CarouselPagerAdapter.recommendResult.data.get(postion).title_img);
        Glide.with(getContext()).load(Api.getImg(CarouselPagerAdapter.recommendResult.data.get(postion).title_img)).into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main activity is used only to apply the slide transition after the detail
                // screen is started.
                MainActivity main=com.bradeno.wifetable.MainActivity.getActivity();
                Intent intent=new Intent(getContext(),RedirectActivity.class);
                intent.putExtra("type","recipe_detail");
                // The token of the recipe at this position tells RedirectActivity which detail to
                // open.
                intent.putExtra("token",CarouselPagerAdapter.recommendResult.data.get(postion).token);
                intent.putExtra("location","other");
                startActivity(intent);
                main.overridePendingTransition(R.anim.anim_slide_in_right_slow, R.anim.anim_slide_out_left_slow);
            }
        });
        root.setScaleBoth(scale);
        return linearLayout;
    }



    private void getWidthAndHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the full display size in pixels into displayMetrics.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
    }
}
