/*
 * Holds a single int image value, which is set once at construction and has no setter.
 */
package com.bradeno.wifetable;

public class SliderItem {

    private int image;

    public SliderItem(int image){
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
