// Stand-in for overscroll-decor (me.everything.android.ui.overscroll), not served by any registry.
package me.everything.android.ui.overscroll;

public interface IOverScrollDecor {
    void setOverScrollUpdateListener(IOverScrollUpdateListener listener);
}
