/*
 * Frame layout whose height follows its width. With a positive aspectRatio, the height is the
 * width divided by that ratio. Otherwise a positive maxAspectRatio only raises the height when the
 * box is wider than that ratio allows. Both ratios come from XML attributes without a prefix and
 * default to -1; with neither set, FrameLayout measures as usual.
 */
package com.bradeno.wifetable.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FixedAspectRatioFrameLayout extends FrameLayout
{
  /**
   * A value of 0 or below means unset; when both are positive, aspectRatio wins.
   */
  float aspectRatio = -1;
  float maxAspectRatio = -1;

  public FixedAspectRatioFrameLayout (Context context)
  {
    super (context);
  }

  public FixedAspectRatioFrameLayout (Context context, AttributeSet attrs)
  {
    super (context, attrs);
    // The null namespace matches attributes written without a prefix, such as aspectRatio="1.5".
    aspectRatio = attrs.getAttributeFloatValue (null, "aspectRatio", -1.0f);
    maxAspectRatio = attrs.getAttributeFloatValue (null, "maxAspectRatio", -1.0f);
  }

  public FixedAspectRatioFrameLayout (Context context, AttributeSet attrs, int defStyle)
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
    // A value of 0 or below is ignored, so this setter cannot switch the fixed ratio off again.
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
      // For example, width 1080 with aspectRatio 1.5 gives height 720. The cast truncates, and
      // both specs become EXACTLY whatever mode the parent passed.
      height = (int) (width / aspectRatio);
      super.onMeasure (MeasureSpec.makeMeasureSpec (width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec (height, MeasureSpec.EXACTLY));
    }
    else if (maxAspectRatio > 0)
    {
      width = MeasureSpec.getSize (widthMeasureSpec);
      height = MeasureSpec.getSize (heightMeasureSpec);
      float ratio = (float) width / height;
      // For example, 1080 by 400 with maxAspectRatio 2.0 has ratio 2.7, so the height becomes 540.
      // A height of 0 gives an infinite ratio and is raised the same way, while 0 by 0 gives NaN
      // and stays 0.
      if (ratio > maxAspectRatio)
        height = (int) (width / maxAspectRatio);

      super.onMeasure (MeasureSpec.makeMeasureSpec (width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec (height, MeasureSpec.EXACTLY));
    }
    else
      super.onMeasure (widthMeasureSpec, heightMeasureSpec);
  }
}
