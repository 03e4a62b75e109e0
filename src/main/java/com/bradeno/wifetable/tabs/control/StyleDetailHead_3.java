/*
 * Binds one style-detail list item. It loads the style image and overlays a 32dp dot for each
 * product point, each dot with a hidden popup card beside it. It then lists the linked recipes
 * with bookmark toggles and fills in the description and hashtag chips. bind() can run again on
 * the same item view, so views created by an earlier pass are removed by tag, or containers are
 * cleared, before new ones are added. Dot taps show only the matching popup, image taps hide all
 * popups, and popup, recipe and chip taps navigate through RedirectActivity. Recipe bookmark taps
 * go to style_type_bookmak, which sends an add or delete request based on the recipe's current
 * flag and updates that flag and the icon on success.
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

import androidx.annotation.Nullable;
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

public class StyleDetailHead_3 extends BaseControl {

    /**
     * Passes everything to BaseControl; the pixel margins are filled in later by bind(), not here.
     */
    public StyleDetailHead_3(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        super(context, fragment, eventListener, element, view);
    }

    /**
     * Pixel values of 16dp and 8dp, recomputed at the start of every bind from the current display
     * density. 16dp is half of the 32dp dot, so subtracting it centres a dot on its point.
     */
    private int margin_16;
    private int margin_8;

    @Override
    void bind() {

        super.bind();

        margin_16 = (int)(pxFromDp(16, context));
        margin_8 = (int)(pxFromDp(8, context));

        // styles_contents is dereferenced below without a null check, so the element must carry it
        // with non-null styles_contents_points, recipes and hashtags lists.
        @Nullable final Styles_Contents styles_contents = element.styles_contents;

        @Nullable final LinearLayout layout_gradient = itemView.findViewById(R.id.layout_gradient);
        if(null != layout_gradient){
            // The gradient is made visible only when element.index is 1000. Otherwise it is
            // hidden.
            if(element.index== 1000)
                layout_gradient.setVisibility(View.VISIBLE);
            else
                layout_gradient.setVisibility(View.GONE);
        }

        @Nullable final FrameLayout layout_frame = itemView.findViewById(R.id.frameLayout);
        if (null != layout_frame) {
            // Markers and popups added by an earlier bind are removed so they do not stack.
            for (int c = layout_frame.getChildCount() - 1; c >= 0; c--) {
                if (null != layout_frame.getChildAt(c).getTag(R.id.frameLayout)) {
                    layout_frame.removeViewAt(c);
                }
            }
        }

        @Nullable final WebImageView img = itemView.findViewById(R.id.img);
        img.setAspectRatio(styles_contents.ratio);
        img.loadImage(styles_contents.url);

        // Point markers are built only when the content has points; layout_frame is used directly
        // inside this block, so the item layout must contain it whenever points exist.
        if (styles_contents.styles_contents_points.size()>0){

            getDot(context);

            int width = styles_contents.width;
            int height = styles_contents.height;


            List<LinearLayout> arrayList = new ArrayList<>();

            for (int i = 0; i< styles_contents.styles_contents_points.size() ; i++){
                Style_Contents_Points point = styles_contents.styles_contents_points.get(i);

                // The bitmap sizes come from the content's declared width and height, not from the
                // loaded image.
                int bitmapWidth = width;
                int bitmapHeight = height;

                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int customWidth = metrics.widthPixels;
                // The image is assumed to be shown at full screen width, so its on-screen height
                // is the screen width scaled by the image's height-to-width ratio; for example, a
                // 1080 px wide screen and a 1000x1500 image give 1620.
                int customHeight = (int)((float) metrics.widthPixels * ((float) bitmapHeight / (float) bitmapWidth));

                // Scale the point from image coordinates to the displayed image size
                int x = (int)(point.x_coordinate / bitmapWidth * customWidth) - margin_16;

                // The vertical position uses the same scaling against customHeight, and the
                // margin_16 offset places the top-left of the 32dp dot so that its centre sits on
                // the point.
                int y = (int)(customHeight * (point.y_coordinate / bitmapHeight)) - margin_16;

                Log.d("devlogQQQ1", "x : " + point.x_coordinate + " // y : " + point.y_coordinate);


                // Transparent wrapper that is placed absolutely inside the frame with setX/setY;
                // it holds only the dot.
                LinearLayout layout = new LinearLayout(context);
                layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

                LinearLayout layout_dot = new LinearLayout(context);
                // The index tag links this dot to the popup container with the same tag in
                // arrayList; the click handler compares the two tags.
                layout_dot.setTag(i);

                ImageView icon = new ImageView(context);
                int p = (int) pxFromDp(32, context);
                icon.setLayoutParams(new LinearLayout.LayoutParams(p, p));
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_default));
                layout_dot.addView(icon);

                layout.setX(x);
                layout.setY(y);

                layout.addView(layout_dot);

                // This tag marks the view as added here, so the cleanup loop at the start of the
                // next bind removes it.
                layout.setTag(R.id.frameLayout, Boolean.TRUE);
                layout_frame.addView(layout);

                int padding = (int) pxFromDp(8, context);
                int mar = (int) pxFromDp(9, context);


                // Full-size container that holds this point's popup; it starts hidden and is
                // collected in arrayList so the click handlers can switch all popups together.
                LinearLayout layout_c = new LinearLayout(context);
                layout_c.setTag(i);
                arrayList.add(layout_c);
                layout_c.setVisibility(View.GONE);
                layout_c.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                layout_c.setClipToPadding(false);

                LinearLayout layout_popup = new LinearLayout(context);
                // Elevation makes the card cast a shadow above the image; the fallback popup built
                // further down has none.
                layout_popup.setElevation(10);
                layout_popup.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layout_popup.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));
                layout_popup.setPadding(padding, padding, padding, padding);
                layout_popup.setOrientation(LinearLayout.VERTICAL);

                // The font is loaded from the app assets once per point and shared by the text
                // views of that popup.
                Typeface mTextStyle = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf");


                // point.more_product must be non-null here, because its fields are read directly. A
                // null product_type gets the placeholder popup.
                if ("listed".equals(point.more_product.product_type)) {

                    TextView textView_info_name = new TextView(context);
                    if(null != point.more_product.name){
                        textView_info_name.setMaxLines(2);
                        textView_info_name.setEllipsize(TextUtils.TruncateAt.END);
                        textView_info_name.setText(point.more_product.name);

                        Log.d("devlogPPPPP11", String.valueOf(getWidthOfView(textView_info_name)));
                    }
                    textView_info_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    textView_info_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    textView_info_name.setTypeface(mTextStyle);


                    TextView textView_info_size = new TextView(context);
                    if(null != point.more_product.option_name) {
                        textView_info_size.setText(point.more_product.option_name);
                        textView_info_size.setMaxLines(1);
                        // The maximum width here is in raw pixels, not dp, so it does not scale
                        // with screen density.
                        textView_info_size.setMaxWidth(150);
                        textView_info_size.setEllipsize(TextUtils.TruncateAt.END);
                    }else{
                        // A listed product with a null option name shows a fixed placeholder text;
                        // an empty option name is shown as is.
                        textView_info_size.setText("옵션 없음");
                    }
                    textView_info_size.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    textView_info_size.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    textView_info_size.setPadding(0, 10, 0, 21);
                    textView_info_size.setTypeface(mTextStyle);

                    TextView textView_info_pr = new TextView(context);
                    // The price is formatted through Api.makeStringComma2; without a product
                    // object the price line stays empty.
                    if(null != point.more_product.product) {
                        textView_info_pr.setText(Api.makeStringComma2(String.valueOf(point.more_product.product.price)));
                    }
                    textView_info_pr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    textView_info_pr.setTextColor(ContextCompat.getColor(context, R.color.black));
                    if (Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        textView_info_pr.setLetterSpacing((float) 0.01);
                    }
                    textView_info_pr.setTypeface(mTextStyle);

                    layout_popup.addView(textView_info_name);
                    layout_popup.addView(textView_info_size);
                    layout_popup.addView(textView_info_pr);


                }else if ("unlisted".equals(point.more_product.product_type)) {
                    TextView textView_info_name = new TextView(context);
                    if(null != point.more_product.name){
                        textView_info_name.setMaxLines(2);
                        textView_info_name.setEllipsize(TextUtils.TruncateAt.END);
                        textView_info_name.setText(point.more_product.name);
                    }
                    textView_info_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    textView_info_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    textView_info_name.setTypeface(mTextStyle);


                    TextView textView_info_brand = new TextView(context);
                    if(null != point.more_product.option_name) {
                        // For unlisted products, an empty option name gets the placeholder, while
                        // a null one leaves the line empty.
                        if(point.more_product.option_name.isEmpty()){
                            textView_info_brand.setText("옵션 없음");
                        }else{
                            textView_info_brand.setText(point.more_product.option_name);
                        }
                        textView_info_brand.setMaxLines(1);
                        textView_info_brand.setMaxWidth(150);
                        textView_info_brand.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    textView_info_brand.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    textView_info_brand.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    textView_info_brand.setPadding(0, 10, 0, 0);
                    textView_info_brand.setTypeface(mTextStyle);

                    layout_popup.addView(textView_info_name);
                    layout_popup.addView(textView_info_brand);
                }else{
                    // Any other product_type, including null, replaces the popup built above with
                    // a new one. That popup has no elevation and 25 px padding, and holds only a
                    // one-line fixed prompt.
                    layout_popup = new LinearLayout(context);
                    layout_popup.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    layout_popup.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));
                    layout_popup.setPadding(25, 25, 25, 25);
                    layout_popup.setOrientation(LinearLayout.VERTICAL);

                    TextView textView_info_name = new TextView(context);
                    textView_info_name.setMaxLines(1);
                    textView_info_name.setEllipsize(TextUtils.TruncateAt.END);
                    textView_info_name.setText("알려주세요");

                    Log.d("devlogPPPPP33", String.valueOf(getWidthOfView(textView_info_name)));

                    textView_info_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    textView_info_name.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    textView_info_name.setTypeface(mTextStyle);

                    layout_popup.addView(textView_info_name);
                }


                // The helpers measure with a zero spec, which is MeasureSpec.UNSPECIFIED, so these
                // are the popup's natural sizes before it is laid out.
                int view_width = getWidthOfView(layout_popup);
                int view_height = getHeightOfView(layout_popup);

                // Popups are capped at 42% of the screen width, for example 453 px on a 1080 px
                // screen. A wider popup is forced to the cap, flagged in w_check_text, and 15 px
                // are added to the height estimate used for the vertical placement.
                int max_width = (int) (customWidth * 0.42);
                //view의 너비가 조건보다 클 경우파트
                int w_check_text = 0;
                if(max_width < view_width){
                    Log.d("devlog_w_c", "텍스트뷰가 제한 길이 제한 범위 넘어섬");
                    layout_popup.setLayoutParams(new LinearLayout.LayoutParams(max_width, ViewGroup.LayoutParams.WRAP_CONTENT));
                    w_check_text = 1;
                    view_width = max_width;
                    view_height = view_height + 15;
                }else{
                    Log.d("devlog_w_c", "텍스트뷰가 제한 길이 제한 범위 넘지 않음");
                }


                // The popup goes to the right of the dot when it fits in the remaining screen
                // width, and otherwise ends at the dot's left edge. For example, with customWidth
                // 1080, p 96 and x 900, only 84 px remain, so a 300 px popup is placed at 600.
                if(customWidth-x-p>view_width){
                    layout_c.setX(x+p);
                }else{
                    layout_c.setX(x-view_width);
                }

                // view_height_h is half the popup height. sub_customHeight_y is the distance from
                // the dot's centre to the bottom of the displayed image.
                int view_height_h =  (int) ((float) view_height / (float) 2);
                int sub_customHeight_y = customHeight - (y+margin_16);
                if(sub_customHeight_y<view_height_h){
                    Log.d("devlogCondi_2", "아래 침범");
                    int new_y = y+margin_16;
                    int view_add_y = 0;
                    if(1 == w_check_text){
                        view_add_y = margin_8;
                    }else{
                        view_add_y = margin_16;
                    }
                    // Near the bottom, the popup is lifted so that it ends near the dot's centre,
                    // plus a small offset. For example, with a centre at 1588, a 200 px popup and
                    // a 48 px offset, y becomes 1588 - 200 + 48 = 1436. A clamped popup uses the
                    // 8dp offset instead of 16dp.
                    layout_c.setY(new_y- view_height_h - view_height_h + view_add_y);
                }else{
                    Log.d("devlogCondi_2", "아래 침범 안함");
                    int new_y = y+margin_16;
                    // When the dot's centre is closer to the top than half the popup height, the
                    // popup's top is aligned with the dot's top instead of being centred.
                    if(new_y<view_height_h){
                        Log.d("devlogCondi_3", "위 침범");
                        layout_c.setY(y);

                    }else{
                        Log.d("devlogCondi_3", "위 침범 안함");

                        int add_y = y+margin_16;

                        // Otherwise the popup is centred vertically on the dot's centre.
                        layout_c.setY(add_y - view_height_h);
                    }

                }

                layout_c.addView(layout_popup);

                layout_c.setTag(R.id.frameLayout, Boolean.TRUE);
                layout_frame.addView(layout_c);

                // Tapping a dot shows only the popup whose tag matches the dot's index and hides
                // every other one. On Lollipop and later, the shown popup is also raised in z so
                // it draws above neighbouring markers.
                layout_dot.setOnClickListener( view -> {

                            int tag_i = (int) view.getTag();
                            Log.d("devlogTagClick", String.valueOf(tag_i));

                            for(int g=0; g<arrayList.size(); g++){

                                LinearLayout layout1 = arrayList.get(g);
                                int tag_j = (int) layout1.getTag();
                                Log.d("devlogTag", String.valueOf(tag_j));

                                if(tag_i == tag_j){
                                    if (Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        layout1.setZ(1);
                                    }

                                    layout1.setVisibility(View.VISIBLE);
                                }else{
                                    layout1.setVisibility(View.GONE);
                                }

                            }

                        });

                // Every loop pass installs this listener again, each replacement doing the same
                // thing: tapping the image hides every popup of this bind.
                img.setOnClickListener(view -> {

                            for(int g=0; g<arrayList.size(); g++){

                                LinearLayout layout1 = arrayList.get(g);

                                layout1.setVisibility(View.GONE);

                            }

                        });

                // A null product_type makes the tap do nothing. Listed products open product
                // detail only when a product object is present, unlisted products open the
                // unlisted bottom sheet, and any other type opens the question sheet.
                layout_popup.setOnClickListener(view -> {

                    if (null != point.more_product.product_type) {
                        if (point.more_product.product_type.equals("listed")) {

                            if (null != point.more_product.product) {
                                ((RedirectActivity) context).ProductDetail(String.valueOf(point.more_product.product.id), "styles_contents_point", false, point.id);
                            }

                        } else if (point.more_product.product_type.equals("unlisted")) {
                            StyleUnlistedBottomSheetDialog styleUnlistedBottomSheetDialog = new StyleUnlistedBottomSheetDialog();
                            styleUnlistedBottomSheetDialog.init(context, point.id, point.more_product.id,
                                    point.more_product.name, point.more_product.option_name, point.more_product.brand_name,
                                    point.more_product.product_link);
                            styleUnlistedBottomSheetDialog.show(((RedirectActivity) context).getSupportFragmentManager(), "style_unlisted_bottomSheet");
                        } else {
                            StyleQuestionBottomSheetDialog styleQuestionBottomSheetDialog = new StyleQuestionBottomSheetDialog();
                            styleQuestionBottomSheetDialog.init(context, point.more_product.id);
                            styleQuestionBottomSheetDialog.show(((RedirectActivity) context).getSupportFragmentManager(), "style_bottomSheet");
                        }
                    }

                        });

            }

        }

        // Recipe cells are rebuilt from scratch: the container is emptied so a rebind does not
        // append duplicates, and the separator line is shown.
        if (styles_contents.recipes.size()>0){


            @Nullable final LinearLayout layout_content_recipe = itemView.findViewById(R.id.recipe_container);
            if(null != layout_content_recipe){

                if(layout_content_recipe.getChildCount() > 0)
                    layout_content_recipe.removeAllViews();
            }
            @Nullable final LinearLayout layout_content_recipe_hr = itemView.findViewById(R.id.style_recipe_line);
            if(null != layout_content_recipe_hr)
                layout_content_recipe_hr.setVisibility(View.VISIBLE);

            for (int k = 0; k < styles_contents.recipes.size(); k++) {

                // The cell is inflated against the container so it gets the right layout params,
                // but it is not attached yet; it is added explicitly at the end of the loop pass.
                View _inflater = LayoutInflater.from(context).inflate(R.layout.style_detail_content_recipe, layout_content_recipe, false);

                if(null == _inflater){
                    continue;
                }

                @Nullable final LinearLayout layout_recipe_cell = _inflater.findViewById(R.id.layout_recipe_cell);

                @Nullable final WebImageView img_recipe = _inflater.findViewById(R.id.style_detail_recipe_img);
                img_recipe.setAspectRatio(1.0f);
                // A size query is appended to the recipe image URL, so title_image must not
                // already carry a query string.
                img_recipe.loadImage(styles_contents.recipes.get(k).title_image+"?size=320x");

                ((TextView)_inflater.findViewById(R.id.style_detail_recipe_name)).setText(styles_contents.recipes.get(k).title);
                ((TextView)_inflater.findViewById(R.id.level)).setText(Api.getLevelByRecipe(styles_contents.recipes.get(k).level));
                ((TextView)_inflater.findViewById(R.id.time)).setText(Api.getTimeByRecipe(styles_contents.recipes.get(k).time));


                // The index and content are copied into final locals so the click lambda can
                // capture them.
                int finalK = k;
                @Nullable final Styles_Contents contents = styles_contents;

                layout_recipe_cell.setOnClickListener(view -> {
                            ((RedirectActivity)context).recipeDetailView_style(contents.recipes.get(finalK).token, "styles_content", contents.id);
                        }
                );

                @Nullable final ImageView img_recipe_bookmark = _inflater.findViewById(R.id.img_bookmark);
                // The bookmark icon is set only for a valid logged-in user; otherwise the icon
                // from the cell layout stays.
                UserInfo userInfo = UserInfo.get(context);
                if (userInfo.isValid()) {
                    if(!styles_contents.recipes.get(k).is_bookmarked){
                        img_recipe_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));
                    }else{
                        img_recipe_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));
                    }
                }

                int finalK1 = k;
                // The recipe object is passed in, not a copy, so a successful toggle updates the
                // same item that later taps and rebinds read.
                _inflater.findViewById(R.id.btn_bookmark).setOnClickListener(view -> {
                    style_type_bookmak(context, styles_contents.recipes.get(finalK1), img_recipe_bookmark);
                });

                layout_content_recipe.addView(_inflater);

            }


        }else{
            // Without recipes the separator line is hidden and old recipe cells are removed.
            @Nullable final LinearLayout layout_content_recipe = itemView.findViewById(R.id.recipe_container);
            // layout_content_recipe_hr is hidden so no separator shows above an empty recipe area.
            if(null != layout_content_recipe)
                layout_content_recipe.removeAllViews();
            @Nullable final LinearLayout layout_content_recipe_hr = itemView.findViewById(R.id.style_recipe_line);
            if(null != layout_content_recipe_hr)
                layout_content_recipe_hr.setVisibility(View.GONE);
        }

        @Nullable final TextView tv_description = itemView.findViewById(R.id.description);
        if (null != tv_description) {
            tv_description.setText(styles_contents.description);
        }

        int chip_margin = (int) (pxFromDp(8, context));
        int chip_padding = (int) (pxFromDp(4, context));

        // The chip cloud is emptied first so chips from an earlier bind are not kept; one chip
        // with a leading # is then added per hashtag.
        @Nullable final ChipCloud chip_view = itemView.findViewById(R.id.tags_chip_cloud);
        chip_view.removeAllViews();
        Typeface mTextStyle = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf");
        chip_view.setTypeface(mTextStyle);

        chip_view.setMinimumHorizontalSpacing(chip_margin);
        chip_view.setVerticalSpacing(chip_margin);

        for (int i = 0; i < styles_contents.hashtags.size(); i++) {
            Chip chip = new Chip(context);
            chip.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_wtable_bg_4));
            chip.setText("#" + styles_contents.hashtags.get(i).name);
            chip.setPadding(chip_padding, chip_padding, chip_padding, chip_padding);
            chip.setTextColor(ContextCompat.getColor(context, R.color.primary_hover));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            int finalI = i;
            // Tapping a chip opens the list of styles for that hashtag name.
            chip.setOnClickListener(view -> {
                        ((RedirectActivity) context).style_tag_list(styles_contents.hashtags.get(finalI).name);
                    }
            );
            chip_view.addView(chip);
        }


    }

    /**
     * Converts dp to pixels with the display density; for example, 16dp at density 3.0 gives 48.0,
     * which callers truncate to int.
     */
    private float pxFromDp(final float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Draws a filled, anti-aliased white circle of radius 20 centred in a new 40x40 ARGB bitmap
     * and returns that bitmap.
     */
    private Bitmap getDot(Context context) {

        int width = 40;
        int height = 40;
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);

        paint.setColor(ContextCompat.getColor(context, R.color.white));

        paint.setAntiAlias(true);

        canvas.drawCircle(
                canvas.getWidth() / 2.0F,
                canvas.getHeight() / 2.0F,
                canvas.getWidth() / 2.0F,
                paint
        );

        return output;
    }

    /**
     * Measuring with 0, which is the UNSPECIFIED spec, gives the view's natural width; the height
     * helper below works the same way.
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
     * Toggles a recipe bookmark on the server. A user who is not logged in is sent to the login
     * screen, and a recipe without a token is ignored. The current is_bookmarked flag decides
     * between a delete request and an add request.
     */
    private void style_type_bookmak(Context context, RecipeItem recipeItem, final ImageView img_bookmark) {

        UserInfo userInfo = UserInfo.get(context);

        if(userInfo.isValid()){

            boolean chk_bookmark = recipeItem.is_bookmarked;

            if(chk_bookmark){
                if(null != recipeItem.token){
                    // The delete request carries the user's provider, id, access token, the recipe
                    // token and the device identity; APIHelper resends it up to 3 times.
                    Call<BookMarkDelResult> call = RestClient.getClient().delBookMark(userInfo.provider, userInfo.userId, userInfo.accessToken, recipeItem.token, Api.getUUID(context),Api.getVersion(context), Api.app_market);

                    APIHelper.enqueueWithRetry(call, 3, new Callback<BookMarkDelResult>() {
                        @Override
                        public void onResponse(Call<BookMarkDelResult> call, Response<BookMarkDelResult> response) {
                            if (response.isSuccessful()) {
                                BookMarkDelResult result = response.body();
                                if (result.success) {
                                    APIHelper.SUCCESS(call);
                                    // The local flag is flipped only after the server confirms, so
                                    // the next tap sends the opposite request; the icon is
                                    // switched to match.
                                    recipeItem.is_bookmarked = false;

                                    BookMarkToast.del_new(context, 0);
                                    img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));
                                } else {
                                    APIHelper.FAIL(call);
                                    if(null != result.err_code && !result.err_code.isEmpty()){
                                        // Error code ERR0013 logs the user out and then shows the
                                        // session-failure toast. Other codes show the server's
                                        // message when it is non-empty.
                                        if(result.err_code.equals("ERR0013")){
                                            Api.logout(context, () -> {
                                                SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), 0);
                                            });
                                        }else{
                                            if(null != result.err_msg && !result.err_msg.isEmpty()){
                                                SquareToast.show(context, result.err_msg, 0);
                                            }
                                        }
                                    }
                                }
                            } else {
                                APIHelper.FAIL(call);
                                // A non-2xx HTTP status is reported with its code and request URL;
                                // the flag and icon stay unchanged.
                                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<BookMarkDelResult> call, Throwable t) {
                            // A network failure only marks the call as failed, with no message and
                            // no change to the flag or icon.
                            APIHelper.FAIL(call);
                        }
                    });
                }
            }else{
                if(null != recipeItem.token){
                    Call<BookMarkAddResult> call = RestClient.getClient().addBookMark(userInfo.provider, userInfo.userId, userInfo.accessToken, recipeItem.token, Api.getUUID(context),Api.getVersion(context), Api.app_market);

                    APIHelper.enqueueWithRetry(call, 3, new Callback<BookMarkAddResult>() {
                        @Override
                        public void onResponse(Call<BookMarkAddResult> call, Response<BookMarkAddResult> response) {
                            if (response.isSuccessful()) {
                                BookMarkAddResult result = response.body();
                                if (result.success) {
                                    APIHelper.SUCCESS(call);
                                    // As with delete, the flag becomes true only on confirmed
                                    // success, and the filled icon is shown.
                                    recipeItem.is_bookmarked = true;
                                    BookMarkToast.add_new(context, 0);
                                    img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));
                                } else {
                                    APIHelper.FAIL(call);
                                    if(null != result.err_code && !result.err_code.isEmpty()){
                                        // Add failures use the same rule: ERR0013 logs out with a
                                        // toast, and any other code shows the non-empty server
                                        // message.
                                        if(result.err_code.equals("ERR0013")){
                                            Api.logout(context, () -> {
                                                SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), 0);
                                            });
                                        }else{
                                            if(null != result.err_msg && !result.err_msg.isEmpty()){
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
        }else{
            // The context must be an Activity here, since the login screen is opened from it.
            Api.showLogin((Activity) context, "r_bookmark", "");
        }

    }

}
