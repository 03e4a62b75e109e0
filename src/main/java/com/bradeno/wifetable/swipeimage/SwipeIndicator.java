/*
 * Draws a row of page-indicator bars, one per carousel item, centered in the view, with the bar at
 * index highlighted. setCount rebuilds the elements and setIndex changes the selection. Both end
 * in checkIndex, which starts a 400 ms ObjectAnimator on each element whose on-state changes. Each
 * animation frame invalidates the view so onDraw repaints the bars with the animated colour and
 * alpha.
 */
package com.bradeno.wifetable.swipeimage;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SwipeIndicator extends View {

    /**
     * Per-bar animated state; ObjectAnimator reaches these fields by property name through the
     * accessors.
     */
    private class IndicatorElement {
        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getR() {
            return r;
        }

        public void setR(float r) {
            this.r = r;
        }

        public float getG() {
            return g;
        }

        public void setG(float g) {
            this.g = g;
        }

        public float getB() {
            return b;
        }

        public void setB(float b) {
            this.b = b;
        }

        float width = 0;

        /**
         * Alpha 25 makes unselected bars faint; selected bars animate to 255.
         */
        float a = 25;
        float r = 0;
        float g = 0;
        float b = 0;
        boolean on = false;
    }

    boolean ispopup;

    List<IndicatorElement> elements = new ArrayList<>();
    /**
     * -1 means no bar is selected, so a fresh indicator starts with every bar off.
     */
    int index = -1;
    Paint paint  = new Paint();
    /**
     * With margin 0 the extra width animates between 0 and 0, so bars keep a fixed width and no
     * gap.
     */
    float margin() { return 0;}

    // 하단 아래 지표 작대기 크기
    final float Indicator_W = 30;
    final float Indicator_H = 1;
    /**
     * Converts the dp sizes to pixels when the field is initialized, which happens after
     * super(context), so the resources are already available.
     */
    float indicator_w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Indicator_W, getResources().getDisplayMetrics());
    float indicator_h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Indicator_H, getResources().getDisplayMetrics());

    public SwipeIndicator(Context context, int count) {
        super(context);

        setCount(count);
    }

    /**
     * Rebuilds the list from scratch; a count of 0 or less leaves it empty, and the current index
     * is applied again to the new bars.
     */
    public void setCount(int count) {
        elements.clear();
        for (int i = elements.size(); i < count; i++)
        {
            elements.add(new IndicatorElement());
        }

        checkIndex();
    }

    void animStart(final IndicatorElement element, boolean on) {
        // New elements start off, so animations run only for bars whose state actually changes.
        if (element.on != on)
        {
            element.on = on;

            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
                    element,
                    PropertyValuesHolder.ofFloat("width", on ? margin() : 0),
                    PropertyValuesHolder.ofFloat("a", on ? 255 : 25),
                    PropertyValuesHolder.ofFloat("r", on ? 238 : 0),
                    PropertyValuesHolder.ofFloat("g", on ? 77 : 0),
                    PropertyValuesHolder.ofFloat("b", on ? 77 : 0)
            );
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    invalidate();
                }
            });
            anim.setDuration(400);
            anim.start();
        }
    }

    void checkIndex() {
        for (int i = 0; i < elements.size(); i++)
        {
            IndicatorElement element = elements.get(i);

            if (this.index == i)
                animStart(element, true);
            else
                animStart(element, false);
        }
    }

    public void setIndex(int index) {
        // Ignoring an unchanged index avoids restarting animations.
        if (this.index == index)
            return;

        this.index = index;
        checkIndex();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Total width is count × (indicator_w + width + margin) minus one margin; 5 bars of 60 px
        // give 300 px.
        float all_width = 0;
        for (int i = 0; i < elements.size(); i++)
        {
            IndicatorElement element = elements.get(i);
            all_width += indicator_w + element.width + margin();
        }
        all_width -= margin();

        // Centres the row: in a 720 px wide view the first bar starts at 360 − 150 = 210.
        float s = getWidth() / 2.0f - all_width * 0.5f;
        float h = getHeight() / 2.0f;

        for(int i = 0; i < elements.size(); i++)
        {
            IndicatorElement element = elements.get(i);

            if (element.on) {
                //작대기 컬러 붉은색
                paint.setColor(Color.rgb((int) element.r, (int) element.g, (int) element.b));
            } else{
                // Unselected bars use the animated alpha; selected bars are drawn fully opaque.
                paint.setColor(Color.argb((int) element.a, (int)element.r, (int)element.g, (int)element.b));
            }
            // Each bar is 2 × indicator_h tall and centred vertically, and bars touch because s
            // advances by exactly indicator_w.
            canvas.drawRect(s, h - indicator_h, s + indicator_w, h + indicator_h, paint);
            s += indicator_w;
        }
    }
}
