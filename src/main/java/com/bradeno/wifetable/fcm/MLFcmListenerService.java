/*
 * Handles each incoming FCM data message by wrapping its key-value map in a JSONObject, posting a
 * system notification, setting the launcher badge from msg_count, and, while MainActivity is
 * active, raising the stored unread count and reloading any added NoticeListFragment held by
 * RedirectActivity. makePushNotification posts a picture notification after two ImageLoader
 * downloads finish, and falls back to the text-only defaultNotification → sendNotification_ path
 * when the payload lacks images or a download fails. Tapping any of these notifications opens
 * MainActivity with the payload string in the "push_data" extra. Every path that posts on API 26+
 * first registers the shared "default" channel. Notifications posted under NOTIFICATION_ID replace
 * one another, while those posted under a time-based id stack.
 */
package com.bradeno.wifetable.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.tabs.ext.NoticeListFragment;
import com.bradeno.wifetable.util.BadgeUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MLFcmListenerService extends FirebaseMessagingService {

    /**
     * Shared notification id used by sendNotification, couponNotification and
     * couponNotificationChannel, so each post from these replaces whatever the previous one
     * showed.
     */
    private final int NOTIFICATION_ID = 798;
    /**
     * Channel id used by every builder that targets API 26+. Re-creating a channel that already
     * exists does not add a second one.
     */
    public static final String PRIMARY_CHANNEL = "default";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Only the data part of the message is read. Any notification title or body is ignored.
        Map<String, String> data = remoteMessage.getData();

        if (data != null) {

            // Every value copied here is a String. Later getInt calls therefore rely on JSONObject
            // coercing numeric strings, so "5" reads as 5.
            JSONObject json = new JSONObject(data);

            Log.d("_DEBUG_", "*** FCM 푸시 메시지 도착 ***");
            Log.d("_DEBUG_", json.toString());

            // makePushNotification may return before its image downloads finish, so the badge and
            // UI updates below can run before the notification appears.
            makePushNotification(json);

            updateBadge(json);


            // Static reference plus the active flag. UI refreshes happen only when both show a
            // live, running activity.
            final MainActivity ac = MainActivity.getActivity();

            // 푸시 수신 발생 시에 액티비티가 생성된 경우
            if (ac != null && MainActivity.active) {

                UserInfo userInfo = UserInfo.get(getApplicationContext());
                // The local count goes up by exactly one per push, whatever msg_count the server
                // sent.
                int badge = userInfo.getNotifications_count();
                userInfo.setNotifications_count(badge+1);
                ac.updateNotiCount_run();
                ac.refreshMoreFragment_user_haed();

                RedirectActivity ra = RedirectActivity.getActivity();
                if(ra != null){
                    // Keys are looked up as 1..size. With three entries, keys 1, 2 and 3 are read,
                    // and a fragment stored under 0 or 5 is never reached.
                    int ii = ra.fragMap.size();
                    for(int i=1; i<=ii; i++){
                        Fragment f = ra.fragMap.get(i);
                        // The isAdded check keeps load from running on a fragment that is no
                        // longer attached to its activity.
                        if(f!=null && f.isAdded() && f instanceof NoticeListFragment){
                            ((NoticeListFragment)f).load();
                        }
                    }
                }

            }

        }
    }


    /**
     * Sets the launcher badge to the server's msg_count instead of incrementing it. If the key is
     * missing, the badge is left unchanged. A non-numeric value throws JSONException, which is
     * printed and ignored.
     */
    private void updateBadge(JSONObject json) {

        if(json == null)
            return;

        if(!json.has("msg_count"))
            return;


        try {
            if(json.has("msg_count")) {
                int msg_count = json.getInt("msg_count");
                // 앱 아이콘에 배지 설정하기
                BadgeUtils.setBadge(MLFcmListenerService.this,  msg_count);
            }

        } catch(JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Posts a text notification under the fixed NOTIFICATION_ID. On API 26+ it has no title, with
     * message as body and time as sub-text. Below API 26, message is the title, time is the text,
     * and the default notification sound plays.
     */
    private void sendNotification(String pushData, String message, String time) {

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("push_data", pushData);
        // Request code 0 with FLAG_UPDATE_CURRENT updates an existing matching PendingIntent in
        // place. An older notification tapped later therefore opens with the newest push_data.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification =  null;

        // Channels exist only from API 26. On those versions a notification posted to an
        // unregistered channel is not shown, so the channel is created first.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            NotificationChannel notificationChannel = new NotificationChannel(PRIMARY_CHANNEL, getString(R.string.noti_channel_default), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            if( notificationManager != null ) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

            Notification.Builder builder = new Notification.Builder(getApplicationContext(), PRIMARY_CHANNEL)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentText(message)
                    .setSubText(time)
                    .setContentIntent(pi)
                    .setAutoCancel(true);

            notification = builder.build();

        } else {

            // Below API 26 there is no channel, so sound and other behaviour are set on the
            // builder itself.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(message)
                    .setContentText(time)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pi);

            notification = notificationBuilder.build();

        }

        if( notificationManager != null ) {
            notificationManager.notify(NOTIFICATION_ID, notification);
        }

    }


    /**
     * Text notification used by defaultNotification. The request code and id both come from the
     * current time, so each push stacks as its own notification and keeps its own push_data. Two
     * calls within the same millisecond share an id, and the second replaces the first.
     */
    private void sendNotification_(String pushData, String message, String time) {

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("push_data", pushData);
        PendingIntent pi = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri =  RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification notification =  null;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            NotificationChannel notificationChannel = new NotificationChannel(PRIMARY_CHANNEL, getString(R.string.noti_channel_default), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            if( notificationManager != null ) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Uses a different small icon and accent colour from sendNotification. The expanded
            // view shows the full time text under message as its title.
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), PRIMARY_CHANNEL)
                    .setSmallIcon(R.drawable.ic_noti)
                    .setContentTitle(message)
                    .setContentText(time)
                    .setContentIntent(pi)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.gray800))
                    .setStyle(new Notification.BigTextStyle().bigText(time).setBigContentTitle(message))
                    .setShowWhen(true)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true);

            notification = builder.build();

        } else {

            // The pre-26 builder takes no channel and no accent colour, but keeps the same
            // big-text expansion.
            Notification.Builder builder = new Notification.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.ic_noti)
                    .setContentTitle(message)
                    .setContentText(time)
                    .setContentIntent(pi)
                    .setStyle(new Notification.BigTextStyle().bigText(time))
                    .setShowWhen(true)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true);

            notification = builder.build();

        }

        if( notificationManager != null ) {
            // The cast keeps only the low 32 bits of the millisecond clock. The id may be
            // negative, which notify still accepts.
            notificationManager.notify((int) System.currentTimeMillis(), notification);
        }

    }



    /**
     * Posts a text notification only when title and subject are both present and non-empty, and
     * otherwise returns silently. Example: {"title":"Sale","subject":""} posts nothing. The whole
     * payload is passed as push_data, title as message, and subject in the time slot.
     */
    private void defaultNotification(JSONObject json) {

        if(json == null)
            return;

        if(!json.has("title"))
            return;

        if(!json.has("subject"))
            return;

        try {

            String title = json.getString("title");

            if(title.isEmpty())
                return;

            String subject = json.getString("subject");

            if(subject.isEmpty())
                return;

            sendNotification_(json.toString(), title, subject);

        } catch(JSONException e) {
            e.printStackTrace();
        }

    }



    /**
     * Picture-notification path. The image branch is taken only when img_url and thumb_img are
     * both present and non-empty. Example: {"title":"A","subject":"B","img_url":"x"} lacks
     * thumb_img and goes to defaultNotification.
     */
    void makePushNotification(JSONObject json) {

        if(json == null)
            return;

        try {

            // getString throws when a key is missing. A payload lacking title or subject therefore
            // ends in the catch below; a missing link_type or thumb_img reads as empty.
            String link_type = json.optString("link_type");
            String title = json.getString("title");
            String subject = json.getString("subject");
            String thumb_img = json.optString("thumb_img");

            // Each of these four checks hands the same payload to the text fallback, which applies
            // its own title and subject checks again.
            if(!json.has("img_url")) {
                defaultNotification(json);
                return;
            }

            String push_img = json.getString("img_url");


            // optString already turns a missing thumb_img into "", so this has-check and the
            // isEmpty check below lead to the same fallback.
            if(!json.has("thumb_img")) {
                defaultNotification(json);
                return;
            }

            if(push_img.isEmpty()) {
                defaultNotification(json);
                return;
            }

            if(thumb_img.isEmpty()) {
                defaultNotification(json);
                return;
            }

            // 1. Create an Intent that will start the Main Activity if it's not running
            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
            // If MainActivity is already in the task, activities above it are cleared so it comes
            // to the front.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The whole payload travels as one JSON string, not as separate extras.
            mainIntent.putExtra("push_data", json.toString());

            // If a push is tapped, this PendingIntent will be executed by the system
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    getApplicationContext(), (int) System.currentTimeMillis(), mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
            // The ImageLoader singleton must be initialised before loadImage is used, so init runs
            // before every load on this path.
            ImageLoader.getInstance().init(config);


            // Nested loads, so the notification is posted only after both the picture and the
            // thumbnail finish. If either fails, the text fallback is posted instead; if either is
            // cancelled, nothing is shown.
            ImageLoader.getInstance().loadImage(push_img, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap img) {

                    // img is captured from the outer callback. Both bitmaps are therefore in hand
                    // when the builders below run.
                    ImageLoader.getInstance().loadImage(thumb_img, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {

                            Notification notification =  null;
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                                NotificationChannel notificationChannel = new NotificationChannel(PRIMARY_CHANNEL, getString(R.string.noti_channel_default), NotificationManager.IMPORTANCE_DEFAULT);
                                notificationChannel.setLightColor(Color.WHITE);
                                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                                if( notificationManager != null ) {
                                    notificationManager.createNotificationChannel(notificationChannel);
                                }

                                // The thumbnail, rounded by getRoundedCornerBitmap, is the
                                // collapsed large icon. When expanded, bigLargeIcon(null) hides
                                // that icon and the downloaded picture fills the body.
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), PRIMARY_CHANNEL)
                                        .setSmallIcon(R.drawable.ic_noti)
                                        .setContentTitle(title)
                                        .setContentText(subject)
                                        .setContentIntent(pendingIntent)
                                        .setLargeIcon(getRoundedCornerBitmap(bmp))
                                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.noti_app_name_color))
                                        .setStyle(new NotificationCompat.BigPictureStyle().bigLargeIcon(null).bigPicture(img))
                                        .setShowWhen(true)
                                        .setAutoCancel(true)
                                        .setOnlyAlertOnce(true);

                                notification = builder.build();

                            } else {

                                // Below API 26 the downloaded picture is not attached. The
                                // expanded view shows subject as big text, with the rounded
                                // thumbnail as the large icon.
                                Notification.Builder builder = new Notification.Builder(getApplicationContext())
                                        .setSmallIcon(R.drawable.ic_noti)
                                        .setContentTitle(title)
                                        .setContentText(subject)
                                        .setContentIntent(pendingIntent)
                                        .setLargeIcon(getRoundedCornerBitmap(bmp))
                                        .setStyle(new Notification.BigTextStyle().bigText(subject))
                                        .setShowWhen(true)
                                        .setAutoCancel(true)
                                        .setOnlyAlertOnce(true);

                                notification = builder.build();

                            }

                            if( notificationManager != null ) {
                                // Time-based id, so successive picture pushes stack instead of
                                // replacing one another.
                                notificationManager.notify((int) System.currentTimeMillis(), notification);
                            }

                            Log.d("_DEBUG_", "[makeNotification] send success!");

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // A thumbnail failure after a successful picture load still ends in a
                            // text notification for the same payload.
                            defaultNotification(json);
                        }
                    });

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    defaultNotification(json);
                }
            });

        } catch(JSONException e) {
            // Reached when title or subject is missing, in which case no notification of any kind
            // is posted.
            Log.d("_DEBUG_", "[makeNotification] json error = " + e.getMessage());
        }

    }



    /**
     * If MainActivity is active, nothing is posted. Instead, title, subject and small_img go to
     * the activity's handler as a HANDLER_COUPON_PUSH message, and push_img and push_data are not
     * passed on. Otherwise a coupon notification is posted, with the builder chosen by API level.
     */
    void makeCouponNotification(String title, String subject, String small_img, String push_img, String push_data) {

        if(MainActivity.active) {

            MainActivity ac = MainActivity.getActivity();
            final Handler mHandler = ac.mHandler;

            // With no handler the message is dropped, and no notification is posted either.
            if(mHandler != null) {

                Message msg = mHandler.obtainMessage();
                msg.what = MainActivity.HANDLER_COUPON_PUSH;

                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("subject", subject);
                bundle.putString("thumb_img", small_img);

                msg.setData(bundle);

                mHandler.sendMessage(msg);
            }

        }


        else {

            // N_MR1 is API 25 and O is API 26, so exactly one of the two branches runs on any
            // device.
            if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                couponNotification(title, subject, small_img, push_data);
            }

            else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                couponNotificationChannel(title, subject, small_img, push_img, push_data);
            }

        }

    }





    /**
     * Builds the notification first, then swaps in a custom layout once the image has loaded and
     * posts under NOTIFICATION_ID. No failure callback is overridden, so a failed download posts
     * nothing.
     */
    private void couponNotification(final String title, final String subject, String imageUrl, String push_data) {

        // 1. Create an Intent that will start the Main Activity if it's not running
        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mainIntent.putExtra("push_data", push_data);

        // If a push is tapped, this PendingIntent will be executed by the system
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Declared final so the load callback can attach the custom view to this same object.
        final Notification notification = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(title)
                .setSubText(subject)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        ImageLoader.getInstance().init(config);

        ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
                NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

                // Using RemoteViews to bind custom layouts into Notification
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.coupon_notification_layout);
                // The downloaded image goes through Api.getCircularBitmap before it is set on the
                // layout.
                remoteViews.setImageViewBitmap(R.id.image, Api.getCircularBitmap(bmp));
                remoteViews.setTextViewText(R.id.title, title);
                remoteViews.setTextViewText(R.id.subject, subject);

                // Set RemoteViews into Notification
                notification.contentView = remoteViews;
                // contentView is assigned after build() but before notify, so the posted
                // notification uses the custom layout instead of the builder's text.
                if( notificationManager != null ) {
                    notificationManager.notify(NOTIFICATION_ID, notification);
                }
            }
        });

    }



    // ImageLoader 이용하여 큰 이미지 받아서 알림 창 생성
    private void couponNotificationChannel(String title, String subject, String thumb_img, String push_img, String push_data) {

        // 1. Create an Intent that will start the Main Activity if it's not running
        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mainIntent.putExtra("push_data", push_data);

        // If a push is tapped, this PendingIntent will be executed by the system
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Final copies that the nested listeners capture.
        final String _title = title;
        final String _subject = subject;

        Notification notification =  null;
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Below API 26 the method returns before any download, so nothing is posted. The only
        // caller reaches it on API 26+.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            NotificationChannel notificationChannel = new NotificationChannel(PRIMARY_CHANNEL, getString(R.string.noti_channel_default), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            if( notificationManager != null ) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

            notification = new Notification.Builder(getApplicationContext(), PRIMARY_CHANNEL)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentText(title)
                    .setSubText(subject)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true).build();

        }
        else
            return;


        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        ImageLoader.getInstance().init(config);

        // notification is assigned inside a branch, so it is not effectively final. This alias
        // lets the anonymous listeners capture it.
        final Notification _notification = notification;

        ImageLoader.getInstance().loadImage(push_img, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap img) {

                // Runs only after the large picture has loaded. If either download fails, no
                // failure callback is overridden and nothing is posted.
                ImageLoader.getInstance().loadImage(thumb_img, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
                        // Using RemoteViews to bind custom layouts into Notification
                        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
                        remoteViews.setImageViewBitmap(R.id.image, bmp);
                        remoteViews.setTextViewText(R.id.title, _title);
                        remoteViews.setTextViewText(R.id.subject, _subject);


                        // custom view
                        _notification.contentView = remoteViews;

                        // Always true on this path, since the method has already returned below
                        // API 26. The expanded layout shows the large picture.
                        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
                            RemoteViews bigContentView = new RemoteViews(getPackageName(), R.layout.notification_big_layout);
                            bigContentView.setImageViewBitmap(R.id.big_image, img);
                            _notification.bigContentView = bigContentView;
                        }

                        if( notificationManager != null ) {
                            // Fixed id, so a newer coupon replaces the previous coupon
                            // notification.
                            notificationManager.notify(NOTIFICATION_ID, _notification);
                        }

                        Log.d("_DEBUG_", "[makeNotification] send success!");
                    }
                });

            }
        });

    }



    /**
     * Returns a new ARGB_8888 bitmap of the same size with corners rounded at a 50-pixel radius.
     * Example: a 200×200 thumbnail yields 200×200 with its four corners transparent. A null input
     * throws NullPointerException at getWidth.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Under SRC_IN only the mask's alpha matters, so the RGB part of this colour never shows.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 50;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Draws an opaque rounded rectangle that serves as the mask shape.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask is opaque, which clips the image to the
        // rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Identical source and destination rects copy the bitmap without scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

}
