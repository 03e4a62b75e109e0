/*
 * Text view that applies the bundled regular serif OpenType asset in each of its three
 * constructors, and uses the default normal typeface if the asset cannot be loaded.
 */
package com.bradeno.wifetable.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NotoSeriRegularTextView extends AppCompatTextView {
    public NotoSeriRegularTextView(Context context){
        super(context);

        setType(context);
    }

    public NotoSeriRegularTextView(Context context, AttributeSet attrs){
        super(context, attrs);

        setType(context);
    }

    public NotoSeriRegularTextView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        setType(context);
    }

    private void setType(Context context){
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "NotoSerifCJKkr-Regular.otf");
            setTypeface(typeface);
        } catch (Exception e) {
            // Falls back to the normal default typeface instead of failing layout inflation when
            // the asset is missing.
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}
