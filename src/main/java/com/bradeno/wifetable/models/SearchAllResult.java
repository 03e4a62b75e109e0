/*
 * Pairs a success flag with a list of SearchAll entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class SearchAllResult {
    public boolean success;


    public List<SearchAll> data;
}
