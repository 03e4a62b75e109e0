/*
 * Plain holder for one main slide's title, from, url, token and cid, which the constructor sets
 * together.
 */
package com.bradeno.wifetable.data;

public class MainSlide {
    public String title, from, url, token, cid;
    public MainSlide(String title, String from, String url, String token, String cid) {
        this.title = title;
        this.from  = from;
        this.url   = url;
        this.token = token;
        this.cid   = cid;
    }
}
