package com.bradeno.wifetable;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.RemoteViews;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.data.ToolbarContainer;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.kakao.BaseAppCompatActivity;
import com.bradeno.wifetable.main.MainPresenter;
import com.bradeno.wifetable.models.CouponStatus;
import com.bradeno.wifetable.popup.NoticeEvent;
import com.bradeno.wifetable.popup.RecipeSearch;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.kakao.auth.ISessionCallback;
import com.kakao.util.exception.KakaoException;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BaseAppCompatActivity implements DialogInterface.OnDismissListener, RecipeSearch.EventListener, NoticeEvent.NoticeFragmentResult, MainPresenter.View {

    private static Context mContext;

    public String app_version;

    private MainPresenter mainPresenter;

    ToolbarContainer toolbarContainer;

    public String uuid;

    public KakaoProfile kakaoProfile = new KakaoProfile();

    public String mProvider = "";

    int NOTIFICATION_ID = 999;

    public class KakaoProfile {
        public boolean isLogin = false;
        public String recipeToken;
        public String recipeTitle;
        public Fragment fragment;
        public int kakaobadge_list_id;
    }

    private class SessionCallback implements ISessionCallback {
        @Override
        public void onSessionOpened() {

            // isLogin marks a Kakao session opened to share a recipe, not to sign in. It is
            // cleared first so the next session open takes the normal login path.
            if ( MainActivity.this.kakaoProfile.isLogin ) {

                MainActivity.this.kakaoProfile.isLogin = false;

                // The zero delay runs the popup on a later pass of the main loop, after this
                // callback has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        MainActivity.this.showKakaoAuthPopup(MainActivity.this.kakaoProfile.fragment, "https://kauth.kakao.com/oauth/authorize?client_id=YOUR_KAKAO_CLIENT_ID&redirect_uri=http://app.example/oauth&response_type=code&scope=talk_profile_home", MainActivity.this.kakaoProfile.recipeToken, MainActivity.this.kakaoProfile.recipeTitle);
                    }
                }, 0);

            } else {
                // LoginActivity 종료
                if (LoginActivity.getContext() != null) ((LoginActivity) (LoginActivity.getContext())).close();
                MainActivity.this.requestMe();
            }

        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            // A failed session only forces logout for a normal sign-in; a failed recipe-share
            // session leaves the current login alone.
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
            String accesstoken = mOAuthLoginModule.getAccessToken(mContext);
            return mOAuthLoginModule.requestApi(mContext, accesstoken, "https://openapi.naver.com/v1/nid/getUserProfile.xml");
        }

        @Override
        protected void onPostExecute(String res) {

            // LoginActivity 종료
            if (LoginActivity.getContext() != null) ((LoginActivity) (LoginActivity.getContext())).close();

            // A null response or any parse error ends up in the catch blocks, so onLogin is not
            // called and the user is not reported as logged in.
            try {

                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(new StringReader(res));
                Boolean isId = false;
                Boolean isName = false;
                String text = "";
                String currentId = "";
                String currentName = "";
                int eventType = xmlPullParser.getEventType();

                // Each id and name value is the last text node read before its closing tag. If a
                // tag is absent, its value stays an empty string.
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

                // Only the provider, SNS id, name and Naver access token change. The server token,
                // image, email and admin flag are passed back unchanged.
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
            // The refresh is a network call, so it and the stored-token update run on the
            // background thread. onLogin below runs on the main thread whatever the refresh
            // returned.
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

        Context context = getApplicationContext();
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity to the front instead of stacking a new one.
        // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of any earlier pending
        // coupon intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("push_data", jsonstring);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The notification is posted only from onLoadingComplete. If the image fails to load, no
        // coupon notification is shown at all.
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
                    // NOTIFICATION_ID is fixed, so each coupon push replaces the previous one and
                    // also any notification posted by sendNotification.
                    mNotifyMgr.notify(NOTIFICATION_ID, notification);
                }

            }

        });

    }

    /**
     * The result has the source's size with corners of a fixed 50 px radius.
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
        // The canvas is cleared to fully transparent so the pixels outside the rounded rectangle
        // stay see-through. This is why ARGB_8888 is used.
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // With SRC_IN the bitmap is drawn only where the rounded rectangle already has alpha. The
        // paint colour itself never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    public void updateCartBadge() {
        // Unlike updateNotiCount_run, this does not check userInfo() or toolbarContainer for null
        // before using them.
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

    public void updateCouponCount() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The coupon count and the notification count share one badge, so whichever update
                // runs last decides what it shows.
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
     * This is the immediate, null-guarded form of updateNotiCount.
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

    public void setCart(int cartItemCount) {
        userInfo().setCart(cartItemCount);
    }

    void defaultNotification(JSONObject object) {

        // The notification is skipped silently unless both title and subject are present and
        // non-empty.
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

        // FLAG_ONE_SHOT lets this intent be sent only once. The fixed ID makes each call replace
        // the last notification.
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
        // PendingIntent, so tapping any of them delivers the push_data of the most recent call.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder notificationBuilder;

        // Channels exist only from Android O. Accent colour and the expanded title are set only on
        // that path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence channelName  = getString(R.string.noti_channel_default);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel whose ID already exists does not reset settings the user has
            // changed, so this is repeated on every call.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setLightColor(Color.WHITE);

            // 0 is Notification.VISIBILITY_PRIVATE.
            notificationChannel.setLockscreenVisibility(0);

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
            // The ID is the current time truncated to int, so each notification stays separate
            // unless two are posted in the same millisecond, in which case the later replaces the
            // earlier.
            notificationManager.notify( (int)System.currentTimeMillis(), notificationBuilder.build() );
        }

    }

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

        // If fetching the token throws, token stays null and registration below still runs with
        // null. Its failures are ignored.
        String token = null;
        try {

            FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
            token = instance.getToken();
            Api.setDeviceToken(token);

            Log.d("_DEBUG_", "FCM 푸시 토큰 " + token);

        } catch ( Exception e ) {
            Log.e("_DEBUG_", "FCM 푸시 토큰 에러 " + e.getMessage());
        }

        try {

            Api.register_device_v4(getApplicationContext(), token);

        } catch ( Exception e ) {
        }

    }

    public void subPageOnScroll(float offset) {

    }

    // 이벤트 로그
    public void setUsers_events(String page, String btnnm, String itemid, String itemsubid) {

        // Events are sent only for a logged-in user and never for recipe or product pages. A null
        // page would throw here.
        if ( userInfo().isValid() == false ) return;
        if ( page.equals("recipe") || page.equals("product") ) return;

        String uuid = Api.getUUID(getContext());

        String event = "click";
        String os = "android";

        // The request is retried up to three times. A final failure is dropped.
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

    public void checkNotiItem(int itemid) {

        UserInfo user = UserInfo.get(mContext);
        String uuid = Api.getUUID(mContext);
        Call<com.bradeno.wifetable.models.Result> call;
        // A guest check sends only the UUID, and itemid is not used.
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

                            // The notification count is refreshed only after the item check
                            // succeeds. The badge then updates 300 ms after the count is stored.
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

    /**
     * The weak reference keeps queued messages from holding a finished activity. Messages that
     * arrive after it is collected are dropped.
     */
    public static class MLHandler extends Handler {

        private final WeakReference<MainActivity> mActivity;

        public MLHandler(MainActivity aAcvitiy) {
            mActivity = new WeakReference<MainActivity>(aAcvitiy);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = mActivity.get();

            if (activity != null) {
                activity.handleMessage(msg);
            }
        }

    }

}
