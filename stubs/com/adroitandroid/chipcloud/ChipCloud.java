// Stand-in for chipcloud (com.adroitandroid.chipcloud), not served by any registry.
package com.adroitandroid.chipcloud;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A FlowLayout of chips that share one typeface. The selection mode is kept as given: the callers
 * select chips themselves in their click listeners.
 */
public class ChipCloud extends FlowLayout {
    public enum Mode { SINGLE, MULTI }

    private Typeface typeface;
    private Mode mode = Mode.SINGLE;

    public ChipCloud(Context context) { super(context); }
    public ChipCloud(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setMode(Mode mode) { this.mode = mode; }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        for (int i = 0; i < getChildCount(); i++) applyTypeface(getChildAt(i));
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        applyTypeface(child);
        super.addView(child, index, params);
    }

    private void applyTypeface(View child) {
        if (typeface != null && child instanceof TextView) ((TextView) child).setTypeface(typeface);
    }
}
