/*
 * Names one category by id and lists its SelectOption choices.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class SelectCategory {
    public int id;
    public String name;

    public List<SelectOption> select_options;
}
