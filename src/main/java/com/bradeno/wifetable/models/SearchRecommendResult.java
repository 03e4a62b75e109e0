/*
 * Pairs a success flag and title with a list of SearchRecommend entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class SearchRecommendResult {
    public boolean success;
    public String title;
    public List<SearchRecommend> data;
}
