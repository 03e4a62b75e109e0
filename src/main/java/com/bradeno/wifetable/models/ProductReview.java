/*
 * Review record with score, comment, grade, timestamps kept as strings, attachments, and the
 * OrderProductOption it belongs to.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class ProductReview {
    /**
     * Starts as "default" rather than null, so status is non-null until it is reassigned.
     */
    public String status = "default";

    public int id;
    public String type;
    public String title;
    public String writer;
    /**
     * score is an int, while Product keeps its reviews_average_score as a float.
     */
    public int score;
    public String comment;
    public String grade;
    public String comment_created_at;
    public String product_option_name;
    public String npay_content;
    public String created_at;
    public boolean use_for_marketing;
    public List<Attachments> attachments;
    public OrderProductOption orders_products_option;
}
