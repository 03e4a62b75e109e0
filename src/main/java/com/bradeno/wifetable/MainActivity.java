package com.bradeno.wifetable;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.FrameLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.FeedInfo;
import com.bradeno.wifetable.data.ToolbarContainer;
import com.bradeno.wifetable.kakao.BaseAppCompatActivity;
import com.bradeno.wifetable.main.MainPresenter;
import com.bradeno.wifetable.models.LoginSNSResult;
import com.bradeno.wifetable.popup.NoticeEvent;
import com.bradeno.wifetable.popup.RecipeSearch;
import com.bradeno.wifetable.sidemenu.CircularRevealView;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.util.EmailLoginHandler;
import com.bradeno.wifetable.util.WTFragmentTabHost;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import io.branch.referral.Branch;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseAppCompatActivity
        implements DialogInterface.OnDismissListener, RecipeSearch.EventListener, NoticeEvent.NoticeFragmentResult, MainPresenter.View {

    /**
     * Holds the activity only weakly, so a message still queued after the activity is destroyed
     * does not keep it in memory.
     */
    public static class MLHandler extends Handler {
        private final WeakReference<MainActivity> mActivity;

        public MLHandler(MainActivity MLActivity) {
            mActivity = new WeakReference<>(MLActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, get() returns null and the message is
            // dropped without any effect.
            MainActivity MLActivity = mActivity.get();
            if (MLActivity != null) {
                MLActivity.handleMessage(msg);
            }
        }
    }

    /**
     * These are message codes for mHandler, separate from the activity request codes below even
     * where values could overlap.
     */
    public static final int HANDLER_UPDATE_PROFILE = 1;
    public static final int HANDLER_COUPON_PUSH = 2;
    /**
     * Request codes must stay distinct from one another. The 300 to 302 join codes sit between 200
     * and 400, so new codes should avoid that range too.
     */
    public static final int PICK_IMAGE_ID = 100;
    public static final int CROP_IMAGE_ID = 200;
    public static final int PROFILE_EDIT = 400;
    public static final int SEARCH_POST_CODE = 500;
    public static final int SHOP_CATEGORY_SUB = 600;
    public static final int SHOP_PURCHASE = 700;
    public static final int PRODUCT_DETAIL = 800;
    public static final int RECIPE_DETAIL = 900;
    public static final int RESET_CART_BADGE = 1000;

    public static final int NEED_JOIN_ID = 300;
    public static final int NEED_JOIN_FAIL = 301;
    public static final int NEED_JOIN_SUCCESS = 302;
    /**
     * Since this is a compile-time false constant, any if block guarded only by it is left out of
     * the compiled code.
     */
    private static final boolean STRICT_MODE_ON = false;

    public static final String TAB_HOME = "home";
    public static final String TAB_KGUIDE = "kitchen";
    public static final String TAB_MORE = "more";
    public static final String TAB_RECIPE = "recipe";
    public static final String TAB_SHOP = "shop";
    /**
     * These literals repeat the TAB_ constants in a different order, so renaming a tab means
     * changing both places.
     */
    public static final String[] tabs = {"home", "recipe", "shop", "kitchen", "more"};
    /**
     * Being static, this flag is shared by all instances rather than tracking one activity.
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
     * These are fixed ids for the notification and its group. Reusing an id targets the same
     * notification rather than adding another.
     */
    int NOTIFICATION_ID = 999;
    int NOTIFICATION_GROUP_ID = 111;

    private SessionCallback callback;

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    /**
     * A value of -1 means no request code has been stored yet.
     */
    int requestCode = -1;

    public String app_version;

    /**
     * Branch.getInstance() runs during field initialisation, before onCreate.
     */
    Branch branch = Branch.getInstance();

    /**
     * The Naver login handler reads this static field, so it must hold a context by the time a
     * login result arrives. Because it is static, every instance shares the last value written.
     */
    private static Context mContext;

    /**
     * This is an inner, non-static class, so each KakaoProfile holds a reference to its
     * MainActivity.
     */
    public class KakaoProfile{

        public boolean isLogin = false;

        public Fragment fragment;
        public String recipeToken;
        public int kakaobadge_list_id;
        public String recipeTitle;
    }

    public KakaoProfile kakaoProfile = new KakaoProfile();

    private BackPressCloseHandler backPressCloseHandler;
    public CallbackManager callbackManager;
    private GoogleApiClient client;
    public FeedInfo feedInfo;
    Handler handler;
    boolean is_click_BackPress;
    boolean is_click_viewAll;
    private Dialog loading;
    public String mCurrFragTag;
    public AccessTokenTracker mFacebookAccessTokenTracker;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private MainPresenter mainPresenter;
    int maxX;
    int maxY;
    ToolbarContainer toolbarContainer;
    public String uuid;
    public boolean firstLogin = false;
    public boolean isFirst = false;
    public boolean needsOpenTutorial = false;
    public boolean is_click_recipe_main_goto_kguide = false;
    public String mProvider = "";
    /**
     * Arrays.asList returns a fixed-size list, so add or remove on permissionNeeds throws
     * UnsupportedOperationException. Replace the whole list instead.
     */
    public List<String> permissionNeeds = Arrays.asList(new String[]{"public_profile", "email"});
    private boolean show_menu = false;
    /**
     * This is built during field initialisation with this, so messages sent to mHandler always
     * reach this instance's handleMessage while the instance is reachable.
     */
    public final MLHandler mHandler = new MLHandler(this);
    private WebView webView = null;
    public String shortcut_id = null;
    public String shortcut_token = null;
    public String shortcut_url = null;
    public String shortcut_url_title = null;
    public String shortcut_category_id = null;

    public EmailLoginHandler emailLoginHandler = new EmailLoginHandler() {
        @Override
        public void run(LoginSNSResult result, String s) {
            // This forwards straight to mainPresenter, which must be assigned before any email
            // login result is delivered.
            MainActivity.this.mainPresenter.onLoginEmail(result, s);
        }
    };

    // Naver login result: on success request the API, on failure log out with a toast
    public OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
        @Override
        public void run(boolean success) {
            if (success) {
                long expiresAt = OAuthLogin.getInstance().getExpiresAt(MainActivity.mContext);
                Api.Log("=== NAVER OAUTH SUCCESS ===");
                Api.Log("expiresAt : " + expiresAt);
                // This logs the current time in seconds beside expiresAt so the two can be
                // compared. For example, 1500000000999 ms logs as 1500000000.
                Api.Log("ts : " + Long.valueOf(System.currentTimeMillis() / 1000L).toString());
                // A request is started only on the success branch. On failure the user is logged
                // out instead.
                new RequestApiTask().execute(new Void[0]);
            } else {
                // After a failed login the error is read from the library's last-error state, not
                // from the callback argument.
                String code = OAuthLogin.getInstance().getLastErrorCode(MainActivity.mContext).getCode();
                String lastErrorDesc = OAuthLogin.getInstance().getLastErrorDesc(MainActivity.mContext);
                Api.Log("=== NAVER OAUTH FAIL ===");
                Api.Log("errorCode : " + code);
                Api.Log("errorDesc : " + lastErrorDesc);
                // The toast is handed to logout as a callback rather than being shown directly
                // here.
                Api.logout(MainActivity.getContext(),
                        () -> SquareToast.show(MainActivity.getContext(),
                                StringResManager.instance().getString(R.string.session_fail_and_logout), 0));
            }
        }
    };

    // Sample push payloads by link type
    String pushData1 = "{  \n   \"id\":9283,\n   \"msg_count\":1,\n   \"title\":\"\uc190\uc7a1\uc774\uac00 \ub2ec\ub9b0 \uac04\ud3b8 \uacc4\ub7c9 \ubbf9\uc2f1\ubcfc \",\n   \"subject\":\"~3,900\uc6d0\ubd80\ud130! \ud83e\udd63\n\uc2a4\ud14c\uc778\ub9ac\uc2a4 \uc7ac\uc9c8\ub85c \uc704\uc0dd\uc801\uc774\uac8c \uc0ac\uace0 \uc2f6\uc740 \uac00\uaca9 ! \uc9d1\uc5d0\uc11c \uac04\ub2e8\ud788 \uc0ac\uc6a9\ud574\ubcf4\uc138\uc694 \",\n   \"link_type\":\"menu\",\n   \"link_title\":\"\",\n   \"link\":\"coupons_sns_users\",\n   \"img_url\":\"https://static.recipeapp.example/image/production/service/push/9281/719d4716-711a-49ca-bbde-911241ee6c67.jpg\",\n   \"thumb_img\":\"https://static.recipeapp.example/image/production/service/push/9281/5ff274eb-211a-487e-b635-4228716e2ba7.jpg\"\n}";
    /**
     * This payload has the same id as pushData1 but a different link value, so the two differ only
     * in their target.
     */
    String pushData2 = "{  \n   \"id\":9283,\n   \"msg_count\":1,\n   \"title\":\"\ud83c\udf79\uad11\ud76c\uac00 \uad11\uace0\ud558\ub294 \ub124\uc774\ucc98\ub4dc\ub9bc \ucf64\ubd80\ucc28 \",\n   \"subject\":\"\uc0ac\uace0 \uc2f6\uc740 \uac00\uaca9 2,900\uc6d0!\n\ubb3c\ub9cc \ubd80\uc73c\uba74 1\ubd84 \ub9cc\uc5d0 \ucf64\ubd80\ucc28 \uc644\uc131\",\n   \"link_type\":\"menu\",\n   \"link_title\":\"\",\n   \"link\":\"carts\",\n   \"img_url\":\"https://static.recipeapp.example/image/production/service/push/9280/05991981-28b6-4f8c-85d0-b3fa27542095.jpg\",\n   \"thumb_img\":\"https://static.recipeapp.example/image/production/service/push/9280/495ffd90-d9c2-49c0-8599-fac1d7d29dfd.jpg\"\n}";
    /**
     * Unlike pushData1 and pushData2, this and the following samples carry no id field. They
     * exercise payloads without one.
     */
    String pushData3 = "{  \n   \"msg_count\":1,\n   \"title\":\"\ud83c\udf79\uad11\ud76c\uac00 \uad11\uace0\ud558\ub294 \ub124\uc774\ucc98\ub4dc\ub9bc \ucf64\ubd80\ucc28 \",\n   \"subject\":\"\uc0ac\uace0 \uc2f6\uc740 \uac00\uaca9 2,900\uc6d0!\n\ubb3c\ub9cc \ubd80\uc73c\uba74 1\ubd84 \ub9cc\uc5d0 \ucf64\ubd80\ucc28 \uc644\uc131\",\n   \"link_type\":\"menu\",\n   \"link_title\":\"\",\n   \"link\":\"config\",\n   \"img_url\":\"https://static.recipeapp.example/image/production/service/push/9280/05991981-28b6-4f8c-85d0-b3fa27542095.jpg\",\n   \"thumb_img\":\"https://static.recipeapp.example/image/production/service/push/9280/495ffd90-d9c2-49c0-8599-fac1d7d29dfd.jpg\"\n}";
    String pushData4 = "{  \n   \"msg_count\":1,\n   \"title\":\"\ud83c\udf79\uad11\ud76c\uac00 \uad11\uace0\ud558\ub294 \ub124\uc774\ucc98\ub4dc\ub9bc \ucf64\ubd80\ucc28 \",\n   \"subject\":\"\uc0ac\uace0 \uc2f6\uc740 \uac00\uaca9 2,900\uc6d0!\n\ubb3c\ub9cc \ubd80\uc73c\uba74 1\ubd84 \ub9cc\uc5d0 \ucf64\ubd80\ucc28 \uc644\uc131\",\n   \"link_type\":\"menu\",\n   \"link_title\":\"\",\n   \"link\":\"orders_products_options\",\n   \"img_url\":\"https://static.recipeapp.example/image/production/service/push/9280/05991981-28b6-4f8c-85d0-b3fa27542095.jpg\",\n   \"thumb_img\":\"https://static.recipeapp.example/image/production/service/push/9280/495ffd90-d9c2-49c0-8599-fac1d7d29dfd.jpg\"\n}";
    String pushData5 = "{  \n   \"msg_count\":1,\n   \"title\":\"\ud83c\udf79\uad11\ud76c\uac00 \uad11\uace0\ud558\ub294 \ub124\uc774\ucc98\ub4dc\ub9bc \ucf64\ubd80\ucc28 \",\n   \"subject\":\"\uc0ac\uace0 \uc2f6\uc740 \uac00\uaca9 2,900\uc6d0!\n\ubb3c\ub9cc \ubd80\uc73c\uba74 1\ubd84 \ub9cc\uc5d0 \ucf64\ubd80\ucc28 \uc644\uc131\",\n   \"link_type\":\"menu\",\n   \"link_title\":\"\",\n   \"link\":\"reviews\",\n   \"img_url\":\"https://static.recipeapp.example/image/production/service/push/9280/05991981-28b6-4f8c-85d0-b3fa27542095.jpg\",\n   \"thumb_img\":\"https://static.recipeapp.example/image/production/service/push/9280/495ffd90-d9c2-49c0-8599-fac1d7d29dfd.jpg\"\n}";
    String pushData6 = "{  \n   \"msg_count\":1,\n   \"title\":\"\ud83c\udf79\uad11\ud76c\uac00 \uad11\uace0\ud558\ub294 \ub124\uc774\ucc98\ub4dc\ub9bc \ucf64\ubd80\ucc28 \",\n   \"subject\":\"\uc0ac\uace0 \uc2f6\uc740 \uac00\uaca9 2,900\uc6d0!\n\ubb3c\ub9cc \ubd80\uc73c\uba74 1\ubd84 \ub9cc\uc5d0 \ucf64\ubd80\ucc28 \uc644\uc131\",\n   \"link_type\":\"menu\",\n   \"link_title\":\"\",\n   \"link\":\"points\",\n   \"img_url\":\"https://static.recipeapp.example/image/production/service/push/9280/05991981-28b6-4f8c-85d0-b3fa27542095.jpg\",\n   \"thumb_img\":\"https://static.recipeapp.example/image/production/service/push/9280/495ffd90-d9c2-49c0-8599-fac1d7d29dfd.jpg\"\n}";
    String pushCoupon = "{  \n   \"msg_count\":1,\n   \"title\":\"\ucfe0\ud3f0\ud568 \",\n   \"subject\":\"\ucfe0\ud3f0\ud568 \ud478\uc2dc \ud14c\uc2a4\ud2b8\",\n   \"link_type\":\"menu\",\n   \"link_title\":\"\",\n   \"link\":\"coupons_sns_users\",\n   \"img_url\":\"http://static.newsletter.example/20170616/1d39921c-74cd-4978-9aa9-8c07e4362a80.jpg\",\n   \"thumb_img\":\"http://static.newsletter.example/20170614/thumb_b5a78224-b600-4ed4-98a6-15bca222f426.jpg\"\n}";
    String pushCart = "{  \n   \"msg_count\":1,\n   \"title\":\"\uce74\ud2b8 \",\n   \"subject\":\"\uce74\ud2b8 \ud478\uc2dc \ud14c\uc2a4\ud2b8\",\n   \"link_type\":\"menu\",\n   \"link_title\":\"\",\n   \"link\":\"carts\",\n   \"img_url\":\"http://static.newsletter.example/20170616/1d39921c-74cd-4978-9aa9-8c07e4362a80.jpg\",\n   \"thumb_img\":\"http://static.newsletter.example/20170614/thumb_b5a78224-b600-4ed4-98a6-15bca222f426.jpg\"\n}";
    /**
     * Here link holds a numeric id written as a JSON string, not a number.
     */
    String pushProductCategory = "{  \n   \"msg_count\":1,\n   \"title\":\"\uae30\ud68d\uc804 \ud14c\uc2a4\ud2b8\",\n   \"subject\":\"\uae30\ud68d\uc804 \ud478\uc2dc \ud14c\uc2a4\ud2b8\",\n   \"link_type\":\"product_category\",\n   \"link_title\":\"\",\n   \"link\":\"178\",\n   \"img_url\":\"http://static.newsletter.example/20170616/1d39921c-74cd-4978-9aa9-8c07e4362a80.jpg\",\n   \"thumb_img\":\"http://static.newsletter.example/20170614/thumb_b5a78224-b600-4ed4-98a6-15bca222f426.jpg\"\n}";
    String pushProduct = "{  \n   \"msg_count\":1,\n   \"title\":\"\uc0c1\ud488 \ud14c\uc2a4\ud2b8\",\n   \"subject\":\"\uc0c1\ud488 \ud478\uc2dc \ud14c\uc2a4\ud2b8\",\n   \"link_type\":\"product\",\n   \"link_title\":\"\",\n   \"link\":\"6093\",\n   \"img_url\":\"http://static.newsletter.example/20170616/1d39921c-74cd-4978-9aa9-8c07e4362a80.jpg\",\n   \"thumb_img\":\"http://static.newsletter.example/20170614/thumb_b5a78224-b600-4ed4-98a6-15bca222f426.jpg\"\n}";
    /**
     * For the recipe type, link holds a token string rather than a numeric id.
     */
    String pushDataRecipe = "{  \n   \"msg_count\":1,\n   \"title\":\"\ud53c\ud06c\ub2c9 \ub3c4\uc2dc\ub77d\uc740 \ubb3c\ub860 \uc0c9\ub2e4\ub978 \ud55c\ub07c\ub85c \uc990\uae30\uae30 \uc88b\uc740 \uc624\ub298\uc758 \uba54\ub274!\",\n   \"subject\":\"\ubb35\uc740\uc9c0\ub97c \ub123\uc5b4 \uac10\uce60\ub9db\uc744 \uc0b4\ub9b0 \ud558\uc640\uc774\uc2dd \ucd08\ubc25 \ubb34\uc2a4\ube44\ub97c \ub9cc\ub098\ubcf4\uc138\uc694.\",\n   \"link_type\":\"recipe\",\n   \"link_title\":\"\",\n   \"link\":\"yomUAruHGHwedVCLGnbAUpru\",\n   \"img_url\":\"http://static.newsletter.example/20170616/1d39921c-74cd-4978-9aa9-8c07e4362a80.jpg\",\n   \"thumb_img\":\"http://static.newsletter.example/20170614/thumb_b5a78224-b600-4ed4-98a6-15bca222f426.jpg\"\n}";
    String pushDataKGuide = "{  \n   \"msg_count\":1,\n   \"title\":\"\ubc14\ub9ac\uc2a4\ud0c0\uac00 \uc54c\ub824\uc8fc\ub294 \ub098\ub9cc\uc758 \ucee4\ud53c \ub9cc\ub4e4\uae30!\",\n   \"subject\":\"\ube0c\ub8e8\uc789 \ucee4\ud53c\ub97c \uc9d1\uc5d0\uc11c \uc27d\uac8c \ub9cc\ub4e4\uc5b4\ubcf4\uc138\uc694.\",\n   \"link_type\":\"kguide\",\n   \"link_title\":\"\",\n   \"link\":\"62985\",\n   \"img_url\":\"http://static.newsletter.example/20170529/e25502e5-40fa-42e4-9ee5-4f83bb403cd1.jpg\",\n   \"thumb_img\":\"http://static.newsletter.example/20170529/thumb_215d6669-280d-4284-8500-8a68999f1321.jpg\"\n}";
    /**
     * The webview and browser samples are the only ones with a non-empty link_title and a full
     * address in link.
     */
    String pushDataWebview = "{  \n   \"msg_count\":1,\n   \"title\":\"\uc6f9\ubdf0 \ud14c\uc2a4\ud2b8!\",\n   \"subject\":\"\ud14c\uc2a4\ud2b8\",\n   \"link_type\":\"webview\",\n   \"link_title\":\"\ub9c1\ud06c\ud0c0\uc774\ud2c0\",\n   \"link\":\"http://naver.com\",\n   \"img_url\":\"http://static.newsletter.example/20161130/d32509a6-8db2-4be9-823f-ffdb987d688e.jpg\",\n   \"thumb_img\":\"http://static.newsletter.example/20161128/thumb_e5990463-7b0f-44d4-9324-a23b22180979.jpg\"\n}";
    String pushDataBrowser = "{  \n   \"msg_count\":1,\n   \"title\":\"\ube0c\ub77c\uc6b0\uc800 \ud14c\uc2a4\ud2b8!\",\n   \"subject\":\"\ud14c\uc2a4\ud2b8\",\n   \"link_type\":\"browser\",\n   \"link_title\":\"\ub9c1\ud06c\ud0c0\uc774\ud2c0\",\n   \"link\":\"http://naver.com\",\n   \"img_url\":\"http://static.newsletter.example/20161130/d32509a6-8db2-4be9-823f-ffdb987d688e.jpg\",\n   \"thumb_img\":\"http://static.newsletter.example/20161128/thumb_e5990463-7b0f-44d4-9324-a23b22180979.jpg\"\n}";
}
