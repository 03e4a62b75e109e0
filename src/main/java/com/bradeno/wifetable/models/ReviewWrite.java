/*
 * Holds data for writing one review: id, status, point amounts, the ordered product, chosen
 * options and a name.
 */
package com.bradeno.wifetable.models;

import java.util.ArrayList;
import java.util.List;

public class ReviewWrite {
    public int id;
    public String status;

    public int reviews_point;
    public int reviews_point_for_photo;

    public ProductCommon orders_product;
    /**
     * Starts as an empty list rather than null.
     */
    public List<SelectOption> orders_po_selects = new ArrayList<>();

    public String name;
}
