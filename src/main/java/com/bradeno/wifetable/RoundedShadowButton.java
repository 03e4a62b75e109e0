/*
 * A Button subclass that adds no behavior; its constructors pass the inflation arguments straight
 * to Button, so it can be declared in XML layouts.
 */
package com.bradeno.wifetable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RoundedShadowButton extends Button {

    public RoundedShadowButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedShadowButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
}
