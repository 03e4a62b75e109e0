/*
 * Name and color string pair attached to HomeFeedNew entries.
 */
package com.bradeno.wifetable.models;

public class Label {
    public String name;
    public String color;
}
