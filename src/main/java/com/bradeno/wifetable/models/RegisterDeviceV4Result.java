/*
 * Pairs a success flag with one EnablePushV4 value.
 */
package com.bradeno.wifetable.models;

public class RegisterDeviceV4Result {
    public boolean success;
    public EnablePushV4 data;
}
