// Stand-in for expandable-layout (com.github.aakira.expandablelayout), not served by any registry.
package com.github.aakira.expandablelayout;

/** Told when an animated expand or collapse starts. */
public abstract class ExpandableLayoutListenerAdapter {
    public void onPreOpen() { }
    public void onPreClose() { }
}
