/*
 * Shows a short message in a custom inflated layout centred on the screen, in place of the
 * platform's default toast look.
 */
package com.bradeno.wifetable.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bradeno.wifetable.R;

/**
 * Toast with the message in a dark box in the middle of the screen.
 */
public class SquareToast
{
  public static void show (Context context, String message, int duration)
  {
    // A null context shows nothing and raises no error.
    if (context == null)
      return;

    // The empty text is never seen, because setView below replaces the default view.
    Toast toast = Toast.makeText (context, "", duration);
    toast.setGravity (Gravity.CENTER, 0, 0);
    View view = LayoutInflater.from (context).inflate (R.layout.view_square_toast, null);
    ((TextView) view.findViewById (R.id.square_toast_text)).setText (message);
    toast.setView (view);
    toast.show();
  }
}
