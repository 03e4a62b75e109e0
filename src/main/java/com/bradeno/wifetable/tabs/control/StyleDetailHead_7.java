/*
 * Binds one style-detail list item: it loads the style image and places a tappable 32dp dot for
 * each product point, scaled from image coordinates to the screen width. Each dot has a hidden
 * popup, placed so it stays within the screen, that opens a product page or a bottom sheet when
 * tapped. It then fills the recipe cards, whose bookmark buttons toggle the bookmark through REST
 * calls, and the description and hashtag chips. Item views are recycled, so each section first
 * removes the views an earlier bind added. Dots and popups of one bind share a list that the click
 * listeners use to show one popup at a time.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.adroitandroid.chipcloud.Chip;
import com.adroitandroid.chipcloud.ChipCloud;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.BookMarkAddResult;
import com.bradeno.wifetable.models.BookMarkDelResult;
import com.bradeno.wifetable.models.RecipeItem;
import com.bradeno.wifetable.models.Style_Contents_Points;
import com.bradeno.wifetable.models.Styles_Contents;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.StyleQuestionBottomSheetDialog;
import com.bradeno.wifetable.tabs.ext.StyleUnlistedBottomSheetDialog;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.ui.WebImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A view binder for one content element; context, element and itemView come from BaseControl and
 * are set by the constructor before bind runs.
 */
public class StyleDetailHead_7 extends BaseControl {

    /**
     * Pixel sizes recomputed at every bind from the current display density; margin_16 is half of
     * the 32dp dot and is used to centre the dot on its point.
     */
    private int margin_16;
    private int margin_8;

    public StyleDetailHead_7(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView) {
        super(context, fragment, listener, element, itemView);
    }

    @Override
    void bind () {
        super.bind();
        // At density 3.0, margin_16 is 48 px and margin_8 is 24 px.
        margin_16 = (int) pxFromDp(16.0f, context);
        margin_8 = (int) pxFromDp(8.0f, context);

        // Every section below reads from this one object, so points, recipes and hashtags must be
        // non-null lists.
        Styles_Contents style = element.styles_contents;

        final LinearLayout layout_gradient = itemView.findViewById(R.id.layout_gradient);
        // The gradient is shown only for element index 1000 and hidden for any other index.
        if (layout_gradient != null) {
            layout_gradient.setVisibility(element.index == 1000 ? View.VISIBLE : View.GONE);
        }
        final FrameLayout frameLayout = itemView.findViewById(R.id.frameLayout);
        WebImageView img_ = itemView.findViewById(R.id.img);
        // The aspect ratio is set before loading so the view has its final height while the image
        // arrives, which keeps the dot positions in place.
        img_.setAspectRatio(style.ratio);
        img_.loadImage(style.url);

        // clear dots and popups left over from recycling
        for (int k = frameLayout.getChildCount() - 1; k >= 0; k--) {
            if (frameLayout.getChildAt(k).getTag() instanceof Integer) {
                frameLayout.removeViewAt(k);
            }
        }

        if(style.styles_contents_points.size()>0){

            // The returned bitmap is not used; the dots use the dot_default drawable instead.
            getDot(context);

            int width = style.width;
            int height = style.height;

            // A new list is made at every bind, and each dot listener and the image listener close
            // over it, so they only touch the popups of this bind; list position k holds the popup
            // tagged k.
            List<LinearLayout> layout_dot_desc_list = new ArrayList<>();

            for(int i = 0; i < style.styles_contents_points.size(); i++){

                Style_Contents_Points products = style.styles_contents_points.get(i);
                float x_p = (float) products.x_coordinate;
                float y_p = (float) products.y_coordinate;

                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

                int deviceWidth = displayMetrics.widthPixels;
                // The image is taken to fill the full screen width, so its shown height is the
                // screen width times height/width; for a 1000x1500 image on a 1080 px screen this
                // gives 1620.
                int deviceHight = (int) (displayMetrics.widthPixels*((float) height/(float) width));

                int width_device = deviceWidth;
                int height_device = deviceHight;

                // scale the point from image coordinates to screen coordinates
                int real_x = (int)((x_p/(float) width)*width_device);
                int real_y = (int)((y_p/(float) height)*height_device);

                // Subtracting half the dot size puts the dot's top-left corner at (492, 762) at
                // density 3, so the 96 px dot is centred on (540, 810).
                real_x = (int)(real_x - margin_16);
                real_y = (int)(real_y - margin_16);

                Log.d("styleDotQQQ1","x : " + products.x_coordinate + " // y : "+ products.y_coordinate);

                LinearLayout layout_dot_key = new LinearLayout(context);
                layout_dot_key.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layout_dot_key.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                // The same index i is set as the tag on the holder, the touch area and the popup;
                // the recycling cleanup and the click matching both depend on it.
                layout_dot_key.setTag(i);

                // touchable dot
                LinearLayout layout_dot_touch = new LinearLayout(context);
                layout_dot_touch.setTag(i);
                ImageView img_dot = new ImageView(context);
                int dp32 = (int) pxFromDp(32.0f, context);
                img_dot.setLayoutParams(new LinearLayout.LayoutParams(dp32, dp32));
                img_dot.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_default));
                layout_dot_touch.addView(img_dot);
                // Only the outer holder is positioned; the touch area and image sit at its
                // top-left corner.
                layout_dot_key.setX(real_x);
                layout_dot_key.setY(real_y);
                layout_dot_key.addView(layout_dot_touch);
                frameLayout.addView(layout_dot_key);

                // description popup of the dot
                int desc_padding = (int) pxFromDp(8.0f, context);
                pxFromDp(9.0f, context);

                LinearLayout layout_dot_desc = new LinearLayout(context);
                // The popup tag must equal its position in layout_dot_desc_list, as the dot
                // listener compares tags and not list positions.
                layout_dot_desc.setTag(i);
                layout_dot_desc_list.add(layout_dot_desc);
                // hidden until its dot is touched
                layout_dot_desc.setVisibility(View.GONE);
                layout_dot_desc.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                layout_dot_desc.setClipToPadding(false);

                LinearLayout layout_desc = new LinearLayout(context);
                layout_desc.setElevation(10.0f);
                layout_desc.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layout_desc.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));
                layout_desc.setPadding(desc_padding, desc_padding, desc_padding, desc_padding);
                layout_desc.setOrientation(LinearLayout.VERTICAL);

                // The font asset is loaded once per point; the same Typeface is shared by the
                // three label kinds.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf");
                // more_product must be non-null here. A null product_type gets the fallback text,
                // as the click listener further down also checks product_type for null.
                if ("listed".equals(products.more_product.product_type)) {

                    TextView tv_name = new TextView(context);
                    if (products.more_product.name != null) {
                        tv_name.setMaxLines(2);
                        tv_name.setEllipsize(TextUtils.TruncateAt.END);
                        tv_name.setText(products.more_product.name);
                        Log.d("styleDotPPPPP11",String.valueOf(getWidthOfView(tv_name)));
                    }
                    tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    tv_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    tv_name.setTypeface(typeface);


                    // When option_name is null, a fixed fallback text is shown; the 150 max width
                    // and the padding values are raw pixels, not dp.
                    TextView tv_option = new TextView(context);
                    if (products.more_product.option_name != null) {
                        tv_option.setText(products.more_product.option_name);
                        tv_option.setMaxLines(1);
                        tv_option.setMaxWidth(150);
                        tv_option.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        tv_option.setText("\uc635\uc158 \uc5c6\uc74c");
                    }
                    tv_option.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tv_option.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    tv_option.setPadding(0,10, 0, 21);
                    tv_option.setTypeface(typeface);

                    TextView tv_price = new TextView(context);
                    if (products.more_product.product != null) {
                        // The price is turned into a string and formatted by Api.makeStringComma2;
                        // with no product the price line stays empty but is still added, which
                        // keeps the popup at three rows.
                        tv_price.setText(Api.makeStringComma2(String.valueOf(products.more_product.product.price)));
                    }
                    tv_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tv_price.setTextColor(ContextCompat.getColor(context, R.color.black));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_price.setLetterSpacing(0.01f);
                    }
                    tv_price.setTypeface(typeface);


                    layout_desc.addView(tv_name);
                    layout_desc.addView(tv_option);
                    layout_desc.addView(tv_price);
                } else if ("unlisted".equals(products.more_product.product_type)) {

                    TextView tv_name = new TextView(context);
                    if (products.more_product.name != null) {
                        tv_name.setMaxLines(2);
                        tv_name.setEllipsize(TextUtils.TruncateAt.END);
                        tv_name.setText(products.more_product.name);
                    }
                    tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    tv_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    tv_name.setTypeface(typeface);


                    // Here the fallback text is used only for an empty option_name; a null
                    // option_name leaves this row with no text, with 10 px of top padding.
                    TextView tv_option = new TextView(context);
                    if (products.more_product.option_name != null) {
                        if (products.more_product.option_name.isEmpty()) {
                            tv_option.setText("\uc635\uc158 \uc5c6\uc74c");
                        } else {
                            tv_option.setText(products.more_product.option_name);
                        }
                        tv_option.setMaxLines(1);
                        tv_option.setMaxWidth(150);
                        tv_option.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    tv_option.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tv_option.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    tv_option.setPadding(0,10, 0, 0);
                    tv_option.setTypeface(typeface);


                    layout_desc.addView(tv_name);
                    layout_desc.addView(tv_option);
                } else {

                    // This replaces the popup built above, so this case has no elevation and 25 px
                    // raw padding; the click listener below attaches to this replacement.
                    layout_desc = new LinearLayout(context);
                    layout_desc.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    layout_desc.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));
                    layout_desc.setPadding(25, 25, 25, 25);
                    layout_desc.setOrientation(LinearLayout.VERTICAL);

                    TextView tv_text = new TextView(context);
                    tv_text.setMaxLines(1);
                    tv_text.setEllipsize(TextUtils.TruncateAt.END);
                    tv_text.setText("\uc54c\ub824\uc8fc\uc138\uc694");
                    Log.d("styleDotPPPPP33",String.valueOf(getWidthOfView(tv_text)));
                    tv_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tv_text.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    tv_text.setTypeface(typeface);

                    layout_desc.addView(tv_text);

                }

                // Measured before the popup is attached, with no size limit, so the width is the
                // natural width of its longest line.
                int width_dec_device = getWidthOfView(layout_desc);
                int height_dec_device = getHeightOfView(layout_desc);

                boolean is_over_width;
                // the popup may take at most 42% of the screen width
                int device_width_center_07 = (int) (width_device * 0.42);
                if(width_dec_device > device_width_center_07){
                    Log.d("styleDot_w_c","\ud14d\uc2a4\ud2b8\ubdf0\uac00 \uc81c\ud55c \uae38\uc774 \uc81c\ud55c \ubc94\uc704 \ub118\uc5b4\uc12c");
                    layout_desc.setLayoutParams(new LinearLayout.LayoutParams(device_width_center_07, LinearLayout.LayoutParams.WRAP_CONTENT));
                    height_dec_device = height_dec_device+15;
                    width_dec_device = device_width_center_07;
                    is_over_width = true;

                }else{
                    Log.d("styleDot_w_c","\ud14d\uc2a4\ud2b8\ubdf0\uac00 \uc81c\ud55c \uae38\uc774 \uc81c\ud55c \ubc94\uc704 \ub118\uc9c0 \uc54a\uc74c");
                    is_over_width = false;
                }

                // show the popup right of the dot if it fits, otherwise left of it
                if((width_device - real_x - (int)dp32) > width_dec_device){

                    layout_dot_desc.setX(real_x+(float)dp32);
                }else{
                    layout_dot_desc.setX(real_x- (float)width_dec_device);
                }

                // The popup is centred on the dot's centre unless that would cross an image edge;
                // dot_center_y is the scaled point y (810 in the example).
                int half_height_dec = height_dec_device/2;
                int dot_center_y = (int)(real_y + margin_16);
                // Near the bottom, the popup ends about at the dot centre plus 8 px (if widened)
                // or 16 px, so it sits above the point.
                if(height_device - dot_center_y < half_height_dec){
                    // popup would run past the bottom of the image
                    Log.d("styleDotCondi_2","\uc544\ub798 \uce68\ubc94");
                    if(is_over_width){
                        layout_dot_desc.setY(dot_center_y - half_height_dec - half_height_dec + margin_8) ;
                    }else{
                        layout_dot_desc.setY(dot_center_y - half_height_dec - half_height_dec + margin_16) ;
                    }
                }else{
                    Log.d("styleDotCondi_2","\uc544\ub798 \uce68\ubc94 \uc548\ud568");
                    if(dot_center_y < half_height_dec){
                        Log.d("styleDotCondi_3","\uc704 \uce68\ubc94");
                        // Near the top, the popup's top is aligned with the dot's top instead.
                        layout_dot_desc.setY(real_y) ;
                    }else{
                        Log.d("styleDotCondi_3","\uc704 \uce68\ubc94 \uc548\ud568");
                        // Example: height 1620, centre 810, popup 200 px high, so half is 100 and
                        // the popup top is at 710.
                        layout_dot_desc.setY(dot_center_y - half_height_dec) ;
                    }
                }

                layout_dot_desc.addView(layout_desc);
                // Popups are added after their dot, so later dots draw above earlier popups unless
                // the Z raise below applies.
                frameLayout.addView(layout_dot_desc);
                // touching a dot shows its popup and hides the others
                layout_dot_touch.setOnClickListener(view -> {
                    // The tag of the touched area is this dot's index i; the loop makes that popup
                    // visible and hides the others.
                    int touch_tag = (Integer) view.getTag();
                    Log.d("styleDotTagClick",String.valueOf(touch_tag));
                    for (int k = 0; k < layout_dot_desc_list.size(); k++) {
                        int tag = (Integer) layout_dot_desc_list.get(k).getTag();
                        Log.d("styleDotTag",String.valueOf(tag));
                        if (touch_tag == tag) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // Raising Z lets the open popup draw over dots added after it in
                                // the frame.
                                layout_dot_desc_list.get(k).setZ(1f);
                            }
                            layout_dot_desc_list.get(k).setVisibility(View.VISIBLE);
                        } else {
                            layout_dot_desc_list.get(k).setVisibility(View.GONE);
                        }
                    }
                });

                // touching the image hides all popups
                img_.setOnClickListener(view -> {
                    for (int k = 0; k < layout_dot_desc_list.size(); k++) {
                        layout_dot_desc_list.get(k).setVisibility(View.GONE);
                    }
                });


                // listed opens the product detail only when a product is attached, passing the
                // point id as well; unlisted opens a sheet with the product fields; any other
                // non-null type opens the question sheet; a null type does nothing. The context
                // must be a RedirectActivity, or the cast fails.
                layout_desc.setOnClickListener(view -> {
                    if (products.more_product.product_type != null) {
                        if (products.more_product.product_type.equals("listed")) {
                            if (products.more_product.product != null) {
                                ((RedirectActivity) context).ProductDetail(String.valueOf(products.more_product.product.id), "styles_contents_point", false, products.id);
                            }
                        } else if (products.more_product.product_type.equals("unlisted")) {
                            StyleUnlistedBottomSheetDialog styleUnlistedBottomSheetDialog = new StyleUnlistedBottomSheetDialog();
                            styleUnlistedBottomSheetDialog.init(context, products.id, products.more_product.id, products.more_product.name, products.more_product.option_name, products.more_product.brand_name, products.more_product.product_link);
                            styleUnlistedBottomSheetDialog.show(((RedirectActivity) context).getSupportFragmentManager(), "style_unlisted_bottomSheet");
                        } else {
                            StyleQuestionBottomSheetDialog styleQuestionBottomSheetDialog = new StyleQuestionBottomSheetDialog();
                            styleQuestionBottomSheetDialog.init(context, products.more_product.id);
                            styleQuestionBottomSheetDialog.show(((RedirectActivity) context).getSupportFragmentManager(), "style_bottomSheet");
                        }
                    }
                });
            }
        }

        // recipes used in this style
        if(style.recipes.size()>0) {
            // The separator line is optional in the layout, hence the null check.
            LinearLayout style_recipe_line = itemView.findViewById(R.id.style_recipe_line);
            if(style_recipe_line!=null){
                style_recipe_line.setVisibility(View.VISIBLE);
            }
            LinearLayout recipe_container = itemView.findViewById(R.id.recipe_container);

            // clear views left over from recycling
            if (recipe_container != null && recipe_container.getChildCount() > 0) {
                // Removes the cards of an earlier bind before new ones are inflated.
                recipe_container.removeAllViews();
            }

            for (int i = 0; i < style.recipes.size(); i++) {
                // The card is inflated with the container as parent, for layout params only, and
                // not attached; the addView at the end attaches it.
                View v = LayoutInflater.from(context).inflate(R.layout.style_detail_content_recipe, recipe_container, false);
                if (v != null) {
                    // A final copy of i, because the click listeners cannot capture the changing
                    // loop variable.
                    final int index = i;

                    LinearLayout layout_bg = v.findViewById(R.id.layout_recipe_cell);
                    WebImageView recipe_img = v.findViewById(R.id.style_detail_recipe_img);
                    recipe_img.setAspectRatio(1f);
                    // A size query is appended to the title image URL; a URL that already has a
                    // query would get a second one.
                    recipe_img.loadImage(style.recipes.get(i).title_image + "?size=320x");
                    TextView recipe_title = v.findViewById(R.id.style_detail_recipe_name);
                    recipe_title.setText(style.recipes.get(i).title);

                    TextView recipe_level = v.findViewById(R.id.level);
                    recipe_level.setText(Api.getLevelByRecipe(style.recipes.get(i).level));
                    TextView recipe_time = v.findViewById(R.id.time);
                    recipe_time.setText(Api.getTimeByRecipe(style.recipes.get(i).time));

                    // Opens the recipe by its token, with the source name and this style's id.
                    layout_bg.setOnClickListener(view -> {

                        ((RedirectActivity) context).recipeDetailView_style(style.recipes.get(index).token, "styles_content", style.id);

                    });

                    ImageView img_bookmark = v.findViewById(R.id.img_bookmark);

                    // For a guest the icon keeps whatever the layout or an earlier bind set.
                    if (UserInfo.get(context).isValid()) {

                        if (!style.recipes.get(i).is_bookmarked) {
                            img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));
                        } else {
                            img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));
                        }
                    }

                    LinearLayout btn_bookmark = v.findViewById(R.id.btn_bookmark);
                    // Passes the shared RecipeItem, so the bookmark flag changed by the response
                    // is what later binds read.
                    btn_bookmark.setOnClickListener(view ->
                      style_type_bookmak(context, style.recipes.get(index), img_bookmark));

                    recipe_container.addView(v);
                }
            }
        }else{
            // With no recipes, old cards are cleared and the separator is hidden, so a recycled
            // view shows none.
            LinearLayout recipe_container = itemView.findViewById(R.id.recipe_container);
            if (recipe_container != null) {
                recipe_container.removeAllViews();
            }
            LinearLayout style_recipe_line = itemView.findViewById(R.id.style_recipe_line);
            if(style_recipe_line!=null){
                style_recipe_line.setVisibility(View.GONE);
            }
        }
        TextView description = itemView.findViewById(R.id.description);
        if (description != null) {
            description.setText(style.description);
        }

        // hashtag chips
        int dp8 = (int) pxFromDp(8.0f, context);
        int dp4 = (int) pxFromDp(4.0f, context);

        // Not null-checked, so every layout bound here must contain the tags chip cloud.
        ChipCloud chipCloud_sub = itemView.findViewById(R.id.tags_chip_cloud);

        // clear views left over from recycling
        chipCloud_sub.removeAllViews();

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf");

        chipCloud_sub.setTypeface(typeface);
        chipCloud_sub.setMinimumHorizontalSpacing(dp8);
        chipCloud_sub.setVerticalSpacing(dp8);

        // With an empty hashtag list the cloud stays empty after the clear above.
        for (int i = 0; i < style.hashtags.size(); i++) {
            final int index = i;
            Chip chip = new Chip(context);
            chip.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_wtable_bg_4));
            chip.setText("#" + style.hashtags.get(i).name);
            chip.setPadding(dp4, dp4, dp4, dp4);
            chip.setTextColor(ContextCompat.getColor(context, R.color.primary_hover));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            // The tag list is opened with the plain name, without the "#" shown on the chip.
            chip.setOnClickListener(view -> ((RedirectActivity) context).style_tag_list(style.hashtags.get(index).name));
            chipCloud_sub.addView(chip);
        }
    }

    // converts dp to px
    private float pxFromDp(final float dp, Context context) {
        // Multiplies by the display density factor: 16 dp at density 3.0 is 48 px; the result is a
        // float that callers cast, cutting off any fraction.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    // draws a white filled circle
    private Bitmap getDot(Context context) {
        // A 40x40 bitmap with a circle of radius 20 centred at (20, 20), so the circle fills the
        // bitmap edge to edge.
        Bitmap bm = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.white));
        paint.setAntiAlias(true);

        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getWidth() / 2, paint);
        return bm;
    }

    // measured width of a view that is not laid out yet
    private int getWidthOfView(View v) {

        // An UNSPECIFIED spec lets the view take its wanted size; this measures a view that is not
        // yet attached, and calling both helpers measures the view twice.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(spec, spec);

        return v.getMeasuredWidth();
    }

    // measured height of a view that is not laid out yet
    private int getHeightOfView(View v) {

        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(spec, spec);

        return v.getMeasuredHeight();
    }

    // toggles the bookmark of a recipe
    private void style_type_bookmak(Context context, RecipeItem item, ImageView img_bookmark) {
        // Reads the stored login state; a guest gets the login screen instead of a request.
        UserInfo userInfo = UserInfo.get(context);

        if (userInfo.isValid()) {
            // already bookmarked: remove it
            if (item.is_bookmarked) {

                String recipe_token = item.token;
                // With a null token nothing is sent and the icon stays as it is.
                if (recipe_token != null) {
                    Call<BookMarkDelResult> callBookMarDel = RestClient.getClient().delBookMark(userInfo.provider, userInfo.userId, userInfo.accessToken,
                            recipe_token, Api.getUUID(context), Api.getVersion(context), Api.app_market);

                    // The call goes through APIHelper.enqueueWithRetry with a retry count of 3;
                    // the callback runs once the call ends.
                    APIHelper.enqueueWithRetry(callBookMarDel, 3, new Callback<BookMarkDelResult>() {

                        @Override
                        public void onResponse(Call<BookMarkDelResult> call, Response<BookMarkDelResult> response) {

                            if (response.isSuccessful()) {

                                BookMarkDelResult bookMarkDelResult = response.body();
                                // Assumes a successful HTTP response always has a body; it is not
                                // null-checked.
                                if (bookMarkDelResult.success) {

                                    APIHelper.SUCCESS(call);
                                    item.is_bookmarked = false;
                                    BookMarkToast.del_new(context, 0);
                                    img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));
                                } else {

                                    APIHelper.FAIL(call);
                                    if (bookMarkDelResult.err_code != null && !bookMarkDelResult.err_code.isEmpty()) {
                                        // This error code logs the user out and then shows the
                                        // session-failure toast from the logout callback; other
                                        // codes show the server's message if it is not empty.
                                        if (bookMarkDelResult.err_code.equals("ERR0013")) {
                                            Api.logout(context, () -> {
                                                SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), Toast.LENGTH_SHORT);
                                            });
                                        } else {
                                            if (bookMarkDelResult.err_msg != null && !bookMarkDelResult.err_msg.isEmpty()) {
                                                SquareToast.show(context, bookMarkDelResult.err_msg, Toast.LENGTH_SHORT);
                                            }
                                        }
                                    }

                                }

                            } else {
                                // For a non-2xx HTTP response, the status code and the request URL
                                // are passed to Api.showErrorWithCode; the bookmark state stays as
                                // it is.
                                APIHelper.FAIL(call);
                                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<BookMarkDelResult> call, Throwable t) {
                            // A network failure is only reported to APIHelper; the user sees no
                            // message and the icon keeps its old state.
                            APIHelper.FAIL(call);
                        }
                    });

                }
            }
            // not bookmarked yet: add it
            else {

                String recipe_token = item.token;
                if (recipe_token != null) {
                    // The same user credentials, device id, app version and market are sent as in
                    // the delete request.
                    Call<BookMarkAddResult> callBookMarkAdd = RestClient.getClient().addBookMark(userInfo.provider, userInfo.userId, userInfo.accessToken,
                            recipe_token, Api.getUUID(context), Api.getVersion(context), Api.app_market);

                    APIHelper.enqueueWithRetry(callBookMarkAdd, 3, new Callback<BookMarkAddResult>() {

                        @Override
                        public void onResponse(Call<BookMarkAddResult> call, Response<BookMarkAddResult> response) {

                            if (response.isSuccessful()) {

                                BookMarkAddResult bookMarkAddResult = response.body();

                                // The success path mirrors the delete path: it sets the flag,
                                // shows the added toast and switches to the filled icon.
                                if (bookMarkAddResult.success) {

                                    APIHelper.SUCCESS(call);
                                    item.is_bookmarked = true;
                                    BookMarkToast.add_new(context, 0);
                                    img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));

                                } else {

                                    APIHelper.FAIL(call);
                                    if (bookMarkAddResult.err_code != null && !bookMarkAddResult.err_code.isEmpty()) {
                                        // Same session handling as for delete: this code forces a
                                        // logout, and other codes show the server message.
                                        if (bookMarkAddResult.err_code.equals("ERR0013")) {
                                            Api.logout(context, () -> {
                                                SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), Toast.LENGTH_SHORT);
                                            });
                                        } else {
                                            if (bookMarkAddResult.err_msg != null && !bookMarkAddResult.err_msg.isEmpty()) {
                                                SquareToast.show(context, bookMarkAddResult.err_msg, Toast.LENGTH_SHORT);
                                            }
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
        } else {
            // The context must be an Activity here; the "r_bookmark" key is passed on to the login
            // screen.
            Api.showLogin((Activity) context, "r_bookmark", "");
        }

    }

}
