/*
 * Serializable tag record with a type, a styles count and an ImageSet, which must also be
 * Serializable for this class to serialize.
 */
package com.bradeno.wifetable.models;

import java.io.Serializable;

public class Hastags implements Serializable {
    public int id;
    public String name;
    public String tag_type;
    public int styles_count;
    public ImageSet image;

}
