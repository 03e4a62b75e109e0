// Stand-in for Google Analytics v4 (com.google.android.gms.analytics, play-services-analytics-impl),
// not served by any registry.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

/** Builders of hits: each hit is a map of field names to values, given to Tracker.send. */
public class HitBuilders {
    @SuppressWarnings("unchecked")
    protected static class HitBuilder<T extends HitBuilder<T>> {
        /**
         * Keys here are plain names such as hitType or eventCategory, unlike Google Analytics,
         * whose hits use Measurement Protocol keys such as &t and &ec.
         */
        final Map<String, String> fields = new HashMap<>();
        private int products, impressions;

        T set(String key, String value) { fields.put(key, value); return (T) this; }

        public T addProduct(Product product) { fields.putAll(product.build("product" + (++products) + ".")); return (T) this; }

        public T addImpression(Product product, String list) {
            impressions++;
            fields.putAll(product.build("impression" + impressions + "."));
            return set("impression" + impressions + ".list", list);
        }

        public T setProductAction(ProductAction action) { fields.putAll(action.build()); return (T) this; }

        public T setCustomDimension(int index, String value) { return set("cd" + index, value); }

        public Map<String, String> build() { return new HashMap<>(fields); }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() { set("hitType", "screenview"); }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() { set("hitType", "event"); }

        public EventBuilder setCategory(String category) { return set("eventCategory", category); }
        public EventBuilder setAction(String action) { return set("eventAction", action); }
        public EventBuilder setLabel(String label) { return set("eventLabel", label); }
        public EventBuilder setValue(long value) { return set("eventValue", String.valueOf(value)); }
    }
}
