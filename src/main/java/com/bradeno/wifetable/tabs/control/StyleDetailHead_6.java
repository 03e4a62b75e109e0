/*
 * Binds one style-detail element into a reused item view. It loads the main image and places a
 * tappable dot over each product point, each with a hidden popup card placed beside it. It then
 * fills a recipe list with bookmark toggles and builds hashtag chips. bind() does all the work,
 * and the private helpers convert dp to pixels, measure detached views and send bookmark add or
 * delete requests. Every dot wrapper and popup wrapper is tagged with R.id.frameLayout so the next
 * bind can strip them first, and each dot shares its integer index tag with its popup so a tap
 * opens only the matching one.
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
 * Header cell control that reads context, element and itemView from its base class, and routes
 * navigation through the hosting context cast to RedirectActivity.
 */
public class StyleDetailHead_6 extends BaseControl {
    /**
     * Only forwards to the base class; the pixel margins are computed later, in bind, from the
     * current display density.
     */
    public StyleDetailHead_6(Context _context, Fragment _fragment, CommonAdapter.EventListener listener, ContentElementData contentElementData, View _view) {
        super(_context, _fragment, listener, contentElementData, _view);
    }

    /**
     * Half of the 32dp dot size in pixels; subtracting it from a scaled point centres the dot on
     * that point, and adding it back to the dot's top gives the dot's centre line.
     */
    private int margin_16;
    /**
     * Field form of 8dp used when a clamped popup overflows the bottom; the loop also declares a
     * local margin_8, which is why that placement writes this.margin_8 explicitly.
     */
    private int margin_8;

    @Override
    void bind(){
        // Base binding runs first, and both margins are recomputed before any position below uses
        // them.
        super.bind();
        margin_16 = (int) pxFromDp(16, context);
        margin_8 = (int) pxFromDp(8, context);
        // The points, recipes and hashtags lists of this item are all read with size() below, so
        // each must be non-null.
        final Styles_Contents item = element.styles_contents;
        final LinearLayout gradient = itemView.findViewById(R.id.layout_gradient);
        // The gradient overlay is shown only for the element whose index is 1000. Otherwise it
        // is hidden.
        if(gradient != null)
            gradient.setVisibility(element.index == 1000 ? View.VISIBLE : View.GONE);

        // Container that holds the main image plus the overlay wrappers added by earlier binds of
        // this reused view.
        final FrameLayout layout = itemView.findViewById(R.id.frameLayout);
        // Walks children from last to first so removing one never shifts the index of a child not
        // yet checked; only tagged overlays go, so the image stays. With children [img, dot0,
        // pop0] it removes index 2, then 1.
        for (int c = layout.getChildCount() - 1; c >= 0; c--) {
            if (layout.getChildAt(c).getTag(R.id.frameLayout) != null) layout.removeViewAt(c);
        }
        final WebImageView imageView = itemView.findViewById(R.id.img);
        // The aspect ratio is set before the load so the view is sized to the image's proportions.
        imageView.setAspectRatio(item.ratio);
        imageView.loadImage(item.url);

        // With no points nothing is added; the overlays of a previous bind were already removed
        // above.
        if(item.styles_contents_points.size() > 0){
            getDot(context);

            // Source image size in its own pixels; the point coordinates are expressed in this
            // space.
            final int width = item.width;
            final int height = item.height;

            List<LinearLayout> layouts = new ArrayList<>();

            for(int i = 0; i < item.styles_contents_points.size(); i++) {
                final Style_Contents_Points points = item.styles_contents_points.get(i);
                final float x = points.x_coordinate;
                final float y = points.y_coordinate;

                // The image is assumed to span the full screen width, so its shown height is the
                // screen width times height/width. On a 1080 px screen a 1000x1500 image gives
                // 1620.
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                final int deviceWidth = displayMetrics.widthPixels;
                final int deviceHeight = (int) (displayMetrics.widthPixels * (((float) height) / ((float) width)));

                // Scales the point to screen pixels, then shifts by half the dot so the dot
                // centres on it. With x=500 on that screen calcX is 540, and at density 3
                // marginedX is 540-48=492.
                int calcX = (int) (x / ((float) width) * deviceWidth);
                int marginedX = (int) (((float) calcX) - margin_16);

                // Same scaling on the vertical axis: y=750 gives 1620*0.5=810, and marginedY is
                // 762 at density 3.
                int calcY = (int) (deviceHeight * (y / ((float) height)));
                int marginedY = (int) (((float) calcY) - margin_16);

                Log.d("peavyQQQ1", "x : " + points.x_coordinate + " // y : " + points.y_coordinate);

                // Transparent wrapper that carries the dot; it is placed with setX/setY rather
                // than with layout margins.
                LinearLayout linearLayout = new LinearLayout(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

                LinearLayout image_container = new LinearLayout(context);
                // The Integer tag is the point index and is compared against the popup tags when
                // the dot is tapped.
                image_container.setTag(i);

                ImageView dot = new ImageView(context);
                // Dot size in pixels; the horizontal placement below also uses it to start a popup
                // just right of the dot.
                int margin_32 = (int) pxFromDp(32, context);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(margin_32,margin_32);
                dot.setLayoutParams(layoutParams2);
                dot.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_default));

                image_container.addView(dot);

                linearLayout.setX(marginedX);
                linearLayout.setY(marginedY);

                linearLayout.addView(image_container);//dot이 addview됨.

                // Marks the dot wrapper for removal at the next bind.
                linearLayout.setTag(R.id.frameLayout, Boolean.TRUE);
                layout.addView(linearLayout);

                int margin_8 = (int) pxFromDp(8, context);
                pxFromDp(9, context);

                // Popup wrapper that starts hidden. It carries the same index tag as its dot and
                // goes into layouts, so any dot handler of this bind can toggle every popup.
                final LinearLayout textviewLay = new LinearLayout(context);
                textviewLay.setTag(i);

                layouts.add(textviewLay);
                textviewLay.setVisibility(View.GONE);

                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                textviewLay.setLayoutParams(layoutParams1);
                textviewLay.setClipToPadding(false);

                // The visible card; its width and height are measured below to decide where the
                // popup goes.
                LinearLayout linearLayout2 = new LinearLayout(context);
                linearLayout2.setElevation(10);

                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); //너비, 높이
                linearLayout2.setLayoutParams(layoutParams3);
                linearLayout2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));
                linearLayout2.setPadding(margin_8, margin_8, margin_8, margin_8);
                linearLayout2.setOrientation(LinearLayout.VERTICAL);

                // Font loaded from the app assets for each point and shared by every label in this
                // card.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf");

                //listed      -          unlisted    -        그 외
                if("listed".equals(points.more_product.product_type)){
                    TextView textView = new TextView(context);

                    if(points.more_product.name != null) {
                        textView.setMaxLines(2);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setText(points.more_product.name);
                        Log.d("peavyPPPPP11", String.valueOf(getWidthOfView(textView)));
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.black));
                    textView.setTypeface(typeface);

                    TextView textView2 = new TextView(context);
                    if(points.more_product.option_name != null) {
                        textView2.setText(points.more_product.option_name);
                        textView2.setMaxLines(1);
                        // This maximum width and the padding below are raw pixels, not dp, so they
                        // look smaller on denser screens.
                        textView2.setMaxWidth(150);
                        textView2.setEllipsize(TextUtils.TruncateAt.END);
                    }else {
                        textView2.setText("옵션 없음");
                    }
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    textView2.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    textView2.setPadding(0, 10, 0, 21);
                    textView2.setTypeface(typeface);

                    TextView textView3 = new TextView(context);
                    if(points.more_product.product != null)
                        textView3.setText(Api.makeStringComma2(String.valueOf(points.more_product.product.price)));
                    textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    textView3.setTextColor(ContextCompat.getColor(context, R.color.black));
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        textView3.setLetterSpacing((float) 0.01);
                    }
                    textView3.setTypeface(typeface);

                    linearLayout2.addView(textView);
                    linearLayout2.addView(textView2);
                    linearLayout2.addView(textView3);
                }
                else if("unlisted".equals(points.more_product.product_type)){
                    TextView textView = new TextView(context);
                    if(points.more_product.name != null) {
                        textView.setMaxLines(2);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setText(points.more_product.name);
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.black));
                    textView.setTypeface(typeface);

                    TextView textView2 = new TextView(context);
                    if(points.more_product.option_name != null) {
                        if (points.more_product.option_name.isEmpty()) {
                            textView2.setText("옵션 없음");
                        } else {
                            textView2.setText(points.more_product.option_name);
                        }
                        textView2.setMaxLines(1);
                        textView2.setMaxWidth(150);
                        textView2.setEllipsize(TextUtils.TruncateAt.END);
                    }

                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    textView2.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    textView2.setPadding(0,10,0,0);
                    textView2.setTypeface(typeface);

                    linearLayout2.addView(textView);
                    linearLayout2.addView(textView2);

                }else{
                    // For any other type a fresh card replaces the one built above, with 25 px
                    // padding and a single fixed prompt label; the click listener attached later
                    // goes to this replacement.
                    linearLayout2 = new LinearLayout(context);

                    LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); //너비, 높이
                    linearLayout2.setLayoutParams(layoutParams11);
                    linearLayout2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_white_4__));
                    linearLayout2.setPadding(25,25,25,25);
                    linearLayout2.setOrientation(LinearLayout.VERTICAL);

                    TextView textView = new TextView(context);

                        textView.setMaxLines(1);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setText("알려주세요");
                        Log.d("peavyPPPPP33", String.valueOf(getWidthOfView(textView)));

                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.gray600));
                    textView.setTypeface(typeface);


                    linearLayout2.addView(textView);
                }
                //popup generate

                int textviewLayWidth = getWidthOfView(linearLayout2);//동적 너비 가져옴(가장 긴 textview의 길이로 설정)

                int textviewLayHeight = getHeightOfView(linearLayout2);//동적 높이 가져옴

                // Widest a popup may be, 42% of the screen: 453 px on a 1080 px screen.
                int dummyLayWidth = (int) (deviceWidth * 0.42);

                boolean criterion = false;//범위 초과하느냐?

                // A wider card is pinned to the cap so its text wraps. Its new height is not
                // measured again, so 15 px is added as an allowance for the extra wrapped lines.
                if(textviewLayWidth > dummyLayWidth){
                    Log.d("peavy_w_c","텍스트뷰가 제한 길이 제한 범위 넘어섬");
                    criterion = true;//범위 벗어남

                    //length는 별도로 체크해서 정하기만 하고 height는 계산해야 한다.
                    LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(dummyLayWidth, LinearLayout.LayoutParams.WRAP_CONTENT); //너비, 높이
                    linearLayout2.setLayoutParams(layoutParams12);

                    textviewLayHeight = textviewLayHeight + 15;
                    textviewLayWidth = dummyLayWidth;
                }
                else{
                    Log.d("peavy_w_c","텍스트뷰가 제한 길이 제한 범위 넘지 않음");
                }

                // Half the card height, used to centre the popup vertically on the dot's centre.
                int textviewLayHeightCheck_div_2 = (textviewLayHeight/2);//동적 높이/2

                //길이

               if((deviceWidth - marginedX - margin_32) > textviewLayWidth){//열림 + 가로길이 체크
                   textviewLay.setX((linearLayout.getX()) + margin_32);
               }
               else{
                    textviewLay.setX(linearLayout.getX() - textviewLayWidth);
               }
                //높이
                if((deviceHeight - (marginedY + margin_16)) < textviewLayHeightCheck_div_2){//아랫쪽으로 침범
                    Log.d("peavyCondi_2", "아래 침범");

                    // Dot centre line. With centre 1600, card height 200 and density 3 the clamped
                    // case gives 1600-200+24=1424, and the unclamped case gives 1448.
                    float tv_dy = linearLayout.getY() + margin_16;//TextView의 고정 y
                    if(criterion){//width도 침범
                        textviewLay.setY(tv_dy - textviewLayHeightCheck_div_2 - textviewLayHeightCheck_div_2 + this.margin_8);
                    }
                    else{//height만 초과

                        textviewLay.setY(tv_dy - textviewLayHeightCheck_div_2 - textviewLayHeightCheck_div_2 + margin_16);
                    }
                }
                else{//범위 안걸림
                    Log.d("peavyCondi_2", "아래 침범 안함");

                    // If the dot centre is nearer the top than half the card, centring would cross
                    // the top edge, so the card's top is aligned with the dot's top instead.
                    if (marginedY + margin_16 < textviewLayHeightCheck_div_2) {//범위 넘침. 위로
                        Log.d("peavyCondi_3", "위 침범");

                        textviewLay.setY(linearLayout.getY());//가만히

                    }
                    else{//딱 알맞음
                        Log.d("peavyCondi_3", "위 침범 안함");

                        // Normal case: the card is centred vertically on the dot centre, which is
                        // the dot top plus 16dp minus half the card height.
                        textviewLay.setY(linearLayout.getY() + margin_16 - textviewLayHeightCheck_div_2);//높이의 반만큼 위로 올려야 한다.
                    }

                }

                // The popup is added after its dot, so within this container it draws above the
                // overlays added earlier.
                textviewLay.addView(linearLayout2);
                textviewLay.setTag(R.id.frameLayout, Boolean.TRUE);
                layout.addView(textviewLay);


                // Shows the popup whose tag equals the tapped dot's tag, raises it with z 1 and
                // hides every other popup of this bind; tapping the same dot again keeps it open.
                image_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (int) v.getTag();
                        Log.d("peavyTagClick", String.valueOf(tag));
                        for(int i = 0; i< layouts.size(); i++){
                            int res = (int) layouts.get(i).getTag();
                            Log.d("peavyTag", String.valueOf(res));
                            if(tag == res){
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                    layouts.get(i).setZ(1);
                                }
                                layouts.get(i).setVisibility(View.VISIBLE);
                            }
                            else{
                                layouts.get(i).setVisibility(View.GONE);
                            }
                        }
                    }
                });

                // Tapping the main image hides all popups. This listener is set again on every
                // pass, but each version closes over the same layouts list, so the last one
                // behaves like the rest.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for(int i = 0; i< layouts.size(); i++){
                            layouts.get(i).setVisibility(View.GONE);
                        }
                    }
                });

                // Card taps are routed by product type. Listed opens product detail with the point
                // id when product is present, unlisted opens a sheet with the product fields, and
                // any other non-null type opens the question sheet. A null type does nothing.
                linearLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(points.more_product.product_type != null){
                            if(points.more_product.product_type.equals("listed")) {
                                if(points.more_product.product != null) {
                                    ((RedirectActivity) context).ProductDetail(String.valueOf(points.more_product.product.id), "styles_contents_point", false, points.id);
                                }
                            }
                            else if(points.more_product.product_type.equals("unlisted")){
                                StyleUnlistedBottomSheetDialog bottomSheetDialog= new StyleUnlistedBottomSheetDialog();
                                bottomSheetDialog.init(context, points.id, points.more_product.id, points.more_product.name, points.more_product.option_name, points.more_product.brand_name, points.more_product.product_link);
                                bottomSheetDialog.show(((RedirectActivity) context).getSupportFragmentManager(),"style_unlisted_bottomSheet");
                            }
                            else{
                                StyleQuestionBottomSheetDialog bottomSheetDialog= new StyleQuestionBottomSheetDialog();
                                bottomSheetDialog.init(context, points.more_product.id);
                                bottomSheetDialog.show(((RedirectActivity) context).getSupportFragmentManager(),"style_bottomSheet");
                            }
                        }
                    }
                });
            }
        }

        // Clears cells left by a previous bind, shows the divider line, then inflates one cell per
        // recipe.
        if(item.recipes.size()>0) {
            LinearLayout recipes_container = itemView.findViewById(R.id.recipe_container);
            if (recipes_container != null && recipes_container.getChildCount() > 0)
                recipes_container.removeAllViews();
            LinearLayout style_recipe_line = itemView.findViewById(R.id.style_recipe_line);
            if(style_recipe_line != null) style_recipe_line.setVisibility(View.VISIBLE);

            for (int i = 0; i< item.recipes.size(); i++) {
                // Captured as a final copy because the listeners below run later and need this
                // cell's position.
                final int index = i;
                LayoutInflater mInflater = LayoutInflater.from(context);
                View cell = mInflater.inflate(R.layout.style_detail_content_recipe, recipes_container, false);
                if(cell != null){
                    LinearLayout recipebase = cell.findViewById(R.id.layout_recipe_cell);
                    WebImageView img = cell.findViewById(R.id.style_detail_recipe_img);
                    img.setAspectRatio((float)1);
                    // A size query is appended to the title image URL, and the image is forced
                    // square by the 1:1 ratio.
                    img.loadImage( item.recipes.get(i).title_image+"?size=320x");

                    ((TextView)cell.findViewById(R.id.style_detail_recipe_name)).setText(item.recipes.get(i).title);
                    ((TextView)cell.findViewById(R.id.level)).setText(Api.getLevelByRecipe(item.recipes.get(i).level));
                    ((TextView)cell.findViewById(R.id.time)).setText(Api.getTimeByRecipe(item.recipes.get(i).time));

                    // Opens recipe detail with the recipe token, a source label and this style's
                    // id.
                    recipebase.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((RedirectActivity)context).recipeDetailView_style(item.recipes.get(index).token, "styles_content", item.id);
                        }
                    });

                    ImageView img_bookmark = (ImageView)  cell.findViewById(R.id.img_bookmark);
                    // The bookmark icon is set only for a signed-in user; otherwise the cell keeps
                    // the drawable from its inflated layout.
                    UserInfo ui = UserInfo.get(context);
                    if (ui.isValid()) {
                        if(item.recipes.get(i).is_bookmarked){
                            img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));
                        }
                        else{
                            img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));
                        }
                    }
                    LinearLayout bookmarkbtn = (LinearLayout) cell.findViewById(R.id.btn_bookmark);
                    // The handler receives the RecipeItem itself, so a successful request flips
                    // its is_bookmarked flag in place and the next tap sends the opposite request.
                    bookmarkbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            style_type_bookmak(context, item.recipes.get(index), img_bookmark);
                        }
                    });

                    recipes_container.addView(cell);
                }
            }
        }
        else{
            // No recipes: leftovers are cleared and the divider is hidden so an earlier bind's
            // list does not show.
            LinearLayout recipes_container = itemView.findViewById(R.id.recipe_container);
            if(recipes_container != null) recipes_container.removeAllViews();
            LinearLayout style_recipe_line = itemView.findViewById(R.id.style_recipe_line);
            if(style_recipe_line != null) style_recipe_line.setVisibility(View.GONE);
        }

        TextView description = itemView.findViewById(R.id.description);
        if(description != null) description.setText(item.description);

        // Local pixel spacings for the chips; this margin_8 is separate from the field of the same
        // name.
        int margin_8 = (int) pxFromDp(8, context);
        int margin_4 = (int) pxFromDp(4, context);

        ChipCloud hashTag =  itemView.findViewById(R.id.tags_chip_cloud);
        // The chip cloud is cleared first because the view is reused across binds.
        hashTag.removeAllViews();
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf");
        hashTag.setTypeface(typeface);
        hashTag.setMinimumHorizontalSpacing(margin_8);
        hashTag.setVerticalSpacing(margin_8);

        for(int i=0; i<item.hashtags.size(); i++){
            final int index = i;
            Chip chip = new Chip(context);
            chip.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_wtable_bg_4));
            // The chip shows the name with a leading '#', but a tap passes the bare name to the
            // tag list.
            chip.setText("#"+item.hashtags.get(i).name);
            chip.setPadding(margin_4, margin_4, margin_4, margin_4);
            chip.setTextColor(ContextCompat.getColor(context, R.color.primary_hover));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((RedirectActivity)context).style_tag_list(item.hashtags.get(index).name);
                }
            });

            hashTag.addView(chip);
        }
    }

    /**
     * Multiplies by the display density; at density 2.75, 16dp gives 44.0. Callers truncate the
     * result with an int cast.
     */
    private float pxFromDp(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Draws an anti-aliased white filled circle of radius 20 centred at (20, 20) on a 40x40 ARGB
     * bitmap, leaving the corners transparent.
     */
    private Bitmap getDot(Context context) {
        int width = 40;
        int height = 40;

        Bitmap circleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(circleBitmap);

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(ContextCompat.getColor(context, R.color.white));
        p.setAntiAlias(true);

        float x, y, radius;

        x = c.getWidth() / 2.0F;
        y = c.getHeight() / 2.0F;
        radius = c.getWidth() / 2.0F;

        // 비트맵 중앙에 원을 그립니다.
        c.drawCircle(x, y, radius, p);

        return circleBitmap;
    }


    /**
     * Passing the UNSPECIFIED constant as the whole spec means size 0 with no limit, so a detached
     * view reports its natural width. Layout params set on the view play no part in this measure.
     */
    private int getWidthOfView(View view){
        view.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    /**
     * Measures the view again the same way, so calling it after getWidthOfView returns the same
     * pass's height.
     */
    private int getHeightOfView(View view){
        view.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }


    /**
     * For a signed-in user, toggles the bookmark: a delete request if the recipe is already
     * bookmarked, an add request otherwise. Nothing is sent when the token is null. Guests are
     * sent to login, which requires the context to be an Activity.
     */
    private void style_type_bookmak(Context context, RecipeItem item, ImageView img_bookmark) {
        final UserInfo ui = UserInfo.get(context);
        if(ui.isValid()){
            if(item.is_bookmarked){
                if(item.token != null){
                    // The request carries the user's provider, id and access token, the recipe
                    // token, and the device UUID, app version and market; it is queued with a
                    // retry count of 3.
                    Call<BookMarkDelResult> call = RestClient.getClient().delBookMark(ui.provider, ui.userId, ui.accessToken, item.token, Api.getUUID(context), Api.getVersion(context), Api.app_market );
                    APIHelper.enqueueWithRetry(call,3, new Callback<BookMarkDelResult>() {
                        @Override
                        public void onResponse(Call<BookMarkDelResult> call, Response<BookMarkDelResult> response) {
                            if (response.isSuccessful()) {
                                BookMarkDelResult result = response.body();
                                // The body is read without a null check, so a successful HTTP
                                // response is expected to carry one.
                                if(result.success){
                                    APIHelper.SUCCESS(call);
                                    // The flag and icon change only after the server confirms, so
                                    // a failed request leaves both as they were.
                                    item.is_bookmarked = false;
                                    BookMarkToast.del_new(context,0);
                                    img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));
                                }else{
                                    APIHelper.FAIL(call);
                                    if (result.err_code != null && !result.err_code.isEmpty() ) {
                                        // This error code logs the user out and shows the session
                                        // message when logout completes; any other code shows the
                                        // server's message if one is present.
                                        if(result.err_code.equals("ERR0013")){

                                            Api.logout(context, () -> SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), Toast.LENGTH_SHORT));
                                        }else{
                                            if (result.err_msg != null && !result.err_msg.isEmpty() ) {
                                                SquareToast.show(context,  result.err_msg, Toast.LENGTH_SHORT);
                                            }
                                        }
                                    }
                                }
                            }else{
                                // A non-2xx status is reported with its code and the request URL
                                // taken from the raw response.
                                APIHelper.FAIL(call);
                                int code = response.code();
                                String uri = response.raw().request().url().toString();
                                Api.showErrorWithCode(code, uri);
                            }
                        }
                        @Override
                        public void onFailure(Call<BookMarkDelResult> call, Throwable t) {
                            // A network failure only records the failure; no message is shown and
                            // the state is unchanged.
                            APIHelper.FAIL(call);
                        }
                    });
                }
            }else{
                if(item.token != null){
                    // The add path mirrors the delete path with the same parameters, setting the
                    // flag to true on success.
                    Call<BookMarkAddResult> call = RestClient.getClient().addBookMark(ui.provider, ui.userId, ui.accessToken, item.token, Api.getUUID(context), Api.getVersion(context), Api.app_market );

                    APIHelper.enqueueWithRetry(call,3, new Callback<BookMarkAddResult>() {
                        @Override
                        public void onResponse(Call<BookMarkAddResult> call, Response<BookMarkAddResult> response) {
                            if (response.isSuccessful()) {
                                BookMarkAddResult result = response.body();
                                if(result.success){
                                    APIHelper.SUCCESS(call);
                                    item.is_bookmarked = true;
                                    BookMarkToast.add_new(context,0);
                                    img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));
                                }else{
                                    APIHelper.FAIL(call);
                                    if (result.err_code != null && !result.err_code.isEmpty() ) {
                                        // Same error handling as the delete path: this code forces
                                        // logout, and other codes show the server's message.
                                        if(result.err_code.equals("ERR0013")){

                                            Api.logout(context, () -> SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), Toast.LENGTH_SHORT));
                                        }else{
                                            if (result.err_msg != null && !result.err_msg.isEmpty() ) {
                                                SquareToast.show(context,  result.err_msg, Toast.LENGTH_SHORT);
                                            }
                                        }
                                    }
                                }
                            }else{
                                // HTTP errors are reported with the status code and request URL,
                                // as in the delete path.
                                APIHelper.FAIL(call);
                                int code = response.code();
                                String uri = response.raw().request().url().toString();
                                Api.showErrorWithCode(code, uri);
                            }
                        }

                        @Override
                        public void onFailure(Call<BookMarkAddResult> call, Throwable t) {
                            // A transport failure records the failure and leaves the flag and icon
                            // untouched.
                            APIHelper.FAIL(call);
                        }
                    });
                }
            }
        }
        else{
            // The "r_bookmark" value is passed to the login screen along with an empty second
            // argument.
            Api.showLogin((Activity)context, "r_bookmark", "");
        }
    }
}
