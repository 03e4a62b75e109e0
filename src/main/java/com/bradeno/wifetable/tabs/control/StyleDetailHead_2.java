/*
 * Binds one style-detail list row. It loads the style's image and lays a tappable dot over each
 * product point, each dot with a hidden detail box beside it, then fills a recipe strip, a
 * description and a hashtag chip cloud. bind() drives everything, using pxFromDp and the two
 * unconstrained measuring helpers to size and place the boxes. Dot and box views carry an
 * R.id.frameLayout tag so a later bind on the same itemView can strip them first. A per-bind list
 * of boxes is shared by the dot, image and box click listeners. Click handlers cast the context to
 * RedirectActivity, and the login path casts it to Activity, so the control must be built with
 * such an activity as its context.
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
 * Uses the context, element and itemView fields from BaseControl; bind() rebuilds the whole row
 * from element.styles_contents each time.
 */
public class StyleDetailHead_2 extends BaseControl {
    /**
     * Pixel equivalents of 16dp and 8dp, recomputed at every bind and used to center dots and
     * shift detail boxes vertically.
     */
    private int margin_16;
    private int margin_8;

    public StyleDetailHead_2(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView) {
        super(context, fragment, listener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        // The int casts truncate: at density 2.0, margin_16 is 32 px and margin_8 is 16 px; at
        // density 1.5, 16dp gives exactly 24 px.
        margin_16 = (int) pxFromDp(16, context);
        margin_8 = (int) pxFromDp(8, context);

        // styles_contents must be non-null, and so must its points, recipes and hashtags lists,
        // because each is read with size() without a null check; empty lists are fine.
        Styles_Contents styles_contents = element.styles_contents;

        LinearLayout layout_gradient = itemView.findViewById(R.id.layout_gradient);

        if (layout_gradient != null){
            // Only index 1000 makes the gradient visible. Any other index hides it.
            if (element.index == 1000) {
                layout_gradient.setVisibility(View.VISIBLE);
            } else {
                layout_gradient.setVisibility(View.GONE);
            }
        }

        FrameLayout frameLayout = itemView.findViewById(R.id.frameLayout);
        // Point dots and detail boxes added by an earlier bind are removed before new ones are added.
        for (int c = frameLayout.getChildCount() - 1; c >= 0; c--) {
            // Walking backward keeps the indices of unvisited children valid after each removal;
            // children without the tag, such as the image view, stay in place.
            if (frameLayout.getChildAt(c).getTag(R.id.frameLayout) != null) frameLayout.removeViewAt(c);
        }
        WebImageView webImageView = itemView.findViewById(R.id.img);
        webImageView.setAspectRatio(styles_contents.ratio);
        webImageView.loadImage(styles_contents.url);

        if(styles_contents.styles_contents_points.size() > 0){
            // 32dp in pixels; it is both the dot's square size and the horizontal gap used when
            // the box goes to the dot's right.
            int dotSize = (int) pxFromDp(32,context);
            getDot(context);

            // Source image size in pixels; point coordinates are given in this space, so both
            // should be positive for the scaling below.
            int orgWidth = styles_contents.width;
            int orgHeight = styles_contents.height;

            // Collects every detail box built in this bind, in point order; the click listeners
            // close over it, and by the time a tap occurs it holds all of them.
            List<LinearLayout> linearLayoutList = new ArrayList<>();

            for (int i = 0; i < styles_contents.styles_contents_points.size(); i++) {
                Style_Contents_Points pointItem = styles_contents.styles_contents_points.get(i);


                float orgX = pointItem.x_coordinate;
                float orgY = pointItem.y_coordinate;

                final DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                // The image is assumed to fill the screen width at its source aspect: with
                // widthPixels 1080 and a 1000x1500 source, screenHeight is 1080 * 1.5 = 1620.
                int screenHeight = (int) (screenWidth * ((float) orgHeight / (float) orgWidth));
                
                // Maps the source point to screen pixels. Example: point (500, 750) on that
                // 1000x1500 source gives localX = 0.5 * 1080 = 540 and localY = 0.5 * 1620 = 810.
                float localX = (int)((orgX / orgWidth) * screenWidth);
                float localY = (int)((orgY / orgHeight) * screenHeight);

                // Subtracting 16dp, half the 32dp dot, makes the dot's center sit on the mapped
                // point; at density 2, (540, 810) becomes a top-left of (508, 778).
                float x = localX - margin_16;
                float y = localY - margin_16;

                Log.d("dbgQQQ1","x : "+pointItem.x_coordinate + " // y : " + pointItem.y_coordinate);

                // Transparent full-width wrapper positioned at (x, y); the R.id.frameLayout tag
                // marks it for removal on the next bind.
                LinearLayout linearLayoutAll = new LinearLayout(context);
                linearLayoutAll.setTag(R.id.frameLayout, Boolean.TRUE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutAll.setLayoutParams(layoutParams);
                linearLayoutAll.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));

                LinearLayout linearLayout = new LinearLayout(context);
                // The plain tag holds the point index i; the dot's click listener reads it back to
                // pick the box with the same tag.
                linearLayout.setTag(i);
                ImageView dotImg = new ImageView(context);
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(dotSize, dotSize);
                dotImg.setLayoutParams(layoutParam);
                dotImg.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.dot_default));
                linearLayout.addView(dotImg);

                linearLayoutAll.setX(x);
                linearLayoutAll.setY(y);
                linearLayoutAll.addView(linearLayout);

                frameLayout.addView(linearLayoutAll);

                int padding = (int)pxFromDp(8,context);
                pxFromDp(9,context);

                final LinearLayout[] linearLayoutDetail = {new LinearLayout(context)};
                // The detail box carries the same index tag as its dot plus the removal tag, and
                // starts hidden until its dot is tapped.
                linearLayoutDetail[0].setTag(i);
                linearLayoutDetail[0].setTag(R.id.frameLayout, Boolean.TRUE);
                linearLayoutList.add(linearLayoutDetail[0]);
                linearLayoutDetail[0].setVisibility(View.GONE);

                LinearLayout.LayoutParams layoutParam_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                linearLayoutDetail[0].setLayoutParams(layoutParam_1);
                linearLayoutDetail[0].setClipToPadding(false);

                // The inner box holds the visible content: a white rounded background, 8dp padding
                // and a vertical stack of texts chosen by product_type below.
                LinearLayout linearlayout_detail_X_Y = new LinearLayout(context);
                linearlayout_detail_X_Y.setElevation(10);
                LinearLayout.LayoutParams layoutParam_X_Y = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearlayout_detail_X_Y.setLayoutParams(layoutParam_X_Y);
                linearlayout_detail_X_Y.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));
                linearlayout_detail_X_Y.setPadding(padding, padding, padding, padding);
                linearlayout_detail_X_Y.setOrientation(LinearLayout.VERTICAL);

                String fontPath = "NotoSans-Regular.otf";
                Typeface notoSansRegular = Typeface.createFromAsset(context.getAssets(), fontPath);

                // more_product must be non-null here. Any product_type other than listed or
                // unlisted, null included, falls through to the placeholder box below.
                if ("listed".equals(pointItem.more_product.product_type)){
                    // Listed product: the name wraps to at most two lines, the option falls back
                    // to fixed placeholder text when option_name is null, and the price is shown
                    // when product is present.
                    TextView textView_detail_productName = new TextView(context);
                    if(pointItem.more_product.name != null){
                        textView_detail_productName.setMaxLines(2);
                        textView_detail_productName.setEllipsize(TextUtils.TruncateAt.END);
                        textView_detail_productName.setText(pointItem.more_product.name);
                        Log.d("dbgPPPPP11",String.valueOf(getWidthOfView(textView_detail_productName)));
                    }
                    textView_detail_productName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    textView_detail_productName.setTextColor(ContextCompat.getColor(context,R.color.black));
                    textView_detail_productName.setTypeface(notoSansRegular);

                    TextView textView_detail_productOption = new TextView(context);
                    if(pointItem.more_product.option_name != null){
                        textView_detail_productOption.setText(pointItem.more_product.option_name);
                        textView_detail_productOption.setMaxLines(1);
                        // setMaxWidth and setPadding here take raw pixels, not dp, so the 150 px
                        // cap and the 10/21 px paddings get physically smaller on denser screens.
                        textView_detail_productOption.setMaxWidth(150);
                        textView_detail_productOption.setEllipsize(TextUtils.TruncateAt.END);
                    }else{
                        textView_detail_productOption.setText("옵션 없음");
                    }
                    textView_detail_productOption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    textView_detail_productOption.setTextColor(ContextCompat.getColor(context,R.color.gray600));
                    textView_detail_productOption.setPadding(0,10,0,21);
                    textView_detail_productOption.setTypeface(notoSansRegular);



                    TextView textView_detail_productPrice = new TextView(context);
                    if(pointItem.more_product.product != null){
                        // The price is turned into a string and formatted by Api.makeStringComma2;
                        // with a null product the price view stays empty but is still added.
                        textView_detail_productPrice.setText(Api.makeStringComma2(String.valueOf(pointItem.more_product.product.price)));
                    }
                    textView_detail_productPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    textView_detail_productPrice.setTextColor(ContextCompat.getColor(context,R.color.black));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        textView_detail_productPrice.setLetterSpacing((float) 0.01);
                    }
                    textView_detail_productPrice.setTypeface(notoSansRegular);


                    linearlayout_detail_X_Y.addView(textView_detail_productName);
                    linearlayout_detail_X_Y.addView(textView_detail_productOption);
                    linearlayout_detail_X_Y.addView(textView_detail_productPrice);
                }else if ("unlisted".equals(pointItem.more_product.product_type)){
                    TextView textView_detail_productName = new TextView(context);
                    if(pointItem.more_product.name != null){
                        textView_detail_productName.setMaxLines(2);
                        textView_detail_productName.setEllipsize(TextUtils.TruncateAt.END);
                        textView_detail_productName.setText(pointItem.more_product.name);
                    }
                    textView_detail_productName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    textView_detail_productName.setTextColor(ContextCompat.getColor(context,R.color.black));
                    textView_detail_productName.setTypeface(notoSansRegular);

                    TextView textView_detail_productOption = new TextView(context);
                    if(pointItem.more_product.option_name != null){
                        if(pointItem.more_product.option_name.isEmpty()){
                            textView_detail_productOption.setText("옵션 없음");
                        }else{
                            textView_detail_productOption.setText(pointItem.more_product.option_name);
                        }

                        textView_detail_productOption.setMaxLines(1);
                        textView_detail_productOption.setMaxWidth(150);
                        textView_detail_productOption.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    textView_detail_productOption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    textView_detail_productOption.setTextColor(ContextCompat.getColor(context,R.color.gray600));
                    // No bottom padding because no price line follows the option in this box.
                    textView_detail_productOption.setPadding(0,10,0,0);
                    textView_detail_productOption.setTypeface(notoSansRegular);

                    linearlayout_detail_X_Y.addView(textView_detail_productName);
                    linearlayout_detail_X_Y.addView(textView_detail_productOption);
                }else {
                    // Any other type gets a fresh box with 25 px padding and no elevation, holding
                    // one fixed gray prompt label; the measurement, placement and click listener
                    // below all act on this new box.
                    linearlayout_detail_X_Y = new LinearLayout(context);
                    layoutParam_X_Y = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearlayout_detail_X_Y.setLayoutParams(layoutParam_X_Y);
                    linearlayout_detail_X_Y.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));
                    linearlayout_detail_X_Y.setPadding(25, 25, 25, 25);
                    linearlayout_detail_X_Y.setOrientation(LinearLayout.VERTICAL);

                    TextView textView_detail_productName = new TextView(context);
                    textView_detail_productName.setMaxLines(1);
                    textView_detail_productName.setEllipsize(TextUtils.TruncateAt.END);
                    textView_detail_productName.setText("알려주세요");
                    Log.d("dbgPPPPP33",String.valueOf(getWidthOfView(textView_detail_productName)));
                    textView_detail_productName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    textView_detail_productName.setTextColor(ContextCompat.getColor(context,R.color.gray600));
                    textView_detail_productName.setTypeface(notoSansRegular);

                    linearlayout_detail_X_Y.addView(textView_detail_productName);
                }

                // Measured with UNSPECIFIED specs, so the width is the natural single-line width
                // of the texts, before any cap is applied.
                int widthOfView = getWidthOfView(linearlayout_detail_X_Y);
                int heightOfView = getHeightOfView(linearlayout_detail_X_Y);

                boolean width_cond = false;

                // Boxes may be at most 42% of the screen width: at 1080 px that is (int) 453.6 =
                // 453 px.
                int real_width_contraint = (int)(screenWidth*0.42);

                // Over the cap, the box is fixed to the cap width and its texts wrap; the height
                // is estimated by adding 15 px instead of measuring again, and width_cond later
                // changes the bottom-edge offset.
                if(widthOfView > real_width_contraint){
                    Log.d("dbg_w_c","텍스트뷰가 제한 길이 제한 범위 넘어섬");
                    width_cond = true;

                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(real_width_contraint,LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearlayout_detail_X_Y.setLayoutParams(linearLayoutParams);
                    widthOfView = real_width_contraint;
                    heightOfView += 15;
                }else{
                    Log.d("dbg_w_c","텍스트뷰가 제한 길이 제한 범위 넘지 않음");
                }


                // Place the detail box beside the dot, flipping sides or shifting vertically to stay inside the image
                int halfHeight = (int)(heightOfView/2);
                // The box goes right of the dot if the room past the dot exceeds its width, else
                // its right edge meets the dot's left edge. Example: screen 1080, x 900, dot 64,
                // box 300: 1080 - 900 - 64 = 116 < 300, so X = 900 - 300 = 600.
                if ((screenWidth - x - dotSize) > widthOfView){
                    linearLayoutDetail[0].setX(x+dotSize);
                }else{
                    linearLayoutDetail[0].setX(x-widthOfView);
                }

                // y + margin_16 is the point's own y. When less than half the box height fits
                // below it, the box is raised so its bottom sits near the point. Example:
                // screenHeight 1620, y 1500, margin 32, height 200: 88 < 100, so Y = 1532 - 200 +
                // 32 = 1364.
                if ((screenHeight - y - margin_16) < halfHeight){
                    Log.d("dbgCondi_2","아래 침범");
                    if (width_cond){
                        linearLayoutDetail[0].setY(y+margin_16 - halfHeight - halfHeight + margin_8);
                    }else{
                        linearLayoutDetail[0].setY(y+margin_16 - halfHeight - halfHeight + margin_16);
                    }

                }else{
                    Log.d("dbgCondi_2","아래 침범 안함");
                    // Near the top, the box's top lines up with the dot's top; otherwise the box
                    // is centered on the point, e.g. y 778 and height 200 gives 778 + 32 - 100 =
                    // 710.
                    if ((y + margin_16) < halfHeight){
                        Log.d("dbgCondi_3","위 침범");
                        linearLayoutDetail[0].setY(y);
                    }else{
                        Log.d("dbgCondi_3","위 침범 안함");
                        linearLayoutDetail[0].setY(y + margin_16 - halfHeight);
                    }
                }

                // The box is added after its dot's wrapper, so it comes later in the frame's
                // drawing order; a tap also raises its Z.
                linearLayoutDetail[0].addView(linearlayout_detail_X_Y);
                frameLayout.addView(linearLayoutDetail[0]);

                // A dot tap shows only the box whose tag matches this dot's index and hides all
                // the others, so at most one box is visible at a time.
                linearLayout.setOnClickListener(v->{
                    // The tag was stored as an Integer at creation and is unboxed here; any other
                    // tag type would fail this cast.
                    int select_tag = (int)v.getTag();

                    Log.d("dbgTagClick",String.valueOf(select_tag));

                    for (int j=0;j<linearLayoutList.size();j++){
                        int view_tag = (int)linearLayoutList.get(j).getTag();
                        Log.d("dbgTag",String.valueOf(view_tag));
                        if (select_tag == view_tag){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // setZ exists only from API 21, so older devices rely on the
                                // drawing order alone.
                                linearLayoutList.get(j).setZ(1.0f);
                            }
                            linearLayoutList.get(j).setVisibility(View.VISIBLE);
                        }else{
                            linearLayoutList.get(j).setVisibility(View.GONE);
                        }
                    }

                });

                // A tap on the image hides every box. The listener is set again on each loop pass,
                // but every copy closes over the same list, so the last one behaves like the
                // first.
                webImageView.setOnClickListener(v->{
                   for (int j=0;j<linearLayoutList.size();j++){
                       linearLayoutList.get(j).setVisibility(View.GONE);
                   }
                });

                // Routing depends on product_type: listed with a product opens product detail;
                // unlisted opens a sheet with the product's fields; any other non-null type opens
                // a question sheet. A null type shows the prompt box, but tapping it does nothing.
                linearlayout_detail_X_Y.setOnClickListener(v -> {
                    if (pointItem.more_product.product_type != null){
                        if (pointItem.more_product.product_type.equals("listed")){
                            if (pointItem.more_product.product != null){
                                ((RedirectActivity)context).ProductDetail(String.valueOf(pointItem.more_product.product.id), "styles_contents_point", false,pointItem.id);
                            }
                        }else if (pointItem.more_product.product_type.equals("unlisted")){
                            StyleUnlistedBottomSheetDialog styleUnlistedBottomSheetDialog = new StyleUnlistedBottomSheetDialog();
                            styleUnlistedBottomSheetDialog.init(context,pointItem.id,pointItem.more_product.id,pointItem.more_product.name,pointItem.more_product.option_name,pointItem.more_product.brand_name, pointItem.more_product.product_link);
                            styleUnlistedBottomSheetDialog.show(((RedirectActivity) context).getSupportFragmentManager(), "style_unlisted_bottomSheet");
                        }else{
                            StyleQuestionBottomSheetDialog styleQuestionBottomSheetDialog = new StyleQuestionBottomSheetDialog();
                            styleQuestionBottomSheetDialog.init(context,pointItem.more_product.id);
                            styleQuestionBottomSheetDialog.show(((RedirectActivity) context).getSupportFragmentManager(), "style_bottomSheet");
                        }
                    }
                });

            }
        }

        // Old recipe rows are removed before new ones are inflated, because the itemView may still
        // hold rows from an earlier bind. recipe_container must exist whenever recipes do, since
        // rows are added to it without a check.
        if (styles_contents.recipes.size() > 0) {
            LinearLayout recipe_container = (LinearLayout) itemView.findViewById(R.id.recipe_container);
            if(recipe_container != null && recipe_container.getChildCount() > 0) recipe_container.removeAllViews();
            LinearLayout recipe_line = itemView.findViewById(R.id.style_recipe_line);
            if (recipe_line != null) recipe_line.setVisibility(View.VISIBLE);

            for (int i = 0; i < styles_contents.recipes.size(); i++) {
                // attachToRoot is false, so the row is added explicitly at the end, after its
                // views and listeners are set.
                View item_view = LayoutInflater.from(context).inflate(R.layout.style_detail_content_recipe, recipe_container, false);

                if (item_view != null) {
                    // A final copy of i so the click lambdas capture this row's recipe, not the
                    // loop counter.
                    final int index = i;
                    LinearLayout layout_recipe_cell = item_view.findViewById(R.id.layout_recipe_cell);
                    WebImageView img = item_view.findViewById(R.id.style_detail_recipe_img);
                    img.setAspectRatio(1.0f);
                    img.loadImage(styles_contents.recipes.get(i).title_image + "?size=320x");

                    TextView tv=item_view.findViewById(R.id.style_detail_recipe_name);
                    tv.setText(styles_contents.recipes.get(i).title);
                    TextView level=item_view.findViewById(R.id.level);
                    level.setText(Api.getLevelByRecipe(styles_contents.recipes.get(i).level));
                    TextView time=item_view.findViewById(R.id.time);
                    time.setText(Api.getTimeByRecipe(styles_contents.recipes.get(i).time));

                    // A tap opens recipe detail with the recipe token, a fixed source label and
                    // this style's id.
                    layout_recipe_cell.setOnClickListener(v-> {
                        ((RedirectActivity)context).recipeDetailView_style(styles_contents.recipes.get(index).token, "styles_content", styles_contents.id);
                    });

                    ImageView img_bookmark = item_view.findViewById(R.id.img_bookmark);
                    UserInfo user = UserInfo.get(context);

                    // The icon is set only for a logged-in user; otherwise the row keeps the icon
                    // from its layout.
                    if(user.isValid()){

                        if(!styles_contents.recipes.get(i).is_bookmarked) {
                            img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));
                        }else{
                            img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));
                        }
                    }

                    LinearLayout recipe_type_btn = item_view.findViewById(R.id.btn_bookmark);
                    // The RecipeItem itself is passed, so style_type_bookmak can flip its
                    // is_bookmarked flag, and the next tap sends the opposite request.
                    recipe_type_btn.setOnClickListener(v -> style_type_bookmak(context, styles_contents.recipes.get(index), img_bookmark));

                    recipe_container.addView(item_view);
                }
            }
        }else{
            // With no recipes, rows are cleared and the recipe line is hidden so a reused itemView
            // does not keep the previous style's recipes.
            LinearLayout recipe_container = itemView.findViewById(R.id.recipe_container);
            if (recipe_container != null) recipe_container.removeAllViews();
            LinearLayout linearLayout = itemView.findViewById(R.id.style_recipe_line);
            if (linearLayout != null){
                linearLayout.setVisibility(View.GONE);
            }
        }

        TextView description=itemView.findViewById(R.id.description);
        // The description view is optional in the layout, so it is filled only when present.
        if(description != null) description.setText(styles_contents.description);


        int padding = (int)pxFromDp(8,context);
        int padding_chip = (int)pxFromDp(4,context);


        ChipCloud tagChipCloud = itemView.findViewById(R.id.tags_chip_cloud);
        // Chips from any earlier bind are removed first; otherwise tags would pile up on a reused
        // view.
        tagChipCloud.removeAllViews();

        Typeface notoSansRegular = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf");
        tagChipCloud.setTypeface(notoSansRegular);

        tagChipCloud.setMinimumHorizontalSpacing(padding);
        tagChipCloud.setVerticalSpacing(padding);

        // Each hashtag becomes a chip showing "#" plus its name, with 4dp padding; a tap opens the
        // tag list for that name through RedirectActivity.
        for (int i = 0; i < styles_contents.hashtags.size(); i++) {
            final int index = i;
            Chip generateChip=new Chip(context);
            generateChip.setBackground(ContextCompat.getDrawable(context ,R.drawable.border_round_wtable_bg_4));
            generateChip.setText("#"+styles_contents.hashtags.get(i).name);
            generateChip.setPadding(padding_chip, padding_chip, padding_chip, padding_chip);
            generateChip.setTextColor(ContextCompat.getColor(context, R.color.primary_hover));
            generateChip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

            generateChip.setOnClickListener(v -> {
                ((RedirectActivity)context).style_tag_list(styles_contents.hashtags.get(index).name);
            });

            tagChipCloud.addView(generateChip);
        }
    }

    /**
     * Multiplies by the display density: 16dp at density 3.0 gives 48.0 px. Callers truncate the
     * result with an int cast.
     */
    private float pxFromDp(float dp,Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Draws a filled, anti-aliased white circle of radius 20 centered at (20, 20) on a 40x40
     * ARGB_8888 bitmap, so it touches all four edges.
     */
    private Bitmap getDot(Context context){

        int width = 40;
        int height  = 40;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context,R.color.white));
        paint.setAntiAlias(true);

        canvas.drawCircle(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f, canvas.getWidth() / 2.0f, paint);
        return result;
    }

    private int getWidthOfView(View v){
        // UNSPECIFIED, passed as the whole spec, means mode UNSPECIFIED with size 0, so the view
        // reports its natural size; each call measures the view again.
        v.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        return v.getMeasuredWidth();
    }

    private int getHeightOfView(View v){
        v.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        return v.getMeasuredHeight();
    }

    /**
     * Toggles a recipe bookmark for a logged-in user: a bookmarked recipe sends a delete,
     * otherwise an add, each through APIHelper.enqueueWithRetry with 3 as the retry count. The
     * flag and icon change only after the server reports success. A null token sends nothing; a
     * logged-out user goes to login.
     */
    private void style_type_bookmak(Context context, RecipeItem recipeItem, ImageView img_bookmark){
        UserInfo user = UserInfo.get(context);

        if (user.isValid()) {

            if(recipeItem.is_bookmarked){
                String recipeToken = recipeItem.token;

                if (recipeToken != null) {
                        APIHelper.enqueueWithRetry(RestClient.getClient().delBookMark(user.provider, user.userId, user.accessToken, recipeToken, Api.getUUID(context), Api.getVersion(context), Api.app_market), 3,new Callback<BookMarkDelResult>() {
                        @Override
                        public void onResponse(Call<BookMarkDelResult> call, Response<BookMarkDelResult> response) {

                            if(response.isSuccessful()) {
                                BookMarkDelResult bookMarkDelResult  = response.body();

                                if (bookMarkDelResult.success){
                                    // Each outcome reports to APIHelper: SUCCESS after a
                                    // successful result, FAIL after a refused result, a non-2xx
                                    // response or a network failure.
                                    APIHelper.SUCCESS(call);

                                    recipeItem.is_bookmarked=false;

                                    BookMarkToast.del_new(context, Toast.LENGTH_SHORT);

                                    img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));

                                }else{
                                    APIHelper.FAIL(call);

                                    if (bookMarkDelResult.err_code != null && !bookMarkDelResult.err_code.isEmpty()) {
                                        // This specific error code logs the user out and shows the
                                        // session-failed message; other codes show the server's
                                        // err_msg if there is one, and an empty or missing
                                        // err_code shows nothing.
                                        if (bookMarkDelResult.err_code.equals("ERR0013")) {
                                            Api.logout(context,()->{SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), 0);});
                                        }else if (bookMarkDelResult.err_msg != null && !bookMarkDelResult.err_msg.isEmpty()) {
                                            SquareToast.show(context, bookMarkDelResult.err_msg, 0);
                                        }
                                    }
                                }

                            }else{
                                APIHelper.FAIL(call);
                                // A non-2xx response shows an error built from the HTTP code and
                                // the request URL; the flag and icon stay unchanged.
                                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<BookMarkDelResult> call, Throwable t) {
                            // A network failure only reports FAIL: no message is shown and the
                            // icon keeps its current state.
                            APIHelper.FAIL(call);
                        }
                    });
                }
            }else{
                String recipeToken = recipeItem.token;

                if (recipeToken != null) {
                        // Mirrors the delete path: success sets is_bookmarked to true, shows the
                        // add toast and switches to the filled icon.
                        APIHelper.enqueueWithRetry(RestClient.getClient().addBookMark(user.provider, user.userId, user.accessToken, recipeToken, Api.getUUID(context), Api.getVersion(context), Api.app_market), 3,new Callback<BookMarkAddResult>() {
                        @Override
                        public void onResponse(Call<BookMarkAddResult> call, Response<BookMarkAddResult> response) {

                            if(response.isSuccessful()) {
                                BookMarkAddResult bookMarkAddResult  = response.body();

                                if (bookMarkAddResult.success){
                                    APIHelper.SUCCESS(call);

                                    recipeItem.is_bookmarked=true;

                                    BookMarkToast.add_new(context, Toast.LENGTH_SHORT);

                                    img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));

                                }else{
                                    APIHelper.FAIL(call);

                                    if (bookMarkAddResult.err_code != null && !bookMarkAddResult.err_code.isEmpty()) {
                                        if (bookMarkAddResult.err_code.equals("ERR0013")) {
                                            Api.logout(context,()->{SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), 0);});
                                        }else if (bookMarkAddResult.err_msg != null && !bookMarkAddResult.err_msg.isEmpty()) {
                                            SquareToast.show(context, bookMarkAddResult.err_msg, 0);
                                        }
                                    }
                                }

                            }else{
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
            // Not logged in: opens the login screen with the "r_bookmark" label, which needs the
            // context to be an Activity.
            Api.showLogin((Activity) context, "r_bookmark", "");
        }
    }
}
