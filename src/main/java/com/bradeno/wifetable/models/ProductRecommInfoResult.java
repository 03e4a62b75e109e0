/*
 * Success flag, an error message, and one ProductRecommInfo.
 */
package com.bradeno.wifetable.models;

public class ProductRecommInfoResult {
    public boolean success;
    public String err_msg;

    public ProductRecommInfo data;
}
