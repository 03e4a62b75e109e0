/*
 * Pairs a success flag with a list of Hastags entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class StyleRecommTagResult {
    public boolean success;
    public List<Hastags> data;
}
