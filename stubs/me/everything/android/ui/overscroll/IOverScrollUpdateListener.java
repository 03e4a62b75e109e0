// Stand-in for overscroll-decor (me.everything.android.ui.overscroll), not served by any registry.
package me.everything.android.ui.overscroll;

public interface IOverScrollUpdateListener {
    /** offset: the view's current displacement in pixels (positive towards the end side). */
    void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset);
}
