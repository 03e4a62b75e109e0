/*
 * Pairs one User with a list of Address entries as public fields.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class UserAddress
{
    public UserAddress() {
    }

    public User user;
    public List<Address> address;
}
