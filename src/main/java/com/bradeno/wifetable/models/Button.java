/*
 * Holds only a title string.
 */
package com.bradeno.wifetable.models;

public class Button {
    public String title;

}
