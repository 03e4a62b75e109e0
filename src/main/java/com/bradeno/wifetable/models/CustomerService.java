/*
 * Holds status, message, refund and post cost fields. Here cost_customer_post_refund is an int,
 * unlike the String in CSData.
 */
package com.bradeno.wifetable.models;

public class CustomerService {
    public String message;
    public String status;
    public String approved_at;
    public int cost_customer_post;
    public int cost_customer_post_refund;
    public String refund_info;
    public int refund_amount;

}
