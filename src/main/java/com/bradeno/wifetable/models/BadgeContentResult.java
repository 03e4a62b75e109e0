/*
 * Wraps a success flag, an error message and code, and a list of BadgeContent items; data is null
 * until assigned.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class BadgeContentResult {
    public boolean success;
    public String err_msg;
    public String err_code;

    public List<BadgeContent> data;
}
