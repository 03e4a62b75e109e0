/*
 * Recent order summary whose dealers each carry their own product list through OrderDealer.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class MyPageMainRecentOrder {
    public int id;
    public int amount;
    public String created_at;
    public String merchant_uid;
    public String status;
    public List<OrderDealer> orders_dealers;
}
