/*
 * Holds three booleans (success, duplicate and include_restricted_keyword), all false by default.
 */
package com.bradeno.wifetable.models;

public class CheckNameResult {
    public boolean success;
    public boolean duplicate;
    public boolean include_restricted_keyword;
}
