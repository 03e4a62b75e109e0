/*
 * Holds one style entry: id, publish and end time strings, like and bookmark counts and flags,
 * publisher, banner and contents list.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class StyleDetailData
{
    public int id;
    public String end_at;
    public String publish_at;
    public int likes_count;
    public int bookmarks_count;
    public Publisher publisher;

    public boolean is_liked;
    public boolean is_bookmarked;
    public StyleBanner banner;

    public List<Styles_Contents> styles_contents;
}
