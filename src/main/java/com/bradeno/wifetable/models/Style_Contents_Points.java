/*
 * Serializable point that places a More_Product at float x and y coordinates and carries an id.
 */
package com.bradeno.wifetable.models;

import java.io.Serializable;

public class Style_Contents_Points implements Serializable
{
    public float x_coordinate;
    public float y_coordinate;
    public More_Product more_product;
    public int id;
}
