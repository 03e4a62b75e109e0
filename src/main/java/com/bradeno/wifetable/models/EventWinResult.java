/*
 * Holds a success flag with an Event list, the same shape as EventEndResult and EventRunResult.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class EventWinResult {
    public boolean success;
    public List<Event> data;
}
