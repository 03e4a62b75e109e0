/*
 * Wraps a list of Publisher entries with a success flag and error message.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class PublishersResult {
    public boolean success;
    public String err_msg;
    public List<Publisher> data;
}
