// Stand-in for expandable-layout (com.github.aakira.expandablelayout), not served by any registry.
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Utils {
    public static final int ACCELERATE_DECELERATE_INTERPOLATOR = 0;
    public static final int LINEAR_INTERPOLATOR = 8;

    /**
     * Any type but LINEAR_INTERPOLATOR gives accelerate-decelerate here; the library defines more
     * types.
     */
    public static TimeInterpolator createInterpolator(int type) {
        return type == LINEAR_INTERPOLATOR ? new LinearInterpolator() : new AccelerateDecelerateInterpolator();
    }
}
