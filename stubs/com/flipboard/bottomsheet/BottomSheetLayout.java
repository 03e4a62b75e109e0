// Stand-in for flipboard bottomsheet-core (com.flipboard.bottomsheet), not served by any registry.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that shows a sheet view over its content, rising from the bottom edge. First the
 * sheet shows up to half of the layout's height; addSheetTranslation raises it further (up to its
 * full height). A tap on the dimmed content dismisses the sheet.
 */
public class BottomSheetLayout extends FrameLayout {
    private static final int ANIM_MS = 200;

    private View sheetView, dim;
    private Runnable onDismissed;
    private float sheetTranslation;   // visible height of the sheet, in pixels

    public BottomSheetLayout(Context context) { super(context); }
    public BottomSheetLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public boolean isSheetShowing() { return sheetView != null; }

    /** Shows sheet over the content; onDismissed runs once the sheet has gone. */
    public void showWithSheetView(View sheet, Runnable onDismissed) {
        if (sheetView != null) dismissSheet();
        this.onDismissed = onDismissed;
        dim = new View(getContext());
        dim.setBackgroundColor(Color.argb(100, 0, 0, 0));
        dim.setOnClickListener(v -> dismissSheet());
        addView(dim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        sheetView = sheet;
        sheet.setClickable(true);   // taps on the sheet do not fall through to the dim view
        addView(sheet, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        sheetTranslation = 0;
        sheet.setVisibility(INVISIBLE);
        post(() -> {
            if (sheetView != sheet) return;
            sheet.setTranslationY(sheet.getHeight());
            sheet.setVisibility(VISIBLE);
            setSheetTranslation(Math.min(sheet.getHeight(), getHeight() / 2f));
        });
    }

    /** Raises the sheet by the given pixels, no higher than its own height. */
    public void addSheetTranslation(int amount) {
        if (sheetView != null) setSheetTranslation(Math.min(sheetView.getHeight(), sheetTranslation + amount));
    }

    private void setSheetTranslation(float translation) {
        sheetTranslation = translation;
        sheetView.animate().translationY(sheetView.getHeight() - translation).setDuration(ANIM_MS);
    }

    public void dismissSheet() {
        if (sheetView == null) return;
        View sheet = sheetView, shade = dim;
        Runnable done = onDismissed;
        sheetView = null;
        dim = null;
        onDismissed = null;
        sheet.animate().translationY(sheet.getHeight()).setDuration(ANIM_MS).withEndAction(() -> {
            removeView(sheet);
            removeView(shade);
            if (done != null) done.run();
        });
    }
}
