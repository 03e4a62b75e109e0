/*
 * Holds a success flag with one CommonData holding an id.
 */
package com.bradeno.wifetable.models;

public class CommonResult {
    public boolean success;
    public CommonData data;
}
