/*
 * Holds one hashtag name for an upload.
 */
package com.bradeno.wifetable.models;

public class StyleUploadHashtags {
    public String name;
}
