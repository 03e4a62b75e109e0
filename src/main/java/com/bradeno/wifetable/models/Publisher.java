/*
 * Holds a publisher's id, name, descriptions, images, links, SNS link, a guide flag and a title
 * image as plain public fields with no logic.
 */
package com.bradeno.wifetable.models;

import java.io.Serializable;

public class Publisher implements Serializable {
    public int id;
    public String name;
    public String description_center;
    public String description_detail;
    public String img;
    public String img_detail;
    public String img_detail_color;
    public ImageSet image;

    public String link;
    public String link_type;

    public NoticeLink sns_link;

    public boolean is_kguide;

    public String img_title;
    public String description;
}
