/*
 * Binds one style-detail item. It loads the photo and lays tappable product dots over it, placed
 * by scaling the data's source-image coordinates to the screen. It then fills in the recipe rows,
 * the description and the hashtag chips. bind is the entry point: it turns dp sizes into pixels
 * with pxFromDp, sizes each product card with getWidthOfView and getHeightOfView before placing
 * it, and wires the click handlers. Each bind first removes the overlay views left by an earlier
 * bind, so the same itemView can be bound again without duplicates. Recipe bookmark taps go to
 * style_type_bookmak, which toggles the bookmark on the server and then updates both the recipe
 * model and its icon.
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
 * Control for a single style-content element; apart from the two margins, which every bind
 * recomputes, all state comes from what the constructor passes to BaseControl.
 */
public class StyleDetailHead_5 extends BaseControl {
    /**
     * Hands every argument to BaseControl unchanged; context, element and itemView are used below
     * but not declared here, so they are inherited.
     */
    public StyleDetailHead_5(Context context, Fragment fragment,
                             CommonAdapter.EventListener listener,
                             ContentElementData content_element,
                             View itemView) {
        super(context, fragment, listener, content_element, itemView);
    }

    /**
     * 16dp and 8dp in pixels, set at the start of bind. Since 16dp is half of the 32dp dot,
     * subtracting margin_16 from a point's position puts the dot's centre on that point.
     */
    private int margin_16;
    private int margin_8;

    /**
     * Rebuilds the whole item from element.styles_contents. The points, recipes and hashtags lists
     * are read with size() directly, so each must be non-null, though any of them may be empty.
     */
    @Override
    void bind() {
        super.bind();

        margin_16 = (int)pxFromDp(16, context);
        margin_8 = (int)pxFromDp(8, context);

        Styles_Contents styles_contents = element.styles_contents;

        /* gradient */
        LinearLayout layout_gradient = itemView.findViewById(R.id.layout_gradient);
        if(layout_gradient != null) {
            // The gradient strip is only shown for the element whose index is exactly 1000;
            // otherwise it is hidden.
            if (element.index == 1000) {
                layout_gradient.setVisibility(View.VISIBLE);
            } else {
                layout_gradient.setVisibility(View.GONE);
            }
        }

        /* 점 layer */
        FrameLayout frameLayout = itemView.findViewById(R.id.frameLayout);
        // Walks the children from last to first, so removing one does not shift the indices still
        // to be visited. Only views tagged under the R.id.frameLayout key are removed: the dot
        // boxes and product cards added below. The layout's own children stay.
        for (int c = frameLayout.getChildCount() - 1; c >= 0; c--) {
            if (frameLayout.getChildAt(c).getTag(R.id.frameLayout) != null) frameLayout.removeViewAt(c);
        }

        /* 이미지 데이터 bind */
        WebImageView webImageView = itemView.findViewById(R.id.img);
        webImageView.setAspectRatio(styles_contents.ratio);
        webImageView.loadImage(styles_contents.url);

        if(styles_contents.styles_contents_points.size() > 0) {

            getDot(context);

            // w and h are the size of the source image that the point coordinates refer to. Both
            // must be positive for the scaling below to give finite positions.
            int w = styles_contents.width;
            int h = styles_contents.height;

            // Collects every product card built in this bind, in point order. Each dot's click
            // listener captures this list so it can show one card and hide the rest.
            List<LinearLayout> layout_dot_box_list = new ArrayList<LinearLayout>();

            for(int i =0; i < styles_contents.styles_contents_points.size(); i++) {
                /* x,y 좌표 가져오기 */
                Style_Contents_Points points = styles_contents.styles_contents_points.get(i);
                float x_coor = points.x_coordinate; // data x값
                float y_coor = points.y_coordinate; // data y값

                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int screenWidth = displayMetrics.widthPixels;         // 디바이스 너비
                // Assumes the photo is drawn at full screen width, so its height on screen is the
                // screen width scaled by h/w. For example, a 1000×1250 source on a 1080 px wide
                // screen gives 1350 px.
                int screenHeight = (int)(displayMetrics.widthPixels * ((float)h/(float)w));         // 화면 너비 기준 이미지 높이

                // Scales the source coordinate to screen pixels, then steps back half a dot so the
                // dot is centred on the point. Example: x_coor 500 of w 1000 on a 1080 px screen
                // at density 3 gives 540 − 48 = 492.
                float x = (int)(screenWidth * (x_coor / w)) - margin_16; // 디바이스 너비 기준으로 할당된 점 위치
                float y = (int)(screenHeight * (y_coor / h)) - margin_16; // 디바이스 높이 기준으로 할당된 점 위치

                Log.d("dotdbgQQQ1", "x : "+ points.x_coordinate +" // y : "+ points.y_coordinate);

                /* 점 layout */
                LinearLayout layout_dot_box = new LinearLayout(context);
                // The tag under the R.id.frameLayout key marks this box for removal at the start
                // of the next bind.
                layout_dot_box.setTag(R.id.frameLayout, Boolean.TRUE);
                LinearLayout.LayoutParams layout_dot_box_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout_dot_box.setLayoutParams(layout_dot_box_params);
                layout_dot_box.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

                LinearLayout layout_dot = new LinearLayout(context);
                // The plain tag i pairs this dot with the card tagged i further down; the dot's
                // click listener reads it back to find that card.
                layout_dot.setTag(i);

                /* 점 */
                ImageView dot_item = new ImageView(context);

                // 32dp, which is 96 px at density 3. The same value also decides which side of the
                // dot its card goes on.
                int dotSize = (int)pxFromDp(32, context);

                LinearLayout.LayoutParams layout_dot_params = new LinearLayout.LayoutParams(dotSize, dotSize);
                dot_item.setLayoutParams(layout_dot_params);
                dot_item.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_default)); /* 점 이미지 */

                /* 레이아웃 작업 */
                layout_dot.addView(dot_item);
                // The position is set on the outer box; the dot image sits at the box's top-left
                // corner, so it lands on the computed point.
                layout_dot_box.setX(x);
                layout_dot_box.setY(y);
                layout_dot_box.addView(layout_dot); /* 점 이미지 추가 */
                frameLayout.addView(layout_dot_box); /* 최종 dot layout frame 추가 */

                /* padding */
                int padding_8 = (int)pxFromDp(8, context);
                int padding_9 = (int)pxFromDp(9, context);

                /* value layout 작업 */
                LinearLayout layout_dot_value_box = new LinearLayout(context);
                // Carries two tags: the plain tag i, which matches it to its dot, and the key tag,
                // which gets it removed on rebind. It starts hidden until its dot is tapped.
                layout_dot_value_box.setTag(i);
                layout_dot_value_box.setTag(R.id.frameLayout, Boolean.TRUE);
                layout_dot_box_list.add(layout_dot_value_box); /* 리스트 추가 */
                layout_dot_value_box.setVisibility(View.GONE);
                LinearLayout.LayoutParams layout_value_box_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layout_dot_value_box.setLayoutParams(layout_value_box_params);
                layout_dot_value_box.setClipToPadding(false);

                // The card holding the product text. It is measured before it is placed, so all
                // its text views must be added before getWidthOfView is called.
                LinearLayout layout_value_invisible = new LinearLayout(context); /* sizing layout */
                layout_value_invisible.setElevation(10);
                LinearLayout.LayoutParams layout_value_invisible_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                layout_value_invisible.setLayoutParams(layout_value_invisible_params);
                layout_value_invisible.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));
                layout_value_invisible.setPadding(padding_8, padding_8, padding_8, padding_8);
                layout_value_invisible.setOrientation(LinearLayout.VERTICAL);

                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf");

                // A product_type that is neither "listed" nor "unlisted", null included, gets a
                // fresh card with one line of fixed text and 25 raw pixels of padding instead of
                // the dp padding set above. Because null lands here, the equals call in the next
                // condition never sees null.
                if(!"listed".equals(points.more_product.product_type) && !"unlisted".equals(points.more_product.product_type)){
                    layout_value_invisible = new LinearLayout(context);
                    LinearLayout.LayoutParams layout_value_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layout_value_invisible.setLayoutParams(layout_value_params);
                    layout_value_invisible.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));
                    layout_value_invisible.setPadding(25, 25, 25, 25);
                    layout_value_invisible.setOrientation(LinearLayout.VERTICAL);

                    /* 알려주세요 텍스트 */
                    TextView question_value_text_view = new TextView(context);
                    question_value_text_view.setMaxLines(1);
                    question_value_text_view.setEllipsize(TextUtils.TruncateAt.END);
                    question_value_text_view.setText("알려주세요");
                    Log.d("dotdbgPPPPP33", String.valueOf(getWidthOfView(question_value_text_view)));
                    question_value_text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    question_value_text_view.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    question_value_text_view.setTypeface(typeface);

                    layout_value_invisible.addView(question_value_text_view);

                }else if (points.more_product.product_type.equals("listed")) {
                    /* 제품명 */
                    TextView product_name_text_view = new TextView(context);
                    // A null name leaves this text view empty, but it is still added, so the card
                    // always has three rows.
                    if (points.more_product.name != null) {
                        product_name_text_view.setMaxLines(2);
                        product_name_text_view.setEllipsize(TextUtils.TruncateAt.END);
                        product_name_text_view.setText(points.more_product.name);
                        Log.d("dotdbgPPPPP11", String.valueOf(getWidthOfView(product_name_text_view)));
                    }
                    product_name_text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    product_name_text_view.setTextColor(ContextCompat.getColor(context, R.color.black));
                    product_name_text_view.setTypeface(typeface);

                    /* 옵션명 */
                    TextView option_name_text_view = new TextView(context);
                    // A null option name shows the fixed fallback text; only a present option name
                    // is limited to one line and 150 px.
                    if (points.more_product.option_name != null) {
                        option_name_text_view.setText(points.more_product.option_name);
                        option_name_text_view.setMaxLines(1);
                        option_name_text_view.setMaxWidth(150);
                        option_name_text_view.setEllipsize(TextUtils.TruncateAt.END);
                    }else{
                        option_name_text_view.setText("옵션 없음");
                    }
                    option_name_text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    option_name_text_view.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    option_name_text_view.setPadding(0, 10, 0, 21);
                    option_name_text_view.setTypeface(typeface);

                    /* 가격 */
                    TextView price_name_text_view = new TextView(context);

                    // The price row is filled only when a linked product exists; the price is
                    // converted to a string and formatted by Api.makeStringComma2.
                    if (points.more_product.product != null) {
                        price_name_text_view.setText(Api.makeStringComma2(String.valueOf(points.more_product.product.price)));
                    }
                    price_name_text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    price_name_text_view.setTextColor(ContextCompat.getColor(context, R.color.black));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        price_name_text_view.setLetterSpacing((float) 0.01);
                    }
                    price_name_text_view.setTypeface(typeface);
                    layout_value_invisible.addView(product_name_text_view); /* 제품명 */
                    layout_value_invisible.addView(option_name_text_view);/* 옵션명 */
                    layout_value_invisible.addView(price_name_text_view); /* 가격 */
                }else{
                    /* 제품명 */
                    TextView product_name_text_view = new TextView(context);
                    // The "unlisted" card shows the name and option rows only, with no price row.
                    if (points.more_product.name != null) {
                        product_name_text_view.setMaxLines(2);
                        product_name_text_view.setEllipsize(TextUtils.TruncateAt.END);
                        product_name_text_view.setText(points.more_product.name);
                    }
                    product_name_text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    product_name_text_view.setTextColor(ContextCompat.getColor(context, R.color.black));
                    product_name_text_view.setTypeface(typeface);

                    /* 옵션명 */
                    TextView option_name_text_view = new TextView(context);
                    // Unlike the listed branch, this one shows the fallback text for an empty
                    // option name, and a null option name leaves the row blank.
                    if (points.more_product.option_name != null) {
                        if (points.more_product.option_name.isEmpty()) {
                            option_name_text_view.setText("옵션 없음");
                        }else{
                            option_name_text_view.setText(points.more_product.option_name);
                        }
                        option_name_text_view.setMaxLines(1);
                        option_name_text_view.setMaxWidth(150);
                        option_name_text_view.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    option_name_text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    option_name_text_view.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    option_name_text_view.setPadding(0, 10, 0, 0);
                    option_name_text_view.setTypeface(typeface);

                    layout_value_invisible.addView(product_name_text_view); /* 제품명 */
                    layout_value_invisible.addView(option_name_text_view);/* 옵션명 */
                }

                /* 사이즈 측정 */
                int cont_width = getWidthOfView(layout_value_invisible);
                int cont_height = getHeightOfView(layout_value_invisible);

                boolean reSize = false;


                // Caps the card at 42% of the screen width, which is 453 px on a 1080 px screen. A
                // wider card is forced to that width and given 15 extra pixels of height to allow
                // for wrapped text. reSize records this for the vertical placement.
                int maxWidth = (int)(screenWidth * 0.42 );
                if(cont_width > maxWidth) {
                    Log.d("dotdbg_w_c", "텍스트뷰가 제한 길이 제한 범위 넘어섬");
                    layout_value_invisible_params = new LinearLayout.LayoutParams((int)(maxWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
                    layout_value_invisible.setLayoutParams(layout_value_invisible_params);

                    cont_width = (int)(maxWidth);
                    cont_height += 15;
                    reSize = true;
                }else{
                    Log.d("dotdbg_w_c", "텍스트뷰가 제한 길이 제한 범위 넘지 않음");
                }

                // The card goes to the right of the dot if the width left after the dot is larger
                // than the card; otherwise its right edge meets the dot's left edge. Example: x
                // 900 with a 96 px dot on a 1080 px screen leaves 84 px, so a 300 px card is
                // placed at 600.
                if(screenWidth - x - dotSize > cont_width) {
                    layout_dot_value_box.setX(x + dotSize);
                }else{
                    layout_dot_value_box.setX((x - cont_width));
                }

                // topConditionY is the y of the dot's centre. bottomConditionY is the distance
                // from that centre down to the bottom of the image.
                int topConditionY = (int)(margin_16 + y) ;
                int bottomConditionY = (int)(screenHeight - topConditionY) ; /* 아래쪽 침범 */

                // Close to the bottom, meaning less than half a card fits below the centre, the
                // card is raised so it ends a little below the centre. Example: a 200 px card with
                // its dot centred at 950 in a 1000 px image gives 950 − 200 + 48 = 798 at density
                // 3. A resized card uses the 8dp offset instead of 16dp.
                if(bottomConditionY < (cont_height / 2) ) { /* bottom에 가까움 */
                    Log.d("dotdbgCondi_2", "아래 침범");
                    int topConditionYA = (int)(margin_16 + y) ;
                    int topConditionYB = (int)(margin_8) ;
                    if(reSize == true) { /* 너비 제한 적용됨 */
                        layout_dot_value_box.setY((topConditionYA - (cont_height / 2) - (cont_height / 2)) + topConditionYB);
                    }else{
                        layout_dot_value_box.setY((topConditionYA - (cont_height / 2)) - (cont_height / 2) + margin_16);
                    }

                }else{ /* bottom 멀리 */
                    // If the dot's centre is less than half a card from the top, the card's top is
                    // lined up with the dot's top edge instead of being centred on the dot.
                    Log.d("dotdbgCondi_2", "아래 침범 안함");
                    /* 위 침범 */
                    if(topConditionY < (cont_height / 2)){
                        Log.d("dotdbgCondi_3", "위 침범");
                        layout_dot_value_box.setY(y);
                    }else{
                        Log.d("dotdbgCondi_3", "위 침범 안함");
                        // In every other case the card is centred vertically on the dot's centre.
                        int hi = (int)(y + margin_16);
                        layout_dot_value_box.setY((hi - (cont_height / 2)));
                    }

                }

                // Dot boxes and cards are added in turns (dot 0, card 0, dot 1, card 1, and so
                // on), so a card is drawn above earlier dots but below later ones.
                layout_dot_value_box.addView(layout_value_invisible);

                /* 최종 추가 */
                frameLayout.addView(layout_dot_value_box);

                // Tapping a dot shows the card whose tag matches it and hides every other card.
                // Tapping the same dot again keeps its card visible.
                layout_dot.setOnClickListener(v -> {

                    int layout_dot_tag = (int) v.getTag();
                    Log.d("dotdbgTagClick", String.valueOf(layout_dot_tag));
                    for(int ii = 0; ii < layout_dot_box_list.size(); ii++) {
                        LinearLayout layout_dot_box_array = layout_dot_box_list.get(ii);
                        int layout_dot_tagB = (int)layout_dot_box_array.getTag();
                        Log.d("dotdbgTag", String.valueOf(layout_dot_tagB));
                        if(layout_dot_tag == layout_dot_tagB) {
                            // setZ(1) raises the shown card above the dot boxes that come after it
                            // in child order, which would otherwise be drawn over it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                layout_dot_box_list.get(ii).setZ(1);
                            }
                            layout_dot_box_list.get(ii).setVisibility(View.VISIBLE);
                        }else{
                            layout_dot_box_list.get(ii).setVisibility(View.GONE);
                        }
                    }
                });

                /* 이미지 터치하여 점 visible 처리 */
                webImageView.setOnClickListener(view -> {
                    // A tap anywhere on the photo hides every product card.
                    for(int a=0; a < layout_dot_box_list.size(); a++) {
                        LinearLayout layout_dot_box_array = layout_dot_box_list.get(a);
                        layout_dot_box_array.setVisibility(View.GONE);
                    }
                });

                /* 클릭 리스너 */
                layout_value_invisible.setOnClickListener(v -> {
                    // Card tap. A listed card with a product opens the product detail, passing the
                    // product id, a source label and the point id. An unlisted card opens a bottom
                    // sheet with the stored name, option, brand and link. Any other non-null type
                    // opens the question sheet for more_product.id, and a null type does nothing.
                    // The code needs context to be a RedirectActivity.
                    if(points.more_product.product_type != null) {
                        if (points.more_product.product_type.equals("listed")) {
                            if (points.more_product.product != null) {
                                ((RedirectActivity) context).ProductDetail(String.valueOf(points.more_product.product.id), "styles_contents_point", false, points.id);
                            }
                        } else if (points.more_product.product_type.equals("unlisted")) { /* 연동되지 않은 외부몰 */
                        /* 바로가기로 이동 시키는 모달 */
                            StyleUnlistedBottomSheetDialog stylesQuestionBottomSheetDialog = new StyleUnlistedBottomSheetDialog();
                            stylesQuestionBottomSheetDialog.init(context, points.id, points.more_product.id, points.more_product.name, points.more_product.option_name, points.more_product.brand_name, points.more_product.product_link);
                            stylesQuestionBottomSheetDialog.show(((RedirectActivity) context).getSupportFragmentManager(), "style_unlisted_bottomSheet");
                        } else {
                            /* 바텀시트 호출 */
                            StyleQuestionBottomSheetDialog stylesQuestionBottomSheetDialog = new StyleQuestionBottomSheetDialog();
                            stylesQuestionBottomSheetDialog.init(context, points.more_product.id);
                            stylesQuestionBottomSheetDialog.show(((RedirectActivity) context).getSupportFragmentManager(), "style_bottomSheet");
                        }
                    }
                });

            }

        }

        /* 레시피 bindng */
        if(styles_contents.recipes.size() > 0) {
            // Old rows are cleared before rebuilding so a rebind does not duplicate them, and the
            // recipe line is shown only while there are recipes.
            LinearLayout recipe_list = itemView.findViewById(R.id.recipe_container);
            if (recipe_list != null && recipe_list.getChildCount() > 0) recipe_list.removeAllViews();
            LinearLayout styles_recipe_line = itemView.findViewById(R.id.style_recipe_line);
            if(styles_recipe_line != null) styles_recipe_line.setVisibility(View.VISIBLE);

            for (int i = 0; i < styles_contents.recipes.size(); i++) {
                // Inflated with the container as parent, for its layout params, but not attached.
                // The view is added explicitly at the end of the loop body.
                View recipe_view = LayoutInflater.from(context).inflate(R.layout.style_detail_content_recipe, recipe_list, false);

                if (recipe_view != null) {
                    LinearLayout group_recipe = recipe_view.findViewById(R.id.layout_recipe_cell);

                    WebImageView webImageViewSub = recipe_view.findViewById(R.id.style_detail_recipe_img);
                    webImageViewSub.setAspectRatio(1.0f);
                    // Requests the image through the title image URL with "?size=320x" appended.
                    webImageViewSub.loadImage(styles_contents.recipes.get(i).title_image + "?size=320x");

                    TextView recipe_name = recipe_view.findViewById(R.id.style_detail_recipe_name);
                    recipe_name.setText(styles_contents.recipes.get(i).title);
                    TextView level = recipe_view.findViewById(R.id.level);
                    level.setText(Api.getLevelByRecipe(styles_contents.recipes.get(i).level));
                    TextView time = recipe_view.findViewById(R.id.time);
                    time.setText(Api.getTimeByRecipe(styles_contents.recipes.get(i).time));
                    // A final copy of i for the click lambdas, which cannot capture the changing
                    // loop variable.
                    final int recipeIndex = i;
                    group_recipe.setOnClickListener(view -> {
                        ((RedirectActivity) context).recipeDetailView_style(styles_contents.recipes.get(recipeIndex).token, "styles_content", styles_contents.id);
                    });

                    /* 북마크 */
                    ImageView img_bookmark = recipe_view.findViewById(R.id.img_bookmark);
                    // The bookmark icon is set only for a valid logged-in user; otherwise it keeps
                    // whatever the inflated layout shows.
                    if(UserInfo.get(context).isValid()) {
                        if(!styles_contents.recipes.get(i).is_bookmarked) {
                            img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));
                        }else{
                            img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));
                        }
                    }

                    /* 북마크 클릭 처리 */
                    LinearLayout layout_book_mark = recipe_view.findViewById(R.id.btn_bookmark);
                    // Passes the recipe model itself, so a successful toggle flips its
                    // is_bookmarked flag and the next tap sends the opposite request.
                    layout_book_mark.setOnClickListener(view -> {
                        style_type_bookmak(context, styles_contents.recipes.get(recipeIndex), img_bookmark);
                    });
                    recipe_list.addView(recipe_view);
                }
            }
        }else{
            // With no recipes, rows left from a previous bind are cleared and the recipe line is
            // hidden.
            LinearLayout recipe_list = itemView.findViewById(R.id.recipe_container);
            if (recipe_list != null) recipe_list.removeAllViews();
            LinearLayout styles_recipe_line = itemView.findViewById(R.id.style_recipe_line);
            if(styles_recipe_line != null) styles_recipe_line.setVisibility(View.GONE);
        }

        /* 디스크립션 바인딩 */
        TextView description = itemView.findViewById(R.id.description);
        // The description view may be absent from this layout, so it is set only when found.
        if(description != null) description.setText(styles_contents.description);

        /* hash tag 바인딩  */
        int margin = (int)pxFromDp(8, context);
        int margin_4 = (int)pxFromDp(4, context);

        ChipCloud tags_chip_cloud = itemView.findViewById(R.id.tags_chip_cloud);
        // Emptied before chips are added so a rebind does not repeat tags; chips are spaced 8dp
        // apart horizontally and vertically.
        tags_chip_cloud.removeAllViews();
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf");
        tags_chip_cloud.setTypeface(typeface);
        tags_chip_cloud.setMinimumHorizontalSpacing(margin);
        tags_chip_cloud.setVerticalSpacing(margin);

        for(int i=0; i < styles_contents.hashtags.size(); i++) {

            Chip chip = new Chip(context);
            chip.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_wtable_bg_4));
            chip.setText("#" + styles_contents.hashtags.get(i).name);
            chip.setPadding(margin_4, margin_4, margin_4, margin_4);
            chip.setTextColor(ContextCompat.getColor(context, R.color.primary_hover));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            final int tagIndex = i;
            // A chip tap opens the tag list for the hashtag's name, without the "#" shown on the
            // chip.
            chip.setOnClickListener(view -> {
                ((RedirectActivity) context).style_tag_list(styles_contents.hashtags.get(tagIndex).name);
            });
            tags_chip_cloud.addView(chip);
        }
    }

    /**
     * Multiplies by the display density, so 16dp at density 3.0 returns 48.0. Callers cut the
     * result down to an int.
     */
    private float pxFromDp(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Draws a filled, anti-aliased white circle of radius 20 centred at (20, 20) on a 40×40 ARGB
     * bitmap, so the circle touches all four edges.
     */
    private Bitmap getDot(Context context) {
        int size = 40;

        Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        float canvas_center_w = canvas.getWidth() / 2.0f;
        float canvas_center_h = canvas.getHeight() / 2.0f;
        float radius2 = canvas.getWidth() / 2.0f;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.white));
        paint.setAntiAlias(true);
        canvas.drawCircle(canvas_center_w, canvas_center_h, radius2, paint);
        return bm;
    }

    /**
     * Passes UNSPECIFIED as the whole measure spec, which means size 0 in unspecified mode, so the
     * view reports its natural size. Each call measures again and replaces the previous
     * measurement.
     */
    private int getWidthOfView (View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    private int getHeightOfView (View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    /* 북마크 처리 */
    private void style_type_bookmak(Context context, RecipeItem recipe, ImageView style_detail_recipe_bookmark_img) {
        // Toggles a recipe's bookmark. A logged-in user with a bookmarked recipe sends a delete,
        // and one with an unbookmarked recipe sends an add; either request is sent only if the
        // recipe has a token. A null token does nothing and shows nothing. A user who is not
        // logged in is sent to login instead.
        UserInfo userInfo = UserInfo.get(context); /* 로그인 정보 가져오기 */
        if (userInfo.isValid()) {
            if (recipe.is_bookmarked) {
                String token = recipe.token;
                if (token != null) {
                    // Sends the user's credentials, the recipe token, the device id, the app
                    // version and the market value, with 3 as the enqueueWithRetry count argument.
                    APIHelper.enqueueWithRetry(RestClient.getClient().delBookMark(userInfo.provider, userInfo.userId, userInfo.accessToken, token,
                            Api.getUUID(context), Api.getVersion(context), Api.app_market), 3,
                            new Callback<BookMarkDelResult>() {
                                @Override
                                public void onResponse(Call<BookMarkDelResult> call, Response<BookMarkDelResult> response) {
                                    if (response.isSuccessful()) {
                                        BookMarkDelResult result = response.body();
                                        if (result.success) {
                                            // Reads result.success without a null check, so a
                                            // successful response must have a body. On success the
                                            // model flag is cleared first, so the next tap takes
                                            // the add path; then the icon is switched to match.
                                            APIHelper.SUCCESS(call);
                                            /* 도메인 변경사항 적용 */
                                            recipe.is_bookmarked = false;
                                            BookMarkToast.del_new(context, Toast.LENGTH_SHORT); /* 성공 토스트 */
                                            /* 북마크 UI 처리 */
                                            style_detail_recipe_bookmark_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));
                                        } else {
                                            APIHelper.FAIL(call);
                                            if (result.err_code != null && !result.err_code.isEmpty()) {
                                                // Error code "ERR0013" logs the user out and then
                                                // shows the session_fail_and_logout string. Any
                                                // other code shows the server's err_msg when there
                                                // is one. With no error code, nothing is shown.
                                                if (result.err_code.equals("ERR0013")) { /* 로그아웃 처리 */
                                                    Api.logout(context, () ->
                                                            SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), Toast.LENGTH_SHORT));
                                                } else if ((result.err_msg != null && !result.err_msg.isEmpty())) {
                                                    SquareToast.show(context, result.err_msg, Toast.LENGTH_SHORT);
                                                }
                                            }
                                        }
                                    } else {
                                        APIHelper.FAIL(call);
                                        // A non-2xx response is reported through its HTTP status
                                        // and request URL; the model and icon stay as they were.
                                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                                    }
                                }
                                @Override
                                public void onFailure(Call<BookMarkDelResult> call, Throwable t) {
                                    // A network failure is only recorded through APIHelper.FAIL:
                                    // no message is shown, and the model and icon stay unchanged.
                                    APIHelper.FAIL(call);
                                }
                            });
                }
            } else {
                String token = recipe.token;
                if (token != null) {
                    // Mirrors the delete path. On success it sets is_bookmarked to true, shows the
                    // add toast and switches to the filled icon; errors are handled the same way.
                    APIHelper.enqueueWithRetry(RestClient.getClient().addBookMark(userInfo.provider, userInfo.userId, userInfo.accessToken, token,
                            Api.getUUID(context), Api.getVersion(context), Api.app_market), 3,
                            new Callback<BookMarkAddResult>() {
                                @Override
                                public void onResponse(Call<BookMarkAddResult> call, Response<BookMarkAddResult> response) {
                                    if (response.isSuccessful()) {
                                        BookMarkAddResult result = response.body();
                                        if (result.success) {
                                            APIHelper.SUCCESS(call);
                                            /* 데이터 처리 */
                                            recipe.is_bookmarked = true;
                                            BookMarkToast.add_new(context, Toast.LENGTH_SHORT); /* 성공 토스트 */
                                            style_detail_recipe_bookmark_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));

                                        } else {
                                            APIHelper.FAIL(call);
                                            if (result.err_code != null && !result.err_code.isEmpty()) {
                                                if (result.err_code.equals("ERR0013")) { /* 로그아웃 처리 */
                                                    Api.logout(context, () ->
                                                            SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), Toast.LENGTH_SHORT));
                                                } else if ((result.err_msg != null && !result.err_msg.isEmpty())) {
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
        } else {
            // Shows the login screen with the "r_bookmark" label; this cast needs context to be an
            // Activity.
            Api.showLogin((Activity) context, "r_bookmark", "");
        }
    }

}
