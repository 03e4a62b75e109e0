// Stand-in for overscroll-decor (me.everything.android.ui.overscroll), not served by any registry.
package me.everything.android.ui.overscroll;

/** States reported to {@link IOverScrollUpdateListener}. */
public interface IOverScrollState {
    int STATE_IDLE = 0;
    int STATE_DRAG_START_SIDE = 1;   // pulled past the start (top / left)
    int STATE_DRAG_END_SIDE = 2;     // pulled past the end (bottom / right)
    int STATE_BOUNCE_BACK = 3;       // released, sliding back into place
}
