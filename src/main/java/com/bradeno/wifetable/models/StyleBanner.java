/*
 * Holds a banner's image set, ad flag, titles, template, app link and id.
 */
package com.bradeno.wifetable.models;

public class StyleBanner {
    public ImageSet image;
    public boolean advertisement;
    public String title;
    public String subtitle;
    public String template;
    public AppLink app_link;
    public int id;
}
