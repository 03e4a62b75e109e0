/*
 * Turns user actions in the app (searches, content views and clicks, cart and checkout steps,
 * purchases, refunds, menu taps, settings toggles, sign-up, login, logout) into Firebase Analytics
 * events, reached through one process-wide instance. Each send method builds a fresh Bundle that
 * mixes Firebase's standard Param keys with custom string keys, then logs the event and echoes the
 * same values to Logcat. The only shared state is the analytics reference injected by
 * setFirebaseAnalytics. Until that setter has received a non-null instance, every send method
 * builds its bundle and then drops it, so the setter must be called before any event is meant to
 * be recorded.
 */
package com.bradeno.wifetable.util;

import android.os.Bundle;
import android.util.Log;

import com.bradeno.wifetable.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FAUtil {

    /**
     * Created eagerly when the class loads, and the private constructor below stops any other
     * instance, so every caller shares the same injected analytics reference.
     */
    private static FAUtil instance = new FAUtil();
    public static FAUtil getInstance(){ return instance;}

    private FAUtil(){

    }

    /**
     * Null until setFirebaseAnalytics runs. Every send method reads it and skips both the event
     * and the Logcat line while it is null.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Passing null here turns event sending off again for all later calls, because each send
     * method re-checks the field.
     */
    public void setFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics){
        mFirebaseAnalytics = firebaseAnalytics;
    }

    /*
     * 화면
     */

    public void sendFA_view_search_results(String search_term){

        // Uses Firebase's standard view_search_results event and standard search_term key, so the
        // term lands in the built-in search reports rather than a custom parameter.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, search_term);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, bundle);
            Log.d("FAUtil", "view_search_results : " + search_term);
        }
    }

    /**
     * 지식 컨텐츠 상세 페이지 view_item
     */
    public void sendFA_view_item(String item_id, String item_name, String category_type, String item_list, String sort_name, int item_position){

        // Item id and name go under Firebase's standard keys, while category_type, item_list,
        // sort_name and item_position are custom keys that must match whatever custom definitions
        // the reports expect.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        bundle.putString("category_type", category_type);
        bundle.putString("item_list", item_list);
        bundle.putString("sort_name", sort_name);
        bundle.putInt("item_position", item_position);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("view_item", bundle);
            Log.d("FAUtil", "view_item : "+ item_id + " | " + item_name + " | " + category_type + " | " + item_list + " | " + sort_name + " | " + item_position);
        }

    }

    /**
     * 목록 위치 없이 들어온 상세 페이지 view_item
     */
    public void sendFA_view_item_position_null(String item_id, String item_name, String category_type, String item_list, String sort_name){

        // Sends the same "view_item" event name as sendFA_view_item but leaves out the
        // item_position key entirely, so reports see the parameter as absent rather than as a
        // placeholder such as 0.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        bundle.putString("category_type", category_type);
        bundle.putString("item_list", item_list);
        bundle.putString("sort_name", sort_name);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("view_item", bundle);
            Log.d("FAUtil", "view_item_position_null : "+ item_id + " | " + item_name + " | " + category_type + " | " + item_list + " | " + sort_name);
        }

    }

    /**
     * 지식 컨텐츠 검색 페이지 view_item
     */
    public void sendFA_view_item_for_search(String item_id, String item_name, String category_type, String item_list, String sort_name, int item_position, String search_term){

        // Same "view_item" event and keys as sendFA_view_item plus a search_term key, so
        // search-originated views can be told apart by that extra parameter.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        bundle.putString("category_type", category_type);
        bundle.putString("item_list", item_list);
        bundle.putString("sort_name", sort_name);
        bundle.putInt("item_position", item_position);
        bundle.putString("search_term", search_term);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("view_item", bundle);
            Log.d("FAUtil", "sendFA_view_item_for_search : "+ item_id + " | " + item_name + " | " + category_type + " | " + item_list + " | " + sort_name + " | " + item_position + " | " + search_term);
        }

    }

    /**
     * 장바구니 담기 이벤트
     */
    public void sendFA_add_to_cart(String item_id, String item_name, String category_type, String item_list, String sort_name, double price, long quantity, double value, String currency, String search_term){

        // Price, quantity and value are stored as given, with no arithmetic or consistency check.
        // For example, price 12000.0, quantity 2 and value 20000.0 are logged exactly as passed,
        // so the caller is responsible for a matching value.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        bundle.putString("category_type", category_type);
        bundle.putString("item_list", item_list);
        bundle.putString("sort_name", sort_name);
        bundle.putDouble(FirebaseAnalytics.Param.PRICE, price);
        bundle.putLong(FirebaseAnalytics.Param.QUANTITY, quantity);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        bundle.putString("search_term", search_term);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("add_to_cart", bundle);
            Log.d("FAUtil", "add_to_cart : "+ item_id + " | " + item_name + " | " + category_type + " | " + item_list + " | " + sort_name + " | " + price + " | " + quantity + " | " + value + " | " + currency + " | " + search_term);
        }

    }

    /**
     * 구매하기 버튼클릭
     */
    public void sendFA_begin_checkout(double value, String currency){

        // Carries only the cart total and its currency. No item parameters are attached to this
        // event.
        Bundle bundle = new Bundle();

        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("begin_checkout", bundle);
            Log.d("FAUtil", "begin_checkout : "+ value + " | " + currency);
        }
    }

    /**
     * 주문 완료 페이지 ecommerce_purchase
     */
    public void sendFA_ecommerce_purchase(String transaction_id, double value, int coupon, double tax, double shipping, String method){

        // Currency is fixed to "KRW" here whatever the caller's context, so value, tax and
        // shipping must already be in that currency. The coupon is stored as an int under the
        // standard COUPON key.
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transaction_id);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        bundle.putInt(FirebaseAnalytics.Param.COUPON, coupon);
        bundle.putDouble(FirebaseAnalytics.Param.TAX, tax);
        bundle.putDouble(FirebaseAnalytics.Param.SHIPPING, shipping);
        // Hard-coded rather than a parameter, unlike sendFA_begin_checkout and sendFA_add_to_cart,
        // which take the currency from the caller.
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "KRW");
        bundle.putString("method", method);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("ecommerce_purchase", bundle);
            Log.d("FAUtil", "ecommerce_purchase : "+ transaction_id + " | " + value + " | " + coupon + " | " + tax + " | " + shipping + " | " + method);
        }
    }

    /**
     * 주문 완료 페이지 ecommerce_purchase 쿠폰 아님
     */
    public void sendFA_ecommerce_purchase_no_coupon(String transaction_id, double value, double tax, double shipping, String method){

        // Same "ecommerce_purchase" event and KRW currency as sendFA_ecommerce_purchase, but the
        // COUPON key is simply not put, so purchases without a coupon carry no coupon parameter at
        // all.
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transaction_id);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        bundle.putDouble(FirebaseAnalytics.Param.TAX, tax);
        bundle.putDouble(FirebaseAnalytics.Param.SHIPPING, shipping);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "KRW");
        bundle.putString("method", method);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("ecommerce_purchase", bundle);
            Log.d("FAUtil", "ecommerce_purchase : "+ transaction_id + " | " + value + " | " + tax + " | " + shipping + " | " + method);
        }

    }

    /**
     * 환불 성공
     */
    public void sendFA_purchase_refund(String transaction_id, String item_id, String item_name, int quantity, double value){

        // Quantity is stored with putInt here, while sendFA_add_to_cart stores it with putLong, so
        // the bundle type for the same standard key differs between these two events.
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transaction_id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        bundle.putInt(FirebaseAnalytics.Param.QUANTITY, quantity);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("purchase_refund", bundle);
            Log.d("FAUtil", "purchase_refund : "+ transaction_id + " | " + item_id + " | " + item_name + " | " + quantity + " | " + value);
        }

    }

    /**
    메인네이게이션 메뉴 클릭
     */
    public void sendFA_select_main_menu(String menu_name){

        // The three menu-click methods share the custom "menu_name" key and are distinguished only
        // by their event names.
        Bundle bundle = new Bundle();
        bundle.putString("menu_name", menu_name);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("select_main_menu", bundle);
            Log.d("FAUtil", "select_main_menu : "+ menu_name);
        }

    }

    /**
    키친가이드 메뉴 클릭
     */
    public void sendFA_select_kitchen_guide_menu(String menu_name){

        // Same shape as sendFA_select_main_menu. Only the event name changes.
        Bundle bundle = new Bundle();
        bundle.putString("menu_name", menu_name);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("select_kitchen_guide_menu", bundle);
            Log.d("FAUtil", "select_kitchen_guide_menu : "+ menu_name);
        }

    }

    /**
    스토어 메뉴 클릭
     */
    public void sendFA_select_store_menu(String menu_name){

        // Same shape as the other menu-click methods, under its own event name.
        Bundle bundle = new Bundle();
        bundle.putString("menu_name", menu_name);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("select_store_menu", bundle);
            Log.d("FAUtil", "select_store_menu : "+ menu_name);
        }

    }

    /**
     * 북마크 아이콘 클릭 이벤트
     */
    public void sendFA_add_bookmark(String item_id, String item_name){

        // Records only the item's id and name under the standard keys. No list or position context
        // is attached.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("add_bookmark", bundle);
            Log.d("FAUtil", "add_bookmark : "+ item_id + " | " + item_name);
        }
    }

    /**
     * 푸시 열기
     */
    public void sendFA_select_push(String content_type, String item_id, String item_name){

        // The content type is stored under the standard CONTENT_TYPE key next to the item id and
        // name of the opened push.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_type);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("select_push", bundle);
            Log.d("FAUtil", "select_push : "+ content_type + " | "+ item_id + " | " + item_name);
        }

    }

    /**
     * 장바구니 아이콘 클릭
     */
    public void sendFA_select_cart(){

        // Sends "select_cart" with an empty bundle. The overload below sends the same event name
        // with a "screen" key, so both variants land in one event.
        Bundle bundle = new Bundle();

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("select_cart", bundle);
            Log.d("FAUtil", "select_cart");
        }

    }

    /**
     * 장바구니바 클릭
     */
    public void sendFA_select_cart(String screen){

        // The screen string is passed through unchanged, and is the only parameter that separates
        // this overload from the no-argument one.
        Bundle bundle = new Bundle();
        bundle.putString("screen", screen);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("select_cart", bundle);
            Log.d("FAUtil", "select_cart : "+ screen);
        }

    }

    /**
     * 팝업 닫기 클릭
     */
    public void sendFA_close_popup(int status){

        // The int status is passed through unchanged under the custom "status" key. Its meaning is
        // set by the caller.
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("close_popup", bundle);
            Log.d("FAUtil", "close_popup : "+ status);
        }
    }

    /**
     * 푸시 설정
     */
    public void sendFA_set_push(int status){

        // Shares the "status" key and int type with sendFA_close_popup and sendFA_set_marketing.
        // Only the event name differs.
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("set_push", bundle);
            Log.d("FAUtil", "set_push : "+ status);
        }


    }

    /**
     * 마케팅 정보 동의
     */
    public void sendFA_set_marketing(int status){

        // Same pattern as sendFA_set_push, under the "set_marketing" event name.
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("set_marketing", bundle);
            Log.d("FAUtil", "set_marketing : "+ status);
        }

    }

    /**
     * 로그아웃 버튼
     */
    public void sendFA_logout(String method){

        // The literal "method" key is the same string as FirebaseAnalytics.Param.METHOD used by
        // sendFA_sign_up and sendFA_login, so the parameter lines up across these events.
        Bundle bundle = new Bundle();
        bundle.putString("method", method);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("logout", bundle);
            Log.d("FAUtil", "logout : "+ method);
        }

    }

    /**
     * 회원탈퇴 버튼
     */
    public void sendFA_delete_user(String method){

        // Same "method" key as sendFA_logout, under the "delete_user" event name.
        Bundle bundle = new Bundle();
        bundle.putString("method", method);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("delete_user", bundle);
            Log.d("FAUtil", "delete user : "+ method);
        }

    }

    /*
     * 클릭, 이벤트
     */


    /**
     * 정렬 선택
     */
    public void sendFA_select_sort(String sort_name, String content_type){

        // The sort name goes under a custom key and the content type under the standard
        // CONTENT_TYPE key.
        Bundle bundle = new Bundle();
        bundle.putString("sort_name", sort_name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_type);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("select_sort", bundle);
            Log.d("FAUtil", "select_sort : "+ sort_name + " | " + content_type);
        }

    }


    /*
     * 지식컨텐츠 클릭
     */
    public void sendFA_select_content(String content_type, String item_id, String item_name, String category_type, String item_list, String sort_name){

        // This overload sends no item_position key. The next overload adds it under the same
        // "select_content" event, so reports see both shapes.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_type);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        bundle.putString("category_type", category_type);
        bundle.putString("item_list", item_list);
        bundle.putString("sort_name", sort_name);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("select_content", bundle);
            Log.d("FAUtil", "select_content : "+ content_type + " | "+ item_id + " | " + item_name + " | " + category_type + " | " + item_list + " | " + sort_name);
        }

    }

    /**
     * 지식 컨텐츠 클릭 (목록 위치 포함)
     */
    public void sendFA_select_content(String content_type, String item_id, String item_name, String category_type, String item_list, String sort_name, int item_position){

        // Identical to the six-argument overload except for the int item_position. Java picks this
        // one only when a position argument is given.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_type);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        bundle.putString("category_type", category_type);
        bundle.putString("item_list", item_list);
        bundle.putString("sort_name", sort_name);
        bundle.putInt("item_position", item_position);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("select_content", bundle);
            Log.d("FAUtil", "select_content : "+ content_type + " | "+ item_id + " | " + item_name + " | " + category_type + " | " + item_list + " | " + sort_name + " | " + item_position);
        }

    }

    /**
     * 검색 결과 클릭
     */
    public void sendFA_select_content_search(String content_type, String item_id, String item_name, String category_type, String item_list, String sort_name, int item_position, String search_term){

        // Adds search_term on top of the positioned overload, still as "select_content", so a
        // search-result click is recognisable only by that extra key.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_type);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        bundle.putString("category_type", category_type);
        bundle.putString("item_list", item_list);
        bundle.putString("sort_name", sort_name);
        bundle.putInt("item_position", item_position);
        bundle.putString("search_term", search_term);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("select_content", bundle);
            Log.d("FAUtil", "select_content : "+ content_type + " | "+ item_id + " | " + item_name + " | " + category_type + " | " + item_list + " | " + sort_name + " | " + item_position + search_term);
        }

    }



    /*
     * 회원가입 성공
     */
    public void sendFA_sign_up(String method){

        // Uses Firebase's standard SIGN_UP event and METHOD key, so the value feeds the built-in
        // sign-up reporting.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, method);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
            Log.d("FAUtil", "sign up : "+ method);
        }

    }

    /**
     * 로그인 성공
     */
    public void sendFA_login(String method){

        // Standard LOGIN event with the standard METHOD key, mirroring sendFA_sign_up.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, method);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
            Log.d("FAUtil", "login : "+ method);
        }

    }

    /**
     * 검색 클릭
     */
    public void sendFA_search(String search_term, String content_type){

        // Standard SEARCH event. Unlike sendFA_view_search_results, it also carries the content
        // type.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, search_term);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_type);

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
            Log.d("FAUtil", "search : "+ search_term + " | " + content_type);
        }
    }



    /**
     * Unlike the other methods, builds no bundle. It attributes the screen to the activity
     * returned by MainActivity.getActivity(). The null class override lets Firebase use that
     * activity's own class name as the screen class.
     */
    public void sendFA_screen_view(String screenName){

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.setCurrentScreen(MainActivity.getActivity(), screenName, null);
            Log.d("FAUtil", "screen_view : "+ screenName);
        }
    }


}
