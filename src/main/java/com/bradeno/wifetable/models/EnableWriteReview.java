/*
 * Ties an Order and an OrderProduct to text and photo review point values and a Review object.
 */
package com.bradeno.wifetable.models;

public class EnableWriteReview {
    public int id;
    public String status;
    public String name;
    public Order order;
    public OrderProduct orders_product;
    public int reviews_point;
    public int reviews_point_for_photo;
    public Review review;
}
