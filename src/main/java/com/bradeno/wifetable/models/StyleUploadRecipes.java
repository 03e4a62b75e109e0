/*
 * Holds only an int id for one recipe in an upload.
 */
package com.bradeno.wifetable.models;

public class StyleUploadRecipes {
    public int id;
}
