package com.bradeno.wifetable.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

/**
 * The main screen's bottom tab host: each tab shows a fragment in the container given to setup.
 */
public class WTFragmentTabHost extends FragmentTabHost {

    public WTFragmentTabHost(Context context) {
        super(context);
    }

    public WTFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
