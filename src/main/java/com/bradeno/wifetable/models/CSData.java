/*
 * Records one request with its status, type, reason, costs, refund amounts and point, timestamps
 * and its list of CSProductOption rows. cost_customer_post is an int while
 * cost_customer_post_refund is a String, so the two need different handling.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class CSData {

    public String approved_at;
    public int cost_customer_etc;
    public int cost_customer_post;
    public String cost_customer_post_refund;
    public String created_at;
    public int id;

    public String message;
    public String reason;
    public String reason_memo;
    public int refund_amount;
    public int refund_point;
    public String refund_info;
    public String status;
    public String cs_type;
    public List<CSProductOption> cs_products_options;
}
