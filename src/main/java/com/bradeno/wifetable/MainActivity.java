/*
 * Hosts the app's main screen: a five-tab fragment host (home, recipe, shop, kitchen, more) with a
 * shared toolbar, a side drawer and a loading dialog, and serves as the router that fragments and
 * popups call to open detail, purchase, search, video and web screens. Links from push payloads,
 * Branch sessions, app links, popups and banners are reduced to a link type plus a link value and
 * dispatched by the handleLink family of methods, which often switch tabs first and then post a
 * delayed call to the fragment that is now current. mCurrFragTag, kept in step by the tab-change
 * listener, decides which fragment most calls reach. At startup the stored login is checked per
 * provider (Kakao, Naver, Facebook, email), and MainPresenter reports the outcome through setLogin
 * and setLogout, which post a profile refresh to MLHandler. The activity also builds local
 * notifications, keeps toolbar badges current and stores feed timestamps in FeedInfo.
 */
package com.bradeno.wifetable;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TabWidget;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.Recipe.ContentType;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.Buyer;
import com.bradeno.wifetable.data.FeedInfo;
import com.bradeno.wifetable.data.NewInfo;
import com.bradeno.wifetable.data.ToolbarContainer;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.kakao.BaseAppCompatActivity;
import com.bradeno.wifetable.kakao.GlobalApplication;
import com.bradeno.wifetable.main.MainPresenter;
import com.bradeno.wifetable.main.MainPresenterImpl;
import com.bradeno.wifetable.models.Banner;
import com.bradeno.wifetable.models.BaseResult;
import com.bradeno.wifetable.models.CouponStatus;
import com.bradeno.wifetable.models.Event;
import com.bradeno.wifetable.models.LoginSNSResult;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.models.ReviewWriteForNoticeResult;
import com.bradeno.wifetable.models.ThemeResult;
import com.bradeno.wifetable.popup.CompletePay;
import com.bradeno.wifetable.popup.NoticeEvent;
import com.bradeno.wifetable.popup.PaymentInfo;
import com.bradeno.wifetable.popup.Payments;
import com.bradeno.wifetable.popup.RecipeQuantify;
import com.bradeno.wifetable.popup.RecipeSearch;
import com.bradeno.wifetable.popup.RecipeShare;
import com.bradeno.wifetable.popup.RecipeSummary;
import com.bradeno.wifetable.popup.Tutorial;
import com.bradeno.wifetable.popup.WebViewFragment;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.shop.AddOptionFragment;
import com.bradeno.wifetable.sidemenu.CircularRevealView;
import com.bradeno.wifetable.sidemenu.DrawerMenu;
import com.bradeno.wifetable.sidemenu.FabAnimationUtils;
import com.bradeno.wifetable.tabs.common.BaseMain;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonTab;
import com.bradeno.wifetable.tabs.ext.CardAddMain;
import com.bradeno.wifetable.tabs.ext.MoreOrderReviewMain;
import com.bradeno.wifetable.tabs.ext.PointUseListMain;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;
import com.bradeno.wifetable.tabs.ext.SearchCategoryMain;
import com.bradeno.wifetable.tabs.ext.ShopCategoryMain;
import com.bradeno.wifetable.tabs.ext.StoreBrandMain;
import com.bradeno.wifetable.tabs.ext.StoreExhibitionMain;
import com.bradeno.wifetable.tabs.ext.StoreThemeMain;
import com.bradeno.wifetable.tabs.home.HomeMain;
import com.bradeno.wifetable.tabs.kguide.KGuideMain;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.tabs.more.MoreMain;
import com.bradeno.wifetable.tabs.recipe.RecipeMain;
import com.bradeno.wifetable.tabs.store.StoreMain;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.ui.CouponToast;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.BadgeUtils;
import com.bradeno.wifetable.util.EmailLoginHandler;
import com.bradeno.wifetable.util.FAUtil;
import com.bradeno.wifetable.util.FBUtil;
import com.bradeno.wifetable.util.ImagePicker;
import com.bradeno.wifetable.util.MyCoupon;
import com.bradeno.wifetable.util.NotoRegularTextView;
import com.bradeno.wifetable.util.SoftKeyboardDectectorView;
import com.bradeno.wifetable.util.WTFragmentTabHost;
import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.kakao.ad.common.json.ViewCart;
import com.kakao.ad.tracker.KakaoAdTracker;
import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.AuthService;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.auth.network.response.AccessTokenInfoResponse;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginDefine;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.thefinestartist.ytpa.YouTubePlayerActivity;
import com.thefinestartist.ytpa.enums.Orientation;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseAppCompatActivity
        implements DialogInterface.OnDismissListener, RecipeSearch.EventListener, NoticeEvent.NoticeFragmentResult, MainPresenter.View {

    /**
     * Handler that holds the activity only through a WeakReference, so messages still queued after
     * the activity is gone do not keep it in memory; once the reference is cleared, incoming
     * messages are dropped instead of being forwarded to handleMessage.
     */
    public static class MLHandler extends Handler {
        private final WeakReference<MainActivity> mActivity;

        public MLHandler(MainActivity MLActivity) {
            mActivity = new WeakReference<>(MLActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity MLActivity = mActivity.get();
            if (MLActivity != null) {
                MLActivity.handleMessage(msg);
            }
        }
    }

    /**
     * Message codes understood by handleMessage. setLogin, setLogout and profile_edit_result send
     * HANDLER_UPDATE_PROFILE, which reloads the current tab's fragment; HANDLER_COUPON_PUSH
     * expects title, subject and thumb_img in the message data.
     */
    public static final int HANDLER_UPDATE_PROFILE = 1;
    public static final int HANDLER_COUPON_PUSH = 2;
    /**
     * Activity request codes. onActivityResult compares against the REQUEST_* constants declared
     * further down, and those share these values (100, 200, 300, 500), so a result for
     * PICK_IMAGE_ID lands in the camera branch and one for SEARCH_POST_CODE lands in the address
     * branch.
     */
    public static final int PICK_IMAGE_ID = 100;
    public static final int CROP_IMAGE_ID = 200;
    public static final int PROFILE_EDIT = 400;
    public static final int SEARCH_POST_CODE = 500;
    /**
     * onActivityResult saves the code into requestCode, and onResume reads it there.
     * SHOP_CATEGORY_SUB and SHOP_PURCHASE skip the config reload, and these two plus
     * PRODUCT_DETAIL, RECIPE_DETAIL and RESET_CART_BADGE trigger a cart badge refresh.
     */
    public static final int SHOP_CATEGORY_SUB = 600;
    public static final int SHOP_PURCHASE = 700;
    public static final int PRODUCT_DETAIL = 800;
    public static final int RECIPE_DETAIL = 900;
    public static final int RESET_CART_BADGE = 1000;

    /**
     * Request code for the sign-up flow and the two result codes onActivityResult checks for it;
     * NEED_JOIN_FAIL logs the user out through the presenter, while NEED_JOIN_SUCCESS is only
     * logged.
     */
    public static final int NEED_JOIN_ID = 300;
    public static final int NEED_JOIN_FAIL = 301;
    public static final int NEED_JOIN_SUCCESS = 302;
    private static final boolean STRICT_MODE_ON = false;

    /**
     * Tab tags. Most methods below compare mCurrFragTag against the same string literals rather
     * than these constants, so a renamed tag has to be changed in both places.
     */
    public static final String TAB_HOME = "home";
    public static final String TAB_KGUIDE = "kitchen";
    public static final String TAB_MORE = "more";
    public static final String TAB_RECIPE = "recipe";
    public static final String TAB_SHOP = "shop";
    /**
     * Tags in the order initTabs adds the tabs. selectTabHostColor and the hasNewTabIn* methods
     * index this array with the TabWidget child position, so index i must name the tab at child i,
     * and the tab count must not go above this array's length.
     */
    public static final String[] tabs = {"home", "recipe", "shop", "kitchen", "more"};
    /**
     * True from onStart to onStop. It is static, so every instance shares it. While it is false,
     * the loading dialog calls and openBrowser do nothing, and is_show_loading reports false.
     */
    public static boolean active;

    @BindView(android.R.id.tabhost)
    WTFragmentTabHost tabhost;

    @BindView(R.id.fl_main_layout)
    FrameLayout fl_main_layout;

    @BindView(R.id.bottomsheet)
    public BottomSheetLayout bottomSheetLayout;

    @BindView(R.id.reveal)
    CircularRevealView reveal;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer_layout;

    /**
     * Fixed notification id used by makeCouponNotification and sendNotification, so each new one
     * of those replaces the previous entry; sendNotification_ and makeTestNotification derive the
     * id from the clock instead.
     */
    int NOTIFICATION_ID = 999;
    int NOTIFICATION_GROUP_ID = 111;

    private SessionCallback callback;

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    /**
     * Last request code seen by onActivityResult, -1 until the first result. Nothing resets it, so
     * every later onResume keeps acting on the same value until another result comes in.
     */
    int requestCode = -1;

    public String app_version;

    Branch branch = Branch.getInstance();

    /**
     * Assigned in onCreate to the newest instance. getContext, getActivity, the Naver callbacks
     * and the async tasks all read it, so they reach whichever MainActivity was created most
     * recently.
     */
    private static Context mContext;

    /**
     * State for a Kakao session that is opened for authorisation rather than for login. When
     * isLogin is true as the session opens, SessionCallback clears it and shows the auth popup
     * using fragment, recipeToken and recipeTitle; otherwise the normal login path runs.
     */
    public class KakaoProfile{

        public boolean isLogin = false;

        public Fragment fragment;
        public String recipeToken;
        public int kakaobadge_list_id;
        public String recipeTitle;
    }

    /**
     * Single instance shared with other screens; they set its fields before starting a Kakao
     * session so that SessionCallback picks the auth path.
     */
    public KakaoProfile kakaoProfile = new KakaoProfile();

    private BackPressCloseHandler backPressCloseHandler;
    public CallbackManager callbackManager;
    private GoogleApiClient client;
    public FeedInfo feedInfo;
    Handler handler;
    /**
     * Set by onBackPressed so that TabClickEvent skips the analytics event for a tab change caused
     * by back. It is cleared there, or after backPressCloseHandler runs.
     */
    boolean is_click_BackPress;
    /**
     * Set by gotoBest and gotoMD so that the shop tab change they cause is not logged as a
     * main-menu selection; TabClickEvent clears it.
     */
    boolean is_click_viewAll;
    private Dialog loading;
    /**
     * Tag of the visible tab, one of the tabs entries. initTabs sets it to "home", and the
     * tab-change listener overwrites it before anything else runs. Almost every routing method
     * compares it and then looks the fragment up by it, casting to that tab's class.
     */
    public String mCurrFragTag;
    public AccessTokenTracker mFacebookAccessTokenTracker;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private MainPresenter mainPresenter;
    int maxX;
    int maxY;
    ToolbarContainer toolbarContainer;
    public String uuid;
    /**
     * setLogin sends a login analytics event only when this is true and mProvider is non-empty;
     * setLogout resets it to false.
     */
    public boolean firstLogin = false;
    public boolean isFirst = false;
    public boolean needsOpenTutorial = false;
    public boolean is_click_recipe_main_goto_kguide = false;
    /**
     * Provider name written into UserInfo by the Facebook and Naver login callbacks. requestMe
     * sets it to "kakao".
     */
    public String mProvider = "";
    public List<String> permissionNeeds = Arrays.asList(new String[]{"public_profile", "email"});
    /**
     * onClickMenu returns at once while this is true; onDismiss sets it back to false when the
     * side menu dialog closes.
     */
    private boolean show_menu = false;
    public final MLHandler mHandler = new MLHandler(this);
    /**
     * Overlay web view inside fl_main_layout. While it is set, the first back press removes it and
     * does nothing else; profile_edit_result also removes it once it has handled the edit result.
     */
    private WebView webView = null;
    /**
     * Pending app-link targets. checkAppLink stores a recipe token in shortcut_token when the
     * current tab fragment is not found yet, and a kitchen-guide value in shortcut_id.
     */
    public String shortcut_id = null;
    public String shortcut_token = null;
    public String shortcut_url = null;
    public String shortcut_url_title = null;
    public String shortcut_category_id = null;

    /**
     * Forwards the email login result and message to the presenter, which finishes the login and
     * reports back through setLogin.
     */
    public EmailLoginHandler emailLoginHandler = new EmailLoginHandler() {
        @Override
        public void run(LoginSNSResult result, String s) {
            MainActivity.this.mainPresenter.onLoginEmail(result, s);
        }
    };

    // Naver login result: on success request the API, on failure log out with a toast
    public OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
        @Override
        public void run(boolean success) {
            // On success, the Naver profile is fetched off the main thread by RequestApiTask,
            // which then updates UserInfo and calls the presenter's onLogin; expiresAt is logged
            // next to the current time in seconds (milliseconds divided by 1000) so the two can be
            // compared. On failure, the SDK's last error code and description are logged and
            // Api.logout runs with a toast shown when it completes.
            if (success) {
                long expiresAt = OAuthLogin.getInstance().getExpiresAt(MainActivity.mContext);
                Api.Log("=== NAVER OAUTH SUCCESS ===");
                Api.Log("expiresAt : " + expiresAt);
                Api.Log("ts : " + Long.valueOf(System.currentTimeMillis() / 1000L).toString());
                new RequestApiTask().execute(new Void[0]);
            } else {
                String code = OAuthLogin.getInstance().getLastErrorCode(MainActivity.mContext).getCode();
                String lastErrorDesc = OAuthLogin.getInstance().getLastErrorDesc(MainActivity.mContext);
                Api.Log("=== NAVER OAUTH FAIL ===");
                Api.Log("errorCode : " + code);
                Api.Log("errorDesc : " + lastErrorDesc);
                Api.logout(MainActivity.getContext(),
                        () -> SquareToast.show(MainActivity.getContext(),
                                StringResManager.instance().getString(R.string.session_fail_and_logout), 0));
            }
        }
    };

    // Sample push payloads by link type
    String pushData1 = "{  \n   \"id\":9283,\n   \"msg_count\":1,\n   \"title\":\"\uc190\uc7a1\uc774\uac00 \ub2ec\ub9b0 \uac04\ud3b8 \uacc4\ub7c9 \ubbf9\uc2f1\ubcfc \",\n   \"subject\":\"~3,900\uc6d0\ubd80\ud130! \ud83e\udd63\n\uc2a4\ud14c\uc778\ub9ac\uc2a4 \uc7ac\uc9c8\ub85c \uc704\uc0dd\uc801\uc774\uac8c \uc0ac\uace0 \uc2f6\uc740 \uac00\uaca9 ! \uc9d1\uc5d0\uc11c \uac04\ub2e8\ud788 \uc0ac\uc6a9\ud574\ubcf4\uc138\uc694 \",\n   \"link_type\":\"menu\",\n   \"link_title\":\"\",\n   \"link\":\"coupons_sns_users\",\n   \"img_url\":\"https://static.recipeapp.example/image/production/service/push/9281/719d4716-711a-49ca-bbde-911241ee6c67.jpg\",\n   \"thumb_img\":\"https://static.recipeapp.example/image/production/service/push/9281/5ff274eb-211a-487e-b635-4228716e2ba7.jpg\"\n}";
    String pushData2 = "{  \n   \"id\":9283,\n   \"msg_count\":1,\n   \"title\":\"\ud83c\udf79\uad11\ud76c\uac00 \uad11\uace0\ud558\ub294 \ub124\uc774\ucc98\ub4dc\ub9bc \ucf64\ubd80\ucc28 \",\n   \"subject\":\"\uc0ac\uace0 \uc2f6\uc740 \uac00\uaca9 2,900\uc6d0!\n\ubb3c\ub9cc \ubd80\uc73c\uba74 1\ubd84 \ub9cc\uc5d0 \ucf64\ubd80\ucc28 \uc644\uc131\",\n   \"link_type\":\"menu\",\n   \"link_title\":\"\",\n   \"link\":\"carts\",\n   \"img_url\":\"https://static.recipeapp.example/image/production/service/push/9280/05991981-28b6-4f8c-85d0-b3fa27542095.jpg\",\n   \"thumb_img\":\"https://static.recipeapp.example/image/production/service/push/9280/495ffd90-d9c2-49c0-8599-fac1d7d29dfd.jpg\"\n}";
    String pushData3 = "{  \n   \"msg_count\":1,\n   \"title\":\"\ud83c\udf79\uad11\ud76c\uac00 \uad11\uace0\ud558\ub294 \ub124\uc774\ucc98\ub4dc\ub9bc \ucf64\ubd80\ucc28 \",\n   \"subject\":\"\uc0ac\uace0 \uc2f6\uc740 \uac00\uaca9 2,900\uc6d0!\n\ubb3c\ub9cc \ubd80\uc73c\uba74 1\ubd84 \ub9cc\uc5d0 \ucf64\ubd80\ucc28 \uc644\uc131\",\n   \"link_type\":\"menu\",\n   \"link_title\":\"\",\n   \"link\":\"config\",\n   \"img_url\":\"https://static.recipeapp.example/image/production/service/push/9280/05991981-28b6-4f8c-85d0-b3fa27542095.jpg\",\n   \"thumb_img\":\"https://static.recipeapp.example/image/production/service/push/9280/495ffd90-d9c2-49c0-8599-fac1d7d29dfd.jpg\"\n}";
    String pushData4 = "{  \n   \"msg_count\":1,\n   \"title\":\"\ud83c\udf79\uad11\ud76c\uac00 \uad11\uace0\ud558\ub294 \ub124\uc774\ucc98\ub4dc\ub9bc \ucf64\ubd80\ucc28 \",\n   \"subject\":\"\uc0ac\uace0 \uc2f6\uc740 \uac00\uaca9 2,900\uc6d0!\n\ubb3c\ub9cc \ubd80\uc73c\uba74 1\ubd84 \ub9cc\uc5d0 \ucf64\ubd80\ucc28 \uc644\uc131\",\n   \"link_type\":\"menu\",\n   \"link_title\":\"\",\n   \"link\":\"orders_products_options\",\n   \"img_url\":\"https://static.recipeapp.example/image/production/service/push/9280/05991981-28b6-4f8c-85d0-b3fa27542095.jpg\",\n   \"thumb_img\":\"https://static.recipeapp.example/image/production/service/push/9280/495ffd90-d9c2-49c0-8599-fac1d7d29dfd.jpg\"\n}";
    String pushData5 = "{  \n   \"msg_count\":1,\n   \"title\":\"\ud83c\udf79\uad11\ud76c\uac00 \uad11\uace0\ud558\ub294 \ub124\uc774\ucc98\ub4dc\ub9bc \ucf64\ubd80\ucc28 \",\n   \"subject\":\"\uc0ac\uace0 \uc2f6\uc740 \uac00\uaca9 2,900\uc6d0!\n\ubb3c\ub9cc \ubd80\uc73c\uba74 1\ubd84 \ub9cc\uc5d0 \ucf64\ubd80\ucc28 \uc644\uc131\",\n   \"link_type\":\"menu\",\n   \"link_title\":\"\",\n   \"link\":\"reviews\",\n   \"img_url\":\"https://static.recipeapp.example/image/production/service/push/9280/05991981-28b6-4f8c-85d0-b3fa27542095.jpg\",\n   \"thumb_img\":\"https://static.recipeapp.example/image/production/service/push/9280/495ffd90-d9c2-49c0-8599-fac1d7d29dfd.jpg\"\n}";
    String pushData6 = "{  \n   \"msg_count\":1,\n   \"title\":\"\ud83c\udf79\uad11\ud76c\uac00 \uad11\uace0\ud558\ub294 \ub124\uc774\ucc98\ub4dc\ub9bc \ucf64\ubd80\ucc28 \",\n   \"subject\":\"\uc0ac\uace0 \uc2f6\uc740 \uac00\uaca9 2,900\uc6d0!\n\ubb3c\ub9cc \ubd80\uc73c\uba74 1\ubd84 \ub9cc\uc5d0 \ucf64\ubd80\ucc28 \uc644\uc131\",\n   \"link_type\":\"menu\",\n   \"link_title\":\"\",\n   \"link\":\"points\",\n   \"img_url\":\"https://static.recipeapp.example/image/production/service/push/9280/05991981-28b6-4f8c-85d0-b3fa27542095.jpg\",\n   \"thumb_img\":\"https://static.recipeapp.example/image/production/service/push/9280/495ffd90-d9c2-49c0-8599-fac1d7d29dfd.jpg\"\n}";
    String pushCoupon = "{  \n   \"msg_count\":1,\n   \"title\":\"\ucfe0\ud3f0\ud568 \",\n   \"subject\":\"\ucfe0\ud3f0\ud568 \ud478\uc2dc \ud14c\uc2a4\ud2b8\",\n   \"link_type\":\"menu\",\n   \"link_title\":\"\",\n   \"link\":\"coupons_sns_users\",\n   \"img_url\":\"http://static.newsletter.example/20170616/1d39921c-74cd-4978-9aa9-8c07e4362a80.jpg\",\n   \"thumb_img\":\"http://static.newsletter.example/20170614/thumb_b5a78224-b600-4ed4-98a6-15bca222f426.jpg\"\n}";
    String pushCart = "{  \n   \"msg_count\":1,\n   \"title\":\"\uce74\ud2b8 \",\n   \"subject\":\"\uce74\ud2b8 \ud478\uc2dc \ud14c\uc2a4\ud2b8\",\n   \"link_type\":\"menu\",\n   \"link_title\":\"\",\n   \"link\":\"carts\",\n   \"img_url\":\"http://static.newsletter.example/20170616/1d39921c-74cd-4978-9aa9-8c07e4362a80.jpg\",\n   \"thumb_img\":\"http://static.newsletter.example/20170614/thumb_b5a78224-b600-4ed4-98a6-15bca222f426.jpg\"\n}";
    String pushProductCategory = "{  \n   \"msg_count\":1,\n   \"title\":\"\uae30\ud68d\uc804 \ud14c\uc2a4\ud2b8\",\n   \"subject\":\"\uae30\ud68d\uc804 \ud478\uc2dc \ud14c\uc2a4\ud2b8\",\n   \"link_type\":\"product_category\",\n   \"link_title\":\"\",\n   \"link\":\"178\",\n   \"img_url\":\"http://static.newsletter.example/20170616/1d39921c-74cd-4978-9aa9-8c07e4362a80.jpg\",\n   \"thumb_img\":\"http://static.newsletter.example/20170614/thumb_b5a78224-b600-4ed4-98a6-15bca222f426.jpg\"\n}";
    String pushProduct = "{  \n   \"msg_count\":1,\n   \"title\":\"\uc0c1\ud488 \ud14c\uc2a4\ud2b8\",\n   \"subject\":\"\uc0c1\ud488 \ud478\uc2dc \ud14c\uc2a4\ud2b8\",\n   \"link_type\":\"product\",\n   \"link_title\":\"\",\n   \"link\":\"6093\",\n   \"img_url\":\"http://static.newsletter.example/20170616/1d39921c-74cd-4978-9aa9-8c07e4362a80.jpg\",\n   \"thumb_img\":\"http://static.newsletter.example/20170614/thumb_b5a78224-b600-4ed4-98a6-15bca222f426.jpg\"\n}";
    String pushDataRecipe = "{  \n   \"msg_count\":1,\n   \"title\":\"\ud53c\ud06c\ub2c9 \ub3c4\uc2dc\ub77d\uc740 \ubb3c\ub860 \uc0c9\ub2e4\ub978 \ud55c\ub07c\ub85c \uc990\uae30\uae30 \uc88b\uc740 \uc624\ub298\uc758 \uba54\ub274!\",\n   \"subject\":\"\ubb35\uc740\uc9c0\ub97c \ub123\uc5b4 \uac10\uce60\ub9db\uc744 \uc0b4\ub9b0 \ud558\uc640\uc774\uc2dd \ucd08\ubc25 \ubb34\uc2a4\ube44\ub97c \ub9cc\ub098\ubcf4\uc138\uc694.\",\n   \"link_type\":\"recipe\",\n   \"link_title\":\"\",\n   \"link\":\"yomUAruHGHwedVCLGnbAUpru\",\n   \"img_url\":\"http://static.newsletter.example/20170616/1d39921c-74cd-4978-9aa9-8c07e4362a80.jpg\",\n   \"thumb_img\":\"http://static.newsletter.example/20170614/thumb_b5a78224-b600-4ed4-98a6-15bca222f426.jpg\"\n}";
    String pushDataKGuide = "{  \n   \"msg_count\":1,\n   \"title\":\"\ubc14\ub9ac\uc2a4\ud0c0\uac00 \uc54c\ub824\uc8fc\ub294 \ub098\ub9cc\uc758 \ucee4\ud53c \ub9cc\ub4e4\uae30!\",\n   \"subject\":\"\ube0c\ub8e8\uc789 \ucee4\ud53c\ub97c \uc9d1\uc5d0\uc11c \uc27d\uac8c \ub9cc\ub4e4\uc5b4\ubcf4\uc138\uc694.\",\n   \"link_type\":\"kguide\",\n   \"link_title\":\"\",\n   \"link\":\"62985\",\n   \"img_url\":\"http://static.newsletter.example/20170529/e25502e5-40fa-42e4-9ee5-4f83bb403cd1.jpg\",\n   \"thumb_img\":\"http://static.newsletter.example/20170529/thumb_215d6669-280d-4284-8500-8a68999f1321.jpg\"\n}";
    String pushDataWebview = "{  \n   \"msg_count\":1,\n   \"title\":\"\uc6f9\ubdf0 \ud14c\uc2a4\ud2b8!\",\n   \"subject\":\"\ud14c\uc2a4\ud2b8\",\n   \"link_type\":\"webview\",\n   \"link_title\":\"\ub9c1\ud06c\ud0c0\uc774\ud2c0\",\n   \"link\":\"http://naver.com\",\n   \"img_url\":\"http://static.newsletter.example/20161130/d32509a6-8db2-4be9-823f-ffdb987d688e.jpg\",\n   \"thumb_img\":\"http://static.newsletter.example/20161128/thumb_e5990463-7b0f-44d4-9324-a23b22180979.jpg\"\n}";
    String pushDataBrowser = "{  \n   \"msg_count\":1,\n   \"title\":\"\ube0c\ub77c\uc6b0\uc800 \ud14c\uc2a4\ud2b8!\",\n   \"subject\":\"\ud14c\uc2a4\ud2b8\",\n   \"link_type\":\"browser\",\n   \"link_title\":\"\ub9c1\ud06c\ud0c0\uc774\ud2c0\",\n   \"link\":\"http://naver.com\",\n   \"img_url\":\"http://static.newsletter.example/20161130/d32509a6-8db2-4be9-823f-ffdb987d688e.jpg\",\n   \"thumb_img\":\"http://static.newsletter.example/20161128/thumb_e5990463-7b0f-44d4-9324-a23b22180979.jpg\"\n}";
    String pushDataCoupon = "{  \n   \"msg_count\":1,\n   \"title\":\"\ucfe0\ud3f0\uc744 \uc0ac\uc6a9\ud558\uc138\uc694.\",\n   \"subject\":\"\uc720\ud6a8\uae30\uac04 \ub9cc\ub8cc\uae4c\uc9c0 \uc77c\uc8fc\uc77c \ub0a8\uc558\uc2b5\ub2c8\ub2e4.\",\n   \"link_type\":\"menu\",\n   \"link_title\":\"\",\n   \"link\":\"coupons_sns_users\",\n   \"img_url\":\"\",\n   \"thumb_img\":\"http://static.images.example/20171117/c95f3b29-1736-41a8-84ee-a28364302ddd.jpg\"\n}";
    String pushDataExhibition = "{  \n   \"msg_count\":1,\n   \"title\":\"\uae30\ud68d\uc804\",\n   \"subject\":\"\uae30\ud68d\uc804 \ud14c\uc2a4\ud2b8\",\n   \"link_type\":\"product_category\",\n   \"link_title\":\"\",\n   \"link\":\"183\",\n   \"img_url\":\"http://static.images.example/20170616/1d39921c-74cd-4978-9aa9-8c07e4362a80.jpg\",\n   \"thumb_img\":\"http://static.images.example/20170614/thumb_b5a78224-b600-4ed4-98a6-15bca222f426.jpg\"\n}";

    /**
     * Builds the full-screen translucent loading dialog once; later calls keep the existing one.
     * Touches outside the dialog do not dismiss it.
     */
    private void initLoading( ) {
        if (loading == null) {
            loading = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loading.setContentView(R.layout.loading_dialog);
            loading.setCanceledOnTouchOutside(false);
            // Each time the dialog appears, the shake animation is attached to loading_top. When
            // the animation resource cannot be loaded, the dialog shows without motion.
            loading.setOnShowListener(dialogInterface -> {
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                if (shake != null) {
                    if (loading == null) {
                        return;
                    }
                    loading.findViewById(R.id.loading_top).setAnimation(shake);
                    return;
                }
            });
            // Clears the animation when the dialog goes away, so it does not keep running on a
            // hidden view.
            loading.setOnDismissListener(dialog -> {
                if (loading != null) {
                    View view = loading.findViewById(R.id.loading_top);
                    if (view != null && view.getAnimation() != null) {
                        view.clearAnimation();
                    }
                }
            });

        }
    }

    /**
     * Reports false while the activity is stopped, even if the dialog window still exists.
     */
    public boolean is_show_loading() {
        if (active)
            return (loading != null && loading.isShowing());
        else return false;
    }

    /**
     * Does nothing while inactive, so the dialog is never shown on a stopped activity. The tab
     * widget is re-enabled after both show and hide, and a dialog that is already showing is left
     * alone.
     */
    public void show_loading() {
        if (active) {
            if (loading != null && !loading.isShowing())
                loading.show();
            enableTabWidget();
        }
    }

    /**
     * Mirror of show_loading: it only dismisses when active and showing, which leaves a dialog
     * open across onStop to be dismissed by closeDialog in onDestroy.
     */
    public void hide_loading() {
        if (active) {
            if (loading != null && loading.isShowing())
                loading.dismiss();
            enableTabWidget();
        }
    }

    /**
     * Guards against calls made before ButterKnife has bound tabhost, or while it has no widget.
     */
    private void enableTabWidget() {
        if (tabhost != null) {
            TabWidget tw = tabhost.getTabWidget();
            if (tw != null)
                tw.setEnabled(true);
        }
    }

    /**
     * Null until the first onCreate, so calls made earlier get null.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * mContext is only ever assigned this, so the cast holds once onCreate has run; before that
     * the result is null.
     */
    public static MainActivity getActivity() {
        return (MainActivity) mContext;
    }

    public Toolbar getToolbar() {
        return toolbarContainer.getToolbar();
    }

    /**
     * HANDLER_UPDATE_PROFILE reloads the current tab's fragment. HANDLER_COUPON_PUSH refetches the
     * user's coupons and shows a coupon toast built from the message bundle. Any other code is
     * ignored.
     */
    private void handleMessage(Message message) {
        if (message.what == HANDLER_UPDATE_PROFILE) {
            refreshFragment();
        } else if (message.what == HANDLER_COUPON_PUSH) {
            if (message.getData() != null) {
                Bundle bundle = message.getData();
                MyCoupon.instance().fetch(this, null);
                CouponToast.show(getContext(), bundle.getString("title"), bundle.getString("subject"), bundle.getString("thumb_img"));
            }
        }

    }

    /**
     * The View overload lets layouts bind this as an onClick handler; both overloads open
     * LoginActivity sliding in from the bottom.
     */
    public void onClickLogin(View view) {
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
    }

    public void onClickLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
    }

    /**
     * The position argument is sent under the parent_id extra. The screen is started for result
     * with SHOP_CATEGORY_SUB, so returning from it refreshes the cart badge in onResume.
     */
    public void goShopCategory(String catgroup_name, int category_id, int position) {
        Intent intent = new Intent(this, ShopCategoryMain.class);
        intent.putExtra("id", category_id);
        intent.putExtra("parent_id", position);
        intent.putExtra("title", catgroup_name);
        startActivityForResult(intent, SHOP_CATEGORY_SUB);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * Opens PurchaseMain with only a content type, for example COUPON_MY_LIST from setNextItem on
     * the shop tab.
     */
    public void goCouponList(Recipe.ContentType ct) {
        Intent it = new Intent(this, PurchaseMain.class);
        it.putExtra("type", ct);
        startActivityForResult(it, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * The goPurchaseMain overloads differ only in which extras they add. All of them start
     * PurchaseMain for result with SHOP_PURCHASE, so onResume skips the config reload and
     * refreshes the cart badge on return. An id of -1 (used for SHOP_CART) means no single
     * product.
     */
    public void goPurchaseMain(Recipe.ContentType ct, int id) {
        Intent it = new Intent(this, PurchaseMain.class);
        it.putExtra("type", ct);
        it.putExtra("product_id", id);
        startActivityForResult(it, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goPurchaseMain(Recipe.ContentType ct, int id, String location) {
        Intent it = new Intent(this, PurchaseMain.class);
        it.putExtra("type", ct);
        it.putExtra("product_id", id);
        it.putExtra("location", location);
        startActivityForResult(it, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goCardAddMain() {
        Intent it = new Intent(this, CardAddMain.class);
        startActivityForResult(it, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * Adds isPopup and popup_title so PurchaseMain can present itself as a titled popup.
     */
    public void goPurchaseMain(Recipe.ContentType ct, int id, boolean isPopUp, String title, String location) {
        Intent it = new Intent(this, PurchaseMain.class);
        it.putExtra("type", ct);
        it.putExtra("product_id", id);
        it.putExtra("isPopup", isPopUp);
        it.putExtra("popup_title", title);
        it.putExtra("location", location);
        startActivityForResult(it, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * Adds an isPush flag along with the location string.
     */
    public void goPurchaseMain_push(Recipe.ContentType ct, int id, boolean isPush, String location) {
        Intent it = new Intent(this, PurchaseMain.class);
        it.putExtra("type", ct);
        it.putExtra("product_id", id);
        it.putExtra("isPush", isPush);
        it.putExtra("location", location);
        startActivityForResult(it, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * Sends the product id together with screen and impression strings for the opened page.
     */
    public void goPurchaseMain(Recipe.ContentType ct, int product_id, String screen, String impression) {
        Intent it = new Intent(this, PurchaseMain.class);
        it.putExtra("type", ct);
        it.putExtra("product_id", product_id);
        it.putExtra("screen", screen);
        it.putExtra("impression", impression);
        startActivityForResult(it, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * Same as the screen/impression overload, plus the impression's list position.
     */
    public void goPurchaseMain(Recipe.ContentType ct, int id, String screen, String impression, int im_position) {
        Intent it = new Intent(this, PurchaseMain.class);
        it.putExtra("type", ct);
        it.putExtra("product_id", id);
        it.putExtra("screen", screen);
        it.putExtra("impression", impression);
        it.putExtra("im_position", im_position);
        startActivityForResult(it, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goPurchaseMain(Recipe.ContentType ct, int id, String screen, String impression, int im_position, String location) {
        Intent it = new Intent(this, PurchaseMain.class);
        it.putExtra("type", ct);
        it.putExtra("product_id", id);
        it.putExtra("screen", screen);
        it.putExtra("impression", impression);
        it.putExtra("im_position", im_position);
        it.putExtra("location", location);
        startActivityForResult(it, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * Product details go through RedirectActivity with type product_detail and a String id, unlike
     * the PurchaseMain overloads, which take an int. The screen is started for result with
     * PRODUCT_DETAIL, so the cart badge refreshes on return.
     */
    public void goProductDetail(String product_id) {
        Intent it = new Intent(this, RedirectActivity.class);
        it.putExtra("type", "product_detail");
        it.putExtra("product_id", product_id);
        startActivityForResult(it, PRODUCT_DETAIL);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goProductDetail(String product_id, String location) {
        Intent it = new Intent(this, RedirectActivity.class);
        it.putExtra("type", "product_detail");
        it.putExtra("product_id", product_id);
        it.putExtra("location", location);
        startActivityForResult(it, PRODUCT_DETAIL);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * Most link routers call this with is_recommended set to false and the link source as location
     * (push, popup or other).
     */
    public void goProductDetail(String product_id, String location, boolean isRecommended) {
        Intent it = new Intent(this, RedirectActivity.class);
        it.putExtra("type", "product_detail");
        it.putExtra("product_id", product_id);
        it.putExtra("location", location);
        it.putExtra("is_recommended", isRecommended);
        startActivityForResult(it, PRODUCT_DETAIL);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * A null or empty token is ignored, so link routers can pass link values through without
     * checking them.
     */
    public void goRecipeDetail(String redirect_token, String location) {
        if (redirect_token != null && !redirect_token.isEmpty()) {
            Intent it = new Intent(this, RedirectActivity.class);
            it.putExtra("type", "recipe_detail");
            it.putExtra("token", redirect_token);
            it.putExtra("location", location);
            startActivityForResult(it, RECIPE_DETAIL);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
    }

    /**
     * A null guide_id throws NullPointerException; an empty one is ignored. The screen is started
     * without a result, so returning from it does not touch the cart badge.
     */
    public void goKguideDetail(String guide_id) {
        if (guide_id.isEmpty())
            return;

        Intent it = new Intent(this, RedirectActivity.class);
        it.putExtra("type", "kguide_detail");
        it.putExtra("token", guide_id);
        startActivity(it);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

    }

    /**
     * The id is parsed to an int before it is sent; a non-numeric value such as "12a" throws
     * NumberFormatException to the caller, while an empty string is ignored.
     */
    public void goStyleDetail(String style_id) {
        if (style_id.isEmpty())
            return;
        int id = Integer.parseInt(style_id);

        Intent it = new Intent(this, RedirectActivity.class);
        it.putExtra("type", "style_detail");
        it.putExtra("id", id);
        startActivity(it);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * Same parsing rule as goStyleDetail, with the publisher id sent as an int.
     */
    public void goStylePublisher(String publisher_id) {
        if (publisher_id.isEmpty())
            return;
        int pub_id = Integer.parseInt(publisher_id);

        Intent it = new Intent(this, RedirectActivity.class);
        it.putExtra("type", "style_publisher");
        it.putExtra("publisher_id", pub_id);
        startActivity(it);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * RedirectActivity chooses the screen from the type extra; the notice list and coupon list
     * both open without a result.
     */
    public void goNoticeList() {
        Intent intent = new Intent(this, RedirectActivity.class);
        intent.putExtra("type", "notice_list");
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goCouponList() {
        Intent it = new Intent(this, RedirectActivity.class);
        it.putExtra("type", "coupon_list");
        startActivity(it);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * The link routers pass -1 for order history and 1 for review history as the starting tab.
     */
    public void goOrderReview(int index_tab) {
        Intent it = new Intent(this, MoreOrderReviewMain.class);
        it.putExtra("tab", index_tab);
        startActivity(it);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goPointList() {
        Intent it = new Intent(this, PointUseListMain.class);
        startActivity(it);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goReviewWrite(String orders_products_option_id) {
        Intent it = new Intent(this, RedirectActivity.class);
        it.putExtra("type", "review_write");
        it.putExtra("orders_products_option_id", orders_products_option_id);
        startActivity(it);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * Uses the slower slide animations, unlike the other detail screens.
     */
    public void goRecipeExhibition(String token) {
        Intent it = new Intent(this, RedirectActivity.class);
        it.putExtra("type", "recipe_exhibition");
        it.putExtra("token", token);
        startActivity(it);
        overridePendingTransition(R.anim.anim_slide_in_right_slow, R.anim.anim_slide_out_left_slow);
    }

    /**
     * Opens the order screen for a batch of options; product_id is -1 and products_options carries
     * the serialized selection.
     */
    public void goPurchaseMain_shop_order(String products_options) {
        Intent it = new Intent(this, PurchaseMain.class);
        it.putExtra("type", Recipe.ContentType.SHOP_ORDER);
        it.putExtra("product_id", -1);
        it.putExtra("products_options", products_options);
        startActivityForResult(it, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * Started for result with SHOP_CATEGORY_SUB, so the search screen's return also refreshes the
     * cart badge.
     */
    public void goSearchCategory(SearchCategoryMain.SearchCategoryType p) {
        Intent it = new Intent(this, SearchCategoryMain.class);
        it.putExtra("type", p);
        startActivityForResult(it, SHOP_CATEGORY_SUB);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * Switches to the recipe tab. The zero delay defers the switch until the current message has
     * finished, so it never runs inside a fragment callback that is still under way.
     */
    public void gotoHome() {
        new Handler().postDelayed(() -> moveTabByTag("recipe"), 0);
    }

    public void gotoHome_k() {
        new Handler().postDelayed(() -> moveTabByTag("kitchen"), 0);
    }

    /**
     * Acts only when the recipe tab is current and its pager exists; the fragment is looked up
     * twice, once as BaseMain to check the pager and once as RecipeMain to update the slider's
     * bookmark state for the token.
     */
    public void RecipeHomeSliderBookMarkReset(String token, boolean isBookMark) {
        BaseMain bm = (BaseMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
        if (bm != null) {
            if (bm.pager != null) {
                if (mCurrFragTag.equals("recipe")) {
                    RecipeMain fragment = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                    if (fragment != null) {
                        fragment.slider_bookmark_reset(token, isBookMark);
                    }
                }
            }
        }
    }

    /**
     * Same guard as the bookmark reset, but the recommendation reset runs 240 ms later on a new
     * Handler instead of immediately.
     */
    public void RecipeHomeRecommendRecipeReset() {
        Fragment p = getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
        if (p instanceof BaseMain) {
            BaseMain bm = (BaseMain) p;
            if (bm.pager != null) {
                if (mCurrFragTag.equals("recipe")) {
                    RecipeMain fragment = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                    if (fragment != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragment.recommend_recipe_reset();
                            }
                        }, 240);
                    }
                }
            }
        }
    }

    public void gotoHome_storehome() {
        new Handler().postDelayed(() -> moveTabByTag("shop"), 0);
    }

    /**
     * For a logged-in user, asks the current tab's fragment to show the user-home page: shop uses
     * moveNext and the others use setNextItem. The home tab has no branch, so nothing happens
     * there.
     */
    public void gotoUserHome() {
        if (userInfo().isValid()) {
            if (mCurrFragTag.equals("recipe")) {
                RecipeMain fragment = (RecipeMain)getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (fragment != null) {
                    fragment.setNextItem(new Recipe(Recipe.ContentType.RECIPE_USER_HOME));
                }
            } else if (mCurrFragTag.equals("kitchen")) {
                KGuideMain fragment = (KGuideMain)getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (fragment != null) {
                    fragment.setNextItem(new Recipe(Recipe.ContentType.RECIPE_USER_HOME));
                }
            } else if (mCurrFragTag.equals("shop")) {
                StoreMain fragment = (StoreMain)getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (fragment != null) {
                    fragment.moveNext(new Recipe(Recipe.ContentType.RECIPE_USER_HOME));
                }
            } else if (mCurrFragTag.equals("more")) {
                MoreMain fragment = (MoreMain)getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (fragment != null) {
                    fragment.setNextItem(new Recipe(Recipe.ContentType.RECIPE_USER_HOME));
                }
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Marks the activity active and consumes any push payload in the launching intent before the
     * Branch session starts. client exists because onCreate, which builds it, always runs first.
     */
    @Override
    public void onStart() {
        super.onStart();

        active = true;

        checkPush();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.bradeno.wifetable/http/host/path")
        );
        client.connect();
        AppIndex.AppIndexApi.start(client, viewAction);


        // The Branch callback takes ~channel as the referer and, when both link_type and link are
        // present, routes them through common_handleLink with source "other", then resets the
        // Branch user session.
        Branch.sessionBuilder(this).withCallback(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null && referringParams != null) {
                    try {
                        // getString throws when ~channel is absent. This separate try keeps a
                        // missing channel from skipping the link_type lookup below.
                        String referer = referringParams.getString("~channel");
                        if (!Api.nullOrEmpty(referer)) {
                            Api.setReferer(referer);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // A missing link_type or link throws JSONException and the link is skipped
                        // without being routed.
                        String type = referringParams.getString("link_type");
                        String token = referringParams.getString("link");
                        if (Api.nullOrEmpty(type) || Api.nullOrEmpty(token)) {
                            return;
                        }
                        common_handleLink(type, token, "other");
                        Branch.getInstance().resetUserSession();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).withData(this.getIntent().getData()).init();
    }

    /**
     * Undoes the local broadcast registration made in onResume.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Ends the app-index view started in onStart. active turns false here, so the loading dialog
     * and openBrowser become no-ops until the next onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.bradeno.wifetable/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);

        active = false;
        client.disconnect();
    }


    /**
     * Order matters. mContext is set before anything that calls getContext, the views are bound
     * before toolbarContainer, the drawer listener and initTabs use them, and initTabs sets
     * mCurrFragTag before the later calls compare it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isFirst = true;

        mContext = this;

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // toolbarContainer has to exist before initToolbarMenu and initTabs, because the tab setup
        // calls checkToolbarMenu, which drives the toolbar.
        toolbarContainer = new ToolbarContainer(findViewById(R.id.toolbar_layout));
        mainPresenter = new MainPresenterImpl(this);
        mainPresenter.setView(this);
        // uuid and app_version are read once here and reused by the theme request and by
        // setUsers_events.
        uuid = Api.getUUID(this);
        app_version = Api.getVersion(this);
        // Default referer. Push handling later replaces it with the push title and Branch with its
        // channel.
        Api.setReferer("app");

        Api.Log("***** onCreate *****");
        Api.Log("uuid : " + uuid);
        Api.Log("app_version : " + app_version);
        Api.setGlide(this);
        Api.loadHistoryFromPrefs(this);

        initLoading();

        Api.setStatusBarColor(getWindow(), ContextCompat.getColor(getContext(), R.color.black));


        // Logs whether the push token reached the server, read from the sentTokenToServer
        // preference. onResume registers this receiver for the registrationComplete action and
        // onPause removes it.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

                boolean sentToken = prefs.getBoolean("sentTokenToServer", false);
                if (sentToken) {
                    Api.Log(StringResManager.instance().getString(R.string.gcm_send_message));
                }
                else {
                    Api.Log(StringResManager.instance().getString(R.string.token_error_message));
                }
            }
        };

        // 카카오 애드 트래커
        if(!KakaoAdTracker.isInitialized()){
            KakaoAdTracker.getInstance().init(getApplicationContext(), getString(R.string.kakao_ad_track_id));
        }

        FBUtil.getInstance().setFaceBookAnalytics(mContext);

        // May finish the activity when Play Services cannot be used on this device.
        checkPlayServices();

        // Exception reporting and advertising-id collection are turned on; automatic activity
        // tracking is turned off.
        Tracker t = GlobalApplication.getGlobalApplicationContext().getDefaultTracker();
        t.enableExceptionReporting(true);
        t.enableAdvertisingIdCollection(true);
        t.enableAutoActivityTracking(false);

        GlobalApplication.getGlobalApplicationContext().initFirebaseAnalytics();

        backPressCloseHandler = new BackPressCloseHandler(this);

        // The drawer menu is loaded when the user starts dragging the drawer, so it shows the
        // current tab's categories without being rebuilt on every tab change.
        if (drawer_layout != null)
            drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override public void onDrawerSlide(View drawerView, float slideOffset) {}
                @Override public void onDrawerOpened(View drawerView) {}
                @Override public void onDrawerClosed(View drawerView) {}
                @Override public void onDrawerStateChanged(int newState) {
                    if (newState == DrawerLayout.STATE_DRAGGING) {
                        loadDrawerMenu();
                    }
                }
            });

        // Toolbar listeners come first, then the tabs (which set mCurrFragTag and the toolbar
        // state), then the social SDKs, so that checkLogin's provider checks find the Kakao
        // session, Facebook callback manager and Naver module already initialised.
        initToolbarMenu();
        initTabs();
        initSocialSDKs();
        checkFirstTime();

        checkTutorial();

        checkLogin();

        // The theme list is requested with up to three attempts through APIHelper. A successful
        // body is kept in Api.themeResult, which the recipe drawer menu and the recipe toolbar
        // title read, and then the forced-update check runs. A non-2xx response shows the status
        // code along with the request URL.
        Call<ThemeResult> callFacebook = RestClient.getClient().getThemeList("android", uuid, app_version, Api.app_market);
        Api.Log("테마 리스트 서버 요청");
        APIHelper.enqueueWithRetry(callFacebook, 3, new Callback<ThemeResult>() {
            @Override
            public void onResponse(Call<ThemeResult> call, Response<ThemeResult> response) {
                if (response.isSuccessful()) {
                    ThemeResult themeResult = response.body();
                    Api.Log("테마 리스트 서버 응답 success: " + themeResult.success);
                    if (themeResult.success) {
                        APIHelper.SUCCESS(call);

                        Api.themeResult = themeResult;

                        Api.get(mContext);
                        Api.checkForceUpdate();
                    }
                    else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }
            @Override
            public void onFailure(Call<ThemeResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });

        Api.init_sound(getContext());

        DrawerMenu.getInstance().setupRecyclerView(getContext(), recycler_view);

        Api.get(this).requestPopups(getContext());

        Api.Log("This Binary Store is " + Api.Market);

        // Built here and connected in onStart; onStop disconnects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // Feed timestamps are loaded once per activity and saved in onDestroy; addFeedInfo and
        // setEnableAutoFeed also save immediately.
        feedInfo = FeedInfo.get(getContext());

        // 키보드 나타는 순간 서브 내비게이션 메뉴 비활성화
        SoftKeyboardDectectorView softKeyboardDecector = new SoftKeyboardDectectorView(this);
        // The detector view covers the whole content area. When the keyboard appears, the current
        // tab's navigation bar is hidden, and it is shown again when the keyboard goes away.
        addContentView(softKeyboardDecector, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        softKeyboardDecector.setOnShownKeyboard(() -> enableNavigation(false));
        softKeyboardDecector.setOnHiddenKeyboard(() -> enableNavigation(true));

        // The device token is registered before the remote config request starts.
        registerDeviceToken();
        Api.requestLoadConfig(this);
    }

    /**
     * When resuming from anything other than a shop category or purchase screen, the string
     * manager is re-initialised, the token receiver is registered and the config is reloaded
     * (launcher badge cleared, coupons refetched). After shop, detail or RESET_CART_BADGE results,
     * the cart badge is refreshed. The current tab then rebinds its events.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (this.requestCode != SHOP_CATEGORY_SUB && this.requestCode != SHOP_PURCHASE) {
            StringResManager.instance(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));

            if (needsOpenTutorial) {
                needsOpenTutorial = false;
            }

            loadConfig();
        }

        // 장바구니 뱃지 on/off Call
        if(this.requestCode == SHOP_PURCHASE || this.requestCode == SHOP_CATEGORY_SUB || this.requestCode == PRODUCT_DETAIL || this.requestCode == RECIPE_DETAIL || this.requestCode == RESET_CART_BADGE) {
            ((MainActivity)MainActivity.getContext()).updateCartBadge();
        }
        bindEvent();
    }

    /**
     * Lets the current tab rebind its event handlers after resume. Each cast matches the class
     * initTabs registered for that tag.
     */
    private void bindEvent() {
        if (mCurrFragTag.equals("home")) {
            HomeMain home = (HomeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (home != null) {
                home.bindEvent();
            }
        }
        else if (mCurrFragTag.equals("recipe")) {
            RecipeMain home = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (home != null) {
                home.bindEvent();
            }
        }
        else if (mCurrFragTag.equals("kitchen")) {
            KGuideMain home = (KGuideMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (home != null) {
                home.bindEvent();
            }
        }
        else if (mCurrFragTag.equals("shop")) {
            StoreMain home = (StoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (home != null) {
                home.bindEvent();
            }
        }
        else if (mCurrFragTag.equals("more")) {
            MoreMain home = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (home != null) {
                home.bindEvent();
            }
        }
    }

    /**
     * Clears the launcher icon badge and refetches the user's coupons with no callback.
     */
    private void loadConfig() {
        BadgeUtils.clearBadge(this);

        MyCoupon.instance().fetch(this, null);
    }

    /**
     * Runs its work only on a first launch with nobody logged in: FirstTimeLaunch is set to false
     * and, 240 ms later, the device-permission alert appears. A first launch while logged in
     * leaves the flag true, so the check repeats on later starts until one happens while logged
     * out.
     */
    private void checkFirstTime() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean firstTime = prefs.getBoolean("FirstTimeLaunch", true);
        if (!firstTime) return;
        if (this.isLogin()) return;

        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("FirstTimeLaunch", false);
        edit.apply();

        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                MLAlertDialog.showPermissionAlert( (Activity)mContext, getResources().getString(R.string.alert_message_device_permission_agree), new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }, 240);
    }

    private void checkTutorial() {
        Api.checkTutorial(mContext);
    }

    public UserInfo userInfo() {
        return UserInfo.get(this);
    }

    /**
     * Logged in means UserInfo reports a valid session; it is read from storage on every call.
     */
    public boolean isLogin() {
        return userInfo().isValid();
    }

    /**
     * Runs only for a logged-in user. Each social provider validates or refreshes its token and
     * then reports to the presenter, while an email login only refreshes the coupon count. An
     * unknown provider does nothing.
     */
    private void checkLogin() {
        if (isLogin()) {
            String provider = userInfo().provider;
            if (provider.equals("kakao")) {
                checkLoginKakao();
            }
            else if (provider.equals("naver")) {
                checkLoginNaver();
            }
            else if (provider.equals("facebook")) {
                checkLoginFacebook();
            }
            // 자동로그인시 쿠폰 유무확인
            else if (provider.equals("email")) {
                Api.requestCouponCount(getContext());
            }

        }
    }

    /**
     * Runs when the running activity is launched again, for example from a notification intent
     * built with FLAG_ACTIVITY_CLEAR_TOP, and routes that intent's push payload right away.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String pushData = intent.getStringExtra("push_data");
        if (pushData != null) {
            Api.Log("pushData = " + pushData);
            pushLinkProc(pushData);
        }
        else {
            Api.Log("pushData is null");
        }
    }

    /**
     * Reads query parameters from the launch URI. A badge link whose uid matches the logged-in
     * user opens the user home 240 ms later and returns true. A recipe token is handed to the
     * current tab as a RECIPE_VIEW item, a kguide value is only stored in shortcut_id, and every
     * other path returns false.
     */
    private boolean checkAppLink(Intent intent) {

        if(intent.getData() != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String recipeToken = uri.getQueryParameter("recipe");
                String shopToken = uri.getQueryParameter("kguide");
                String ga = uri.getQueryParameter("ga");
                if (ga != null && !ga.isEmpty()) Api.Log("ga link : " + ga);

                String link_type = uri.getQueryParameter("link_type");
                if (link_type != null && !link_type.isEmpty() && link_type.equals("badge")) {
                    String uid = uri.getQueryParameter("uid");
                    if (uid != null && !uid.isEmpty()) {
                        UserInfo userInfo = UserInfo.get(getContext());
                        if (userInfo.isValid() && userInfo.userId.equals(uid)) {
                            new Handler().postDelayed(() -> {
                                gotoUserHome();
                            }, 240);
                            return true;
                        }

                    }
                }

                if (recipeToken != null && !recipeToken.isEmpty()) {
                    Api.Log("레시피 앱링크 실행 token: " + recipeToken);

                    // From the home tab, the switch to recipe happens first and the lookup runs
                    // 480 ms later; by then the tab listener has set mCurrFragTag to recipe, so
                    // the lookup finds RecipeMain.
                    if (mCurrFragTag.equals("home")) {
                        moveTabByTag("recipe");
                        new Handler().postDelayed(() -> {
                            RecipeMain recipe = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                            if (recipe != null) {
                                recipe.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, recipeToken));
                            }
                        }, 480);
                    }
                    else if (mCurrFragTag.equals("recipe")) {
                        // When the tab fragment is not attached yet, the token is kept in
                        // shortcut_token instead of being dropped.
                        RecipeMain recipeMain = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                        if (recipeMain != null) {
                            recipeMain.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, recipeToken));
                        }
                        else {
                            shortcut_token = recipeToken;
                        }
                    }
                    else if (mCurrFragTag.equals("kitchen")) {
                        KGuideMain kGuideMain = (KGuideMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                        if (kGuideMain != null) {
                            kGuideMain.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, recipeToken));
                        }
                        else {
                            shortcut_token = recipeToken;
                        }
                    }
                    else if (mCurrFragTag.equals("shop")) {
                        StoreMain storeMain = (StoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                        if (storeMain != null) {
                            storeMain.moveNext(new Recipe(Recipe.ContentType.RECIPE_VIEW, recipeToken));
                        }
                        else {
                            shortcut_token = recipeToken;
                        }
                    }
                    else if (mCurrFragTag.equals("more")) {
                        MoreMain moreMain = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                        if (moreMain != null) {
                            moreMain.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, recipeToken));
                        }
                        else {
                            shortcut_token = recipeToken;
                        }
                    }

                }
                // The kitchen-guide value is only recorded here; nothing in this method opens it.
                if (shopToken != null && !shopToken.isEmpty()) {
                    Api.Log("키친가이드 앱링크 실행 kguide: " + shopToken);
                    shortcut_id = shopToken;
                }
            }

        }
        else Api.Log("앱링크 실행 데이터 없음!");
        return false;
    }

    /**
     * removeExtra consumes the payload so later onStart calls on the same intent do not route the
     * push again.
     */
    private void checkPush() {
        String pushData = getIntent().getStringExtra("push_data");
        Api.Log("push_data = " + pushData);

        if (pushData != null) {
            getIntent().removeExtra("push_data");
            pushLinkProc(pushData);
        }
    }

    /**
     * Asks the server whether a review can be written for this order option. With no review yet,
     * the writer opens; a review whose status is show produces a toast; an empty status does
     * nothing. Otherwise an option in shipped or change_req state first needs a confirmed
     * purchase. All other statuses and all failures are silent.
     */
    private void checkReviewEnable(String orders_products_option_id) {
        UserInfo userInfo = UserInfo.get(getContext());
        Call<ReviewWriteForNoticeResult> callReview = RestClient.getClient().getReviewWriteForNotice(orders_products_option_id, userInfo.provider, userInfo.userId, userInfo.accessToken);
        APIHelper.enqueueWithRetry(callReview, 3, new Callback<ReviewWriteForNoticeResult>() {
            @Override
            public void onResponse(Call<ReviewWriteForNoticeResult> call, Response<ReviewWriteForNoticeResult> response) {
                if (response.isSuccessful()) {
                    ReviewWriteForNoticeResult result = response.body();
                    if (result != null) {
                        if (result.success) {
                            if (result.data.review == null) {
                                goReviewWrite(orders_products_option_id);
                            }
                            else if (result.data.review.status == null || result.data.review.status.isEmpty()) {
                                // do nothing
                            }
                            else if (result.data.review.status.equals("show")) {
                                BookMarkToast.review_write_already_done(getContext(), 0);
                            }
                            else if (result.data.status.equals("shipped") || result.data.status.equals("change_req")) {
                                // After the user confirms, setOptionDelivered is sent with up to
                                // three attempts, and only a success body opens the review writer.
                                PMDialog.showOrderConfirmAlert(getContext(), "구매확정 및 리뷰쓰기", "구매확정 후 리뷰작성이 가능합니다.\n해당 상품의 구매를 확정하시겠습니까?",
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // Login is checked again because the dialog callback
                                                // can run after the session has ended.
                                                if (userInfo.isValid()) {
                                                    Call<BaseResult> callDelivered = RestClient.getClient().setOptionDelivered(userInfo.provider, userInfo.userId, userInfo.accessToken, result.data.id, Api.getVersion(getContext()), Api.app_market);
                                                    APIHelper.enqueueWithRetry(callDelivered, 3, new Callback<BaseResult>() {
                                                        @Override
                                                        public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                                                            if (response.isSuccessful()) {

                                                                BaseResult result = response.body();
                                                                if (result != null) {
                                                                    if (result.success) {
                                                                        APIHelper.SUCCESS(call);

                                                                        goReviewWrite(orders_products_option_id);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        @Override
                                                        public void onFailure(Call<BaseResult> call, Throwable t) {
                                                        }
                                                    });
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ReviewWriteForNoticeResult> call, Throwable t) {
            }
        });
    }

    /**
     * Parses the push payload. title, link_type and link must all be present, because getString
     * throws for a missing key and the catch drops the whole push. webview links open
     * Common_WebViewActivity with no tracking. For any other type with an id, the notice is marked
     * read and a click event is sent; the referer then becomes the push title and the link goes
     * through common_handleLink with source push.
     */
    private void pushLinkProc(String pushData) {
        if (pushData == null || pushData.isEmpty()) return;
        try {
            JSONObject json = new JSONObject(pushData);
            String link_type = json.getString("link_type");
            String link = json.getString("link");
            String title = json.getString("title");

            if (Api.nullOrEmpty(link_type)) return;
            if (Api.nullOrEmpty(link)) return;

            if (link_type.equals("webview")) {
                json.getString("link_title");
                showWebViewPopup_(link, "");
            } else {
                if (json.has("id")) {
                    int _id = json.getInt("id");
                    checkNotiItem(_id);

                    // The arguments become page = link_type, button = link, item = "push",
                    // sub-item = id; setUsers_events returns early for recipe and product pages,
                    // so those pushes are not logged here.
                    setUsers_events(link_type, link, "push", String.valueOf(_id));
                }
                Api.setReferer(title);
                common_handleLink(link_type, link, "push");
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Push router that differs from common_handleLink: product_category opens StoreThemeMain
     * through gotoStoreTheme_push, recipe_category switches to the recipe tab and pushes an
     * exhibition page, browser and webview links also send a push analytics event, and order,
     * review and point menus open without a login check.
     */
    public void handleLink_push(final String linkType, final String link, final String mType, final boolean is_force_purchase) {

        if (linkType.equals("recipe")) {
            goRecipeDetail(link, "push");
        } else if (linkType.equals("kguide")) {
            goKguideDetail(link);
        } else if (linkType.equals("browser")) {
            openBrowser(link);
            FAUtil.getInstance().sendFA_select_push("web", link, mType);
        } else if (linkType.equals("webview")) {
            showWebViewPopup_(link, "");
            FAUtil.getInstance().sendFA_select_push("web", link, mType);
        } else if (linkType.equals("product")) {
            // Two nested 240 ms posts, so the product detail opens about 480 ms after the call.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goProductDetail(link, "push", false);
                        }
                    }, 240);
                }
            }, 240);
        } else if (linkType.equals("product_category")) {
            // Integer.parseInt throws NumberFormatException for a non-numeric category link, for
            // example "abc".
            gotoStoreTheme_push(Integer.parseInt(link), "push");
        } else if (linkType.equals("recipe_category")) {

            // Switches to the recipe tab 240 ms after the call and then, after another 240 ms,
            // gives RecipeMain an exhibition item carrying the theme id.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveTabByTag("recipe");
                    Handler handler1 = new Handler();
                    handler1.postDelayed(() -> {
                        RecipeMain act = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
                        if (act != null) {
                            Recipe r = new Recipe(ContentType.RECIPE_EXHIBITION);
                            r.theme_id = link;
                            act.setNextItem(r);
                        }
                    }, 240);
                }
            }, 240);
        } else if (linkType.equals("kguide_category")) {         // 부엌가이드 카테고리

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveTabByTag("kitchen");
                    Handler handler1 = new Handler();
                    handler1.postDelayed(() -> {
                        KGuideMain act = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
                        if (act != null) {
                            Recipe r = new Recipe(ContentType.KGUIDE_EXHIBITION);
                            r.theme_id = link;
                            act.setNextItem(r);
                        }
                    }, 240);
                }
            }, 240);
        } else if (linkType.equals("menu")) {             // 장바구니, 설정, 나의 쿠폰, 주문내역, 리뷰내역, 적립금내역
            // Each menu value maps to one screen: carts opens the cart, config opens settings
            // inside the more tab, and a value not listed here does nothing.
            if (linkType.equals("menu") && link.equals("carts")) {   // 장바구니
                goPurchaseMain(ContentType.SHOP_CART, -1);
            } else if (linkType.equals("menu") && link.equals("config")) {   // 설정
                moveTabByTag("more");
                Handler handler8 = new Handler();
                handler8.postDelayed(() -> {
                    MoreMain act = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
                    if (act != null) {
                        act.setNextItem(new Recipe(ContentType.SETTING));
                    }
                }, 240);
            } else if (linkType.equals("menu") && link.equals("coupons_sns_users")) { // 나의 쿠폰
                // A logged-out coupon link falls back to gotoShoppingList, which ends on the more
                // tab.
                if (UserInfo.get(getContext()).isValid()) {
                    goCouponList();
                } else {
                    gotoShoppingList();
                }
            } else if (linkType.equals("menu") && link.equals("orders_products_options")) { // 주문내역
                goOrderReview(-1);
            } else if (linkType.equals("menu") && link.equals("reviews")) { // 리뷰내역
                goOrderReview(1);
            } else if (linkType.equals("menu") && link.equals("points")) { // 적립금내역
                goPointList();
            }
        } else if (linkType.equals("tab")) {         // 탭
            // style maps to the kitchen tab and product to the shop tab; any other value is
            // ignored.
            if (link.equals("home")) {   // 홈(요리관)
                moveTabByTag("home");
            } else if (link.equals("recipe")) {      // 레시피
                moveTabByTag("recipe");
            } else if (link.equals("style")) {   // -  부엌
                moveTabByTag("kitchen");
            } else if (link.equals("product")) {     // - 장보기
                moveTabByTag("shop");
            } else if (link.equals("more")) {    // - 더보기
                moveTabByTag("more");
            }
        } else if (linkType.equals("orders_products_option")) {		// 리뷰 작성 및 보기 화면으로 이동
            checkReviewEnable(link);
        } else if (linkType.equals("style")) {   // 스타일 디테일 이동
            goStyleDetail(link);
        } else if (linkType.equals("publisher")) {        // 퍼블리셔로 이동
            goStylePublisher(link);
        } else {
            Api.Log("No Handle Link");
        }
    }

    /**
     * Main router for Branch and push links. mType is the source label, sent as location for
     * recipe and product details and as the tag for store themes. Unknown link types are only
     * logged.
     */
    public void common_handleLink(final String linkType, final String link, final String mType) {

        if (linkType.equals("recipe")) {
            goRecipeDetail(link, mType);
        } else if (linkType.equals("kguide")) {
            goKguideDetail(link);
        } else if (linkType.equals("browser")) {
            openBrowser(link);
        } else if (linkType.equals("webview")) {
            showWebViewPopup_(link, "");
        } else if (linkType.equals("product")) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goProductDetail(link, mType, false);
                        }
                    }, 240);
                }
            }, 240);
        } else if (linkType.equals("product_category")) {
            // gotoStoreTheme picks its start path from the current tab and ignores negative ids.
            gotoStoreTheme(Integer.parseInt(link), mType);
        } else if (linkType.equals("recipe_category")) {
            // recipe_category opens the exhibition screen as its own activity instead of switching
            // tabs.
            goRecipeExhibition(link);
        } else if (linkType.equals("kguide_category")) {         // 부엌가이드 카테고리

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveTabByTag("kitchen");
                    Handler handler1 = new Handler();
                    handler1.postDelayed(() -> {
                        KGuideMain act = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
                        if (act != null) {
                            Recipe r = new Recipe(ContentType.KGUIDE_EXHIBITION);
                            r.theme_id = link;
                            act.setNextItem(r);
                        }
                    }, 240);
                }
            }, 240);
        } else if (linkType.equals("menu")) {             // 장바구니, 설정, 나의 쿠폰, 주문내역, 리뷰내역, 적립금내역
            if (linkType.equals("menu") && link.equals("carts")) {   // 장바구니
                goPurchaseMain(ContentType.SHOP_CART, -1);
            } else if (linkType.equals("menu") && link.equals("config")) {   // 설정
                moveTabByTag("more");
                Handler handler8 = new Handler();
                handler8.postDelayed(() -> {
                    MoreMain act = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
                    if (act != null) {
                        act.setNextItem(new Recipe(ContentType.SETTING));
                    }
                }, 240);
            } else if (linkType.equals("menu") && link.equals("coupons_sns_users")) { // 나의 쿠폰
                // Coupons go to the more tab's coupon list here, while handleLink_push opens the
                // coupon list activity.
                if (UserInfo.get(getContext()).isValid()) {
                    gotoCouponList();
                } else {
                    gotoShoppingList();
                }
            } else if (linkType.equals("menu") && link.equals("orders_products_options")) { // 주문내역
                // Order, review and point history require a login; logged-out users are sent to
                // gotoShoppingList instead.
                if (userInfo().isValid()) {
                    goOrderReview(-1);
                } else {
                    gotoShoppingList();
                }
            } else if (linkType.equals("menu") && link.equals("reviews")) { // 리뷰내역
                if (userInfo().isValid()) {
                    goOrderReview(1);
                } else {
                    gotoShoppingList();
                }
            } else if (linkType.equals("menu") && link.equals("points")) { // 적립금내역

                if (userInfo().isValid()) {
                    goPointList();
                } else {
                    gotoShoppingList();
                }
            }
        } else if (linkType.equals("tab")) {         // 탭
            if (link.equals("home")) {   // 홈(요리관)
                moveTabByTag("home");
            } else if (link.equals("recipe")) {      // 레시피
                moveTabByTag("recipe");
            } else if (link.equals("style")) {   // -  부엌
                moveTabByTag("kitchen");
            } else if (link.equals("product")) {     // - 장보기
                moveTabByTag("shop");
            } else if (link.equals("more")) {    // - 더보기
                moveTabByTag("more");
            }
        } else if (linkType.equals("orders_products_option")) {      // 리뷰 작성 및 보기 화면으로 이동
            checkReviewEnable(link);
        } else if (linkType.equals("style")) {   // 스타일 디테일 이동
            goStyleDetail(link);
        } else if (linkType.equals("publisher")) {        // 퍼블리셔로 이동
            goStylePublisher(link);
        } else {
            Api.Log("No Handle Link");
        }
    }

    /**
     * Router for main-screen popups. Recipes are tagged other, products popup and store themes
     * main_popup; otherwise the cases match common_handleLink.
     */
    public void handleLink_(String location_type, final String location_param, final String data_param) {

        if (location_type.equals("recipe")) {
            goRecipeDetail(location_param, "other");
        } else if (location_type.equals("kguide")) {
            goKguideDetail(location_param);
        } else if (location_type.equals("browser")) {
            openBrowser(location_param);
        } else if (location_type.equals("webview")) {
            showWebViewPopup_(location_param, "");
        } else if (location_type.equals("product")) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The product location here is popup, where the Branch and push
                            // routers pass their source label.
                            goProductDetail(location_param, "popup", false);
                        }
                    }, 240);
                }
            }, 240);
        } else if (location_type.equals("product_category")) {
            gotoStoreTheme(Integer.parseInt(location_param), "main_popup");
        } else if (location_type.equals("recipe_category")) {         // 레시피 카테고리
            goRecipeExhibition(location_param);
        } else if (location_type.equals("kguide_category")) {           // 부엌가이드 카테고리
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveTabByTag("kitchen");
                    Handler handler1 = new Handler();
                    handler1.postDelayed(() -> {
                        KGuideMain act = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
                        if (act != null) {
                            Recipe r = new Recipe(ContentType.KGUIDE_EXHIBITION);
                            r.theme_id = location_param;
                            act.setNextItem(r);
                        }
                    }, 240);
                }
            }, 240);
        } else if (location_type.equals("menu")) {             // 장바구니, 설정, 나의 쿠폰, 주문내역, 리뷰내역, 적립금내역
            if (location_type.equals("menu") && location_param.equals("carts")) {   // 장바구니
                goPurchaseMain(ContentType.SHOP_CART, -1);
            } else if (location_type.equals("menu") && location_param.equals("config")) {   // 설정
                moveTabByTag("more");
                Handler handler8 = new Handler();
                handler8.postDelayed(() -> {
                    MoreMain act = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
                    if (act != null) {
                        act.setNextItem(new Recipe(ContentType.SETTING));
                    }
                }, 240);
            } else if (location_type.equals("menu") && location_param.equals("coupons_sns_users")) { // 나의 쿠폰
                if (UserInfo.get(getContext()).isValid()) {
                    gotoCouponList();
                } else {
                    gotoShoppingList();
                }
            } else if (location_type.equals("menu") && location_param.equals("orders_products_options")) { // 주문내역
                if (userInfo().isValid()) {
                    goOrderReview(-1);
                } else {
                    gotoShoppingList();
                }
            } else if (location_type.equals("menu") && location_param.equals("reviews")) { // 리뷰내역
                if (userInfo().isValid()) {
                    goOrderReview(1);
                } else {
                    gotoShoppingList();
                }
            } else if (location_type.equals("menu") && location_param.equals("points")) { // 적립금내역
                if (userInfo().isValid()) {
                    goPointList();
                } else {
                    gotoShoppingList();
                }
            }
        } else if (location_type.equals("tab")) {         // 탭
            if (location_param.equals("home")) {   // 홈(요리관)
                moveTabByTag("home");
            } else if (location_param.equals("recipe")) {      // 레시피
                moveTabByTag("recipe");
            } else if (location_param.equals("style")) {   // -  부엌
                moveTabByTag("kitchen");
            } else if (location_param.equals("product")) {     // - 장보기
                moveTabByTag("shop");
            } else if (location_param.equals("more")) {    // - 더보기
                moveTabByTag("more");
            }
        } else if (location_type.equals("orders_products_option")) {      // 리뷰 작성 및 보기 화면으로 이동
            checkReviewEnable(location_param);
        } else if (location_type.equals("style")) {        // 스타일 디테일 이동
            goStyleDetail(location_param);
        } else if (location_type.equals("publisher")) {        // 퍼블리셔로 이동
            goStylePublisher(location_param);
        } else {
            Api.Log("No Handle Link");
        }
    }

    /**
     * General router for banners and web-view links; data_param becomes the webview title.
     * Compared with common_handleLink it adds an orders type that opens an order detail page in
     * the more tab, has no orders_products_option, style or publisher types, and its menu type
     * covers only carts, config and coupons.
     */
    public void handleLink(String location_type, final String location_param, final String data_param) {
        Api.Log("Handle Link  " + location_type + " | " + location_param + " | " + data_param);


        if (location_type.equals("recipe")) {
            goRecipeDetail(location_param, "other");
        } else if (location_type.equals("kguide")) {
            goKguideDetail(location_param);
        } else if (location_type.equals("webview")) {
            showWebViewPopup_(location_param, data_param);
        } else if (location_type.equals("browser")) {
            openBrowser(location_param);
        } else if (location_type.equals("tab")) {
            if (location_param.equals("home")) {
                moveTabByTag("home");
            } else if (location_param.equals("recipe")) {
                moveTabByTag("recipe");
            } else if (location_param.equals("style")) {          // 부엌
                moveTabByTag("kitchen");
            } else if (location_param.equals("product")) {             // 장보기
                moveTabByTag("shop");
            } else if (location_param.equals("more")) {
                moveTabByTag("more");
            }
        } else if (location_type.equals("product")) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goProductDetail(location_param, "other", false);
                        }
                    }, 240);
                }
            }, 240);
        } else if (location_type.equals("recipe_category")) {         // 레시피 카테고리

            goRecipeExhibition(location_param);
        } else if (location_type.equals("kguide_category")) {            // 부엌가이드 카테고리

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    moveTabByTag("kitchen");

                    Handler handler1 = new Handler();
                    handler1.postDelayed(() -> {

                        KGuideMain act = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
                        if (act != null) {
                            Recipe r = new Recipe(ContentType.KGUIDE_EXHIBITION);
                            r.theme_id = location_param;
                            act.setNextItem(r);
                        }
                    }, 240);
                }
            }, 240);
        }else if (location_type.equals("product_category")) {         // 상품 테마(카테고리)

            // Passes an empty tag, unlike the Branch and popup routers.
            gotoStoreTheme(Integer.parseInt(location_param), "");
        } else if (location_type.equals("orders")) {            // 주문내역 디테일
            // Switches to the more tab after 240 ms, then 240 ms later gives MoreMain an
            // ORDER_DETAIL item whose id is the link value.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    moveTabByTag("more");

                    Handler handler1 = new Handler();
                    handler1.postDelayed(() -> {
                        MoreMain act = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
                        if (act != null) {

                            Recipe r = new Recipe(ContentType.ORDER_DETAIL);
                            r.id = location_param;
                            act.setNextItem(r);
                        }
                    }, 240);
                }
            }, 240);

        } else if (location_type.equals("menu")) {                // 장바구니, 설정, 나의 쿠폰
            if (location_type.equals("menu") && location_param.equals("carts")) {        // 장바구니
                goPurchaseMain(ContentType.SHOP_CART, -1);
            } else if (location_type.equals("menu") && location_param.equals("config")) {    // 설정
                moveTabByTag("more");

                Handler handler8 = new Handler();
                handler8.postDelayed(() -> {
                    MoreMain act = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
                    if (act != null) {
                        act.setNextItem(new Recipe(ContentType.SETTING));
                    }
                }, 240);
            } else if (location_type.equals("menu") && location_param.equals("coupons_sns_users")) { // 나의 쿠폰
                if (UserInfo.get(getContext()).isValid()) {
                    gotoCouponList();
                } else {
                    gotoShoppingList();
                }
            }
        } else {
            Api.Log("No Handle Link");
        }
    }

    /**
     * Back is consumed in order of priority: an overlay webView is removed first, then an open
     * drawer is closed, and then the current tab undoes one page. backPressCloseHandler runs only
     * when checkTabBackPressed reports nothing left to undo. is_click_BackPress stays set in the
     * other cases, so a tab change caused by back is not logged.
     */
    @Override
    public void onBackPressed() {
        is_click_BackPress = true;

        if (webView != null) {
            fl_main_layout.removeView(webView);
            webView = null;
            return;
        }

        if (isDrawerOpen()) {
            closeDrawer();
            return;
        }

        if (checkTabBackPressed()) {
            backPressCloseHandler.onBackPressed();
            is_click_BackPress = false;
        }
    }

    /**
     * Returns true only when the tab has nothing left to undo: its pager is null, or home is
     * already on page 0. A missing fragment, or one that is not a BaseMain, switches to tab 0
     * (home) and returns false.
     */
    private boolean checkTabBackPressed() {
        if (getSupportFragmentManager().findFragmentByTag(mCurrFragTag) instanceof BaseMain) {
            BaseMain act = (BaseMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (act != null) {
                if (act.pager != null) {
                    if (mCurrFragTag.equals("home")) {
                        // On home, any page past the first steps back one page, and a home screen
                        // view is logged while Api.Home_isRecipe is set.
                        if (act.pager.getCurrentItem() > 0) {
                            if (Api.Home_isRecipe) {
                                FAUtil.getInstance().sendFA_screen_view("\ud648");
                            }
                            act.setPrevItem();
                            return false;
                        }
                    } else if (mCurrFragTag.equals("more")) {
                        if (act.pager.getCurrentItem() > 0) {
                            MoreFragment page = act.getLastPage();
                            if (page != null) {
                                if (page.getCurrentRecipe() != null) {
                                    // Before the more tab leaves an unregister page, its checkbox
                                    // is reset so the page starts clean the next time.
                                    if (page.getCurrentRecipe().getContentType() == ContentType.UNREGISTER) {
                                        page.getMyPageUnregister().setUnregisterCheckbox();
                                    }
                                }
                            }
                        }
                        hideKeyboard();
                        act.setPrevItem();
                        return false;
                    } else {
                        hideKeyboard();

                        // When the kitchen guide was opened from the recipe main, back returns to
                        // tab 1 (recipe) and clears the flag instead of popping a page.
                        if (is_click_recipe_main_goto_kguide == true) {
                            is_click_recipe_main_goto_kguide = false;
                            tabhost.setCurrentTab(1);
                        } else
                            act.setPrevItem();
                        return false;
                    }
                }
            }
            return true;
        } else {
            tabhost.setCurrentTab(0);
            return false;
        }
    }

    /**
     * Hides the keyboard only when some view has focus, since the window token is taken from the
     * focused view.
     */
    public void hideKeyboard() {
        View view = MainActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * The message/rfc822 type limits the chooser to email apps; recipient, subject and body come
     * from string resources.
     */
    public void sendEmail() {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String[] tos = {StringResManager.instance().getString(R.string.contact_bradeno)};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, tos);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, StringResManager.instance().getString(R.string.contact_us_title_default));
        emailIntent.putExtra(Intent.EXTRA_TEXT, StringResManager.instance().getString(R.string.contact_us_text_default));
        emailIntent.setType("message/rfc822");

        startActivity(Intent.createChooser(emailIntent, StringResManager.instance().getString(R.string.contact_us_choose_provider)));
    }

    public void shareLink(final String url, final String shareWrite) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(sendIntent, shareWrite));
    }


    /**
     * Handles a drawer item. Items with an id send email (support), open settings (setting) or
     * open a WEB_VIEW page titled by label.text. Items with data are handled by type: shop and
     * kguide select a category, brand loads a brand's products, exhibition loads a category in the
     * current kitchen or shop tab, and the remaining types drive the recipe themes. The drawer
     * closes afterwards, even after a JSON error.
     */
    public void clickMenu(JSONObject obj) {

        if (!obj.isNull("id")) {

            try {

                String id = obj.getString("id");

                if (id.equals("support")) {
                    sendEmail();
                } else if (id.equals("setting")) {
                    gotoSetting();
                } else {

                    // Any id other than support or setting is taken as a web page id, so new
                    // drawer entries open as web views unless given their own branch.
                    Recipe item = new Recipe(ContentType.WEB_VIEW, id);
                    item.owner = obj.getJSONObject("label").getString("text");
                    setNextItem(item);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (!obj.isNull("data")) {

            try {

                String type = obj.getString("type");

                // The selection id is stored even when it is not home, so the next loadDrawerMenu
                // highlights this entry.
                if ( type.equals("shop") ) {
                    String id = obj.getJSONObject("data").getString("id");
                    StoreMain shopMain = (StoreMain) getSupportFragmentManager().findFragmentByTag("shop");
                    if (shopMain != null) {
                        if (id.equals("home")) {
                            setToolbarText(StringResManager.instance().getString(R.string.tab_shop_title), true);
                            shopMain.requestHome(false);
                        }
                        Api.categoryMenu.setSelectId(id);
                    }
                } else if (type.equals("kguide")) {
                    String id = obj.getJSONObject("data").getString("id");
                    KGuideMain kitchenMain = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
                    if (kitchenMain != null) {
                        if (id.equals("home")) {
                            setToolbarText(StringResManager.instance().getString(R.string.tab_style_title), true);
                            kitchenMain.requestHome();
                        }
                        Api.kcategoryMenu.setSelectId(id);
                    }
                } else if ( type.equals("brand") ) {

                    // Brand and exhibition items take their toolbar title from the item's label.
                    setToolbarText(obj.getJSONObject("label").getString("text"), true);

                    String pid = obj.getJSONObject("data").getString("id");
                    StoreMain shopMain = (StoreMain) getSupportFragmentManager().findFragmentByTag("shop");
                    if (shopMain != null) {
                        shopMain.requestProductsWithBrand(pid);
                    }

                } else if ( type.equals("exhibition") ) {

                    setToolbarText(obj.getJSONObject("label").getString("text"), true);

                    String pid = obj.getJSONObject("data").getString("id");
                    if ( mCurrFragTag.equals("kitchen")) {
                        KGuideMain kitchenMain = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
                        if (kitchenMain != null) {
                            kitchenMain.requestTitleWithCategory(pid);
                        }
                        // The selection id gets an exhibition_ prefix, so category 183 is stored
                        // as exhibition_183, keeping it apart from plain category ids in the same
                        // menu.
                        Api.kcategoryMenu.setSelectId("exhibition_" + pid);
                    } else if ( mCurrFragTag.equals("shop")) {
                        StoreMain shopMain = (StoreMain) getSupportFragmentManager().findFragmentByTag("shop");
                        if (shopMain != null) {
                            shopMain.requestTitleWithCategory(pid);
                        }
                        Api.categoryMenu.setSelectId("exhibition_" + pid);
                    }

                } else {
                    String id = obj.getJSONObject("data").getString("id");
                    // home and mentor reload the recipe tab with fixed titles. Any other id either
                    // opens an event link or reloads the recipe tab with the theme's name.
                    if (id.equals("home")) {

                        setToolbarText(StringResManager.instance().getString(R.string.title_text_wifetable), true);

                        if (mCurrFragTag.equals("recipe")) {
                            RecipeMain frag = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
                            if (frag != null) {
                                frag.reload(id);
                            }
                        }
                        Api.themeResult.setSelectId(id);
                    } else if (id.equals("mentor")) {

                        setToolbarText(StringResManager.instance().getString(R.string.title_text_mentor), true);

                        if (mCurrFragTag.equals("recipe")) {
                            RecipeMain frag = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
                            if (frag != null) {
                                frag.reload(id);
                            }
                        }
                        Api.themeResult.setSelectId(id);
                    } else {

                        // Event items open their link as a recipe, a kitchen guide, an in-app web
                        // view or the browser instead of changing the recipe theme.
                        if (obj.getString("type").equals("event")) {
                            String link_type = obj.getJSONObject("data").getString("link_type");
                            String link = obj.getJSONObject("data").getString("link");

                            if (link_type.equals("recipe")) {
                                Recipe item = new Recipe(ContentType.RECIPE_VIEW, link);
                                setNextItem(item);
                            } else if (link_type.equals("kguide")) {
                                Recipe item = new Recipe(ContentType.KGUIDE_VIEW, link);
                                setNextItem(item);
                            } else if (link_type.equals("webview")) {
                                showWebViewPopup(link, obj.getJSONObject("data").getString("link_title"));
                            } else if (link_type.equals("browser")) {
                                openBrowser(link);
                            }

                        } else {

                            setToolbarText(obj.getJSONObject("data").getString("name"), true);

                            if (mCurrFragTag.equals("recipe")) {
                                RecipeMain frag = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
                                if (frag != null) {
                                    frag.reload(id);
                                }
                            }
                            Api.themeResult.setSelectId(id);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        closeDrawer();
    }

    public void openBrowser(String link) {

        if ( Api.nullOrEmpty(link)) {
            return;
        }

        if ( link.contains("https://") == false &&  link.contains("http://") == false ) {
            StringBuilder sb = new StringBuilder(link);
            sb.insert(0, "https://");

            link = sb.toString();
        }

        if ( active ) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            startActivity(i);
        }
    }


    /**
     * The bitmap travels to CropActivity as PNG bytes in the image extra (PNG ignores the quality
     * value), and the cropped result comes back under REQUEST_CROP_ACTIVITY.
     */
    public void startCropActivity(Bitmap bitmap) {

            Intent intent = new Intent(this, CropActivity.class);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            intent.putExtra("image", byteArray);
            startActivityForResult(intent, REQUEST_CROP_ACTIVITY);
            overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Request codes matched in onActivityResult. REQUEST_SET_PROFILE_IMAGE shares 300 with
     * NEED_JOIN_ID, so a result with that code always goes to the sign-up branch.
     */
    final static int REQUEST_CAMERA_ACTIVITY = 100;
    final static int REQUEST_CROP_ACTIVITY = 200;
    final static int REQUEST_SET_PROFILE_IMAGE = 300;
    final static int REQUEST_SEARCH_ADDRESS = 500;

    /**
     * Camera results are passed to cropping, crop results become the current tab's profile image,
     * a failed sign-up logs out, and a postcode result goes to CommonAdapter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Stored first because onResume runs after this callback and decides on this value whether
        // to reload config and refresh the cart badge.
        this.requestCode = requestCode;

        // The Kakao session consumes its own results and returns before super, so fragments never
        // see them.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (requestCode == REQUEST_CAMERA_ACTIVITY ) {

            Bitmap bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
            if (bitmap != null) {
                startCropActivity(bitmap);
            }

        } else if (requestCode == REQUEST_CROP_ACTIVITY && data != null && data.getByteArrayExtra("image") != null) {

            // The home tab has no branch below, so a crop made while home is current is decoded
            // and then dropped.
            byte[] byteArray = data.getByteArrayExtra("image");
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

            if (mCurrFragTag.equals("recipe")) { //RECIPE
                RecipeMain frag = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (frag != null) {
                    frag.setProfileImage(bitmap);
                }
            } else if ( mCurrFragTag.equals("kitchen")) {
                KGuideMain frag = (KGuideMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (frag != null) {
                    frag.setProfileImage(bitmap);
                }
            } else if ( mCurrFragTag.equals("shop")) {
                StoreMain frag = (StoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (frag != null) {
                    frag.setProfileImage(bitmap);
                }
            } else if ( mCurrFragTag.equals("more")) {
                MoreMain frag = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (frag != null) {
                    frag.setProfileImage(bitmap);
                }
            }

        } else if ( requestCode ==  NEED_JOIN_ID ) {

            if ( resultCode == NEED_JOIN_FAIL ) {
                Api.Log("회원가입 취소!");
                mainPresenter.onLogout();
            } else if ( resultCode == NEED_JOIN_SUCCESS ) {
                Api.Log("회원가입 성공!");
            }

        } else if ( requestCode ==  REQUEST_SEARCH_ADDRESS) {

            // The picked postcode arrives under the data extra and is handed to CommonAdapter
            // along with the context.
            if ( data!=null && data.getExtras() != null) {
                String postID = data.getExtras().getString("data");

                CommonAdapter.instance().setPostCode(getContext(), postID, null);
            }
        }

        // super runs last so the fragment manager still delivers results to fragments that started
        // activities themselves.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dismisses the loading dialog so its window is not leaked, removes the Kakao callback added
     * in initKakaoLoginSession, stops the Facebook token tracker, releases cached strings and
     * saves the feed timestamps.
     */
    @Override
    protected void onDestroy() {

        MLAlertDialog.onDestroy();

        closeDialog();

        Session.getCurrentSession().removeCallback(callback);
        if (mFacebookAccessTokenTracker != null) {
            mFacebookAccessTokenTracker.stopTracking();
        }
        StringResManager.purge();

        if ( feedInfo != null ) {
            feedInfo.save();
        }

        super.onDestroy();
    }

    private void closeDialog() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    /**
     * Passes the system's memory-trim level on to Glide, and clears Glide's memory cache
     * completely when memory is low.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }


    /**
     * Posted with zero delay, so the item reaches the fragment after the current message finishes.
     * On the shop tab the item is ignored and the user's coupon list opens in PurchaseMain
     * instead.
     */
    public void setNextItem(final Recipe item) {

        Handler handler = new Handler();
        handler.postDelayed(() -> {

            if ( mCurrFragTag.equals("recipe")) {
                RecipeMain frag = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (frag != null) {
                    frag.setNextItem(item);
                }
            } else if ( mCurrFragTag.equals("kitchen")) {
                KGuideMain frag = (KGuideMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (frag != null) {
                    frag.setNextItem(item);
                }
            } else if ( mCurrFragTag.equals("shop")) {

                goCouponList(ContentType.COUPON_MY_LIST);

            } else if ( mCurrFragTag.equals("more")) {
                MoreMain frag = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (frag != null) {
                    frag.setNextItem(item);
                }
            } else if ( mCurrFragTag.equals("home")) {
                HomeMain frag = (HomeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (frag != null) {
                    frag.setNextItem(item);
                }
            }

        }, 0);
    }



    /**
     * The result of checkTabBackPressed is ignored, so the toolbar back button never reaches
     * backPressCloseHandler; when there is nothing to undo, it has no effect.
     */
    public void onClickBack(View v) {
        checkTabBackPressed();
    }



    /**
     * Opens the drawer only on the kitchen tab and on the recipe tab's first page; home, shop and
     * more return early, as does a recipe tab past page 0, and nothing happens while show_menu is
     * set.
     */
    public void onClickMenu(View v) {

        if ( show_menu ) {
            return;
        }

        if (mCurrFragTag.equals("more")) {
            return;
        } else if (mCurrFragTag.equals("home")) {
            return;
        } else if (mCurrFragTag.equals("shop")) {
            return;
        } else if (mCurrFragTag.equals("recipe")) {
            RecipeMain frag = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (frag != null && frag.getCurrentItem() > 0 ) {
                return;
            }
        }

        loadDrawerMenu();

        // The menu button scales out first; when that animation ends it scales back in and the
        // drawer opens, so the two animations do not overlap.
        FabAnimationUtils.scaleOut(toolbarContainer.getMenuButton(), new FabAnimationUtils.ScaleCallback() {
            @Override
            public void onAnimationEnd() {
                FabAnimationUtils.scaleIn(toolbarContainer.getMenuButton());
                openDrawer();

            }

            @Override
            public void onAnimationStart() {

            }
        });
    }



    public void onScrollTop(View v) {
        mainPresenter.onScrollTop();
    }


    /**
     * Needs the theme list before any menu loads, even for kitchen and shop, whose menus come from
     * other sources. The home and more tabs leave the drawer content unchanged.
     */
    private void loadDrawerMenu() {

        if (mCurrFragTag == null ) {
            return;
        }

        if (Api.themeResult == null) {
            return;
        }

        if ( mCurrFragTag.equals("recipe")) {

            DrawerMenu.getInstance().reset(Api.themeResult, Api.themeResult.getSelectId());

        } else if ( mCurrFragTag.equals("kitchen")) {

            DrawerMenu.getInstance().reset(Api.kcategoryMenu, Api.kcategoryMenu.getSelectId());

        } else if ( mCurrFragTag.equals("shop")) {

            DrawerMenu.getInstance().reset(Api.categoryMenu, Api.categoryMenu.getSelectId());
        }
    }

    /**
     * Fills the drawer header. A logged-in user sees the profile image, nickname and bookmark area
     * with the login button hidden; a logged-out user sees the login button and label. Every view
     * is null-checked, so layouts without some of them still work.
     */
    public void loadProfile() {

        if(isLogin()) {

            View loginImageLayout = findViewById(R.id.layout_login_image);
            if ( loginImageLayout != null ) {
                loginImageLayout.setVisibility(View.VISIBLE);
            }

            View layout_profile = findViewById(R.id.layout_profile);
            if ( layout_profile != null ) {
                layout_profile.setOnClickListener(v -> {
                    gotoUserHome();
                });
            }

            View loginNameLayout = findViewById(R.id.layout_login_name);
            if ( loginNameLayout!=null ) {
                loginNameLayout.setVisibility(View.VISIBLE);
            }
            View loginButtonLayout = findViewById(R.id.layout_login_button);
            if ( loginButtonLayout != null ) {
                loginButtonLayout.setVisibility(View.GONE);
            }

            TextView nickname = (TextView) findViewById(R.id.txt_login_nickname);

            if ( nickname != null ) {
                nickname.setText(userInfo().nickName);
            }

            TextView loginLabel = (TextView) findViewById(R.id.txt_login_label);
            if ( loginLabel != null ) {
                loginLabel.setVisibility(View.INVISIBLE);
            }

            // A non-empty profile image is loaded as a circle unless a load is already in
            // progress; an empty one hides the view and clears any image left from an earlier
            // user.
            if (userInfo().profile_image != null && userInfo().profile_image.length() > 0) {
                View imageLoginProfile = findViewById(R.id.image_login_profile);
                if ( imageLoginProfile != null ) {
                    imageLoginProfile.setVisibility(View.VISIBLE);
                }

                WebImageView iv = (WebImageView) findViewById(R.id.image_login_profile);

                if ( iv!= null ) {
                    if (iv.isLoading() == false) {

                        iv.loadCircularImage(userInfo().profile_image);
                    }
                }
            } else {
                View imageLoginProfile = findViewById(R.id.image_login_profile);
                if ( imageLoginProfile != null ) {
                    imageLoginProfile.setVisibility(View.INVISIBLE);
                }

                imageLoginProfile = findViewById(R.id.image_login_profile);
                if ( imageLoginProfile != null ) {
                    WebImageView iv = (WebImageView) imageLoginProfile;
                    iv.clear();
                }
            }

            View bookmark = findViewById(R.id.layout_bookmark);
            if ( bookmark != null ) {
                bookmark.setVisibility(View.VISIBLE);
            }
        } else {
            View loginImageLayout = findViewById(R.id.layout_login_image);
            if ( loginImageLayout != null ) {
                loginImageLayout.setVisibility(View.GONE);
            }

            View loginNameLayout = findViewById(R.id.layout_login_name);
            if ( loginNameLayout!=null ) {
                loginNameLayout.setVisibility(View.GONE);
            }
            View loginButtonLayout = findViewById(R.id.layout_login_button);
            if ( loginButtonLayout != null ) {
                loginButtonLayout.setVisibility(View.VISIBLE);
            }

            View loginButton = findViewById(R.id.login_button);
            if ( loginButton != null ) {
                // Gives press feedback by dimming the button to half opacity on touch down and
                // restoring it on up or cancel. Touch up opens the login screen and closes the
                // drawer.
                loginButton.setOnTouchListener((v, event) -> {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setAlpha(0.5f);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.setAlpha(1.0f);
                            getActivity().onClickLogin(v);
                            if ( isDrawerOpen() ) {
                                closeDrawer();
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            v.setAlpha(1.0f);
                            break;
                        default:
                            break;
                    }
                    // Returns true for every event, so this listener handles the whole gesture and
                    // no click listener on the button fires.
                    return true;
                });
            }

            TextView loginLabel = (TextView) findViewById(R.id.txt_login_label);
            if ( loginLabel != null ) {
                loginLabel.setVisibility(View.VISIBLE);
            }

            View imageLoginProfile = findViewById(R.id.image_login_profile);
            if ( imageLoginProfile != null ) {
                imageLoginProfile.setVisibility(View.INVISIBLE);
            }

            imageLoginProfile = findViewById(R.id.image_login_profile);
            if ( imageLoginProfile != null ) {
                WebImageView iv = (WebImageView) imageLoginProfile;
                iv.clear();
            }

            View bookmark = findViewById(R.id.layout_bookmark);
            if ( bookmark != null ) {
                bookmark.setVisibility(View.GONE);
            }
        }
    }

    public void onClickSearch(View v) {
        showSearchPopup();
    }

    /**
     * Picks the search scope from the current tab; the more tab falls back to SC_HOME.
     */
    public void onClickSearchBar(View v) {
        SearchCategoryMain.SearchCategoryType param = SearchCategoryMain.SearchCategoryType.SC_HOME;
        if (mCurrFragTag.equals("home")) {
            param = SearchCategoryMain.SearchCategoryType.SC_HOME;
        } else if (mCurrFragTag.equals("recipe")) {
            param = SearchCategoryMain.SearchCategoryType.SC_RECIPE;
        } else if (mCurrFragTag.equals("kitchen")) {
            param = SearchCategoryMain.SearchCategoryType.SC_KGUIDE;
        } else if (mCurrFragTag.equals("shop")) {
            param = SearchCategoryMain.SearchCategoryType.SC_PRODUCT;
        }

        goSearchCategory(param);
    }

    public void onClickShare(View v) {
        Api.Log("툴바 공유 버튼 클릭!");
    }

    /**
     * Opens the cart and reports a cart selection and screen view to analytics, plus a ViewCart
     * event to the ad tracker.
     */
    public void onClickCart(View v) {
        goPurchaseMain(ContentType.SHOP_CART, -1);
        FAUtil.getInstance().sendFA_select_cart();
        FAUtil.getInstance().sendFA_screen_view("장바구니");

        ViewCart vc = new ViewCart();
        KakaoAdTracker.getInstance().sendEvent(vc);
    }

    /**
     * A logged-in user gets the coupon list in the current tab; otherwise a confirm dialog offers
     * the login screen.
     */
    public void onClickCoupon__(View v) {
        if (UserInfo.get(getContext()).isValid()) {
            Recipe item = new Recipe(ContentType.COUPON_MY_LIST);
            setNextItem(item);
        } else {

            PMDialog.showAlert_P((Activity)getContext(), StringResManager.instance(getContext()).getString(R.string.confirm_alert_need_login), "취소", "확인", ()-> {

                if (getContext() instanceof MainActivity) {
                    ((MainActivity)getContext()).onClickLogin(null);
                }
            });
        }
    }

    public void onClickNoticeList(View v) {
        goNoticeList();
    }

    public void onClickStyleTabSearchBar(View v) {
        SearchCategoryMain.SearchCategoryType param = SearchCategoryMain.SearchCategoryType.SC_HOME;
        goSearchCategory(param);
    }

    /**
     * Toolbar coupon button; it asks the current tab for the coupon registration page.
     */
    public void onClickCoupon(View v) {
        Recipe item = new Recipe(ContentType.COUPON_REGISTER);
        setNextItem(item);
    }


    /**
     * A null or empty query is ignored. The content type follows the tab: kitchen searches guides,
     * shop searches products, and every other tab searches recipes.
     */
    public void gotoSearchData(String _find) {
        if (_find == null || _find.isEmpty())
            return;

        BaseMain main = (BaseMain)getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
        if (main != null) {

            Recipe.ContentType contentType = Recipe.ContentType.RECIPE_SEARCH_DATA;
            if (mCurrFragTag.equals("kitchen"))
                contentType = Recipe.ContentType.KGUIDE_SEARCH_DATA;
            else
            if (mCurrFragTag.equals("shop"))
                contentType = Recipe.ContentType.SHOP_SEARCH_DATA;

            Recipe recipe = new Recipe(contentType);
            recipe.findString = _find;
            main.setNextItem(recipe);
        }
    }

    /**
     * Requires a positive id and a non-null title. Kitchen gets a guide list, shop a brand listing
     * and every other tab a recipe theme, each with the id and title in the fields that type
     * reads.
     */
    public void gotoSearchList(int _id, String _title) {
        if (_id <= 0 || _title == null)
            return;

        BaseMain main = (BaseMain)getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
        if (main != null) {
            Recipe recipe;
            if (mCurrFragTag.equals("kitchen")) {
                recipe = new Recipe(Recipe.ContentType.KGUIDE_SEARCH_LIST);
                recipe.id = String.valueOf(_id);
                recipe.title = _title;
            } else if (mCurrFragTag.equals("shop")) {
                recipe = new Recipe(Recipe.ContentType.SHOP_SEARCH_BRAND);
                recipe.brandId = _id;
                recipe.brandTitle = _title;
            } else {
                recipe = new Recipe(Recipe.ContentType.RECIPE_SEARCH_THEME);
                recipe.themeId = _id;
                recipe.themeTitle = _title;
            }
            main.setNextItem(recipe);
        }
    }

    /**
     * Presenter callback after a login succeeds. The profile refresh is posted rather than run
     * inline, so it happens after the presenter call returns.
     */
    @Override
    public void setLogin() {
        hide_loading();

        mHandler.sendEmptyMessage(HANDLER_UPDATE_PROFILE);

        // The login analytics event is sent only for a first login with a known provider name.
        if (firstLogin && !mProvider.isEmpty()) {
            FAUtil.getInstance().sendFA_login(mProvider);
        }
    }

    /**
     * Presenter callback after logout; firstLogin is cleared so a later login from this state is
     * not logged as a first login unless it is set again.
     */
    @Override
    public void setLogout() {
        firstLogin = false;
        mHandler.sendEmptyMessage(HANDLER_UPDATE_PROFILE);
    }

    /**
     * Both guard against the presenter not existing yet; they run only after onCreate.
     */
    public void logout_for_sns() {
        if (mainPresenter != null)
            mainPresenter.onLogout();
    }

    public void unregist_for_sns() {
        if (mainPresenter != null)
            mainPresenter.onUnregist();
    }

    /**
     * Requests the Kakao profile (nickname, profile image, email). A closed session leads back to
     * login, and failures are ignored.
     */
    private void requestMe() {
        List<String> keys = new ArrayList<>();
        keys.add("properties.nickname");
        keys.add("properties.profile_image");
        keys.add("kakao_account.email");

        UserManagement.getInstance()
                .me(keys, new MeV2ResponseCallback() {
                    @Override
                    public void onSessionClosed(ErrorResult errorResult) {
                        redirectLoginActivity();
                    }

                    @Override
                    public void onFailure(ErrorResult errorResult) {

                    }

                    @Override
                    public void onSuccess(MeV2Response result) {
                        // Keeps a stored nickname and uses the Kakao nickname only when none
                        // exists.
                        String _name = userInfo().nickName;
                        if (_name == null || _name.isEmpty())
                            _name = result.getNickname();

                        Api.Log("kakao access token = " + Session.getCurrentSession().getTokenInfo().getAccessToken());
                        mProvider = "kakao";
                        // keep an existing profile image, otherwise take the Kakao thumbnail
                        if (Api.nullOrEmpty(userInfo().profile_image)) {
                            // A stored profile image is kept and the Kakao thumbnail is used only
                            // when none exists. In both branches the Kakao session token becomes
                            // the SNS token and the server accessToken, email and admin flag are
                            // carried over before the presenter's onLogin.
                            userInfo().update(
                                    "kakao",
                                    Long.toString(result.getId()),
                                    _name,
                                    Session.getCurrentSession().getTokenInfo().getAccessToken(),
                                    userInfo().accessToken,
                                    result.getThumbnailImagePath(),
                                    userInfo().email,
                                    userInfo().is_admin);
                        }
                        else {
                            userInfo().update(
                                    "kakao",
                                    Long.toString(result.getId()),
                                    _name,
                                    Session.getCurrentSession().getTokenInfo().getAccessToken(),
                                    userInfo().accessToken,
                                    userInfo().profile_image,
                                    userInfo().email,
                                    userInfo().is_admin);
                        }

                        mainPresenter.onLogin();
                    }
                });
    }

    /**
     * Handles the profile-edit result JSON. On success the nickname is saved and the profile
     * refreshes. On failure a dialog offers fail_to_auth with the server's err_msg. The overlay
     * webView is removed in every outcome, including a JSON error.
     */
    public void profile_edit_result(String _result) {
        try {
            JSONObject jLogin = new JSONObject(_result);

            // The email is read without being used, but a missing email key throws and skips the
            // nickname update.
            if (jLogin.getBoolean("success")) {
                jLogin.getString("email");
                String _name = jLogin.getString("name");

                userInfo().nickName = _name;
                userInfo().save();
                mHandler.sendEmptyMessage(HANDLER_UPDATE_PROFILE);
            } else {
                final String err_msg = jLogin.getString("err_msg");
                PMDialog.showAlert_P(getActivity(), getString(R.string.fail_to_auth_confirm), "취소", "확인", () -> fail_to_auth(err_msg));
            }

            if (webView != null) {
                fl_main_layout.removeView(webView);
                webView = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (webView != null) {
                fl_main_layout.removeView(webView);
                webView = null;
            }
        }
    }

    /**
     * With _goBack, configures a sub-page toolbar: back button shown, menu and coupon hidden, and
     * the cart and search visibility chosen by content type. Without it, configures a top-level
     * tab.
     */
    public void showToolbar(boolean _goBack, Recipe.ContentType contentType) {
        Api.Log("[showToolbar] hasBack: " + _goBack + " type: " + contentType);
        if (_goBack) {
            toolbarContainer.HIDE_SEARCH_BAR();

            toolbarContainer.SHOW_TOOLBAR();
            toolbarContainer.SHOW_BACK();
            toolbarContainer.GONE_MENU();

            toolbarContainer.HIDE_COUPON();
            toolbarContainer.GONE_COUPON__();

            // Shop listing types call HIDE_CART while other sub-pages call GONE_CART, so the cart
            // is treated differently on shop listings; recipe and guide views keep the search
            // button.
            switch (contentType) {
                case SHOP_TAB_SPECIAL:
                case SHOP_TAB_BRAND:
                case SHOP_TAB_GROUP:
                case SHOP_TAB_ALL:
                case SHOP_EXHIBITION:
                case SHOP_PRODUCT_CATEGORY:
                case COUPON_PRODUCTS: {
                    toolbarContainer.HIDE_CART();
                    toolbarContainer.HIDE_CART_BADGE();
                }
                break;
                case RECIPE_VIEW:
                case KGUIDE_VIEW:
                    toolbarContainer.GONE_CART();
                    toolbarContainer.SHOW_SEARCH();
                    break;
                case COUPON_MY_LIST:
                    toolbarContainer.GONE_CART();
                    toolbarContainer.GONE_SEARCH();
                    hideKeyboard();
                    break;
                default:
                    toolbarContainer.GONE_CART();
                    toolbarContainer.GONE_SEARCH();
                    break;
            }
            toolbarContainer.GONE_SHARE();
        } else {
            toolbarContainer.SHOW_TOOLBAR();
            // The home, recipe, kitchen and shop tabs show the cart, the coupon and notice area
            // and the search bar; any other tab (more) shows the menu and search buttons instead.
            if (mCurrFragTag.equals("home") ||
                mCurrFragTag.equals("recipe") ||
                mCurrFragTag.equals("kitchen") ||
                mCurrFragTag.equals("shop")) {
                toolbarContainer.GONE_BACK();
                toolbarContainer.GONE_MENU();
                toolbarContainer.GONE_SEARCH();
                toolbarContainer.GONE_SHARE();

                toolbarContainer.HIDE_COUPON();
                toolbarContainer.SHOW_CART();
                toolbarContainer.SHOW_COUPON__();
                toolbarContainer.SHOW_SEARCH_BAR();
            }
            else {
                toolbarContainer.GONE_BACK();
                toolbarContainer.SHOW_MENU();
                toolbarContainer.GONE_CART();
                toolbarContainer.SHOW_SEARCH();
                toolbarContainer.GONE_SHARE();

                toolbarContainer.HIDE_COUPON();
                toolbarContainer.HIDE_SEARCH_BAR();
            }
        }
    }

    public void hideToolbar() {
        toolbarContainer.HIDE_TOOLBAR();
    }

    public void resetToolbarPosition() {
        new Handler().postDelayed(() -> toolbarContainer.RESET_TOOLBAR_POSITION(), 240);
    }

    /**
     * Called from initTabs and on every tab change. It sets each tab's title and toolbar and locks
     * the drawer in every branch, then schedules the cart and notification badge refreshes and a
     * toolbar position reset. An empty tag does nothing.
     */
    public void checkToolbarMenu() {
        if (!mCurrFragTag.isEmpty()) {

            if (mCurrFragTag.equals("home")) {
                showToolbar(false, Recipe.ContentType.RECIPE_MAIN);
                toolbarContainer.HIDE_TITLE();
                toolbarContainer.GONE_MENU_BUTTON();
                toolbarContainer.GONE_SEARCH_BUTTON();
                toolbarContainer.HIDE_SEARCH_BAR();
                toolbarContainer.SHOW_CART_BUTTON();
                toolbarContainer.SET_TRANSPARENT_BG(false);
                toolbarContainer.SHOW_STYLE_TAB_SEARCH_BAR();
                lockDrawer();
            }
            else
            if (mCurrFragTag.equals("recipe")) {
                // Without a theme list, or without a selected theme name, the recipe tab shows its
                // default title.
                if (Api.themeResult != null) {
                    String theme_name = Api.getSelectThemeName();
                    if (Api.nullOrEmpty(theme_name))
                        setToolbarText(StringResManager.instance().getString(R.string.tab_recipe_title), true);
                    else
                        setToolbarText(theme_name, true);
                } else {
                    setToolbarText(StringResManager.instance().getString(R.string.tab_recipe_title), true);
                }

                showToolbar(false, Recipe.ContentType.RECIPE_ALL);
                toolbarContainer.HIDE_TITLE();
                toolbarContainer.GONE_MENU_BUTTON();
                toolbarContainer.GONE_SEARCH_BUTTON();
                toolbarContainer.HIDE_SEARCH_BAR();
                toolbarContainer.SHOW_CART_BUTTON();
                toolbarContainer.SET_TRANSPARENT_BG(false);
                toolbarContainer.SHOW_STYLE_TAB_SEARCH_BAR();
                lockDrawer();
            }
            else
            if (mCurrFragTag.equals("kitchen")) {
                // Entering the kitchen tab always resets its category selection to home.
                Api.kcategoryMenu.setSelectId("home");
                showToolbar(false, Recipe.ContentType.KGUIDE_MAIN);
                toolbarContainer.HIDE_TITLE();
                toolbarContainer.GONE_MENU_BUTTON();
                toolbarContainer.GONE_SEARCH_BUTTON();
                toolbarContainer.HIDE_SEARCH_BAR();
                toolbarContainer.SHOW_CART_BUTTON();
                toolbarContainer.SET_TRANSPARENT_BG(false);
                toolbarContainer.SHOW_STYLE_TAB_SEARCH_BAR();
                lockDrawer();
            }
            else
            if (mCurrFragTag.equals("shop")) {
                if (Api.shopCategoryName() != null) {
                    setToolbarText(Api.shopCategoryName(), true);
                } else {
                    setToolbarText(StringResManager.instance().getString(R.string.tab_shop_title), true);
                }

                showToolbar(false, Recipe.ContentType.SHOP_MAIN);
                toolbarContainer.HIDE_TITLE();
                toolbarContainer.GONE_MENU_BUTTON();
                toolbarContainer.GONE_SEARCH_BUTTON();
                toolbarContainer.HIDE_SEARCH_BAR();
                toolbarContainer.SHOW_CART_BUTTON();
                toolbarContainer.SET_TRANSPARENT_BG(false);
                toolbarContainer.SHOW_STYLE_TAB_SEARCH_BAR();
                lockDrawer();
            }
            else {
                toolbarContainer.GONE_MENU_BUTTON();
                toolbarContainer.GONE_SEARCH_BUTTON();
                toolbarContainer.SHOW_CART_BUTTON();
                toolbarContainer.HIDE_STYLE_TAB_SEARCH_BAR();
                lockDrawer();
            }

            // Both badge updates are delayed (350 ms and 300 ms), so they read UserInfo after any
            // write made during this tab change.
            updateCartBadge();
            updateNotiCount();
            hideFab();
            resetToolbarPosition();
        }
    }

    /**
     * Swaps the search button for the share button and back again.
     */
    public void setToolbarShare(boolean _is_define) {
        if (_is_define) {
            toolbarContainer.GONE_SEARCH();
            toolbarContainer.SHOW_SHARE();
        } else {
            toolbarContainer.SHOW_SEARCH();
            toolbarContainer.GONE_SHARE();
        }
    }

    /**
     * Applies one color to every toolbar icon and the title, and sets whether the background is
     * transparent.
     */
    public void setToolbarColor(int _color, boolean _is_transparent) {
        toolbarContainer.SET_COLOR_BACK(_color);
        toolbarContainer.SET_COLOR_MENU(_color);
        toolbarContainer.SET_COLOR_SEARCH(_color);
        toolbarContainer.SET_COLOR_SHARE(_color);
        toolbarContainer.SET_COLOR_CART(_color);
        toolbarContainer.SET_COLOR_TITLE(_color);
        toolbarContainer.SET_TRANSPARENT_BG(_is_transparent);
    }

    public void setToolbarColor(int _color, int _scroll_val, float _default) {
        toolbarContainer.SET_COLOR_BACK(_color);
        toolbarContainer.SET_COLOR_MENU(_color);
        toolbarContainer.SET_COLOR_SEARCH(_color);
        toolbarContainer.SET_COLOR_SHARE(_color);
        toolbarContainer.SET_COLOR_CART(_color);
        toolbarContainer.SET_COLOR_TITLE(_color);

        // The background and line alpha are scroll position divided by _default; for example a
        // scroll of 120 with a default of 240 gives 0.5. The division is in float because _default
        // is a float, and values beyond _default give alpha above 1.
        toolbarContainer.SET_ALPHA_BG(_scroll_val / _default);
        toolbarContainer.SET_ALPHA_LINE(_scroll_val / _default);
    }

    /**
     * true sets the line alpha to 0 and false sets it to 1.
     */
    public void setToolbarLine(boolean _is_line) {
        if (_is_line) {
            toolbarContainer.SET_ALPHA_LINE(0.f);
        } else {
            toolbarContainer.SET_ALPHA_LINE(1.f);
        }
    }

    /**
     * Finishes the activity only when Play Services is unavailable and the user cannot resolve the
     * problem; resolvable errors are only detected here.
     */
    private void checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);

        if (result != ConnectionResult.SUCCESS) {
            if (!googleAPI.isUserResolvableError(result)) {
                Api.Log("This device is not supported.");
                finish();
            }
        }
    }

    /**
     * Creates a RecipeShare dialog bound to this activity with the content JSON, its type and the
     * native-share flag.
     */
    public void showSharePopup(Fragment fragment, JSONObject jObj, String type, boolean natie_share) {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("share");
        if (prev == null) {
            RecipeShare recipeShare = new RecipeShare();
            recipeShare.setActivity(this);
            recipeShare.showShare(getSupportFragmentManager(), "recipeShare", fragment, jObj, type, natie_share);
        }
    }

    /**
     * Skipped while an MLAlertDialog is showing. The screen ratio is appended with Locale.KOREA,
     * so the decimal point is always a dot: a ratio of 1.5 gives "&ratio=1.500000". _url must
     * already contain a query string, because the suffix starts with an ampersand.
     */
    public void showNoticePopup(String _url) {
        if (MLAlertDialog.isShowing())
            return;

        Fragment prev = getSupportFragmentManager().findFragmentByTag("notice");
        if (prev == null) {
            NoticeEvent noticeEvent = new NoticeEvent();
            noticeEvent.setUrl(String.format(Locale.KOREA,"%s&ratio=%f", _url, Api.getRatio(this)));
            noticeEvent.show(getSupportFragmentManager(), "notice");
        }
    }

    /**
     * An in-app web view fragment; an empty URL is ignored, and only one can be open under the
     * webview tag at a time.
     */
    public void showWebViewPopup(String _url, String _title) {
        if (Api.nullOrEmpty(_url))
            return;

        Fragment prev = getSupportFragmentManager().findFragmentByTag("webview");
        if (prev == null) {
            WebViewFragment webFragment = new WebViewFragment();
            webFragment.setActivity(this);
            webFragment.showWebView(getSupportFragmentManager(), "webview", _url, _title);
        }
    }

    /**
     * Opens a separate web view activity with no empty-URL check and no duplicate check, unlike
     * showWebViewPopup.
     */
    public void showWebViewPopup_(String _url, String _title) {
        Intent intent = new Intent(this, Common_WebViewActivity.class);
        intent.putExtra("link", _url);
        intent.putExtra("title", _title);
        startActivity(intent);
    }

    /**
     * Builds the FAQ URL from the wifetable.server system property, falling back to the default
     * host. It shares the webview tag, so it is skipped while another web view popup is open.
     */
    public void showNoice() {
        String url = System.getProperty("wifetable.server", "https://recipes.example") + "/faq?platform=app";
        if (Api.nullOrEmpty(url))
            return;

        Fragment prev = getSupportFragmentManager().findFragmentByTag("webview");
        if (prev == null) {
            WebViewFragment
                    webFragment = new WebViewFragment();
            webFragment.setActivity(this);
            webFragment.showWebView(getSupportFragmentManager(), "webview", url, "공지사항");
        }
    }

    /**
     * Each of these popups is shown only when no fragment with its tag exists, which keeps
     * repeated taps from stacking copies.
     */
    public void showEventPopup(Event _event, String _api) {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("event");
        if (prev == null) {
            WebViewFragment webFragment = new WebViewFragment();
            webFragment.setActivity(this);
            webFragment.showEventView(getSupportFragmentManager(), "event", _event, _api);
        }
    }

    public void showKakaoAuthPopup(Fragment fragment, String _id, String _token, String _app_version) {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("auth");
        if (prev == null) {
            WebViewFragment webFragment = new WebViewFragment();
            webFragment.setActivity(this);
            webFragment.showAuth(getSupportFragmentManager(), "auth", fragment, _id, _token, _app_version);
        }
    }

    /**
     * Reports whether a fragment with the auth tag is currently in the fragment manager.
     */
    public boolean isShowingKakaoAuth() {
        if (getSupportFragmentManager() == null)
            return false;

        Fragment prev = getSupportFragmentManager().findFragmentByTag("auth");
        if (prev == null)
            return false;
        else
            return true;
    }

    /**
     * A null object is ignored; the summary fragment receives only the JSON object.
     */
    public void showSummaryPopup(JSONObject _obj, String data) {
        if (_obj == null)
            return;

        Fragment prev = getSupportFragmentManager().findFragmentByTag("summary");
        if (prev == null) {
            RecipeSummary summary = new RecipeSummary();
            summary.setActivity(this);
            summary.showSummary(getSupportFragmentManager(), "summary", _obj);
        }
    }

    /**
     * Has no duplicate check. The activity registers itself as the listener for the search popup's
     * events.
     */
    public void showSearchPopup() {
        RecipeSearch searchFragment = new RecipeSearch();
        searchFragment.setActivity(this);
        searchFragment.mEventListener = this;
        searchFragment.showSearch(getSupportFragmentManager(), "recipeSearch", mCurrFragTag);
    }

    /**
     * Starts StepViewPager with the intent it builds from the step array and type.
     */
    public void showStepPopup(JSONArray _step, JSONObject _ptype) {
        Intent intent = StepViewPager.getIntent(this, _step, _ptype);
        startActivity(intent);
    }

    /**
     * Same one-at-a-time rule for the tutorial, quantity, payment-complete and payment popups,
     * each under its own tag.
     */
    public void showTutorialPopup(Tutorial.TUTORIAL_TYPE _type) {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("tutorial");
        if (prev == null) {
            Tutorial tutorial = new Tutorial();
            tutorial.setActivity(this);
            tutorial.showTutorial(getSupportFragmentManager(), "tutorial", _type);
        }
    }

    public void showQuantifyPopup() {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("recipeQuantify");
        if (prev == null) {
            RecipeQuantify quantify = new RecipeQuantify();
            quantify.setActivity(this);
            quantify.showQuantify(getSupportFragmentManager(), "recipeQuantify");
        }
    }

    public void showCompletePay() {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("completePay");
        if (prev == null) {
            CompletePay completePay = new CompletePay();
            completePay.showCompletePay(this, getSupportFragmentManager(), "completePay");
        }
    }

    public void showPayments(Buyer buyer) {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("payments");
        if (prev == null) {
            Payments payments = new Payments();
            payments.setActivity(this);
            payments.showPayments(getSupportFragmentManager(), "payments", buyer);
        }
    }


    /**
     * One payment-info popup at a time, opened on the given URL.
     */
    public void showPaymentInfo(String url) {
        if (getSupportFragmentManager().findFragmentByTag("paymentInfo") == null)
            new PaymentInfo().showPaymentInfo(getSupportFragmentManager(), "paymentInfo", url);
    }

    /**
     * Only the errors "fail to auth" and "unauthorized access" react: the app switches to the
     * recipe tab and opens the login screen. Any other message is ignored.
     */
    public void fail_to_auth(String errMsg) {
        if(errMsg.equals("fail to auth") || errMsg.equals("unauthorized access")) {
            gotoHome();
            onClickLogin(null);
        }
    }

    /**
     * Opens the reply screen for a recipe and its publisher, sliding in from the bottom.
     */
    public void onClickReply(String token, String recipeToken, String publisher_id) {
        Intent i = new Intent(this, ReplyActivity.class);
        i.putExtra("recipeToken", recipeToken);
        i.putExtra("publisher_id", publisher_id);
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
    }

    /**
     * Maps the tab to an analytics menu name (kitchen becomes kitchen_guide, shop becomes store,
     * more becomes my_page) and logs it. The event is skipped once after gotoBest or gotoMD on
     * shop and once after a back press. Entering more also logs a login-state screen view and sets
     * Api.Home_isRecipe, even when the flag later suppresses the event.
     */
    private void TabClickEvent() {
        if (mCurrFragTag == null || mCurrFragTag.isEmpty())
            return;

        String name = "";

        if (mCurrFragTag.equals("home")) {
            name = "home";
        } else if (mCurrFragTag.equals("recipe")) {
            name = "recipe";
        } else if (mCurrFragTag.equals("kitchen")) {
            name = "kitchen_guide";
        } else if (mCurrFragTag.equals("shop")) {
            if(is_click_viewAll) {
                is_click_viewAll = false;
                return;
            }
            name = "store";
        } else if (mCurrFragTag.equals("more")) {
            if (UserInfo.get(getContext()).isValid()) {
                FAUtil.getInstance().sendFA_screen_view("마이페이지|로그인");
            } else {
                FAUtil.getInstance().sendFA_screen_view("마이페이지|로그아웃");
            }
            Api.Home_isRecipe = true;
            name = "my_page";
        }

        if(is_click_BackPress) {
            is_click_BackPress = false;
            return;
        }

        FAUtil.getInstance().sendFA_select_main_menu(name);
    }

    /**
     * Tabs are added in tabs order with a key argument equal to their tag. Touch listeners on
     * children 0 to 3 handle tapping the tab that is already current, and the change listener
     * keeps mCurrFragTag, the toolbar, analytics, colors and fragment menus in step.
     */
    private void initTabs() {
        // Initializing a new TabHost
        if (tabhost != null) {
            tabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

            tabhost.getTabWidget().setDividerDrawable(null);

            Bundle args;

            args = new Bundle();
            args.putString("key", "home");
            tabhost.addTab(tabhost.newTabSpec("home").setIndicator(createTabIndicator(getTabInvertDrawable(tabs[0], false))), HomeMain.class, args);

            args = new Bundle();
            args.putString("key", "recipe");
            tabhost.addTab(tabhost.newTabSpec("recipe").setIndicator(createTabIndicator(getTabInvertDrawable(tabs[1], false))), RecipeMain.class, args);

            args = new Bundle();
            args.putString("key", "shop");
            tabhost.addTab(tabhost.newTabSpec("shop").setIndicator(createTabIndicator(getTabInvertDrawable(tabs[2], false))), StoreMain.class, args);

            args = new Bundle();
            args.putString("key", "kitchen");
            tabhost.addTab(tabhost.newTabSpec("kitchen").setIndicator(createTabIndicator(getTabInvertDrawable(tabs[3], false))), KGuideMain.class, args);

            args = new Bundle();
            args.putString("key", "more");
            tabhost.addTab(tabhost.newTabSpec("more").setIndicator(createTabIndicator(getTabInvertDrawable(tabs[4], false))), MoreMain.class, args);

            // The change listener is registered only after all tabs are added, so it never sees
            // the first selection; the tag, colors and toolbar are set for home here by hand.
            mCurrFragTag = "home";
            selectTabHostColor("home");

            checkToolbarMenu();

            // Tapping home while it is current scrolls the feed to the top. The listener returns
            // false, so the tab widget still handles the touch as usual.
            tabhost.getTabWidget().getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                        if (tabhost.getCurrentTab() == 0) {
                            v.performClick();
                            HomeMain fragment = (HomeMain) getSupportFragmentManager().findFragmentByTag("home");
                            if (fragment != null) {
                                fragment.scrollToTop(true);
                            }
                        }
                    }
                    return false;
                }
            });

            tabhost.getTabWidget().getChildAt(1).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                    if (tabhost.getCurrentTab() == 1) {
                        v.performClick();
                        RecipeMain fragment = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
                        if (fragment != null) {
                            fragment.scrollToTop(true);
                        }
                    }
                }
                return false;
                }
            });

            // Tapping shop while it is current returns the store to its home page instead of
            // scrolling.
            tabhost.getTabWidget().getChildAt(2).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                        if (tabhost.getCurrentTab() == 2) {
                            v.performClick();
                            if(mCurrFragTag.equals("shop")) {
                                StoreMain fragment = (StoreMain) getSupportFragmentManager().findFragmentByTag("shop");
                                if (fragment != null) {
                                    fragment.gotoHome();
                                }
                            }
                        }
                    }
                    return false;
                }
            });

            tabhost.getTabWidget().getChildAt(3).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                        if (tabhost.getCurrentTab() == 3) {
                            v.performClick();
                            KGuideMain fragment = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
                            if (fragment != null) {
                                fragment.scrollToTop(true);
                            }
                        }
                    }
                    return false;
                }
            });

            // mCurrFragTag is updated before checkToolbarMenu and TabClickEvent run, because both
            // read it.
            tabhost.setOnTabChangedListener(tabId -> {
                mCurrFragTag = tabId;
                checkToolbarMenu();

                TabClickEvent();

                selectTabHostColor(tabId);

                // Only the selected tab can show fragment menu items. Home, shop and more set
                // theirs to true when selected, while recipe and kitchen keep false even when
                // selected, and every unselected tab is set to false.
                for (int i = 0; i < tabs.length; i++) {
                    String tag = tabs[i];

                    if (tag.equals(tabId)) {
                        if (tag.equals("home")) {
                            HomeMain fragment = (HomeMain) getSupportFragmentManager().findFragmentByTag("home");
                            if (fragment != null) {
                                fragment.setMenuVisible(true);
                                toolbarContainer.HIDE_TITLE();
                                toolbarContainer.SHOW_STYLE_TAB_SEARCH_BAR();
                            }
                        } else if (tag.equals("recipe")) {
                            RecipeMain fragment = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
                            if (fragment != null) {
                                toolbarContainer.HIDE_TITLE();
                                toolbarContainer.SHOW_STYLE_TAB_SEARCH_BAR();
                                fragment.setMenuVisible(false);
                            }

                        } else if (tag.equals("kitchen")) {
                            KGuideMain fragment = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
                            if (fragment != null) {
                                toolbarContainer.HIDE_TITLE();
                                toolbarContainer.SHOW_STYLE_TAB_SEARCH_BAR();
                                fragment.setMenuVisible(false);
                            }

                        } else if (tag.equals("shop")) {
                            StoreMain fragment = (StoreMain) getSupportFragmentManager().findFragmentByTag("shop");
                            if (fragment != null) {
                                fragment.setMenuVisible(true);
                                toolbarContainer.HIDE_TITLE();
                                toolbarContainer.SHOW_STYLE_TAB_SEARCH_BAR();
                            }
                            // Opening the shop marks new products as seen and hides the shop tab's
                            // new marker.
                            NewInfo info = NewInfo.get(getContext());
                            if (info.hasProduct()) {
                                info.checkProduct();
                                hasNewTabInShop(false);
                            }
                        } else if (tag.equals("more")) {
                            MoreMain fragment = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
                            if (fragment != null) {
                                fragment.setMenuVisible(true);
                                toolbarContainer.HIDE_STYLE_TAB_SEARCH_BAR();
                            }
                        }
                    } else {
                        if (tag.equals("home")) {
                            HomeMain fragment = (HomeMain) getSupportFragmentManager().findFragmentByTag("home");
                            if (fragment != null)
                                fragment.setMenuVisible(false);
                        } else if (tag.equals("recipe")) {
                            RecipeMain fragment = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
                            if (fragment != null)
                                fragment.setMenuVisible(false);
                        } else if (tag.equals("kitchen")) {
                            KGuideMain fragment = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
                            if (fragment != null)
                                fragment.setMenuVisible(false);
                        } else if (tag.equals("shop")) {
                            StoreMain fragment = (StoreMain) getSupportFragmentManager().findFragmentByTag("shop");
                            if (fragment != null)
                                fragment.setMenuVisible(false);

                        } else if (tag.equals("more")) {
                            MoreMain fragment = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
                            if (fragment != null)
                                fragment.setMenuVisible(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * The selected tab gets the accent color on both icon and label; the others get a black icon
     * and the normal label color. The label text is set again on every call from getTabName.
     */
    private void selectTabHostColor(String tabId) {
        if (tabhost == null)
            return;

        int tabCount = tabhost.getTabWidget().getChildCount();
        if (tabCount > 0) {
            for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
                View v = tabhost.getTabWidget().getChildAt(i);

                if (tabs[i].equals(tabId)) {
                    ImageView img = (ImageView) v.findViewById(R.id.image_view_tab_icon);
                    if (img != null) {
                        img.setImageDrawable(getTabInvertDrawable(tabs[i], true));
                        img.getDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.accent_product_detail_rating), PorterDuff.Mode.SRC_IN);
                    }

                    NotoRegularTextView tabText = (NotoRegularTextView) v.findViewById(R.id.bottom_tab_text);
                    if (tabText != null) {
                        tabText.setText(getTabName(tabs[i]));
                        tabText.setTextColor(ContextCompat.getColor(getContext(), R.color.accent_product_detail_rating));
                    }
                } else {
                    ImageView img = (ImageView) v.findViewById(R.id.image_view_tab_icon);
                    if (img != null) {
                        img.setImageDrawable(getTabInvertDrawable(tabs[i], false));
                        img.getDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_IN);
                    }

                    NotoRegularTextView tabText = (NotoRegularTextView) v.findViewById(R.id.bottom_tab_text);
                    if (tabText != null) {
                        tabText.setText(getTabName(tabs[i]));
                        tabText.setTextColor(ContextCompat.getColor(getContext(), R.color.bottom_tab_text_normal));
                    }
                }
            }
        }
    }

    /**
     * Returns the same icon whether or not the tab is selected (selectTabHostColor tints it
     * afterwards), and null for an unknown tag.
     */
    Drawable getTabInvertDrawable(String tabId, boolean isSelected) {
        if (tabId.equals("home")) {
            return ContextCompat.getDrawable(MainActivity.this, R.drawable.icon_bottom_home);
        } else if (tabId.equals("kitchen")) {
            return ContextCompat.getDrawable(MainActivity.this, R.drawable.icon_bottom_style);
        } else if (tabId.equals("recipe")) {
            return ContextCompat.getDrawable(MainActivity.this, R.drawable.icon_bottom_recipe);
        } else if (tabId.equals("shop")) {
            return ContextCompat.getDrawable(MainActivity.this, R.drawable.icon_bottom_shop);
        } else if (tabId.equals("more")) {
            return ContextCompat.getDrawable(MainActivity.this, R.drawable.icon_bottom_account);
        }
        return null;
    }

    /**
     * Tab labels from string resources; an unknown tag gives an empty string.
     */
    String getTabName(String tabId) {
        if (tabId.equals("home")) {
            return getResources().getString(R.string.tab_home_title);
        } else if (tabId.equals("recipe")) {
            return getResources().getString(R.string.tab_recipe_title);
        } else if (tabId.equals("kitchen")) {
            return getResources().getString(R.string.tab_style_title);
        } else if (tabId.equals("shop")) {
            return getResources().getString(R.string.tab_shop_title);
        } else if (tabId.equals("more")) {
            return getResources().getString(R.string.tab_more_title);
        }
        return "";
    }

    /**
     * Switching to recipe also resets the title to the app title and the top-level toolbar.
     */
    public void moveTabByTag(String tab) {
        tabhost.setCurrentTabByTag(tab);

        if(tab.equals("recipe")) {
            setToolbarText(StringResManager.instance().getString(R.string.title_text_wifetable), true);
            showToolbar(false, Recipe.ContentType.RECIPE_ALL);
        }
    }

    private View createTabIndicator(Drawable icon) {
        // Inflated against the tab widget so the layout parameters apply, but not attached, since
        // addTab attaches the indicator itself.
        View v = LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabhost.getTabWidget(), false);
        ImageView img = (ImageView) v.findViewById(R.id.image_view_tab_icon);
        if (img != null)
            img.setImageDrawable(icon);
        return v;
    }

    /**
     * Both methods assume exactly five tab children; with fewer, getChildAt returns null and
     * setVisibility throws.
     */
    public void hideTabs() {
        tabhost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
        tabhost.getTabWidget().getChildAt(1).setVisibility(View.GONE);
        tabhost.getTabWidget().getChildAt(2).setVisibility(View.GONE);
        tabhost.getTabWidget().getChildAt(3).setVisibility(View.GONE);
        tabhost.getTabWidget().getChildAt(4).setVisibility(View.GONE);
    }

    public void showTabs() {
        tabhost.getTabWidget().getChildAt(0).setVisibility(View.VISIBLE);
        tabhost.getTabWidget().getChildAt(1).setVisibility(View.VISIBLE);
        tabhost.getTabWidget().getChildAt(2).setVisibility(View.VISIBLE);
        tabhost.getTabWidget().getChildAt(3).setVisibility(View.VISIBLE);
        tabhost.getTabWidget().getChildAt(4).setVisibility(View.VISIBLE);
    }


    /**
     * The fragment for the current tag is cast to BaseMain; if none is found, nothing happens.
     */
    public void gotoSetting() {
        BaseMain fragment = (BaseMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
        if (fragment != null)
            fragment.setNextItem(new Recipe(Recipe.ContentType.SETTING, "setting"));
    }

    /**
     * With gone_mode, a non-empty text is cut to its first 16 characters (a 20-character title
     * keeps 16) and shown, while null or empty text leaves the title as it is. Without gone_mode
     * the text is ignored and the title is only made visible.
     */
    public void setToolbarText(String text, boolean gone_mode) {
        if(gone_mode) {
            if (text != null && text.length() > 0) {
                if(text.length() > 16)
                    text = text.substring(0, 16);

                toolbarContainer.SHOW_TITLE();
                toolbarContainer.SET_TEXT_TITLE(text);
            }
        } else {
            toolbarContainer.SHOW_TITLE();
        }
    }

    /**
     * Started for result with PROFILE_EDIT; onActivityResult has no branch for it, so it only
     * becomes the stored requestCode.
     */
    public void gotoProfileEdit() {
        startActivityForResult(new Intent(this, ProfileInfoActivity.class), PROFILE_EDIT);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on this window only.
     */
    public void keepScreenOn(boolean enable) {
        if (enable) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Reloads only the current tab's fragment; tabs in the background stay as they were.
     */
    public void refreshFragment() {
        if (mCurrFragTag.equals("home")) {
            HomeMain f = (HomeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (f != null) f.refresh();
        } else if (mCurrFragTag.equals("recipe")) {
            RecipeMain f = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (f != null) f.refresh();
        } else if (mCurrFragTag.equals("kitchen")) {
            KGuideMain f = (KGuideMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (f != null) f.refresh();
        } else if (mCurrFragTag.equals("shop")) {
            StoreMain f = (StoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (f != null) f.refresh();
        } else if (mCurrFragTag.equals("more")) {
            MoreMain f = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (f != null) f.refresh();
        }
    }

    /**
     * Acts only on the more tab and only when mark is "mark".
     */
    public void refreshFragment_for_ext_fragment(String mark) {
        if (mCurrFragTag.equals("more")) {
            MoreMain f = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if(f != null)
                if(mark.equals("mark"))
                    f.refresh_for_ext_more_main_mark();
        }
    }

    /**
     * The kitchen fragment owns the list of redirect activities; the get returns null when that
     * fragment is not present.
     */
    public void addRedireact_activty(Activity activity) {
        KGuideMain f = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
        if(f != null)
            f.addRedirect_KM(activity);
    }

    public List<Activity> getRedireact_activty() {
        KGuideMain f = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
        if(f != null)
            return f.getRedirect_KM();
        return null;
    }

    public void clearRedireact_activty() {
        KGuideMain f = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
        if(f != null)
            f.setClearActivitys();
    }

    /**
     * Refreshes the user header only while more is current; the _call_other variant below does it
     * whatever tab is current.
     */
    public void refreshMoreFragment_user_haed() {
        if (mCurrFragTag.equals("more")) {
            MoreMain f = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (f != null)
                f.refresh_for_user_head();
        }
    }

    public void refreshMoreFragment_user_haed_call_other() {
            MoreMain f = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
            if (f != null)
                f.refresh_for_user_head();
    }

    /**
     * These forward to a specific tab fragment by fixed tag and do nothing when that fragment is
     * absent.
     */
    public void refreshKguideFragment_style_button(boolean b) {
        KGuideMain f = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
        if(f != null)
            f.style_btn_refresh(b);
    }

    public void refreshFragment_bookmark_pre_items() {
        if(mCurrFragTag.equals("more")) {
            MoreMain f = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if(f != null)
                f.refresh_for_bookmark_pre_list();
        }
    }

    public void refreshFragment_order_review_tooltip() {
        if(mCurrFragTag.equals("more")) {
            MoreMain f = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if(f != null)
                f.refresh_for_order_review_tooltip();
        }
    }

    public void refresh_recommend_recipe_title() {
        RecipeMain f = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
        if(f != null)
            f.refresh_recommend_recipe_title();
    }

    // video id is the last non-empty path segment of a youtube.com URL
    public void gotoVideoActivity(String videoUrl) {

        String video_id = "";

        // Takes the last non-empty path segment, so a path ending in embed/abc123/ yields abc123.
        // A URL without youtube.com sends an empty id.
        if(videoUrl.contains("youtube.com")) {

            String[] URL = videoUrl.split("/");

            for(int i=URL.length-1; i>=0; i--) {
                if(!URL[i].isEmpty()) {
                    video_id = URL[i];
                    break;
                }
            }
        }

        Orientation orientation = Orientation.AUTO;

        Intent intent = new Intent(this, YouTubePlayerActivity.class);
        intent.putExtra("video_id", video_id);
        intent.putExtra("orientation", orientation);
        intent.putExtra("show_audio_ui", false);
        intent.putExtra("handle_error", true);
        // Request code 1 has no branch in onActivityResult; it is only stored in requestCode.
        startActivityForResult(intent, 1);
    }

    /**
     * Hands the video URL, title and title image to the ExoPlayer screen without starting it for a
     * result.
     */
    public void gotoExoVideoActivity(String videoUrl, String title, String titleUrl) {

        Intent intent = new Intent(this, ExoplayerActivity.class);
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("title", title);
        intent.putExtra("title_image", titleUrl);
        startActivity(intent);
    }

    /**
     * Opens a web view only when is_webview is true and webview_url is present and non-empty; any
     * other JSON is ignored.
     */
    public void checkIsWebViewLink(JSONObject jobj) {

        if(jobj == null)
            return;

        if(!jobj.has("is_webview"))
            return;

        try {
            if(!jobj.getBoolean("is_webview"))
                return;

            if(!jobj.has("webview_url"))
                return;

            String url = jobj.getString("webview_url");
            if(url.isEmpty())
                return;

            showWebViewPopup_(url, "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key acts like the toolbar menu button and is consumed; onClickMenu
        // does not use its view argument, so null is passed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            onClickMenu(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The new instance's onCreate reassigns the static mContext, so static lookups move to it.
     */
    public void restart() {
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Looks up the side menu through the framework fragment manager, not the support one. When it
     * is present, the reveal view shrinks back toward the menu button's center over 300 ms and the
     * button scales out.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (getFragmentManager().findFragmentByTag("sidemenu") != null) {
            show_menu = false;
            View menuButton = toolbarContainer.GET_BUTTON_MENU();
            Point location = getLocationInView(reveal, menuButton);
            handler = new Handler();
            handler.postDelayed(() -> {
                reveal.hide(location.x, location.y, Color.parseColor("#00FFFFFF"), 0, 300L, null);
                FabAnimationUtils.scaleOut(toolbarContainer.GET_BUTTON_MENU(), new FabAnimationUtils.ScaleCallback() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                    }
                });
            }, 0L);
        }
    }

    // center of target relative to the container's top-left corner on screen
    private Point getLocationInView(View container, View target) {
        int[] containerLocation = new int[2];
        container.getLocationOnScreen(containerLocation);
        int[] targetLocation = new int[2];
        target.getLocationOnScreen(targetLocation);
        // The target's center relative to the container: a container at (0, 80) and a 48x48 button
        // at (600, 100) give (600 - 0 + 24, 100 - 80 + 24) = (624, 44).
        targetLocation[0] = targetLocation[0] - containerLocation[0] + target.getWidth() / 2;
        targetLocation[1] = targetLocation[1] - containerLocation[1] + target.getHeight() / 2;
        return new Point(targetLocation[0], targetLocation[1]);
    }

    /**
     * The coupon__ area opens the notice list. The search button picks its scope by tab, the same
     * mapping as onClickSearchBar.
     */
    private void initToolbarMenu() {
        toolbarContainer.GET_LAYOUT_BACK().setOnClickListener(this::onClickBack);
        toolbarContainer.GET_LAYOUT_MENU().setOnClickListener(this::onClickMenu);
        toolbarContainer.GET_LAYOUT_SHARE().setOnClickListener(this::onClickShare);
        toolbarContainer.GET_LAYOUT_CART().setOnClickListener(this::onClickCart);
        toolbarContainer.GET_LAYOUT_COUPON__().setOnClickListener(this::onClickNoticeList);

        toolbarContainer.GET_BUTTON_SEARCH_BAR().setOnClickListener(this::onClickSearchBar);
        toolbarContainer.GET_LAYOUT_STYLE_TAB_SEARCH().setOnClickListener(this::onClickStyleTabSearchBar);

        toolbarContainer.GET_LAYOUT_SEARCH().setOnClickListener(v -> {
            SearchCategoryMain.SearchCategoryType type = SearchCategoryMain.SearchCategoryType.SC_HOME;
            if(mCurrFragTag.equals("home"))
                type = SearchCategoryMain.SearchCategoryType.SC_HOME;
            else if(mCurrFragTag.equals("recipe"))
                type = SearchCategoryMain.SearchCategoryType.SC_RECIPE;
            else if(mCurrFragTag.equals("kitchen"))
                type = SearchCategoryMain.SearchCategoryType.SC_KGUIDE;
            else if(mCurrFragTag.equals("shop"))
                type = SearchCategoryMain.SearchCategoryType.SC_PRODUCT;
            goSearchCategory(type);
        });

        toolbarContainer.GET_BUTTON_COUPON().setOnClickListener(this::onClickCoupon);
    }

    /**
     * Waits 240 ms, then hands a RECIPE_VIEW item to the current tab if it is a BaseMain; an empty
     * id is ignored.
     */
    public void gotoRecipeView(String continue_id) {

        if(continue_id == null || continue_id.isEmpty())
            return;

        new Handler().postDelayed(()->{
            if(getSupportFragmentManager().findFragmentByTag(mCurrFragTag) instanceof BaseMain) {
                BaseMain f = (BaseMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (f != null)
                    f.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, continue_id));

            }

        }, 240);
    }

    // for recipe push
    public void gotoRecipeView_push(String continue_id) {

        // Same as gotoRecipeView, but tags the item push so the page knows where it was opened
        // from.
        if(continue_id == null || continue_id.isEmpty())
            return;

        new Handler().postDelayed(()->{
            if(getSupportFragmentManager().findFragmentByTag(mCurrFragTag) instanceof BaseMain) {
                BaseMain f = (BaseMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if(f != null) {

                    Recipe recipe = new Recipe(Recipe.ContentType.RECIPE_VIEW, continue_id);
                    recipe.tag = "push";
                    f.setNextItem(recipe);
                }

            }

        }, 240);
    }

    /**
     * Kitchen-guide version of gotoRecipeView, with the same 240 ms wait and BaseMain check.
     */
    public void gotoKguideView(String continue_id) {

        if(continue_id == null || continue_id.isEmpty())
            return;

        new Handler().postDelayed(()->{
            if(getSupportFragmentManager().findFragmentByTag(mCurrFragTag) instanceof BaseMain) {
                BaseMain f = (BaseMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (f != null)
                    f.setNextItem(new Recipe(Recipe.ContentType.KGUIDE_VIEW, continue_id));
            }
        }, 240);
    }

    /* 사이드 메뉴 */

    private void openDrawer(){
        // All the drawer helpers do nothing when the layout has no drawer; openDrawer and
        // closeDrawer act on the start edge.
        if (drawer_layout == null)
            return;
        drawer_layout.openDrawer(Gravity.START);
    }

    private void closeDrawer(){
        if (drawer_layout == null)
            return;
        drawer_layout.closeDrawer(Gravity.START);
    }

    public boolean isDrawerOpen(){
        if (drawer_layout == null)
            return false;
        return drawer_layout.isDrawerOpen(Gravity.START);
    }

    /**
     * Locked closed, the drawer cannot be swiped open; checkToolbarMenu locks it on every tab
     * change.
     */
    public void lockDrawer(){
        if (drawer_layout == null)
            return;
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unLockDrawer(){
        if (drawer_layout == null)
            return;
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /* -----------------------------------------------------------------------------------------------------------------*/

    ///////////////////////////////////////////////////////////////////////////////////////////////
    ////////  페이스북/네이버/카카오 SDK 초기화 //////////////////////////////////////////////////////////


    private void initSocialSDKs() {
        // Kakao goes first because its session may reopen immediately from a stored token and run
        // SessionCallback.
        initKakaoLoginSession();
        initFacebookSDK();
        initNaverSDK();
    }

    ///////////////////////////////////////////////////////////////////////
    /////////// KAKAO Login SDK 초기화 /////////////////////////////////////////


    private void initKakaoLoginSession() {
        // The callback added here is removed in onDestroy. checkAndImplicitOpen may open the
        // session from stored tokens, which then runs SessionCallback.
        callback = new SessionCallback();
        Session.getCurrentSession().addCallback(callback);
        Session.getCurrentSession().checkAndImplicitOpen();
    }

    ////////////////////////////////////////////////////////////////////
    ////////// Facebook SDK 초기화 ///////////////////////////////////////////



    private void initFacebookSDK() {
        // Must exist before a Facebook login starts, because onActivityResult passing results into
        // callbackManager happens elsewhere.
        callbackManager = CallbackManager.Factory.create();

        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After a Facebook login, the Graph me request fetches only id and name; the reply
                // closes LoginActivity if it is open, stores the user with an empty profile image
                // and a null server token, and calls the presenter's onLogin.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        (object, response)->{
                            // LoginActivity is closed before the null check, so it closes even
                            // when the profile request returns no object.
                            if(LoginActivity.getContext() != null)
                                ((LoginActivity)LoginActivity.getContext()).close();
                            try {
                                if (object == null) return;
                                AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
                                String userID = object.getString("id");
                                String userName = object.getString("name");
                                String snsToken = currentAccessToken.getToken();
                                userInfo().update(mProvider, userID, userName, snsToken, null, "", userInfo().email, userInfo().is_admin);
                                mainPresenter.onLogin();
                            } catch (JSONException e){e.printStackTrace();}
                        });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Api.Log("페이스북 로그인 취소");
                // A cancelled login also logs out of the Facebook SDK, so no half-open token
                // remains.
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onError(FacebookException exception) {
                Api.Log("페이스북 로그인 에러 : " + exception.toString());
            }
        });
    }

    ///////////////////////////////////////////////////////////////////
    ////////// Naver Login SDK 초기화 ///////////////////////////////////////

    private void initNaverSDK() {
        // Client id, secret and app name come from string resources; the SDK runs in its
        // non-developer mode.
        OAuthLoginDefine.DEVELOPER_VERSION = false;
        OAuthLogin.getInstance().init(mContext, getResources().getString(R.string.OAUTH_CLIENT_ID),
                getResources().getString(R.string.OAUTH_CLIENT_SECRET), getResources().getString(R.string.OAUTH_CLIENT_NAME));
    }

    /**
     * A closed session, or a token with negative remaining time, sends the user to login, and a
     * user who is not signed up is logged out. A valid token produces no further call here.
     */
    private void checkLoginKakao() {
        AuthService.getInstance().requestAccessTokenInfo(new ApiResponseCallback<AccessTokenInfoResponse>() {

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                onClickLogin(null);
            }

            @Override
            public void onNotSignedUp() {
                forceLogout();
            }

            @Override
            public void onSuccess(AccessTokenInfoResponse accessTokenInfoResponse) {
                if(accessTokenInfoResponse.getExpiresInMillis() < 0)
                    onClickLogin(null);
            }
        });
    }

    private void checkLoginNaver() {
        // expiresAt is in seconds, so the current time is divided by 1000 before comparing; for
        // example expiresAt 1000 against now 1001 starts a background refresh, and any later
        // expiry goes straight to onLogin.
        if (OAuthLogin.getInstance().getExpiresAt(getContext()) < (System.currentTimeMillis()/1000L)) {
            new RefreshTokenTask().execute();

        } else {
            mainPresenter.onLogin();
        }
    }

    /**
     * A valid current token refreshes the stored SNS token and logs in at once; otherwise an
     * asynchronous refresh starts, and its result arrives at the tracker created below.
     */
    private void checkLoginFacebook() {

        AccessToken AccessToken_ = AccessToken.getCurrentAccessToken();
        if(AccessToken_ != null && !AccessToken_.isExpired()) {
            userInfo().refreshSNSToken(AccessToken_.getToken());
            mainPresenter.onLogin();
        } else {
            AccessToken.refreshCurrentAccessTokenAsync();
        }

        // Reacts only while the stored provider is facebook. A null token, an empty token string
        // or an expired token forces logout; any other token updates the stored SNS token and logs
        // in again.
        mFacebookAccessTokenTracker = new AccessTokenTracker() {

            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
                if(userInfo().provider != null && !userInfo().provider.isEmpty()) {

                    if (userInfo().provider.equals("facebook")) {

                        if(currentAccessToken != null) {

                            if(Api.nullOrEmpty(currentAccessToken.getToken())) {
                                forceLogout();
                                return;
                            }

                            if(currentAccessToken.isExpired()) {
                                forceLogout();
                                return;
                            }

                            userInfo().refreshSNSToken(currentAccessToken.getToken());
                            mainPresenter.onLogin();

                        } else {
                            forceLogout();
                        }
                    }
                }
            }
        };
    }

    /**
     * The presenter logs out first, then the stored user is deleted and automatic feeds are turned
     * off.
     */
    public void forceLogout(){
        logout_for_sns();
        userInfo().delete();
        setEnableAutoFeed(false);
    }

    /////////////////////////////////////////////////////////////////////
    /////////////// BottomTab new 표시 설정 /////////////////

    public void updateNewTab() {

        // Mirrors the stored new-product flag onto the shop tab's new marker.
        if (NewInfo.get(getContext()).hasProduct()) {
            hasNewTabInShop(true);
        } else {
            hasNewTabInShop(false);
        }
    }

    public void hasNewTabInShop(boolean exist) { //쇼핑

        if (tabhost == null) return;

        ImageView new_tab;
        View view;
        // Finds the shop tab by its position in tabs and stops there; INVISIBLE keeps the marker's
        // space so the tab layout does not shift.
        if (tabhost.getTabWidget().getChildCount() > 0) {
            for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
                view = tabhost.getTabWidget().getChildAt(i);
                if (tabs[i].equals("shop")) {
                    new_tab = (ImageView) view.findViewById(R.id.bottom_tab_new);
                    if (new_tab != null) {
                        if (exist) {
                            new_tab.setVisibility(View.VISIBLE);
                        } else {
                            new_tab.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Instance accessor for the static active flag.
     */
    public boolean getActive(){
        return active;
    }

    /**
     * Same search as hasNewTabInShop, for the more tab.
     */
    public void hasNewTabInMore(boolean exist) { //더보기


        if (tabhost == null) return;

        View new_tab;
        View view;
        if (tabhost.getTabWidget().getChildCount() > 0) {
            for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
                view = tabhost.getTabWidget().getChildAt(i);
                if (tabs[i].equals("more")) {
                    new_tab = view.findViewById(R.id.bottom_tab_new);
                    if (new_tab != null) {
                        if (exist) {
                            new_tab.setVisibility(View.VISIBLE);
                        } else {
                            new_tab.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Callback overload, unrelated to Activity.finish(); a non-empty URL opens in the web view
     * popup 240 ms later.
     */
    @Override
    public void finish(String url) {
        if (url == null || url.isEmpty())
            return;

        new Handler().postDelayed(()->{
            Api.Log("new_url : " + url);
            showWebViewPopup(url, "");
        }, 240);
    }

    /**
     * Only the kitchen and more tabs scroll to the top; on the other tabs this does nothing.
     */
    @Override
    public void setScrollTop(boolean bByStatusBar){
        if (mCurrFragTag.isEmpty()) return;
        if(mCurrFragTag.equals("home")){
        }else if (mCurrFragTag.equals("recipe")){
        }else if (mCurrFragTag.equals("kitchen")){
            KGuideMain f = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
            if (f == null) return;
            f.scrollToTop(bByStatusBar);
        }else if (mCurrFragTag.equals("shop")){
        }else if (mCurrFragTag.equals("more")){
            MoreMain f = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
            if (f == null) return;
            f.scrollToTop(bByStatusBar);
        }

    }

    /**
     * Saves right after each add, so a crash does not lose the timestamp.
     */
    public void addFeedInfo(String key, String value) {
        if(feedInfo == null)
            return;
        feedInfo.add(key, value);
        feedInfo.save();
    }

    public boolean getFeedEnable(String key, int day) {
        String time = feedInfo.get(key);
        if(time == null)
            return true;

        long long_time = Long.parseLong(time);

        // Stored times use the same unit as Api.getTime(), with a day counted as 86400. A missing
        // key returns true. For example, stored 1000 with day 1 becomes true once Api.getTime()
        // passes 87400. 86400*day is int arithmetic, so day must stay below 24856.
        return long_time + (86400*day) < Long.parseLong(Api.getTime());
    }

    /**
     * Same rule applied to the most recent stored value; without feedInfo the answer is false
     * rather than true.
     */
    public boolean getFeedEnableWithLastValue(int day) {

        if(feedInfo == null)
            return false;

        String time = feedInfo.getLastValue();
        if(time == null)
            return true;

        long long_time = Long.parseLong(time);

        return long_time + (86400*day) < Long.parseLong(Api.getTime());

    }

    /**
     * Only the stored value "on" enables it; a missing value or a missing feedInfo means off.
     */
    public boolean getEnableAutoFeed() {

        if(feedInfo == null)
            return false;

        String time = feedInfo.get("autoFeed");
        if(time == null)
            return false;

        if(time.equals("on"))
            return true;
        else
            return false;
    }

  /**
   * Stores "on" or "off" under autoFeed and saves at once.
   */
  public void setEnableAutoFeed(boolean enableAutoFeed) {
    if (feedInfo == null) {
      return;
    }

    feedInfo.add("autoFeed", enableAutoFeed ? "on" : "off");
    feedInfo.save();
  }

  /**
   * The option picker shows inside the bottom sheet layout bound from R.id.bottomsheet.
   */
  public void showOptionFragment(Fragment fragmentByTag, String optionsMethod, List<ProductOption> optionsMust) {
    AddOptionFragment optionFragment = new AddOptionFragment();
    optionFragment.init(fragmentByTag, optionsMethod, optionsMust);
    optionFragment.show(getSupportFragmentManager(), R.id.bottomsheet);
  }

  /**
   * The result arrives under REQUEST_SEARCH_ADDRESS and goes to CommonAdapter.setPostCode.
   */
  public void showPostCode() {
    Intent intent = new Intent(this, PostCodeActivity.class);
    startActivityForResult(intent, REQUEST_SEARCH_ADDRESS);
    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
  }

  /**
   * The theme selection and toolbar title change on any tab, but the exhibition item is pushed
   * only when home is current.
   */
  public void gotoRecipeCategory(String themeId) {
    if (Api.nullOrEmpty(themeId))
      return;

    Api.themeResult.setSelectId(themeId);

    setToolbarText(Api.getSelectThemeName(), true);

    Recipe recipe = new Recipe(Recipe.ContentType.RECIPE_EXHIBITION);
    recipe.theme_id = themeId;

    if (mCurrFragTag.equals("home")) {
      HomeMain frag = (HomeMain) getSupportFragmentManager().findFragmentByTag("home");
      if (frag != null) {
        frag.setNextItem(recipe);
      }
    }
  }

  /**
   * Acts only on the home tab, where the guide category title and an exhibition item are set.
   */
  public void gotoKGuideCategory(String themeId) {
    if (themeId == null || themeId.isEmpty()) return;

    if (mCurrFragTag.equals("home")) {

      setToolbarText(Api.kguideCategoryName(themeId), true);

      HomeMain frag = (HomeMain) getSupportFragmentManager().findFragmentByTag("home");
      Recipe recipe = new Recipe(Recipe.ContentType.KGUIDE_EXHIBITION);
      recipe.theme_id = themeId;
      frag.setNextItem(recipe);
    }
  }

  /**
   * The id is parsed as an int for the title lookup, so a non-numeric id throws; only the home and
   * recipe tabs open the exhibition.
   */
  public void gotoShopCategory(String themeId) {
    if (themeId == null || themeId.isEmpty()) return;

    if (mCurrFragTag.equals("home")) {

      setToolbarText(Api.shopCategoryName(Integer.parseInt(themeId)), true);

      HomeMain frag = (HomeMain) getSupportFragmentManager().findFragmentByTag("home");
      Recipe recipe = new Recipe(Recipe.ContentType.SHOP_EXHIBITION);
      recipe.theme_id = themeId;
      frag.setNextItem(recipe);
    }
    else if (mCurrFragTag.equals("recipe")) {
      setToolbarText(Api.shopCategoryName(Integer.parseInt(themeId)), true);

      RecipeMain frag = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
      Recipe recipe = new Recipe(Recipe.ContentType.SHOP_EXHIBITION);
      recipe.theme_id = themeId;
      frag.setNextItem(recipe);
    }
  }

  /**
   * On shop, the store returns to its home. On more, the more tab first returns to its own home
   * and then, 240 ms later, switches to shop; other tabs simply switch after 240 ms.
   */
  public void gotoShopHome() {
    if (mCurrFragTag.equals("shop")) {
      StoreMain frag = (StoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
      if (frag != null) {
        frag.gotoHome();
      }
    }
    else if (mCurrFragTag.equals("more")) {
      MoreMain frag = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
      if (frag != null) {
        frag.gotoMyHome();
      }
      new Handler().postDelayed(() -> { moveTabByTag("shop"); }, 240);
    }
    else {
      new Handler().postDelayed(() -> { moveTabByTag("shop"); }, 240);
    }
  }

  public void gotoBest() {
    new Handler().postDelayed(() -> { moveTabByTag("shop"); }, 0);
    // The flag is set before the zero-delay post runs, so the resulting tab change already sees it
    // and TabClickEvent skips its event.
    is_click_viewAll = true;
  }

  public void gotoMD() {
    new Handler().postDelayed(() -> { moveTabByTag("shop"); }, 0);
    is_click_viewAll = true;
  }

  /**
   * Clears the bookmark mode and ends on the more tab: from more it returns to its home, from shop
   * it first resets the store home and then switches after 240 ms, and from any other tab it
   * switches after 240 ms.
   */
  public void gotoShoppingList() {
    CommonTab.instance().isBookMark = false;

    if(mCurrFragTag.equals("more")) {
      MoreMain frag = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
      if (frag != null) {
        frag.gotoMyHome();
      }
    } else if(mCurrFragTag.equals("shop")) {
      StoreMain frag = (StoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
      if(frag!=null) {
        frag.gotoHome();
      }
      new Handler().postDelayed(() -> { moveTabByTag("more"); }, 240);
    } else {
      new Handler().postDelayed(() -> { moveTabByTag("more"); }, 240);
    }
  }

  /**
   * Negative ids are ignored. From shop, home, recipe or more, StoreThemeMain opens if that tab's
   * fragment exists; from kitchen the app first moves to shop and opens the theme 240 ms later.
   */
  public void gotoStoreTheme(final int themeId, final String tag) {
    if (getContext() == null) {
      return;
    }

    if (themeId < 0) {    /* 예외처리 */
      return ;
    }

    if (mCurrFragTag.equals("shop")) {
      startStoreTheme(themeId, tag);
    }
    else if (mCurrFragTag.equals("home")) {
      startStoreThemeForHomeFeed(themeId, tag);
    }
    else if (mCurrFragTag.equals("recipe")) {
      startStoreThemeForRecipe(themeId, tag);
    }
    else if (mCurrFragTag.equals("more")) {
      startStoreThemeForMore(themeId, tag);
    }
    else {
      tabhost.setCurrentTabByTag("shop");

      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          startStoreTheme(themeId, tag);
        }
      }, 240);
    }
  }

  /**
   * Push version: outside shop, the screen opens on the next frame through tabhost.post with no
   * tab switch and no slide animation.
   */
  public void gotoStoreTheme_push(final int themeId, final String tag) {
    if (getContext() == null) {
      return;
    }

    if (themeId < 0) {    /* 예외처리 */
      return ;
    }

    if (mCurrFragTag.equals("shop")) {
      startStoreTheme(themeId, tag);
    }
    else {
      tabhost.post(new Runnable() {
        @Override
        public void run() {
          Intent intent = new Intent(getContext(), StoreThemeMain.class);
          intent.putExtra("id", themeId);
          intent.putExtra("tag", tag);
          startActivity(intent);
        }
      });
    }
  }

  /**
   * The four start methods build the same StoreThemeMain intent and differ only in which tab
   * fragment must exist; without it they return without opening anything.
   */
  private void startStoreTheme(int themeId, String tag) { // StoreMain frag
    StoreMain frag = (StoreMain) getSupportFragmentManager().findFragmentByTag("shop");
    if (frag == null) {
      return;
    }

    Intent intent = new Intent(getContext(), StoreThemeMain.class);
    intent.putExtra("id", themeId);
    intent.putExtra("tag", tag);
    startActivity(intent);

    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
  }

  private void startStoreThemeForHomeFeed(int themeId, String tag) {   // HomeMain frag
    HomeMain frag = (HomeMain) getSupportFragmentManager().findFragmentByTag("home");
    if (frag == null) {
      return;
    }

    Intent intent = new Intent(getContext(), StoreThemeMain.class);
    intent.putExtra("id", themeId);
    intent.putExtra("tag", tag);
    startActivity(intent);

    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
  }

  private void startStoreThemeForRecipe(int themeId, String tag) {  // RecipeMain frag
    RecipeMain frag = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
    if (frag == null) {
      return;
    }

    Intent intent = new Intent(getContext(), StoreThemeMain.class);
    intent.putExtra("id", themeId);
    intent.putExtra("tag", tag);
    startActivity(intent);

    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
  }

  private void startStoreThemeForMore(int themeId, String tag) {    // MoreMain frag
    MoreMain frag = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
    if (frag == null) {
      return;
    }

    Intent intent = new Intent(getContext(), StoreThemeMain.class);
    intent.putExtra("id", themeId);
    intent.putExtra("tag", tag);
    startActivity(intent);

    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
  }

  /**
   * Brings the shop tab to the front, waits 240 ms, and opens the brand list only if StoreMain is
   * present; the outer 240 ms wait comes before the tab switch.
   */
  public void gotoStoreBrand() {
    if (getContext() == null) {
      return;
    }

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!mCurrFragTag.equals("shop")) {
          moveTabByTag("shop");  /* foreground 만들고. */
        }
        new Handler().postDelayed(() -> {          /* 240ms 텀을 두고, */
          StoreMain frag = (StoreMain) getSupportFragmentManager().findFragmentByTag("shop");
          if (frag == null) {
            return;
          }

          Intent intent = new Intent(getContext(), StoreBrandMain.class);
          startActivity(intent);

          overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }, 240);
      }
    }, 240);
  }


  /**
   * Same sequence as gotoStoreBrand, opening the exhibition list.
   */
  public void gotoStoreExhibition() {
    if (getContext() == null) {
      return;
    }

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!mCurrFragTag.equals("shop")) {
          moveTabByTag("shop");  /* foreground 만들고. */
        }
        new Handler().postDelayed(() -> {          /* 240ms 텀을 두고, */
          StoreMain frag = (StoreMain) getSupportFragmentManager().findFragmentByTag("shop");
          if (frag == null) {
            return;
          }

          Intent intent = new Intent(getContext(), StoreExhibitionMain.class);
          startActivity(intent);

          overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }, 240);
      }
    }, 240);
  }

  /**
   * The 240 ms wait gives the more tab time to attach before its coupon list item is set.
   */
  public void gotoCouponList() {
    moveTabByTag("more");
    new Handler().postDelayed(() -> {
      MoreMain frag = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
      if (frag != null) {
        frag.setNextItem(new Recipe(Recipe.ContentType.COUPON_MY_LIST));
      }
    }, 240);
  }

  /**
   * Same pattern as gotoCouponList, for the order history page.
   */
  public void gotoMyOrder() {
    moveTabByTag("more");
    new Handler().postDelayed(() -> {
      MoreMain frag = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
      if (frag != null) {
        frag.setNextItem(new Recipe(Recipe.ContentType.MY_ORDER));
      }
    }, 240);
  }

  /**
   * Returns false when link_type or link is missing from the URL's query; otherwise routes them
   * through handleLink with link_name as the webview title and returns true.
   */
  public boolean gotoWebviewLink(String url) {
    if (url == null || url.isEmpty()) {
      return false;
    }
    Uri uri = Uri.parse(url);
    String link_type = uri.getQueryParameter("link_type");

    String link_name = uri.getQueryParameter("link_name");
    if (link_name == null) {
      link_name = "";
    }

    String link = uri.getQueryParameter("link");
    if (link_type == null || link_type.isEmpty() || link == null || link.isEmpty()) {
      return false;
    }

    this.handleLink(link_type, link,link_name);

    if(link_type.equals("recipe"))
    {

    } else if(link_type.equals("kguide")) {

    } else if(link_type.equals("webview")) {

    } else if(link_type.equals("browser")) {

    } else if(link_type.equals("tab")) {
      if(link.equals("product")) {

      } else if(link.equals("mypage")) {
      }
    } else if(link_type.equals("product")) {

    } else if(link_type.equals("product_category")) {

    }

    return true;
  }

  /**
   * Shows or hides the current tab's navigation bar as the keyboard appears or goes away. Pages
   * that manage their own layout are skipped: coupon pages on home, search and category on shop,
   * and user home and coupon pages on more.
   */
  void enableNavigation(boolean visible) {
    if (mCurrFragTag.equals("home")) {
      HomeMain frag = (HomeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
      if (frag == null) {
        return;
      }

      Recipe.ContentType type = frag.getCurrentRecipe().getContentType();
      if (type == Recipe.ContentType.COUPON_REGISTER ||
              type == Recipe.ContentType.COUPON_MY_LIST) {
        return;
      }

      if (visible) {
        frag.mNavigation.showNavigation();
      } else {
        frag.mNavigation.hideNavigation();
      }
    }
    else if (mCurrFragTag.equals("recipe")) {
      RecipeMain frag = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
      if (frag == null) {
        return;
      }

      if (visible) {
        frag.mNavigation.showNavigation();
      }
      else {
        frag.mNavigation.hideNavigation();
      }
    }
    else if (mCurrFragTag.equals("kitchen")) {
      KGuideMain frag = (KGuideMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
      if (frag == null) {
        return;
      }

      if (visible) {
        frag.mNavigation.showNavigation();
      }
      else {
        frag.mNavigation.hideNavigation();
      }
    }
    else if (mCurrFragTag.equals("shop")) {
      StoreMain frag = (StoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
      if (frag == null) {
        return;
      }

      // The shop fragment's navigation may be null, so it is checked before the content type is
      // read.
      if (frag.mNavigation == null) {
        return;
      }

      Recipe.ContentType type = frag.getCurrentRecipe().getContentType();
      if (type == Recipe.ContentType.SHOP_SEARCH_DATA ||
              type == Recipe.ContentType.SHOP_CATEGORY) {
        return;
      }

      if (visible) {
        frag.mNavigation.showNavigation();
      }
      else {
        frag.mNavigation.hideNavigation();
      }
    }
    else if (mCurrFragTag.equals("more")) {
      MoreMain frag = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
      if (frag == null) {
        return;
      }

      Recipe.ContentType type = frag.getCurrentRecipe().getContentType();
      if (type == Recipe.ContentType.RECIPE_USER_HOME
          || type == Recipe.ContentType.COUPON_REGISTER
          || type == Recipe.ContentType.COUPON_MY_LIST) {
        return;
      }

      if (visible) {
        frag.mNavigation.showNavigation();
      }
      else {
        frag.mNavigation.hideNavigation();
      }

    }

  }

  /**
   * Both the link type and the link must be non-empty; the banner is then routed through
   * handleLink with an empty title.
   */
  public void gotoBannerLink(Banner banner) {
    if (banner == null) return;

    if (banner.link_type == null || banner.link_type.isEmpty()) {
      return;
    }

    if (banner.link == null || banner.link.isEmpty()) {
      return;
    }

    String link = banner.link;
    if (link != null) {
      handleLink(banner.link_type, link, "");
    }
  }

  /**
   * Builds a notification from a push JSON. When img_url or thumb_img is empty, the text-only
   * defaultNotification is used. Otherwise both images load in sequence and the notification is
   * posted with the thumbnail as a rounded large icon.
   */
  void makeTestNotification(String decoded) {
    try {
      JSONObject msg = new JSONObject(decoded);
      final String title = msg.getString("title");
      final String subject = msg.getString("subject");
      final String img_url = msg.getString("img_url");
      if (img_url.isEmpty()) {
        defaultNotification(msg);
        return;
      }
      final String thumb_img = msg.getString("thumb_img");
      if (thumb_img.isEmpty()) {
        defaultNotification(msg);
        return;
      }

      // Tapping relaunches MainActivity with FLAG_ACTIVITY_CLEAR_TOP and push_data, which
      // onNewIntent or checkPush then routes. The PendingIntent request code comes from the clock
      // so each push keeps its own extras.
      Intent intent = new Intent(getApplicationContext(), MainActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("push_data", msg.toString());
      final PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(),
              (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

      final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
              .build();
      ImageLoader.getInstance().init(config);
      ImageLoader.getInstance().loadImage(img_url, new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, final Bitmap img) {
          ImageLoader.getInstance().loadImage(thumb_img, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
              NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
              Notification noti;

              // Android O and later require a channel; the default channel is created (or updated)
              // before building, with private lock-screen visibility.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel =
                        new NotificationChannel(
                                "default",
                                getString(R.string.noti_channel_default),
                                NotificationManager.IMPORTANCE_DEFAULT);

                // Configure the notification channel.
                channel.setLightColor(Color.WHITE);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                if(notificationManager != null) {
                  notificationManager.createNotificationChannel(channel);
                }

                noti = new NotificationCompat.Builder(getApplicationContext(), "default")
                        .setSmallIcon(R.drawable.ic_noti)
                        .setContentTitle(title)
                        .setContentText(subject)
                        .setContentIntent(pIntent)
                        .setLargeIcon(getRoundedCornerBitmap(loadedImage))
                        .setColor(ContextCompat.getColor(getApplicationContext(),R.color.noti_app_name_color))
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigLargeIcon(null)
                                .bigPicture(img))
                        .setShowWhen(true)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true) //removing duplicate playing
                        .build();

              } else{
                // Before Android O, the large image is not shown and BigTextStyle displays the
                // subject instead.
                noti = new Notification.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.ic_noti)
                        .setContentTitle(title)
                        .setContentText(subject)
                        .setContentIntent(pIntent)
                        .setLargeIcon(getRoundedCornerBitmap(loadedImage))
                        .setStyle(new Notification.BigTextStyle().bigText(subject))
                        .setShowWhen(true)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .build();
              }

              if (notificationManager != null) {
                // The notification id also comes from the clock, so successive pushes appear as
                // separate entries.
                notificationManager.notify((int) System.currentTimeMillis(), noti);
              }
              Log.d("_DEBUG_", "[makeNotification] send success!");
            }
          });
        }
      });
    } catch (JSONException je) {
      Log.d("_DEBUG_", "[notificationWithRecipe] json error = " + je.getMessage());
    }
  }

    /**
     * Kakao session callbacks. An opened session either continues the authorisation flow flagged
     * in kakaoProfile or completes a login.
     */
    private class SessionCallback implements ISessionCallback {
        @Override
        public void onSessionOpened() {

            // The flag is cleared before the popup is posted, so the next session opening takes
            // the normal login path.
            if ( MainActivity.this.kakaoProfile.isLogin ) {

                MainActivity.this.kakaoProfile.isLogin = false;

                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        MainActivity.this.showKakaoAuthPopup(MainActivity.this.kakaoProfile.fragment, "https://kauth.kakao.com/oauth/authorize?client_id=YOUR_KAKAO_CLIENT_ID&redirect_uri=http://app.example/oauth&response_type=code&scope=talk_profile_home", MainActivity.this.kakaoProfile.recipeToken, MainActivity.this.kakaoProfile.recipeTitle);
                    }
                }, 0);

            } else {
                // LoginActivity 종료
                if (LoginActivity.getContext() != null) ((LoginActivity) (LoginActivity.getContext())).close();
                // The login screen is closed before the profile request, so the user returns to
                // the main screen while requestMe runs.
                MainActivity.this.requestMe();
            }

        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            // A failed open during normal login forces a logout; a failure during the
            // authorisation flow leaves the stored login as it is.
            if ( !MainActivity.this.kakaoProfile.isLogin ) {
                MainActivity.this.forceLogout();
            }
        }
    }

    private class RequestApiTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {
            OAuthLogin mOAuthLoginModule = OAuthLogin.getInstance();
            // Runs on a background thread because requestApi performs a network call; the XML
            // response is parsed in onPostExecute on the main thread.
            String accesstoken = mOAuthLoginModule.getAccessToken(mContext);
            return mOAuthLoginModule.requestApi(mContext, accesstoken, "https://openapi.naver.com/v1/nid/getUserProfile.xml");
        }

        @Override
        protected void onPostExecute(String res) {

            // LoginActivity 종료
            if (LoginActivity.getContext() != null) ((LoginActivity) (LoginActivity.getContext())).close();

            // A null response, or any parse problem, ends in one of the catches and the presenter
            // is never told to log in.
            try {

                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(new StringReader(res));
                Boolean isId = false;
                Boolean isName = false;
                String text = "";
                String currentId = "";
                String currentName = "";
                int eventType = xmlPullParser.getEventType();

                // Walks the XML events, recording the text seen after an id or name start tag and
                // copying it at the matching end tag; for example, <id>42</id><name>cook</name>
                // gives id 42 and name cook.
                while (eventType != XmlPullParser.END_DOCUMENT) {

                    if (eventType == XmlPullParser.START_TAG) {

                        String startTag = xmlPullParser.getName();

                        if (startTag.equals("id")) {
                            isId = true;
                        }

                        if (startTag.equals("name")) {
                            isName = true;
                        }

                    } else if (eventType == XmlPullParser.TEXT) {

                        if (isId || isName)
                            text = xmlPullParser.getText();

                    } else if (eventType == XmlPullParser.END_TAG) {

                        String endTag = xmlPullParser.getName();

                        if (endTag.equals("id")) {
                            currentId = text;
                        }

                        if (endTag.equals("name")) {
                            currentName = text;
                        }

                    }

                    eventType = xmlPullParser.next();

                }

                // Stores the Naver id and name under mProvider with the SDK's current access
                // token, keeping the existing server token, profile image, email and admin flag.
                MainActivity.this.userInfo().update(
                        MainActivity.this.mProvider,
                        currentId,
                        currentName,
                        OAuthLogin.getInstance().getAccessToken(mContext),
                        MainActivity.this.userInfo().accessToken,
                        MainActivity.this.userInfo().profile_image,
                        MainActivity.this.userInfo().email,
                        MainActivity.this.userInfo().is_admin
                );

                MainActivity.this.mainPresenter.onLogin();

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private class RefreshTokenTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Refreshes and stores the token on the background thread; onPostExecute calls onLogin
            // whatever the refresh returned.
            String refreshToken = OAuthLogin.getInstance().refreshAccessToken(mContext);
            MainActivity.this.userInfo().refreshSNSToken(refreshToken);
            return refreshToken;
        }

        @Override
        protected void onPostExecute(String res) {
            MainActivity.this.mainPresenter.onLogin();
        }

    }

    // 쿠폰 푸시 등록
    void makeCouponNotification(String t, String s, String i, String jsonstring) {

        // Fixed request code 0 with FLAG_UPDATE_CURRENT, plus the fixed NOTIFICATION_ID, so a new
        // coupon push replaces both the previous entry and its extras.
        Context context = getApplicationContext();
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("push_data", jsonstring);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        final Notification notification = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(t)
                .setSubText(s)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .build();

        ImageLoader.getInstance().init(config);

        // The notification is posted only after the image finishes loading; its custom layout gets
        // a circular image plus title and subject.
        ImageLoader.getInstance().loadImage(i, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.coupon_notification_layout);
                contentView.setImageViewBitmap(R.id.image, Api.getCircularBitmap(loadedImage));
                contentView.setTextViewText(R.id.title, t);
                contentView.setTextViewText(R.id.subject, s);
                notification.contentView = contentView;

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(NOTIFICATION_ID, notification);
                }

            }

        });

    }

    /**
     * Draws an opaque rounded rectangle with a 50 px corner radius, then draws the bitmap with
     * SRC_IN so only pixels inside that shape remain and the corners become transparent. A 100x100
     * bitmap comes out as a circle, since a radius of 50 is half its side.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        float roundPx = 50;

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Waits 350 ms before reading the cart count; a positive count shows the badge with the
     * number, and zero or less hides it.
     */
    public void updateCartBadge() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (userInfo().cart > 0) {
                    toolbarContainer.SHOW_CART_BADGE();
                    toolbarContainer.SET_TEXT_BADGE(String.valueOf(userInfo().cart));
                } else {
                    toolbarContainer.HIDE_CART_BADGE();
                }
            }
        }, 350);
    }

    /**
     * Uses the same badge as updateNotiCount, so whichever update runs last decides what the badge
     * shows.
     */
    public void updateCouponCount() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (userInfo().coupon_count > 0) {
                    toolbarContainer.SHOW_COUPON_BADGE__();
                    toolbarContainer.SET_TEXT_COUPON_BADGE(String.valueOf(userInfo().coupon_count));
                } else {
                    toolbarContainer.HIDE_COUPON_BADGE__();
                }
            }
        }, 300);
    }

    /**
     * Immediate version of updateNotiCount with null checks, usable before the toolbar exists.
     */
    public void updateNotiCount_run() {
        if (userInfo() != null) {
            if (toolbarContainer != null) {
                if (userInfo().getNotifications_count() > 0) {
                    toolbarContainer.SHOW_COUPON_BADGE__();
                    toolbarContainer.SET_TEXT_COUPON_BADGE(String.valueOf(userInfo().getNotifications_count()));
                } else {
                    toolbarContainer.HIDE_COUPON_BADGE__();
                }
            }
        }
    }

    public void updateNotiCount() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (userInfo().getNotifications_count() > 0) {
                    toolbarContainer.SHOW_COUPON_BADGE__();
                    toolbarContainer.SET_TEXT_COUPON_BADGE(String.valueOf(userInfo().getNotifications_count()));
                } else {
                    toolbarContainer.HIDE_COUPON_BADGE__();
                }
            }
        }, 300);
    }

    /**
     * Stores the cart count in UserInfo; the badge changes only on the next updateCartBadge.
     */
    public void setCart(int cartItemCount) {
        userInfo().setCart(cartItemCount);
    }

    /**
     * Needs a non-empty title and subject; any other payload is ignored without a notification.
     */
    void defaultNotification(JSONObject object) {

        if (object == null) return;

        if (!object.has("title"))
            return;

        if (!object.has("subject"))
            return;

        try {

            String title = object.getString("title");
            if ( title.isEmpty() )
                return;

            String sub = object.getString("subject");
            if ( sub.isEmpty() )
                return;

            sendNotification_(
                    object.toString(),
                    title,
                    sub
            );

        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }

    }

    private void sendNotification(String data, String title, String content) {

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra( "push_data", data );

        // FLAG_ONE_SHOT makes the PendingIntent usable only once, and the fixed NOTIFICATION_ID
        // replaces the earlier entry.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

    }

    private void sendNotification_(String data, String title, String content) {

        String channelId = "default";

        Context context = getApplicationContext();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra( "push_data", data );

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification from here shares one
        // PendingIntent, whose push_data is replaced by the latest call.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder notificationBuilder;

        // On Android O and later the default channel is created and the builder is tied to it;
        // older versions build without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence channelName  = getString(R.string.noti_channel_default);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setLightColor(Color.WHITE);

            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

            notificationBuilder =
                    new Notification.Builder( context, channelId )
                            .setSmallIcon(R.drawable.ic_noti)
                            .setContentTitle(title)
                            .setContentText(content)
                            .setContentIntent(pendingIntent)
                            .setColor(ContextCompat.getColor(getApplicationContext(), R.color.gray800))
                            .setStyle(new Notification.BigTextStyle().bigText(content).setBigContentTitle(title))
                            .setShowWhen(true)
                            .setAutoCancel(true)
                            .setOnlyAlertOnce(true)
                            ;

        } else {

            notificationBuilder =
                    new Notification.Builder( context )
                            .setSmallIcon(R.drawable.ic_noti)
                            .setContentTitle(title)
                            .setContentText(content)
                            .setContentIntent(pendingIntent)
                            .setStyle(new Notification.BigTextStyle().bigText(content))
                            .setShowWhen(true)
                            .setAutoCancel(true)
                            .setOnlyAlertOnce(true)
                            ;

        }

        if (notificationManager != null) {
            // The id comes from the clock, so each call adds a separate entry rather than
            // replacing one.
            notificationManager.notify( (int)System.currentTimeMillis(), notificationBuilder.build() );
        }

    }

    /**
     * Pass-through to the toolbar, for callers that only hold the activity.
     */
    public void SHOW_TITLE() {
        toolbarContainer.SHOW_TITLE();
    }

    public void HIDE_TITLE() {
        toolbarContainer.HIDE_TITLE();
    }

    public void showFab() {

    }

    public void hideFab() {

    }

    void registerDeviceToken() {

        String token = null;
        try {

            FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
            // Fetches the FCM token synchronously; when this fails the error is logged and token
            // stays null.
            token = instance.getToken();
            Api.setDeviceToken(token);

            Log.d("_DEBUG_", "FCM 푸시 토큰 " + token);

        } catch ( Exception e ) {
            Log.e("_DEBUG_", "FCM 푸시 토큰 에러 " + e.getMessage());
        }

        try {

            // Registration is attempted even with a null token, and any exception it throws is
            // dropped.
            Api.register_device_v4(getApplicationContext(), token);

        } catch ( Exception e ) {
        }

    }

    public void subPageOnScroll(float offset) {

    }

    // 이벤트 로그
    public void setUsers_events(String page, String btnnm, String itemid, String itemsubid) {

        // Only logged-in users are tracked, and recipe and product pages are skipped. Each event
        // is sent as a click from android with the app version and user credentials, with up to
        // three attempts.
        if ( userInfo().isValid() == false ) return;
        if ( page.equals("recipe") || page.equals("product") ) return;

        String uuid = Api.getUUID(getContext());

        String event = "click";
        String os = "android";

        APIHelper.enqueueWithRetry(RestClient.getClient().setUserEvent(uuid, page, btnnm, event, itemid, itemsubid, os, app_version, userInfo().provider, userInfo().userId, userInfo().accessToken), 3, new retrofit2.Callback<com.bradeno.wifetable.models.Result>() {

            @Override
            public void onResponse(Call<com.bradeno.wifetable.models.Result> call, Response<com.bradeno.wifetable.models.Result> response) {
                APIHelper.SUCCESS(call);
            }

            @Override
            public void onFailure(Call<com.bradeno.wifetable.models.Result> call, Throwable t) {
            }

        });

    }

    @Override
    public void search(String content) {

    }

    /**
     * Marks a notice item as read (logged-in users send the item id, guests only their uuid). On
     * success it then fetches the coupon status and updates the notification badge from its
     * notifications_count.
     */
    public void checkNotiItem(int itemid) {

        UserInfo user = UserInfo.get(mContext);
        String uuid = Api.getUUID(mContext);
        Call<com.bradeno.wifetable.models.Result> call;
        if ( user.isValid() )
            call = RestClient.getClient().getNoticeItemCheck_push(uuid, user.provider, user.userId, user.accessToken, itemid);
        else
            call = RestClient.getClient().getNoticeItemCheck(uuid);

        APIHelper.enqueueWithRetry(call, 3, new retrofit2.Callback<com.bradeno.wifetable.models.Result>() {

            @Override
            public void onResponse(Call<com.bradeno.wifetable.models.Result> call, Response<com.bradeno.wifetable.models.Result> response) {

                if (response.isSuccessful()) {

                    com.bradeno.wifetable.models.Result data = response.body();

                    if (data != null) {

                        if ( data.success ) {

                            APIHelper.SUCCESS(call);

                            // The coupon status request uses the same UserInfo captured at the
                            // start, so it carries whatever credentials that object held.
                            APIHelper.enqueueWithRetry(RestClient.getClient().getCouponStatus(user.provider, user.userId, user.accessToken, "android", Api.getVersion(getContext()), Api.app_market), 3, new retrofit2.Callback<CouponStatus>() {

                                @Override
                                public void onResponse(Call<CouponStatus> call, Response<CouponStatus> response) {
                                    if (response.isSuccessful()) {
                                        CouponStatus data = response.body();
                                        if (data != null) {
                                            if ( data.success ) {
                                                APIHelper.SUCCESS(call);
                                                user.setNotifications_count(data.data.notifications_count);
                                                updateNotiCount();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<CouponStatus> call, Throwable t) {
                                }
                            });

                        }

                    }

                }

            }

            @Override
            public void onFailure(Call<com.bradeno.wifetable.models.Result> call, Throwable t) {
            }
        });

    }
}
