/*
 * Scale-animation callback that scales the toolbar container's menu button back in on the given
 * MainActivity when an animation ends, and does nothing when one starts.
 */
package com.bradeno.wifetable;

import com.bradeno.wifetable.sidemenu.FabAnimationUtils;

class MainActivityScaleCallback implements FabAnimationUtils.ScaleCallback {

  final MainActivity mainActivity;

  MainActivityScaleCallback(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override public void onAnimationEnd() {
    FabAnimationUtils.scaleIn(mainActivity.toolbarContainer.GET_BUTTON_MENU());
  }

  @Override public void onAnimationStart() {}
}
