/*
 * Gives WebView video a fullscreen mode. When the page asks for it, the supplied view is wrapped
 * in a black FullscreenHolder and added on top of the activity's decor view. The requested
 * orientation is saved, and rotation follows the sensor unless isVimeo is true. Hiding reverses
 * this: the holder is removed, the WebView is told, and the saved orientation is restored. A
 * non-null view field marks fullscreen as active. JavaScript alerts are confirmed at once with no
 * dialog.
 */
package com.bradeno.wifetable;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public final class YoutubeChromeClient extends WebChromeClient {

    public boolean isVimeo = false;
    private View view;
    private int originalOrientation;
    private Activity activity;
    public FullscreenHolder fullscreenHolder;
    private CustomViewCallback customViewCallback;


    public YoutubeChromeClient(Activity activity){

        this.activity = activity;
    }

    @Override @SuppressWarnings("deprecation")
    public boolean onJsAlert(WebView view, String url, String message, JsResult result){

        // Confirming releases the page's blocked alert call, and returning true stops the WebView
        // from showing its own dialog.
        result.confirm();
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback){

        // Only one custom view at a time: a second request while fullscreen is rejected at once
        // through its own callback.
        if (this.view != null) {
            callback.onCustomViewHidden();
            return;
        }

        originalOrientation = activity.getRequestedOrientation();

        // Relies on the window's decor view being a FrameLayout.
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        fullscreenHolder = new FullscreenHolder(activity);
        // Index -1 appends, so the holder is drawn above the decor's existing children.
        fullscreenHolder.addView(view, -1);
        decor.addView(fullscreenHolder, -1);
        this.view = view;
        customViewCallback = callback;

        if (!isVimeo)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

    }

    @Override
    public void onHideCustomView(){

        // A hide with no active custom view does nothing, so repeated hides are harmless.
        if (view == null) return;

        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        decor.removeView(fullscreenHolder);
        fullscreenHolder = null;
        view = null;
        // view is already null, so a show request made from inside this callback is accepted.
        customViewCallback.onCustomViewHidden();
        activity.setRequestedOrientation(originalOrientation);

    }

    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx)
        {
            super(ctx);

            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt){
            // Consuming every touch keeps input from reaching the activity views under the
            // fullscreen video.
            return true;
        }
    }
}
