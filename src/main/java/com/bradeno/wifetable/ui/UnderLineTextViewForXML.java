/*
 * Plain TextView counterpart of the custom-font underline view: it draws the same rounded bar
 * below the last text line, inside the padding, and leaves the typeface unchanged. config() must
 * run first because setupPaint() uses the Paint it creates. The two XML constructors then replace
 * the pixel defaults with the styleable attributes, and the one-argument constructor keeps the
 * defaults.
 */
package com.bradeno.wifetable.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bradeno.wifetable.R;

public class UnderLineTextViewForXML extends TextView {

    int underlineOffset = 10;
    int underlineSize = 12;
    int underlineColor = 0xFF000000;
    Paint paint;

    public UnderLineTextViewForXML(Context context) {
        super(context);
        config();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float x1 = getPaddingLeft();
        float x2 = getWidth() - getPaddingRight();
        // Y of the first line's baseline, taken from the top padding and the font's top extent;
        // the half stroke width stays zero because no code here changes it.
        float baseY = getPaddingTop()
                - getPaint().getFontMetrics().top       // top이 음수로 표시되어서 오히려 더해줘야 함
                + paint.getStrokeWidth() / 2.0f;
        // ends up at the last line; stays 0 when there are no lines
        float y = 0.0f;
        for (int i = 0; i < getLineCount(); ++i)
            y = getLineHeight() * i + baseY;

        // Example: one line with baseY 30 keeps y at 30, the default 10 px offset moves it to 40,
        // and the bar fills 40 to 52.
        y += underlineOffset;

        // Half the 12 px default thickness gives 6 px corners, so the ends are fully round.
        float radius = underlineSize / 2.0f;
        RectF rectF = new RectF(x1, y, x2, y + underlineSize);
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }

    public UnderLineTextViewForXML(Context context, AttributeSet attrs) {
        super(context, attrs);
        config();
        attrSetup(attrs);
    }

    public UnderLineTextViewForXML(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        config();
        attrSetup(attrs);
    }

    public float getUnderlineOffset() {
        return underlineOffset;
    }

    public float getUnderlineSize() {
        return underlineSize;
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        setupPaint();
    }

    /**
     * Every setter goes through setupPaint(), whose invalidate() schedules the redraw that picks
     * up the new value.
     */
    public void setUnderlineOffset(int underlineOffset) {
        this.underlineOffset = underlineOffset;
        setupPaint();
    }

    public void setUnderlineSize(int underlineSize) {
        this.underlineSize = underlineSize;
        setupPaint();
    }

    void config() {
        paint = new Paint();
        setupPaint();
    }

    void attrSetup(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.UnderLineTextViewForXML, 0, 0);

        try {
            underlineSize = a.getDimensionPixelSize(R.styleable.UnderLineTextViewForXML_underlineSize, underlineSize);
            underlineOffset = a.getDimensionPixelSize(R.styleable.UnderLineTextViewForXML_underlineOffset, underlineOffset);
            underlineColor = a.getColor(R.styleable.UnderLineTextViewForXML_underlineColor, underlineColor);
        } finally {
            a.recycle();
        }

        setupPaint();
    }

    void setupPaint() {
        paint.setColor(underlineColor);
        paint.setAntiAlias(true);
        invalidate();
    }

    private float dp2pixel(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}
