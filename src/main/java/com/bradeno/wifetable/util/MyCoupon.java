/*
 * Keeps one shared, in-memory copy of the signed-in user's coupons and of the coupons the user has
 * picked for an order. The fetch overloads request the coupon list from the server and, when it
 * succeeds, replace couponList (and, in the product/dealer overloads, also productCoupon and
 * dealerCoupon). The query methods then filter couponList by coupon_type and minimum_amount, or
 * resolve the per-product and per-dealer coupon id lists through getCouponById. Product and dealer
 * lookups return nothing useful until a fetch overload that takes products and dealers has
 * completed. Separately, coupon_data collects the chosen coupons as JSON objects, which the add
 * and del methods edit and getCouponData serializes.
 */
package com.bradeno.wifetable.util;

import android.content.Context;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Coupon;
import com.bradeno.wifetable.models.CouponDealer;
import com.bradeno.wifetable.models.CouponProduct;
import com.bradeno.wifetable.models.CouponsResult;
import com.bradeno.wifetable.models.Dealer;
import com.bradeno.wifetable.models.Delivery;
import com.bradeno.wifetable.models.DeliveryOption;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCoupon {
    /**
     * Lazily created by instance(), which is synchronized so that concurrent first calls cannot
     * build two copies.
     */
    private static MyCoupon instance=null;

    /**
     * Every coupon the server returned for the user, and the only source getCouponById searches.
     */
    private List<Coupon> couponList= new ArrayList<>();
    /**
     * Per-product entries, each holding a product id and the ids of the user's coupons valid for
     * that product.
     */
    private List<CouponProduct> productCoupon= new ArrayList<>();
    /**
     * Per-dealer entries with the same shape as productCoupon, keyed by dealer id.
     */
    private List<CouponDealer> dealerCoupon= new ArrayList<>();
    /**
     * The selected coupons. Each entry always has coupons_sns_user_id and may also have
     * products_option_id or dealer_id, depending on which add method created it.
     */
    private JSONArray coupon_data = new JSONArray();

    private MyCoupon() {

    }

    public List<Coupon> getCouponList(){
        return couponList;
    }

    public List<Coupon> getCoupon_() {
        return (couponList == null) ? null : couponList ;
    }

    public List<CouponDealer> getDealerCoupon(){
        return (dealerCoupon == null) ? null : dealerCoupon ;
    }

    public static synchronized MyCoupon instance(){
        if( instance == null ){
            instance = new MyCoupon();
        }
        return instance ;
    }

    /**
     * Keeps "orders" coupons whose minimum_amount is at most the total. For example, a minimum of
     * 10000 is kept for a total of 10000 and dropped for 9999. The result is an empty list, never
     * null.
     */
    public List<Coupon> getOrderCouponList(int totalMarketPrice){
        List<Coupon> coupons = new ArrayList<>();
        if(getCoupon_() != null){
            for(Coupon coupon: couponList){
                if(coupon.coupon_type.equals("orders")){
                    if (totalMarketPrice >= coupon.minimum_amount ){
                        coupons.add(coupon);
                    }
                }
            }
        }
        return coupons;
    }

    /**
     * Returns every "dealers" coupon, whatever its minimum amount.
     */
    public List<Coupon> getDeliveryCouponList(){
        List<Coupon> coupons = new ArrayList<>();
        if(getCoupon_() != null){
            for(Coupon coupon: couponList){
                if(coupon.coupon_type.equals("dealers")){
                    coupons.add(coupon);
                }
            }
        }
        return coupons;
    }

    /**
     * Same as the no-argument version, but also drops coupons whose minimum_amount exceeds price.
     */
    public List<Coupon> getDeliveryCouponList(final int price){
        final List<Coupon> delivery_coupon = new ArrayList<>();

        if (getCoupon_() != null){
            for(Coupon coupon: couponList){
                if (coupon.coupon_type.equals("dealers")){
                    if (price >= coupon.minimum_amount )
                        delivery_coupon.add(coupon);
                }
            }
        }
        return delivery_coupon;
    }

    /**
     * The parameter shadows the field, so the loop filters the caller's list. The guard above
     * still tests the cached field.
     */
    public List<Coupon> getDeliveryCouponList(final int price, List<Coupon> couponList){
        final List<Coupon> delivery_coupon = new ArrayList<>();

        if (getCoupon_() != null){
            for(Coupon coupon :couponList){
                if (coupon.coupon_type.equals("dealers")){
                    if (price >= coupon.minimum_amount )
                        delivery_coupon.add(coupon);
                }
            }
        }
        return delivery_coupon;
    }

    /**
     * For each dealer entry whose id matches one of the given dealers, resolves its coupon ids
     * against couponList. Ids that are not in couponList are skipped. A coupon listed under two
     * matching dealers is added twice, and results come out in dealerCoupon order.
     */
    public List<Coupon> getDeliveryCouponList(List<Dealer> dealers){
        List<Coupon> delivery_coupon = new ArrayList<>();

        for(CouponDealer cd : dealerCoupon){
            for(Dealer dealer : dealers) {
                if(cd.id == dealer.id) {
                    if(cd.coupons_sns_user_ids != null) {
                        for(Integer id : cd.coupons_sns_user_ids) {
                            Coupon coupon = getCouponById(id);
                            if(coupon != null) {
                                delivery_coupon.add(coupon);
                            }
                        }
                    }
                }
            }
        }

        return delivery_coupon;
    }

    /**
     * Builds JSON text such as [{"id":3},{"id":7}] for the request; an empty list gives "[]". A
     * product whose put fails is left out, and the rest are still sent.
     */
    private String getProductIds(List<Product> products){
        String ids = null;

        JSONArray product_ids = new JSONArray();
        JSONObject product_id = null;

        for(Product product: products){
            try {
                product_id = new JSONObject();
                product_id.put("id", product.id);
                product_ids.put(product_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ids = product_ids.toString();
        return ids;
    }

    /**
     * Same JSON shape as getProductIds, built from dealer ids.
     */
    private String getDealerIds(List<Dealer> dealers){
        String ids = null;

        JSONArray dealer_ids = new JSONArray();
        JSONObject dealer_id = null;

        for(Dealer dealer: dealers){
            try {
                dealer_id = new JSONObject();
                dealer_id.put("id", dealer.id);
                dealer_ids.put(dealer_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ids = dealer_ids.toString();
        return ids;
    }

    // for "Coupon"
    public void fetch(Context context, final Runnable complete) {
        // When the stored user info is not valid, nothing is sent and complete is never run.
        UserInfo userInfo = UserInfo.get(context);
        if(userInfo.isValid()) {

            Call<CouponsResult> call = RestClient.getClient().getMyCouponList_V4(userInfo.userId, userInfo.provider, userInfo.accessToken, Api.getUUID(context), Api.getVersion(context), Api.platform, Api.device_token, Api.app_market);

            APIHelper.enqueueWithRetry(call, 3, new Callback<CouponsResult>() {
                @Override
                public void onResponse(Call<CouponsResult> call, Response<CouponsResult> response) {
                    // Only couponList is replaced on success; any other outcome keeps the previous
                    // lists. Either way complete runs once the call finishes.
                    if (response.isSuccessful()) {
                        CouponsResult retVal = response.body();
                        if (retVal != null && retVal.success) {
                            APIHelper.SUCCESS(call);
                            couponList = retVal.data;
                        } else {
                            APIHelper.FAIL(call);
                        }
                    } else {
                        APIHelper.FAIL(call);
                    }

                    if (complete != null) {
                        complete.run();
                    }
                }

                @Override
                public void onFailure(Call<CouponsResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                    if (complete != null) {
                        complete.run();
                    }
                }
            });
        }
    }

    public void fetch(Context context, List<Product> products, List<Dealer> dealers, final Runnable finish) {
        // This overload runs finish after success and after failure alike, but not at all when the
        // user info is invalid.
        UserInfo userInfo = UserInfo.get(context);
        if(userInfo.isValid()) {
            String productIds = getProductIds(products);
            String dealerIds = getDealerIds(dealers);

            Api.Log("fetch" + " products="+productIds + " dealers="+dealerIds);

            Call<CouponsResult> call = RestClient.getClient().getMyCouponList(userInfo.userId, userInfo.provider, userInfo.accessToken, productIds, dealerIds, Api.getUUID(context), Api.getVersion(context), Api.platform, Api.device_token, Api.app_market);

            APIHelper.enqueueWithRetry(call, 3, new Callback<CouponsResult>() {
                @Override
                public void onResponse(Call<CouponsResult> call, Response<CouponsResult> response) {
                    if(response.isSuccessful()) {
                        CouponsResult retVal = response.body();
                        if(retVal != null && retVal.success) {
                            APIHelper.SUCCESS(call);
                            // All three cached lists are swapped together, so later product and
                            // dealer lookups reflect this request's products and dealers.
                            couponList = retVal.data;
                            dealerCoupon = retVal.dealers;
                            productCoupon = retVal.products;
                        } else {
                            APIHelper.FAIL(call);
                        }
                    } else {
                        APIHelper.FAIL(call);
                    }

                    if(finish != null) {
                        finish.run();
                    }
                }

                @Override
                public void onFailure(Call<CouponsResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                    if(finish != null) {
                        finish.run();
                    }
                }
            });
        }
    }

    public void fetch(Context context, List<Product> products, List<Dealer> dealers, final Runnable complete, final Runnable fail) {
        // Unlike the other overloads, exactly one of complete or fail runs for each finished call,
        // which lets callers tell success from failure.
        UserInfo userInfo = UserInfo.get(context);
        if(userInfo.isValid()){
            String productIds = getProductIds(products);
            String dealerIds = getDealerIds(dealers);

            Api.Log("fetch" + " products="+productIds + " dealers="+dealerIds);
            Call<CouponsResult> call = RestClient.getClient().getMyCouponList(userInfo.userId, userInfo.provider, userInfo.accessToken, productIds, dealerIds, Api.getUUID(context), Api.getVersion(context), Api.platform, Api.device_token, Api.app_market);

            APIHelper.enqueueWithRetry(call, 3, new Callback<CouponsResult>() {
                @Override
                public void onResponse(Call<CouponsResult> call, Response<CouponsResult> response) {
                    if (response.isSuccessful()) {
                        CouponsResult retVal = response.body();
                        // An HTTP success is treated as failure unless the body is present and
                        // reports success.
                        if (retVal != null && retVal.success) {
                            APIHelper.SUCCESS(call);

                            couponList = retVal.data;
                            dealerCoupon = retVal.dealers;
                            productCoupon = retVal.products;

                            if (complete != null) {
                                complete.run();
                            }
                        } else {
                            APIHelper.FAIL(call);

                            if (fail != null) {
                                fail.run();
                            }
                        }
                    } else {
                        APIHelper.FAIL(call);

                        if (fail != null) {
                            fail.run();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CouponsResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                    if (fail != null) {
                        fail.run();
                    }
                }
            });
        }
    }

    /**
     * Linear scan that returns the first coupon with this id, or null when there is no match or no
     * list.
     */
    private Coupon getCouponById(int couponID){
        Coupon coupon = null;

        if (couponList == null) {
            return null;
        }

        for (Coupon mCoupon : couponList){
            if ( mCoupon.id == couponID ){
                coupon = mCoupon;
                break;
            }
        }

        return coupon;
    }

    // 제품 쿠폰 리스트 가져오기
    public List<Coupon> getUseProductCoupon(int productId, int price){
        // Returns null when there is no product data or productId is absent. Returns an empty list
        // when the product is found but none of its coupons qualify. Only the first entry for
        // productId is used. For example, with price 15000 a coupon with minimum 20000 is left
        // out.
        List<Coupon> product_coupon = null;

        if (productCoupon == null || productCoupon.size() == 0) {
            return null;
        }

        for(CouponProduct coupon: productCoupon){
            if(coupon.id == productId){
                product_coupon = new ArrayList<>();

                if(coupon.coupons_sns_user_ids != null) {
                    for (Integer integer : coupon.coupons_sns_user_ids) {
                        Coupon mCoupon = getCouponById(integer);

                        if (mCoupon != null) {
                            if (mCoupon.minimum_amount <= price) {
                                product_coupon.add(mCoupon);
                            }
                        }
                    }
                }

                break;
            }
        }

        return product_coupon;
    }

    // 사용할수있는 제품 쿠폰이 있는지 없는지 판단
    public boolean hasProductCoupon(){
        // True as soon as any product lists at least one coupon id. Ids are not resolved and
        // prices are not checked.
        boolean hasCoupon = false;

        if (productCoupon == null || productCoupon.size() == 0) {
            return false;
        }

        for(CouponProduct coupon: productCoupon){
            if(coupon.coupons_sns_user_ids != null && coupon.coupons_sns_user_ids.size() > 0){
                hasCoupon = true;
                break;
            }
        }

        return hasCoupon;
    }

    // 제품 쿠폰 적용 가능 여부 확인
    public boolean hasValidProductCoupon(Delivery delivery){
        // The delivery must have a non-null options list, since size() is called on it directly.
        boolean hasCoupon = false;

        if(delivery == null || delivery.products_options.size() == 0){
            return false;
        }

        for (DeliveryOption product_option : delivery.products_options) {
            // Line total used for the minimum-amount test. For example, price 3000 × quantity 4 =
            // 12000.
            int price = product_option.price * product_option.quantity;

            List<Coupon> coupons = getUseProductCoupon(product_option.product_id, price);
            if(coupons != null && coupons.size()>0){
                hasCoupon = true;
                break;
            }
        }

        return hasCoupon;
    }



    // ******** 쿠폰 데이터 저장 ********

    public void initCouponData(){
        // Discards every selection; call it before building a new set.
        coupon_data = new JSONArray();
    }

    /**
     * Removes the first entry with the same coupon id, then appends a fresh one, so re-adding a
     * coupon moves it to the end rather than duplicating it.
     */
    public void addCouponData(int coupons_sns_user_id){

        Api.Log("[ addCouponData ] coupons_sns_user_id: "+coupons_sns_user_id);

        try {

            if(coupon_data.length() > 0 ) {
                for (int i = 0; i < coupon_data.length(); i++) {
                    if (coupon_data.getJSONObject(i).getInt("coupons_sns_user_id") == coupons_sns_user_id) {
                        coupon_data.remove(i);
                        break;
                    }
                }
            }

            JSONObject coupon = new JSONObject();
            coupon.put("coupons_sns_user_id", coupons_sns_user_id);

            coupon_data.put(coupon);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        Api.Log( "coupon_data = " + getCouponData());

    }

    /**
     * For each element, the option id is checked before the coupon id, and only the first match is
     * removed. For example, with {coupons_sns_user_id:6, products_option_id:2} stored, adding (7,
     * 2) removes it and appends {7, 2}.
     */
    public void addCouponData(int coupons_sns_user_id, int products_option_id){

        Api.Log("[ addCouponData ] coupons_sns_user_id: "+coupons_sns_user_id +" products_option_id: "+products_option_id );

        try {

            if(coupon_data.length() > 0 ) {
                for (int i = 0; i < coupon_data.length(); i++) {
                    JSONObject object = coupon_data.getJSONObject(i);

                    if (object.has("products_option_id") &&
                            object.getInt("products_option_id") == products_option_id) {
                        coupon_data.remove(i);
                        break;
                    }

                    if (object.has("coupons_sns_user_id") &&
                            object.getInt("coupons_sns_user_id") == coupons_sns_user_id) {
                        coupon_data.remove(i);
                        break;
                    }
                }
            }

            JSONObject coupon = new JSONObject();
            coupon.put("coupons_sns_user_id", coupons_sns_user_id);
            coupon.put("products_option_id", products_option_id);

            coupon_data.put(coupon);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        Api.Log( "coupon_data = " + getCouponData());
    }

    /**
     * If reading an entry throws, the catch also skips the append below, so the dealer coupon is
     * not added.
     */
    public void addDealerCoupon(int coupons_sns_user_id, int dealer_id){

        Api.Log("[ addDealerCoupon ] coupons_sns_user_id: "+coupons_sns_user_id +" dealer_id: "+dealer_id);

        try {
            if(coupon_data.length() > 0 ) {
                for (int i = 0; i < coupon_data.length(); i++) {
                    if (coupon_data.getJSONObject(i).getInt("coupons_sns_user_id") == coupons_sns_user_id) {
                        coupon_data.remove(i);
                        break;
                    }
                }
            }

            JSONObject coupon = new JSONObject();
            coupon.put("coupons_sns_user_id", coupons_sns_user_id);
            coupon.put("dealer_id", dealer_id);

            coupon_data.put(coupon);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Api.Log( "coupon_data = " + getCouponData());
    }

    /**
     * Removes every entry with this coupon id. The i-- after each remove keeps the loop on the
     * element that shifted into slot i. For example, with [A, A, B], both A entries go.
     */
    public void delOrderCoupon(int coupons_sns_user_id){

        Api.Log("[ delOrderCoupon ]  coupons_sns_user_id: "+coupons_sns_user_id);

        int i = 0;
        JSONObject object;
        try {
            if(coupon_data.length() > 0 ) {
                for (i = 0; i < coupon_data.length(); i++) {
                    object = coupon_data.getJSONObject(i);

                    if (object.has("coupons_sns_user_id") &&
                            object.getInt("coupons_sns_user_id") == coupons_sns_user_id) {
                        coupon_data.remove(i);
                        i--;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Api.Log( "coupon_data = " + getCouponData());
    }

    /**
     * Removes all entries tagged with this dealer. Entries without dealer_id are left untouched.
     */
    public void delDealerCoupon(int dealer_id){

        Api.Log("[ delDealerCoupon ]  dealer_id: "+dealer_id);

        int i = 0;
        JSONObject object;
        try {
            if ( coupon_data.length() > 0 ){
                for ( i = 0 ; i < coupon_data.length() ; i++ ){
                    object = coupon_data.getJSONObject(i);

                    if(object.has("dealer_id") &&
                            object.getInt("dealer_id")==dealer_id){
                        coupon_data.remove(i);
                        i--;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Api.Log( "coupon_data = " + getCouponData());
    }

    /**
     * Scans coupons in order and returns the dealer_id of the first stored entry that matches any
     * of them. Returns 0 when nothing matches, or when that entry has no dealer_id and getInt
     * throws.
     */
    public int hasDealerCoupon(List<Coupon> coupons){
        int dealer_id = 0;

        if( coupons == null || coupon_data == null || coupon_data.length() == 0 )
            return 0;

        JSONObject object;

        try {

            for (Coupon c: coupons){
                for (int i = 0; i < coupon_data.length(); i++) {
                    object = coupon_data.getJSONObject(i);
                    if (object.getInt("coupons_sns_user_id") == c.id) {
                        return object.getInt("dealer_id");
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dealer_id;
    }

    /**
     * Removes all entries for this product option, with the same index adjustment as
     * delOrderCoupon.
     */
    public void delCouponData(int products_option_id){

        Api.Log("[ delCouponData ] products_option_id: "+ products_option_id);

        int i = 0;
        JSONObject object;
        try {
            if ( coupon_data.length() > 0 ){
                for ( i = 0 ; i < coupon_data.length() ; i++ ){
                    object = coupon_data.getJSONObject(i);

                    if(object.has("products_option_id") &&
                            object.getInt("products_option_id")==products_option_id){
                        coupon_data.remove(i);
                        i--;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Api.Log( "coupon_data = " + getCouponData());
    }

    /**
     * Both ids must match in the same entry. An entry without products_option_id throws inside the
     * loop, and the method then returns false.
     */
    public boolean hasCouponData(int coupons_sns_user_id, int products_option_id){
        boolean hasCouponData = false;
        if(coupon_data == null || coupon_data.length() == 0)
            return false;

        int i = 0;
        JSONObject object;
        try {
            for ( i = 0 ; i < coupon_data.length() ; i++ ) {
                object = coupon_data.getJSONObject(i);
                if (object.getInt("coupons_sns_user_id") == coupons_sns_user_id &&
                        object.getInt("products_option_id") == products_option_id) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hasCouponData;
    }

    public String getCouponData(){
        // Returns null rather than "[]" when nothing is selected.
        return (coupon_data == null || coupon_data.length() == 0) ? null : coupon_data.toString();
    }

    public String getDiscountText(int discount){
        String text = "";

        if(discount > 0){
            // Groups thousands, so 12500 becomes 12,500 before the suffix. Zero or a negative
            // amount gives the fixed no-selection text instead.
            DecimalFormat myFormatter = new DecimalFormat("###,###");

            text = myFormatter.format(discount) + " 원 할인";

        }else{
            text = "선택안함";
        }

        return text;
    }

    public int getCouponCount(){
        // Returns 0 both for a null list and for an empty one.
        return (couponList == null || couponList.size() == 0) ? 0 : couponList.size();
    }

}
