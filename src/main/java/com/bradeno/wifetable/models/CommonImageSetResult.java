/*
 * Holds a success flag with a list of CommonImageSet entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class CommonImageSetResult {
    public boolean success;
    public List<CommonImageSet> data;
}
