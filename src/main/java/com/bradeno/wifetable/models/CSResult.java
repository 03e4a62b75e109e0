/*
 * Holds a success flag and a list of CSData, with no error message field, unlike CartsResult.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class CSResult {
    public boolean success;
    public List<CSData> data;
}
