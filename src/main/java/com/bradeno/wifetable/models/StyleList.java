package com.bradeno.wifetable.models;

/**
 * One style card of a style list (StyleListResult.data, HomeFeedV4.styles). Gson fills the
 * public fields; viewType is set only on the local header and filler items the lists insert
 * (0 = a style card).
 */
public class StyleList {
    public int id;
    public Styles_Contents main_styles_content;
    public int recipes_count;
    public int products_count;
    public int likes_count;
    public int bookmarks_count;

    private transient int viewType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
