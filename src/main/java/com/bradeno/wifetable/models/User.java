/*
 * Plain holder of public strings: buyer_name, buyer_tel, email, p1, p2, p3.
 */
package com.bradeno.wifetable.models;

public class User
{
    public String buyer_name;
    public String buyer_tel;
    public String email;
    public String p1;
    public String p2;
    public String p3;
}
