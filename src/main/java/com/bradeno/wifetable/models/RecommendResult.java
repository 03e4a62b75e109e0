/*
 * Pairs a success flag with a list of Recommend entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class RecommendResult
{
    public boolean success;
    public List<Recommend> data;
}
