/*
 * Holds one Android and one OneStore object as public fields.
 */
package com.bradeno.wifetable.models;

public class Version {
    public Android android;
    public OneStore onestore;
}
