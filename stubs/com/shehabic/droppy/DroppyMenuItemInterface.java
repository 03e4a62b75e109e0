// Stand-in for the fork of Droppy (com.shehabic.droppy) the code calls; the served 0.6.0 lacks
// its API and is built on the old support library.
package com.shehabic.droppy;

import android.content.Context;
import android.view.View;

public interface DroppyMenuItemInterface {
    View render(Context context);

    boolean isClickable();

    int getId();

    void setId(int id);
}
