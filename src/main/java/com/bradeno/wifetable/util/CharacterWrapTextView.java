/*
 * A TextView that replaces every ordinary space with a no-break space before showing the text, so
 * lines break between characters rather than at spaces. Null text is passed through unchanged.
 */
package com.bradeno.wifetable.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CharacterWrapTextView extends TextView {

	public CharacterWrapTextView(Context context) {
		super(context);
	}

	public CharacterWrapTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CharacterWrapTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if(text != null) {
			super.setText(text.toString().replace(" ", "\u00A0"), type);
		} else {
			super.setText(text, type);
		}
	}
}
