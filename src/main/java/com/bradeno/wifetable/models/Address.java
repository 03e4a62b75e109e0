/*
 * Holds an int id plus postcode, two address lines, a taker name, two phone numbers and a memo,
 * all as strings with no logic.
 */
package com.bradeno.wifetable.models;

public class Address {
    public int id;
    public String postcode;
    public String addr1;
    public String addr2;
    public String taker_name;
    public String tel1;
    public String tel2;
    public String delivery_memo;
}
