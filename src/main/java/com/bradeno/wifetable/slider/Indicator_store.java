/*
 * Draws a right-aligned row of page dots for a paged view, tinting the selected one orange-red and
 * leaving the others white. setCount rebuilds the dot list and setIndex moves the selection; both
 * end in checkIndex, which animates only dots whose selected state changes. Each animation pushes
 * color values into a dot through its setters over 400 ms and invalidates the view per frame, so
 * onDraw reads the current colors. Spacing is 14dp and dots are drawn smaller relative to height
 * than in the sibling indicator.
 */
package com.bradeno.wifetable.slider;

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

public class Indicator_store extends View {

    /**
     * Holds one dot's animated values; the animator locates setWidth, setR, setG and setB by the
     * property names used in animStart, so these names must stay in step with those strings.
     */
    private class IndicatorElement {
        float width = 0;
        float a = 25;
        float r = 255;
        float g = 255;
        float b = 255;

        boolean on = false;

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
    }

    List<IndicatorElement> elements = new ArrayList<>();
    /**
     * -1 selects no dot, so every dot stays white until setIndex is called with a valid position.
     */
    int index = -1;

    Paint paint = new Paint();

    final float Indicator_W = 14.0f;
    final float Indicator_H = 3.0f;



    /**
     * 14dp converted to pixels with the screen density; at density 2 this gives 28px between dot
     * centers.
     */
    float indicator_w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Indicator_W, getResources().getDisplayMetrics());
    float indicator_h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Indicator_H, getResources().getDisplayMetrics());

    public Indicator_store(Context context, int size) {
        super(context);
        setCount(size);
    }

    public void setCount(int count) {
        elements.clear();
        // After clear() the loop runs from 0 up to count, creating count new unselected dots; zero
        // or a negative count leaves the row empty.
        for (int i = elements.size(); i < count; i++) elements.add(new IndicatorElement());
        checkIndex();
    }

    float margin() {
        return 0;
    }

    void animStart(IndicatorElement indicatorElement, boolean on) {
        // Skipping dots already in the target state means a selection change starts at most two
        // animations: the dot losing selection and the one gaining it.
        if (indicatorElement.on == on) return;

        indicatorElement.on = on;

        PropertyValuesHolder widthHolder = PropertyValuesHolder.ofFloat("width", on ? margin() : 0);
        PropertyValuesHolder ahHolder = PropertyValuesHolder.ofFloat("a", 255);
        // Target color is (246, 111, 88) when selected and white otherwise; the animator
        // interpolates from whatever values the dot holds now, so a fade cut short by a new
        // selection reverses smoothly.
        PropertyValuesHolder rHolder = PropertyValuesHolder.ofFloat("r", on == true ?  246 : 255);
        PropertyValuesHolder gHolder = PropertyValuesHolder.ofFloat("g", on == true ? 111 : 255);
        PropertyValuesHolder bHolder = PropertyValuesHolder.ofFloat("b", on == true ? 88 : 255);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(indicatorElement, widthHolder, ahHolder, rHolder, gHolder, bHolder);
        // Invalidating on every animation frame is what makes the color change visible; without it
        // the dot would jump only on the next unrelated redraw.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        animator.setDuration(400);
        animator.start();
    }

    void checkIndex() {
        for (int i = 0; i < elements.size(); i++) {
            IndicatorElement e = elements.get(i);
            if (index == i) animStart(e, true);
            else animStart(e, false);
        }
    }

    public void setIndex(final int idx) {
        // Calling again with the same index is a no-op; a different value deselects the previous
        // dot even if it matches no dot.
        if (index == idx) return;
        index = idx;
        checkIndex();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float paddingW = 0;
        for (int i = 0; i < elements.size(); i++) paddingW += elements.get(i).width + margin();
        paddingW -= margin();

        // Dots start 25px left of the right edge and move left by indicator_w each, last element
        // first. For a 30px tall view, y is 15 and the radius is 15 / 3 = 5px.
        float x = getWidth() - 25f;
        float y = getHeight() / 2f;

        for (int i = elements.size(); i > 0; i--) {
            IndicatorElement e = elements.get(i - 1);

            if (e.on) paint.setColor(Color.rgb((int)e.r, (int)e.g, (int)e.b));
            else paint.setColor(Color.rgb((int)e.r, (int)e.g, (int)e.b));

            canvas.drawCircle(
                    x - indicator_w / 3f,
                    y - indicator_h / 3f,
                    y / 3f,
                    paint);

            x -= indicator_w;
        }
    }
}
