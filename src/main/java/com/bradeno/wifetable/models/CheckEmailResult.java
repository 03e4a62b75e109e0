/*
 * Both success and duplicate are Strings here, unlike the booleans in CheckNameResult.
 */
package com.bradeno.wifetable.models;

public class CheckEmailResult {
    public String success;
    public String duplicate;
}
