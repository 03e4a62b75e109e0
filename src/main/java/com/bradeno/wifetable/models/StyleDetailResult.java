/*
 * Pairs a success flag with one StyleDetailData value.
 */
package com.bradeno.wifetable.models;

public class StyleDetailResult {
    public boolean success;
    public StyleDetailData data;
}
