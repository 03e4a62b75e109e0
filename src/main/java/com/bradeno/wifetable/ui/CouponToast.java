/*
 * Shows a coupon notice at the top centre. It inflates toast_coupon_notify, fills the title and
 * subject through Api.safeText, and loads the thumbnail URL as a circular image into a
 * WebImageView. The toast always lasts LENGTH_SHORT and is skipped when the context is null or
 * inflation fails.
 */
package com.bradeno.wifetable.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;

public class CouponToast
{
  /**
   * Checks the context itself before inflating. Because no parent is given, layout_* attributes on
   * the layout's root are ignored.
   */
  static private View couponToastView (Context context, int layout)
  {
    if (context == null)
      return (null);

    LayoutInflater inf = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
    if (inf != null)
      return (inf.inflate (layout, null));

    return (null);
  }

  public static void show (Context context, String title, String subject, String thumb_img_url)
  {
    if (context == null)
      return;

    Toast toast = Toast.makeText (context, "", Toast.LENGTH_SHORT);
    toast.setGravity (Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);    // 가운데 태그 적용. 좌표도 가운데
    View view = couponToastView (context, R.layout.toast_coupon_notify);
    if (view != null)
    {
      Api.safeText (R.id.title, title, view);
      Api.safeText (R.id.subject, subject, view);
      WebImageView thumb_img = (WebImageView) view.findViewById (R.id.thumb_img);
      // The thumbnail view is optional; without it the toast shows only the text.
      if (thumb_img != null)
        thumb_img.loadCircularImage (thumb_img_url);

      toast.setView (view);
      toast.show();
    }
  }
}
