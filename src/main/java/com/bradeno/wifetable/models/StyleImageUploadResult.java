/*
 * Pairs a success flag with one ProductLink value.
 */
package com.bradeno.wifetable.models;

public class StyleImageUploadResult {
    public boolean success;
    public ProductLink data;
}
