/*
 * Pairs a success flag with a list of PayMethodList entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class PayMethodListResult {
    public boolean success;
    public List<PayMethodList> data;
}
