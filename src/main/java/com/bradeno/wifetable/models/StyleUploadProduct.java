/*
 * Places one Upload_More_Product at float x and y coordinates.
 */
package com.bradeno.wifetable.models;

public class StyleUploadProduct {
    public float x_coordinate;
    public float y_coordinate;
    public Upload_More_Product more_product;
}
