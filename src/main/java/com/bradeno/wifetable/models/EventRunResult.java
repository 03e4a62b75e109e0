/*
 * Holds a success flag with an Event list, the same shape as EventEndResult and EventWinResult.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class EventRunResult {
    public boolean success;
    public List<Event> data;
}
