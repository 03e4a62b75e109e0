/*
 * Carries the same fields as Publisher plus one extra image set. It is a separate class, not a
 * subclass, so a field changed in one is not changed in the other.
 */
package com.bradeno.wifetable.models;

import java.io.Serializable;

public class PublisherDetail implements Serializable {
    public int id;
    public String name;
    public String description_center;
    public String description_detail;
    public String img;
    public String img_detail;
    public String img_detail_color;
    public ImageSet image;

    // 디테일 이미지
    public ImageSet detail_image;

    public String link;
    public String link_type;

    public NoticeLink sns_link;

    public boolean is_kguide;

    public String img_title;
    public String description;
}
