package com.bradeno.wifetable.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner that tells a listener when its popup opens and when it closes.
 */
public class CustomSpinner extends Spinner
{
  private OnSpinnerEventsListener mListener;
  private boolean mOpenInitiated = false;

  public CustomSpinner (Context context)
  {
    super (context);
  }

  public CustomSpinner (Context context, int mode)
  {
    super (context, mode);
  }

  public CustomSpinner (Context context, AttributeSet attrs)
  {
    super (context, attrs);
  }

  public CustomSpinner (Context context, AttributeSet attrs, int defStyleAttr)
  {
    super (context, attrs, defStyleAttr);
  }

  public CustomSpinner (Context context, AttributeSet attrs, int defStyleAttr, int mode)
  {
    super (context, attrs, defStyleAttr, mode);
  }

  public CustomSpinner (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode, Resources.Theme popupTheme)
  {
    super (context, attrs, defStyleAttr, defStyleRes, mode, popupTheme);
  }

  public CustomSpinner (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode)
  {
    super (context, attrs, defStyleAttr, defStyleRes, mode);
  }

  @Override
  public boolean performClick()
  {
    // register that the Spinner was opened so we have a status
    // indicator for the activity
    mOpenInitiated = true;
    // The listener hears of the open before super shows the popup.
    if (mListener != null)
      mListener.onSpinnerOpened (this);
    return super.performClick();
  }

  @Override
  public void onWindowFocusChanged (boolean hasWindowFocus)
  {
    // The popup holds window focus while open. Focus coming back after a click counts as the
    // close. Without an earlier click, no close is reported.
    if (hasBeenOpened() && hasWindowFocus)
      performClosedEvent();
  }

  // you can be notified when the Spinner was opened or closed
  public interface OnSpinnerEventsListener
  {
    void onSpinnerOpened (Spinner spinner);

    void onSpinnerClosed (Spinner spinner);
  }

  public void setSpinnerEventsListener (OnSpinnerEventsListener onSpinnerEventsListener)
  {
    mListener = onSpinnerEventsListener;
  }

  // propagate the closed Spinner event to the listener from outside.
  public void performClosedEvent()
  {
    // Cleared first, so a later focus gain does not report a second close.
    mOpenInitiated = false;
    if (mListener != null)
      mListener.onSpinnerClosed (this);
  }

  // A boolean flag indicating that the Spinner triggered an open event.
  // return true for "the Spinner Dialog was open"
  public boolean hasBeenOpened()
  {
    return mOpenInitiated;
  }
}
