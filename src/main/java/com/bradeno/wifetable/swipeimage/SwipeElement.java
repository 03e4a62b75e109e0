/*
 * Holds one carousel item's JSON data, plus optional product data, and tracks the item's
 * horizontal offset as the carousel is dragged. update moves the item and records whether it
 * should be visible in needShowP. hideRecycle and showRecycle then apply that flag through
 * setNeedShow, which borrows a SwipeRecycler from the parent Swipe's pool or returns it.
 */
package com.bradeno.wifetable.swipeimage;

import com.bradeno.wifetable.models.Product;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SwipeElement {

    JSONObject data;

    SwipeRecycler recycler;
    Swipe parent;
    int index;

    boolean needShow = false;
    /**
     * needShowP is the visibility computed by the last update, while needShow is the state
     * actually applied; the two can differ until hideRecycle or showRecycle runs.
     */
    boolean needShowP = false;
    float originX, dx;

    Product product;
    List<Product> productList;

    SwipeElement(JSONObject data, int index, Swipe parent)
    {
        this.data = data;
        this.index = index;
        this.parent = parent;
    }

    SwipeElement(JSONObject data, int index, Swipe parent, Product product)
    {
        this.data = data;
        this.index = index;
        this.parent = parent;
        this.product = product;
    }

    SwipeElement(JSONObject data, int index, Swipe parent, List<Product> productList)
    {
        this.data = data;
        this.index = index;
        this.parent = parent;
        this.productList = productList;
    }

    public String getImageURL()
    {
        try {
            // Yields "" when "img" is absent, JSON null or unreadable, so callers never receive
            // null.
            return data.has("img") && !data.isNull("img") ? data.getString("img") : "";
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void update(float marginX, float mx, float width, float maxDX)
    {
        // The base position is fixed by slot: index 2 with marginX 100 gives originX 200, and only
        // dx accumulates the drag.
        originX = (index) * marginX;

        this.dx += mx;
        float cx = originX + this.dx;

        // wrap the element around so the carousel loops
        if (cx >= width)
        {
            this.dx -= maxDX;
        }
        else if (cx <= -marginX)
        {
            this.dx += maxDX;
        }

        // This uses cx from before any wrap, so a wrapped item reads as hidden until the next
        // update.
        this.needShowP = (cx > -marginX && cx < marginX);
    }

    /**
     * Calling this on every element before showRecycle returns freed recyclers to the pool before
     * visible elements ask for one.
     */
    public void hideRecycle()
    {
        if (!this.needShowP)
        {
            setNeedShow(false);
        }
    }

    public void showRecycle()
    {
        if (this.needShowP)
        {
            setNeedShow(true);
        }
    }

    void setNeedShow(boolean needShow)
    {
        // Only a real change of state touches the pool, so repeated calls with the same value do
        // nothing.
        if (this.needShow != needShow)
        {
            this.needShow = needShow;

            if (needShow)
            {
                if (this.recycler == null)
                {
                    final SwipeRecycler nRecycler = this.parent.getEmptyRecycler();
                    if (nRecycler != null)
                    {
                        parent.setNotEmptyRecycler(nRecycler);
                        nRecycler.load(this, index);
                    }
                    else
                    {
                        // When the pool is empty the flag falls back to false, so a later
                        // showRecycle tries again.
                        this.needShow = false;
                    }
                }
                else
                {
                    recycler.load(this, index);
                }
            }
            else
            {
                if (this.recycler != null)
                {
                    this.parent.setEmptyRecycler(this.recycler);
                    // Loading null detaches the recycler's content before another element reuses
                    // it.
                    this.recycler.load(null, 0);
                }
            }
        }
    }
}
