/*
 * Holds a success flag with one Config payload.
 */
package com.bradeno.wifetable.models;

public class ConfigResult {
    public boolean success;
    public Config data;

}
