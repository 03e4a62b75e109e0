/*
 * Overall success flag plus blank, duplicate, restricted-keyword and length-limit flags.
 */
package com.bradeno.wifetable.models;

public class UserNickNameResult {
    public boolean success;
    public boolean include_blank;
    public boolean duplicate;
    public boolean include_restricted_keyword;
    public boolean exceed_length_limit;
}
