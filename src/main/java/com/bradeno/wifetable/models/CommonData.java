/*
 * Holds a single int id.
 */
package com.bradeno.wifetable.models;

public class CommonData {
    public int id;
}
