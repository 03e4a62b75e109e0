// Stand-in for materialnumberpicker (biz.kasual.materialnumberpicker), not served by any registry.
package biz.kasual.materialnumberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.NumberPicker;

/**
 * A NumberPicker set up by its Builder (range, start value, colours, text size, labels). With a
 * separator colour it draws its own two lines around the selected value (of the three shown).
 */
public class MaterialNumberPicker extends NumberPicker {
    private Paint separator;

    public MaterialNumberPicker(Context context) { super(context); }

    private void setSeparatorColor(int color) {
        separator = new Paint();
        separator.setColor(color);
        separator.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        setSelectionDividerHeight(0);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (separator == null) return;
        float third = getHeight() / 3f;
        canvas.drawLine(0, third, getWidth(), third, separator);
        canvas.drawLine(0, 2 * third, getWidth(), 2 * third, separator);
    }

    public static class Builder {
        private final Context context;
        private int minValue, maxValue, defaultValue, separatorColor, textColor;
        private boolean hasSeparatorColor, hasTextColor;
        private float textSize;
        private Formatter formatter;

        public Builder(Context context) { this.context = context; }

        public Builder minValue(int value) { minValue = value; return this; }
        public Builder maxValue(int value) { maxValue = value; return this; }
        public Builder defaultValue(int value) { defaultValue = value; return this; }
        public Builder separatorColor(int color) { separatorColor = color; hasSeparatorColor = true; return this; }
        public Builder textColor(int color) { textColor = color; hasTextColor = true; return this; }
        /** size in sp */
        public Builder textSize(float size) { textSize = size; return this; }
        public Builder formatter(Formatter formatter) { this.formatter = formatter; return this; }

        public MaterialNumberPicker build() {
            MaterialNumberPicker picker = new MaterialNumberPicker(context);
            picker.setMinValue(minValue);
            picker.setMaxValue(maxValue);
            picker.setValue(defaultValue);
            picker.setWrapSelectorWheel(false);
            picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            if (hasSeparatorColor) picker.setSeparatorColor(separatorColor);
            if (hasTextColor) picker.setTextColor(textColor);
            if (textSize > 0) picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
            if (formatter != null) picker.setFormatter(formatter);
            return picker;
        }
    }
}
