/*
 * Serializable theme entry with image sets, a name and name description, an id, an index and two
 * flags.
 */
package com.bradeno.wifetable.models;

import java.io.Serializable;
import java.util.List;

public class ThemeItem implements Serializable {
    public List<ImageSet> desc_images;
    public ImageSet icon_image;
    /**
     * is_more starts true and is_check_chip starts false, while index stays 0 until setIndex is
     * called.
     */
    public boolean is_more = true;
    public String name;
    public int index;
    public boolean is_check_chip = false;
    public int id;
    public String name_desc;
    public List<ImageSet> title_images;

    /**
     * Returns "" for a null or empty name, so callers never get null.
     */
    public String getName() {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIs_more(boolean is_more) {
        this.is_more = is_more;
    }
}
