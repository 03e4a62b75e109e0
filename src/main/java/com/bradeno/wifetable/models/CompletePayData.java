/*
 * Records a completed order: delivery fields, the amount and discounts as ints, buyer and payment
 * strings, timestamps, a merchant_uid and a status. The orders_dealers list holds OrderProduct
 * entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class CompletePayData {
    public int id;
    public String tel1;
    public String tel2;
    public String postcode;
    public String addr1;
    public String addr2;
    public String taker_name;
    public String delivery_memo;
    /**
     * The amount and each discount are separate ints, and nothing here sums or cross-checks them.
     */
    public int amount;
    public int point_discount;
    public int total_coupon_discount;
    public int dealers_coupon_discount;
    public String buyer_email;
    public String buyer_name;
    public String buyer_tel;
    public String pay_method;
    public String vbank;
    public String paid_at;
    public String created_at;
    public String merchant_uid;
    public String status;

    public List<OrderProduct> orders_dealers;

}
