package com.bradeno.wifetable;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host set-up: Robolectric's default TabHost shadow keeps tab indicators outside the TabWidget.
 * These empty shadows replace it (robolectric.properties), so TabHost and TabSpec run Android's own code.
 */
@Implements(TabHost.class)
public class AndroidTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
