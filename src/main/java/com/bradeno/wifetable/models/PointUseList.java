/*
 * Point history row: an int amount, with date and type fields kept as strings.
 */
package com.bradeno.wifetable.models;

public class PointUseList {
    public int amount;
    public String created_at;
    public String expire_at;
    public String point_type;
    public String type_title;
}
