/*
 * Holds a success flag, error message, name, access token and profile image.
 */
package com.bradeno.wifetable.models;

public class RegisterResult {
    public boolean success;
    public String err_msg;
    public String name;
    public String access_token;

    public String profile_image;
}
