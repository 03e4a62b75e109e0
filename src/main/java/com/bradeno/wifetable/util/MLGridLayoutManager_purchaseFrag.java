package com.bradeno.wifetable.util;

import android.content.Context;

/**
 * The product purchase screen's grid; it works as MLGridLayoutManager.
 */
public class MLGridLayoutManager_purchaseFrag extends MLGridLayoutManager {

    public MLGridLayoutManager_purchaseFrag(Context context, int spanCount) {
        super(context, spanCount);
    }
}
