package com.bradeno.wifetable.models;

/**
 * Plain title, sub_title and description block, with no logic.
 */
public class TemplateTitle {
    public String title;
    public String sub_title;
    public String description;
}
