/*
 * Holds process-wide static state shared between screens, plus one instance made by get(Context);
 * the first time it is built, the four category requests start. Most server calls go through the
 * private enqueue, which runs APIHelper.enqueueWithRetry with 3 attempts. A BodyHandler decides
 * whether each answer succeeded, and the call is recorded as SUCCESS or FAIL. The AQuery instance
 * carries the JSON and bitmap requests that do not use RestClient. Results land in the static
 * fields and in UserInfo. They also land in three preference stores: the default preferences, the
 * "pref" file and the file named by R.string.preferences_key. getUUID and getVersion cache their
 * answers in static fields, so later requests reuse them.
 */
package com.bradeno.wifetable.api;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bradeno.wifetable.LoginActivity;
import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.WebviewActivity;
import com.bradeno.wifetable.data.NewInfo;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.BadgeContentResult;
import com.bradeno.wifetable.models.Cart;
import com.bradeno.wifetable.models.CartDataV4;
import com.bradeno.wifetable.models.CartsResultV4;
import com.bradeno.wifetable.models.Category;
import com.bradeno.wifetable.models.CategoryResult;
import com.bradeno.wifetable.models.Config;
import com.bradeno.wifetable.models.ConfigResult;
import com.bradeno.wifetable.models.Coupon;
import com.bradeno.wifetable.models.CouponStatus;
import com.bradeno.wifetable.models.Delivery;
import com.bradeno.wifetable.models.EnablePushV4Result;
import com.bradeno.wifetable.models.LogoutResult;
import com.bradeno.wifetable.models.OrderDetail;
import com.bradeno.wifetable.models.PopupsResult;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.models.RegisterDeviceV4Result;
import com.bradeno.wifetable.models.ShopMainMenuResult;
import com.bradeno.wifetable.models.Theme;
import com.bradeno.wifetable.models.ThemeResult;
import com.bradeno.wifetable.models.Tracking;
import com.bradeno.wifetable.models.kCategory;
import com.bradeno.wifetable.models.kCategoryResult;
import com.bradeno.wifetable.popup.NoticeEvent;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.ui.WebImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * App-wide helpers: request parameters (uuid, version, market), view and text utilities, the state
 * shared between screens, popups, search history, and the calls that have no screen of their own.
 * Api.get(Context) gives the instance that wraps AQuery for the JSON requests that do not go
 * through RestClient.
 */
public class Api {

    private static final String TAG = "Api";

    // 요청 공통 값
    public static final String Market = "google";
    /**
     * Compared with "onestore" in marketVersion to pick the version entry; any other value reads
     * the android entry.
     */
    public static String app_market = Market;
    public static String platform = "android";
    /**
     * Empty until setDeviceToken stores the push token; logout, toogleEnablePush and
     * getAlarm_setting send whatever it holds when they are called.
     */
    public static String device_token = "";

    // 화면 사이에 공유하는 상태
    public static ThemeResult themeResult = null;
    /**
     * Null until loadCategories gets a successful tab answer; findCategory skips it and
     * isShopTabCategory returns false while it is null.
     */
    public static CategoryResult categoryTab = null;
    public static kCategoryResult kcategoryTab = null;
    /**
     * The drawer menus start empty with selectId "home", so their selection can be read and set
     * before the lists arrive; get() replaces them with the server lists.
     */
    public static CategoryResult categoryMenu = new CategoryResult();
    public static kCategoryResult kcategoryMenu = new kCategoryResult();
    /**
     * Starts with Config's defaults until requestLoadConfig has an answer.
     */
    public static Config config = new Config();
    /**
     * Set only when the loaded config has badgepost_enable and the badge request succeeds;
     * otherwise it stays null.
     */
    public static BadgeContentResult badgeContentResult = null;
    public static Indicator_store indicator_store = null;

    public static boolean Home_isRecipe = false;
    public static boolean isgotoBest = false;
    public static boolean isgotoMD = false;
    public static boolean toggle_light = false;
    public static boolean is_reload_cart = false;
    public static boolean INTERNAL_TEST = false;
    public static String INTERNAL_TEST_CODE = "";
    /**
     * Loaded by checkTutorial and set to true by completeTutorialMenu and completeTutorialTimer,
     * which also write the same keys to the default preferences.
     */
    public static boolean tutorial_menu = false;
    public static boolean tutorial_timer = false;

    public static String search_term = "";
    // 주문자 전화번호 (앞, 가운데, 뒤)
    public static String p1 = "";
    public static String p2 = "";
    public static String p3 = "";

    /**
     * Answer type kept for the account-deletion request.
     */
    public static class LoginTokenResult {
        public boolean success;
        public String err_msg;
    }

    /**
     * Base address of the recipes server. The "wifetable.server" setting replaces it, so a run or a
     * test can point the app at a local stand-in.
     */
    static String recipesHost() {
        // The property is read on every call, so a change affects later requests; when it is unset
        // the built-in base is returned.
        return System.getProperty("wifetable.server", "https://www.recipes.example");
    }

    //////////////////////////////////////////////
    // 인스턴스 (AQuery)
    //////////////////////////////////////////////

    private static Api instance = null;

    /**
     * Replaced by every get(context) call, so instance methods act on the latest caller's context,
     * not on the one that first built the instance.
     */
    private Context context;
    /**
     * Rebuilt with each new context, so ajaxCancel acts on the AQuery made for the latest context.
     */
    private AQuery aqWorker;

    private Api(Context context) {
        setContext(context);
        // Runs only from the constructor, so later get calls do not refresh the category lists.
        loadCategories();
    }

    /**
     * The first call builds the instance and fetches the category lists; every call points it at
     * the given context.
     */
    public static Api get(Context context) {
        if (instance == null) {
            // Only the first call builds the instance; the constructor sets the context and starts
            // loadCategories.
            instance = new Api(context);
        } else {
            instance.setContext(context);
        }
        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
        aqWorker = new AQuery(context);
    }

    /**
     * Cancels every AQuery request still running.
     */
    public void ajaxCancel() {
        aqWorker.ajaxCancel();
    }

    // GET
    public void ajaxRequest(String url, AjaxCallback<JSONObject> ajaxCallback) {
        aqWorker.ajax(url, JSONObject.class, ajaxCallback);
    }

    // POST (a byte[] value is sent as a multipart file)
    public void ajaxRequest(String url, Map<String, Object> param, AjaxCallback<JSONObject> ajaxCallback) {
        aqWorker.ajax(url, param, JSONObject.class, ajaxCallback);
    }

    /**
     * Signed-in user and device fields, as the backend takes them on every user request.
     */
    private Map<String, Object> userParams() {
        UserInfo userInfo = UserInfo.get(context);
        // A fresh map on each call, so callers can add their own keys without affecting other
        // requests.
        Map<String, Object> params = new HashMap<>();
        params.put("provider", userInfo.provider);
        params.put("uid", userInfo.userId);
        params.put("token", userInfo.accessToken);
        params.put("uuid", getUUID(context));
        params.put("app_version", getVersion(context));
        params.put("app_market", app_market);
        params.put("platform", platform);
        return params;
    }

    // 레시피 북마크
    public void addFavorite(String token, AjaxCallback<JSONObject> ajaxCallback) {
        Map<String, Object> params = userParams();
        // The recipe is named by its token; add and remove differ only in the endpoint path.
        params.put("recipe_token", token);
        ajaxRequest(recipesHost() + "/api_v2/bookmark/add", params, ajaxCallback);
    }

    public void removeFavorite(String token, AjaxCallback<JSONObject> ajaxCallback) {
        Map<String, Object> params = userParams();
        params.put("recipe_token", token);
        ajaxRequest(recipesHost() + "/api_v2/bookmark/del", params, ajaxCallback);
    }

    /**
     * Sends all three marketing consents at once; the answer's data carries the consent dates.
     */
    public void toggleMarketing_push(boolean sms, boolean email, boolean ad, AjaxCallback<JSONObject> ajaxCallback) {
        Map<String, Object> params = userParams();
        params.put("sms", sms);
        params.put("email", email);
        params.put("ad", ad);
        ajaxRequest(recipesHost() + "/api_v2/user/marketing_push", params, ajaxCallback);
    }

    // 광고 동의 나중에
    public void toggleMarketing_push_later(AjaxCallback<JSONObject> ajaxCallback) {
        ajaxRequest(recipesHost() + "/api_v2/user/marketing_push_later", userParams(), ajaxCallback);
    }

    public void toggleAd(boolean enable, AjaxCallback<JSONObject> ajaxCallback) {
        Map<String, Object> params = userParams();
        params.put("enabled_push_ad", enable);
        ajaxRequest(recipesHost() + "/api_v2/user/push_ad", params, ajaxCallback);
    }

    // 기기 푸시 수신 여부
    public void toogleEnablePush(Context context, boolean enable, AjaxCallback<JSONObject> ajaxCallback) {
        // Unlike the user requests, only device fields are sent, so no sign-in is needed.
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", getUUID(context));
        params.put("device_token", device_token);
        params.put("platform", platform);
        params.put("enable_push", enable);
        ajaxRequest(recipesHost() + "/api_v4/user_devices/enable_push", params, ajaxCallback);
    }

    /**
     * Shows the server popups on the main screen, unless "not today" was chosen today. The first
     * image is fetched first, because the popup sizes itself from that image.
     */
    public void requestPopups(Context context) {
        // Compared as text with the stored date, so both must use this yyyy.MM.dd pattern; an
        // equal string skips the request for the rest of the day.
        String today = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date());
        if (today.equals(NewInfo.get(context).getPopup_last_date()))
            return;

        // The handler returns popups.success alone, so the call counts as successful even with an
        // empty list or an image that later fails to load.
        enqueue(RestClient.getClient().popups(getUUID(context), getVersion(context), platform, app_market), popups -> {
            if (popups.success && popups.data != null && popups.data.size() > 0) {
                // Only the first popup's image is downloaded; its pixel width and height are
                // handed to NoticeEvent to size the dialog.
                aqWorker.ajax(popups.data.get(0).img, Bitmap.class, new AjaxCallback<Bitmap>() {
                    @Override
                    public void callback(String url, Bitmap bitmap, AjaxStatus status) {
                        MainActivity activity = MainActivity.getActivity();
                        // By the time the image arrives, the main screen may be gone or closing,
                        // or another alert may be up; in any of these cases nothing is shown.
                        if (bitmap == null || activity == null || activity.isFinishing() || MLAlertDialog.isShowing())
                            return;
                        // The "notice" tag check stops a second requestPopups call from stacking a
                        // duplicate dialog.
                        if (activity.getSupportFragmentManager().findFragmentByTag("notice") == null) {
                            new NoticeEvent(popups, bitmap.getWidth(), bitmap.getHeight())
                                    .show(activity.getSupportFragmentManager(), "notice");
                        }
                    }
                });
            }
            return popups.success;
        });
    }

    /**
     * True when the installed version is the latest the server announces for this market (also
     * when the theme list with the version info has not arrived).
     */
    public boolean isNewVersion() {
        String[] v = marketVersion();
        // Example: server current "2.1.0" and installed "2.0.5" make isNewVersion("2.1.0") true,
        // so this returns false and an update is due.
        return v == null || v[0] == null || !isNewVersion(v[0]);
    }

    /**
     * True when version is newer than the installed one.
     */
    public boolean isNewVersion(String version) {
        // Compares against the cached installed versionName; an empty argument counts as older and
        // gives false.
        return compareVersion(version, getVersion(context)) > 0;
    }

    public String getUpdateLink() {
        String[] v = marketVersion();
        // Falls back to the store page for this package when the market entry has no update_link.
        if (v != null && !nullOrEmpty(v[2]))
            return v[2];
        return "market://details?id=" + context.getPackageName();
    }

    // 공유하기
    public void share_link(String url) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The label "link" only describes the clip; the URL is the copied text.
            clipboard.setPrimaryClip(ClipData.newPlainText("link", url));
            SquareToast.show(context, "링크가 복사되었습니다.", Toast.LENGTH_SHORT);
        }
    }

    public void share_facebook(String title, String url) {
        // Both values are URL-encoded, so spaces, & and non-ASCII titles survive as query
        // parameters.
        startView("https://www.facebook.com/sharer/sharer.php?u=" + encode(url) + "&quote=" + encode(title));
    }

    public void share_band(String title, String url) {
        // Title and URL travel as one body separated by a newline; the package name goes in the
        // route parameter.
        startView("https://band.us/plugin/share?body=" + encode(title + "\n" + url) + "&route=" + encode(context.getPackageName()));
    }

    /**
     * Hands the title, link and image to the story app as a text share.
     */
    public void share_story_link(String title, String url, String image, String token) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Tied to one package, so when that app is missing ActivityNotFoundException is raised;
        // startActivity turns it into the given toast instead of showing a chooser.
        intent.setPackage("com.kakao.story");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
        // Without an image the share is text only; Uri.parse accepts any string and does not check
        // it.
        if (!nullOrEmpty(image))
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
        intent.putExtra("recipe_token", token);
        startActivity(intent, "카카오스토리가 설치되어 있지 않습니다.");
    }

    private void startView(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "실행할 수 있는 앱이 없습니다.");
    }

    private void startActivity(Intent intent, String notFoundMessage) {
        // A context that is not an activity has no task to join, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when starting from one.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SquareToast.show(context, notFoundMessage, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Null becomes an empty parameter; UTF-8 is always available, so the catch exists only for the
     * checked exception in the signature.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    // 카테고리 목록 (상점 탭/메뉴, 키친가이드 탭/메뉴)
    private void loadCategories() {
        // The four requests run in parallel and may finish in any order; each writes only its own
        // static field.
        RestClient.WtableInterface client = RestClient.getClient();
        String uuid = getUUID(context);
        String version = getVersion(context);

        enqueue(client.getCategories("tab", version, app_market), result -> {
            // On failure the previous value is kept, so a failed reload does not clear a list
            // already shown.
            if (result.success) categoryTab = result;
            return result.success;
        });
        enqueue(client.getCategories("menu", platform, uuid, version, app_market), result -> {
            if (result.success) {
                // Carries the current selection into the new list, so a choice made before the
                // answer arrived survives the replacement.
                result.setSelectId(categoryMenu.getSelectId());
                categoryMenu = result;
            }
            return result.success;
        });
        enqueue(client.getKCategoryType("tab", uuid, version, app_market), result -> {
            if (result.success) kcategoryTab = result;
            return result.success;
        });
        enqueue(client.getKCategoryType("menu", uuid, version, app_market), result -> {
            if (result.success) {
                result.setSelectId(kcategoryMenu.getSelectId());
                kcategoryMenu = result;
            }
            return result.success;
        });
    }

    /**
     * The success test of one answer body; its result is what SUCCESS/FAIL record.
     */
    private interface BodyHandler<T> {
        /**
         * Returning false records FAIL even though the HTTP answer was 2xx.
         */
        boolean handle(T body);
    }

    /**
     * Enqueues with the usual three retries. A 2xx answer with a body goes to the handler; an HTTP
     * error is shown with its code.
     */
    private static <T> void enqueue(Call<T> call, BodyHandler<T> handler) {
        APIHelper.enqueueWithRetry(call, 3, new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    // A 2xx without a body counts as failure and the handler is not called, so
                    // handlers always receive a non-null body.
                    if (response.body() != null && handler.handle(response.body())) {
                        APIHelper.SUCCESS(call);
                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                    // Only HTTP errors reach the user as a toast; network failures in onFailure
                    // are only recorded.
                    showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    //////////////////////////////////////////////
    // 서버 요청 (화면 없는 요청)
    //////////////////////////////////////////////

    /**
     * Tells the server, then signs out locally whatever the answer (an expired session cannot log
     * out on the server either), then runs the callback.
     */
    public static void logout(Context context, Runnable runnable) {
        UserInfo userInfo = UserInfo.get(context);
        Call<LogoutResult> call = RestClient.getClient().logout(userInfo.provider, userInfo.userId, userInfo.accessToken,
                platform, device_token, getUUID(context), getVersion(context), app_market);
        APIHelper.enqueueWithRetry(call, 3, new Callback<LogoutResult>() {
            @Override
            public void onResponse(Call<LogoutResult> call, Response<LogoutResult> response) {
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    APIHelper.SUCCESS(call);
                } else {
                    APIHelper.FAIL(call);
                }
                // Local sign-out runs whatever the server answered, so the session ends on the
                // device even when the server call fails.
                logoutLocal(context, runnable);
            }

            @Override
            public void onFailure(Call<LogoutResult> call, Throwable t) {
                APIHelper.FAIL(call);
                logoutLocal(context, runnable);
            }
        });
    }

    private static void logoutLocal(Context context, Runnable runnable) {
        MainActivity activity = MainActivity.getActivity();
        if (activity != null) {
            // With the main screen alive, its forceLogout does the sign-out; otherwise only the
            // stored user is deleted.
            activity.forceLogout();
        } else {
            UserInfo.get(context).delete();
        }
        // The callback runs after the local sign-out in both branches and may be null.
        if (runnable != null)
            runnable.run();
    }

    public static void setDeviceToken(String token) {
        device_token = token;
    }

    /**
     * Registers the push token for this device (with the user when signed in). The outcome is kept
     * in "sentTokenToServer" and announced with the "registrationComplete" broadcast.
     */
    public static void register_device_v4(Context context, String token) {
        UserInfo userInfo = UserInfo.get(context);
        RestClient.WtableInterface client = RestClient.getClient();
        // A signed-in device also sends the user's provider, id and token; otherwise only device
        // fields go. Both forms send the SDK level.
        Call<RegisterDeviceV4Result> call = userInfo.isValid()
                ? client.registerDeviceV4(getUUID(context), token, userInfo.provider, userInfo.userId, userInfo.accessToken,
                        platform, getVersion(context), Build.VERSION.SDK_INT)
                : client.registerDeviceV4(getUUID(context), token, platform, getVersion(context), Build.VERSION.SDK_INT);
        APIHelper.enqueueWithRetry(call, 3, new Callback<RegisterDeviceV4Result>() {
            @Override
            public void onResponse(Call<RegisterDeviceV4Result> call, Response<RegisterDeviceV4Result> response) {
                // Counts as sent only for a 2xx body whose success flag is true.
                boolean sent = response.isSuccessful() && response.body() != null && response.body().success;
                if (sent) APIHelper.SUCCESS(call); else APIHelper.FAIL(call);
                registrationComplete(context, sent);
            }

            @Override
            public void onFailure(Call<RegisterDeviceV4Result> call, Throwable t) {
                APIHelper.FAIL(call);
                registrationComplete(context, false);
            }
        });
    }

    private static void registrationComplete(Context context, boolean sent) {
        // apply() updates the in-memory preferences at once, so receivers of the broadcast already
        // read the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sentTokenToServer", sent).apply();
        // Sent on every outcome, failure included, so listeners must read sentTokenToServer to
        // tell the cases apart.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("registrationComplete"));
    }

    /**
     * Loads the server config. Besides Api.config, the start image and slide ratio go to UserInfo
     * and the style like points to the "pref" file the style screens read; the badge contents
     * are fetched when badge posts are enabled.
     */
    public static void requestLoadConfig(Context context) {
        enqueue(RestClient.getClient().getConfig(), (ConfigResult result) -> {
            if (result.success && result.data != null) {
                // The config is replaced only when the answer succeeds with data; otherwise the
                // defaults or the last good config stay.
                config = result.data;
                UserInfo.get(context).setImagesData(config.start_image_url, config.store_main_slide_ratio_mobile);
                // The two like points are copied into the "pref" file as ints on each successful
                // load.
                context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                        .putInt("style_likes_point_for_user", config.style_likes_point_for_user)
                        .putInt("style_likes_point_for_publisher", config.style_likes_point_for_publisher)
                        .apply();
                // Chained here, so the badge request runs only after a successful config that has
                // the flag set.
                if (config.badgepost_enable) {
                    enqueue(RestClient.getClient().getBadgeContents(), (BadgeContentResult badges) -> {
                        if (badges.success) badgeContentResult = badges;
                        return badges.success;
                    });
                }
            }
            return result.success;
        });
    }

    /**
     * With a forced update for this market and an older installed version, shows the update prompt
     * that cannot be dismissed; its negative button closes the app.
     */
    public static void checkForceUpdate() {
        MainActivity activity = MainActivity.getActivity();
        String[] v = marketVersion();
        // force_update is compared with the string "true"; any other value, no main screen, or no
        // market entry skips the prompt.
        if (activity == null || v == null || !"true".equals(v[1]))
            return;
        // get also makes the main activity the singleton's context from here on.
        Api api = get(activity);
        if (!api.isNewVersion(v[0]))
            return;
        MLAlertDialog.showUpdateAlert(activity, "새로운 버전이 출시되었습니다.<br>업데이트 후 이용해 주세요.", () -> {
            // The update link is read from getUpdateLink only when the button is pressed.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(api.getUpdateLink())));
        });
    }

    /**
     * current, force_update and update_link of this market from themeResult.version, or null.
     */
    private static String[] marketVersion() {
        if (themeResult == null || themeResult.version == null)
            return null;
        // The array order [current, force_update, update_link] is the one isNewVersion,
        // getUpdateLink and checkForceUpdate read through indices 0, 1 and 2.
        if (app_market.equals("onestore")) {
            if (themeResult.version.onestore == null) return null;
            return new String[] { themeResult.version.onestore.current, themeResult.version.onestore.force_update, themeResult.version.onestore.update_link };
        }
        if (themeResult.version.android == null) return null;
        return new String[] { themeResult.version.android.current, themeResult.version.android.force_update, themeResult.version.android.update_link };
    }

    // "1.10.2" > "1.9.9"; missing parts count as 0
    private static int compareVersion(String a, String b) {
        // Null or empty counts as lowest: empty against "1.0" gives -1, and two empties give 0.
        if (nullOrEmpty(a)) return nullOrEmpty(b) ? 0 : -1;
        if (nullOrEmpty(b)) return 1;
        // Any run of non-digits splits parts, so "1.2.3-beta4" yields 1, 2, 3 and 4; dots, dashes
        // and letters all act alike.
        String[] pa = a.split("\\D+");
        String[] pb = b.split("\\D+");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Example: "1.2" against "1.2.1" reaches i = 2 with 0 against 1, so the result is -1.
            long na = i < pa.length && !pa[i].isEmpty() ? Long.parseLong(pa[i]) : 0;
            long nb = i < pb.length && !pb[i].isEmpty() ? Long.parseLong(pb[i]) : 0;
            if (na != nb) return na > nb ? 1 : -1;
        }
        return 0;
    }

    /**
     * Coupon, review, point, notification and like counters of the signed-in user.
     */
    public static void requestCouponCount(Context context) {
        UserInfo userInfo = UserInfo.get(context);
        // Nothing is requested without a valid sign-in, so the counters keep their stored values.
        if (!userInfo.isValid())
            return;
        enqueue(RestClient.getClient().getCouponStatus(getUUID(context), userInfo.provider, userInfo.userId, userInfo.accessToken,
                platform, getVersion(context), app_market), (CouponStatus result) -> {
            if (result.success && result.data != null) {
                userInfo.setCouponCount(result.data.sns_users_coupons_count);
                userInfo.setReviewPointCount(result.data.sns_users_reviews_count, result.data.sns_users_available_point, result.data.sns_users_expiring_point);
                userInfo.setNotifications_count(result.data.notifications_count);
                userInfo.setSns_users_today_likes_count(result.data.sns_users_today_likes_count);
                // The main screen's count is refreshed only when it is alive; otherwise the new
                // counts wait in UserInfo.
                if (MainActivity.getActivity() != null)
                    MainActivity.getActivity().updateNotiCount();
            }
            return result.success;
        });
    }

    // 장바구니 개수
    public static void requestCarts_v4(Context context) {
        UserInfo userInfo = UserInfo.get(context);
        enqueue(RestClient.getClient().carts_v4(getUUID(context), userInfo.provider, userInfo.userId, userInfo.accessToken,
                platform, getVersion(context), app_market), (CartsResultV4 result) -> {
            if (result.success && result.data != null) {
                // The badge counts products, not groups: groups of 2 and 3 products give 5, and a
                // group with null products adds 0.
                int count = 0;
                for (CartDataV4 group : result.data) {
                    if (group.products != null) count += group.products.size();
                }
                userInfo.setCart(count);
                if (MainActivity.getActivity() != null)
                    MainActivity.getActivity().updateCartBadge();
            }
            return result.success;
        });
    }

    /**
     * Copies this device's push settings from the server into the alarm preferences: a category is
     * on when the server holds an agreement date for it.
     */
    public static void getAlarm_setting(Context context) {
        // The editor is taken before the request, and its changes are applied only on a successful
        // answer with data.
        SharedPreferences.Editor editor = context.getSharedPreferences(
                StringResManager.instance().getString(R.string.preferences_key), Context.MODE_PRIVATE).edit();
        enqueue(RestClient.getClient().getPushEnableV4(getUUID(context), device_token), (EnablePushV4Result result) -> {
            if (result.success && result.data != null) {
                // Each key is true exactly when the matching agreed_..._at field is non-null; this
                // recipe key is the one getEnablePush reads.
                editor.putBoolean("push_reicpe_kguide", result.data.agreed_recipe_push_at != null);
                editor.putBoolean("push_marketing", result.data.agreed_marketing_push_at != null);
                editor.putBoolean("push_comment", result.data.agreed_recipe_comment_push_at != null);
                editor.putBoolean("push_point", result.data.agreed_point_info_push_at != null);
                editor.putBoolean("push_review", result.data.agreed_review_info_push_at != null);
                editor.apply();
            }
            return result.success;
        });
    }

    /**
     * The device push switch of the alarm settings (on when never set).
     */
    public static boolean getEnablePush(Context context) {
        // Defaults to true, so a device whose settings were never synced counts as enabled.
        return context.getSharedPreferences(StringResManager.instance().getString(R.string.preferences_key), Context.MODE_PRIVATE)
                .getBoolean("push_reicpe_kguide", true);
    }

    /**
     * Reloads the comments of an open style detail, so they follow the new sign-in.
     */
    public static void reloadStyleReply() {
        RedirectActivity activity = RedirectActivity.getActivity();
        // Skips when no style detail activity is alive or it is closing.
        if (activity != null && !activity.isFinishing())
            activity.ReloadStyleDetailComment();
    }

    public static void requestProductsMainMenu(Context context, Callback<ShopMainMenuResult> callback) {
        // Unlike enqueue, the caller's own callback is used, so no SUCCESS/FAIL recording or error
        // toast is added here.
        APIHelper.enqueueWithRetry(RestClient.getClient().getProductsMain_menu(getUUID(context), getVersion(context), app_market), 3, callback);
    }

    /**
     * Opens the customer-service chat of the messenger. The channel address is not part of the
     * code; this one is a placeholder.
     */
    public static void requestKakaoPlusFriend(Context context) {
        // Emulators are refused with a toast before any intent is built.
        if (isEmulator()) {
            SquareToast.show(context, "에뮬레이터에서 실행할 수 없습니다.", Toast.LENGTH_SHORT);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pf.kakao.example/chat"));
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without an app that can open the link, a single-button alert is shown rather than a
            // toast.
            PMDialog.showAlert_P_single(context, "카카오톡(앱)이 설치되어 있지 않아\n실행 할 수 없습니다.", "확인");
        }
    }

    //////////////////////////////////////////////
    // 요청 파라미터
    //////////////////////////////////////////////

    private static String uuid = "";

    /**
     * Device id: the stored CacheDeviceID, else a name-based UUID from ANDROID_ID, else a random
     * one; stored on first use, so later calls return the same value.
     */
    public static String getUUID(Context c) {
        // Static cache: after the first call in a process, no preferences or settings are read
        // again.
        if (nullOrEmpty(uuid)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
            String cached = sp.getString("CacheDeviceID", "");
            if (!cached.isEmpty()) {
                uuid = cached;
            } else {
                String androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
                // nameUUIDFromBytes is deterministic, so the same ANDROID_ID yields the same id
                // even after the preference is cleared; only a missing ANDROID_ID gives a random
                // id.
                uuid = (nullOrEmpty(androidId) ? UUID.randomUUID()
                        : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8))).toString();
                // Stored so that the random case also stays the same across launches.
                sp.edit().putString("CacheDeviceID", uuid).apply();
            }
        }
        return uuid;
    }

    private static String app_version = "";

    // versionName, or "" when the package cannot be read
    public static String getVersion(Context c) {
        // An empty versionName or a failed lookup leaves the cache empty, so the lookup is
        // repeated on the next call.
        if (nullOrEmpty(app_version)) {
            try {
                String name = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
                app_version = name == null ? "" : name;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return app_version;
    }

    //////////////////////////////////////////////
    // 로그, 오류
    //////////////////////////////////////////////

    public static void Log(String msg) {
        // String.valueOf turns a null message into "null" before logging.
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void Log(String tag, String msg, Exception e) {
        android.util.Log.e(tag, String.valueOf(msg), e);
    }

    /**
     * HTTP error of a request: logged with its URL, and shown as the server error text with the
     * status code.
     */
    public static void showErrorWithCode(int code, String url) {
        Log("HTTP " + code + " : " + url);
        // Uses the main activity's context; with none alive, the error is only logged.
        Context context = MainActivity.getContext();
        if (context != null) {
            SquareToast.show(context, StringResManager.instance().getString(R.string.server_error) + " (" + code + ")", Toast.LENGTH_SHORT);
        }
    }

    public static void showErrorWithMsg(String msg) {
        Context context = MainActivity.getContext();
        // Null or empty messages are not shown.
        if (context != null && !nullOrEmpty(msg)) {
            SquareToast.show(context, msg, Toast.LENGTH_SHORT);
        }
    }

    // 로그인 유도
    public static void showLogin(Context context) {
        showLogin(context, null, null);
    }

    /**
     * Asks to sign in; on OK opens the login screen, with where it was asked from and the item's
     * name as extras.
     */
    public static void showLogin(Context context, String location, String name) {
        // The login intent is built only when OK is pressed; cancel does nothing.
        PMDialog.showAlert_P(context, StringResManager.instance(context).getString(R.string.confirm_alert_need_login), "취소", "확인", () -> {
            Intent intent = new Intent(context, LoginActivity.class);
            if (location != null) intent.putExtra("location", location);
            if (name != null) intent.putExtra("name", name);
            // Same rule as startActivity: a context that is not an activity needs a new task, and
            // only an activity can override the transition.
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (context instanceof Activity)
                ((Activity) context).overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
        });
    }

    public static boolean isLogin() {
        Context context = MainActivity.getContext();
        // Depends on the main screen being alive; with no MainActivity it reports false even when
        // a sign-in is stored.
        return context != null && UserInfo.get(context).isValid();
    }

    //////////////////////////////////////////////
    // 뷰 유틸
    //////////////////////////////////////////////

    public static void safeText(int resId, String text, View root) {
        // Every safe helper does nothing for a null root or for a view that is missing or of the
        // wrong type.
        if (root == null) return;
        View view = root.findViewById(resId);
        if (view instanceof TextView)
            ((TextView) view).setText(text);
    }

    public static void safeTextWithColor(Context context, int resId, String text, View root, int colorResId) {
        if (root == null) return;
        View view = root.findViewById(resId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            ((TextView) view).setTextColor(ContextCompat.getColor(context, colorResId));
        }
    }

    public static void safeVisible(View view, int visibility) {
        if (view != null)
            view.setVisibility(visibility);
    }

    public static void safeAlpha(int resId, float alpha, View root) {
        if (root == null) return;
        View view = root.findViewById(resId);
        if (view != null)
            view.setAlpha(alpha);
    }

    public static void safeImage(int resId, String url, View root) {
        if (root == null) return;
        View view = root.findViewById(resId);
        if (view instanceof WebImageView)
            ((WebImageView) view).loadImage(url);
    }

    public static void safeCircularImage(int resId, String url, View root) {
        if (root == null) return;
        View view = root.findViewById(resId);
        if (view instanceof WebImageView)
            ((WebImageView) view).loadCircularImage(url);
    }

    public static void safeCircularImage_style(int resId, String url, View root) {
        if (root == null) return;
        View view = root.findViewById(resId);
        if (view instanceof WebImageView)
            ((WebImageView) view).loadCircularImage_style(url);
    }

    public static void safeColorFilter(ImageView view, int color) {
        if (view != null)
            view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Fills the shape drawn behind the view (a GradientDrawable background) with the color.
     */
    public static void safeDrawableColorByShape(int resId, int color, View root) {
        if (root == null) return;
        View view = root.findViewById(resId);
        if (view == null) return;
        Drawable background = view.getBackground();
        // mutate() gives this view its own drawable state, so other views using the same resource
        // keep their color. A GradientDrawable has its fill replaced; any other background gets a
        // SRC_IN tint.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else if (background != null) {
            background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void releaseWebImage(WebImageView view) {
        if (view != null)
            view.clear();
    }

    /**
     * List background by screen: order, cart, coupon, payment and my-page lists sit on the light
     * gray page color, every other screen on white.
     */
    public static void checkBgColor(Context context, Recipe.ContentType type, RecyclerView view) {
        if (context == null || view == null) return;
        // White is the default, also for a null type.
        int color = R.color.white;
        if (type != null) {
            switch (type) {
                case SHOP_CART:
                case SHOP_ORDER:
                case SHOP_CS_LIST:
                case ORDER_DETAIL:
                case ORDER_EDIT:
                case ORDER_CANCEL:
                case ORDER_CHANGE:
                case ORDER_REFUND:
                case EASY_PAY_LIST:
                case EASY_PAY_NEW:
                case COUPON_REGISTER:
                case COUPON_AVAIL_LIST:
                case COUPON_MY_LIST:
                case PIN_REGISTER:
                case PIN_CHECKOUT:
                case MYPAGE_PROD_INFO:
                case MY_ORDER:
                case BASIC_ADDRESS:
                case SETTING:
                    color = R.color.gray100;
                    break;
                default:
                    break;
            }
        }
        view.setBackgroundColor(ContextCompat.getColor(context, color));
    }

    public static int dpToPixel(Context context, int dp) {
        // Rounded to the nearest pixel: 15dp at density 2.75 is 41.25 and becomes 41.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // 화면 밀도에 맞는 이미지 접미사: "", "@2x" 또는 "@3x"
    public static String densityValue() {
        String value = "@2x";
        // Reads the system display, not an activity's. LOW and MEDIUM map to "", XXHIGH and
        // XXXHIGH to "@3x"; HIGH, XHIGH and in-between values such as 420 dpi fall to "@2x".
        switch (Resources.getSystem().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                value = "";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
            case DisplayMetrics.DENSITY_XXXHIGH:
                value = "@3x";
                break;
            default:
                break;
        }
        return value;
    }

    // 화면 세로/가로 비율
    public static float getRatio(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 1080x2400 screen gives about 2.22; in landscape the ratio drops below 1.
        return (float) metrics.heightPixels / metrics.widthPixels;
    }

    // 상단 탭 높이 (44dp)
    public static int getTabsHeight(Context context) {
        // 44dp at density 3.0 is 132 pixels.
        return dpToPixel(context, 44);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void setStatusBarColor(Window window, int color) {
        // The window must draw the system bar background itself, or the status bar color is not
        // applied.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * False for a null context or an activity that is finishing or destroyed.
     */
    public static boolean isValidContext(Context context) {
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A context that is not an activity, such as the application, counts as valid.
        return true;
    }

    public static boolean isEmulator() {
        // A check on build properties: any single match counts as an emulator.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    public static void setGlide(Context context) {
        Glide.get(context).setMemoryCategory(MemoryCategory.NORMAL);
    }

    public static Bitmap getCircularBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        // Uses the shorter side: a 300x200 bitmap gives size 200 and a source square starting at
        // left 50, top 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the bitmap only where the circle was drawn, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    //////////////////////////////////////////////
    // 문자열
    //////////////////////////////////////////////

    public static boolean nullOrEmpty(String input) {
        return input == null || input.isEmpty();
    }

    public static Spanned fromHtml(String html) {
        // On API 24 and later, FROM_HTML_MODE_LEGACY gives the same result as the one-argument
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        return Html.fromHtml(html);
    }

    // null when the text is not a JSON object
    public static JSONObject strToJson(String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Captures exactly 11 word characters or hyphens after youtu.be/, embed/, v/ or shorts/, or
     * after a v= parameter anywhere in a watch query.
     */
    private static final Pattern YT_ID = Pattern.compile("(?:youtu\\.be/|youtube\\.com/(?:embed/|v/|shorts/|watch\\?(?:.*&)?v=))([\\w-]{11})");

    // YouTube 주소에서 영상 id, 주소가 아니면 그대로
    public static String extractYTId(String url) {
        if (url == null) return "";
        Matcher m = YT_ID.matcher(url);
        // find() matches anywhere in the text, so a full link with extra parameters still yields
        // the id; a bare id does not match and is returned unchanged.
        return m.find() ? m.group(1) : url;
    }

    // 받침이 있으면 "이", 없으면 "가"
    public static String getEga(String word) {
        if (nullOrEmpty(word)) return "가";
        char last = word.charAt(word.length() - 1);
        // Hangul syllables start at 0xAC00 and cycle through 28 final-consonant variants, so a
        // remainder of 0 means no final consonant. 가 gives 0; 밥 gives 17 and takes 이. Digits and
        // Latin letters fall outside the range and take 가.
        if (last >= 0xAC00 && last <= 0xD7A3 && (last - 0xAC00) % 28 != 0)
            return "이";
        return "가";
    }

    /**
     * Difficulty 1 to 3, as the three stars of the recipe title show it.
     */
    public static String getLevelByRecipe(int level) {
        switch (level) {
            case 1: return "초급";
            case 2: return "중급";
            case 3: return "고급";
            default: return "";
        }
    }

    /**
     * Cooking time in minutes: over an hour as "1시간 35분", otherwise "40분"; 0 or less gives "".
     */
    public static String getTimeByRecipe(int time) {
        if (time <= 0) return "";
        // Only above 60: 95 gives 1시간 35분, 120 gives 2시간 0분, and exactly 60 stays 60분.
        if (time > 60) return (time / 60) + "시간 " + (time % 60) + "분";
        return time + "분";
    }

    // 숫자 문자열 천 단위 구분, 숫자가 아니면 그대로
    private static String comma(String number) {
        // Null or empty is shown as 0.
        if (nullOrEmpty(number)) return "0";
        try {
            // Trims first, so " 12000 " gives 12,000; text such as "1.5" fails to parse as a long
            // and is returned as it was.
            return String.format(Locale.KOREA, "%,d", Long.parseLong(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    // 금액: "12,000원"
    public static String makeStringComma(String number) {
        return comma(number) + "원";
    }

    public static String makeStringComma2(String number) {
        return comma(number) + "원";
    }

    // 정가 (단위 없이): "12,000"
    public static String makeStringComma3(String number) {
        return comma(number);
    }

    // 포인트: "1,000P"
    public static String makeStringComma_point(String number) {
        return comma(number) + "P";
    }

    // 보유 포인트: "1,000 P"
    public static String makeStringComma2_point(String number) {
        return comma(number) + " P";
    }

    public static String makeIntToComma(int number) {
        // Negative values keep their sign: -3000 gives -3,000.
        return String.format(Locale.KOREA, "%,d", number);
    }

    // 전화번호: "01012345678" -> "010-1234-5678", "0212345678" -> "02-1234-5678"
    public static String getFormatNumber(String number) {
        if (number == null) return "";
        // Strips every non-digit first, so "010-1234-5678" and "(010) 1234 5678" are handled
        // alike.
        String digits = number.replaceAll("\\D", "");
        if (!digits.matches("\\d{9,11}")) return number;
        // 02 is tried first, so "021234567" becomes 02-123-4567 and "0311234567" becomes
        // 031-123-4567. When nothing fits, as with "123456789", the digits come back without
        // separators rather than as the original text.
        return digits.replaceFirst("^(02|0\\d{2}|\\d{3})(\\d{3,4})(\\d{4})$", "$1-$2-$3");
    }

    //////////////////////////////////////////////
    // 날짜
    //////////////////////////////////////////////

    // 서버 시각: UTC, 밀리초, 끝에 Z
    private static Date parseServerDate(String date) {
        if (nullOrEmpty(date)) return null;
        // Expects milliseconds and a literal Z; a string without the .SSS part does not parse, and
        // callers then get null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
        // Parsed as UTC, while the formatters below use the device's time zone: on a UTC+9 device
        // "2021-03-05T15:30:00.000Z" shows as 2021.03.06 00:30.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Server time as local "yyyy.MM.dd", or "yyyy.MM.dd HH:mm" with the time. Text that is not a
     * server time is returned as it is.
     */
    public static String getDateFormat(String date, boolean withTime) {
        if (date == null) return "";
        Date d = parseServerDate(date);
        if (d == null) return date;
        return new SimpleDateFormat(withTime ? "yyyy.MM.dd HH:mm" : "yyyy.MM.dd", Locale.KOREA).format(d);
    }

    // "2021년 03월 05일"
    public static String getDateFormat2(String date) {
        if (date == null) return "";
        Date d = parseServerDate(date);
        if (d == null) return date;
        return new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA).format(d);
    }

    /**
     * Age of a post: "방금 전", "N분 전", "N시간 전" within the day, "N일 전" within a week,
     * after that the date.
     */
    public static String formatTimeString(long regTime, int diffDays) {
        // Whole seconds: 90 minutes is 5400 seconds and gives 1시간 전.
        long diffSec = (System.currentTimeMillis() - regTime) / 1000;
        if (diffSec < 60) return "방금 전";
        if (diffSec < 60 * 60) return (diffSec / 60) + "분 전";
        if (diffSec < 24 * 60 * 60) return (diffSec / (60 * 60)) + "시간 전";
        // Past 24 hours the caller's diffDays decides, raised to at least 1, so a post 30 hours
        // old with diffDays 0 reads 1일 전.
        if (diffDays < 7) return Math.max(diffDays, 1) + "일 전";
        return new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date(regTime));
    }

    // 현재 시각 (초)
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * True once the sale end time has passed; false without an end time.
     */
    public static boolean checkDDay(String end_at) {
        Date end = parseServerDate(end_at);
        // A missing or unparseable end time counts as not ended.
        return end != null && end.getTime() <= System.currentTimeMillis();
    }

    //////////////////////////////////////////////
    // 색
    //////////////////////////////////////////////

    // -1 when the text is not a color
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException | NullPointerException e) {
            // -1 is also the int of opaque white, so "#FFFFFFFF" and a parse failure return the
            // same value.
            return -1;
        }
    }

    // "color" of an image JSON
    public static String getColor(String json) {
        return jsonValue(json, "color");
    }

    public static boolean isBrightColor(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        // Weighted brightness: white gives 255 and counts as bright, mid gray 128 gives 128 and
        // does not, black gives 0.
        return Math.sqrt(r * r * .241 + g * g * .691 + b * b * .068) > 130;
    }

    // 쿠폰 종류별 색 (리소스 id)
    public static int getCouponColor(String couponType) {
        if ("dealers".equals(couponType)) return R.color.ml_pink;
        if ("products".equals(couponType)) return R.color.primary_hover;
        return R.color.primaryfocus;
    }

    //////////////////////////////////////////////
    // 이미지 JSON
    //////////////////////////////////////////////
    // Image fields hold JSON text: an object such as {"img": url, "thumb_img": url} (recipes,
    // steps, profiles), an array of such objects (products), or for categories an object keyed by
    // where it is shown ("summary", "profile", "homefeed", "title"; text_color and text_value use
    // "summary" too). Missing keys and bad JSON give "", but getImg gives a plain URL as it is
    // (image entries of guide contents hold one).

    private static String jsonValue(String json, String key) {
        if (nullOrEmpty(json)) return "";
        try {
            // optString with a default gives "" for a missing key.
            return new JSONObject(json).optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }

    private static String firstArrayValue(String json, String key) {
        if (nullOrEmpty(json)) return "";
        try {
            JSONArray array = new JSONArray(json);
            // Only the first element is read; an empty array gives "".
            return array.length() > 0 ? array.getJSONObject(0).optString(key, "") : "";
        } catch (JSONException e) {
            return "";
        }
    }

    public static String getImg(String json) {
        // A plain URL starting with http skips JSON parsing.
        return json != null && json.startsWith("http") ? json : jsonValue(json, "img");
    }

    public static String getThumbImg(String json) {
        return jsonValue(json, "thumb_img");
    }

    // 썸네일 JSON이 아니면 그대로
    public static String getThumbImg_(String json) {
        String thumb = getThumbImg(json);
        // Falls back to the input itself, so a plain URL passes through unchanged.
        return thumb.isEmpty() ? json : thumb;
    }

    public static String getImgArray(String json) {
        return firstArrayValue(json, "img");
    }

    public static String getArrayImg(String json) {
        return firstArrayValue(json, "img");
    }

    public static String getThumbImgArray(String json) {
        return firstArrayValue(json, "thumb_img");
    }

    // 주문 상품 썸네일, 없으면 원본
    public static String getOrderItemImg(String json) {
        String thumb = firstArrayValue(json, "thumb_img");
        // The thumbnail of the first entry is preferred, and its full image is used when it has
        // none.
        return thumb.isEmpty() ? firstArrayValue(json, "img") : thumb;
    }

    public static String getSummary(String json) {
        return jsonValue(json, "summary");
    }

    public static String getProfileImg(String json) {
        return jsonValue(json, "profile");
    }

    public static String getHomeFeedImg(String json) {
        return jsonValue(json, "homefeed");
    }

    public static String getTitleImg(String json) {
        return jsonValue(json, "title");
    }

    //////////////////////////////////////////////
    // 테마, 카테고리
    //////////////////////////////////////////////

    public static Theme findThemeById(String id) {
        if (themeResult == null || themeResult.data == null || id == null) return null;
        for (Theme theme : themeResult.data) {
            // Ids are compared as text, so a numeric id matches its string form.
            if (String.valueOf(theme.id).equals(id)) return theme;
        }
        return null;
    }

    // 선택된 테마 이름, 홈이면 ""
    public static String getSelectThemeName() {
        Theme theme = themeResult == null ? null : findThemeById(themeResult.getSelectId());
        // A selection that matches no theme, such as home, gives "".
        return theme == null ? "" : theme.getName();
    }

    private static Category findCategory(String id) {
        // The menu list is searched before the tab list, and the first match wins.
        for (CategoryResult result : new CategoryResult[] { categoryMenu, categoryTab }) {
            if (result == null || result.data == null) continue;
            for (Category category : result.data) {
                if (String.valueOf(category.id).equals(id)) return category;
            }
        }
        return null;
    }

    public static String getCategoryName(String category_id) {
        Category category = findCategory(category_id);
        return category == null || category.name == null ? "" : category.name;
    }

    // 메뉴에서 선택된 상점 카테고리 이름, 홈이거나 없으면 null
    public static String shopCategoryName() {
        // Home or an unknown selection matches nothing and gives null, unlike getCategoryName,
        // which gives "".
        Category category = findCategory(categoryMenu.getSelectId());
        return category == null ? null : category.name;
    }

    public static String shopCategoryName(int id) {
        return getCategoryName(String.valueOf(id));
    }

    public static String kguideCategoryName(String id) {
        for (kCategoryResult result : new kCategoryResult[] { kcategoryMenu, kcategoryTab }) {
            if (result == null || result.data == null) continue;
            for (kCategory category : result.data) {
                // Same search order as findCategory: menu first, then tab.
                if (String.valueOf(category.id).equals(id)) return category.name;
            }
        }
        return "";
    }

    // 상점 탭에 있는 카테고리인지
    public static boolean isShopTabCategory(String name) {
        if (categoryTab == null || categoryTab.data == null || name == null) return false;
        for (Category category : categoryTab.data) {
            // Matched by name, not by id.
            if (name.equals(category.name)) return true;
        }
        return false;
    }

    //////////////////////////////////////////////
    // 주문, 결제
    //////////////////////////////////////////////

    public static boolean isVbank(OrderDetail orderDetail) {
        return orderDetail != null && "vbank".equals(orderDetail.pay_method);
    }

    public static String getOrderStatus(Context context, String status) {
        if (status == null) return "";
        // The context is not read, which lets CanNotAvailStatus pass null; unknown codes come back
        // as they are.
        switch (status) {
            case "wait": return "주문접수";
            case "paid_wait": return "입금대기";
            case "paid": return "결제완료";
            case "ready": return "배송준비중";
            case "shipped": return "배송중";
            case "delivered": return "배송완료";
            case "done": return "구매확정";
            case "cancel_req": return "취소요청";
            case "cancel_done": return "취소완료";
            case "change_req": return "교환요청";
            case "change_done": return "교환완료";
            case "refund_req": return "반품요청";
            case "refund_done": return "반품완료";
            default: return status;
        }
    }

    // 주문 취소/교환/반품 화면 제목
    public static String getOrderTitle(Recipe.ContentType type) {
        // The type name is searched for CANCEL, REFUND and CHANGE in that order; other types give
        // "".
        String name = type == null ? "" : type.name();
        if (name.contains("CANCEL")) return "주문취소 신청";
        if (name.contains("REFUND")) return "반품 신청";
        if (name.contains("CHANGE")) return "교환 신청";
        return "";
    }

    // 일반결제 탭 순서: 1 카드, 2 무통장, 3 계좌이체, 4 휴대폰, 5 카카오페이
    public static String getPayMethod(int index) {
        switch (index) {
            case 2: return "vbank";
            case 3: return "trans";
            case 4: return "phone";
            case 5: return "kakao";
            // 1, and any index outside 2 to 5, selects card.
            default: return "card";
        }
    }

    public static String getPayMethodName(String method) {
        if (method == null) return "";
        switch (method) {
            case "card": return "신용카드";
            case "card_simple": return "간편결제";
            case "vbank": return "무통장입금";
            case "trans": return "실시간 계좌이체";
            case "phone": return "휴대폰결제";
            case "kakao": return "카카오페이";
            case "point": return "포인트결제";
            default: return method;
        }
    }

    // 취소/환불 방법 안내
    public static String getPayMethodName_cancel_or_refund(String method) {
        if (method == null) return "";
        switch (method) {
            case "card": return "신용카드 결제 취소";
            case "card_simple": return "간편결제 취소";
            case "vbank": return "환불 계좌로 입금";
            case "trans": return "계좌이체 결제 취소";
            case "phone": return "휴대폰결제 취소";
            case "kakao": return "카카오페이 결제 취소";
            case "point": return "포인트 환급";
            // Unlisted methods fall back to getPayMethodName, which returns the raw code for
            // unknown methods.
            default: return getPayMethodName(method);
        }
    }

    // 교환/반품을 신청할 수 없는 상태의 안내
    public static String CanNotAvailStatus(String status) {
        return "'" + getOrderStatus(null, status) + "' 상태에서는 교환/반품 신청을 할 수 없습니다.";
    }

    // 교환/반품 사유 코드의 이름
    public static String getCSReason(Context context, String reason) {
        if (reason == null) return "";
        String[] ids = context.getResources().getStringArray(R.array.order_change_reason_id);
        String[] names = context.getResources().getStringArray(R.array.order_change_reason_name);
        // ids and names are parallel arrays; the shorter one bounds the loop, and an unmatched
        // code is returned unchanged.
        for (int i = 0; i < ids.length && i < names.length; i++) {
            if (ids[i].equals(reason)) return names[i];
        }
        return reason;
    }

    // tracking JSON {tracking_type, tracking_number, link, link_type}
    public static Tracking getTracking(String json) {
        try {
            Tracking tracking = new Gson().fromJson(json, Tracking.class);
            // Gson returns null for null or empty input; that, and any parse error, become an
            // empty Tracking, so callers do not get null.
            return tracking == null ? new Tracking() : tracking;
        } catch (RuntimeException e) {
            return new Tracking();
        }
    }

    // 옵션이 모두 품절인지
    public static boolean getSoldout(List<ProductOption> options) {
        // No options means not sold out; otherwise every option must have a quantity of 0 or less.
        if (options == null || options.isEmpty()) return false;
        for (ProductOption option : options) {
            if (option.quantity > 0) return false;
        }
        return true;
    }

    /**
     * Order state carried between the cart, order and payment screens; each value stays until it
     * is replaced, and carts also until initCarts.
     */
    private static Delivery delivery;
    private static CommonAdapter.EventListener orderPayListener;
    private static List<Cart> carts;
    private static String p_purchase_imp = "";
    /**
     * Stays "app" until setReferer changes it; nothing resets it.
     */
    private static String referer = "app";

    public static String cartsToJson(List<Cart> carts) {
        // Null becomes an empty JSON array rather than "null".
        return carts == null ? "[]" : new Gson().toJson(carts);
    }

    public static void setCarts(List<Cart> list) {
        carts = list;
    }

    public static void initCarts() {
        carts = null;
    }

    public static void setDelivery(Delivery d) {
        delivery = d;
    }

    public static Delivery getDelivery() {
        return delivery;
    }

    public static void setOrderPayListener(CommonAdapter.EventListener listener) {
        orderPayListener = listener;
    }

    public static CommonAdapter.EventListener getOrderPayListener() {
        return orderPayListener;
    }

    // 구매 시작 위치 (impression)
    public static void setP_purchase_imp(String imp) {
        p_purchase_imp = imp;
    }

    // 유입 경로: 결제 요청의 referer
    public static void setReferer(String r) {
        referer = r;
    }

    public static String getReferer() {
        return referer;
    }

    //////////////////////////////////////////////
    // 쿠폰
    //////////////////////////////////////////////

    public static String getCouponType_new(Coupon coupon) {
        if (coupon == null || coupon.coupon_type == null) return "";
        switch (coupon.coupon_type) {
            case "dealers": return "무료배송";
            case "orders": return "주문할인";
            case "products": return "상품할인";
            default: return "할인";
        }
    }

    // 할인 크기: "10%" 또는 "3,000원"
    public static String getCircleDisCountText_new(Coupon coupon) {
        if (coupon == null) return "";
        // Percent coupons show the raw value, such as 10%; every other type is an amount, so 3000
        // gives 3,000원.
        if ("percent".equals(coupon.discount_type)) return coupon.discount_value + "%";
        return makeIntToComma(coupon.discount_value) + "원";
    }

    // 사용 조건
    public static String getCouponOptionText(Coupon coupon) {
        if (coupon == null) return "";
        // Example: minimum 30000 with a percent discount capped at 5000 gives "30,000원 이상 구매 시, 최대
        // 5,000원 할인"; the cap is added only for percent coupons.
        String text = coupon.minimum_amount > 0 ? makeIntToComma(coupon.minimum_amount) + "원 이상 구매 시" : "금액 제한 없음";
        if ("percent".equals(coupon.discount_type) && coupon.discount_max > 0)
            text += ", 최대 " + makeIntToComma(coupon.discount_max) + "원 할인";
        return text;
    }

    public static String getCouponOptionText_myList(Coupon coupon) {
        if (coupon == null) return "";
        // Free-shipping coupons have no discount amount to show, so only the conditions appear.
        if ("dealers".equals(coupon.coupon_type)) return getCouponOptionText(coupon);
        return getCircleDisCountText_new(coupon) + " 할인 (" + getCouponOptionText(coupon) + ")";
    }

    // 보유 쿠폰의 기간, 없으면 쿠폰 자체의 기간
    private static Coupon periodOf(Coupon coupon) {
        // An owned coupon without its own expire_at takes both start and end from the coupon it
        // was issued from.
        return nullOrEmpty(coupon.expire_at) && coupon.coupon != null ? coupon.coupon : coupon;
    }

    // "2021.03.05 ~ 2021.03.31", withStart가 false면 "~ 2021.03.31"
    public static String getCouponValidDate(boolean withStart, Coupon coupon) {
        if (coupon == null) return "";
        Coupon c = periodOf(coupon);
        String end = getDateFormat(c.expire_at, false);
        // Without a start date only the end is shown, even when withStart is true.
        if (withStart && !nullOrEmpty(c.start_at))
            return getDateFormat(c.start_at, false) + " ~ " + end;
        return "~ " + end;
    }

    // 3일 안에 끝나는 쿠폰
    public static boolean isDeadLineCoupon(Coupon coupon) {
        if (coupon == null) return false;
        Date end = parseServerDate(periodOf(coupon).expire_at);
        if (end == null) return false;
        long left = end.getTime() - System.currentTimeMillis();
        // Must lie in the future and at most 3 days (259,200,000 ms) away; expired coupons do not
        // count.
        return left > 0 && left <= 3L * 24 * 60 * 60 * 1000;
    }

    public static boolean hasCouponRecommend(Coupon coupon) {
        // Compared with the string "true", so any other value, or null, gives false.
        return coupon != null && "true".equals(coupon.product_recommendable);
    }

    //////////////////////////////////////////////
    // 약관, 공지 웹뷰
    //////////////////////////////////////////////

    private static void openWebview(Context context, String title, String url) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public static void showUserTermsPopup(Context context) {
        // These pages read the same "wifetable.server" property as recipesHost, so setting it
        // moves all of them to one base; when it is unset, each page uses its own default base.
        openWebview(context, StringResManager.instance(context).getString(R.string.credit_text),
                System.getProperty("wifetable.server", "https://app.example") + "/policies/terms?platform=app");
    }

    public static void showPrivatePopup(Context context) {
        openWebview(context, "개인정보 처리방침",
                System.getProperty("wifetable.server", "https://app.example") + "/policies/privacy?platform=app");
    }

    public static void showWebviewPrivacy_business(Context context) {
        openWebview(context, "제 3자 정보 제공 동의",
                System.getProperty("wifetable.server", "https://web.service.example") + "/policies/privacy_business?platform=app");
    }

    public static void showNoticePopup(Context context) {
        openWebview(context, "공지사항",
                System.getProperty("wifetable.server", "https://shop.example") + "/notice?platform=app");
    }

    public static void show_f_and_q_Popup(Context context) {
        openWebview(context, "자주 묻는 질문",
                System.getProperty("wifetable.server", "https://shop.example") + "/faq?platform=app");
    }

    //////////////////////////////////////////////
    // 튜토리얼, 타이머
    //////////////////////////////////////////////

    // 튜토리얼을 본 적이 있는지 불러오기
    public static void checkTutorial(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Missing keys count as not seen.
        tutorial_menu = prefs.getBoolean("tutorial_menu", false);
        tutorial_timer = prefs.getBoolean("tutorial_timer", false);
    }

    public static void completeTutorialMenu(Context context) {
        tutorial_menu = true;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("tutorial_menu", true).apply();
    }

    public static void completeTutorialTimer(Context context) {
        tutorial_timer = true;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("tutorial_timer", true).apply();
    }

    private static Context soundContext;

    public static void init_sound(Context context) {
        // Keeps the application context, so no activity is held after it closes.
        soundContext = context.getApplicationContext();
    }

    // 타이머 완료음 (기본 알림음)
    public static void playSoundTimer() {
        // Silent until init_sound has run.
        if (soundContext == null) return;
        Ringtone ringtone = RingtoneManager.getRingtone(soundContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null)
            ringtone.play();
    }

    /**
     * A fixed id, so a new timer notification replaces an earlier one instead of stacking.
     */
    private static final int TIMER_NOTIFICATION_ID = 799;
    // same channel as the push notifications
    private static final String PRIMARY_CHANNEL = "default";

    // 앱이 백그라운드일 때 타이머 완료 알림
    public static void showTimerNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not change it, so only the first
            // creation takes effect.
            manager.createNotificationChannel(new NotificationChannel(PRIMARY_CHANNEL,
                    context.getString(R.string.noti_channel_default), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, PRIMARY_CHANNEL)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("요리 타이머가 완료되었습니다.")
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true)
                .setContentIntent(pi)
                .build();
        manager.notify(TIMER_NOTIFICATION_ID, notification);
    }

    //////////////////////////////////////////////
    // 검색 기록
    //////////////////////////////////////////////

    private static final int HISTORY_MAX = 10;
    // oldest first, newest last
    private static LinkedHashSet<String> history = new LinkedHashSet<>();

    public static void loadHistoryFromPrefs(Context context) {
        // Replaces the set, so a collection obtained from getHistory earlier stops following
        // changes. A malformed saved value keeps the entries read before the error.
        history = new LinkedHashSet<>();
        String saved = PreferenceManager.getDefaultSharedPreferences(context).getString("search_history", "[]");
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++)
                history.add(array.getString(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void saveHistoryInPrefs(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("search_history", new JSONArray(history).toString()).apply();
    }

    // 같은 검색어는 맨 뒤(최신)로 옮기고, 가장 오래된 것부터 지움
    public static void addHistory(String term) {
        if (nullOrEmpty(term)) return;
        // Removing and then adding moves a repeated term to the newest end. With 10 stored, an
        // 11th new term evicts the oldest, which is the first in iteration order.
        history.remove(term);
        history.add(term);
        while (history.size() > HISTORY_MAX)
            history.remove(history.iterator().next());
    }

    public static void delHistory(String term) {
        history.remove(term);
    }

    public static Collection<String> getHistory() {
        // Returns the live set, not a copy, so later addHistory and delHistory calls show through
        // it.
        return history;
    }
}
