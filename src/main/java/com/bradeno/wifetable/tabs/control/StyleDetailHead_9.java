/*
 * Binds one style-detail list item: it loads the style image and overlays a tappable dot for each
 * product point, scaling the point from the source image's pixel coordinates to the display width.
 * Each dot gets a hidden product card placed beside it; tapping a dot shows only its card, tapping
 * the image hides all cards, and tapping a card opens a product page or one of two bottom sheets,
 * depending on the product type. bind then rebuilds the recipe rows, the description and the
 * hashtag chips, first clearing views left by an earlier bind of the same itemView. Recipe
 * bookmark buttons call style_type_bookmak, which adds or deletes the bookmark on the server and,
 * on success, updates the recipe's flag and icon. All navigation casts the context to
 * RedirectActivity.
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
import android.view.ViewGroup;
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

public class StyleDetailHead_9 extends BaseControl {

    /**
     * Pixel values of 16dp and 8dp, computed at the start of every bind. The point layout uses
     * them to centre dots and cards; at density 3 they are 48 and 24.
     */
    private int margin_16;
    private int margin_8;

    /**
     * Passes everything to BaseControl; all view work happens in bind.
     */
    public StyleDetailHead_9(Context context, Fragment mainFragment,
                             CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, mainFragment, eventListener, element, itemView);
    }

    /**
     * Rebuilds the whole item from element.styles_contents, so it can run again on a recycled
     * itemView. Each section either clears its container first or works from the frame layout's
     * stored base child count, so a second bind does not stack duplicate dots, recipes or chips.
     */
    @Override
    void bind() {

        super.bind();

        margin_16 = (int) pxFromDp(16, context);
        margin_8 = (int) pxFromDp(8, context);

        Styles_Contents styles_contents = element.styles_contents;

        LinearLayout layout_gradient = itemView.findViewById(R.id.layout_gradient);
        if(layout_gradient != null){

            // The gradient shows only when element.index is exactly 1000. Every other index hides
            // it explicitly, so a recycled view cannot keep it visible.
            if(element.index == 1000){
                layout_gradient.setVisibility(View.VISIBLE);
            } else {
                layout_gradient.setVisibility(View.GONE);
            }
        }

        FrameLayout frameLayout = itemView.findViewById(R.id.frameLayout);
        // Removes the dots and cards added by an earlier bind of this itemView.
        if (frameLayout.getTag(R.id.frameLayout) == null) {
            // The tag is written only once per itemView, so the base count must be taken while the
            // frame holds just its inflated children. This means before any dots or cards are
            // added.
            frameLayout.setTag(R.id.frameLayout, frameLayout.getChildCount());
        }
        int base_child_count = (int) frameLayout.getTag(R.id.frameLayout);
        frameLayout.removeViews(base_child_count, frameLayout.getChildCount() - base_child_count);

        WebImageView img = itemView.findViewById(R.id.img);
        // The aspect ratio is set before the load so the view has its final height regardless of
        // when the image arrives.
        img.setAspectRatio(styles_contents.ratio);
        img.loadImage(styles_contents.url);

        if (styles_contents.styles_contents_points.size() > 0) {

            // Builds a 40x40 white circle bitmap; the dots below use the dot_default drawable
            // instead.
            getDot(context);

            // Points are stored in the source image's own pixel space, so these dimensions are the
            // basis for scaling each point to the screen.
            int original_image_width = styles_contents.width;
            int original_image_height = styles_contents.height;

            // wrapper 리스트 저장
            List<LinearLayout> wrapper_layout_list = new ArrayList<>();

            for (int i = 0; i < styles_contents.styles_contents_points.size(); i++) {

                Style_Contents_Points points = styles_contents.styles_contents_points.get(i);

                float x_coordinate = points.x_coordinate;
                float y_coordinate = points.y_coordinate;

                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // The rendered image is taken to span the full display width, and its height is
                // derived from the source aspect ratio. Example: a 1000x1500 source on a 1080px
                // display gives ratio_img_height = 1080 * 1.5 = 1620.
                int real_img_width = dm.widthPixels;
                int ratio_img_height = (int) (dm.widthPixels * ((float) original_image_height / (float) original_image_width));
                // Scales the point proportionally and truncates to int. Continuing the example, a
                // point at (500, 750) maps to (540, 810). A source width or height of 0 makes
                // these divisions produce non-finite floats.
                int real_x_coordinate = (int) (x_coordinate / (float) original_image_width * (float) real_img_width);
                int real_y_coordinate = (int) (ratio_img_height * (y_coordinate / (float) original_image_height));

                // The dot box is 32dp, so moving back by 16dp puts the dot's centre on the point.
                // At density 3, (540, 810) becomes (492, 762), and the 96px box is centred at 540.
                real_x_coordinate -= margin_16;
                real_y_coordinate -= margin_16;

                Log.d("devlogQQQ1", "x : " + points.x_coordinate + " // y : " + points.y_coordinate);

                // 도트
                LinearLayout parent = new LinearLayout(context);
                parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                parent.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

                LinearLayout dot = new LinearLayout(context);
                dot.setTag(i);

                ImageView dot2 = new ImageView(context);
                int dot_size = (int) pxFromDp(32, context);
                dot2.setLayoutParams(new LinearLayout.LayoutParams(dot_size, dot_size));
                dot2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_default));

                dot.addView(dot2);

                parent.setX(real_x_coordinate);
                parent.setY(real_y_coordinate);

                parent.addView(dot);

                frameLayout.addView(parent);


                // 아이템 설명 오버레이
                int item_padding = (int) pxFromDp(8, context);
                int item_margin = (int) pxFromDp(9, context);

                // wrapper layout
                LinearLayout wrapper_layout = new LinearLayout(context);
                // The wrapper gets the same index tag as its dot; the dot's click handler matches
                // them by comparing these two tags.
                wrapper_layout.setTag(i);
                wrapper_layout_list.add(wrapper_layout);

                // Cards start hidden and appear only after their dot is tapped.
                wrapper_layout.setVisibility(View.GONE);

                wrapper_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                wrapper_layout.setClipToPadding(false);

                // item overlay
                LinearLayout item_layout = new LinearLayout(context);

                // The elevation lifts the card's shadow above the image. The layout built in the
                // final else branch replaces this object and does not set it.
                item_layout.setElevation(10.0f);

                item_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                item_layout.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));
                item_layout.setPadding(item_padding, item_padding, item_padding, item_padding);
                item_layout.setOrientation(LinearLayout.VERTICAL);

                // 폰트설정
                Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                        "NotoSans-Regular.otf");

                // more_product is dereferenced without a null check, so every point must carry
                // one. product_type selects the card content: listed shows name, option and price;
                // unlisted shows name and option; anything else shows a single prompt line.
                if ("listed".equals(points.more_product.product_type)) {

                    TextView text_title_moreproduct = new TextView(context);
                    if (points.more_product.name != null) {
                        text_title_moreproduct.setMaxLines(2);
                        text_title_moreproduct.setEllipsize(TextUtils.TruncateAt.END);

                        text_title_moreproduct.setText(points.more_product.name);
                        // Measures the title with only its text set, before size and typeface, and
                        // only logs the result.
                        Log.d("devlogPPPPP11", String.valueOf(getWidthOfView(text_title_moreproduct)));
                    }
                    text_title_moreproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    text_title_moreproduct.setTextColor(ContextCompat.getColor(context, R.color.black));
                    text_title_moreproduct.setTypeface(typeface);


                    TextView text_option_moreproduct = new TextView(context);
                    if (points.more_product.option_name != null) {
                        text_option_moreproduct.setText(points.more_product.option_name);
                        text_option_moreproduct.setMaxLines(1);
                        // setMaxWidth takes pixels, so the option line is capped at 150px whatever
                        // the density.
                        text_option_moreproduct.setMaxWidth(150);
                        text_option_moreproduct.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        // A null option name shows a fixed placeholder text instead of leaving the
                        // line empty.
                        text_option_moreproduct.setText("옵션 없음");
                    }
                    text_option_moreproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    text_option_moreproduct.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    // Padding values are raw pixels. The 21px bottom separates the option from the
                    // price line that follows.
                    text_option_moreproduct.setPadding(0, 10, 0, 21);
                    text_option_moreproduct.setTypeface(typeface);


                    TextView text_price_moreproduct = new TextView(context);
                    if (points.more_product.product != null) {

                        // The price is converted to text and passed through Api.makeStringComma2;
                        // without a product the price line stays empty.
                        text_price_moreproduct.setText(Api.makeStringComma2(String.valueOf(points.more_product.product.price)));
                    }
                    text_price_moreproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    text_price_moreproduct.setTextColor(ContextCompat.getColor(context, R.color.black));

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        text_price_moreproduct.setLetterSpacing(0.01f);
                    }

                    text_price_moreproduct.setTypeface(typeface);


                    // item_layout에 추가하기
                    item_layout.addView(text_title_moreproduct);
                    item_layout.addView(text_option_moreproduct);
                    item_layout.addView(text_price_moreproduct);

                } else if ("unlisted".equals(points.more_product.product_type)) {

                    TextView text_title_moreproduct = new TextView(context);
                    if (points.more_product.name != null) {
                        text_title_moreproduct.setMaxLines(2);
                        text_title_moreproduct.setEllipsize(TextUtils.TruncateAt.END);

                        text_title_moreproduct.setText(points.more_product.name);
                    }
                    text_title_moreproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    text_title_moreproduct.setTextColor(ContextCompat.getColor(context, R.color.black));
                    text_title_moreproduct.setTypeface(typeface);


                    TextView text_option_moreproduct = new TextView(context);
                    if (points.more_product.option_name != null) {
                        // Unlike the listed branch, a null option name leaves this line without
                        // text, and only an empty string gets the placeholder.
                        if (points.more_product.option_name.isEmpty()) {
                            text_option_moreproduct.setText("옵션 없음");
                        } else {
                            text_option_moreproduct.setText(points.more_product.option_name);
                        }

                        text_option_moreproduct.setMaxLines(1);
                        text_option_moreproduct.setMaxWidth(150);
                        text_option_moreproduct.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    text_option_moreproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    text_option_moreproduct.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    // No bottom padding here, because no price line follows in the unlisted card.
                    text_option_moreproduct.setPadding(0, 10, 0, 0);
                    text_option_moreproduct.setTypeface(typeface);

                    // item_layout에 추가하기
                    item_layout.addView(text_title_moreproduct);
                    item_layout.addView(text_option_moreproduct);

                } else {
                    // Discards the layout built above and uses a fresh one, with 25px padding in
                    // place of the 8dp padding.
                    item_layout = new LinearLayout(context);

                    item_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    item_layout.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));
                    item_layout.setPadding(25, 25, 25, 25);
                    item_layout.setOrientation(LinearLayout.VERTICAL);

                    TextView text_moreproduct = new TextView(context);
                    text_moreproduct.setMaxLines(1);
                    text_moreproduct.setEllipsize(TextUtils.TruncateAt.END);

                    text_moreproduct.setText("알려주세요");
                    Log.d("devlogPPPPP33", String.valueOf(getWidthOfView(text_moreproduct)));
                    text_moreproduct.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    text_moreproduct.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    text_moreproduct.setTypeface(typeface);

                    // item_layout에 추가하기
                    item_layout.addView(text_moreproduct);
                }

                // Measures the card at its natural, unconstrained size, using the helpers below,
                // so its placement can be computed before it is attached.
                int item_width = getWidthOfView(item_layout);
                int item_height = getHeightOfView(item_layout);

                int same_line = 0;

                // Cards are capped at 42% of the image width; on a 1080px display that is 453px. A
                // wider card is forced to that width, and 15px is added to its measured height
                // because the narrower width can wrap the text onto more lines. same_line records
                // that the cap was applied.
                int real_item_width = (int) (real_img_width * 0.42);
                if (item_width > real_item_width) {
                    Log.d("devlog_w_c", "텍스트뷰가 제한 길이 제한 범위 넘어섬");
                    item_width = real_item_width;
                    item_layout.setLayoutParams(new LinearLayout.LayoutParams(item_width,ViewGroup.LayoutParams.WRAP_CONTENT));
                    item_height += 15;
                    same_line = 1;
                } else {
                    Log.d("devlog_w_c", "텍스트뷰가 제한 길이 제한 범위 넘지 않음");
                }

                // 오른쪽 라인
                if (real_img_width - real_x_coordinate - dot_size > item_width) {

                    wrapper_layout.setX(real_x_coordinate + dot_size);

                } else {
                    // 왼쪽 라인
                    wrapper_layout.setX(real_x_coordinate - item_width);
                }

                // Vertically, the card is centred on the dot's centre (real_y_coordinate +
                // margin_16) unless it would cross the image bottom or top edge.
                int half_item_height = (int) (item_height / 2);

                // If less than half the card fits below the dot centre, the card's bottom is
                // raised to the dot centre. It is then pushed down by 8dp for a capped card or
                // 16dp otherwise. Example: a 200px card with its dot centre at 1600 in a 1620px
                // image gives 1600 - 200 + 48 = 1448 when uncapped at density 3.
                if (ratio_img_height - (real_y_coordinate + margin_16) < half_item_height) {
                    Log.d("devlogCondi_2", "아래 침범");
                    if (same_line != 0) {
                        wrapper_layout.setY(real_y_coordinate + margin_16 - half_item_height - half_item_height + margin_8);
                    } else {
                        wrapper_layout.setY(real_y_coordinate + margin_16 - half_item_height - half_item_height + margin_16);
                    }
                } else {
                    Log.d("devlogCondi_2", "아래 침범 안함");
                    // If less than half the card fits above the dot centre, the card's top is
                    // aligned with the top of the dot box.
                    if ((real_y_coordinate + margin_16) < half_item_height) {
                        Log.d("devlogCondi_3", "위 침범");
                        wrapper_layout.setY(real_y_coordinate);
                    } else {
                        Log.d("devlogCondi_3", "위 침범 안함");
                        // The normal case: for dot centre 810 and a 200px card, Y = 810 - 100 =
                        // 710.
                        wrapper_layout.setY((int) (real_y_coordinate + margin_16) - half_item_height);
                    }
                }

                wrapper_layout.addView(item_layout);
                // Added after the dot, so within the frame each card is drawn above its own dot
                // and above earlier dots.
                frameLayout.addView(wrapper_layout);

                // The tag is read from the clicked view instead of using the loop variable. The
                // wrapper whose tag matches is shown with Z raised to 1 so it draws above sibling
                // dots, and every other wrapper is hidden, so at most one card is visible.
                dot.setOnClickListener(v -> {

                    int temp = (int) v.getTag();
                    Log.d("devlogTagClick", String.valueOf(temp));
                    for (int ii = 0; ii < wrapper_layout_list.size(); ii++) {

                        int temp2 = (int) wrapper_layout_list.get(ii).getTag();

                        Log.d("devlogTag", String.valueOf(temp2));

                        if (temp == temp2) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                wrapper_layout_list.get(ii).setZ(1.f);
                            }

                            wrapper_layout_list.get(ii).setVisibility(View.VISIBLE);
                        } else {
                            wrapper_layout_list.get(ii).setVisibility(View.GONE);
                        }

                    }
                });

                // Set again on each loop pass; every version hides all cards in the same shared
                // list, so the last one assigned behaves the same as the others.
                img.setOnClickListener(v -> {
                    for (int ii = 0; ii < wrapper_layout_list.size(); ii++) {
                        wrapper_layout_list.get(ii).setVisibility(View.GONE);
                    }
                });

                // Routing uses the same product_type values as the card content above. A listed
                // point opens the product detail only when a product is attached. An unlisted
                // point opens the unlisted bottom sheet with the stored product fields. Any other
                // non-null type opens the question sheet. A null product_type makes the card
                // ignore taps.
                item_layout.setOnClickListener(v -> {

                    if(points.more_product.product_type != null) {
                        if (points.more_product.product_type.equals("listed")) {
                            if(points.more_product.product != null) {
                                ((RedirectActivity)context).ProductDetail(String.valueOf(points.more_product.product.id), "styles_contents_point", false, points.id);
                            }
                        } else if (points.more_product.product_type.equals("unlisted")) {

                            StyleUnlistedBottomSheetDialog styleUnlistedBottomSheetDialog = new StyleUnlistedBottomSheetDialog();
                            styleUnlistedBottomSheetDialog.init(context, points.id,
                                    points.more_product.id,
                                    points.more_product.name,
                                    points.more_product.option_name,
                                    points.more_product.brand_name,
                                    points.more_product.product_link);

                            styleUnlistedBottomSheetDialog.show(((RedirectActivity) context).getSupportFragmentManager(), "style_unlisted_bottomSheet");


                        } else {

                            StyleQuestionBottomSheetDialog style_questionBottomSheetDialog = new StyleQuestionBottomSheetDialog();
                            style_questionBottomSheetDialog.init(context, points.more_product.id);

                            style_questionBottomSheetDialog.show(((RedirectActivity) context).getSupportFragmentManager(), "style_bottomSheet");

                        }
                    }
                });
            }
        }

        // 레시피
        if (styles_contents.recipes.size() > 0) {

            // The recipe container is emptied before rows are added, so a rebind with the same
            // recipes does not duplicate them.
            LinearLayout recipe_container = itemView.findViewById(R.id.recipe_container);

            if (recipe_container != null) {
                if (recipe_container.getChildCount() > 0) {
                    recipe_container.removeAllViews();
                }
            }

            LinearLayout style_recipe_line = itemView.findViewById(R.id.style_recipe_line);

            if (style_recipe_line != null) {
                style_recipe_line.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < styles_contents.recipes.size(); i++) {
                // Inflated without attaching (false) so each row can be filled in before addView
                // places it in the container.
                View recipe_view = LayoutInflater.from(context).inflate(R.layout.style_detail_content_recipe, recipe_container, false);

                if (recipe_view != null) {

                    LinearLayout layout_recipe_cell = recipe_view.findViewById(R.id.layout_recipe_cell);
                    WebImageView img_recipe = recipe_view.findViewById(R.id.style_detail_recipe_img);
                    img_recipe.setAspectRatio(1.f);

                    // The title image URL gets a size query appended before loading.
                    img_recipe.loadImage(styles_contents.recipes.get(i).title_image + "?size=320x");

                    TextView text_name = recipe_view.findViewById(R.id.style_detail_recipe_name);
                    text_name.setText(styles_contents.recipes.get(i).title);

                    TextView text_level = recipe_view.findViewById(R.id.level);
                    text_level.setText(Api.getLevelByRecipe(styles_contents.recipes.get(i).level));

                    TextView text_time = recipe_view.findViewById(R.id.time);
                    text_time.setText(Api.getTimeByRecipe(styles_contents.recipes.get(i).time));

                    // Copied into an effectively final local because the click lambdas need the
                    // index after the loop variable has moved on.
                    int recipe_index = i;
                    layout_recipe_cell.setOnClickListener(v -> ((RedirectActivity)context).recipeDetailView_style(styles_contents.recipes.get(recipe_index).token, "styles_content", styles_contents.id));

                    ImageView img_bookmark = recipe_view.findViewById(R.id.img_bookmark);

                    // The bookmark icon is set from is_bookmarked only for a logged-in user.
                    // Otherwise the icon is left as inflated, and a tap leads to the login screen
                    // inside style_type_bookmak.
                    if (UserInfo.get(context).isValid()) {

                        if (styles_contents.recipes.get(i).is_bookmarked == false) {

                            img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));

                        } else {

                            img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));

                        }

                    }

                    LinearLayout btn_bookmark = recipe_view.findViewById(R.id.btn_bookmark);
                    btn_bookmark.setOnClickListener(v -> {

                        // Passes the recipe item itself, so a successful toggle updates
                        // is_bookmarked on the data that later binds read.
                        style_type_bookmak(context, styles_contents.recipes.get(recipe_index), img_bookmark);

                    });

                    recipe_container.addView(recipe_view);

                }

            }
        } else {
            // With no recipes, the container is emptied and the recipe section line hidden, so a
            // recycled view shows no leftover recipes.
            LinearLayout recipe_container = itemView.findViewById(R.id.recipe_container);

            if (recipe_container != null) {
                recipe_container.removeAllViews();
            }

            // 레시피 라인
            LinearLayout style_recipe_line = itemView.findViewById(R.id.style_recipe_line);

            if (style_recipe_line != null) {
                style_recipe_line.setVisibility(View.GONE);
            }
        }

        // style에 대한 설명
        TextView description = itemView.findViewById(R.id.description);

        if (description != null) {
            description.setText(styles_contents.description);
        }

        // 태그 리스트 뷰
        int item_margin2 = (int) pxFromDp(8, context);
        int padding_tag = (int) pxFromDp(4, context);

        ChipCloud tags_chip_cloud = itemView.findViewById(R.id.tags_chip_cloud);

        // Old chips are removed first, so each bind shows exactly the current hashtags.
        tags_chip_cloud.removeAllViews();
        tags_chip_cloud.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "NotoSans-Regular.otf"));
        tags_chip_cloud.setMinimumHorizontalSpacing(item_margin2);
        tags_chip_cloud.setVerticalSpacing(item_margin2);

        for (int i = 0; i < styles_contents.hashtags.size(); i++) {

            Chip chip = new Chip(context);
            chip.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_wtable_bg_4));
            // The chip shows the name with a leading '#', but the click passes the bare name to
            // style_tag_list.
            chip.setText("#" + styles_contents.hashtags.get(i).name);
            chip.setPadding(padding_tag, padding_tag, padding_tag, padding_tag);
            chip.setTextColor(ContextCompat.getColor(context, R.color.primary_hover));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            int tag_index = i;
            chip.setOnClickListener(v -> {

                ((RedirectActivity) context).style_tag_list(styles_contents.hashtags.get(tag_index).name);

            });

            tags_chip_cloud.addView(chip);

        }
    }

    /**
     * Converts dp to pixels with the display density. Example: 16dp at density 3.0 gives 48.0,
     * which callers truncate to int.
     */
    private float pxFromDp(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Draws a white, anti-aliased filled circle of radius 20 centred in a new 40x40 ARGB bitmap
     * and returns it.
     */
    private Bitmap getDot(Context context) {

        Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.white));
        paint.setAntiAlias(true);
        canvas.drawCircle(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f, canvas.getWidth() / 2.0f, paint);

        return bmp;
    }

    private int getWidthOfView(View view) {

        // Passing 0 for both specs means MeasureSpec UNSPECIFIED, so the view reports its natural
        // content size with no parent limit. This is why the card width can exceed the 42% cap
        // before being clamped.
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }

    /**
     * Measures the view the same unconstrained way and returns the measured height.
     */
    private int getHeightOfView(View view) {

        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    /**
     * Toggles a recipe bookmark on the server, choosing delete or add from item.is_bookmarked. The
     * flag and bookmarkButton icon change only in a success callback, so a failed or pending
     * request leaves both as they were. A logged-in user's item with a null token sends nothing; a
     * user who is not logged in is sent to the login screen.
     */
    private void style_type_bookmak(Context context, RecipeItem item, ImageView bookmarkButton) {

        UserInfo userInfo = UserInfo.get(context);

        if (userInfo.isValid()) {

            if (item.is_bookmarked) {

                if (item.token != null) {
                    // Sends the delete request through APIHelper.enqueueWithRetry with 3 as its
                    // retry argument. The user's provider, id and access token are sent along with
                    // the device UUID, app version and market.
                    APIHelper.enqueueWithRetry(RestClient
                            .getClient()
                            .delBookMark(userInfo.provider, userInfo.userId, userInfo.accessToken,
                                    item.token,
                                    Api.getUUID(context),
                                    Api.getVersion(context),
                                    Api.app_market)
                    , 3, new Callback<BookMarkDelResult>() {
                        @Override
                        public void onResponse(Call<BookMarkDelResult> call, Response<BookMarkDelResult> response) {

                            if (response.isSuccessful()) {

                                BookMarkDelResult result = response.body();
                                // The body is read without a null check once the HTTP status is
                                // successful. The success flag inside it decides whether the
                                // bookmark actually changed.
                                if (result.success) {
                                    APIHelper.SUCCESS(call);

                                    // Clearing the flag makes the next tap on this row take the
                                    // add branch.
                                    item.is_bookmarked = false;

                                    BookMarkToast.del_new(context, 0);

                                    bookmarkButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));

                                } else {
                                    APIHelper.FAIL(call);

                                    // On an unsuccessful result, err_code ERR0013 logs the user
                                    // out and then shows the session-failure message. Any other
                                    // non-empty code shows the server's err_msg when one is
                                    // present; an empty or null code shows nothing.
                                    if (result.err_code != null && !result.err_code.isEmpty()) {
                                        if (result.err_code.equals("ERR0013")) {
                                            Api.logout(context, () -> SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), 0));
                                        } else {
                                            if (result.err_msg != null && !result.err_msg.isEmpty()) {
                                                SquareToast.show(context, result.err_msg, 0);
                                            }
                                        }
                                    }
                                }

                            } else {
                                APIHelper.FAIL(call);
                                // A non-2xx HTTP status is reported with its code and the request
                                // URL, and the bookmark state is left unchanged.
                                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                            }

                        }

                        @Override
                        public void onFailure(Call<BookMarkDelResult> call, Throwable t) {
                            // A network failure only reports the call as failed; the user sees no
                            // message from this handler.
                            APIHelper.FAIL(call);
                        }
                    });
                }

            } else {

                if (item.token != null) {
                    // The add request mirrors the delete branch: same arguments, the same retry
                    // argument of 3 and the same error handling.
                    APIHelper.enqueueWithRetry(RestClient
                            .getClient()
                            .addBookMark(userInfo.provider, userInfo.userId, userInfo.accessToken,
                                    item.token,
                                    Api.getUUID(context),
                                    Api.getVersion(context),
                                    Api.app_market)
                    , 3, new Callback<BookMarkAddResult>() {
                        @Override
                        public void onResponse(Call<BookMarkAddResult> call, Response<BookMarkAddResult> response) {

                            if (response.isSuccessful()) {

                                BookMarkAddResult result = response.body();
                                if (result.success) {
                                    APIHelper.SUCCESS(call);

                                    // Setting the flag makes the next tap on this row take the
                                    // delete branch.
                                    item.is_bookmarked = true;

                                    BookMarkToast.add_new(context, 0);

                                    bookmarkButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));
                                } else {
                                    APIHelper.FAIL(call);

                                    if (result.err_code != null && !result.err_code.isEmpty()) {
                                        if (result.err_code.equals("ERR0013")) {
                                            Api.logout(context, () -> SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), 0));
                                        } else {
                                            if (result.err_msg != null && !result.err_msg.isEmpty()) {
                                                SquareToast.show(context, result.err_msg, 0);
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

            // Casts the context to Activity and opens the login screen, passing "r_bookmark" as
            // the first string argument.
            Api.showLogin((Activity) context, "r_bookmark", "");
        }

    }

}
