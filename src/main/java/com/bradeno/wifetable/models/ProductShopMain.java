/*
 * Shop section with template, name, link fields, a Button and its products; data_limit is a String
 * here.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class ProductShopMain {
    public String template;
    public String name;
    public String link;
    public String link_type;
    public String data_limit;
    public Button button;
    public List<Product> products;
}
