/*
 * Table layout that derives its height from its width. A positive aspectRatio sets the height to
 * the width divided by it; otherwise a positive maxAspectRatio lifts the height when the box is
 * too wide for that ratio. Both come from XML attributes without a prefix with a default of -1,
 * and with neither positive, TableLayout measures as usual.
 */
package com.bradeno.wifetable.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

public class FixedAspectRatioTableLayout extends TableLayout
{
  /**
   * Non-positive means unset; aspectRatio is used first when both are set.
   */
  float aspectRatio = -1;
  float maxAspectRatio = -1;

  public FixedAspectRatioTableLayout (Context context)
  {
    super (context);
  }

  public FixedAspectRatioTableLayout (Context context, AttributeSet attrs)
  {
    super (context, attrs);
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
    // Rejects values of 0 or below, so code cannot clear the fixed ratio through this setter.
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
      // For example, width 800 and aspectRatio 1.6 give height 500; both specs become EXACTLY.
      height = (int) (width / aspectRatio);
      super.onMeasure (MeasureSpec.makeMeasureSpec (width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec (height, MeasureSpec.EXACTLY));
    }
    else if (maxAspectRatio > 0)
    {
      width = MeasureSpec.getSize (widthMeasureSpec);
      height = MeasureSpec.getSize (heightMeasureSpec);
      float ratio = (float) width / height;
      // For example, 800 by 200 with maxAspectRatio 2.0 has ratio 4.0, so the height becomes 400.
      // A height of 0 is raised the same way, while 0 by 0 gives NaN and stays 0.
      if (ratio > maxAspectRatio)
        height = (int) (width / maxAspectRatio);

      super.onMeasure (MeasureSpec.makeMeasureSpec (width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec (height, MeasureSpec.EXACTLY));
    }
    else
      super.onMeasure (widthMeasureSpec, heightMeasureSpec);
  }
}
