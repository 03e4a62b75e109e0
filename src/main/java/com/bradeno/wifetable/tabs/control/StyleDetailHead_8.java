/*
 * Binds one style-detail header item: the style image with a tappable dot and popup for each
 * product point, a list of recipe cards with bookmark buttons, the description text and a cloud of
 * hashtag chips. Every view that bind adds to the image frame is tagged under R.id.frameLayout, so
 * the next bind on a reused item view can strip them before drawing new ones. Each dot and its
 * popup share an integer tag equal to the point's index; tapping a dot shows its popup and hides
 * the others, and tapping the image hides them all. Clicks cast context to RedirectActivity, and
 * bookmark taps go through style_type_bookmak, which calls the REST client and changes the
 * recipe's flag and icon only when the server reports success.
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

public class StyleDetailHead_8 extends BaseControl {
    /**
     * Pixel sizes of 16dp and 8dp, recomputed on every bind. margin_16 is exactly half of the 32dp
     * dot, so subtracting it from a point's screen position puts the dot's centre on that point.
     */
    private int margin_16;
    private int margin_8;
    public StyleDetailHead_8(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView) {
        super(context, fragment, listener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        // pxFromDp scales by display density; at density 3.0 these become 48 and 24 pixels.
        margin_16 = (int) pxFromDp(16, context);
        margin_8 = (int) pxFromDp(8, context);

        // Every section below reads from this one object, and its point, recipe and hashtag lists
        // are sized without a null check, so each list must be present, even if empty.
        Styles_Contents style_contents = element.styles_contents;

        LinearLayout layout_gradient = itemView.findViewById(R.id.layout_gradient);
        // The gradient is made visible only when element.index is 1000, and hidden otherwise.
        if(layout_gradient != null) {
            layout_gradient.setVisibility(element.index == 1000 ? View.VISIBLE : View.GONE);
        }

        FrameLayout frameLayout = itemView.findViewById(R.id.frameLayout);
        WebImageView img = itemView.findViewById(R.id.img);
        img.setAspectRatio(style_contents.ratio);
        img.loadImage(style_contents.url);
        // Walks backwards so that removing a child does not shift the indexes still to be checked.
        // Only views carrying the R.id.frameLayout tag are removed, which are the dot wrappers and
        // popups from an earlier bind; the layout's own children, such as the image, stay.
        for(int c = frameLayout.getChildCount() - 1; c >= 0; c--) {
            if(frameLayout.getChildAt(c).getTag(R.id.frameLayout) != null) frameLayout.removeViewAt(c);
        }


        // With no points this block is skipped, and because the loop above has already removed
        // earlier overlays, the image shows no dots.
        if(style_contents.styles_contents_points.size() > 0){

            getDot(context);
            int w_im = style_contents.width;
            int h_im = style_contents.height;

            // Holds every popup built in this bind. The click lambdas below keep a reference to
            // this list rather than a copy, so a dot tapped later also sees popups added for
            // points after its own.
            List<LinearLayout> popupviews = new ArrayList<>();

            for(int i = 0; i < style_contents.styles_contents_points.size(); i++){

                Style_Contents_Points point = style_contents.styles_contents_points.get(i);
                float x_ratio = point.x_coordinate;
                float y_ratio = point.y_coordinate;
                float w_px = w_im;
                float h_px = h_im;

                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int device_width = displayMetrics.widthPixels;
                // Treats the image as drawn across the full screen width, so its on-screen height
                // is the screen width times h/w; for a 1000x1500 image on a 1080px screen,
                // image_ratio is 1.5 and device_height is 1620.
                float image_ratio = h_px/w_px;
                int device_height = (int) (displayMetrics.widthPixels * image_ratio);

                // map image coordinates to screen coordinates, shifted so the dot is centered on the point
                int vector_x;
                // Worked example with that 1000x1500 image, 1080px width and density 3: a point at
                // (500, 750) gives vector_x = 500/1000*1080 - 48 = 492 and vector_y = 1620*0.5 -
                // 48 = 762. The 96px dot then spans 492 to 588, centred on x = 540.
                vector_x = (int)(x_ratio / w_px * (float)device_width) - margin_16;
                int vector_y = (int)(device_height * (y_ratio / h_px)) - margin_16;

                Log.d("stylelogQQQ1", "x : " + point.x_coordinate + " // y : " + point.y_coordinate);

                // The dot's side in pixels (96 at density 3). It is also the gap the popup skips
                // when placed to the right of the dot.
                int dot_1_w = (int) pxFromDp(32, context);

                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // ll is the wrapper that gets positioned with setX/setY. The inner ll_2 receives
                // the click and carries the point index i as its plain tag, which the dot's click
                // listener reads back.
                LinearLayout ll = new LinearLayout(context);
                ll.setLayoutParams(llp);
                ll.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                LinearLayout ll_2 = new LinearLayout(context);
                ll_2.setTag(i);

                ImageView dot = new ImageView(context);
                LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(dot_1_w, dot_1_w);
                dot.setLayoutParams(llp2);
                dot.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.dot_default));

                ll_2.addView(dot);
                ll.setX(vector_x);
                ll.setY(vector_y);
                ll.addView(ll_2);
                // This keyed tag marks the wrapper for removal by the cleanup loop at the start of
                // the next bind.
                ll.setTag(R.id.frameLayout, Boolean.TRUE);
                frameLayout.addView(ll);


                float dimension1 = pxFromDp(8, context);

                pxFromDp(9, context);

                // The popup starts hidden, spans the frame and carries the same index i as its
                // dot, so the dot's click listener can find it in popupviews. Clipping to padding
                // is turned off on it, and popup_contents inside it holds the visible card.
                LinearLayout popup = new LinearLayout(context);
                popup.setTag(i);
                popupviews.add(popup);

                popup.setVisibility(View.GONE);
                LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                popup.setLayoutParams(llp3);
                popup.setClipToPadding(false);

                LinearLayout popup_contents = new LinearLayout(context);
                popup_contents.setElevation((float) 10.0);
                LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                popup_contents.setLayoutParams(llp4);

                popup_contents.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));
                // dimension1 is 8dp, used as equal padding on all four sides of the card.
                popup_contents.setPadding((int)dimension1, (int)dimension1, (int)dimension1, (int)dimension1);
                popup_contents.setOrientation(LinearLayout.VERTICAL);

                // Loaded once per point from the app's assets and applied to every text view in
                // this card.
                Typeface Regular = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf");

                // more_product must be non-null here. A null product_type gets the fallback popup.
                if("listed".equals(point.more_product.product_type)) {
                    TextView name = new TextView(context);
                    if(point.more_product.name != null) {
                        name.setMaxLines(2);
                        name.setEllipsize(TextUtils.TruncateAt.END);
                        name.setText(point.more_product.name);

                        Log.d("stylelogPPPPP11", String.valueOf(getWidthOfView(name)));
                    }

                    name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    name.setTypeface(Regular);

                    TextView opt_name = new TextView(context);
                    // A null option name shows the fixed fallback text. In that case setMaxLines,
                    // setMaxWidth and ellipsizing are not applied.
                    if(point.more_product.option_name != null) {
                        opt_name.setText(point.more_product.option_name);
                        opt_name.setMaxLines(1);
                        opt_name.setMaxWidth(150);
                        opt_name.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        opt_name.setText("옵션 없음");
                    }

                    opt_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    opt_name.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    // These paddings are raw pixels, not dp; the 21px bottom padding separates the
                    // option line from the price.
                    opt_name.setPadding(0,10,0,21);
                    opt_name.setTypeface(Regular);

                    TextView price = new TextView(context);
                    // The price stays empty when no product object is attached. Otherwise the
                    // number is turned into a string and formatted by Api.makeStringComma2.
                    if(point.more_product.product != null) {
                        price.setText(Api.makeStringComma2(String.valueOf(point.more_product.product.price)));
                    }
                    price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    price.setTextColor(ContextCompat.getColor(context, R.color.black));
                    // setLetterSpacing exists only from API 21, hence the version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        price.setLetterSpacing((float) 0.01);
                    }
                    price.setTypeface(Regular);

                    popup_contents.addView(name);
                    popup_contents.addView(opt_name);
                    popup_contents.addView(price);

                } else if ("unlisted".equals(point.more_product.product_type)) {
                    TextView name = new TextView(context);
                    if(point.more_product.name != null) {
                        name.setMaxLines(2);
                        name.setEllipsize(TextUtils.TruncateAt.END);
                        name.setText(point.more_product.name);
                    }
                    name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    name.setTypeface(Regular);

                    TextView opt_name = new TextView(context);
                    // Unlike the listed case, a null option name here leaves the line blank, and
                    // only an empty string gets the fallback text. The unlisted card has no price
                    // line.
                    if(point.more_product.option_name != null) {
                        if(point.more_product.option_name.isEmpty()) {
                            opt_name.setText("옵션 없음");
                        } else {
                            opt_name.setText(point.more_product.option_name);
                        }
                        opt_name.setMaxLines(1);
                        opt_name.setMaxWidth(150);

                        opt_name.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    opt_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    opt_name.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    opt_name.setPadding(0,10,0,0);
                    opt_name.setTypeface(Regular);

                    popup_contents.addView(name);
                    popup_contents.addView(opt_name);
                } else {
                    // Any other product type replaces popup_contents with a fresh layout holding
                    // one prompt line. The 8dp padding and elevation set above are therefore not
                    // on this card; it has a raw 25px padding instead.
                    popup_contents = new LinearLayout(context);
                    LinearLayout.LayoutParams llp5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    popup_contents.setLayoutParams(llp5);

                    popup_contents.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));
                    popup_contents.setPadding(25, 25, 25, 25);
                    popup_contents.setOrientation(LinearLayout.VERTICAL);
                    TextView name = new TextView(context);
                    name.setMaxLines(1);
                    name.setEllipsize(TextUtils.TruncateAt.END);
                    name.setText("알려주세요");
                    Log.d("stylelogPPPPP33", String.valueOf(getWidthOfView(name)));

                    name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    name.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    name.setTypeface(Regular);

                    popup_contents.addView(name);
                }

                // Both helpers measure with an unconstrained spec, so these are the card's natural
                // sizes before any width limit is applied.
                int popup_w = getWidthOfView(popup_contents);
                int popup_h = getHeightOfView(popup_contents);
                int condition_1 = 0;
                // limit the popup width to 42% of the screen
                if(popup_w > (int)(device_width * 0.42) ) {
                    Log.d("stylelog_w_c", "텍스트뷰가 제한 길이 제한 범위 넘어섬");
                    popup_contents.setLayoutParams(new LinearLayout.LayoutParams((int)(device_width * 0.42), LinearLayout.LayoutParams.WRAP_CONTENT));
                    popup_w = (int)(device_width * 0.42);
                    popup_h += 15;
                    condition_1 = 1;
                } else {
                    Log.d("stylelog_w_c", "텍스트뷰가 제한 길이 제한 범위 넘지 않음");
                }

                // show the popup right of the dot if it fits, otherwise left of it
                if(device_width - vector_x - dot_1_w > popup_w) {
                    popup.setX(vector_x + dot_1_w);
                } else {
                    popup.setX(vector_x - popup_w);
                }

                // From here on condition_1 is reused as a pixel offset: 8dp for a clamped card and
                // 16dp otherwise. It is only used when the card would run past the bottom of the
                // image.
                if(condition_1 == 1) {
                    condition_1 = margin_8;
                } else {
                    condition_1 = margin_16;
                }
                // vector_y + margin_16 is the dot's centre. If less than half the card fits below
                // it, the card is lifted so its bottom sits near the centre, pushed down by the
                // offset; for centre 810, card height 200 and offset 48 on a 300px-tall image, y =
                // 810 - 100 - 100 + 48 = 658.
                if(device_height - (int)(vector_y + margin_16) < (int)( popup_h / 2 )) {
                    Log.d("stylelogCondi_2", "아래 침범");
                    popup.setY(vector_y + margin_16 - (int) (popup_h / 2) - (int) (popup_h / 2) + condition_1);
                } else {
                    Log.d("stylelogCondi_2", "아래 침범 안함");
                    // If less than half the card fits above the dot's centre, the card's top is
                    // aligned with the top of the dot so it does not start above the image.
                    if(vector_y + margin_16 < (int)(popup_h / 2)) {
                        Log.d("stylelogCondi_3", "위 침범");
                        popup.setY(vector_y);
                    } else {
                        Log.d("stylelogCondi_3", "위 침범 안함");
                        // Otherwise the card is centred vertically on the dot: with the dot's
                        // centre at 810 and a card height of 200, y = 710.
                        popup.setY( vector_y + margin_16 - (int)(popup_h / 2) );
                    }
                }

                popup.addView(popup_contents);
                popup.setTag(R.id.frameLayout, Boolean.TRUE);
                // The popup is added after its dot wrapper, so it comes later in the frame's child
                // order than every dot added so far.
                frameLayout.addView(popup);

                // Reads the index from the tapped holder and makes only the popup with the same
                // tag visible, hiding every other one. Tapping the same dot again shows the same
                // popup again rather than hiding it.
                ll_2.setOnClickListener(view -> {
                    int tag = (int)view.getTag();
                    Log.d("stylelogTagClick", String.valueOf(tag));
                    for(int j = 0; j < popupviews.size(); j++) {
                        int tag2 = (int)popupviews.get(j).getTag();
                        Log.d("stylelogTag", String.valueOf(tag2));
                        if(tag == tag2) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // Raising Z lifts the shown popup above dots added after it; setZ
                                // needs API 21.
                                popupviews.get(j).setZ(1);
                            }
                            popupviews.get(j).setVisibility(View.VISIBLE);
                        } else {
                            popupviews.get(j).setVisibility(View.GONE);
                        }
                    }
                });

                // This listener is set again on each pass of the loop, and every version does the
                // same thing over the shared list, so the one left in place hides every popup of
                // this bind.
                img.setOnClickListener(view -> {
                    for(int j = 0; j < popupviews.size(); j++) {
                        popupviews.get(j).setVisibility(View.GONE);
                    }
                });

                // Chooses the action from product_type. Listed opens product detail, but only when
                // a product object is attached. Unlisted opens a bottom sheet filled from the
                // point's fields. Any other non-null type opens the question sheet, and a null
                // type does nothing.
                popup_contents.setOnClickListener(view -> {
                    if(point.more_product.product_type != null) {
                        if(point.more_product.product_type.equals("listed")){
                            if(point.more_product.product != null){
                                ((RedirectActivity) context).ProductDetail(String.valueOf(point.more_product.product.id), "styles_contents_point", false, point.id);
                            }
                        } else if (point.more_product.product_type.equals("unlisted")) {
                            StyleUnlistedBottomSheetDialog style_unlisted_bottomSheet = new StyleUnlistedBottomSheetDialog();
                            style_unlisted_bottomSheet.init(context, point.id, point.more_product.id, point.more_product.name, point.more_product.option_name, point.more_product.brand_name, point.more_product.product_link);
                            style_unlisted_bottomSheet.show(((RedirectActivity) context).getSupportFragmentManager(), "style_unlisted_bottomSheet");
                        } else {
                            StyleQuestionBottomSheetDialog style_bottomSheet = new StyleQuestionBottomSheetDialog();
                            style_bottomSheet.init(context, point.more_product.id);
                            style_bottomSheet.show(((RedirectActivity) context).getSupportFragmentManager(), "style_bottomSheet");
                        }
                    }
                });

            }
        }

        // Recipe cards are rebuilt from scratch on each bind. When there are none, the else branch
        // below empties the container and hides the recipe line.
        if(style_contents.recipes.size() > 0) {

            LinearLayout ll_recipe_container = itemView.findViewById(R.id.recipe_container);
            // Clears cards left in the container by an earlier bind on this reused view.
            if(ll_recipe_container != null && ll_recipe_container.getChildCount() > 0) ll_recipe_container.removeAllViews();
            LinearLayout style_recipe_line_shown = itemView.findViewById(R.id.style_recipe_line);
            if(style_recipe_line_shown != null) style_recipe_line_shown.setVisibility(View.VISIBLE);
            for(int j = 0; j < style_contents.recipes.size(); j++){
                // Inflated with attachToRoot false so the container's layout params apply, then
                // added to the container explicitly at the end of this block.
                View cView = LayoutInflater.from(context).inflate(R.layout.style_detail_content_recipe, ll_recipe_container, false);

                if(cView != null) {

                    LinearLayout btn_layout_recipe_cell = cView.findViewById(R.id.layout_recipe_cell);

                    WebImageView img_cPic = cView.findViewById(R.id.style_detail_recipe_img);
                    img_cPic.setAspectRatio(1);
                    // Asks for the title image with a size query appended to its URL.
                    String url =
                            style_contents.recipes.get(j).title_image + "?size=320x";

                    img_cPic.loadImage(url);

                    TextView text_cName = cView.findViewById(R.id.style_detail_recipe_name);
                    text_cName.setText(style_contents.recipes.get(j).title);

                    TextView txt_level = cView.findViewById(R.id.level);
                    txt_level.setText(Api.getLevelByRecipe(style_contents.recipes.get(j).level));

                    TextView txt_time = cView.findViewById(R.id.time);
                    txt_time.setText(Api.getTimeByRecipe(style_contents.recipes.get(j).time));

                    // k is an effectively final copy of the loop index, so each click lambda keeps
                    // its own recipe.
                    final int k = j;
                    btn_layout_recipe_cell.setOnClickListener(view -> {
                        ((RedirectActivity) context).recipeDetailView_style(style_contents.recipes.get(k).token, "styles_content", style_contents.id);
                    });
                    ImageView img_bookmark = cView.findViewById(R.id.img_bookmark);

                    UserInfo user = UserInfo.get(context);
                    // The icon is set from is_bookmarked only for a logged-in user; otherwise the
                    // layout's default image stays.
                    if(user.isValid()){
                        if(!style_contents.recipes.get(j).is_bookmarked){
                            img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));
                        } else {
                            img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));
                        }
                    }

                    LinearLayout btn_bookmark = cView.findViewById(R.id.btn_bookmark);
                    btn_bookmark.setOnClickListener(v -> {

                        // Passes the recipe object itself, so a successful toggle updates the same
                        // is_bookmarked value that the next tap will read.
                        style_type_bookmak(context, style_contents.recipes.get(k), img_bookmark);

                    });

                    ll_recipe_container.addView(cView);
                }
            }
        } else {
            LinearLayout ll_recipe_container = itemView.findViewById(R.id.recipe_container);
            if(ll_recipe_container != null) ll_recipe_container.removeAllViews();
            LinearLayout style_recipe_line = itemView.findViewById(R.id.style_recipe_line);
            if(style_recipe_line != null) {
                style_recipe_line.setVisibility(View.GONE);
            }
        }

        TextView description = itemView.findViewById(R.id.description);
        if(description != null) {
            description.setText(style_contents.description);
        }

        // 8dp is used for the chip cloud's horizontal and vertical spacing; 4dp is used for each
        // chip's inner padding.
        int tag_spacing = (int) pxFromDp(8, context);
        int tag_spacing2 = (int) pxFromDp(4, context);

        ChipCloud chipcloud = itemView.findViewById(R.id.tags_chip_cloud);
        // Removes chips from an earlier bind before adding this item's hashtags.
        chipcloud.removeAllViews();

        Typeface Regular = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf");
        chipcloud.setTypeface(Regular);

        chipcloud.setMinimumHorizontalSpacing(tag_spacing);

        chipcloud.setVerticalSpacing(tag_spacing);

        for(int i=0;i<style_contents.hashtags.size();i++) {
            Chip chip = new Chip(context);
            chip.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_wtable_bg_4));
            // The chip shows the hashtag name with a leading '#'. The click listener passes the
            // bare name to style_tag_list.
            chip.setText("#"+style_contents.hashtags.get(i).name);
            chip.setPadding(tag_spacing2,tag_spacing2,tag_spacing2,tag_spacing2);
            chip.setTextColor(ContextCompat.getColor(context, R.color.primary_hover));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            int j=i;
            chip.setOnClickListener(v -> {
                ((RedirectActivity)context).style_tag_list(style_contents.hashtags.get(j).name);
            });
            chipcloud.addView(chip);
        }
    }

    /**
     * Converts dp to pixels by the display density; for example, 16dp at density 2.0 gives 32.0.
     */
    private float pxFromDp(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Draws a white, anti-aliased filled circle of radius 20 centred in a new 40x40 ARGB bitmap
     * and returns that bitmap.
     */
    private Bitmap getDot(Context context) {

        Bitmap mBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBitmap);

        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(context, R.color.white));
        mPaint.setAntiAlias(true);

        mCanvas.drawCircle(mCanvas.getWidth() / 2.0f, mCanvas.getHeight() / 2.0f,
                mCanvas.getWidth() / 2.0f, mPaint);
        return mBitmap;

    }

    /**
     * A measure spec of 0 means UNSPECIFIED with size 0, so the view reports its natural size
     * without limits. This measurement happens before the view is laid out in its parent.
     */
    private int getWidthOfView(View view) {
        view.measure(0, 0);

        return view.getMeasuredWidth();
    }
    private int getHeightOfView(View view) {
        view.measure(0, 0);

        return view.getMeasuredHeight();
    }

    /**
     * Toggles a recipe bookmark for the logged-in user. A bookmarked recipe sends a delete request
     * and any other recipe sends an add request. A recipe with a null token sends nothing, and a
     * user who is not logged in is sent to the login screen instead.
     */
    private void style_type_bookmak(Context context, RecipeItem recipe, ImageView img_bookmark) {
        UserInfo user = UserInfo.get(context);
        if(user.isValid()){
            if(recipe.is_bookmarked) { //true = 북마크 된 상태
                String token = recipe.token;
                if(token != null) {
                    // The request carries the user's provider, id and access token along with the
                    // recipe token, the device UUID, the app version and the market value.
                    Call<BookMarkDelResult> call = RestClient.getClient().delBookMark(user.provider, user.userId, user.accessToken,
                            token, Api.getUUID(context), Api.getVersion(context), Api.app_market);

                    // The call is handed to APIHelper.enqueueWithRetry with a count of 3. Its
                    // callback reports each outcome back through APIHelper.SUCCESS or
                    // APIHelper.FAIL.
                    APIHelper.enqueueWithRetry(call, 3, new Callback<BookMarkDelResult>() {
                        @Override
                        public void onResponse(Call<BookMarkDelResult> call, Response<BookMarkDelResult> response) {
                            if (response.isSuccessful()) {
                                BookMarkDelResult result = response.body();
                                // An HTTP success can still report failure in its body. Only
                                // success: true changes the local flag, the toast and the icon.
                                if (result.success) {
                                    APIHelper.SUCCESS(call);
                                    recipe.is_bookmarked = false;
                                    BookMarkToast.del_new(context, 0);
                                    img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));
                                }

                                else {
                                    APIHelper.FAIL(call);
                                    if(result.err_code != null && !result.err_code.isEmpty()){
                                        // The error code ERR0013 logs the user out and then shows
                                        // the session-failure message. Any other non-empty error
                                        // code shows the server's own message, if one is present.
                                        if(result.err_code.equals("ERR0013")){
                                            Api.logout(context, () -> {
                                                SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), 0);
                                            });
                                        } else if(result.err_msg != null && !result.err_msg.isEmpty()){
                                            SquareToast.show(context, result.err_msg, 0);
                                        }
                                    }
                                }
                            }
                            else {
                                // A non-2xx status is passed to Api.showErrorWithCode together
                                // with the request URL.
                                APIHelper.FAIL(call);
                                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<BookMarkDelResult> call, Throwable t) {
                            // A network failure only reports the failure to APIHelper. The flag
                            // and the icon keep their old state.
                            APIHelper.FAIL(call);
                        }
                    });
                }
            } else { //false = 북마크 안 된 상태
                String token = recipe.token;
                if(token != null) {
                    // This mirrors the delete path but uses addBookMark. On success it sets the
                    // flag to true and shows the filled icon.
                    Call<BookMarkAddResult> call = RestClient.getClient().addBookMark(user.provider, user.userId, user.accessToken,
                            token, Api.getUUID(context), Api.getVersion(context), Api.app_market);

                    APIHelper.enqueueWithRetry(call, 3, new Callback<BookMarkAddResult>() {
                        @Override
                        public void onResponse(Call<BookMarkAddResult> call, Response<BookMarkAddResult> response) {
                            if (response.isSuccessful()) {
                                BookMarkAddResult result = response.body();
                                if (result.success) {
                                    APIHelper.SUCCESS(call);
                                    recipe.is_bookmarked = true;
                                    BookMarkToast.add_new(context, 0);
                                    img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));
                                }

                                else {
                                    APIHelper.FAIL(call);
                                    if(result.err_code != null && !result.err_code.isEmpty()){
                                        if(result.err_code.equals("ERR0013")){
                                            Api.logout(context, () -> {
                                                SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), 0);
                                            });
                                        } else if(result.err_msg != null && !result.err_msg.isEmpty()){
                                            SquareToast.show(context, result.err_msg, 0);
                                        }
                                    }
                                }
                            }
                            else {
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
            // The cast requires context to be an Activity. The string "r_bookmark" is passed to
            // the login screen along with the empty second argument.
            Api.showLogin((Activity) context, "r_bookmark", "");
        }
    }
}
