/*
 * Represents one comment node: its content, author, like and pin fields, plus UI state such as
 * view type, parent label, nested and invisible child counts, a more flag and a click counter.
 * child_comments and re_arrange_child_list hold further ChildCommentsData, so nodes form a tree.
 * Both lists stay null until assigned. The accessors read and write fields directly with no
 * checks.
 */
package com.bradeno.wifetable.models;

import java.util.ArrayList;
import java.util.List;

public class ChildCommentsData {
    public boolean header;
    public boolean footer;
    public float date;
    public int id;
    public String created_at;
    public String content;
    public String status;
    public SNSUser sns_user;
    public int likes_count;
    public boolean is_liked;
    public int parent_index;
    /**
     * This list refers to the same class and is null unless filled, so code that walks the tree
     * must check each level.
     */
    public List<ChildCommentsData> child_comments;
    public List<ChildCommentsData> re_arrange_child_list;
    public boolean is_pinned;
    public boolean is_visible;
    public List<Integer> group_count_list;
    public int viewType=0;
    public String parent="";
    public int nested_comment_count=0;
    public boolean is_nested_child_visible;
    public int invisible_child_count;
    public boolean is_more=false;
    /**
     * Starts at 1, not 0, both here and in the constructor.
     */
    public int more_click_count=1;
    public int nested_reply_of_nested_child_count=0;

    /**
     * Sets the defaulted fields to the same values as their initializers and creates an empty
     * group_count_list, which would otherwise be null.
     */
    public ChildCommentsData() {
        this.group_count_list=new ArrayList<>();
        this.viewType=0;
        this.parent="";
        this.nested_comment_count=0;
        this.is_more=false;
        this.more_click_count=1;
        this.nested_reply_of_nested_child_count=0;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public int getNested_comment_count() {
        return nested_comment_count;
    }

    public void setNested_comment_count(int nested_comment_count) {
        this.nested_comment_count = nested_comment_count;
    }

    /**
     * This accessor pair is named is_nested_child but reads and writes the is_nested_child_visible
     * field.
     */
    public boolean getIs_nested_child() {
        return is_nested_child_visible;
    }

    public void setIs_nested_child(boolean is_nested_child) {
        is_nested_child_visible = is_nested_child;
    }

    public int getInvisible_child_count() {
        return invisible_child_count;
    }

    public void setInvisible_child_count(int invisible_child_count) {
        this.invisible_child_count = invisible_child_count;
    }

    public void setIs_more(boolean is_more) {
        this.is_more = is_more;
    }

    public boolean getIs_more() {
        return is_more;
    }


    public int getMore_click_count() {
        return more_click_count;
    }

    public void setMore_click_count(int more_click_count) {
        this.more_click_count = more_click_count;
    }
}
