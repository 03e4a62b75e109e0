/*
 * Supplies pages to a ViewPager2 slider of recipe title images that seems endless, because the
 * item count is 100 times the number of recipes and each position is mapped back to a recipe by
 * modulo. Each page is a square card sized to 64% of the screen width, and the image inside it
 * uses a 1:1 aspect ratio. Tapping an image asks MainActivity.getActivity() to start
 * RedirectActivity for that recipe's detail, using the MainActivity.RECIPE_DETAIL request code and
 * a slow slide transition.
 */
package com.bradeno.wifetable;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bradeno.wifetable.models.RecipeMain;
import com.bradeno.wifetable.ui.WebImageView;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.SliderViewHolder>{
    public RecipeMain recipeMain;
    public Context context;
    private ViewPager2 viewpager2;

    public SliderAdapter(Context context,RecipeMain recipeMain, ViewPager2 viewpager2){
        this.context = context;
        this.recipeMain = recipeMain;
        this.viewpager2 = viewpager2;
    }

    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SliderViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.slide_item_container, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull SliderViewHolder holder, int position) {

        // the item count is inflated to simulate endless scrolling, so wrap the position
        final int recipe_index = position % recipeMain.recipes.size();

        // For example, with 5 recipes there are 500 positions, and position 237 shows recipe 2;
        // with no recipes the count is 0, so no bind happens and the modulo never divides by zero.
        holder.setImage(recipeMain.recipes.get(recipe_index).title_image);

        // recipe_index is captured, so a tap opens the recipe that this position displays.
        holder.imageView.setOnClickListener(view->{
            MainActivity activity = MainActivity.getActivity();
            Intent i = new Intent(context, RedirectActivity.class);
            i.putExtra("type", "recipe_detail");
            i.putExtra("token", recipeMain.recipes.get(recipe_index).token);
            i.putExtra("location", "recipe_home_slide");
            // The activity is started from MainActivity, so its result is delivered to
            // MainActivity under RECIPE_DETAIL.
            activity.startActivityForResult(i, MainActivity.RECIPE_DETAIL);
            activity.overridePendingTransition(R.anim.anim_slide_in_right_slow,
                    R.anim.anim_slide_out_left_slow);
        });
    }

    @Override
    public int getItemCount() {
        return recipeMain.recipes.size() * 100;
    }

    public class SliderViewHolder extends RecyclerView.ViewHolder {
        private WebImageView imageView;
        private CardView cardview;

        public SliderViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageSlide);
            cardview = itemView.findViewById(R.id.cv);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // LinearLayout.LayoutParams assumes the card's parent is a LinearLayout; a
            // 1080-pixel-wide screen gives a card of 691 by 691 pixels.
            cardview.setLayoutParams(new LinearLayout.LayoutParams((int)(displayMetrics.widthPixels * 0.64), (int)(displayMetrics.widthPixels * 0.64)));
        }

        void setImage(SliderItem sliderItem){
        }

        void setImage(String path){
            // Ratio 1 matches the square card.
            imageView.setAspectRatio(1);
            imageView.loadImage(path);

        }
    }
}
