/*
 * Holds a success flag, a popup flag and URL, and a CheckNew payload.
 */
package com.bradeno.wifetable.models;

public class CheckNewResult {
    public boolean success;
    public boolean is_popup;
    public String popup_url;

    public CheckNew data;
}
