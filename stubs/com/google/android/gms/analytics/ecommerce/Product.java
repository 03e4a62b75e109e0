// Stand-in for Google Analytics v4 (com.google.android.gms.analytics, play-services-analytics-impl),
// not served by any registry.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/** A product in an e-commerce hit. */
public class Product {
    final Map<String, String> fields = new HashMap<>();

    private Product set(String key, Object value) { fields.put(key, String.valueOf(value)); return this; }

    public Product setId(String id) { return set("id", id); }
    public Product setName(String name) { return set("name", name); }
    public Product setPrice(double price) { return set("price", price); }
    public Product setQuantity(int quantity) { return set("quantity", quantity); }
    public Product setVariant(String variant) { return set("variant", variant); }
    public Product setPosition(int position) { return set("position", position); }

    /** the fields, each key prefixed (for building hits) */
    public Map<String, String> build(String prefix) {
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, String> e : fields.entrySet()) out.put(prefix + e.getKey(), e.getValue());
        return out;
    }
}
