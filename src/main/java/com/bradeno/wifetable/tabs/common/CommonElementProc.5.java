package com.bradeno.wifetable.tabs.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.popup.RecipeSearch;
import com.bradeno.wifetable.swipeimage.Swipe;
import com.bradeno.wifetable.swipeimage.SwipeIndicator;
import com.bradeno.wifetable.tabs.control.MyPageGuestView;
import com.bradeno.wifetable.tabs.control.RecipeUserHomeHead;
import com.bradeno.wifetable.tabs.ext.SearchCategoryMain;
import com.bradeno.wifetable.tabs.recipe.RecipeExhibitionV4Fragment;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.FAUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds ContentElementData to item views, one method per cell type. Views and adapter fields that
 * may be absent are checked for null before use, so a layout without a given view is simply
 * skipped.
 */
public class CommonElementProc {
    //레시피 관련

    //레시피 기획전
    public void recipe_exhibition_list_cell_v4(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, View v, ContentElementData eData, CommonAdapter adapter){
        TextView item_title_main = (TextView)v.findViewById(R.id.item_title_main);
        Api.safeText(R.id.item_title_main, eData.title, v);

        final WebImageView wiv = v.findViewById(R.id.recipe_exhibition_iv);
        // 1.33 is roughly a 4:3 ratio.
        wiv.setAspectRatio(1.33f);

        wiv.loadImage(eData.title_image);

        TextView item_title = (TextView)v.findViewById(R.id.item_title);
        Api.safeText(R.id.item_title, eData.title_desc, v);

        TextView item_desc = (TextView)v.findViewById(R.id.item_desc);
        Api.safeText(R.id.item_desc, eData.title, v);

        v.setOnClickListener((e) ->{
            MainActivity mainActivity = MainActivity.getActivity();
            Intent intent = new Intent(((RecipeExhibitionV4Fragment)fragment).getActivity(), RedirectActivity.class);
            intent.putExtra("type", "recipe_exhibition_detail_v4");
            // The theme id is passed as a string under "token".
            intent.putExtra("token", String.valueOf(eData.themeId));
            context.startActivity(intent);

            // overridePendingTransition affects the activity switch just started, so it has to run
            // right after startActivity. It is called on the fragment's activity when available,
            // otherwise on MainActivity.
            if(fragment instanceof RecipeExhibitionV4Fragment){   //기획전 리스트 v4
                ((RecipeExhibitionV4Fragment)fragment).getActivity().overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
            }else{
                mainActivity.overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
            }
        });
    }

    //주제별 추천탭
    public void recipe_search_recomment_title(ContentElementData eData, CommonAdapter adapter) {
        if(adapter.title != null){
            adapter.title.setText(eData.title);
        }
    }

    //레시피 검색 추천목록
    public void recipe_search_recommend_item(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData eData, View v, CommonAdapter adapter) {
        if(v != null){
            if(adapter.title != null){
                adapter.title.setText(eData.title);
            }

            MaterialRippleLayout cell_layout = (MaterialRippleLayout) v.findViewById(R.id.recipe_search_recommend_item_ripple);
            if (cell_layout != null) {
                cell_layout.setOnClickListener((View.OnClickListener) (e) ->{
                    // Inside the RecipeSearch popup, an item with a product opens the product
                    // link. Otherwise it fills the search box and searches by theme id. Anywhere
                    // else the event listener's search input and theme request are used.
                    if (fragment instanceof RecipeSearch) {
                        if(eData.product != null){
                            adapter.gotoProductLink(context, eData.product);
                        }else {
                            if(((RecipeSearch) fragment).mEditText != null){
                                ((RecipeSearch) fragment).mEditText.setText(eData.title);
                            }
                            ((RecipeSearch) fragment).requestSearchList(eData.themeId, eData.title); //주제별 추천탭
                        }
                    }else{
                        eventListener.getSearchInputEdit().setText(eData.title);    //테마별 추천탭
                        eventListener.requestSearchTheme(eData.themeId);
                    }
                });
            }
        }
    }

    //레시피 검색 결과 타이틀
    public void recipe_search_result_title(Context context, ContentElementData eData, View v) {
        if(v != null) {
            // 검색 결과 타이틀
            TextView search_result_title = (TextView)v.findViewById(R.id.search_result_title);
            if(search_result_title != null) {
                // The format string is expected to hold a placeholder for count, and the result is
                // parsed as HTML. For example, count 12 is inserted before the markup is rendered.
                search_result_title.setText(Api.fromHtml(String.format(context.getResources().getString(R.string.recipe_search_result_title), eData.count)));
            }
        }
    }

    //키친가이드 검색 결과 타이틀
    public void kguide_search_result_title(Context context, ContentElementData eData, View v) {
        // Unlike the recipe variant, v must not be null here.
        TextView search_result_title = (TextView)v.findViewById(R.id.search_result_title);
        if(search_result_title != null) {
            search_result_title.setText(Api.fromHtml(String.format(context.getResources().getString(R.string.kguide_search_result_title), eData.count)));
        }
    }

    //레시피 검색 아이템
    public void recipe_search_item(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, final ContentElementData eData, View v) {
        Api.safeText(R.id.title, eData.title, v);
        Api.safeText(R.id.title_desc, eData.title_desc, v);
        Api.safeImage(R.id.title_image, eData.title_image, v);
        Api.safeText(R.id.level, Api.getLevelByRecipe(eData.level), v);
        Api.safeText(R.id.time, Api.getTimeByRecipe(eData.time), v);

        // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not the
        // recipe has a video.
        View icon = (View)v.findViewById(R.id.icon_video);
        if(icon != null) {
            if (eData.isVideo) {
                if (icon != null) {
                    icon.setVisibility(View.VISIBLE);
                }
            } else {
                if (icon != null) {
                    icon.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Where the detail opens depends on the host. SearchCategoryMain opens it directly and
        // logs the selection, RedirectActivity opens its detail view, and any other host hands a
        // Recipe to the event listener. Only the first path sends the analytics event.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context instanceof SearchCategoryMain){
                    ((SearchCategoryMain)context).goContentView(Recipe.ContentType.RECIPE_VIEW, eData.token);
                    FAUtil.getInstance().sendFA_select_content("recipe", eData.token, eData.title, "검색창", eData.tag, "");
                }else if(context instanceof RedirectActivity){
                    ((RedirectActivity)context).recipeDetailView(eData.token, "other");
                } else {
                    eventListener.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, eData.token));
                }
            }
        });

        // Bookmark handling is attached here. The not_bookmark variant below is identical apart
        // from leaving it out.
        bookmark_proc(context, fragment, v, eData);
    }

    //레시피 검색결과 아이템(북마크 없음)
    public void recipe_search_item_not_bookmark(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, final ContentElementData eData, View v) {
        Api.safeText(R.id.title, eData.title, v);
        Api.safeText(R.id.title_desc, eData.title_desc, v);
        Api.safeImage(R.id.title_image, eData.title_image, v);
        Api.safeText(R.id.level, Api.getLevelByRecipe(eData.level), v);
        Api.safeText(R.id.time, Api.getTimeByRecipe(eData.time), v);

        View icon = (View)v.findViewById(R.id.icon_video);
        if(icon != null) {
            if (eData.isVideo) {
                if (icon != null) {
                    icon.setVisibility(View.VISIBLE);
                }
            } else {
                if (icon != null) {
                    icon.setVisibility(View.INVISIBLE);
                }
            }
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context instanceof SearchCategoryMain){
                    ((SearchCategoryMain)context).goContentView(Recipe.ContentType.RECIPE_VIEW ,eData.token);
                    FAUtil.getInstance().sendFA_select_content("recipe", eData.token, eData.title, "검색창", eData.tag, "");
                }else if(context instanceof RedirectActivity){
                    ((RedirectActivity)context).recipeDetailView(eData.token, "other");
                } else {
                    eventListener.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, eData.token));
                }
            }
        });
    }

    //키친가이드 아이템
    public void kguide_search_item(Context context, CommonAdapter.EventListener eventListener, ContentElementData eData, View v, CommonAdapter adapter) {
        // Uses the views cached on the adapter, not ones looked up from v.
        if(adapter.title != null){
            adapter.title.setText(eData.title);
        }

        if(adapter.title_desc != null){
            adapter.title_desc.setText(eData.title_desc);
        }

        if(adapter.title_image != null){
            adapter.title_image.loadImage(eData.title_image);
        }

        v.setOnClickListener((e) ->{
            if(context instanceof SearchCategoryMain){
                ((SearchCategoryMain)context).goContentView(Recipe.ContentType.KGUIDE_VIEW, eData.id);
            }else {
                eventListener.setNextItem(new Recipe(Recipe.ContentType.KGUIDE_VIEW, eData.id));
            }

            // Sent on every tap whatever the branch, and includes the item's index.
            FAUtil.getInstance().sendFA_select_content("kitchen_guide", eData.id, eData.title, "검색창", eData.tag, "", eData.index);
        });

        View icon = (View)v.findViewById(R.id.recipe_search_item_icon_video);
        if(icon != null) {
            if (eData.isVideo) {

               icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.INVISIBLE);
            }
        }
    }

    //쇼핑 제품
    public void recipe_view_products(Context context, Fragment fragment, ContentElementData element, View item_layout, CommonAdapter adapter){
        // Every later step reads products.get(0), so an empty or null list must stop here before
        // anything is bound.
        if(element.products == null || element.products.size() <= 0) return;

        TextView recipe_view_product_title = item_layout.findViewById(R.id.recipe_view_product_title);
        if(recipe_view_product_title != null){
            // The title text comes through StringResManager rather than the plain resource lookup.
            StringResManager manager = StringResManager.instance(context);
            String str = manager.getString(R.string.recipe_view_product_title);
            recipe_view_product_title.setText(str);
        }

        //제품이미지 swipe
        Swipe recipe_view_products_swipe = item_layout.findViewById(R.id.recipe_view_products_swipe);
        if(recipe_view_products_swipe != null){
            element.swipe = recipe_view_products_swipe;

            try {
                // img holds a JSON array string of image entries. Its length becomes
                // indicator_size, so for example 3 images give a 3-entry indicator.
                JSONArray imgArray = new JSONArray(element.products.get(0).img);

                element.indicator_size = (int)imgArray.length();
                recipe_view_products_swipe.reset(imgArray);
                recipe_view_products_swipe.setEventListener(new Swipe.EventListener() {
                    @Override
                    public void setTouched(boolean touch) {
                    }

                    @Override
                    public void changedIndex(Swipe view, int index, JSONObject json) {
                        if(element.swipeIndicator != null){
                            element.swipeIndicator.setIndex(index);
                        }
                    }

                    @Override
                    public void setTab_container(LinearLayout container, int position, float positionOffset, float positionOffsetPixel) {
                    }

                    @Override
                    public void selectIndex(Swipe swipe_gallery, int index, JSONObject jObject) {
                        if(element.product != null){
                            boolean is_kguide = element.is_kguide;

                            adapter.gotoProductLink(context, element.product);
                        }
                    }
                });

                //Thumb Selection
                for(int nThumbIndex = 1; nThumbIndex <= 4; nThumbIndex++){
                    int nThumbSelID = context.getResources().getIdentifier("recipe_view_products_thumb_" + nThumbIndex + "_sel", "id", context.getPackageName());
                    if(nThumbSelID > 0){
                        View selView = item_layout.findViewById(nThumbSelID);
                        if(selView != null){
                            selView.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                if(item_layout.findViewById(R.id.recipe_view_products_thumb_1_sel) != null){
                    item_layout.findViewById(R.id.recipe_view_products_thumb_1_sel).setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            LinearLayout products_indicator_layout = item_layout.findViewById(R.id.recipe_view_products_indicator_layout);
            if(products_indicator_layout != null){
                element.indicator_layout = products_indicator_layout;
                // The indicator layout can still hold an indicator from an earlier bind of this
                // view, so it is emptied before a new one may be added.
                if(products_indicator_layout.getChildCount() > 0){
                    products_indicator_layout.removeAllViews();
                }

                // A single image gets no indicator, and swipeIndicator is cleared so changedIndex
                // has nothing to update.
                if(element.indicator_size > 1){
                    element.swipeIndicator = new SwipeIndicator(context, element.indicator_size);
                    element.swipeIndicator.setIndex(0);

                    products_indicator_layout.addView(element.swipeIndicator);
                }else {
                    element.swipeIndicator = null;
                }

            }
        }else {
            // Without a swipe view, the swipe state on the element is cleared so nothing from an
            // earlier bind is used.
            element.swipe = null;
            element.indicator_size = 0;
            element.swipeIndicator = null;
        }

        //name
        TextView  recipe_view_products_name = item_layout.findViewById(R.id.recipe_view_products_name);
        recipe_view_products_name.setText(element.products.get(0).name);

        //content
        TextView recipe_view_products_content = item_layout.findViewById(R.id.recipe_view_products_content);
        recipe_view_products_content.setText(element.products.get(0).description);

        // The first product is the current one until a thumbnail is tapped. The purchase button
        // and swipe taps read element.product when clicked, so they follow later selections.
        element.product = element.products.get(0);

        //Thumb
        for(int i = 1; i <= 4; i++){
            String strThumbWebImgID = "recipe_view_products_thumb_layout_" + i;
            int nThumbWebImgID = context.getResources().getIdentifier(strThumbWebImgID, "id", context.getPackageName());
            if(nThumbWebImgID > 0){
                item_layout.findViewById(nThumbWebImgID).setVisibility(View.INVISIBLE);
            }
        }

        // Shows one thumbnail slot per product, numbered from 1, and loads each slot from that
        // product's image list. For example, 3 products reveal slots 1 to 3 and leave slot 4
        // hidden. A slot is found by building its id name at runtime, so it only works if the
        // layout defines that id.
        for(int i = 0; i < element.products.size(); i++){
            String strThumbLayoutID = "recipe_view_products_thumb_layout_" + (i + 1);
            int nThumbLayoutID = context.getResources().getIdentifier(strThumbLayoutID, "id", context.getPackageName());
            if(nThumbLayoutID > 0){
                item_layout.findViewById(nThumbLayoutID).setVisibility(View.VISIBLE);
            }

            String strThumbWebImgID = "recipe_view_products_thumb_" + (i + 1);
            int nThumbWebImgID = context.getResources().getIdentifier(strThumbWebImgID, "id", context.getPackageName());
            WebImageView wivThumbImg = item_layout.findViewById(nThumbWebImgID);
            if(wivThumbImg != null){
                wivThumbImg.loadImage(Api.getThumbImgArray(element.products.get(i).img));
                // Finds the tapped thumbnail's product by comparing the view's current URL with
                // each product's thumbnail URL. Every match gets its selection marker shown and
                // non-matches are hidden. If two products share a thumbnail URL, both stay marked
                // and the later one in list order ends up as element.product.
                wivThumbImg.setOnClickListener((View clicked) ->{
                    WebImageView view = (WebImageView) clicked;
                    for(int index = 0; index < element.products.size(); index++){
                        Product p = element.products.get(index);
                        if(view.url.equals(Api.getThumbImgArray(p.img))){
                            //product name
                            recipe_view_products_name.setText(p.name);

                            //content
                            recipe_view_products_content.setText(p.description);

                            element.product = p;

                            int thumb_sel_id = context.getResources().getIdentifier("recipe_view_products_thumb_" + (index + 1) + "_sel", "id", context.getPackageName());
                            if(thumb_sel_id > 0){
                                item_layout.findViewById(thumb_sel_id).setVisibility(View.VISIBLE);
                            }

                            // Rebuilds the page indicator and refills the swipe with the chosen
                            // product's images, so the dots and pages follow the selected
                            // thumbnail rather than the first product.
                            try {
                                JSONArray imgArray = new JSONArray(p.img);
                                element.indicator_size = (int)imgArray.length();

                                // An indicator is built only for two or more images. With one
                                // image the old indicator views are removed and none is added.
                                if(element.indicator_size > 1){
                                    if(element.indicator_layout != null){
                                        element.indicator_layout.removeAllViews();
                                    }

                                    element.swipeIndicator = new SwipeIndicator(context, element.indicator_size);
                                    element.swipeIndicator.setIndex(0);

                                    element.indicator_layout.addView(element.swipeIndicator);
                                }else {
                                    if(element.indicator_layout != null){
                                        element.indicator_layout.removeAllViews();
                                    }
                                }
                                element.swipe.reset(imgArray);
                                // The listener is set again so page changes drive the new
                                // indicator and taps open whichever product is current at tap
                                // time.
                                element.swipe.setEventListener(new Swipe.EventListener() {
                                    @Override
                                    public void setTouched(boolean touch) {
                                    }

                                    @Override
                                    public void changedIndex(Swipe view, int index, JSONObject json) {
                                        if(element.swipeIndicator != null){
                                            element.swipeIndicator.setIndex(index);
                                        }
                                    }

                                    @Override
                                    public void setTab_container(LinearLayout container, int position, float positionOffset, float positionOffsetPixel) {
                                    }

                                    @Override
                                    public void selectIndex(Swipe swipe_gallery, int index, JSONObject jObject) {
                                        if(element.product != null){
                                            adapter.gotoProductLink(context, element.product);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            int thumb_sel_id = context.getResources().getIdentifier("recipe_view_products_thumb_" + (index + 1) + "_sel", "id", context.getPackageName());
                            if(thumb_sel_id > 0){
                                item_layout.findViewById(thumb_sel_id).setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
            }
        }

        View purchase_layout = item_layout.findViewById(R.id.recipe_view_products_purchase_layout);
        if(purchase_layout != null){
            TextView purchase_button_text = purchase_layout.findViewById(R.id.purchase_button_text);
            if(purchase_button_text != null){
                StringResManager manager = StringResManager.instance(context);
                String str = manager.getString(R.string.recipe_view_shop_btn);
                purchase_button_text.setText(str);
            }

            ImageButton btn_purchase = purchase_layout.findViewById(R.id.btn_purchase);
            if(btn_purchase != null){
                // Reads element.product at click time, so the purchase link follows the last
                // tapped thumbnail.
                btn_purchase.setOnClickListener((e) ->{
                    if(element.product != null){
                        boolean is_kguide = element.is_kguide;

                        adapter.gotoProductLink(context, element.product);
                    }
                });
            }
        }
    }

    //레시피 계량기
    public void recipe_quantify_image(ContentElementData eData, CommonAdapter adapter) {
        if(adapter.imageView != null){
            adapter.imageView.loadImage(eData.url);
        }
    }

    //레시피 마이홈 헤더
    public void recipe_user_home_head(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData eData, View v) {
        // The control is created once per element and kept in baseControl. Later binds only reload
        // it with the new view, and a baseControl of another type is left untouched.
        if(eData.baseControl == null) {
            eData.baseControl = new RecipeUserHomeHead(context, fragment, eventListener, eData, v);
            ((RecipeUserHomeHead)eData.baseControl).updateBadge();
            ((RecipeUserHomeHead)eData.baseControl).updateNotiBadge();
        }else if(eData.baseControl instanceof RecipeUserHomeHead){
            ((RecipeUserHomeHead)eData.baseControl).reload(context, v);
        }
    }

    //레시피 마이홈 북마크 아이템
    public void recipe_user_home_item(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, final ContentElementData eData, View v, CommonAdapter adapter) {
        Api.safeText(R.id.title, eData.title, v);
        Api.safeText(R.id.title_desc, eData.title_desc, v);
        Api.safeImage(R.id.title_image, eData.title_image, v);

        if(v != null) {
            v.setOnClickListener((e) ->{
                eventListener.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, eData.token));
            });

            View icon = (View)v.findViewById(R.id.icon_video);
            if(icon != null) {
                if (eData.isVideo) {
                    if (icon != null) {
                        icon.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (icon != null) {
                        icon.setVisibility(View.INVISIBLE);
                    }
                }
            }

            bookmark_proc(context, fragment, v, eData);
        }

        Api.safeText(R.id.level, Api.getLevelByRecipe(eData.level), v);
        Api.safeText(R.id.time, Api.getTimeByRecipe(eData.time), v);
    }

    public void recipe_item_cell(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, final ContentElementData eData, View v, CommonAdapter adapter) {
        Api.safeText(R.id.title, eData.title, v);
        Api.safeText(R.id.title_desc, eData.title_desc, v);
        Api.safeImage(R.id.title_image, eData.title_image, v);

        if(v != null) {
            // Assumes the host context is a RedirectActivity, since the cast is unchecked.
            v.setOnClickListener((e) ->{
                ((RedirectActivity)context).recipeDetailView(eData.token, "other");
            });

            View icon = (View)v.findViewById(R.id.icon_video);
            if(icon != null) {
                if (eData.isVideo) {
                    if (icon != null) {
                        icon.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (icon != null) {
                        icon.setVisibility(View.INVISIBLE);
                    }
                }
            }

            bookmark_proc(context, fragment, v, eData);
        }

        Api.safeText(R.id.level, Api.getLevelByRecipe(eData.level), v);
        Api.safeText(R.id.time, Api.getTimeByRecipe(eData.time), v);
    }

    //레시피 마이홈 빈 아이템
    public void recipe_user_home_item_empty(Context context, View v) {
        // Shows exactly one of the two empty layouts, depending on whether the stored user info is
        // valid.
        if(UserInfo.get(context).isValid()){
            Api.safeVisible(v.findViewById(R.id.layout_no_login_empty), View.INVISIBLE);
            Api.safeVisible(v.findViewById(R.id.layout_login_empty), View.VISIBLE);
        }else {
            Api.safeVisible(v.findViewById(R.id.layout_no_login_empty), View.VISIBLE);
            Api.safeVisible(v.findViewById(R.id.layout_login_empty), View.INVISIBLE);

            // The login button is wired only in the logged-out state. It does nothing unless the
            // host is MainActivity.
            View btn_login = v.findViewById(R.id.btn_login);
            if(btn_login != null){
                btn_login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(context instanceof MainActivity) {
                            ((MainActivity) context).onClickLogin(v);
                            UserInfo.get(context).isValid();
                        }
                    }
                });
            }
        }
    }

    public void mypage_guest_view(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData eData, View v, CommonAdapter adapter) {
        // Built once per element, as with the home header, and the badge is refreshed on every
        // bind.
        if(eData.baseControl == null) {
            eData.baseControl = new MyPageGuestView(context, fragment, eventListener, eData, v);
            ((MyPageGuestView)eData.baseControl).updateBadge();
        }else if(eData.baseControl instanceof MyPageGuestView){
            ((MyPageGuestView)eData.baseControl).updateBadge();
        }
    }

    //담긴 식재료, 키친가이드 리스트 빈화면
    public void recipe_user_home_bookmark_item_empty(Context context, View v){
        // This layout must contain bookmark_empty_view, since it is used without a null check.
        View bookmark_empty_view = v.findViewById(R.id.bookmark_empty_view);
        bookmark_empty_view.setVisibility(View.VISIBLE);

        View btn_GoToLogin = v.findViewById(R.id.btn_GoToRecipe);
        if(btn_GoToLogin != null){
            // Returns to the home screen, and only when hosted by MainActivity.
            btn_GoToLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context instanceof MainActivity){
                        ((MainActivity)context).gotoHome();
                    }
                }
            });
        }
    }

    //kguide
    //키친 가이드
    public void kguide_title(ContentElementData eData, CommonAdapter adapter) {
        if(adapter.title != null){
            adapter.title.setText(eData.title);
        }

        if(adapter.title_desc != null){
            adapter.title_desc.setText(eData.title_desc);
        }
    }

    //키친 가이드 텍스트
    public void kguide_text(ContentElementData eData, CommonAdapter adapter) {
        // Sets the text on the adapter's auto-fitting text view, when the layout has one.
        if(adapter.autoFitTextView != null){
            adapter.autoFitTextView.setText(eData.txt);
        }
    }
}
