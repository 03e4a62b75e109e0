/*
 * Feed card fields with price and original price kept as Strings, media URLs, a tag list and a
 * Label.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class FeedNew {
    public String title;
    public String img;
    public String name;
    public String price;
    public String price_org;
    public String link_type;
    public String link;
    public String color;
    public String thumbnail;
    public String video;

    public List<String> tags;
    public Label label;

}
