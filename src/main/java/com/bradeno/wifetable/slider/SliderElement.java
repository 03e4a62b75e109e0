/*
 * Wraps one Recommend record as a slider page, returning its optional fields as strings (empty
 * when missing) and tracking the page's horizontal offset. update moves the page by the drag delta
 * and wraps it around the strip. hideRecycle and then showRecycle use the resulting flag to give
 * back or take a SliderRecycler from the parent Slider. SliderRecycler.load writes the recycler
 * field, linking and unlinking view and element.
 */
package com.bradeno.wifetable.slider;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.models.Label;
import com.bradeno.wifetable.models.Recommend;

import org.json.JSONException;
import org.json.JSONObject;

public class SliderElement {

    float originX;
    float dx = 0;
    SliderRecycler recycler;
    Slider parent;
    /**
     * needShow says whether the element currently holds a view; needShowP is the visibility
     * computed by the last update.
     */
    boolean needShow = false;
    boolean needShowP = false;
    Recommend data;
    int index;

    SliderElement(Recommend data, int index, Slider parent) {
        this.data = data;
        this.index = index;
        this.parent = parent;
    }

    public String getImageURL() {
        if (data.title_img == null || data.title_img.isEmpty())
            return "";

        return Api.getImg(data.title_img);
    }

    public boolean hasMarkImg() {
        return (data.mark_img != null && !data.mark_img.isEmpty());
    }

    public boolean IsMarkImag() {
        return data.is_mark;
    }

    public String getMarkImg() {
        if (data.mark_img == null || data.mark_img.isEmpty())
            return "";
        try {
            JSONObject markImgData = new JSONObject(data.mark_img);
            String img;
            if (Api.densityValue().equals("@2x")) {
                img = markImgData.getString("2x_img");
            } else if (Api.densityValue().equals("@3x")) {
                img = markImgData.getString("3x_img");
            } else {
                img = markImgData.getString("img");
            }
            return img;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public String getTitle() {
        if (data.title == null || data.title.isEmpty())
            return "";

        return data.title;
    }

    public String getSmallTitle() {
        if (data.title_small == null || data.title_small.isEmpty())
            return "";

        return data.title_small;
    }

    public String getLargeTitle() {
        if (data.title_large == null || data.title_large.isEmpty())
            return "";

        return data.title_large;
    }

    public String getLinkType() {
        if (data.link_type == null || data.link_type.isEmpty())
            return "";

        return data.link_type;
    }

    public Label getLabel() {
        return data.label;
    }

    public void update(float w, float mx, float r, float w2) {
        originX = index * w;
        dx = dx + mx;
        // position before wrapping decides visibility
        float x = originX + dx;
        // With w=100, r=300, w2=300 and index 2, a dx of 100 gives x=300, so dx drops to -200 and
        // the page rests at 0 afterwards; this call still marks it hidden because x=300 is not
        // below w.
        if (x >= r)
            dx = dx - w2;
        else if (x <= -w)
            dx = dx + w2;

        needShowP = x > -w && x < w;
    }

    /**
     * Calling this on every element before any showRecycle lets pages leaving view hand their
     * views back before entering pages ask for one.
     */
    public void hideRecycle() {
        if (!needShowP)
            setNeedShow(false);
    }

    public void showRecycle() {
        if (needShowP)
            setNeedShow(true);
    }

    /**
     * Acts only on a change. Showing reuses the linked view or takes the parent's empty one,
     * moving it to the in-use set before load sets the back-link. When none is free, needShow
     * returns to false so the next showRecycle retries. Hiding returns the view, and load(null)
     * clears the back-link.
     */
    void setNeedShow(boolean need) {
        if (needShow != need) {
            needShow = need;
            if (needShow) {
                if (recycler == null) {
                    SliderRecycler v = parent.getEmptyRecycler();
                    if (v != null) {
                        parent.setNotEmptyRecycler(v);
                        v.load(this);
                    } else {
                        needShow = false;
                    }
                } else {
                    recycler.load(this);
                }
            } else {
                if (recycler != null) {
                    parent.setEmptyRecycler(recycler);
                    recycler.load(null);
                }
            }
        }
    }
}
