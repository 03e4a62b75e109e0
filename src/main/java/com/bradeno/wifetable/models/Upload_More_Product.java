/*
 * Describes one product for upload: ids, name, brand, link, type and option name.
 */
package com.bradeno.wifetable.models;

public class Upload_More_Product {
    public int product_id;
    public String name;
    public String brand_name;
    public String product_link;
    public String product_type;
    public int products_option_id;
    public String option_name;
}
