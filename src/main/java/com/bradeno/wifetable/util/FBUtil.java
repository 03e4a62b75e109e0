/*
 * Reports commerce events (checkout start, add to cart, product view, purchase) to the Facebook
 * App Events logger through one shared instance. setFaceBookAnalytics must be called with a
 * Context to create the logger. Until then each method still builds its bundle and writes its
 * Logcat line, but sends nothing. Amounts are whole ints and currency is fixed to KRW.
 */
package com.bradeno.wifetable.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class FBUtil {

    /**
     * Eager singleton. The private constructor keeps every caller on the one logger reference.
     */
    private static FBUtil instance = new FBUtil();
    public static FBUtil getInstance(){ return instance;}

    private FBUtil(){}

    private AppEventsLogger logger;
    /**
     * Each call replaces the logger with a new one, and later events go to the newest logger.
     */
    public void setFaceBookAnalytics(Context context){
        logger = AppEventsLogger.newLogger(context);
    }

    /*
     * 구매하기 버튼클릭
     */
    public void FB_initiateCheckout(List<String> list_id, int value){

        // ids are sent as a JSON-style array of quoted strings
        String ids = "[";
        // Quotes each id and puts a comma before every id except the last. For example,
        // ["101","202"] gives i=0 → ["101", and i=1, the last, → ["101","202"]. An empty list
        // skips the loop and yields "[]".
        for(int i=0; i<list_id.size(); i++){
            if(i+1 == list_id.size()) {
                ids += "\""+list_id.get(i)+"\"";
            }else{
                ids += "\""+list_id.get(i)+"\",";
            }
        }
        ids += "]";

        Bundle bundle = new Bundle();
        bundle.putString("content_ids", ids);
        // Counts list entries, so a repeated id is counted once per occurrence.
        bundle.putInt("num_items", list_id.size());
        bundle.putInt("value", value);
        bundle.putString("content_type", "product");
        bundle.putString("currency", "KRW");

        if(logger != null) {
            logger.logEvent("fb_mobile_initiated_checkout", bundle);
        }
        // Runs outside the null check, so the Logcat line appears even when nothing was sent.
        Log.d("FB_initiateCheckout", "content_ids : "+ ids + " num_items : "+list_id.size() + " value : "+value);
    }

    /*
     * 장바구니 담기
     */
    public void FB_addToCart(String productId, int value){

        Bundle bundle = new Bundle();
        bundle.putString("content_id", productId);
        bundle.putString("content_type", "product");
        bundle.putInt("value", value);
        bundle.putString("currency", "KRW");
        if(logger != null) {
            logger.logEvent("fb_mobile_add_to_cart", bundle);
        }
        Log.d("FB_addToCart", "content_id : "+ productId + " value : "+value);

    }

    /*
     * 상품 상세 조회
     */
    public void FB_viewContent(String productId, int value, boolean is_soldout){

        Bundle bundle = new Bundle();
        bundle.putString("content_id", productId);
        bundle.putString("content_type", "product");
        bundle.putInt("value", value);
        bundle.putString("currency", "KRW");
        // The "availability" key receives the is_soldout argument exactly as passed, with no
        // inversion.
        bundle.putBoolean("availability", is_soldout);
        if(logger != null){
            logger.logEvent("fb_mobile_content_view", bundle);
        }
        Log.d("FB_viewContent", "content_id : "+ productId + " value : "+value + " availability : "+is_soldout);
    }

    /*
     * 결제 완료
     */
    public void FB_Purchase(List<String> list_id, int value){

        // Same id-building loop as FB_initiateCheckout, so an empty list again becomes "[]".
        String ids = "[";
        for(int i=0; i<list_id.size(); i++){
            if(i+1 == list_id.size()) {
                ids += "\""+list_id.get(i)+"\"";
            }else{
                ids += "\""+list_id.get(i)+"\",";
            }
        }
        ids += "]";

        Bundle bundle = new Bundle();
        bundle.putString("content_ids", ids);
        bundle.putString("content_type", "product");
        bundle.putInt("value", value);
        bundle.putString("currency", "KRW");

        // Currency.getInstance(Locale.KOREA) resolves to KRW, matching the "currency" string
        // placed in the bundle.
        Currency currency = Currency.getInstance(Locale.KOREA);

        if(logger != null) {
            // logPurchase takes the amount as a BigDecimal. For example, value 15000 becomes
            // BigDecimal 15000, and the bundle rides along as extra parameters.
            logger.logPurchase(
                    BigDecimal.valueOf(value),
                    currency,
                    bundle);
        }
        Log.d("FB_initiateCheckout", "content_ids : "+ ids + " num_items : "+list_id.size() + " value : "+value);
    }
}
