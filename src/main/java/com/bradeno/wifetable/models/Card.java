/*
 * Serializable record of an int id with name, created_at and last_number strings.
 */
package com.bradeno.wifetable.models;

import java.io.Serializable;

public class Card implements Serializable {
    public int id;
    public String name;
    public String created_at;
    public String last_number;
}
