package com.bradeno.wifetable.interface_;

/**
 * Told when a push setting switch changes, with its new state.
 */
public interface OnCallpushChangeData {
    void onStateChange(String switchOnOff);
}
