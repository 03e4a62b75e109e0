/*
 * Represents one V4 cart line with stock, price, count, status, potype and a SelectOptionV4.
 */
package com.bradeno.wifetable.models;

public class CartV4 {
    /**
     * A new line starts checked, and the stock-info flag starts false.
     */
    public boolean is_checked=true;
    public boolean is_info_stock_quantity=false;
    public int id;
    public String name;
    public int stock_quantity;
    public int price;
    public int cnt;
    public int products_option_id;
    public String status;
    public String potype;
    public SelectOptionV4 select_option;

}
