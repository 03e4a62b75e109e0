/*
 * Pairs a success flag with a list of Popups.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class PopupsResult {
    public boolean success;
    public List<Popups> data;
}
