// Stand-in for chipcloud (com.adroitandroid.chipcloud), not served by any registry.
package com.adroitandroid.chipcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** One single-line, centred, clickable label in a ChipCloud. */
public class Chip extends TextView {
    public Chip(Context context) { this(context, null); }

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setClickable(true);
    }
}
