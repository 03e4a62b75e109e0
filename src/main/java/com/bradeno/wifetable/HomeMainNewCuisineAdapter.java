/*
 * Shows a list of NewCuisine items three at a time in a ViewPager2 slider and keeps two title
 * TextViews in step with the selected slide. setPaginData copies the current page's slice of data
 * into visible_data, sets the titles from the first item of that slice, then moves page on,
 * wrapping back to 1 after the last page. The adapter serves only visible_data, so each bind,
 * count and click works on that slice. The page-change callback and the click handler both index
 * visible_data by position, and a click opens RedirectActivity with either a recipe token or a
 * kguide id.
 */
package com.bradeno.wifetable;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bradeno.wifetable.models.NewCuisine;
import com.bradeno.wifetable.ui.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeMainNewCuisineAdapter extends RecyclerView.Adapter<HomeMainNewCuisineAdapter.SliderViewHolder>{


    /**
     * Full source list; only the slice for the current page is copied out of it.
     */
    private List<NewCuisine> data;
    /**
     * Slice for the current page, at most three items; every adapter method and callback indexes
     * into this list.
     */
    private List<NewCuisine> visible_data = new ArrayList<>();
    private ViewPager2 viewPager2;
    private Context context;
    /**
     * One-based number of the page that the next setPaginData call will fill.
     */
    private int page = 1;
    private TextView tv_title;
    private TextView tv_sub_title;


    public HomeMainNewCuisineAdapter(Context context, List<NewCuisine> data, ViewPager2 viewPager2, TextView tv_sub_title, TextView tv_title) {
        this.context = context;
        this.data = data;
        this.viewPager2 = viewPager2;
        this.tv_sub_title = tv_sub_title;
        this.tv_title = tv_title;
        setPaginData();


        // Each time a slide is selected, both title views show that item's template_title, so
        // every shown item needs a non-null template_title.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tv_sub_title.setText(visible_data.get(position).template_title.sub_title);
                tv_title.setText(visible_data.get(position).template_title.title);
            }
        });
    }


    /**
     * Because setPaginData advances page after filling the slice, this returns the page the next
     * call will show, not the one on screen.
     */
    public int getPage() {
        return page;
    }


    /**
     * When data is empty nothing changes: visible_data and page keep their old values.
     */
    public void setPaginData(){
        /** DATA PAGENATION **/
        if(data.size() > 0){
            int total_pages = 0;
            // Rounds the page count up, so 7 items give 7 / 3 + 1 = 3 pages.
            if(data.size() % 3 == 0){
                total_pages = data.size() / 3;
            }else{
                total_pages = (data.size() / 3) + 1;
            }
            visible_data.clear();
            int from_num = (page - 1) * 3;
            int to_num = page * 3;
            // On the last page the end index is cut back to the leftover count; with 7 items page
            // 3 starts at 6, to_num goes from 9 to 7, and only item 6 is shown.
            if(total_pages == page){
                int diff_size = data.size() % 3;
                if(data.size() % 3 == 1){
                    to_num = to_num - 2;
                }
                if(data.size() % 3 == 2){
                    to_num--;
                }
            }

            int ii = from_num;

            while(ii < to_num) {
                visible_data.add(data.get(ii));
                ii++;
            }
            // The titles are set from the first item of the new slice before any page-change
            // callback fires.
            tv_sub_title.setText(visible_data.get(0).template_title.sub_title);
            tv_title.setText(visible_data.get(0).template_title.title);

            // After the last page the next call starts again at page 1, so repeated calls cycle
            // through the pages.
            if(page == total_pages) {
                page = 1;
            }else{
                page++;
            }
        }
    }


    public class SliderViewHolder extends RecyclerView.ViewHolder{

        private WebImageView imageView;
        private CardView cardview;
        public SliderViewHolder(View view){
            super(view);
            imageView = view.findViewById(R.id.imageSlide);
            // A 1:1 aspect ratio keeps the image square, to match the square card below.
            imageView.setAspectRatio(1);
            cardview = (CardView) view.findViewById(R.id.cv);

            /** DISPLAY WIDTH & HEIGHT **/
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // The card gets a square 80% of the screen width, so a 1080 px wide screen gives an
            // 864 x 864 card.
            int width = displayMetrics.widthPixels;
            double per_width = width * 0.8;
            int ss = (int)per_width;
            cardview.setLayoutParams(new LinearLayout.LayoutParams(ss, ss));
            /** DISPLAY WIDTH & HEIGHT **/

            view.setOnClickListener(view1 -> {
                Context ctx = context;
                // Clicks only open anything when the adapter was built with a MainActivity
                // context, because the transition call needs that activity.
                if(ctx instanceof MainActivity){
                    int cur_pos = getAdapterPosition();
                    Intent mIntent = new Intent(ctx, RedirectActivity.class);
                    // A slide is either a recipe, sent with its token and location "other", or a
                    // kguide, whose numeric id is sent as a string token.
                    if(visible_data.get(cur_pos).recipe != null){
                        mIntent.putExtra("type", "recipe_detail");
                        mIntent.putExtra("token", visible_data.get(cur_pos).recipe.token);
                        mIntent.putExtra("location", "other");
                    }else{
                        mIntent.putExtra("type", "kguide_detail");
                        mIntent.putExtra("token", String.valueOf(visible_data.get(cur_pos).kguide.id));
                    }
                    context.startActivity(mIntent);
                    ((MainActivity)ctx).overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
                }
            });
        }
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SliderViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.home_main_slide_item_container, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(SliderViewHolder holder, int position) {
        // Loads the recipe's title image when there is a recipe, otherwise the kguide image, the
        // same rule the click handler uses.
        if(visible_data.get(position).recipe != null){
            holder.imageView.loadImage(visible_data.get(position).recipe.title_image);
        }else{
            holder.imageView.loadImage(visible_data.get(position).kguide.img);
        }

    }

    @Override
    public int getItemCount() {
        // At most three, the size of the current page slice.
        return visible_data.size();
    }
}
