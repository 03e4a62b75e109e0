/*
 * Pairs an id with an added_point count; both are plain ints that default to 0.
 */
package com.bradeno.wifetable.models;

public class AddPoint {
    public int added_point;
    public int id;

}
