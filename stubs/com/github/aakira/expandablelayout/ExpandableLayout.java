// Stand-in for expandable-layout (com.github.aakira.expandablelayout), not served by any registry.
package com.github.aakira.expandablelayout;

public interface ExpandableLayout {
    /** Expands when collapsed, collapses when expanded, with animation. */
    void toggle();
}
