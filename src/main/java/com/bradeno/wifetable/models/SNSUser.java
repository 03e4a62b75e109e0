/*
 * Holds a user's id, name and profile image, plus a publisher id.
 */
package com.bradeno.wifetable.models;

public class SNSUser {

    public int id;
    public String name;
    public String profile_image;

    /**
     * Stays -1 unless explicitly set.
     */
    public int publisher_id= -1;
}
