// Stand-in for the fork of Droppy (com.shehabic.droppy) the code calls; the served 0.6.0 lacks
// its API and is built on the old support library.
package com.shehabic.droppy;

import android.view.View;

public interface DroppyClickCallbackInterface {
    /** v: the tapped item's view; id: the item's id (its place in the menu, from 0). */
    void call(View v, int id);
}
