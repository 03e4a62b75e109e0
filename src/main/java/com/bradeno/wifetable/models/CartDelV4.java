/*
 * Carries only a success flag, which is false until it is set.
 */
package com.bradeno.wifetable.models;

public class CartDelV4 {
    public boolean success;
}
