/*
 * Sends Google Analytics hits through one Tracker held by a single shared instance. The hits are
 * plain events, screen views that carry custom dimension 1, batched product impressions, and
 * enhanced-ecommerce product actions: click, detail, add, remove, checkout, checkout option,
 * purchase and refund. setTracker must be called first; until then every method that sends or
 * queues a hit returns at once and records nothing. sendImpressions_v2 queues impressions on the
 * shared screenViewBuilder and sendAllImpressions flushes them. Most product-action methods
 * replace that builder with their own, so they must not run between queuing and flushing. Most
 * hits are also written to the debug log.
 */
package com.bradeno.wifetable.util;

import android.util.Log;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.models.ScrollList;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;

public class GAUtil {

    /**
     * Null until setTracker is called; while null, every hit method is a no-op.
     */
    private Tracker mTracker;
    /**
     * Created eagerly when the class loads, so all callers share one tracker and one set of
     * builder fields.
     */
    private static GAUtil instance = new GAUtil();

    /**
     * GAUtil never reads or writes this map itself; it only hands it out through
     * scrollListHashMap().
     */
    HashMap<String, ScrollList> scrollListHashMap = new HashMap<>();

    /**
     * These fields are scratch state reused across calls, and each ecommerce method overwrites
     * product and productAction. screenViewBuilder also holds the impressions that
     * sendImpressions_v2 queues until the next flush.
     */
    Product product            = new Product();
    ProductAction productAction;
    HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
    /**
     * Only set by setAction_Checkout_Options.
     */
    HitBuilders.EventBuilder builder;


    private GAUtil() { }

    public static GAUtil getInstance() {
        return instance;
    }

    public void setTracker(Tracker mTracker) {
        this.mTracker = mTracker;
    }

    /**
     * Returns the live map rather than a copy, so an entry added by one caller is seen by every
     * other caller.
     */
    public HashMap<String, ScrollList> scrollListHashMap() {
        return scrollListHashMap;
    }

    /**
     * Leaves the tracker's screen name untouched, so the event carries whatever screen name was
     * set last.
     */
    public void sendEvent_v2(String category, String action, String label) {
        if(mTracker == null) {
            return;
        }

        mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        Log.d("GAUtil_v2", "sendEvent_v2 : " + category + "  |  " + action + "  |  " + label);
    }

    /**
     * setScreenName keeps the name on the tracker for later hits too. The same name is also sent
     * as custom dimension 1, so the event carries the screen in a reportable field.
     */
    public void sendEvent_v2(String screenName, String category, String action, String label) {
        if(mTracker == null) {
            return;
        }

        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setCustomDimension(1, screenName)
                .build()
        );
        Log.d("GAUtil_v2", "sendEvent_v2 : " + screenName + "  |  " + category + "  |  " + action + "  |  " + label);
    }

    /**
     * Sends a screen view whose name is repeated in custom dimension 1, matching the four-argument
     * sendEvent_v2.
     */
    public void sendScreen(String screenName) {
        if(mTracker == null) {
            return;
        }

        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomDimension(1, screenName)
                        .build()
        );

        Log.d("GAUtil_v2", "sendScreen : " + screenName);
    }

    /**
     * Sends the same hit as the three-argument sendEvent_v2; only the log text differs.
     */
    public void setEvent(String category, String action, String label) {
        if(mTracker == null) {
            return;
        }

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build()
        );
        Log.d("GAUtil_v2", "setEvent : " + category + "  |  " + action + "  |  " + label);
    }


    /**
     * Queues an impression but does not send it. For example, three calls for list "A" with
     * positions 1, 2 and 3 put three impressions on screenViewBuilder, and sendAllImpressions
     * later sends them all as one screen view. With no tracker the impression is dropped, not
     * queued. The screen name set here applies to that later flush unless another call changes it
     * first.
     */
    public void sendImpressions_v2(String screenName, String productID, String productName, int position, String list) {
        if(mTracker == null) {
            return;
        }

        product = new Product().setId(productID).setName(productName).setPosition(position);
        screenViewBuilder.addImpression(product, list);

        mTracker.setScreenName(screenName);
    }

    /**
     * With nothing queued, this still sends a plain screen view under the tracker's current screen
     * name.
     */
    public void sendAllImpressions() {
        if(mTracker == null) {
            return;
        }
        // screenViewBuilder is replaced after sending, so later impressions start on a fresh
        // builder.
        mTracker.send(screenViewBuilder.build());
        screenViewBuilder = new HitBuilders.ScreenViewBuilder();
    }

    /**
     * Sends an event with no label or value.
     */
    public void sendEvent(String category, String action) {
        if (mTracker == null) {return;}
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
        Log.d("GAUtil", "sendEvent " + category + " " + action);
    }


    /**
     * The value is attached to the event as a long.
     */
    public void sendEvent(String category, String action, String label, long value) {
        if (mTracker == null) {return;}
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
        Log.d("GAUtil", "sendEvent " + category + " " + action + " " + label + " " + value);
    }


    public void setCustomDimension(String screen_name, String event_name) {
        if (mTracker == null) {return;}
        // When event_name is null or empty, a plain screen view is sent. Otherwise event_name, not
        // the screen name, goes into custom dimension 1.
        if(Api.nullOrEmpty(event_name)) {
            mTracker.setScreenName(screen_name);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else {
            mTracker.setScreenName(screen_name);
            mTracker.send(new HitBuilders.ScreenViewBuilder()
                    .setCustomDimension(1, event_name)
                    .build()
            );
        }

        Log.d("GAUtil", "setCustomDimension " + screen_name + " " + event_name);
    }


    // 액션 함수들

    /**
     *  제품 클릭 후 상품 상세
     *  screenName
     *  id = 제품 코드  :: 예) 1234567 or 레시피 토큰
     *  제품 이름
     *  productList = 해당 제품 리스트 이름
     */
    public void setAction_Click(String screenName, String id, String name, String productList, int position){
        // Sends two screen-view hits for the same product and list: first a click action, then a
        // detail action. Each hit replaces screenViewBuilder, so any impressions queued before
        // this call are discarded.
        if (mTracker == null) {return;}

        product = new Product().setId(id)
                .setPosition(position)
                .setName(name);

        // The list name ties this click to the product list the item was shown in.
        productAction = new ProductAction(ProductAction.ACTION_CLICK).setProductActionList(productList);

        screenViewBuilder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        mTracker.setScreenName(screenName);
        mTracker.send(screenViewBuilder.build());

        Log.d("GAUtil_ecommerce", "setAction_Click : " + screenName + " | " + id + " | " + name + " | " + productList + " | " + String.valueOf(position));

        // 상품 상세 - 같은 제품으로 detail 액션 전송
        productAction = new ProductAction(ProductAction.ACTION_DETAIL).setProductActionList(productList);

        screenViewBuilder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        mTracker.setScreenName(screenName);
        mTracker.send(screenViewBuilder.build());

        Log.d("GAUtil_ecommerce", "setAction_Detail : " + screenName + " | " + id + " | " + name + " | " + productList + " | " + String.valueOf(position));
    }

    /**
     *  팝업에서 장바구니 버튼
     *  id
     *  name
     *  category = 카테고리 (variant로 전송)
     *  list = 해당 제품 리스트 이름
     */

    public void setAction_Add(String id, String name, String category, String list, int position){
        // The category is sent in the product's variant field. The screen name is built from a
        // fixed prefix plus the product name, which is why it is not a parameter.
        if (mTracker == null) {return;}

        product = new Product().setId(id)
                .setName(name)
                .setPosition(position)
                .setVariant(category);

        productAction = new ProductAction(ProductAction.ACTION_ADD).setProductActionList(list);

        screenViewBuilder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        mTracker.setScreenName("상품 상세|" + name);
        mTracker.send(screenViewBuilder.build());

        Log.d("GAUtil_ecommerce", "setAction_Add : 상품상세|" + name + " | " + id + " | " + name + " | " + category + " | " + list + " | " + String.valueOf(position));
    }


    /**
     *  장바구니 삭제
     *  id = 제품 코드  :: 예)1234567
     *  name = 제품 이름
     *  category = 카테고리 이름
     */
    public void setAction_Remove(String id, String name, String category){
        // Sends no position or list, and always uses the same fixed screen name.
        if (mTracker == null) {return;}

        product = new Product().setId(id)
                .setName(name)
                .setVariant(category);

        productAction = new ProductAction(ProductAction.ACTION_REMOVE);

        screenViewBuilder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        mTracker.setScreenName("장바구니");
        mTracker.send(screenViewBuilder.build());

        Log.d("GAUtil_ecommerce", "setAction_Remove : 장바구니 |  " + id + " | " + name + " | " + category);
    }


    /**
     *   결제하기 화면이동, 결제수단 선택
     *  screenName
     *  id = 제품 코드  :: 예)1234567
     *  name = 제품 이름
     *  category = 카테고리 이름
     *  price = 가격
     *  quantity = 수량
     *  step = 결제 단계
     *  option = 결제 단계의 추가 옵션
     */
    public void setAction_Checkout(String screenName, String id, String name, String category, double price, int quantity, int step, String option){
        // Sends price and quantity with the product. step and option are passed through as given,
        // while setAction_Checkout_Options always reports step 2.
        if (mTracker == null) {return;}

        product = new Product().setId(id)
                .setName(name)
                .setVariant(category)
                .setPrice(price)
                .setQuantity(quantity);

        productAction = new ProductAction(ProductAction.ACTION_CHECKOUT).setCheckoutOptions(option).setCheckoutStep(step);

        screenViewBuilder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        mTracker.setScreenName(screenName);
        mTracker.send(screenViewBuilder.build());

        Log.d("GAUtil_ecommerce", "setAction_Checkout : " + screenName + " | " + id + " | " + name + " | " + category + " | " + String.valueOf(price) + " | " + String.valueOf(quantity) + " | " + String.valueOf(step) + " | " + option);
    }

    /**
     *   결제하기 결제방법 선택
     *   option = 선택한 결제방법
     *   step : 2
     */
    public void setAction_Checkout_Options(String option){
        if (mTracker == null) {return;}

        // Sends an event hit rather than a screen view and never calls setScreenName, so the hit
        // keeps the tracker's last screen name. Nothing is logged.
        productAction = new ProductAction(ProductAction.ACTION_CHECKOUT_OPTION).setCheckoutStep(2).setCheckoutOptions(option);

        // Only the builder field is replaced here; screenViewBuilder is left alone, so queued
        // impressions survive this call.
        builder = new HitBuilders.EventBuilder()
                .setCategory("결제").setAction("결제수단 선택")
                .setProductAction(productAction);

        mTracker.send(builder.build());
    }


    /**
     *  주문 결제 완료
     *  id = 제품 코드  :: 예)1234567
     *  name = 제품 이름
     *  category = 카테고리 이름
     *  price = 가격
     *  quantity = 수량
     *  주문번호  = transactionId
     *  affiliation = product action list로 전송
     */
    public void setAction_Purchase(String id, String name, String category, double price, int quantity, String transactionId,  String affiliation){
        // affiliation is sent as the product action list, not as the action's affiliation field.
        // No revenue, tax or shipping is set.
        if (mTracker == null) {return;}

        product = new Product().setId(id)
                .setVariant(category)
                .setPrice(price)
                .setQuantity(quantity)
                .setName(name);

        // The transaction id is what links this purchase to later refunds sent with the same id.
        productAction = new ProductAction(ProductAction.ACTION_PURCHASE).setProductActionList(affiliation).setTransactionId(transactionId);

        screenViewBuilder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        mTracker.setScreenName("주문결제");
        mTracker.send(screenViewBuilder.build());

        Log.d("GAUtil_ecommerce", "setAction_Purchase : " + id + " | " + name + " | " + category + " | " + String.valueOf(price) + " | " + String.valueOf(quantity) + " | " + transactionId + " | "  + affiliation);
    }


    /**
     *  주문 번호만 있는 경우 반품
     *  주문번호  = Transaction ID
     */
    public void setACTION_Refund(String orderNo){
        if (mTracker == null) {return;}

        // Whole-order refund: only the transaction id is sent, with no product added.
        productAction = new ProductAction(ProductAction.ACTION_REFUND).setTransactionId(orderNo);

        screenViewBuilder = new HitBuilders.ScreenViewBuilder()
                .setProductAction(productAction);

        mTracker.setScreenName("반품 접수 팝업");
        mTracker.send(screenViewBuilder.build());

        Log.d("GAUtil_ecommerce", "setACTION_Refund : 반품 접수 팝업" + " | " + orderNo);
    }

    /**
     *  주문번호 + 아이템코드 + 아이템명으로 반품
     *  id = 제품 코드  :: 예)1234567
     *  name = 제품 이름
     *  quantity = 수량
     *  주문번호  = Transaction ID
     */
    public void setACTION_Refund(String id, String name, int quantity, String transactionId){
        if (mTracker == null) {return;}

        // Partial refund: a single product with its quantity is sent under the order's transaction
        // id.
        product = new Product().setId(id)
                .setName(name)
                .setQuantity(quantity);

        productAction = new ProductAction(ProductAction.ACTION_REFUND).setTransactionId(transactionId);

        screenViewBuilder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        mTracker.setScreenName("반품 접수 팝업");
        mTracker.send(screenViewBuilder.build());

        Log.d("GAUtil_ecommerce", "setACTION_Refund : 반품 접수 팝업" + " | " + id + " | " + name + " | " + String.valueOf(quantity) + " | " + transactionId);

    }
}
