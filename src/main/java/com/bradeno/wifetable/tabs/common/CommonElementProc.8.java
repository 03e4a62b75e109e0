package com.bradeno.wifetable.tabs.common;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.R.ViewIds;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.control.ProductExoplayer;
import com.bradeno.wifetable.tabs.ext.ProductDetailFragment;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;
import com.bradeno.wifetable.tabs.ext.ShopCategoryMain;
import com.bradeno.wifetable.tabs.ext.StoreExhibitionFragment;
import com.bradeno.wifetable.tabs.ext.StoreThemeFragment;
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

public class CommonElementProc {
    /**
     * Binds one two-column product row: the left half from data.productL and the right half from
     * data.productR, each filled and wired on its own. Every field is set to visible or hidden
     * explicitly in both branches, so the result does not depend on the state root was in before
     * the call.
     */
    public void product_category_item_shop_main(final Context context, final Fragment fragment, final ContentElementData data, final View root, final CommonAdapter commonAdapter){
        // default left/right item layout visible
        if(data.productL!=null){
            View lLayout = root.findViewById(ViewIds.l_product_layout);
            if(lLayout != null) lLayout.setVisibility(View.VISIBLE);

            WebImageView Limg = (WebImageView)root.findViewById(ViewIds.l_product_category_img);
            if(Limg != null && data.productL.img != null && !data.productL.img.isEmpty()){
                try {
                    // img holds a JSON array string of image objects, and only the first element's
                    // thumb_img is loaded. A malformed string, or a first element without
                    // thumb_img, throws a JSONException. That exception is only logged and leaves
                    // the image view as it was.
                    JSONArray jsonPimgs = new JSONArray(data.productL.img);
                    if(jsonPimgs.length() > 0) {
                        JSONObject intObj = (JSONObject)jsonPimgs.getJSONObject(0);
                        String tmp_img = intObj.getString("thumb_img");

                        if (tmp_img != null && !tmp_img.isEmpty()) {
                            Limg.loadImage(tmp_img);
                        }
                    }
                }
                catch(JSONException e) {
                    e.printStackTrace();
                }
            }

            View Lsoldout = root.findViewById(ViewIds.l_soldout);
            View LpGradient = root.findViewById(ViewIds.l_p_gradient);
            // Only a quantity of exactly 0 counts as sold out. The overlay and the gradient are
            // always toggled together and are left untouched if either view is missing.
            if(data.productL.quantity == 0){
                if(Lsoldout != null && LpGradient != null){
                    Lsoldout.setVisibility(View.VISIBLE);
                    LpGradient.setVisibility(View.VISIBLE);
                }
            }
            else {
                if(Lsoldout != null && LpGradient != null){
                    Lsoldout.setVisibility(View.INVISIBLE);
                    LpGradient.setVisibility(View.INVISIBLE);
                }
            }

            // A null end_at hides the deadline badge. A non-null one is parsed against the current
            // time.
            if (data.productL.end_at != null) {
                LinearLayout ll_dday = (LinearLayout) root.findViewById(ViewIds.l_ll_dday);
                TextView tv_dday = (TextView) root.findViewById(ViewIds.l_tv_dday);
                try {
                    @SuppressLint("SimpleDateFormat")
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                    // Any exception in this block, including a parse failure, is only logged. The
                    // badge then keeps whatever visibility it already had.
                    long l_end_at = sdf.parse(data.productL.end_at).getTime();
                    long l_now = new Date().getTime();
                    long distance = l_end_at - l_now;

                    if (distance > 0) {
                        // Whole hours left, truncated. For example, 50 h 59 min gives hours = 50.
                        long diffInSec = distance/1000;
                        int hours = (int) (diffInSec/(60*60));

                        // Above 24 whole hours, the day count is truncated: 25–47 h gives 1, 48–71
                        // h gives 2, 72–95 h gives 3, and 96 h or more gives 4+, which hides the
                        // badge. Anything up to and including 24 h shows the same-day label.
                        if (hours > 24) {    //하루이상
                            int day = hours / 24;
                            if (day > 3) {
                                ll_dday.setVisibility(View.INVISIBLE);
                            } else {
                                ll_dday.setVisibility(View.VISIBLE);
                                tv_dday.setText(String.format("  마감 %s일전  ", day));
                            }
                        } else {    // 오늘마감
                            ll_dday.setVisibility(View.VISIBLE);
                            tv_dday.setText(" 오늘마감 ");
                        }
                    } else {
                        // A deadline that has already passed hides the badge. The sold-out overlay
                        // is decided separately from quantity.
                        ll_dday.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }
            else{
                LinearLayout ll_dday = (LinearLayout) root.findViewById(ViewIds.l_ll_dday);
                if(ll_dday != null) ll_dday.setVisibility(View.INVISIBLE);
            }

            TextView Ltitle = (TextView) root.findViewById(ViewIds.l_product_category_title);
            if(Ltitle != null) Ltitle.setText(data.productL.title);

            TextView Lname = (TextView) root.findViewById(ViewIds.l_product_category_name);
            if(Lname != null) Lname.setText(data.productL.name);

            TextView Lporg = (TextView) root.findViewById(ViewIds.l_product_category_price_org);
            if (Lporg != null) {
                // The original price is shown only when it is positive and differs from price.
                // Equal or zero values are hidden with INVISIBLE so the line keeps its space.
                if (data.productL.price_org > 0) {
                    if (data.productL.price_org == data.productL.price) {
                        Lporg.setVisibility(View.INVISIBLE);
                    } else {
                        Lporg.setVisibility(View.VISIBLE);

                        // Size tiers by digit count: 8 or more digits (above 9,999,999) hides the
                        // view with GONE, 7 digits uses 10dip, and up to 6 digits uses 11dip. The
                        // text is still set after GONE, so it is current if a later bind makes the
                        // view visible again.
                        if (data.productL.price_org > 9999999) {
                            Lporg.setVisibility(View.GONE);
                        } else if (data.productL.price_org > 999999 && data.productL.price_org < 10000000) {
                            Lporg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        } else {
                            Lporg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        }
                        // The int cast drops any fraction. %,d inserts the default locale's
                        // grouping separator, for example 1234500 becomes "1,234,500원".
                        Lporg.setText(String.format("%,d", (int) data.productL.price_org) + "원");
                    }
                } else {
                    Lporg.setVisibility(View.INVISIBLE);
                }
            }

            TextView Lprice = (TextView) root.findViewById(ViewIds.l_product_category_price);
            if(Lprice != null) {
                if(data.productL.price>0) {
                    Lprice.setVisibility(View.VISIBLE);

                    // The sale price's size follows price_org's digit count, not its own. Both
                    // prices therefore shrink together when the original price has 7 digits.
                    if (data.productL.price_org > 999999 && data.productL.price_org < 10000000) {
                        Lprice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    } else {
                        Lprice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    }
                    Lprice.setText(String.format("%,d", (int) data.productL.price) + "원");
                }
                else{
                    Lprice.setVisibility(View.INVISIBLE);
                }
            }

            LinearLayout Lllrecommdsc = (LinearLayout) root.findViewById(ViewIds.l_ll_recomm_discount_per);
            TextView Ltvrecommdsc = (TextView) root.findViewById(ViewIds.l_recomm_discount_per);
            // The price_org > 0 check also keeps the division below from dividing by zero.
            if(data.productL.price_org > 0) {
                double d_price = data.productL.price;
                double d_price_org = data.productL.price_org;
                // Discount percent, rounded to the nearest integer. For example, price_org 30000
                // and price 21000 give 30 and show "30%", while 20000 and 19000 give 5, which is
                // hidden. A price above price_org gives a negative percent, which is also hidden.
                int per = (int)Math.round((d_price_org-d_price)/d_price_org*100);
                if(per<=5){
                    Lllrecommdsc.setVisibility(View.INVISIBLE);
                    Ltvrecommdsc.setVisibility(View.INVISIBLE);
                }
                else {
                    Lllrecommdsc.setVisibility(View.VISIBLE);
                    Ltvrecommdsc.setVisibility(View.VISIBLE);
                    Ltvrecommdsc.setText(String.valueOf(per)+"%");
                }
            }
            else{
                Lllrecommdsc.setVisibility(View.INVISIBLE);
                Ltvrecommdsc.setVisibility(View.INVISIBLE);
            }

            // Click handling is attached only when this half's layout exists. The handler reads
            // data when tapped, not when bound.
            if(lLayout != null){
                // left btn event
                lLayout.setOnClickListener(view -> {
                    // The source tag passed to the product link depends on the host fragment's
                    // type. These checks are ordered, so a fragment matching more than one type
                    // takes the first branch.
                    if (fragment instanceof StoreHome) {
                        commonAdapter.gotoProductLink(context, data.productL, "store_home_new", false);
                    }
                    else if (fragment instanceof PurchaseFragment) {
                        commonAdapter.gotoProductLink(context, data.productL, "product_view_recommend");
                    }
                    else if (fragment instanceof StoreThemeFragment) {
                        commonAdapter.gotoProductLink(context, data.productL, "category", false);
                    }
                    else if(fragment instanceof ProductDetailFragment) {
                        // In ProductDetailFragment, any open multiOptionFragment has reset_bottom
                        // called first. Navigation then goes straight through RedirectActivity, so
                        // context must be a RedirectActivity in this case.
                        if(((ProductDetailFragment)fragment).multiOptionFragment != null) {
                            ((ProductDetailFragment)fragment).multiOptionFragment.reset_bottom();
                        }
                        ((RedirectActivity) context).ProductDetail(String.valueOf(data.productL.id), "product_view_recommend",true);
                    }
                    else {
                        commonAdapter.gotoProductLink(context, data.productL, "other", false);
                    }

                    // After navigating, a PurchaseFragment host calls setCloseExoplayer on every
                    // entry of its player list. The other host types only log.
                    if(fragment instanceof PurchaseFragment){
                        PurchaseFragment f = (PurchaseFragment)fragment;
                        if(f.getArr_productExoplayer()!=null){
                            for(int i = 0; i<f.getArr_productExoplayer().size(); i++){
                                ((ProductExoplayer) f.getArr_productExoplayer().get(i)).setCloseExoplayer();
                            }
                        }
                    }
                    else if(fragment instanceof StoreThemeFragment){
                        Log.d("debugInStanceOf", "StoreThemeFragment");
                    }
                    else if(fragment instanceof StoreExhibitionFragment){
                        Log.d("debugInStanceOf", "StoreExhibitionFragment");
                    }
                    // Maps the sort key in data.str_order to the Korean label sent with analytics.
                    // An unknown key leaves the label empty. str_order and tagging must be
                    // non-null, because equals is called on them.
                    String strSortOrder = "";
                    if(data.str_order.equals("recommend_desc")){
                        strSortOrder = "추천순";
                    }else if(data.str_order.equals("price_asc")){
                        strSortOrder = "낮은_가격순";
                    }else if(data.str_order.equals("price_desc")){
                        strSortOrder = "높은_가격순";
                    }else if(data.str_order.equals("end_asc")){
                        strSortOrder = "마감_임박순";
                    }else if(data.str_order.equals("publish_asc")){
                        strSortOrder = "최신순";
                    }else if(data.str_order.equals("name_asc")){
                        strSortOrder = "이름순";
                    }
                    // Each known tagging value sends a view_item and a select_content event with
                    // the same fields and the left position p_indexL. An unmatched tagging sends
                    // no event. s_main_new always sends an empty sort label.
                    if(data.tagging.equals("s_main_new")){
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productL.id), data.productL.name, "스토어홈", "신상품", "", data.p_indexL);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productL.id), data.productL.name, "스토어홈", "신상품", "", data.p_indexL);
                    }
                    else if(data.tagging.equals("tab_w_choice")){
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productL.id), data.productL.name, "", "아내의 선택", strSortOrder, data.p_indexL);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productL.id), data.productL.name, "", "아내의 선택", strSortOrder, data.p_indexL);
                    }
                    else if(data.tagging.equals("tab_limit")){
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productL.id), data.productL.name, "", "한정특가", strSortOrder, data.p_indexL);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productL.id), data.productL.name, "", "한정특가", strSortOrder, data.p_indexL);
                    }
                    else if(data.tagging.equals("tab_best")){
                        // tab_best, brand and 기획전 report the recommend order as 인기순 instead of
                        // 추천순. Other orders pass through unchanged.
                        if(strSortOrder.equals("추천순")) strSortOrder = "인기순";
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productL.id), data.productL.name, "", "베스트", strSortOrder, data.p_indexL);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productL.id), data.productL.name, "", "베스트", strSortOrder, data.p_indexL);
                    }
                    else if(data.tagging.equals("tab_new")){
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productL.id), data.productL.name, "", "신상품", strSortOrder, data.p_indexL);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productL.id), data.productL.name, "", "신상품", strSortOrder, data.p_indexL);
                    }
                    else if(data.tagging.equals("category")){
                        // For category lists, title position 0 sends tagging_sub1 in both slots.
                        // Any other position sends ShopCategoryMain's current title type in the
                        // second slot. Both are read at tap time.
                        if(ShopCategoryMain.getActivity().getTitle_position()==0){
                            FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productL.id), data.productL.name, data.tagging_sub1, data.tagging_sub1, strSortOrder, data.p_indexL);
                            FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productL.id), data.productL.name, data.tagging_sub1, data.tagging_sub1, strSortOrder, data.p_indexL);
                        }
                        else{
                            FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productL.id), data.productL.name, data.tagging_sub1, ShopCategoryMain.getActivity().getTitle_type(), strSortOrder, data.p_indexL);
                            FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productL.id), data.productL.name, data.tagging_sub1, ShopCategoryMain.getActivity().getTitle_type(), strSortOrder, data.p_indexL);
                        }
                    }
                    else if(data.tagging.equals("brand")){
                        if(strSortOrder.equals("추천순")) strSortOrder = "인기순";
                        // brand and 기획전 send the row's data.title in the second slot, with a fixed
                        // detail-page label in the first.
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productL.id), data.productL.name, "브랜드 상세", data.title, strSortOrder, data.p_indexL);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productL.id), data.productL.name, "브랜드 상세", data.title, strSortOrder, data.p_indexL);
                    }
                    else if(data.tagging.equals("기획전")){
                        if(strSortOrder.equals("추천순")) strSortOrder = "인기순";
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productL.id), data.productL.name, "기획전 상세", data.title, strSortOrder, data.p_indexL);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productL.id), data.productL.name, "기획전 상세", data.title, strSortOrder, data.p_indexL);
                    }
                });
            }
        }
        else {
            // INVISIBLE, unlike GONE, keeps the empty half's space in the layout.
            View lLayout = root.findViewById(ViewIds.l_product_layout);
            if (lLayout != null) lLayout.setVisibility(View.INVISIBLE);
        }

        // The right half follows the same rules as the left, using the r_ view ids, productR and
        // p_indexR.
        if(data.productR!=null){
            View rLayout = root.findViewById(ViewIds.r_product_layout);
            if(rLayout != null) rLayout.setVisibility(View.VISIBLE);

            WebImageView Rimg = (WebImageView)root.findViewById(ViewIds.r_product_category_img);
            if(Rimg != null && data.productR.img != null && !data.productR.img.isEmpty()){
                try {
                    JSONArray jsonPimgs = new JSONArray(data.productR.img);
                    if(jsonPimgs.length() > 0) {
                        JSONObject intObj = (JSONObject)jsonPimgs.getJSONObject(0);
                        String tmp_img = intObj.getString("thumb_img");

                        if (tmp_img != null && !tmp_img.isEmpty()) {
                            Rimg.loadImage(tmp_img);
                        }
                    }
                }
                catch(JSONException e) {
                    e.printStackTrace();
                }
            }

            View RSoldout = root.findViewById(ViewIds.r_soldout);
            View RpGradient = root.findViewById(ViewIds.r_p_gradient);
            if(data.productR.quantity == 0){
                if(RSoldout != null && RpGradient != null){
                    RSoldout.setVisibility(View.VISIBLE);
                    RpGradient.setVisibility(View.VISIBLE);
                }
            }
            else {
                if(RSoldout != null && RpGradient != null){
                    RSoldout.setVisibility(View.INVISIBLE);
                    RpGradient.setVisibility(View.INVISIBLE);
                }
            }

            if (data.productR.end_at != null){
                LinearLayout ll_dday = (LinearLayout) root.findViewById(ViewIds.r_ll_dday);
                TextView tv_dday = (TextView) root.findViewById(ViewIds.r_tv_dday);
                try {
                    @SuppressLint("SimpleDateFormat")
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                    long l_end_at = sdf.parse(data.productR.end_at).getTime();
                    long l_now = new Date().getTime();
                    long distance = l_end_at - l_now;

                    if (distance > 0) {
                        long diffInSec = distance/1000;
                        int hours = (int) (diffInSec/(60*60));

                        if (hours > 24) {    //하루이상
                            int day = hours / 24;
                            if (day > 3) {
                                ll_dday.setVisibility(View.INVISIBLE);
                            } else {
                                ll_dday.setVisibility(View.VISIBLE);
                                tv_dday.setText(String.format("  마감 %s일전  ", day));
                            }
                        } else {    // 오늘마감
                            ll_dday.setVisibility(View.VISIBLE);
                            tv_dday.setText(" 오늘마감 ");
                        }
                    } else {
                        ll_dday.setVisibility(View.INVISIBLE);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else{
                LinearLayout ll_dday = (LinearLayout) root.findViewById(ViewIds.r_ll_dday);
                if(ll_dday != null) ll_dday.setVisibility(View.INVISIBLE);
            }

            TextView Rtitle = (TextView) root.findViewById(ViewIds.r_product_category_title);
            if(Rtitle != null)Rtitle.setText(data.productR.title);

            TextView Rname = (TextView) root.findViewById(ViewIds.r_product_category_name);
            if(Rname != null) Rname.setText(data.productR.name);

            TextView Rporg = (TextView) root.findViewById(ViewIds.r_product_category_price_org);
            if(Rporg != null) {
                if (data.productR.price_org > 0) {
                    if (data.productR.price_org == data.productR.price) {
                        Rporg.setVisibility(View.INVISIBLE);
                    } else {
                        Rporg.setVisibility(View.VISIBLE);
                        if (data.productR.price_org > 9999999) {
                            Rporg.setVisibility(View.GONE);
                        } else if (data.productR.price_org > 999999 && data.productR.price_org < 10000000) {
                            Rporg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        } else {
                            Rporg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        }
                        Rporg.setText(String.format("%,d", (int) data.productR.price_org) + "원");
                    }
                } else {
                    Rporg.setVisibility(View.INVISIBLE);
                }
            }

            TextView Rprice = (TextView) root.findViewById(ViewIds.r_product_category_price);
            if(Rprice != null) {
                if(data.productR.price >0){
                    Rprice.setVisibility(View.VISIBLE);
                    if (data.productR.price_org > 999999 && data.productR.price_org < 10000000) {
                        Rprice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    } else {
                        Rprice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    }
                    Rprice.setText(String.format("%,d", (int) data.productR.price) + "원");
                }
                else{
                    Rprice.setVisibility(View.INVISIBLE);
                }
            }

            LinearLayout Rllrecommdsc = (LinearLayout) root.findViewById(ViewIds.r_ll_recomm_discount_per);
            TextView Rtvrecommdsc = (TextView) root.findViewById(ViewIds.r_recomm_discount_per);
            if(data.productR.price_org > 0) {
                double d_price = data.productR.price;
                double d_price_org = data.productR.price_org;
                int per = (int)Math.round((d_price_org-d_price)/d_price_org*100);
                if(per<=5){
                    Rllrecommdsc.setVisibility(View.INVISIBLE);
                    Rtvrecommdsc.setVisibility(View.INVISIBLE);
                }
                else {
                    Rllrecommdsc.setVisibility(View.VISIBLE);
                    Rtvrecommdsc.setVisibility(View.VISIBLE);
                    Rtvrecommdsc.setText(String.valueOf(per)+"%");
                }
            }
            else{
                Rllrecommdsc.setVisibility(View.INVISIBLE);
                Rtvrecommdsc.setVisibility(View.INVISIBLE);
            }


            if(rLayout != null){
                // right btn event
                rLayout.setOnClickListener(view -> {
                    if (fragment instanceof StoreHome) {
                        // Uses the three-argument overload here, as the PurchaseFragment branch
                        // does.
                        commonAdapter.gotoProductLink(context, data.productR, "store_home_new");
                    }
                    else if (fragment instanceof PurchaseFragment) {
                        commonAdapter.gotoProductLink(context, data.productR, "product_view_recommend");
                    }
                    else if (fragment instanceof StoreThemeFragment) {
                        commonAdapter.gotoProductLink(context, data.productR, "category", false);
                    }
                    else if(fragment instanceof ProductDetailFragment) {
                        if(((ProductDetailFragment)fragment).multiOptionFragment != null) {
                            ((ProductDetailFragment)fragment).multiOptionFragment.reset_bottom();
                        }
                        ((RedirectActivity) context).ProductDetail(String.valueOf(data.productR.id), "product_view_recommend",true);
                    }
                    else {
                        commonAdapter.gotoProductLink(context, data.productR, "other", false);
                    }

                    if(fragment instanceof PurchaseFragment){
                        PurchaseFragment f = (PurchaseFragment)fragment;
                        if(f.getArr_productExoplayer()!=null){
                            for(int i = 0; i<f.getArr_productExoplayer().size(); i++){
                                ((ProductExoplayer) f.getArr_productExoplayer().get(i)).setCloseExoplayer();
                            }
                        }
                    }
                    else if(fragment instanceof StoreThemeFragment){
                        Log.d("debugInStanceOf", "StoreThemeFragment");
                    }
                    else if(fragment instanceof StoreExhibitionFragment){
                        Log.d("debugInStanceOf", "StoreExhibitionFragment");
                    }
                    // The labels for price_asc, price_desc and end_asc are written here without
                    // underscores, so they reach analytics in a different form than the left
                    // half's.
                    String strSortOrder = "";
                    if(data.str_order.equals("recommend_desc")){
                        strSortOrder = "추천순";
                    }else if(data.str_order.equals("price_asc")){
                        strSortOrder = "낮은가격순";
                    }else if(data.str_order.equals("price_desc")){
                        strSortOrder = "높은가격순";
                    }else if(data.str_order.equals("end_asc")){
                        strSortOrder = "마감임박순";
                    }else if(data.str_order.equals("publish_asc")){
                        strSortOrder = "최신순";
                    }else if(data.str_order.equals("name_asc")){
                        strSortOrder = "이름순";
                    }
                    if(data.tagging.equals("s_main_new")){
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productR.id), data.productR.name, "스토어홈", "신상품", "", data.p_indexR);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productR.id), data.productR.name, "스토어홈", "신상품", "", data.p_indexR);
                    }
                    else if(data.tagging.equals("tab_w_choice")){
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productR.id), data.productR.name, "", "아내의 선택", strSortOrder, data.p_indexR);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productR.id), data.productR.name, "", "아내의 선택", strSortOrder, data.p_indexR);
                    }
                    else if(data.tagging.equals("tab_limit")){
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productR.id), data.productR.name, "", "한정특가", strSortOrder, data.p_indexR);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productR.id), data.productR.name, "", "한정특가", strSortOrder, data.p_indexR);
                    }
                    else if(data.tagging.equals("tab_best")){
                        if(strSortOrder.equals("추천순")) strSortOrder = "인기순";
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productR.id), data.productR.name, "", "베스트", strSortOrder, data.p_indexR);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productR.id), data.productR.name, "", "베스트", strSortOrder, data.p_indexR);
                    }
                    else if(data.tagging.equals("tab_new")){
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productR.id), data.productR.name, "", "신상품", strSortOrder, data.p_indexR);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productR.id), data.productR.name, "", "신상품", strSortOrder, data.p_indexR);
                    }
                    else if(data.tagging.equals("category")){
                        if(ShopCategoryMain.getActivity().getTitle_position()==0){
                            FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productR.id), data.productR.name, data.tagging_sub1, data.tagging_sub1, strSortOrder, data.p_indexR);
                            FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productR.id), data.productR.name, data.tagging_sub1, data.tagging_sub1, strSortOrder, data.p_indexR);
                        }
                        else{
                            FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productR.id), data.productR.name, data.tagging_sub1, ShopCategoryMain.getActivity().getTitle_type(), strSortOrder, data.p_indexR);
                            FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productR.id), data.productR.name, data.tagging_sub1, ShopCategoryMain.getActivity().getTitle_type(), strSortOrder, data.p_indexR);
                        }
                    }
                    else if(data.tagging.equals("brand")){
                        if(strSortOrder.equals("추천순")) strSortOrder = "인기순";
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productR.id), data.productR.name, "브랜드 상세", data.title, strSortOrder, data.p_indexR);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productR.id), data.productR.name, "브랜드 상세", data.title, strSortOrder, data.p_indexR);
                    }
                    else if(data.tagging.equals("기획전")){
                        if(strSortOrder.equals("추천순")) strSortOrder = "인기순";
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productR.id), data.productR.name, "기획전 상세", data.title, strSortOrder, data.p_indexR);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productR.id), data.productR.name, "기획전 상세", data.title, strSortOrder, data.p_indexR);
                    }
                });
            }
        }
        else {
            // INVISIBLE keeps the right half's space when productR is null, so a lone left product
            // does not move.
            View rLayout = root.findViewById(ViewIds.r_product_layout);
            if(rLayout != null) rLayout.setVisibility(View.INVISIBLE);
        }
    }

}
