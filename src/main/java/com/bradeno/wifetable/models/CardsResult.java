/*
 * Serializable wrapper for Card entries, with success, id, error message and a set_card_password
 * flag. Card must stay Serializable for this list to serialize.
 */
package com.bradeno.wifetable.models;

import java.io.Serializable;
import java.util.List;

public class CardsResult implements Serializable {
    public boolean success;
    public int id;
    public String err_msg;
    public boolean set_card_password;
    public List<Card> data;

}
