/*
 * Relative layout whose height is derived from its width. A positive aspectRatio sets the height
 * to width divided by the ratio. Otherwise a positive maxAspectRatio raises the height only when
 * width over height is larger than that value. Both are read from XML attributes without a prefix
 * and default to -1; with neither positive, RelativeLayout measures normally.
 */
package com.bradeno.wifetable.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FixedAspectRatioRelativeLayout extends RelativeLayout
{
  /**
   * A non-positive value means the mode is off; aspectRatio is checked before maxAspectRatio.
   */
  float aspectRatio = -1;
  float maxAspectRatio = -1;

  public FixedAspectRatioRelativeLayout (Context context)
  {
    super (context);
  }

  public FixedAspectRatioRelativeLayout (Context context, AttributeSet attrs)
  {
    super (context, attrs);
    // The null namespace picks up attributes written without a prefix; absent ones fall back to
    // -1.
    aspectRatio = attrs.getAttributeFloatValue (null, "aspectRatio", -1.0f);
    maxAspectRatio = attrs.getAttributeFloatValue (null, "maxAspectRatio", -1.0f);
  }

  public FixedAspectRatioRelativeLayout (Context context, AttributeSet attrs, int defStyle)
  {
    super (context, attrs, defStyle);
    aspectRatio = attrs.getAttributeFloatValue (null, "aspectRatio", -1.0f);
    maxAspectRatio = attrs.getAttributeFloatValue (null, "maxAspectRatio", -1.0f);
  }

  /**
   * Sets the aspect ratio for this view. The aspect ratio is
   * defined as widthRatio/heightRatio.
   *
   * @param aspectRatio The new aspect ratio.
   */
  public void setAspectRatio (float aspectRatio)
  {
    // Values of 0 or below are dropped, so the fixed ratio can only be replaced, never switched
    // off, from code.
    if (aspectRatio > 0)
    {
      this.aspectRatio = aspectRatio;
      requestLayout();  // Re-measure
    }
  }

  @Override
  protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
  {
    int width;
    int height;

    if (aspectRatio > 0)
    {
      // Set view height based on received width parameter
      width = MeasureSpec.getSize (widthMeasureSpec);
      // For example, width 1200 and aspectRatio 3.0 give height 400, truncated by the cast, and
      // both dimensions are passed on as EXACTLY.
      height = (int) (width / aspectRatio);
      super.onMeasure (MeasureSpec.makeMeasureSpec (width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec (height, MeasureSpec.EXACTLY));
    }
    else if (maxAspectRatio > 0)
    {
      width = MeasureSpec.getSize (widthMeasureSpec);
      height = MeasureSpec.getSize (heightMeasureSpec);
      float ratio = (float) width / height;
      // For example, 1200 by 400 with maxAspectRatio 2.5 has ratio 3.0, so the height becomes 480.
      // At ratio 2.5 or below the height is kept. Height 0 gives an infinite ratio and is raised,
      // while 0 by 0 gives NaN and stays 0.
      if (ratio > maxAspectRatio)
        height = (int) (width / maxAspectRatio);

      super.onMeasure (MeasureSpec.makeMeasureSpec (width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec (height, MeasureSpec.EXACTLY));
    }
    else
      super.onMeasure (widthMeasureSpec, heightMeasureSpec);
  }
}
