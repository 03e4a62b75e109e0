/*
 * Pairs a success flag with a list of Search entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class SearchResult {
    public boolean success;
    public List<Search> data;
}
