/*
 * Holds a success flag with a list of Companies.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class CompaniesResult {
    public boolean success;
    public List<Companies> data;
}
