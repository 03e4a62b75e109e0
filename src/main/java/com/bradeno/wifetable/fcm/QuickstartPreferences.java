/*
 * Holds two public static string constants and no other members.
 */
package com.bradeno.wifetable.fcm;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
