/*
 * Text view that draws a rounded bar under its last text line, spanning the width inside the
 * padding, and renders its text in a serif CJK font loaded from the app's assets. Every
 * constructor builds the Paint in config() before anything else uses it. The XML constructors then
 * read underlineSize, underlineOffset and underlineColor from the UnderLineTextViewForXML
 * styleable, and setType() applies the font last. Setters store the new value and redraw through
 * setupPaint().
 */
package com.bradeno.wifetable.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bradeno.wifetable.R;

public class UnderLineTextViewCustomFont extends AppCompatTextView {
    /**
     * Offset and size are raw pixels: the defaults are not scaled, and XML values arrive already
     * converted by getDimensionPixelSize.
     */
    int underlineOffset = 10;
    int underlineSize = 12;
    int underlineColor = 0xFF000000;
    Paint paint;

    public UnderLineTextViewCustomFont(Context context) {
        super(context);
        config();
        setType(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float x1 = getPaddingLeft();
        float x2 = getWidth() - getPaddingRight();
        // Baseline of the first line; nothing here sets a stroke width, so a new Paint's zero
        // width makes the last term add nothing.
        float baseY = getPaddingTop()
                - getPaint().getFontMetrics().top       // top이 음수로 표시되어서 오히려 더해줘야 함
                + paint.getStrokeWidth() / 2.0f;
        // ends up at the last line; stays 0 when there are no lines
        float y = 0.0f;
        for (int i = 0; i < getLineCount(); ++i)
            y = getLineHeight() * i + baseY;

        // Example: with baseY 50, line height 40 and three lines, y is 130, then 140 after the
        // default offset, and the bar spans 140 to 152 with radius 6.
        y += underlineOffset;

        float radius = underlineSize / 2.0f;
        RectF rectF = new RectF(x1, y, x2, y + underlineSize);
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }

    public UnderLineTextViewCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        config();
        attrSetup(attrs);
        setType(context);
    }

    public UnderLineTextViewCustomFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        config();
        attrSetup(attrs);
        setType(context);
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
            // Recycling in finally returns the array even if reading an attribute throws.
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

    private void setType(Context mContext) {
        try {
            Typeface mTypeface = Typeface.createFromAsset(mContext.getAssets(), "NotoSerifCJKkr-SemiBold.otf"); //path 는 assets를 기분으로 합니다.
            setTypeface(mTypeface);
        } catch (Exception e) {
            // createFromAsset throws when the font asset cannot be loaded, so the view falls back
            // to the default normal typeface.
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}
