/*
 * Pairs a success flag with a list of ShopMainMenu entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class ShopMainMenuResult {
    public boolean success;
    public List<ShopMainMenu> data;
}
