/*
 * Pairs a success flag with a list of PointUseList rows.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class PointUseResult {
    public boolean success;
    public List<PointUseList> data;
}
