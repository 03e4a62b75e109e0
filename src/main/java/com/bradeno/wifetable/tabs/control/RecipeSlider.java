/*
 * Shows the element's recipes in a horizontal ViewPager2 carousel with a title, a detail panel for
 * the centred recipe, a dot indicator and a bookmark button. bind starts the pager at page_size *
 * 10 and maps each page position to a recipe with position % page_size. onPageSelected keeps
 * current_index in step, and both the bookmark button and resetBookMark use it to decide which
 * recipe's icon is on screen. sliderHandler and sliderRunnable drive auto-advance: each advance
 * ends in the idle scroll state, which schedules the next one four seconds later, while dragging
 * cancels the pending one. Bookmark changes go to the server through RestClient, and the local
 * flag flips only when the server reports success.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.SliderAdapter;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.BookMarkAddResult;
import com.bradeno.wifetable.models.BookMarkDelResult;
import com.bradeno.wifetable.models.RecipeItem;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.util.CircleAnimIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeSlider extends BaseControl {

    public static final int LOOPS = 100;
    /**
     * Static, so it is shared by every instance and holds the recipe count of whichever slider
     * bound last.
     */
    public static int FIRST_PAGE;

    private LinearLayout layout_level;
    private LinearLayout layout_time;
    private LinearLayout background_slider_info;
    private LinearLayout layout_bg;
    private LinearLayout slider_info;

    public ViewPager2 viewPager2;
    /**
     * Index of the shown recipe in element.recipeMain.recipes, kept in 0..page_size-1 by the
     * modulo in onPageSelected.
     */
    private int current_index = 0;
    private boolean call_return = false;
    private float delay = 0.3f;
    private TextView recipe_slide_title;
    private TextView title_desc;
    private TextView recipe_name;
    private TextView time;
    private TextView level;
    private TextView type;
    private int page_size;
    private int state_;
    private CircleAnimIndicator circleAnimIndicator;
    /**
     * Raw pager position before the modulo, starting at page_size * 10.
     */
    private int current_scroll_index;
    private float sumPositionAndpositionOffset;
    private LinearLayout recipe_view_title_bookmark_btn;
    ImageView recipe_view_title_bookmark_img;

    public RecipeSlider(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView) {
        super(context, fragment, listener, element, itemView);
    }

    @Override
    public void bind() {
        super.bind();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // The list must hold at least one recipe: the modulo in onPageSelected divides by
        // page_size, and recipes.get(0) below reads the first entry.
        page_size = element.recipeMain.recipes.size();
        FIRST_PAGE = page_size;

        viewPager2 = itemView.findViewById(R.id.viewPagerImageSlider);
        recipe_slide_title = itemView.findViewById(R.id.recipe_slide_title);
        recipe_slide_title.setText(element.recipeMain.title);
        title_desc = itemView.findViewById(R.id.title_desc);
        recipe_name = itemView.findViewById(R.id.recipe_name);
        time = itemView.findViewById(R.id.time);
        level = itemView.findViewById(R.id.level);
        type = itemView.findViewById(R.id.type);

        slider_info = itemView.findViewById(R.id.slider_info);
        layout_bg = itemView.findViewById(R.id.layout_bg);
        layout_level = itemView.findViewById(R.id.layout_level);
        layout_time = itemView.findViewById(R.id.layout_time);

        recipe_view_title_bookmark_img = itemView.findViewById(R.id.recipe_view_title_bookmark_img);

        recipe_view_title_bookmark_btn = itemView.findViewById(R.id.recipe_view_title_bookmark_btn);
        // A tap toggles the bookmark of the recipe now shown. The RecipeItem is captured as re, so
        // the response updates that recipe even if the pager has moved on meanwhile.
        recipe_view_title_bookmark_btn.setOnClickListener(view -> {
            if(UserInfo.get(context).isValid())  {
                RecipeItem re = element.recipeMain.recipes.get(current_index);
                if(re.is_bookmarked){
                    String key = re.token;
                    if (key != null) {
                        UserInfo userInfo = UserInfo.get(context);
                        if (userInfo.isValid()) {
                            Call<BookMarkDelResult> call = RestClient.getClient().delBookMark(
                                    userInfo.provider
                                    , userInfo.userId
                                    , userInfo.accessToken
                                    , key
                                    , Api.getUUID(context)
                                    , Api.getVersion(context)
                                    , Api.app_market
                            );
                            // Both bookmark calls go through APIHelper.enqueueWithRetry with a
                            // count of 3, and every branch of the callback reports back through
                            // APIHelper.SUCCESS or APIHelper.FAIL.
                            APIHelper.enqueueWithRetry(call, 3, new Callback<BookMarkDelResult>() {
                                @Override
                                public void onResponse(Call<BookMarkDelResult> call, Response<BookMarkDelResult> response) {
                                    if (response.isSuccessful()) {
                                        // The body is read only for successful HTTP codes;
                                        // result.success then separates a server-side refusal from
                                        // an actual change.
                                        BookMarkDelResult result = response.body();
                                        if (result.success) {
                                            APIHelper.SUCCESS(call);
                                            re.is_bookmarked = false;
                                            BookMarkToast.del_new(context, 0);
                                            // The comparison is by identity, so the icon changes
                                            // only if the toggled recipe is still the one on
                                            // screen; otherwise the flag is updated silently and
                                            // onPageSelected draws it later.
                                            if (element.recipeMain.recipes.get(current_index) == re) {
                                                recipe_view_title_bookmark_img.setBackgroundResource(R.drawable.btn_bookmark_nor_gray600);
                                            }
                                        } else {
                                            APIHelper.FAIL(call);
                                            if (result.err_code != null && !result.err_code.isEmpty()) {
                                                // ERR0013 is handled as a failed session: the user
                                                // is logged out, and the session-failure message is
                                                // shown from the callback passed to Api.logout.
                                                // Other codes show the server's err_msg when one is
                                                // present.
                                                if (result.err_code.equals("ERR0013")) {
                                                    Api.logout(context, () ->
                                                            SquareToast.show(context, StringResManager.instance(context)
                                                                    .getString(R.string.session_fail_and_logout), Toast.LENGTH_SHORT));
                                                } else if (result.err_msg != null && !result.err_msg.isEmpty()) {
                                                    SquareToast.show(context, result.err_msg, Toast.LENGTH_SHORT);
                                                }
                                            }
                                        }
                                    } else {
                                        APIHelper.FAIL(call);
                                        // HTTP errors are reported with the status code and
                                        // request URL, while onFailure only calls APIHelper.FAIL.
                                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                                    }
                                }

                                @Override
                                public void onFailure(Call<BookMarkDelResult> call, Throwable t) {
                                    APIHelper.FAIL(call);
                                }
                            });
                        }
                    }
                }else{
                    // Adding mirrors the delete branch through addBookMark, setting the flag true
                    // and showing the accent icon on success.
                    String key = re.token;
                    if (key != null) {
                        UserInfo userInfo = UserInfo.get(context);
                        if (userInfo.isValid()) {
                            Call<BookMarkAddResult> call = RestClient.getClient().addBookMark(
                                    userInfo.provider
                                    , userInfo.userId
                                    , userInfo.accessToken
                                    , key
                                    , Api.getUUID(context)
                                    , Api.getVersion(context)
                                    , Api.app_market
                            );
                            APIHelper.enqueueWithRetry(call, 3, new Callback<BookMarkAddResult>() {
                                @Override
                                public void onResponse(Call<BookMarkAddResult> call, Response<BookMarkAddResult> response) {
                                    if (response.isSuccessful()) {
                                        BookMarkAddResult result = response.body();
                                        if (result.success) {
                                            APIHelper.SUCCESS(call);
                                            re.is_bookmarked = true;
                                            BookMarkToast.add_new(context, 0);
                                            if (element.recipeMain.recipes.get(current_index) == re) {
                                                recipe_view_title_bookmark_img.setBackgroundResource(R.drawable.btn_bookmark_sel_accent);
                                            }
                                        } else {
                                            APIHelper.FAIL(call);
                                            if (result.err_code != null && !result.err_code.isEmpty()) {
                                                if (result.err_code.equals("ERR0013")) {
                                                    Api.logout(context, () ->
                                                            SquareToast.show(context, StringResManager.instance(context)
                                                                    .getString(R.string.session_fail_and_logout), Toast.LENGTH_SHORT));
                                                } else if (result.err_msg != null && !result.err_msg.isEmpty()) {
                                                    SquareToast.show(context, result.err_msg, Toast.LENGTH_SHORT);
                                                }
                                            }
                                        }
                                    } else {
                                        APIHelper.FAIL(call);
                                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                                    }
                                }

                                @Override
                                public void onFailure(Call<BookMarkAddResult> call, Throwable t) {
                                    APIHelper.FAIL(call);
                                }
                            });
                        }
                    }
                }
            }else {
                // context is cast to Activity here, so this control must be built with an Activity
                // context. The login screen receives r_bookmark and the element title.
                Api.showLogin((Activity) context, "r_bookmark", element.title);
            }
        });

        circleAnimIndicator = itemView.<CircleAnimIndicator>findViewById(R.id.circleAnimIndicator);
        // One dot per recipe, so the modulo position passed to selectDot always names an existing
        // dot.
        circleAnimIndicator.createDotPanel(page_size, R.drawable.rectangle_3, R.drawable.rectangle_2);

        // The detail panel is 55% of screen width and pinned bottom-centre with a 50 dp margin; on
        // a 1080 px screen at density 3.0, that is 594 px wide with a 150 px margin.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.55), FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = (int) pxFromDp(context, 50);
        slider_info.setLayoutParams(params);

        viewPager2.setAdapter(new SliderAdapter(context, element.recipeMain, viewPager2));

        // Turning off clipping lets neighbouring pages draw into the side padding set below, so
        // they peek in beside the centred page.
        viewPager2.setClipToPadding(false);
        viewPager2.setClipChildren(false);
        // Keeps up to page_size * 10 pages on each side of the current one laid out.
        viewPager2.setOffscreenPageLimit(page_size * 10);
        // page_size * 10 is a multiple of page_size, so it maps to recipe 0 and leaves ten full
        // rounds of recipes to the left for backward swiping. With 5 recipes the pager opens at
        // position 50, and 50 % 5 = 0.
        viewPager2.setCurrentItem(page_size * 10);
        current_scroll_index = page_size * 10;

        // The centre page gets 64% of the screen width, and the rest is split as equal side
        // padding. On a 1080 px screen, recyclerViewWidth is 691, pageMargin is 389 and
        // offsetMargin is 194 px on each side.
        int recyclerViewWidth = (int) ((displayMetrics.widthPixels) * 0.64);
        int pageMargin = (displayMetrics.widthPixels) - recyclerViewWidth;
        int offsetMargin = pageMargin / 2;
        viewPager2.setPadding(offsetMargin, 0, offsetMargin, 0);

        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        // A 20 px gap separates pages, and the second transformer scales height by r = 0.85 + (1 -
        // |position|) * 0.15. The centred page (position 0) is full height, a neighbour at ±1 is
        // 85%, and a page halfway through a swipe is 92.5%.
        compositePageTransformer.addTransformer(new MarginPageTransformer(20));
        compositePageTransformer.addTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                float r = 0.85f + (1 - Math.abs(position)) * 0.15f;
                page.setScaleY(r);
            }
        });
        viewPager2.setPageTransformer(compositePageTransformer);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The raw position is wrapped to a recipe index; with 5 recipes, position 53 shows
                // recipe 3.
                current_scroll_index = position;
                position = position % page_size;
                current_index = position;
                circleAnimIndicator.selectDot(position);
                RecipeItem re = element.recipeMain.recipes.get(position);
                title_desc.setText(re.title_desc);
                recipe_name.setText(re.title);
                level.setText(Api.getLevelByRecipe(re.level));
                // The type line is "# " followed by the recipe's main theme name, so each recipe
                // needs a non-null main_theme.
                String Type_m = "# " + re.main_theme.name;
                type.setText(Type_m);
                time.setText(Api.getTimeByRecipe(re.time));
                if(re.is_bookmarked){
                    recipe_view_title_bookmark_img.setBackgroundResource(R.drawable.btn_bookmark_sel_accent);
                } else {
                    recipe_view_title_bookmark_img.setBackgroundResource(R.drawable.btn_bookmark_nor_gray600);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                state_ = state;
                // States 1 and 0 are ViewPager2's dragging and idle states; settling (2) changes
                // nothing. Reaching idle, whether after a drag or after sliderRunnable's own
                // smooth scroll, schedules the next advance in 4000 ms, which keeps the loop
                // running.
                if(state == 1)//dragging
                {
                    sliderHandler.removeCallbacks(sliderRunnable);
                } else if(state == 0)//idle
                {
                    sliderHandler.postDelayed(sliderRunnable, 4000);
                }
            }
        });

        // The page-change callback is registered only after setCurrentItem ran, so the first
        // page's details are filled here from recipe 0, the one position page_size * 10 maps to.
        RecipeItem re = element.recipeMain.recipes.get(0);
        title_desc.setText(re.title_desc);
        recipe_name.setText(re.title);
        String Type_m= "# " + re.main_theme.name;
        type.setText(Type_m);
        level.setText(Api.getLevelByRecipe(re.level));
        time.setText(Api.getTimeByRecipe(re.time));
        if(re.is_bookmarked){
            recipe_view_title_bookmark_img.setBackgroundResource(R.drawable.btn_bookmark_sel_accent);
        } else {
            recipe_view_title_bookmark_img.setBackgroundResource(R.drawable.btn_bookmark_nor_gray600);
        }
        // One second after bind, any pending advance is removed before a new one is posted, so
        // this start-up kick does not add a second chain on top of one already scheduled by an
        // idle state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sliderHandler != null) {
                    sliderHandler.removeCallbacks(sliderRunnable);
                    sliderHandler.postDelayed(sliderRunnable, 4000);
                }
            }
        }, 1000);
    }

    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Created with the looper of the thread that constructs this control; the start-up kick and
     * the scroll-state callback both post sliderRunnable to it.
     */
    public Handler sliderHandler = new Handler();
    public Runnable sliderRunnable = new Runnable() {
        @Override
        public void run() {
            // Moves one page forward with a smooth scroll; the settle-to-idle transition that
            // follows re-posts this runnable, so it does not reschedule itself.
            viewPager2.setCurrentItem(viewPager2.getCurrentItem() + 1, true);
        }
    };

    /**
     * Applies a bookmark change made elsewhere to the first recipe whose token matches, then
     * stops. A null or empty token changes nothing. The icon is redrawn only for the recipe
     * currently shown, and only once bind has found the image view.
     */
    public void resetBookMark(String token, boolean bookmarked) {
        for(int i=0; i < element.recipeMain.recipes.size(); ++i) {
            RecipeItem re = element.recipeMain.recipes.get(i);
            if(token != null && token.length() > 0 && token.equals(re.token)) {
                re.is_bookmarked = bookmarked;
                if(recipe_view_title_bookmark_img != null && i == current_index){
                    if(re.is_bookmarked){
                        recipe_view_title_bookmark_img.setBackgroundResource(R.drawable.btn_bookmark_sel_accent);
                    } else {
                        recipe_view_title_bookmark_img.setBackgroundResource(R.drawable.btn_bookmark_nor_gray600);
                    }
                }
                break;
            }
        }
    }
}
