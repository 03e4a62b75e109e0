/*
 * Plays a video in a web view by loading an HTML page built from PAGE. The page embeds the player,
 * and its script calls back into Java through the object registered as "bridge". initialize must
 * run first: it keeps the listener, enables JavaScript, registers Bridge and loads the page.
 * Bridge turns each player callback into a listener call posted to the view's thread. play and
 * pause run script against the page's player variable, so they only act after the player has been
 * created.
 */
package com.bradeno.wifetable.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bradeno.wifetable.models.YTParams;

import java.util.Locale;

/**
 * Web view that plays one YouTube video from its embed URL and reports the player's events
 * (IFrame player API) to a YouTubeListener on the main thread.
 */
public class YoutubePlayerView extends WebView {

    public interface YouTubeListener {
        void onReady();
        void onStateChange(STATE state);
        void onPlaybackQualityChange(String arg);
        void onPlaybackRateChange(String arg);
        void onError(String arg);
        void onApiChange(String arg);
        void onCurrentSecond(double second);
        void onDuration(double duration);
        void logs(String log);
    }

    // player states; the API's codes are -1, 0, 1, 2, 3 and 5
    public enum STATE { UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, CUED, NONE }

    /**
     * Format template; each literal percent sign is written as %% so that String.format leaves it
     * in place. The arguments fill, in order: the video id, autoplay and controls as integers,
     * then the volume and the quality name. While the state is 1 (playing), a timer reports the
     * current time every second, and every state change clears that timer.
     */
    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<style>html,body{margin:0;height:100%%;background:#000}iframe{width:100%%;height:100%%;border:0}</style>"
            + "</head><body>"
            + "<iframe id=\"player\" src=\"https://www.youtube.com/embed/%s?enablejsapi=1&playsinline=1&autoplay=%d&controls=%d\""
            + " allow=\"autoplay; encrypted-media\" allowfullscreen></iframe>"
            + "<script src=\"https://www.youtube.com/iframe_api\"></script><script>"
            + "var player, timer;"
            + "function onYouTubeIframeAPIReady() { player = new YT.Player('player', { events: {"
            + " onReady: function(e) { player.setVolume(%d); player.setPlaybackQuality('%s');"
            + "  bridge.onReady(); bridge.onDuration(player.getDuration()); },"
            + " onStateChange: function(e) { bridge.onStateChange(e.data); clearInterval(timer);"
            + "  if (e.data == 1) timer = setInterval(function() { bridge.onCurrentSecond(player.getCurrentTime()); }, 1000); },"
            + " onPlaybackQualityChange: function(e) { bridge.onPlaybackQualityChange('' + e.data); },"
            + " onPlaybackRateChange: function(e) { bridge.onPlaybackRateChange('' + e.data); },"
            + " onError: function(e) { bridge.onError('' + e.data); },"
            + " onApiChange: function(e) { bridge.onApiChange('' + e.data); } } }); }"
            + "</script></body></html>";

    /**
     * Read when posted events run, so events use the listener from the latest initialize.
     */
    private YouTubeListener listener;

    public YoutubePlayerView(Context context) {
        super(context);
    }

    public YoutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YoutubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Height follows the screen width and the video's ratio (width/height); an unset ratio gives
     * the 16:9 frame.
     */
    public void setAutoPlayerHeight(Context context, float ratio) {
        // An unset ratio gives this case: on a 1080 px wide screen, 1080 / (16/9) = 607.5,
        // truncated to 607 px.
        if (ratio <= 0) ratio = 16f / 9f;
        // Needs layout params already assigned, so the view must be in a layout before this is
        // called.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = (int) (context.getResources().getDisplayMetrics().widthPixels / ratio);
        setLayoutParams(params);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initialize(String videoId, YTParams params, YouTubeListener listener) {
        this.listener = listener;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                // Forwards every console line of the page to the listener's logs.
                YoutubePlayerView.this.listener.logs(message.message());
                return super.onConsoleMessage(message);
            }
        });
        addJavascriptInterface(new Bridge(), "bridge");
        // Locale.US keeps the %d numbers in ASCII digits whatever the device locale is. A missing
        // quality becomes "default".
        String page = String.format(Locale.US, PAGE, videoId, params.getAutoplay(), params.getControls(),
                params.getVolume(), params.getPlaybackQuality() == null ? "default" : params.getPlaybackQuality().name());
        // The HTML comes from a string but gets the video site's origin as its base, not an empty
        // one.
        loadDataWithBaseURL("https://www.youtube.com", page, "text/html", "utf-8", null);
    }

    public void play() {
        // The guard makes a call made before the player exists do nothing, not raise a script
        // error.
        loadUrl("javascript:if (player && player.playVideo) player.playVideo();");
    }

    public void pause() {
        loadUrl("javascript:if (player && player.pauseVideo) player.pauseVideo();");
    }

    /**
     * Called by the page on a background thread; hands each event to the listener on the main
     * thread.
     */
    private class Bridge {
        @JavascriptInterface
        public void onReady() {
            post(() -> listener.onReady());
        }

        @JavascriptInterface
        public void onStateChange(int code) {
            // Maps the API's numeric codes to STATE. A code that has no case, such as 4, gives
            // NONE.
            STATE state;
            switch (code) {
                case -1: state = STATE.UNSTARTED; break;
                case 0: state = STATE.ENDED; break;
                case 1: state = STATE.PLAYING; break;
                case 2: state = STATE.PAUSED; break;
                case 3: state = STATE.BUFFERING; break;
                case 5: state = STATE.CUED; break;
                default: state = STATE.NONE;
            }
            // state is assigned once on every path, so the lambda can capture it.
            post(() -> listener.onStateChange(state));
        }

        @JavascriptInterface
        public void onPlaybackQualityChange(String arg) {
            post(() -> listener.onPlaybackQualityChange(arg));
        }

        @JavascriptInterface
        public void onPlaybackRateChange(String arg) {
            post(() -> listener.onPlaybackRateChange(arg));
        }

        @JavascriptInterface
        public void onError(String arg) {
            post(() -> listener.onError(arg));
        }

        @JavascriptInterface
        public void onApiChange(String arg) {
            post(() -> listener.onApiChange(arg));
        }

        @JavascriptInterface
        public void onCurrentSecond(double second) {
            post(() -> listener.onCurrentSecond(second));
        }

        @JavascriptInterface
        public void onDuration(double duration) {
            post(() -> listener.onDuration(duration));
        }
    }
}
