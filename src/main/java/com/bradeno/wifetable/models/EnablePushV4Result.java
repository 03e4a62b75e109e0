/*
 * Holds a success flag with one EnablePushV4 payload.
 */
package com.bradeno.wifetable.models;

public class EnablePushV4Result {
    public boolean success;
    public EnablePushV4 data;
}
