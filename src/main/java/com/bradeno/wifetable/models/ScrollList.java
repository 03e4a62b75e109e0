/*
 * Records one list item's screen name, id, name, position and impression string; the constructor
 * sets all five.
 */
package com.bradeno.wifetable.models;

public class ScrollList {

    public String screenName; // 화면 이름
    public String id;
    public String name;
    public int pos;
    public String impression;

    public ScrollList(String screenName, String id, String name, int pos, String impression) {
        this.screenName = screenName;
        this.id = id;
        this.name = name;
        this.pos = pos;
        this.impression = impression;
    }
}
