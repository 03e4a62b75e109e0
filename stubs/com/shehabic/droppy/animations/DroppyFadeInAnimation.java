// Stand-in for the fork of Droppy (com.shehabic.droppy) the code calls; the served 0.6.0 lacks
// its API and is built on the old support library.
package com.shehabic.droppy.animations;

import android.view.View;

/** Fades the menu in when it is shown. */
public class DroppyFadeInAnimation {
    private static final int DURATION_MS = 200;

    public void animateShow(View menuView) {
        menuView.setAlpha(0f);
        menuView.animate().alpha(1f).setDuration(DURATION_MS);
    }
}
