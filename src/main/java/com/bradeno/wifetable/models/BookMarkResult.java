/*
 * Wraps a BookMark list with success and error fields, plus a webview URL and an is_webview flag
 * that default to null and false.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class BookMarkResult {
    public boolean success;
    public String err_msg;

    public String webview_url;
    public boolean is_webview;
    public List<BookMark> data;
}
