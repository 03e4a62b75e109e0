/*
 * Order summary with an int id and amount, and with times and status kept as strings.
 */
package com.bradeno.wifetable.models;

public class Order {
    public int id;
    public int amount;
    public String created_at;
    public String merchant_uid;
    public String name;
    public String paid_at;
    public String status;

}
