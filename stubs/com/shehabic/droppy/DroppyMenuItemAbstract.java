// Stand-in for the fork of Droppy (com.shehabic.droppy) the code calls; the served 0.6.0 lacks
// its API and is built on the old support library.
package com.shehabic.droppy;

import android.view.View;

/** Base of menu items: the view is made by render(); the fields are set by subclasses. */
public abstract class DroppyMenuItemAbstract implements DroppyMenuItemInterface {
    protected int id = -1;
    protected int type;
    protected int customViewResourceId;
    protected View renderedView;
    protected boolean isClickable = true;
    protected boolean isDeletable;

    @Override public boolean isClickable() { return isClickable; }
    @Override public int getId() { return id; }
    @Override public void setId(int id) { this.id = id; }

    public boolean isDeletable() { return isDeletable; }
}
