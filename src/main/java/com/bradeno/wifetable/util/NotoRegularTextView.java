/*
 * Text view that sets its typeface from a bundled OpenType asset in every constructor, falling
 * back to the normal default typeface when loading fails.
 */
package com.bradeno.wifetable.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NotoRegularTextView extends AppCompatTextView {
    public NotoRegularTextView(Context context){
        super(context);

        setType(context);
    }

    public NotoRegularTextView(Context context, AttributeSet attrs){
        super(context, attrs);

        setType(context);
    }

    public NotoRegularTextView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        setType(context);
    }

    private void setType(Context context){
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf");
            setTypeface(typeface);
        } catch (Exception e) {
            // Loading the asset throws when the file is missing or unreadable, so the view still
            // renders with the system font.
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}
