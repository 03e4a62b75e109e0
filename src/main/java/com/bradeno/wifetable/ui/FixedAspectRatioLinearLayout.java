/*
 * Linear layout that sizes its height from its width. A positive aspectRatio fixes the height at
 * the width divided by the ratio. Failing that, a positive maxAspectRatio only grows the height
 * when width over height exceeds it. Both values are read from XML attributes without a prefix and
 * start at -1; when neither is positive, LinearLayout measures unchanged.
 */
package com.bradeno.wifetable.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FixedAspectRatioLinearLayout extends LinearLayout
{
  /**
   * Values of 0 or less count as unset, and aspectRatio takes precedence over maxAspectRatio.
   */
  float aspectRatio = -1;
  float maxAspectRatio = -1;

  public FixedAspectRatioLinearLayout (Context context)
  {
    super (context);
  }

  public FixedAspectRatioLinearLayout (Context context, AttributeSet attrs)
  {
    super (context, attrs);
    // With a null namespace, only attributes without a prefix are read; anything missing keeps -1.
    aspectRatio = attrs.getAttributeFloatValue (null, "aspectRatio", -1.0f);
    maxAspectRatio = attrs.getAttributeFloatValue (null, "maxAspectRatio", -1.0f);
  }

  public FixedAspectRatioLinearLayout (Context context, AttributeSet attrs, int defStyle)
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
    // Ignores 0 and negative values, so a fixed ratio, once set, cannot be cleared through this
    // method.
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
      // For example, width 900 and aspectRatio 2.0 give height 450. Both specs are then forced to
      // EXACTLY, so the parent's AT_MOST or UNSPECIFIED mode is dropped.
      height = (int) (width / aspectRatio);
      super.onMeasure (MeasureSpec.makeMeasureSpec (width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec (height, MeasureSpec.EXACTLY));
    }
    else if (maxAspectRatio > 0)
    {
      width = MeasureSpec.getSize (widthMeasureSpec);
      height = MeasureSpec.getSize (heightMeasureSpec);
      float ratio = (float) width / height;
      // For example, 900 by 300 with maxAspectRatio 2.0 has ratio 3.0, so the height is raised to
      // 450. A box already at or below the limit keeps its height. A zero height yields an
      // infinite ratio and is raised; 0 by 0 yields NaN and is left alone.
      if (ratio > maxAspectRatio)
        height = (int) (width / maxAspectRatio);

      super.onMeasure (MeasureSpec.makeMeasureSpec (width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec (height, MeasureSpec.EXACTLY));
    }
    else
      super.onMeasure (widthMeasureSpec, heightMeasureSpec);
  }
}
