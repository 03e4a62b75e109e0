/*
 * One payment method entry: an id with name, pay_method and platform strings.
 */
package com.bradeno.wifetable.models;

public class PayMethodList {
    public int id;
    public String name;
    public String pay_method;
    public String platform;
}
