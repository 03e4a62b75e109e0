package com.bradeno.wifetable.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of indicator dots for a pager. createDotPanel must run before selectDot, because it builds
 * the ImageView array that selectDot walks and then selects dot 0. Each dot stores a selected flag
 * as a view tag. selectScaleAnim sets that flag and defaultScaleAnim clears it, so selectDot only
 * restyles the dot that was previously active.
 */
public class CircleAnimIndicator extends LinearLayout {

    private Context mContext;
    private ImageView[] imageDot;
    /**
     * Drawable resource for unselected dots, set in createDotPanel.
     */
    private int mDefaultCircle;
    /**
     * Drawable resource for the selected dot, set in createDotPanel.
     */
    private int mSelectCircle;
    private int itemMargin = 10;
    /**
     * Length in milliseconds of the selection animation.
     */
    private int animDuration = 250;

    public CircleAnimIndicator(Context context) {
        super(context);
        this.mContext = context;
    }

    public CircleAnimIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    public void createDotPanel(int count, int unSelectedDot, int selectedDot) {

        // Dots are 9dp squares with 5dp margins on each side, converted to pixels for the current
        // screen density.
        int size = (int) pxFromDp(mContext, 9);

        int margin = (int) pxFromDp(mContext, 5);

        mDefaultCircle = unSelectedDot;

        mSelectCircle = selectedDot;

        // Replaces the array, but addView appends, so views from an earlier call stay in the
        // layout.
        imageDot = new ImageView[count];

        for (int i = 0; i < count; i++) {
            imageDot[i] = new ImageView(mContext);
            LayoutParams params = new LayoutParams(size, size);

            params.leftMargin = margin;

            params.rightMargin = margin;

            imageDot[i].setLayoutParams(params);

            imageDot[i].setImageResource(unSelectedDot);

            // Every dot starts with its selected flag set to false.
            imageDot[i].setTag(imageDot[i].getId(), false);

            addView(imageDot[i]);
        }

        // With count 0, this loop does nothing.
        selectDot(0);
    }

    public void selectDot(int idx) {

        int size = (int) pxFromDp(mContext, 9);
        int selectWidth = (int) pxFromDp(mContext, 36);

        int margin = (int) pxFromDp(mContext, 5);
        for (int i = 0; i < imageDot.length; i++) {
            if (i == idx) {
                // The selected dot becomes a 36dp by 9dp pill instead of a 9dp square.
                LayoutParams paramss = new LayoutParams(selectWidth, size);
                paramss.leftMargin = margin;
                paramss.rightMargin = margin;
                imageDot[i].setLayoutParams(paramss);
                imageDot[i].setImageResource(mSelectCircle);
                selectScaleAnim(imageDot[i], 1.0f, 1.2f);

            } else {
                // only dots that were previously selected are reset
                if ((boolean) imageDot[i].getTag(imageDot[i].getId())) {
                    LayoutParams paramss = new LayoutParams(size, size);
                    paramss.leftMargin = margin;
                    paramss.rightMargin = margin;
                    imageDot[i].setLayoutParams(paramss);
                    imageDot[i].setImageResource(mDefaultCircle);
                    defaultScaleAnim(imageDot[i], 1.5f, 1.0f);
                }
            }
        }
    }

    public void selectScaleAnim(View target, float startScale, float endScale) {
        // Scales only the width, from 0.8 to startScale, around the centre, while the height stays
        // at startScale.
        Animation anixn = new ScaleAnimation(0.8f, startScale, startScale,
                startScale, Animation.RELATIVE_TO_SELF, (float) 0.5,
                Animation.RELATIVE_TO_SELF, (float) 0.5);

        // Keeps the final transform after the animation ends.
        anixn.setFillAfter(true);
        anixn.setDuration(animDuration);

        target.startAnimation(anixn);

        target.setTag(target.getId(), true);
    }

    public void defaultScaleAnim(View target, float startScale, float endScale) {
        // Only clears the selected flag and plays no animation.
        target.setTag(target.getId(), false);
    }

    public float pxFromDp(final Context context, final float dp) {
        // Multiplies by the density factor, so 9dp at a density of 2.0 gives 18px.
        return dp * context.getResources().getDisplayMetrics().density;
    }


}
