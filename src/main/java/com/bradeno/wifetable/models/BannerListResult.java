/*
 * Carries a success flag, an error message and a list of Banner entries, which is null by default.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class BannerListResult {
    public boolean success;
    public String err_msg;

    public List<Banner> data;
}
