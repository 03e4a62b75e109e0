/*
 * Pairs a success flag with a list of ProductOptions.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class ProductOptionsResult {
    public boolean success;
    public List<ProductOption> data;
}
