/*
 * Binds the header of a style detail item: it shows the style image with tappable product dots
 * over it, recipe cards with bookmark buttons, a description and hashtag chips. bind() calls
 * super.bind() first, then refreshes the margin fields, because the point layout math reads them.
 * Overlay views are marked with a keyed tag on R.id.frameLayout, and each bind removes them before
 * building new ones, so a recycled view never stacks dots. Each dot's popup is found through a
 * shared index tag. The bookmark button calls style_type_bookmak, which sends an add or delete
 * request depending on the recipe's is_bookmarked flag and updates the flag and icon only when the
 * request succeeds.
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
 * Click handlers cast context to RedirectActivity, and the login path casts it to Activity, so
 * this control must be built with that activity as its context.
 */
public class StyleDetailHead extends BaseControl {

    /**
     * Pixel sizes of 16dp and 8dp for the current display density, set at the start of each bind
     * and used by the dot and popup placement math.
     */
    private int margin_16;
    private int margin_8;

    public StyleDetailHead(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView) {
        super(context, fragment, listener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        // These must be set before the point loop below, which subtracts margin_16 to center each
        // dot and uses both margins to shift popups.
        margin_16 = (int) pxFromDp(16, context);
        margin_8 = (int) pxFromDp(8, context);

        Styles_Contents styles_contents = element.styles_contents;

        LinearLayout layout_gradient = itemView.findViewById(R.id.layout_gradient);
        if (layout_gradient != null) {
            // Only index 1000 makes the gradient visible. Other indexes hide it.
            if (element.index == 1000) {
                layout_gradient.setVisibility(View.VISIBLE);
            } else {
                layout_gradient.setVisibility(View.GONE);
            }
        }

        FrameLayout frameLayout = itemView.findViewById(R.id.frameLayout);
        WebImageView img = itemView.findViewById(R.id.img);

        img.setAspectRatio(styles_contents.ratio);
        img.loadImage(styles_contents.url);

        // The loop walks backwards so that removing a child does not shift the indexes still to be
        // checked. Only children carrying the R.id.frameLayout key are removed, which are the dot
        // rows and popup boxes added below, so the image itself stays in place.
        for (int c = frameLayout.getChildCount() - 1; c >= 0; c--) {
            if (frameLayout.getChildAt(c).getTag(R.id.frameLayout) != null) {
                frameLayout.removeViewAt(c);
            }
        }

        // With an empty point list no overlays are built and no dot or image click handlers are
        // set.
        if (styles_contents.styles_contents_points.size() > 0) {
            getDot(context);

            // Point coordinates are in the pixel space of the original image, so both sizes must
            // be positive for the scaling below to give real positions.
            int origin_width = styles_contents.width;
            int origin_height = styles_contents.height;

            // Holds every popup box in point order and is shared by all click lambdas made in this
            // bind, so one tap can show one box and hide all the others.
            List<LinearLayout> points = new ArrayList<>();

            for (int i = 0; i < styles_contents.styles_contents_points.size(); i++) {
                Style_Contents_Points style_contents_points = styles_contents.styles_contents_points.get(i);

                float adj_x = style_contents_points.x_coordinate;
                float adj_y = style_contents_points.y_coordinate;

                // The shown image is taken to fill the screen width. dis_y keeps the original
                // aspect ratio: a 1080x1350 image on a 1440 px wide screen gives dis_y = 1440 *
                // 1350 / 1080 = 1800.
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int displayWidth = displayMetrics.widthPixels;
                int dis_x = displayWidth;
                int dis_y = (int) (displayWidth * ((float) origin_height / (float) origin_width));

                // Scale the point from the original image size to the displayed size
                int final_x = (int) ((adj_x / origin_width) * dis_x) - margin_16;
                // Subtracting margin_16 (half of the 32dp dot) centers the dot on the point.
                // Example at density 3: point (540, 675) on a 1080x1350 image at width 1440 gives
                // final_x = 720 - 48 = 672 and final_y = 900 - 48 = 852.
                int final_y = (int) ((adj_y / origin_height) * dis_y) - margin_16;

                Log.d("styleDetailQQQ1", "x : " + style_contents_points.x_coordinate + " // y : " + style_contents_points.y_coordinate);

                // Row that holds one dot. It is placed absolutely in the frame with setX/setY and
                // carries the removal marker that the next bind looks for.
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                linearLayout.setTag(R.id.frameLayout, Boolean.TRUE);

                LinearLayout linearLayout_dot = new LinearLayout(context);
                // The plain tag i on the dot matches the plain tag on its popup box below. The
                // click handler compares the two to decide which box to show.
                linearLayout_dot.setTag(i);

                ImageView dot_img = new ImageView(context);
                int dot_dp = (int) pxFromDp(32, context);
                dot_img.setLayoutParams(new LinearLayout.LayoutParams(dot_dp, dot_dp));
                dot_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_default));

                linearLayout_dot.addView(dot_img);
                linearLayout.setX(final_x);
                linearLayout.setY(final_y);
                linearLayout.addView(linearLayout_dot);

                frameLayout.addView(linearLayout);

                int padding_8 = (int) pxFromDp(8, context);
                pxFromDp(9, context);

                LinearLayout linearLayout_detail = new LinearLayout(context);
                linearLayout_detail.setTag(i);
                // The keyed tag is stored apart from the plain index tag set just above, so the
                // box keeps both its index and the removal marker.
                linearLayout_detail.setTag(R.id.frameLayout, Boolean.TRUE);
                points.add(linearLayout_detail);
                // Popups start hidden. Only a tap on the matching dot makes one visible.
                linearLayout_detail.setVisibility(View.GONE);

                linearLayout_detail.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                linearLayout_detail.setClipToPadding(false);

                LinearLayout linearLayout_text;
                linearLayout_text = new LinearLayout(context);
                // Elevation is given in pixels and lifts the card with a shadow above the image.
                linearLayout_text.setElevation(10);

                linearLayout_text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout_text.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));
                linearLayout_text.setPadding(padding_8, padding_8, padding_8, padding_8);
                linearLayout_text.setOrientation(LinearLayout.VERTICAL);
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf");

                TextView tv_name, tv_option_name, tv_product_price;

                // There are three layouts. "listed" shows name, option and price. "unlisted" shows
                // name and option. Any other type, null included, shows a single fixed prompt.
                // Calling equals on the literal keeps a null type from throwing, but more_product
                // itself is read without a null check.
                if ("listed".equals(style_contents_points.more_product.product_type)) {

                    tv_name = new TextView(context);

                    if (style_contents_points.more_product.name != null) {
                        tv_name.setMaxLines(2);
                        tv_name.setEllipsize(TextUtils.TruncateAt.END);
                        tv_name.setText(style_contents_points.more_product.name);
                        Log.d("styleDetailPPPPP11", String.valueOf(getWidthOfView(tv_name)));
                    }
                    tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    tv_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    tv_name.setTypeface(tf);

                    tv_option_name = new TextView(context);
                    if (style_contents_points.more_product.option_name != null) {
                        tv_option_name.setText(style_contents_points.more_product.option_name);
                        tv_option_name.setMaxLines(1);
                        // setMaxWidth takes raw pixels, so this 150 is not scaled by density,
                        // unlike the dp sizes used elsewhere.
                        tv_option_name.setMaxWidth(150);
                        tv_option_name.setEllipsize(TextUtils.TruncateAt.END);

                    } else {
                        // In the listed card a null option_name shows this fixed text and an empty
                        // string is shown as it is. The unlisted card below does the reverse: an
                        // empty string gets the fixed text and null leaves the line blank.
                        tv_option_name.setText("옵션 없음");
                    }
                    tv_option_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tv_option_name.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    // The bottom padding of 21 px separates the option line from the price line.
                    // The unlisted card uses 0 here because it has no price line.
                    tv_option_name.setPadding(0, 10, 0, 21);
                    tv_option_name.setTypeface(tf);

                    tv_product_price = new TextView(context);
                    if (style_contents_points.more_product.product != null) {
                        // With no product object the price TextView stays empty but is still
                        // added, so it keeps its place in the card.
                        tv_product_price.setText(Api.makeStringComma2(String.valueOf(style_contents_points.more_product.product.price)));
                    }
                    tv_product_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tv_product_price.setTextColor(ContextCompat.getColor(context, R.color.black));
                    // setLetterSpacing exists only from API 21, so older devices skip it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_product_price.setLetterSpacing((float) 0.01);
                    }
                    tv_product_price.setTypeface(tf);

                    linearLayout_text.addView(tv_name);
                    linearLayout_text.addView(tv_option_name);
                    linearLayout_text.addView(tv_product_price);

                } else if ("unlisted".equals(style_contents_points.more_product.product_type)) {

                    tv_name = new TextView(context);
                    if (style_contents_points.more_product.name != null) {
                        tv_name.setMaxLines(2);
                        tv_name.setEllipsize(TextUtils.TruncateAt.END);
                        tv_name.setText(style_contents_points.more_product.name);
                    }
                    tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    tv_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    tv_name.setTypeface(tf);

                    tv_option_name = new TextView(context);
                    if (style_contents_points.more_product.option_name != null) {
                        if (style_contents_points.more_product.option_name.isEmpty()) {
                            tv_option_name.setText("옵션 없음");
                        } else {
                            tv_option_name.setText(style_contents_points.more_product.option_name);
                        }
                        tv_option_name.setMaxLines(1);
                        tv_option_name.setMaxWidth(150);
                        tv_option_name.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    tv_option_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tv_option_name.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    tv_option_name.setPadding(0, 10, 0, 0);
                    tv_option_name.setTypeface(tf);

                    linearLayout_text.addView(tv_name);
                    linearLayout_text.addView(tv_option_name);

                } else {
                    // This branch replaces the card made above with a new one. The fallback card
                    // therefore has no elevation and uses 25 px padding instead of 8dp.
                    linearLayout_text = new LinearLayout(context);
                    linearLayout_text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayout_text.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));
                    linearLayout_text.setPadding(25, 25, 25, 25);
                    linearLayout_text.setOrientation(LinearLayout.VERTICAL);

                    tv_name = new TextView(context);
                    tv_name.setMaxLines(1);
                    tv_name.setEllipsize(TextUtils.TruncateAt.END);
                    tv_name.setText("알려주세요");
                    Log.d("styleDetailPPPPP33", String.valueOf(getWidthOfView(tv_name)));

                    tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tv_name.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    tv_name.setTypeface(tf);
                    linearLayout_text.addView(tv_name);
                }

                // Measuring with unspecified specs gives the card's natural, unwrapped size, which
                // is available before it is attached. This size drives the clamp and placement
                // below.
                int detail_width = (int) getWidthOfView(linearLayout_text);
                int detail_height = (int) getHeightOfView(linearLayout_text);

                // The detail box may take at most 42% of the screen width
                int v_width = (int) (displayWidth * 0.42);

                // changed records that the width was clamped. The text then wraps, so the height
                // is raised by an estimated 15 px, and a smaller upward nudge (margin_8 instead of
                // margin_16) is used if the box must move above the dot.
                boolean changed = detail_width > v_width;

                if (detail_width > v_width) {
                    Log.d("styleDetail_w_c", "텍스트뷰가 제한 길이 제한 범위 넘어섬");
                    linearLayout_text.setLayoutParams(new LinearLayout.LayoutParams(v_width, ViewGroup.LayoutParams.WRAP_CONTENT));
                    detail_width = v_width;
                    detail_height = detail_height + 15;
                } else {
                    Log.d("styleDetail_w_c", "텍스트뷰가 제한 길이 제한 범위 넘지 않음");
                }

                int detail_y = 0;

                // Place the detail box to the right of the dot if it fits, otherwise to the left
                if ((dis_x - final_x - dot_dp) > detail_width) {
                    // Example: final_x 672, dot_dp 96 and a 400 px wide box on a 1440 px screen
                    // leave 1440 - 672 - 96 = 672 px free, which is more than 400, so the box
                    // starts at 768. Otherwise its right edge meets the dot's left edge at final_x
                    // - width.
                    linearLayout_detail.setX(final_x + dot_dp);
                } else {
                    linearLayout_detail.setX(final_x - detail_width);
                }

                // From here detail_height holds half the box height, so the checks below treat the
                // box as centered on the dot.
                detail_height = detail_height / 2;

                // Adding margin_16 back gives the dot's center, which is the scaled point's y.
                int final_dot_y = (int) (final_y + margin_16);

                // Keep the detail box inside the image vertically
                if (dis_y - final_dot_y < detail_height) {
                    Log.d("styleDetailCondi_2", "아래 침범");
                    // When the half height overruns the image bottom, the box is lifted by its
                    // full height above the dot center. Example at density 3: center 1700, box 300
                    // (half 150), dis_y 1800. Since 100 < 150, detail_y = 1700 - 150 - 150 + 48 =
                    // 1448.
                    if (changed) {
                        detail_y += (final_y + margin_16) - detail_height - detail_height + margin_8;
                    } else {
                        detail_y += (final_y + margin_16) - detail_height - detail_height + margin_16;
                    }
                } else {
                    Log.d("styleDetailCondi_2", "아래 침범 안함");
                    // If the box would overrun the top, it is aligned with the dot's top edge.
                    // Otherwise it is centered: a center of 900 with half height 150 gives
                    // detail_y = 750.
                    if (final_dot_y < detail_height) {
                        Log.d("styleDetailCondi_3", "위 침범");
                        detail_y += final_y;
                    } else {
                        Log.d("styleDetailCondi_3", "위 침범 안함");
                        detail_y += (final_y + margin_16) - detail_height;
                    }
                }

                linearLayout_detail.setY(detail_y);
                linearLayout_detail.addView(linearLayout_text);

                frameLayout.addView(linearLayout_detail);

                // A dot tap shows only the box whose index matches and hides every other box.
                // setZ(1) raises the shown box above dot rows added later in the frame, which
                // would otherwise draw over it.
                linearLayout_dot.setOnClickListener(v -> {
                    int tag = (int) v.getTag();
                    Log.d("styleDetailTagClick", String.valueOf(tag));

                    for (int j = 0; j < points.size(); j++) {
                        int index = (int) points.get(j).getTag();

                        Log.d("styleDetailTag", String.valueOf(index));

                        if (tag == index) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                points.get(j).setZ(1);
                            }
                            points.get(j).setVisibility(View.VISIBLE);
                        } else {
                            points.get(j).setVisibility(View.GONE);
                        }
                    }
                });

                // This handler is set again for each point, so only the last one stays. Every
                // version closes over the same points list, so any of them hides every box.
                img.setOnClickListener(v -> {
                    for (int j = 0; j < points.size(); j++) {
                        points.get(j).setVisibility(View.GONE);
                    }
                });

                // Tapping a card opens product detail for listed points that have a product,
                // passing the point id. Unlisted points open a bottom sheet with the point's
                // product data. Any other non-null type opens the question sheet. A null type does
                // nothing.
                linearLayout_text.setOnClickListener(v -> {
                    if (style_contents_points.more_product.product_type != null) {
                        if (style_contents_points.more_product.product_type.equals("listed")) {
                            if (style_contents_points.more_product.product != null) {
                                ((RedirectActivity) context).ProductDetail(String.valueOf(style_contents_points.more_product.product.id), "styles_contents_point", false, style_contents_points.id);
                            }
                        } else if (style_contents_points.more_product.product_type.equals("unlisted")) {
                            StyleUnlistedBottomSheetDialog fragment = new StyleUnlistedBottomSheetDialog();
                            fragment.init(context, style_contents_points.id, style_contents_points.more_product.id, style_contents_points.more_product.name, style_contents_points.more_product.option_name, style_contents_points.more_product.brand_name, style_contents_points.more_product.product_link);
                            fragment.show(((RedirectActivity) context).getSupportFragmentManager(), "style_unlisted_bottomSheet");
                        } else {
                            StyleQuestionBottomSheetDialog fragment = new StyleQuestionBottomSheetDialog();
                            fragment.init(context, style_contents_points.more_product.id);
                            fragment.show(((RedirectActivity) context).getSupportFragmentManager(), "style_bottomSheet");
                        }
                    }
                });
            }
        }

        if (styles_contents.recipes.size() > 0) {
            LinearLayout recipe_container = itemView.findViewById(R.id.recipe_container);

            // Old recipe cells are removed before the list is rebuilt, so binding the same view
            // again does not duplicate them. With no recipes, the divider line is hidden and the
            // container is emptied.
            if (recipe_container != null && recipe_container.getChildCount() > 0) {
                recipe_container.removeAllViews();
            }
            LinearLayout recipe_line = itemView.findViewById(R.id.style_recipe_line);
            if (recipe_line != null) {
                recipe_line.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < styles_contents.recipes.size(); i++) {
                // The cell is inflated with the container as parent but not attached, so it gets
                // the container's layout params. It is added by hand at the end of the loop.
                View recipe_v = LayoutInflater.from(context).inflate(R.layout.style_detail_content_recipe, recipe_container, false);
                if (recipe_v != null) {

                    LinearLayout layout_recipe_cell = recipe_v.findViewById(R.id.layout_recipe_cell);

                    WebImageView img_recipe_item = recipe_v.findViewById(R.id.style_detail_recipe_img);
                    img_recipe_item.setAspectRatio(1.0f);
                    // A size query parameter is appended to the title image URL before loading.
                    img_recipe_item.loadImage(styles_contents.recipes.get(i).title_image + "?size=320x");

                    TextView tvTitle = recipe_v.findViewById(R.id.style_detail_recipe_name);
                    tvTitle.setText(styles_contents.recipes.get(i).title);
                    // The loop index is copied to a final local so the click lambdas can capture
                    // it.
                    int index = i;
                    layout_recipe_cell.setOnClickListener(view -> {
                        ((RedirectActivity) context).recipeDetailView_style(styles_contents.recipes.get(index).token, "styles_content", styles_contents.id);
                    });

                    TextView level = recipe_v.findViewById(R.id.level);
                    level.setText(Api.getLevelByRecipe(styles_contents.recipes.get(i).level));

                    TextView time = recipe_v.findViewById(R.id.time);
                    time.setText(Api.getTimeByRecipe(styles_contents.recipes.get(i).time));

                    ImageView img_bookmark = recipe_v.findViewById(R.id.img_bookmark);
                    // For a logged-out user the icon keeps the layout's default, and the stored
                    // bookmark state is not shown.
                    if(UserInfo.get(context).isValid()) {
                        if (!styles_contents.recipes.get(i).is_bookmarked) {
                            img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));
                        } else {
                            img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));
                        }
                    }

                    LinearLayout btn_bookmark = recipe_v.findViewById(R.id.btn_bookmark);
                    btn_bookmark.setOnClickListener(view -> {
                        // The RecipeItem object itself is passed, so the flag flipped on a
                        // successful request decides whether the next tap adds or deletes.
                        style_type_bookmak(context, styles_contents.recipes.get(index), img_bookmark);
                    });

                    recipe_container.addView(recipe_v);
                }
            }
        } else {
            LinearLayout recipe_container = itemView.findViewById(R.id.recipe_container);
            if (recipe_container != null) {
                recipe_container.removeAllViews();
            }
            LinearLayout recipe_line = itemView.findViewById(R.id.style_recipe_line);
            if (recipe_line != null) {
                recipe_line.setVisibility(View.GONE);
            }
        }

        TextView tv = itemView.findViewById(R.id.description);
        if (tv != null) {
            tv.setText(styles_contents.description);
        }


        int chipMargin = (int) pxFromDp(8, context);
        int chipPadding = (int) pxFromDp(4, context);

        // Existing chips are cleared so a rebind does not append a second set.
        ChipCloud chipCloud = itemView.findViewById(R.id.tags_chip_cloud);
        chipCloud.removeAllViews();
        chipCloud.setTypeface(Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf"));
        chipCloud.setMinimumHorizontalSpacing(chipMargin);
        chipCloud.setVerticalSpacing(chipMargin);

        for (int i = 0; i < styles_contents.hashtags.size(); i++) {
            Chip chip = new Chip(context);
            chip.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_wtable_bg_4));
            chip.setText("#" + styles_contents.hashtags.get(i).name);

            chip.setPadding(chipPadding, chipPadding, chipPadding, chipPadding);
            chip.setTextColor(ContextCompat.getColor(context, R.color.primary_hover));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

            int index = i;
            // The tag list is opened with the bare tag name, without the "#" shown on the chip.
            chip.setOnClickListener(view -> ((RedirectActivity) context).style_tag_list(styles_contents.hashtags.get(index).name));
            chipCloud.addView(chip);
        }
    }

    /**
     * Converts dp to pixels by multiplying by the display density. Example: 16dp at density 2.75
     * gives 44.0, which callers truncate to 44 with an int cast.
     */
    private float pxFromDp(float dp, Context mContext) {
        return dp * mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * Draws a white anti-aliased filled circle of radius 20 centered in a 40x40 ARGB bitmap and
     * returns that bitmap.
     */
    private Bitmap getDot(Context context) {
        int width = 40;
        int height = 40;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.white));
        paint.setAntiAlias(true);
        canvas.drawCircle(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f, canvas.getWidth() / 2.0f, paint);
        return bitmap;
    }

    /**
     * Passing UNSPECIFIED as the whole measure spec means unspecified mode with size 0, so the
     * view reports its desired width with no parent limit. This works on views not yet attached.
     */
    private int getWidthOfView(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    /**
     * Measures the view again the same way and returns its desired height. Calling it right after
     * getWidthOfView repeats the measure pass.
     */
    private int getHeightOfView(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    /**
     * Logged-in users send an add request when the recipe is not bookmarked and a delete request
     * when it is, retried up to 3 times through enqueueWithRetry. A null token sends nothing.
     * Users who are not logged in are sent to the login screen, which requires context to be an
     * Activity.
     */
    private void style_type_bookmak(Context context, RecipeItem recipe, ImageView img_bookmark) {
        UserInfo userInfo = UserInfo.get(context);
        if (userInfo.isValid()) {
            if (!recipe.is_bookmarked) {
                if (recipe.token != null){
                    APIHelper.enqueueWithRetry(RestClient.getClient().addBookMark(userInfo.provider, userInfo.userId, userInfo.accessToken, recipe.token, Api.getUUID(context), Api.getVersion(context), Api.app_market), 3, new Callback<BookMarkAddResult>() {

                        @Override
                        public void onResponse(Call<BookMarkAddResult> call, Response<BookMarkAddResult> response) {
                            if(response.isSuccessful()){
                                BookMarkAddResult result = response.body();
                                // Only a successful result flips the flag, shows the toast and
                                // swaps the icon, so a failed request leaves the local state as it
                                // was.
                                if(result.success){
                                    APIHelper.SUCCESS(call);
                                    recipe.is_bookmarked = true;
                                    BookMarkToast.add_new(context, 0);
                                    img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));
                                } else {
                                    APIHelper.FAIL(call);
                                    if (result.err_code != null && !result.err_code.isEmpty()) {
                                        // ERR0013 logs the user out and shows the session-failure
                                        // message afterwards through the logout callback. Other
                                        // error codes show the server's message when it is not
                                        // empty.
                                        if (result.err_code.equals("ERR0013")) {
                                            Api.logout(context, () -> SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), Toast.LENGTH_SHORT));
                                        } else {
                                            if (result.err_msg != null && !result.err_msg.isEmpty()) {
                                                SquareToast.show(context, result.err_msg, Toast.LENGTH_SHORT);
                                            }
                                        }
                                    }
                                }
                            } else {
                                APIHelper.FAIL(call);
                                // A non-2xx status is reported with its code and the request URL.
                                // A transport failure in onFailure only marks the call as failed.
                                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<BookMarkAddResult> call, Throwable t) {
                            APIHelper.FAIL(call);
                        }
                    });
                }

            } else {
                if (recipe.token != null){
                    APIHelper.enqueueWithRetry(RestClient.getClient().delBookMark(userInfo.provider, userInfo.userId, userInfo.accessToken, recipe.token, Api.getUUID(context), Api.getVersion(context), Api.app_market), 3, new Callback<BookMarkDelResult>() {

                        @Override
                        public void onResponse(Call<BookMarkDelResult> call, Response<BookMarkDelResult> response) {
                            if(response.isSuccessful()){
                                BookMarkDelResult result = response.body();
                                // This mirrors the add path: on success the flag is cleared, the
                                // removal toast is shown and the icon goes back to the
                                // unbookmarked drawable.
                                if(result.success){
                                    APIHelper.SUCCESS(call);
                                    recipe.is_bookmarked = false;
                                    BookMarkToast.del_new(context, 0);
                                    img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));
                                }else {
                                    APIHelper.FAIL(call);
                                    if (result.err_code != null && !result.err_code.isEmpty()) {
                                        if (result.err_code.equals("ERR0013")) {
                                            Api.logout(context, () -> SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), Toast.LENGTH_SHORT));
                                        } else {
                                            if (result.err_msg != null && !result.err_msg.isEmpty()) {
                                                SquareToast.show(context, result.err_msg, Toast.LENGTH_SHORT);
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
                        public void onFailure(Call<BookMarkDelResult> call, Throwable t) {
                            APIHelper.FAIL(call);
                        }
                    });
                }
            }
        } else {
            Api.showLogin((Activity) context, "r_bookmark", "");
        }
    }
}
