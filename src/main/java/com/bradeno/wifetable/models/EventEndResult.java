/*
 * Holds a success flag with an Event list, the same shape as EventRunResult and EventWinResult.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class EventEndResult {
    public boolean success;
    public List<Event> data;
}
