/*
 * Pairs a success flag with one StyleContentsUpload value.
 */
package com.bradeno.wifetable.models;

public class StyleContentsUploadResult {
    public boolean success;
    public StyleContentsUpload data;
}
