/*
 * Holds one review's id, writer, texts, int score, status, option name and creation time string.
 */
package com.bradeno.wifetable.models;

public class Review {
    public int id;
    public String writer;
    public String title;
    public String npay_content;
    public int score;
    public String status;
    public String product_option_name;
    public String created_at;
}
