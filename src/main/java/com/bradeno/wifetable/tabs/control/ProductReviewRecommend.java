/*
 * Builds a horizontally scrolling row of recommended-product cells from the element's product list
 * and decides what a tap on each cell does. bind() fills each cell's image, text and price, then
 * calls checkHalfCookInProduct and checkDDayInProduct to set the status overlays. Their boolean
 * results are captured per cell and block clicks on cells that are sold out or past their
 * deadline. A click on an open cell sends analytics chosen by the hosting fragment's type, then
 * goes through gotoProductLink, which picks a navigation call by the hosting context's type and
 * the product's link_type. Both check methods are public and take an is_recomm flag that selects
 * the l_ or r_ view ids, so layouts other than recomm_cell can reuse them.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.ContentViewFragment;
import com.bradeno.wifetable.tabs.ext.ContentViewMain;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;
import com.bradeno.wifetable.tabs.ext.SearchCategoryMain;
import com.bradeno.wifetable.tabs.ext.ShopCategoryMain;
import com.bradeno.wifetable.tabs.ext.StoreThemeMain;
import com.bradeno.wifetable.tabs.home.HomeFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeFragment;
import com.bradeno.wifetable.tabs.shop.ShopFragment;
import com.bradeno.wifetable.tabs.store.StoreHome;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.FAUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list control bound to one ContentElementData. The context, fragment, element and itemView
 * handed to BaseControl are read here as inherited fields.
 */
public class ProductReviewRecommend extends BaseControl {

    public ProductReviewRecommend(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView) {
        super(context, fragment, listener, element, itemView);
    }

    /**
     * Rebuilds the whole row on every bind. The do/while(false) wrapper lets the method stop with
     * break when a required view is missing, and visibility changes made before that point stay in
     * place. A null or empty product list instead hides the container with INVISIBLE, which keeps
     * its space, and returns.
     */
    @Override
    void bind() {
        super.bind();

        do {
            // The first branch is empty on purpose: a non-empty list falls through to the building
            // code below.
            if (element.products != null && element.products.size() > 0) {
            } else {
                View layout = itemView.findViewById(R.id.container_layout);
                if (layout != null) {
                    layout.setVisibility(View.INVISIBLE);
                }
                return;
            }

            // The container is made visible again because an earlier bind with no products may
            // have hidden it.
            View layout = itemView.findViewById(R.id.container_layout);
            if (layout == null) {
                break;
            } else {
                layout.setVisibility(View.VISIBLE);
            }

            View layoutTitle = itemView.findViewById(R.id.layout_container_title);
            if (layoutTitle != null) {
                // StoreHome and ShopFragment hosts remove the section title with GONE, so it takes
                // no space. Every other host shows the recommendation title from the string
                // resources.
                if (fragment instanceof StoreHome || fragment instanceof ShopFragment) {
                    layoutTitle.setVisibility(View.GONE);
                }
                else {
                    layoutTitle.setVisibility(View.VISIBLE);
                    TextView textTitle = itemView.findViewById(R.id.container_title);
                    if (textTitle != null) {
                        textTitle.setText(StringResManager.instance(context).getString(R.string.product_recomm_title));
                    }
                }
            }

            LinearLayout layoutContainer = itemView.findViewById(R.id.container);
            HorizontalScrollView scrollContainer = itemView.findViewById(R.id.container_scroll);
            // Both the cell container and its scroller are required. If either is missing no cells
            // are drawn, but the container stays visible from the step above.
            if (layoutContainer == null || scrollContainer == null) {
                break;
            }

            // 오버스크롤 방지
            scrollContainer.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // 기존 추천 아이템들이 있으면 모두 지운다
            if (layoutContainer.getChildCount() > 0) {
                layoutContainer.removeAllViews();
                // Resets the scroll offset so a rebound row starts at its first cell instead of
                // keeping the previous list's position.
                scrollContainer.setScrollX(0);
            }

            // Counts cells as they are built. It is incremented before being captured, so the
            // first cell reports position 1, the second 2, and so on.
            int position = 0;

            for (Product p : element.products) {
                // The cell is inflated with the container as parent for its layout params but is
                // not attached yet; addView attaches it only after it is filled. The cast expects
                // recomm_cell's root to be a LinearLayout.
                LinearLayout cell = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.recomm_cell, layoutContainer, false);
                // The two status checks run before the listener is set, and their results are
                // frozen in final locals. A cell's clickability therefore reflects the product
                // state at bind time until the next bind.
                if (cell != null) {
                    // 반조리가능 체크
                    final boolean _is_disable_left = checkHalfCookInProduct(cell, p, true);
                    // 공구마감 체크
                    final boolean _is_disable_left_dday = checkDDayInProduct(cell, p, true);

                    WebImageView img = cell.findViewById(R.id.recomm_img);
                    // p.img holds a JSON array string, and only the first object's thumb_img is
                    // loaded. For example, [{"thumb_img":"a.jpg"},{"thumb_img":"b.jpg"}] loads
                    // a.jpg.
                    if (img != null && p.img != null && !p.img.isEmpty()) {
                        try {
                            JSONArray products = new JSONArray(p.img);
                            if (products != null && products.length() > 0) {
                                JSONObject item = products.getJSONObject(0);
                                String url = item.getString("thumb_img");
                                if (url != null && !url.isEmpty()) {
                                    img.loadImage(url);
                                }
                            }
                        }
                        catch (JSONException e) {
                            // A malformed string, a non-array value or a first entry without
                            // thumb_img throws JSONException. The exception is only printed, and
                            // the cell is still added without an image.
                            e.printStackTrace();
                        }
                    }

                    TextView title = cell.findViewById(R.id.recomm_title);
                    if (title != null) {
                        title.setText(p.title);
                    }
                    TextView name = cell.findViewById(R.id.recomm_name);
                    if (name != null) {
                        name.setText(p.name);
                    }
                    TextView price = cell.findViewById(R.id.recomm_price);
                    if (price != null) {
                        // The numeric price is converted to a string before Api.makeStringComma,
                        // and whatever that returns is shown as is.
                        price.setText(Api.makeStringComma(String.valueOf(p.price)));
                    }

                    position++;

                    // The product is stored as the cell's tag and read back in the listener, so
                    // the handler uses the object bound here.
                    cell.setTag(p);
                    final int im_position = position;
                    // A tap on a cell flagged sold out (checkHalfCookInProduct returned true) or
                    // closed (checkDDayInProduct returned true) does nothing at all, not even
                    // analytics.
                    cell.setOnClickListener(v -> {
                        // 상품 선택시 이벤트
                        if (_is_disable_left) {
                            return;
                        }

                        if (_is_disable_left_dday) {
                            return;
                        }

                        Product tag = (Product) v.getTag();

                        // location is never reassigned, so the analytics calls below always send
                        // it empty. screen and impression stay empty for ShopFragment,
                        // RecipeFragment, HomeFragment and ContentViewFragment hosts. Only screen
                        // and impression reach gotoProductLink.
                        String screen = "";
                        String impression = "";
                        String location = "";

                        // The fragment checks are tried in order and are exclusive. Recipe, home
                        // and content-view hosts log with element.recipe appended to the
                        // impression label, and PurchaseFragment hosts log with element.title.
                        // StoreHome only sets the screen and impression labels and sends nothing.
                        if (fragment instanceof ShopFragment) {
                            // Shop
                        }
                        else if (fragment instanceof RecipeFragment || fragment instanceof HomeFragment || fragment instanceof ContentViewFragment) {
                            FAUtil.getInstance().sendFA_view_item(String.valueOf(tag.id), tag.name, "레시피 상세", "추천 아이템" + "|" + element.recipe, location, im_position);
                            FAUtil.getInstance().sendFA_select_content("product", String.valueOf(tag.id), tag.name, "레시피 상세", "추천 아이템" + "|" + element.recipe, location, im_position);
                        }
                        else if (fragment instanceof StoreHome) {
                            // Store
                            screen = "스토어홈";
                            impression = "스토어홈|한정특가";
                        }
                        else if (fragment instanceof PurchaseFragment) {
                            screen = "상품 상세" + "|" + tag.name;
                            impression = "추천 아이템" + "|" + tag.name;

                            // Analytics are sent before navigation and use the 1-based
                            // im_position; for example, the third cell sends 3.
                            FAUtil.getInstance().sendFA_view_item(String.valueOf(tag.id), tag.name, "상품 상세", "추천 아이템" + "|" + element.title, location, im_position);
                            FAUtil.getInstance().sendFA_select_content("product", String.valueOf(tag.id), tag.name, "상품 상세", "추천 아이템" + "|" + element.title, location, im_position);
                        }

                        // 대표상품으로 이동
                        gotoProductLink(context, tag, screen, impression, im_position);
                    });

                    // 추가
                    layoutContainer.addView(cell);
                }
            }


        } while(false);

    }

    /**
     * Navigates for one tapped product. It does nothing for a null product or a null or empty
     * link_type, then dispatches on the runtime type of context, trying the instanceof checks in
     * order and running only the first match. Within a host, link_type "product" opens a purchase
     * screen, "webview" opens a popup and "browser" calls openBrowser. Matching uses exact,
     * case-sensitive equals. An unknown link_type, a link_type the host does not handle, or a
     * context of any other type falls through to the final return with no effect.
     */
    public void gotoProductLink(Context context, Product p, String _screen, String _impression, int _im_position) {
        if (p == null) {
            return;
        }

        if (p.link_type != null && !p.link_type.isEmpty()) {
            if (context instanceof MainActivity) {
                MainActivity act = (MainActivity) context;
                // MainActivity, ShopCategoryMain, StoreThemeMain, SearchCategoryMain and
                // ContentViewMain all get the same three branches. In each, screen, impression and
                // position are forwarded to goPurchaseMain alongside the product id.
                if (p.link_type.equals("product")) {
                    act.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, p.id, _screen, _impression, _im_position);
                    return;
                }
                else if (p.link_type.equals("webview")) {
                    // The webview and browser branches need a non-empty link; without one the
                    // method returns having done nothing. A null link_title becomes an empty popup
                    // title.
                    if (p.link != null && !p.link.isEmpty()) {
                        String title = "";
                        if (p.link_title != null) {
                            title = p.link_title;
                        }
                        act.showWebViewPopup(p.link, title);
                    }
                    return;
                }
                else if (p.link_type.equals("browser")) {
                    if (p.link != null && !p.link.isEmpty()) {
                        act.openBrowser(p.link);
                    }
                    return;
                }
            }
            else if (context instanceof PurchaseMain) {
                PurchaseMain act = (PurchaseMain) context;
                // Inside PurchaseMain a product link does not open a screen directly. It builds a
                // SHOP_DETAIL Recipe holding the id as a string plus the screen, impression and
                // position values, and passes it to setNextItem.
                if (p.link_type.equals("product")) {
                    // 다음에 열어야 할 아이템 저장
                    Recipe product_item = new Recipe(Recipe.ContentType.SHOP_DETAIL);
                    product_item.id = String.valueOf(p.id);
                    product_item.screen = _screen;
                    product_item.impression = _impression;
                    product_item.im_position = _im_position;
                    act.setNextItem(product_item);
                    return;
                }
                else if (p.link_type.equals("webview")) {
                    if (p.link != null && !p.link.isEmpty()) {
                        String title = "";
                        if (p.link_title != null) {
                            title = p.link_title;
                        }
                        act.showWebViewPopup(p.link, title);
                    }
                    return;
                }
                else if (p.link_type.equals("browser")) {
                    if (p.link != null && !p.link.isEmpty()) {
                        act.openBrowser(p.link);
                    }
                    return;
                }
            }
            else if (context instanceof ShopCategoryMain) {
                ShopCategoryMain act = (ShopCategoryMain) context;
                if (p.link_type.equals("product")) {
                    act.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, p.id, _screen, _impression, _im_position);
                    return;
                }
                else if (p.link_type.equals("webview")) {
                    if (p.link != null && !p.link.isEmpty()) {
                        String title = "";
                        if (p.link_title != null) {
                            title = p.link_title;
                        }
                        act.showWebViewPopup(p.link, title);
                    }
                    return;
                }
                else if (p.link_type.equals("browser")) {
                    if (p.link != null && !p.link.isEmpty()) {
                        act.openBrowser(p.link);
                    }
                    return;
                }
            }
            else if (context instanceof StoreThemeMain) {
                StoreThemeMain act = (StoreThemeMain) context;
                if (p.link_type.equals("product")) {
                    act.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, p.id, _screen, _impression, _im_position);
                    return;
                }
                else if (p.link_type.equals("webview")) {
                    if (p.link != null && !p.link.isEmpty()) {
                        String title = "";
                        if (p.link_title != null) {
                            title = p.link_title;
                        }
                        act.showWebViewPopup(p.link, title);
                    }
                    return;
                }
                else if (p.link_type.equals("browser")) {
                    if (p.link != null && !p.link.isEmpty()) {
                        act.openBrowser(p.link);
                    }
                    return;
                }
            }
            else if (context instanceof SearchCategoryMain) {
                SearchCategoryMain act = (SearchCategoryMain) context;
                if (p.link_type.equals("product")) {
                    act.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, p.id, _screen, _impression, _im_position);
                    return;
                }
                else if (p.link_type.equals("webview")) {
                    if (p.link != null && !p.link.isEmpty()) {
                        String title = "";
                        if (p.link_title != null) {
                            title = p.link_title;
                        }
                        act.showWebViewPopup(p.link, title);
                    }
                    return;
                }
                else if (p.link_type.equals("browser")) {
                    if (p.link != null && !p.link.isEmpty()) {
                        act.openBrowser(p.link);
                    }
                    return;
                }
            }
            else if (context instanceof ContentViewMain) {
                ContentViewMain act = (ContentViewMain) context;
                if (p.link_type.equals("product")) {
                    act.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, p.id, _screen, _impression, _im_position);
                    return;
                }
                else if (p.link_type.equals("webview")) {
                    if (p.link != null && !p.link.isEmpty()) {
                        String title = "";
                        if (p.link_title != null) {
                            title = p.link_title;
                        }
                        act.showWebViewPopup(p.link, title);
                    }
                    return;
                }
                else if (p.link_type.equals("browser")) {
                    if (p.link != null && !p.link.isEmpty()) {
                        act.openBrowser(p.link);
                    }
                    return;
                }
            }
            else if (context instanceof RedirectActivity) {
                // RedirectActivity handles only product links and uses the two-argument
                // goPurchaseMain, so screen, impression and position are not passed on here.
                RedirectActivity act = (RedirectActivity) context;
                if (p.link_type.equals("product")) {
                    act.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, p.id);
                    return;
                }
            }
        }
        return ;
    }

    /**
     * 두 가지 상태를 정의해야 함
     * 1. 카드 내의 반조리 가능(텍스트) 태그를 처리
     * 2. 카드 내의 품절(구매 불능) 레이어를 처리
     **/

    public boolean checkHalfCookInProduct(View view, Product p, boolean is_recomm) {
        // Sets the stock overlays on one product card and reports whether the card can't be
        // bought. A null view or product returns false without touching any view. Both the
        // half-cooked tag and the sold-out layer start hidden, and missing views are skipped. For
        // example, ptype 101 with quantity 0 shows the tag and the layer and returns true, while
        // ptype 10 with quantity 5 leaves both hidden and returns false.
        if (view == null) {
            return false;
        }

        if (p == null) {
            return false;
        }

        int type = p.ptype;

        View tagHalf = null;
        View layoutSoldout = null;
        // is_recomm true selects the l_ ids and false selects the r_ ids; the same choice is
        // repeated for every lookup below.
        if (is_recomm) {
            tagHalf = view.findViewById(R.id.l_tag_half_cooked);
        }
        else {
            tagHalf = view.findViewById(R.id.r_tag_half_cooked);
        }

        if (tagHalf != null) {
            // 일단 숨겨두기
            tagHalf.setVisibility(View.INVISIBLE);
        }

        if (is_recomm) {
            layoutSoldout = view.findViewById(R.id.l_layout_soldout);
        }
        else {
            layoutSoldout = view.findViewById(R.id.r_layout_soldout);
        }

        if (layoutSoldout != null) {
            // 일단 숨겨두기
            layoutSoldout.setVisibility(View.INVISIBLE);
        }

        // ptype 100 and 101 always show the half-cooked tag, whatever the stock.
        if (type == 100 || type == 101) {
            // 반조리
            if (tagHalf != null) {
                // 보이게 하고
                tagHalf.setVisibility(View.VISIBLE);
            }

            // The test is <= 0, so a negative quantity also counts as sold out. Only this case,
            // and the matching one for ptype 10, returns true.
            if (p.quantity <= 0) {
                // sold out 보이게 하기
                if (is_recomm) {
                    layoutSoldout = view.findViewById(R.id.l_layout_soldout);
                }
                else {
                    layoutSoldout = view.findViewById(R.id.r_layout_soldout);
                }
                if (layoutSoldout != null) {
                    layoutSoldout.setVisibility(View.VISIBLE);
                }
                return true;
            }
            else {
                // sold out 숨기기
                if (is_recomm) {
                    layoutSoldout = view.findViewById(R.id.l_layout_soldout);
                }
                else {
                    layoutSoldout = view.findViewById(R.id.r_layout_soldout);
                }
                if (layoutSoldout != null) {
                    layoutSoldout.setVisibility(View.INVISIBLE);
                }
            }
        }
        else if (type == 10) {
            // ptype 10 gets the sold-out handling without the tag.
            if (p.quantity <= 0) {
                // sold out 보이게 하기
                if (is_recomm) {
                    layoutSoldout = view.findViewById(R.id.l_layout_soldout);
                }
                else {
                    layoutSoldout = view.findViewById(R.id.r_layout_soldout);
                }
                if (layoutSoldout != null) {
                    layoutSoldout.setVisibility(View.VISIBLE);
                }
                return true;
            }
            else {
                // sold out 숨기기
                if (is_recomm) {
                    layoutSoldout = view.findViewById(R.id.l_layout_soldout);
                }
                else {
                    layoutSoldout = view.findViewById(R.id.r_layout_soldout);
                }
                if (layoutSoldout != null) {
                    layoutSoldout.setVisibility(View.INVISIBLE);
                }
            }
        }
        else {
            // Any other ptype, including 11, leaves both views hidden and returns false.
            if (is_recomm) {
                tagHalf = view.findViewById(R.id.l_tag_half_cooked);
            }
            else {
                tagHalf = view.findViewById(R.id.r_tag_half_cooked);
            }

            if (tagHalf != null) {
                // 숨기기
                tagHalf.setVisibility(View.INVISIBLE);
            }

            // sold out 숨기기
            if (is_recomm) {
                layoutSoldout = view.findViewById(R.id.l_layout_soldout);
            }
            else {
                layoutSoldout = view.findViewById(R.id.r_layout_soldout);
            }
            if (layoutSoldout != null) {
                layoutSoldout.setVisibility(View.INVISIBLE);
            }
        }

        return false;
    }

    /**
     * Sets the deadline badge and closed layer for one product and reports whether its deadline
     * has passed. Each of the three views is looked up by its l_ or r_ id, then by an unprefixed
     * id. If any is still missing, the method returns false, and views already found keep their
     * previous visibility. Only ptype 11 with a non-null end_at can show anything; every other
     * product gets both views hidden and false.
     */
    public boolean checkDDayInProduct(View view, Product p, boolean is_recomm) {
        if (view == null) {
            return false;
        }

        if (p == null) {
            return false;
        }

        View layoutDDay = null;
        View layoutEnd = null;
        if (is_recomm) {
            layoutDDay = view.findViewById(R.id.l_layout_dday);
        }
        else {
            layoutDDay = view.findViewById(R.id.r_layout_dday);
        }
        if (layoutDDay == null) {
            layoutDDay = view.findViewById(R.id.layout_dday);
            if (layoutDDay == null) {
                return false;
            }
        }

        if (is_recomm) {
            layoutEnd = view.findViewById(R.id.l_layout_deadline);
        }
        else {
            layoutEnd = view.findViewById(R.id.r_layout_deadline);
        }
        if (layoutEnd == null) {
            layoutEnd = view.findViewById(R.id.layout_deadline);
            if (layoutEnd == null) {
                return false;
            }
        }

        int type = p.ptype;
        if (type != 11) {
            // 공동구매가 아니면 닫고 종료
            layoutDDay.setVisibility(View.INVISIBLE);
            layoutEnd.setVisibility(View.INVISIBLE);
            return false;
        }

        if (p.end_at == null) {
            layoutDDay.setVisibility(View.INVISIBLE);
            layoutEnd.setVisibility(View.INVISIBLE);
            return false;
        }

        TextView textDay = null;
        if (is_recomm) {
            textDay = view.findViewById(R.id.l_text_dday);
        }
        else {
            textDay = view.findViewById(R.id.r_text_dday);
        }
        if (textDay == null) {
            textDay = view.findViewById(R.id.text_dday);
            if (textDay == null) {
                return false;
            }
        }

        try {
            String end_at = p.end_at;

            // end_at must match yyyy-MM-dd'T'HH:mm:ss.SSS'Z' exactly, with milliseconds and a
            // literal Z, and it is read as UTC.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Any other shape throws ParseException, which is caught below; the method then
            // returns false and leaves the badge, the closed layer and the text unchanged.
            Date d = sdf.parse(end_at);

            long end_time = d.getTime();
            long now_time = (new Date()).getTime();
            // diff is the number of milliseconds left until the deadline, measured against the
            // device clock.
            long diff = end_time - now_time;

            // This is the only place the method returns true, which makes bind's click handler
            // ignore the cell. Both the closed layer and the badge are shown, with the dday_end
            // text.
            if (diff <= 0) {
                // 이미 종료된 공구 -> 마감처리 (이미지 처리)
                layoutEnd.setVisibility(View.VISIBLE);
                layoutDDay.setVisibility(View.VISIBLE);
                textDay.setText(StringResManager.instance().getString(R.string.dday_end));
                return true;
            }
            else {
                layoutEnd.setVisibility(View.INVISIBLE);

                // 1. 남은 시간에 따라 처리
                int h = (int) (diff / 1000 / 3600);
                if (h > 24) {
                    // 남은 시간이 3일 이하로 남았으면 출력
                    int d_day = h / 24;
                    if (d_day > 3) {
                        layoutDDay.setVisibility(View.INVISIBLE);
                    }
                    else {
                        layoutDDay.setVisibility(View.VISIBLE);
                        textDay.setText(String.format(StringResManager.instance().getString(R.string.dday_ago), d_day));
                    }
                }
                else {
                    Api.Log("즉시마감");
                    layoutDDay.setVisibility(View.VISIBLE);
                    textDay.setText(StringResManager.instance().getString(R.string.dday_immediate));
                }
            }
        }
        catch (Exception e) {
            // Any exception is only printed, and the method falls through to return false.
            e.printStackTrace();
        }

        return false;
    }

}
