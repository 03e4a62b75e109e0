/*
 * Binds one style detail card: it loads the style image, overlays one tappable dot per product
 * point at coordinates scaled from the source image size to the screen width, and attaches a
 * hidden popup next to each dot. bind() does all of this, then fills the recipe rows, the
 * description and the hashtag chips from the same Styles_Contents object. Dots and popups are
 * tagged with their point index, so a later bind of the same itemView first removes them before
 * adding new ones. Tapping a dot shows only its popup, and tapping the image hides all of them.
 * Recipe bookmark buttons call style_type_bookmak, which toggles the bookmark on the server and
 * updates the icon and the recipe's is_bookmarked flag once the server confirms.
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

public class StyleDetailHead_4 extends BaseControl {

    // 간격 값
    private int margin_16;
    /**
     * Both margins are converted from dp to pixels at the start of every bind(), so they follow
     * the current display density. margin_16 is half of the 32dp dot, so subtracting it from a
     * scaled coordinate puts the dot's centre on the point; margin_8 is used only when placing a
     * popup that was narrowed to the width cap.
     */
    private int margin_8;

    // dp to px
    private float pxFromDp(final float dp, Context context) {
        // Multiplies by the display density without rounding, and callers truncate with an int
        // cast; for example, 16dp at density 2.75 gives 44.0, which becomes 44 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    // 스타일 카드 내부 점 하나 만들기
    private Bitmap getDot(Context context) {
        // Draws a white, anti-aliased filled circle of radius 20 centred in a 40x40 ARGB bitmap,
        // so the circle touches all four edges.
        Bitmap mBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBitmap);
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(context, R.color.white));
        mPaint.setAntiAlias(true);
        mCanvas.drawCircle(mCanvas.getWidth() / 2, mCanvas.getHeight() / 2, mCanvas.getWidth() / 2, mPaint);

        return mBitmap;
    }

    // view width measure
    private int getWidthOfView(View v) {
        // UNSPECIFIED puts no limit on the size, so the result is the view's natural single-pass
        // width, given its current text and padding, before any parent constrains it.
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return v.getMeasuredWidth();
    }

    // view height measure
    private int getHeightOfView(View v) {
        // Same unconstrained measure as getWidthOfView; it gives the height for the view's content
        // at its natural width, not at any width set later.
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return v.getMeasuredHeight();
    }

    public StyleDetailHead_4(Context context, Fragment fragmentStart, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragmentStart, eventListener, element, itemView);
    }

    @Override
    void bind() {
        // The base class must run first, since the code below reads the context, element and
        // itemView that the base class holds.
        super.bind();

        // 간격 값 세팅
        margin_16 = (int) pxFromDp(16, context);
        // Recomputed on every bind rather than once, so the values always match the context passed
        // to this control.
        margin_8 = (int) pxFromDp(8, context);

        // data object parsing
        Styles_Contents styles_contents_item = element.styles_contents;

        // 그라디언트 layout 표시
        LinearLayout layout_h = (LinearLayout) itemView.findViewById(R.id.layout_gradient);
        // It is shown only for element.index 1000 and hidden for any other index.
        if (layout_h != null) {
            layout_h.setVisibility(element.index == 1000 ? View.VISIBLE : View.GONE);
        }

        FrameLayout frameLayout = (FrameLayout) itemView.findViewById(R.id.frameLayout);
        // 이전 바인딩에서 추가된 점과 팝업 제거
        if (frameLayout != null) {
            // Iterates from the last child down so that removing a child does not shift the
            // indexes still to be checked. Only children carrying an Integer tag are removed.
            // Those are the dot and popup layouts added by a previous bind; the image and other
            // views from the XML layout stay.
            for (int c = frameLayout.getChildCount() - 1; c >= 0; c--) {
                if (frameLayout.getChildAt(c).getTag() instanceof Integer) {
                    frameLayout.removeViewAt(c);
                }
            }
        }

        // 이미지 처리
        WebImageView img = (WebImageView) itemView.findViewById(R.id.img);
        // The aspect ratio is set before the image loads, so the view takes its final height
        // before the image arrives. The dot positions below assume the image fills the full screen
        // width at this ratio.
        img.setAspectRatio(styles_contents_item.ratio);
        img.loadImage(styles_contents_item.url);

        // 이미지 안의 데이터가 있으면...
        if(styles_contents_item.styles_contents_points.size() > 0) {

            // 팝업 요소 저장
            List<LinearLayout> list_popup = new ArrayList<>();

            // 점을 찍어야해~
            getDot(context);
            // Point coordinates are given in the pixel space of the source image, and these two
            // values are the size of that space.
            int content_width = styles_contents_item.width;
            int content_height = styles_contents_item.height;
            for (int i = 0; i < styles_contents_item.styles_contents_points.size(); i++) {

                // 좌표 추출
                Style_Contents_Points point = styles_contents_item.styles_contents_points.get(i);
                float x = point.x_coordinate;
                float y = point.y_coordinate;

                // 좌표 비율 구하기 (원 이미지 사이즈 기준)
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int screenWidth = displayMetrics.widthPixels;
                // The displayed image height is the screen width scaled by the source image's
                // height/width ratio; for example, a 1000x1500 source on a 1080 px wide screen
                // gives 1080 * 1.5 = 1620.
                int screenHeight = (int) ((float) displayMetrics.widthPixels * ((float)content_height / (float)content_width));
                // Scales the point into screen pixels, then shifts it up and left by half the dot
                // size. For example, x=500, y=750 on the 1000x1500 source, with margin_16 = 48 at
                // density 3, gives view_width = 540 - 48 = 492 and view_height = 810 - 48 = 762.
                // The dot's top-left corner lands there and its centre lands on (540, 810).
                int view_width = (int) (x / (float)content_width * (float) screenWidth) - margin_16;
                int view_height = (int) ((float) screenHeight * (y / (float)content_height)) - margin_16;
                Log.d("dbgQQQ1", "x : " + point.x_coordinate + " // y : " + point.y_coordinate);

                // base layout set
                LinearLayout linearLayout_base = new LinearLayout(context);
                // The Integer tag marks this layout for removal on the next bind, and ties the dot
                // to its popup through the shared index i.
                linearLayout_base.setTag(i);
                linearLayout_base.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout_base.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

                LinearLayout btn_dot = new LinearLayout(context);
                btn_dot.setTag(i);
                ImageView imageView = new ImageView(context);
                // 32dp dot, which is 96 px at density 3; margin_16 is exactly half of it, which is
                // why the offsets above centre the dot on the point.
                int original = (int) pxFromDp(32, context);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(original, original));
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_default));
                btn_dot.addView(imageView);

                // 좌표 적용
                linearLayout_base.setX(view_width);
                linearLayout_base.setY(view_height);
                linearLayout_base.addView(btn_dot);
                // The layout is added straight to the frame that holds the image, so the setX/setY
                // values above are measured from the image's top-left corner.
                frameLayout.addView(linearLayout_base);

                // 팝업 구조 데이터값 시작...
                int basePadding = (int) pxFromDp(8, context);
                int baseEndPadding = (int) pxFromDp(9, context);

                // 전체 영역 추가
                LinearLayout linearLayout_upLayout_popup = new LinearLayout(context);
                linearLayout_upLayout_popup.setTag(i);
                // Popups are added to list_popup in point order, so the popup's tag and its
                // position in the list are both i; the click handlers below match on the tag.
                list_popup.add(linearLayout_upLayout_popup);
                // Each popup starts hidden and becomes visible only through its dot's click
                // handler.
                linearLayout_upLayout_popup.setVisibility(View.GONE);
                linearLayout_upLayout_popup.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                linearLayout_upLayout_popup.setClipToPadding(false);

                // 실제 팝업부 영역
                LinearLayout linearLayout_popup = new LinearLayout(context);
                // The elevation gives the popup card a shadow above the image. The fallback branch
                // below replaces this layout, so the placeholder popup gets no elevation.
                linearLayout_popup.setElevation(10);
                linearLayout_popup.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout_popup.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));
                linearLayout_popup.setPadding(basePadding, basePadding, basePadding, basePadding);
                linearLayout_popup.setOrientation(LinearLayout.VERTICAL);

                // 폰트 작업
                Typeface font = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf");

                // 기본형 리스트
                if ("listed".equals(point.more_product.product_type)) {
                    // 상품명작업
                    TextView textTitle = new TextView(context);
                    // When the name is null, the title stays empty but is still added, so the
                    // popup keeps its layout.
                    if(point.more_product.name != null) {
                        textTitle.setMaxLines(2);
                        textTitle.setEllipsize(TextUtils.TruncateAt.END);
                        textTitle.setText(point.more_product.name);
                        Log.d("dbgPPPPP11", String.valueOf(getWidthOfView(textTitle)));
                    }
                    textTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    textTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
                    textTitle.setTypeface(font);

                    // 옵션 작업
                    TextView textSubTitle = new TextView(context);
                    // For listed products, a null option name gets a fixed placeholder text; an
                    // empty string is shown as-is, which leaves the line blank.
                    if (point.more_product.option_name != null) {
                        textSubTitle.setText(point.more_product.option_name);
                        textSubTitle.setMaxLines(1);
                        // The 150 limit is in raw pixels, not dp, so the option line takes up a
                        // different share of the screen on each density.
                        textSubTitle.setMaxWidth(150);
                        textSubTitle.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        textSubTitle.setText("\uc635\uc158 \uc5c6\uc74c");
                    }
                    textSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    textSubTitle.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    textSubTitle.setPadding(0, 10, 0, 21);
                    textSubTitle.setTypeface(font);

                    // 가격작업
                    TextView textPrice = new TextView(context);
                    if (point.more_product.product != null) {
                        // The price is turned into a string and passed to Api.makeStringComma2.
                        // When product is null, the price row is still added but left empty.
                        textPrice.setText(Api.makeStringComma2(String.valueOf(point.more_product.product.price)));
                    }
                    textPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    textPrice.setTextColor(ContextCompat.getColor(context, R.color.black));
                    // setLetterSpacing exists only from API 21, hence the version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        textPrice.setLetterSpacing((float) 0.01);
                    }
                    textPrice.setTypeface(font);

                    // 하위 아이템 추가
                    linearLayout_popup.addView(textTitle);
                    linearLayout_popup.addView(textSubTitle);
                    linearLayout_popup.addView(textPrice);
                }
                // 외부 링크 요소
                else if ("unlisted".equals(point.more_product.product_type)) {
                    // 상품명작업
                    TextView textTitle = new TextView(context);
                    if(point.more_product.name != null) {
                        textTitle.setMaxLines(2);
                        textTitle.setEllipsize(TextUtils.TruncateAt.END);
                        textTitle.setText(point.more_product.name);
                    }
                    textTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    textTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
                    textTitle.setTypeface(font);

                    // 옵션 작업
                    TextView textSubTitle = new TextView(context);
                    if (point.more_product.option_name != null) {
                        // Unlike the listed branch, here an empty option name gets the placeholder
                        // text and a null option name leaves the line empty.
                        if(point.more_product.option_name.isEmpty()){
                            textSubTitle.setText("\uc635\uc158 \uc5c6\uc74c");
                        } else {
                            textSubTitle.setText(point.more_product.option_name);
                        }
                        textSubTitle.setMaxLines(1);
                        textSubTitle.setMaxWidth(150);
                        textSubTitle.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    textSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    textSubTitle.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    // No bottom padding here, since this popup has no price row under the option
                    // line.
                    textSubTitle.setPadding(0, 10, 0, 0);
                    textSubTitle.setTypeface(font);

                    // 아이템 추가
                    linearLayout_popup.addView(textTitle);
                    linearLayout_popup.addView(textSubTitle);

                }
                // 그외의 예외의 요소
                else {
                    // Replaces the popup built above with a fresh layout, so this variant has no
                    // elevation and uses 25 raw pixels of padding instead of the dp-based padding.
                    linearLayout_popup = new LinearLayout(context);
                    linearLayout_popup.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayout_popup.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));
                    linearLayout_popup.setPadding(25, 25, 25, 25);
                    linearLayout_popup.setOrientation(LinearLayout.VERTICAL);

                    // 상품명작업
                    TextView textTitle = new TextView(context);
                    textTitle.setMaxLines(1);
                    textTitle.setEllipsize(TextUtils.TruncateAt.END);
                    // A fixed single-line text is shown for any product_type other than listed or
                    // unlisted, including null.
                    textTitle.setText("\uc54c\ub824\uc8fc\uc138\uc694");
                    Log.d("dbgPPPPP33", String.valueOf(getWidthOfView(textTitle)));
                    textTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    textTitle.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    textTitle.setTypeface(font);

                    // 아이템 추가
                    linearLayout_popup.addView(textTitle);
                }

                // 해당 popup 크기 측정
                int width = getWidthOfView(linearLayout_popup);
                int height = getHeightOfView(linearLayout_popup);
                
                // 텍스트의 길이가 제한을 넘었을 때는... 따로 길이 세팅한다......
                int max_width = (int) ((float) screenWidth * 0.42);
                boolean countitoon = false;
                if(width > max_width){
                    width = max_width;
                    // The popup is not measured again at the capped width, so its height is
                    // estimated by adding 15 px to the single-line measurement.
                    height += 15;
                    linearLayout_popup.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                    Log.d("dbg_w_c", "\ud14d\uc2a4\ud2b8\ubdf0\uac00 \uc81c\ud55c \uae38\uc774 \uc81c\ud55c \ubc94\uc704 \ub118\uc5b4\uc12c");
                    // Records that the width was capped, so the bottom-edge placement below uses
                    // the smaller margin_8 offset.
                    countitoon = true;
                } else {
                    Log.d("dbg_w_c", "\ud14d\uc2a4\ud2b8\ubdf0\uac00 \uc81c\ud55c \uae38\uc774 \uc81c\ud55c \ubc94\uc704 \ub118\uc9c0 \uc54a\uc74c");
                }

                // pop up 작업
                int left_leng = screenWidth - view_width - original;
                if (left_leng > width) {
                    linearLayout_upLayout_popup.setX(view_width + original);
                } else {
                    linearLayout_upLayout_popup.setX(view_width - width);
                }

                // 조건 1. 하단을 넘으면 점에서 위로 팝업 띄움....
                int half_pop_up = height / 2;
                if(((screenHeight - (view_height+margin_16)) < half_pop_up)){
                    // 하단
                    Log.d("dbgCondi_2", "\uc544\ub798 \uce68\ubc94");
                    if(countitoon){
                        // Near the bottom edge the popup is lifted by its full height from the dot
                        // centre, then moved down by a margin. For example, centre 1590 and height
                        // 200 give y = 1590 - 200 + 48 = 1438, or 1414 when the width was capped.
                        linearLayout_upLayout_popup.setY(view_height + margin_16 - half_pop_up - half_pop_up + margin_8);
                    }else{
                        linearLayout_upLayout_popup.setY(view_height + margin_16 - half_pop_up - half_pop_up + margin_16);
                    }
                } else {
                    // 하단 안함
                    Log.d("dbgCondi_2", "\uc544\ub798 \uce68\ubc94 \uc548\ud568");
                    
                    //만약 위로 침범을 한다면.....
                    if(((view_height + margin_16) < half_pop_up)){
                        // 위
                        Log.d("dbgCondi_3", "\uc704 \uce68\ubc94");
                        // Near the top edge, the popup's top is aligned with the dot's top
                        // (view_height) so it does not start above the image.
                        linearLayout_upLayout_popup.setY(view_height);
                    }
                    // 중단 같으면...
                    else {
                        Log.d("dbgCondi_3", "\uc704 \uce68\ubc94 \uc548\ud568");
                        // When there is room both above and below, the popup is centred vertically
                        // on the dot centre; the running example gives 810 - 100 = 710.
                        linearLayout_upLayout_popup.setY(view_height + margin_16 - half_pop_up);
                    }
                }

                // 팝업 layout 데이터 담기
                linearLayout_upLayout_popup.addView(linearLayout_popup);
                // Each popup container is added after its own dot, so it draws above that dot and
                // above the dots of earlier points.
                frameLayout.addView(linearLayout_upLayout_popup);

                // 클릭 이벤트: 누른 점의 팝업만 표시
                btn_dot.setOnClickListener(view -> {
                    // The tag on the clicked dot is its point index, and it is compared with each
                    // popup's tag. The matching popup is shown and all other popups are hidden, so
                    // at most one is open.
                    int tag_index = (Integer) view.getTag();
                    Log.d("dbgTagClick", String.valueOf(tag_index));
                    for (int k = 0; k < list_popup.size(); k++) {
                        // parsing tag number
                        int index_m = (int) list_popup.get(k).getTag();
                        Log.d("dbgTag", String.valueOf(index_m));
                        if(tag_index == index_m){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // Raising Z keeps the open popup above dots that were added to the
                                // frame after it; setZ exists only from API 21.
                                list_popup.get(k).setZ(1.0f);
                            }
                            list_popup.get(k).setVisibility(View.VISIBLE);
                        } else {
                            list_popup.get(k).setVisibility(View.GONE);
                        }
                    }
                });

                // 이미지 클릭시 팝업을 전부 숨긴다
                img.setOnClickListener(view -> {
                    // The image listener is set again on every pass of the loop, but each version
                    // hides every popup in the same list_popup, so the last one behaves like the
                    // rest.
                    for (int k = 0; k < list_popup.size(); k++) {
                        list_popup.get(k).setVisibility(View.GONE);
                    }
                });

                // pop up 클릭 리스너 실행
                linearLayout_popup.setOnClickListener(view -> {
                    // Tapping the popup card routes by product_type. Listed opens product detail,
                    // unlisted opens the external-link sheet, and any other value opens the
                    // question sheet. A null type does nothing. The context must be a
                    // RedirectActivity for these casts to work.
                    if(point.more_product.product_type != null) {
                        if (point.more_product.product_type.equals("listed")) {
                            // A listed point with no product does nothing on tap, which matches
                            // its empty price row.
                            if(point.more_product.product != null) {
                                ((RedirectActivity) context).ProductDetail(String.valueOf(point.more_product.product.id), "styles_contents_point", false, point.id);
                            }
                        } else if (point.more_product.product_type.equals("unlisted")) {
                            // The unlisted sheet gets the point id and the product's id, name,
                            // option, brand and link, and is shown through the activity's fragment
                            // manager.
                            StyleUnlistedBottomSheetDialog styleUnlistedBottomSheetDialog = new StyleUnlistedBottomSheetDialog();
                            styleUnlistedBottomSheetDialog.init(context, point.id, point.more_product.id, point.more_product.name, point.more_product.option_name, point.more_product.brand_name, point.more_product.product_link);
                            styleUnlistedBottomSheetDialog.show(((RedirectActivity) context).getSupportFragmentManager(), "style_unlisted_bottomSheet");
                        } else {
                            // The question sheet gets only the more_product id.
                            StyleQuestionBottomSheetDialog styleQuestionBottomSheetDialog = new StyleQuestionBottomSheetDialog();
                            styleQuestionBottomSheetDialog.init(context, point.more_product.id);
                            styleQuestionBottomSheetDialog.show(((RedirectActivity) context).getSupportFragmentManager(), "style_bottomSheet");
                        }
                    }
                });
            }
        }

        // 레시피 추가 시작
        if(styles_contents_item.recipes.size() > 0) {
            // When recipes exist, the divider line is shown and the container is cleared before
            // rows are added, so rows from a previous bind are not duplicated.
            LinearLayout recipe_container = (LinearLayout) itemView.findViewById(R.id.recipe_container);
            LinearLayout style_recipe_line = (LinearLayout) itemView.findViewById(R.id.style_recipe_line);
            if(style_recipe_line != null){
                style_recipe_line.setVisibility(View.VISIBLE);
            }
            if(recipe_container != null && recipe_container.getChildCount() > 0) {
                recipe_container.removeAllViews();
            }

            // 넣어~
            for (int i=0 ; i<styles_contents_item.recipes.size(); i++) {
                // Inflating with the container as parent but attachToRoot false applies the
                // container's layout params; the row is added by hand at the end of the loop.
                View viewRecipe = LayoutInflater.from(context).inflate(R.layout.style_detail_content_recipe, recipe_container, false);
                if (viewRecipe != null) {

                    LinearLayout layout_cell = (LinearLayout) viewRecipe.findViewById(R.id.layout_recipe_cell);

                    // 타이틀 썸네일 데이터 바인딩
                    WebImageView imageViewRecipeDetail = (WebImageView) viewRecipe.findViewById(R.id.style_detail_recipe_img);
                    imageViewRecipeDetail.setAspectRatio(1);
                    // A size query parameter is appended to the title image URL before loading.
                    String imageUrl = styles_contents_item.recipes.get(i).title_image + "?size=320x";
                    imageViewRecipeDetail.loadImage(imageUrl);

                    // 레시피 명, 레벨, 시간 바인딩
                    int finalI = i;
                    ((TextView) viewRecipe.findViewById(R.id.style_detail_recipe_name)).setText(styles_contents_item.recipes.get(i).title);
                    ((TextView) viewRecipe.findViewById(R.id.level)).setText(Api.getLevelByRecipe(styles_contents_item.recipes.get(i).level));
                    ((TextView) viewRecipe.findViewById(R.id.time)).setText(Api.getTimeByRecipe(styles_contents_item.recipes.get(i).time));
                    // Lambdas may capture only effectively final locals, so the loop index is
                    // copied into finalI; the tap opens the recipe detail with the style content
                    // id as its source.
                    layout_cell.setOnClickListener(view -> ((RedirectActivity) context).recipeDetailView_style(styles_contents_item.recipes.get(finalI).token,"styles_content", styles_contents_item.id));

                    // bookmark 관리
                    ImageView img_bookmark = (ImageView) viewRecipe.findViewById(R.id.img_bookmark);
                    // The icon is chosen from is_bookmarked only for a logged-in user; otherwise
                    // the row keeps the icon from the inflated layout.
                    if (UserInfo.get(context).isValid()) {
                        if (!styles_contents_item.recipes.get(i).is_bookmarked) {
                            img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));
                        } else {
                            img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));
                        }
                    }
                    LinearLayout btn_bookmark = (LinearLayout) viewRecipe.findViewById(R.id.btn_bookmark);
                    int finalI2 = i;
                    // The same RecipeItem object is passed in, so a successful toggle updates its
                    // is_bookmarked flag, and the next tap sends the opposite request.
                    btn_bookmark.setOnClickListener(v -> style_type_bookmak(context, styles_contents_item.recipes.get(finalI2), img_bookmark));

                    // 만들어진 레시피 리스트로 추가
                    recipe_container.addView(viewRecipe);
                }
            }
        } else {
            LinearLayout recipe_container = (LinearLayout) itemView.findViewById(R.id.recipe_container);
            if(recipe_container != null) {
                recipe_container.removeAllViews();
            }
            LinearLayout style_recipe_line = (LinearLayout) itemView.findViewById(R.id.style_recipe_line);
            if(style_recipe_line != null){
                style_recipe_line.setVisibility(View.GONE);
            }
        }

        // 텍스트 넣기~
        TextView text_description = (TextView) itemView.findViewById(R.id.description);
        if(text_description != null) {
            text_description.setText(styles_contents_item.description);
        }

        // Hash Tags data
        final int hash_top_bottom = (int) pxFromDp(8, context);
        final int hash_sub_padding = (int) pxFromDp(4, context);
        ChipCloud styleTags = (ChipCloud) itemView.findViewById(R.id.tags_chip_cloud);
        // Chips from a previous bind are removed before new ones are added.
        styleTags.removeAllViews();
        Typeface nanumMyeongjoExtraBold = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf");
        styleTags.setTypeface(nanumMyeongjoExtraBold);
        // The same 8dp value is used for both horizontal and vertical spacing between chips.
        styleTags.setMinimumHorizontalSpacing(hash_top_bottom);
        styleTags.setVerticalSpacing(hash_top_bottom);
        for (int i=0; i<styles_contents_item.hashtags.size(); i++) {
            Chip chip = new Chip(context);
            chip.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_wtable_bg_4));
            // Each chip shows the hashtag name with a leading '#'; the tap handler sends the bare
            // name without the '#'.
            chip.setText("#"+styles_contents_item.hashtags.get(i).name);
            chip.setPadding(hash_sub_padding, hash_sub_padding, hash_sub_padding, hash_sub_padding);
            chip.setTextColor(ContextCompat.getColor(context, R.color.primary_hover));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            int finalI = i;
            chip.setOnClickListener(view -> ((RedirectActivity) context).style_tag_list(styles_contents_item.hashtags.get(finalI).name));

            styleTags.addView(chip);
        }
    }

    /**
     * Toggles one recipe's bookmark. If the user is not logged in, it opens the login screen
     * instead. Otherwise it sends a delete request when is_bookmarked is true and an add request
     * when it is false. The flag and the icon change only after the server reports success, so a
     * failed call leaves both as they were.
     */
    private void style_type_bookmak(Context context, RecipeItem recipeItem, ImageView img_bookmark){
        // check logined
        UserInfo userInfo = UserInfo.get(context);

        // login check
        if(userInfo.isValid()) {

            // bookmark remove
            if (recipeItem.is_bookmarked) {
                String token = recipeItem.token;
                // A recipe without a token sends no request and shows no feedback.
                if (token != null) {
                    Call<BookMarkDelResult> call = RestClient.getClient().delBookMark(
                            userInfo.provider,
                            userInfo.userId,
                            userInfo.accessToken,
                            token,
                            Api.getUUID(context),
                            Api.getVersion(context),
                            Api.app_market
                    );
                    // The call goes through APIHelper.enqueueWithRetry with a count of 3, and each
                    // outcome path reports SUCCESS or FAIL back to APIHelper for that call.
                    APIHelper.enqueueWithRetry(call, 3, new Callback<BookMarkDelResult>() {
                        @Override
                        public void onResponse(Call<BookMarkDelResult> call, Response<BookMarkDelResult> response) {
                            if (response.isSuccessful()) {
                                BookMarkDelResult bookMarkDelResult = response.body();
                                if (bookMarkDelResult.success) {
                                    APIHelper.SUCCESS(call);
                                    // The flag is updated before the icon, so the next tap on this
                                    // row sends an add request.
                                    recipeItem.is_bookmarked = false;
                                    BookMarkToast.del_new(context, Toast.LENGTH_SHORT);
                                    img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));
                                } else {
                                    APIHelper.FAIL(call);
                                    // error
                                    if (bookMarkDelResult.err_code != null && !bookMarkDelResult.err_code.isEmpty()) {
                                        // Error code ERR0013 logs the user out and shows the
                                        // session-failure toast afterwards. Any other non-empty
                                        // code shows the server's err_msg when one is present. A
                                        // failure with no err_code shows nothing.
                                        if (bookMarkDelResult.err_code.equals("ERR0013")) {
                                            Api.logout(context, () -> SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), Toast.LENGTH_SHORT));
                                        } else {
                                            if (bookMarkDelResult.err_msg != null && !bookMarkDelResult.err_msg.isEmpty()) {
                                                SquareToast.show(context, bookMarkDelResult.err_msg, Toast.LENGTH_SHORT);
                                            }
                                        }
                                    }
                                }
                            } else {
                                APIHelper.FAIL(call);
                                // A non-2xx HTTP response is reported with its status code and
                                // request URL.
                                Api.showErrorWithCode(response.code(),response.raw().request().url().toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<BookMarkDelResult> call, Throwable t) {
                            // On transport failure the call is only marked failed; the icon and
                            // flag are not changed and nothing is shown.
                            APIHelper.FAIL(call);
                        }
                    });
                }
            } else {
                // bookmark add
                String token = recipeItem.token;
                // Mirror of the delete branch, using addBookMark with the same user credentials
                // and device parameters.
                if (token != null) {
                    Call<BookMarkAddResult> call = RestClient.getClient().addBookMark(
                            userInfo.provider,
                            userInfo.userId,
                            userInfo.accessToken,
                            token,
                            Api.getUUID(context),
                            Api.getVersion(context),
                            Api.app_market
                    );
                    APIHelper.enqueueWithRetry(call, 3, new Callback<BookMarkAddResult>() {
                        @Override
                        public void onResponse(Call<BookMarkAddResult> call, Response<BookMarkAddResult> response) {
                            if (response.isSuccessful()) {
                                BookMarkAddResult bookMarkAddResult = response.body();
                                if (bookMarkAddResult.success) {
                                    APIHelper.SUCCESS(call);
                                    // The flag is set before the icon switches to the filled
                                    // version, so the next tap sends a delete request.
                                    recipeItem.is_bookmarked = true;
                                    BookMarkToast.add_new(context, Toast.LENGTH_SHORT);
                                    img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));
                                } else {
                                    APIHelper.FAIL(call);
                                    // error
                                    if (bookMarkAddResult.err_code != null && !bookMarkAddResult.err_code.isEmpty()) {
                                        if (bookMarkAddResult.err_code.equals("ERR0013")) {
                                            Api.logout(context, () -> SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), Toast.LENGTH_SHORT));
                                        } else {
                                            if (bookMarkAddResult.err_msg != null && !bookMarkAddResult.err_msg.isEmpty()) {
                                                SquareToast.show(context, bookMarkAddResult.err_msg, Toast.LENGTH_SHORT);
                                            }
                                        }
                                    }
                                }
                            } else {
                                APIHelper.FAIL(call);
                                Api.showErrorWithCode(response.code(),response.raw().request().url().toString());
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
            // A logged-out user is sent to login with the r_bookmark key; this cast needs the
            // context to be an Activity.
            Api.showLogin((Activity) context, "r_bookmark", "");
        }
    }
}
