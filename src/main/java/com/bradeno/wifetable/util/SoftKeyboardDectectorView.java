/*
 * Watches the visible window frame on each measure pass to detect when the soft keyboard opens and
 * closes. shownKeyboard holds the last state seen, so each listener fires once per change, not
 * once per layout.
 */
package com.bradeno.wifetable.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Invisible full-window view that tells when the soft keyboard opens or closes. The keyboard
 * counts as shown while it covers more than a sixth of the window's height.
 */
public class SoftKeyboardDectectorView extends View {

    public interface OnShownKeyboardListener {
        void onShowSoftKeyboard();
    }

    public interface OnHiddenKeyboardListener {
        void onHiddenSoftKeyboard();
    }

    private boolean shownKeyboard = false;
    private OnShownKeyboardListener onShownKeyboard;
    private OnHiddenKeyboardListener onHiddenKeyboard;

    public SoftKeyboardDectectorView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Rect visible = new Rect();
        // The keyboard shrinks the visible frame, so the covered height is the window height minus
        // the frame's bottom.
        getWindowVisibleDisplayFrame(visible);
        int windowHeight = getRootView().getHeight();
        int covered = windowHeight - visible.bottom;

        // Example: a 1920 px window has a threshold of 320 px. A frame bottom of 1100 covers 820
        // px, so the keyboard counts as shown. The zero check skips passes that run before the
        // root has a height.
        if (windowHeight > 0 && covered > windowHeight / 6 && !shownKeyboard) {
            shownKeyboard = true;
            if (onShownKeyboard != null) onShownKeyboard.onShowSoftKeyboard();
        } else if (covered <= windowHeight / 6 && shownKeyboard) {
            shownKeyboard = false;
            if (onHiddenKeyboard != null) onHiddenKeyboard.onHiddenSoftKeyboard();
        }
        // Measuring itself is left to View; the check above only has side effects.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnShownKeyboard(OnShownKeyboardListener listener) {
        onShownKeyboard = listener;
    }

    public void setOnHiddenKeyboard(OnHiddenKeyboardListener listener) {
        onHiddenKeyboard = listener;
    }
}
