/*
 * Binds one style-content item. It loads the main photo and lays a tappable dot over it for each
 * product point, with a hidden product card placed beside each dot. It also fills a row of related
 * recipe cards that have bookmark toggles, sets the description, and builds hashtag chips. Point
 * coordinates are in the source image's pixel space (temp.width × temp.height) and are scaled onto
 * a box as wide as the display. Each dot and its card share the point index as a tag, and every
 * click handler captures the same hideLayouts list, so one dot tap shows only its own card.
 * Bookmark taps go through style_type_bookmak, which changes the recipe's flag and icon only after
 * the server reports success.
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
 * bind reads context, element and itemView, which are inherited from BaseControl because this
 * class declares none of them.
 */
public class StyleDetailHead_10 extends BaseControl {

    /**
     * Pixel sizes of 16dp and 8dp, recomputed on every bind from the display density; they centre
     * the dot on its point and fine-tune the card's vertical position.
     */
    private int margin_16, margin_8;

    public StyleDetailHead_10(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView) {
        super(context, fragment, listener, element, itemView);
    }

    @Override
    void bind() {
        // Runs the BaseControl binding before this item's own views are filled.
        super.bind();

        // The int cast truncates any fraction: at density 2.625, 16dp is 42.0 px and 8dp is 21.0
        // px.
        margin_16 = (int) pxFromDp(16, context);
        margin_8 = (int) pxFromDp(8, context);


        // Every section below reads this object, and its points, recipes and hashtags lists are
        // used through size() with no null check, so they must be non-null.
        Styles_Contents temp = element.styles_contents;

        LinearLayout gradient = itemView.findViewById(R.id.layout_gradient);
        // The gradient is made visible only when element.index is 1000. Otherwise it is hidden.
        if (gradient != null)
            gradient.setVisibility(element.index == 1000 ? View.VISIBLE : View.GONE);

        FrameLayout frameLayout = itemView.findViewById(R.id.frameLayout);
        // bind can run again on the same itemView, so dots and cards from an earlier bind are removed.
        for (int c = frameLayout.getChildCount() - 1; c >= 0; c--) {
            // Only children that carry a value under the R.id.frameLayout key are removed, so the
            // photo and any untagged children stay. Walking from the last index down keeps the
            // remaining indices valid while views are removed.
            if (frameLayout.getChildAt(c).getTag(R.id.frameLayout) != null)
                frameLayout.removeViewAt(c);
        }

        WebImageView img = itemView.findViewById(R.id.img);
        // The image box uses temp.ratio, while the dot math below uses temp.width and temp.height,
        // so dots line up only when these describe the same shape.
        img.setAspectRatio(temp.ratio);
        img.loadImage(temp.url);


        /* 스타일 점 이미지가 있을 경우 */
        if (temp.styles_contents_points.size() > 0) {

            int n1, n2;

            getDot(context);

            // n1 and n2 are the source image's width and height, in the same units as each point's
            // x and y coordinates.
            n1 = temp.width;
            n2 = temp.height;

            // Collects every detail card built in this bind. All dot lambdas capture this one
            // list, so a dot's handler also sees cards for points added after it.
            List<LinearLayout> hideLayouts = new ArrayList<LinearLayout>();

            float Tx, Ty;
            for (int i = 0; i < temp.styles_contents_points.size(); i++) {

                Style_Contents_Points p = temp.styles_contents_points.get(i);

                Tx = p.x_coordinate;
                Ty = p.y_coordinate;


                int width, height;
                DisplayMetrics d_mertrics = context.getResources().getDisplayMetrics();
                width = d_mertrics.widthPixels;
                // This is the on-screen image height when the image spans the full display width,
                // e.g. widthPixels 1080 and a 1000×1500 source give 1080 × 1.5 = 1620.
                height = (int) (d_mertrics.widthPixels * ((float) n2 / n1));


                // Scales the point into screen pixels: x 500 of 1000 gives 540 of 1080, and y 750
                // of 1500 gives 810 of 1620.
                float doX = Tx / n1 * width;
                float doY = height * (Ty / n2);

                // The dot is 32dp wide, so subtracting 16dp centres it on the point. At density 3
                // the dot is 96 px, pureX = 540 − 48 = 492, and the dot spans 492 to 588 around
                // 540.
                float pureX = (int) (doX) - margin_16;
                float pureY = (int) (doY) - margin_16;


                Log.d("peavyQQQ1", "x : " + p.x_coordinate + " // y : " + p.y_coordinate);

                // Wrapper for the dot, positioned absolutely with setX/setY and tagged under
                // R.id.frameLayout so the next bind removes it.
                LinearLayout layout1 = new LinearLayout(context);
                layout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layout1.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                layout1.setTag(R.id.frameLayout, Boolean.TRUE);

                LinearLayout layout1_child = new LinearLayout(context);
                // The plain tag holds the point index, which the dot's click handler matches
                // against the card tags.
                layout1_child.setTag(i);

                ImageView iv = new ImageView(context);
                // widthToPx is the dot's side in pixels; it is also the horizontal offset when the
                // card is placed to the right of the dot.
                int widthToPx = (int) pxFromDp(32, context);
                iv.setLayoutParams(new LinearLayout.LayoutParams(widthToPx, widthToPx));
                iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_default));
                layout1_child.addView(iv);

                layout1.setX(pureX);
                layout1.setY(pureY);


                layout1.addView(layout1_child);
                frameLayout.addView(layout1);


                /* 상세 상품 정보 정의 */
                int padding = (int) pxFromDp(8, context);
                pxFromDp(9, context);

                LinearLayout detailLayout = new LinearLayout(context);

                // Two tag slots are used: the plain tag holds the index for matching with the dot,
                // and the keyed tag marks the view for removal on rebind. Neither overwrites the
                // other.
                detailLayout.setTag(i);
                detailLayout.setTag(R.id.frameLayout, Boolean.TRUE);


                hideLayouts.add(detailLayout);

                // Cards start hidden; only a tap on the matching dot shows one.
                detailLayout.setVisibility(View.GONE);

                detailLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                detailLayout.setClipToPadding(false);


                LinearLayout cardLay;
                cardLay = new LinearLayout(context);

                cardLay.setElevation(10f);

                cardLay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                cardLay.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));

                cardLay.setPadding(padding, padding, padding, padding);
                cardLay.setOrientation(LinearLayout.VERTICAL);

                // One typeface is created per point and shared by every text view in that point's
                // card.
                final Typeface t = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf");
                // The product type picks the card layout. "listed" shows name, option and price,
                // "unlisted" shows name and option, and any other value, null included, shows a
                // single prompt. Comparing from the literal lets a null type fall through to the
                // last branch, but more_product itself must be non-null.
                if ("listed".equals(p.more_product.product_type)){

                    TextView tv_name = new TextView(context);
                    if (p.more_product.name != null){
                        tv_name.setMaxLines(2);
                        tv_name.setEllipsize(TextUtils.TruncateAt.END);
                        tv_name.setText(p.more_product.name);
                        Log.d("peavyPPPPP11", String.valueOf(getWidthOfView(tv_name)));
                    }
                    tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    tv_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    tv_name.setTypeface(t);

                    TextView tv_option = new TextView(context);
                    // Here only a null option name gets the fallback label; an empty string is
                    // shown as empty. The unlisted branch below also treats an empty string as
                    // missing.
                    if (p.more_product.option_name != null){

                        tv_option.setText(p.more_product.option_name);

                        tv_option.setMaxLines(1);
                        tv_option.setMaxWidth(150);
                        tv_option.setEllipsize(TextUtils.TruncateAt.END);

                    } else {
                        tv_option.setText("옵션 없음");
                    }


                    tv_option.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tv_option.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    // These padding values are raw pixels, not dp; the 21 px bottom gap separates
                    // the option from the price line.
                    tv_option.setPadding(0, 10, 0, 21);
                    tv_option.setTypeface(t);

                    TextView tv_price = new TextView(context);
                    // When there is no product object, the price view stays empty but is still
                    // added to the card.
                    if (p.more_product.product != null){
                        tv_price.setText(Api.makeStringComma2(String.valueOf(p.more_product.product.price)));
                    }
                    tv_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tv_price.setTextColor(ContextCompat.getColor(context, R.color.black));

                    // setLetterSpacing exists only from API 21, hence the version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_price.setLetterSpacing(0.01f);

                    }
                    tv_price.setTypeface(t);


                    cardLay.addView(tv_name);
                    cardLay.addView(tv_option);
                    cardLay.addView(tv_price);

                } else if ("unlisted".equals(p.more_product.product_type)){

                    TextView tv_name = new TextView(context);
                    if (p.more_product.name != null){
                        tv_name.setMaxLines(2);
                        tv_name.setEllipsize(TextUtils.TruncateAt.END);
                        tv_name.setText(p.more_product.name);
                    }
                    tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    tv_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    tv_name.setTypeface(t);

                    TextView tv_option = new TextView(context);
                    if (p.more_product.option_name != null){
                        if (p.more_product.option_name.isEmpty()){
                            tv_option.setText("옵션 없음");
                        } else {
                            tv_option.setText(p.more_product.option_name);
                        }

                        tv_option.setMaxLines(1);
                        tv_option.setMaxWidth(150);
                        tv_option.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    tv_option.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tv_option.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    tv_option.setPadding(0, 10, 0, 0);
                    tv_option.setTypeface(t);

                    cardLay.addView(tv_name);
                    cardLay.addView(tv_option);



                } else {

                    // This branch replaces cardLay with a fresh layout that has no elevation and
                    // uses 25 px raw padding instead of the 8dp padding set above.
                    cardLay = new LinearLayout(context);
                    cardLay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    cardLay.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));

                    cardLay.setPadding(25, 25, 25, 25);
                    cardLay.setOrientation(LinearLayout.VERTICAL);

                    TextView tv_name = new TextView(context);
                    tv_name.setMaxLines(1);
                    tv_name.setEllipsize(TextUtils.TruncateAt.END);
                    tv_name.setText("알려주세요");
                    Log.d("peavyPPPPP33", String.valueOf(getWidthOfView(tv_name)));
                    tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tv_name.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    tv_name.setTypeface(t);

                    cardLay.addView(tv_name);


                }


                /* 카드 치수 조절 */
                int check1 = 0;

                // Measuring with no limits gives the card's natural size before any cap. The card
                // is not attached yet, so this is the only size available for placing it.
                int width_card = getWidthOfView(cardLay);
                int height_card = getHeightOfView(cardLay);

                // The card may take at most 42% of the display width, e.g. 453 px on a 1080 px
                // screen.
                int maxWidth_card = (int) ((width * 0.42));


                if (width_card > maxWidth_card) { // 최대 길이 넘을 때

                    Log.d("peavy_w_c", "텍스트뷰가 제한 길이 제한 범위 넘어섬");

                    // Capping the width makes long text wrap, so the measured height is padded by
                    // 15 px. check1 records the cap for the vertical placement below.
                    cardLay.setLayoutParams(new LinearLayout.LayoutParams(maxWidth_card, LinearLayout.LayoutParams.WRAP_CONTENT));
                    width_card = maxWidth_card;
                    height_card += 15;

                    check1 = 1;

                } else { // 최대 길이 넘지 않을 때

                    Log.d("peavy_w_c", "텍스트뷰가 제한 길이 제한 범위 넘지 않음");
                }


                /* 팝업 상세 표시 영역 좌표 조절 */

                float originX = width - pureX - widthToPx;

                /* 가로 // 좌 or 우*/
                if ((originX > width_card)) {
                    // The space to the right of the dot is width − pureX − widthToPx. If the card
                    // fits there, it starts at the dot's right edge: pureX 492, dot 96 and width
                    // 1080 leave 492 px, so a 453 px card goes at x 588.
                    detailLayout.setX(pureX + widthToPx);

                } else {
                    // Otherwise the card's right edge meets the dot's left edge: with pureX 900
                    // only 84 px remain, so a 453 px card goes at x 447.
                    detailLayout.setX(pureX - width_card);
                }

                int half_y = (int) (height_card / (float) 2); // 절반 길이 (팝업 높이 기준)
                int margin_Y = margin_16;

                // belowPoint equals the dot's centre y (pureY + 16dp). s_y_a is the room from that
                // centre to the bottom of the scaled image height.
                int belowPoint = (int) (pureY + margin_Y); // 점 좌표로부터 아래로 margin 길이만큼 뗀 y 값
                int s_y_a = (int) (height - belowPoint); // 아래 여백


                /* 세로 // 위 or 아래 */
                if (s_y_a < half_y) { // 아래 침범
                    // With too little room below, the card is lifted so its bottom sits one margin
                    // below the dot centre (8dp if the width was capped, else 16dp). For example,
                    // centre 1548, height 1620 and card height 200 give 72 < 100, so y = 1548 −
                    // 200 + 48 = 1396.
                    Log.d("peavyCondi_2", "아래 침범");

                    int t1;
                    t1 = (int) (pureY + margin_16);

                    if (check1 != 0) {
                        detailLayout.setY(t1 - half_y - half_y + margin_8);

                    } else {
                        detailLayout.setY(t1 - half_y - half_y + margin_16);

                    }

                } else {
                    Log.d("peavyCondi_2", "아래 침범 안함");


                    if (belowPoint < half_y) { // 위 침범
                        // Near the top edge, the card's top aligns with the dot's top and the card
                        // extends downward.
                        Log.d("peavyCondi_3", "위 침범");
                        detailLayout.setY(pureY);

                    } else {
                        // 아무 데도 침범 안 할 때
                        Log.d("peavyCondi_3", "위 침범 안함");
                        // Otherwise the card is centred vertically on the dot: centre 810 and
                        // half-height 100 give y 710.
                        detailLayout.setY((int) (pureY + margin_16) - half_y);

                    }

                }


                detailLayout.addView(cardLay);

                // Cards are added in point order, so later dots are drawn over earlier cards
                // unless the shown card is raised with setZ.
                frameLayout.addView(detailLayout);


                /* 컨트롤 별 추가 이벤트 제작 */
                layout1_child.setOnClickListener(v -> {

                    // The tag is the tapped dot's point index. The loop shows the card with the
                    // same index and hides all others, so at most one card from this bind is
                    // visible; tapping the same dot again keeps it open.
                    int tag = (int) v.getTag();

                    Log.d("peavyTagClick", String.valueOf(tag));

                    for (int k = 0; k < hideLayouts.size(); k++) {

                        int tag_c = (int) hideLayouts.get(k).getTag();

                        Log.d("peavyTag", String.valueOf(tag_c));

                        if (tag == tag_c) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // Raising z lifts the shown card above dots and cards added after
                                // it in the frame; setZ exists only from API 21.
                                hideLayouts.get(k).setZ(1.0f);
                            }
                            hideLayouts.get(k).setVisibility(View.VISIBLE);
                        } else {
                            hideLayouts.get(k).setVisibility(View.GONE);
                        }

                    }


                });

                // The listener is reassigned for each point, but every version captures the same
                // list, so a photo tap hides all cards whichever assignment is kept.
                img.setOnClickListener(v -> {
                    for (int k = 0; k < hideLayouts.size(); k++) {
                        hideLayouts.get(k).setVisibility(View.GONE);
                    }

                });


                cardLay.setOnClickListener(v -> {

                    // A null type ignores the tap. The casts to RedirectActivity mean this control
                    // must be hosted by that activity.
                    if (p.more_product.product_type != null){

                        if (p.more_product.product_type.equals("listed")){ // 등록 제품일 때 상세로 넘어감
                            // A listed card opens product details only when its product object is
                            // present, passing this point's id as the source.
                            if (p.more_product.product != null){
                                ((RedirectActivity) context).ProductDetail(String.valueOf(p.more_product.product.id), "styles_contents_point", false, p.id);
                            }
                        } else if (p.more_product.product_type.equals("unlisted")){ // 미등록 제품일 때 바텀 시트 넘어감

                            // Unlisted products open a bottom sheet filled from the point's
                            // product fields.
                            StyleUnlistedBottomSheetDialog unlistedSheet = new StyleUnlistedBottomSheetDialog();

                            /* 미등록 제품 */
                            unlistedSheet.init(context, p.id, p.more_product.id,
                                    p.more_product.name, p.more_product.option_name, p.more_product.brand_name, p.more_product.product_link);

                            unlistedSheet.show(((RedirectActivity) context).getSupportFragmentManager(), "style_unlisted_bottomSheet");
                            
                        } else { // 그 외일 때 (요청하기 바텀시트 넘어감)

                            // Any other type opens the question sheet with only the product id.
                            StyleQuestionBottomSheetDialog sheetDialog = new StyleQuestionBottomSheetDialog();
                            sheetDialog.init(context, p.more_product.id);
                            sheetDialog.show(((RedirectActivity) context).getSupportFragmentManager(), "style_bottomSheet");
                        }

                    }

                });


            }

        }


        /* 스타일 관련 레시피가 있을 경우 */
        if (temp.recipes.size() > 0) {


            LinearLayout recipe_scroll = itemView.findViewById(R.id.recipe_container);

            if (recipe_scroll != null) {
                if(recipe_scroll.getChildCount() > 0 ){
                    // Recipe cards are appended below, so earlier ones are cleared or a rebind
                    // would duplicate them.
                    recipe_scroll.removeAllViews();
                }
            }
            LinearLayout recipe_line = itemView.findViewById(R.id.style_recipe_line);
            if(recipe_line != null){
                recipe_line.setVisibility(View.VISIBLE);
            }

            View recipce_card;
            LinearLayout img_lay;

            for (int i = 0; i < temp.recipes.size(); i++) {

                // Inflating with the parent but without attaching gives the card correct layout
                // params; it is added only after its listeners are wired.
                recipce_card = LayoutInflater.from (context).inflate(R.layout.style_detail_content_recipe, recipe_scroll, false);

                if (recipce_card != null) {

                    img_lay = recipce_card.findViewById(R.id.layout_recipe_cell);

                    WebImageView recipeImg = recipce_card.findViewById(R.id.style_detail_recipe_img);
                    recipeImg.setAspectRatio(1);
                    // Appends a size query to the recipe image URL and forces a square box.
                    recipeImg.loadImage(temp.recipes.get(i).title_image + "?size=320x");

                    TextView recipe_name = recipce_card.findViewById(R.id.style_detail_recipe_name);
                    recipe_name.setText(temp.recipes.get(i).title);

                    // The recipe_name variable is reused for the level and time views.
                    recipe_name = recipce_card.findViewById(R.id.level);
                    recipe_name.setText(Api.getLevelByRecipe(temp.recipes.get(i).level));

                    recipe_name = recipce_card.findViewById(R.id.time);
                    recipe_name.setText(Api.getTimeByRecipe(temp.recipes.get(i).time));

                    // The loop index is copied into an effectively final local so the lambda can
                    // capture it.
                    int finalI2 = i;

                /* 레시피 클릭 부분 */
                    img_lay.setOnClickListener(v -> ((RedirectActivity) context).recipeDetailView_style(temp.recipes.get(finalI2).token, "styles_content", temp.id));

                    ImageView bookmarkIcon = recipce_card.findViewById(R.id.img_bookmark);
                    // The bookmark icon is set only for a logged-in user; otherwise the layout's
                    // default drawable stays.
                    final UserInfo u = UserInfo.get(context);

                    /* 북마크 아이콘 */
                    if (u.isValid()) {
                        if (!temp.recipes.get(i).is_bookmarked) {
                            bookmarkIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));
                        } else {
                            bookmarkIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));
                        }
                    }

                    int finalI3 = i;

                    // The tap passes the same RecipeItem object, so the is_bookmarked flag that
                    // style_type_bookmak flips is the one the next tap reads.
                    LinearLayout btn_bookmark = recipce_card.findViewById(R.id.btn_bookmark);

                /* 북마크 버튼 */
                    btn_bookmark.setOnClickListener(v -> style_type_bookmak(context, temp.recipes.get(finalI3), bookmarkIcon));
                    recipe_scroll.addView(recipce_card);
                }

            }

        } else { // 관련 레시피가 없는 경우
            // With no recipes, any old cards are cleared and the recipe section line is hidden.
            LinearLayout recipe_scroll = itemView.findViewById(R.id.recipe_container);
            if (recipe_scroll != null) {
                recipe_scroll.removeAllViews();
            }
            LinearLayout recipe_line = itemView.findViewById(R.id.style_recipe_line);
            if(recipe_line != null){
                recipe_line.setVisibility(View.GONE);
            }
        }


        TextView description = itemView.findViewById(R.id.description);

        if (description != null) {

            description.setText(temp.description);

        }


        final int padding = (int) pxFromDp(8, context);
        final int padding_chip_title = (int) pxFromDp(4, context);

        ChipCloud cp = itemView.findViewById(R.id.tags_chip_cloud);


        // Chips are appended below, so the cloud is cleared first on every bind.
        cp.removeAllViews();
        Typeface t = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf");
        cp.setTypeface(t);


        // Chips are spaced 8dp apart in both directions and padded 4dp inside.
        cp.setMinimumHorizontalSpacing(padding);
        cp.setVerticalSpacing(padding);


        for (int i = 0; i < temp.hashtags.size(); i++) {

            Chip chip = new Chip(context);

            chip.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_wtable_bg_4));

            chip.setText("#" + temp.hashtags.get(i).name);

            chip.setPadding(padding_chip_title, padding_chip_title, padding_chip_title, padding_chip_title);

            chip.setTextColor(ContextCompat.getColor(context, R.color.primary_hover));


            chip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

            // Captures the index so a chip tap opens the tag list for that hashtag's name.
            int finalI2 = i;

            chip.setOnClickListener(v -> {

                ((RedirectActivity) context).style_tag_list(temp.hashtags.get(finalI2).name);

            });

            cp.addView(chip);


        }
    }


    /**
     * Converts dp to pixels by multiplying by the display density: 32dp at density 3 is 96.0.
     * Callers cast the result to int.
     */
    private float pxFromDp(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Draws a white, anti-aliased filled circle of radius 20 centred on a 40×40 ARGB bitmap.
     */
    private Bitmap getDot(Context context) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.white));
        paint.setAntiAlias(true);
        canvas.drawCircle(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f, canvas.getWidth() / 2.0f, paint);


        return bitmap;
    }


    private int getWidthOfView(View view) {
        // UNSPECIFIED passed as a full measure spec means size 0 with no limit, so the result is
        // the view's natural size. Calling the width and height helpers in turn measures the view
        // twice.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    private int getHeightOfView(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }


    /**
     * Toggles a recipe bookmark for a logged-in user. An item that is already bookmarked sends a
     * delete request; otherwise it sends an add request, each through APIHelper.enqueueWithRetry
     * with the argument 3. A null token sends nothing. A user who is not logged in is sent to
     * login, which needs context to be an Activity.
     */
    private void style_type_bookmak(final Context context, RecipeItem item, ImageView bookmarkIcon) {


        final UserInfo u = UserInfo.get(context);

        if (u.isValid()) {
            if (item.is_bookmarked) {

                if (item.token != null) {
                    APIHelper.enqueueWithRetry(RestClient.getClient().delBookMark(u.provider, u.userId, u.accessToken, item.token, Api.getUUID(context), Api.getVersion(context), Api.app_market), 3, new Callback<BookMarkDelResult>() {

                        @Override
                        public void onResponse(Call<BookMarkDelResult> call, Response<BookMarkDelResult> response) {
                            // The item flag, toast and icon change only when both the HTTP status
                            // and the body's success flag are good. On any failure the item stays
                            // as it was, so the next tap repeats the same action.
                            if (response.isSuccessful()) {
                                BookMarkDelResult result = response.body();
                                if (result.success) {
                                    APIHelper.SUCCESS(call);
                                    item.is_bookmarked = false;
                                    BookMarkToast.del_new(context, 0);
                                    bookmarkIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));
                                } else {
                                    APIHelper.FAIL(call);
                                    if (result.err_code != null && !result.err_code.isEmpty()) {
                                        // ERR0013 logs the user out and then shows the
                                        // session-failure message. Other error codes show the
                                        // server's message only if it is non-empty.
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
                                // A non-2xx status is reported with its code and request URL.
                                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<BookMarkDelResult> call, Throwable t) {
                            // Transport failures are only reported to APIHelper; the user sees no
                            // message.
                            APIHelper.FAIL(call);
                        }
                    });
                }


            } else {
                if (item.token != null) {
                    APIHelper.enqueueWithRetry(RestClient.getClient().addBookMark(u.provider, u.userId, u.accessToken, item.token, Api.getUUID(context), Api.getVersion(context), Api.app_market), 3, new Callback<BookMarkAddResult>() {

                        @Override
                        public void onResponse(Call<BookMarkAddResult> call, Response<BookMarkAddResult> response) {
                            if (response.isSuccessful()) {
                                BookMarkAddResult result = response.body();
                                // Mirrors the delete callback, but marks the item bookmarked and
                                // shows the filled icon.
                                if (result.success) {
                                    APIHelper.SUCCESS(call);
                                    item.is_bookmarked = true;
                                    BookMarkToast.add_new(context, 0);
                                    bookmarkIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));
                                } else {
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
                        public void onFailure(Call<BookMarkAddResult> call, Throwable t) {
                            APIHelper.FAIL(call);
                        }
                    });
                }
            }
        } else {
            // The "r_bookmark" argument is passed to the login screen along with an empty second
            // value.
            Api.showLogin((Activity) context, "r_bookmark", "");
        }
    }


}
