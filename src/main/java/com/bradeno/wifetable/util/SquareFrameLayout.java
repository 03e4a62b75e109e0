/*
 * Frame layout that measures itself as a square sized by the width constraint.
 */
package com.bradeno.wifetable.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    // 가로 세로 길이를 같게 만드는 스퀘어뷰

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the height follow the width and ignore
        // the parent's height limit.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
