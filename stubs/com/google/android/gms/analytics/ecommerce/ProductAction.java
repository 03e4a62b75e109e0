// Stand-in for Google Analytics v4 (com.google.android.gms.analytics, play-services-analytics-impl),
// not served by any registry.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/** What was done with the products of an e-commerce hit. */
public class ProductAction {
    public static final String ACTION_CLICK = "click", ACTION_DETAIL = "detail", ACTION_ADD = "add",
            ACTION_REMOVE = "remove", ACTION_CHECKOUT = "checkout", ACTION_CHECKOUT_OPTION = "checkout_option",
            ACTION_PURCHASE = "purchase", ACTION_REFUND = "refund";

    private final Map<String, String> fields = new HashMap<>();

    public ProductAction(String action) { fields.put("action", action); }

    private ProductAction set(String key, Object value) { fields.put(key, String.valueOf(value)); return this; }

    public ProductAction setTransactionId(String id) { return set("transactionId", id); }
    public ProductAction setCheckoutStep(int step) { return set("checkoutStep", step); }
    public ProductAction setCheckoutOptions(String options) { return set("checkoutOptions", options); }
    public ProductAction setProductActionList(String list) { return set("productActionList", list); }

    /** the fields, keys prefixed with "productAction." */
    public Map<String, String> build() {
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, String> e : fields.entrySet()) out.put("productAction." + e.getKey(), e.getValue());
        return out;
    }
}
