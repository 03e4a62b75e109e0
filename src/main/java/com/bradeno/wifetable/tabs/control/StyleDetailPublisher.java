/*
 * Binds the publisher section of a style detail screen: a like or share button, a like count, a
 * month-and-day publish date, the publisher's photo, name and description, and an optional SNS
 * link. bind reads point amounts from SharedPreferences, and the style's isMe and is_liked flags
 * from element, to decide which button shows and what title text appears. Tapping like goes
 * through a login check to callLike, which sends the like to the server. On success, callLike
 * switches the views to the same liked state that bind would show. The view fields are set in bind
 * and reused by callLike, so bind must run first.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.Common_WebViewActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.NoticeLink;
import com.bradeno.wifetable.models.SNSLikeResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.StyleDetailFragment;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.ui.WebImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StyleDetailPublisher extends BaseControl {
    /**
     * Both buttons are looked up in bind and toggled again by callLike; each state below leaves at
     * most one of them visible.
     */
    LinearLayout btn_like ,btn_introduce;
    private TextView mind_title,tv_like_count,tv_mind_info;

    public StyleDetailPublisher(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView) {
        super(context, fragment, listener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();
        // Point amounts come from the "pref" store and fall back to 0 when never saved; they only
        // feed the texts of the not-yet-liked state below.
        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        int likes_point_for_user = pref.getInt("style_likes_point_for_user",0);
        int likes_point_for_publisher = pref.getInt("style_likes_point_for_publisher",0);
        Log.d("peavyShared","1 : "+likes_point_for_user+" // 2 : "+likes_point_for_publisher);


        btn_like = itemView.findViewById(R.id.btn_like);
        // Both buttons start disabled and are enabled only by the branch below that also makes
        // them visible.
        btn_like.setEnabled(false);
        btn_introduce = itemView.findViewById(R.id.btn_introduce);
        btn_introduce.setEnabled(false);
        mind_title = itemView.findViewById(R.id.mind_title);
        tv_mind_info = itemView.findViewById(R.id.tv_mind_info);
        if (btn_like != null && btn_introduce != null){
            // On the viewer's own style only the share button is offered, and no like listener is
            // attached in this branch.
            if(element.isMe){
                btn_like.setVisibility(View.GONE);
                btn_like.setEnabled(false);

                btn_introduce.setVisibility(View.VISIBLE);
                btn_introduce.setEnabled(true);
                mind_title.setText("내가 작성한 #스타일이에요!\n이 #스타일을 친구에게 소개해 보세요.");
                btn_introduce.setOnClickListener(v -> {
                    if (context instanceof RedirectActivity) {
                        ((RedirectActivity) context).makeShareDeepLink_style_detail("style", element.styleDetailResult.data.id);
                    }
                });
            }else{
                // A style already liked gets the same share-only state that callLike switches to
                // after a successful like.
                if(element.styleDetailResult.data.is_liked){
                    btn_like.setVisibility(View.GONE);
                    btn_like.setEnabled(false);
                    mind_title.setText("내가 공감한 #스타일이에요!\n이 #스타일을 친구에게 소개해 보세요.");

                    btn_introduce.setVisibility(View.VISIBLE);
                    btn_introduce.setEnabled(true);
                }else{
                    // For example, with 10 stored for the publisher and 5 for the user, the title
                    // mentions 10P and the button text mentions 5P.
                    String str_mind_title = "이 #스타일이 좋았다면 공감해 주세요.\n 작성자에게도 "+likes_point_for_publisher+"P가 지급됩니다.";
                    mind_title.setText(str_mind_title);

                    String str_mind_info = "공감하고 "+likes_point_for_user+"P 받기";
                    tv_mind_info.setText(str_mind_info);

                    btn_like.setVisibility(View.VISIBLE);
                    btn_like.setEnabled(true);

                    btn_introduce.setVisibility(View.GONE);
                    btn_introduce.setEnabled(false);
                }
                // The listener is attached in both liked and unliked states. It calls callLike
                // only when the user is logged in and is_liked is still false, so a tap after a
                // like sends nothing.
                btn_like.setOnClickListener(v->{
                    if(UserInfo.get(context).isValid()){
                        if(!element.styleDetailResult.data.is_liked) {
                            callLike();
                        }
                    }else{
                        // Without a valid login an alert offers cancel and confirm; confirming
                        // starts login only when the context is a RedirectActivity.
                        PMDialog.showAlert_P(context,
                                StringResManager.instance(context).getString(R.string.confirm_alert_need_login),
                                "취소",
                                "확인",
                                ()->{
                                    if (context instanceof RedirectActivity) {
                                        ((RedirectActivity)context).onClickLogin(null);
                                    }
                                });
                    }
                });
                btn_introduce.setOnClickListener(v -> {
                    if (context instanceof RedirectActivity) {
                        ((RedirectActivity)context).makeShareDeepLink_style_detail("style", element.styleDetailResult.data.id);
                    }
                });
            }
        }
        tv_like_count = itemView.findViewById(R.id.tv_like_count);
        if(tv_like_count != null){
            // Shows the count as received with the style; callLike later overwrites this text with
            // the count plus one.
            String text = element.styleDetailResult.data.likes_count+"명이 공감했어요 :)";
            tv_like_count.setText(text);
        }
        TextView publish_date = itemView.findViewById(R.id.publish_date);
        if (element.styleDetailResult.data.publish_at != null){
            try {
                SimpleDateFormat originalFormat;
                // Parsing and formatting with the same UTC pattern cuts the value down to its
                // year-month-day part without shifting the day; DateFormat.parse ignores any text
                // after the date, such as a time.
                originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
                originalFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String formattedDate = originalFormat.format(originalFormat.parse(element.styleDetailResult.data.publish_at));
                Log.d("peavyDate",formattedDate);
                if (!formattedDate.isEmpty() && formattedDate.contains("-")){
                    // Splits on '-' and keeps only month and day; parseInt drops leading zeros, so
                    // month 03 and day 09 display as 3월9일.
                    StringTokenizer token = new StringTokenizer(formattedDate, "-");

                    String month = "";
                    String day = "";
                    // 연도는 건너뛴다.
                    if (token.hasMoreTokens()) {
                        token.nextToken();
                    }
                    if (token.hasMoreTokens()) {
                        month = token.nextToken();
                    }
                    if (token.hasMoreTokens()) {
                        day = token.nextToken();
                    }
                    // If month or day is missing, parseInt throws on the empty string and the date
                    // view keeps whatever text it had.
                    try {
                        publish_date.setText(Integer.parseInt(month) + "월" + Integer.parseInt(day) +"일");
                    }catch (Exception e){

                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // 사진, 이름, 설명 구성
        LinearLayout layout = itemView.findViewById(R.id.layout_publisher);
        // A tap opens the viewer's own style page when the fragment reports the style as theirs,
        // and otherwise the publisher's page by id; taps in other fragment types do nothing.
        layout.setOnClickListener(v ->{
            if (fragment instanceof StyleDetailFragment) {
                if (((StyleDetailFragment) fragment).getIs_My()) {
                    //내 작성 스타일이므로 스타일 페이지로 이동한다.
                    ((RedirectActivity) context).style_mypage(false, false);
                } else {
                    ((RedirectActivity) context).StylePublisher(element.styleDetailResult.data.publisher.id, ((StyleDetailFragment) fragment).getIs_My());
                }
            }
        });
        WebImageView mContentImage = itemView.findViewById(R.id.iv);
        // Requests the publisher photo with a size=320x query appended to its URL.
        Api.safeCircularImage_style(R.id.iv, element.styleDetailResult.data.publisher.image.url+"?size=320x", mContentImage);
        TextView mContentTitle = itemView.findViewById(R.id.title);
        mContentTitle.setText(element.styleDetailResult.data.publisher.name);
        TextView mContentDesc = itemView.findViewById(R.id.content);
        mContentDesc.setText(element.styleDetailResult.data.publisher.description_center);

        // sns_link 표시
        LinearLayout layout_more = itemView.findViewById(R.id.layout_more);
        NoticeLink sns_link = element.styleDetailResult.data.publisher.sns_link;
        // The link row shows only when both link_type and link are present; the icon is optional
        // and loads only when its url is set.
        if(sns_link != null){
            if(sns_link.link_type != null && sns_link.link != null){
                WebImageView webImageView = itemView.findViewById(R.id.sns_icon);
                webImageView.setAspectRatio(sns_link.ratio);
                if(sns_link.url != null){
                    webImageView.loadImage(sns_link.url);
                }
                layout_more.setVisibility(View.VISIBLE);
                // Opens the link in the in-app web view with an empty title.
                layout_more.setOnClickListener(v -> {
                    Intent intent = new Intent(context, Common_WebViewActivity.class);
                    intent.putExtra("link",sns_link.link);
                    intent.putExtra("title","");
                    context. startActivity(intent);
                });
            }else{
                layout_more.setVisibility(View.GONE);
            }
        }else{
            layout_more.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing without a valid login; otherwise sends the style id with the user's provider,
     * id and access token, passing 3 as the retry count to APIHelper.
     */
    public void callLike() {
        final UserInfo userInfo = UserInfo.get(context);
        if(userInfo.isValid()){
            Call<SNSLikeResult> call = RestClient.getClient().setSNSLike(element.styleDetailResult.data.id,
                    userInfo.provider,
                    userInfo.userId,
                    userInfo.accessToken);
            APIHelper.enqueueWithRetry(call, 3, new Callback<SNSLikeResult>() {
                @Override
                public void onResponse(Call<SNSLikeResult> call, Response<SNSLikeResult> response) {
                    if (response.isSuccessful()) {
                        SNSLikeResult data = response.body();
                        if (data != null) {
                            if (data.success){
                                if (tv_like_count != null) {
                                    // The + runs left to right, so the two integers are added
                                    // before any text is joined: a stored count of 12 shows 13.
                                    // The stored likes_count itself is left unchanged.
                                    String text = element.styleDetailResult.data.likes_count+1+"명이 공감했어요 :)";
                                    tv_like_count.setText(text);
                                }
                                // Shows a toast with the server's today-likes count and added
                                // points, then raises the locally kept today-likes counter by one.
                                BookMarkToast.SNSLike_Count(context, 0, data.sns_users_today_likes_count, data.data.added_point);
                                userInfo.setSns_users_today_likes_count(userInfo.getSns_users_today_likes_count()+1);
                                // Setting is_liked stops further calls from the like listener, and
                                // the views switch to the share-only state.
                                element.styleDetailResult.data.is_liked = true;
                                mind_title.setText("내가 공감한 #스타일이에요!\n이 #스타일을 친구에게 소개해 보세요.");
                                btn_like.setVisibility(View.GONE);
                                btn_like.setEnabled(false);

                                btn_introduce.setVisibility(View.VISIBLE);
                                btn_introduce.setEnabled(true);
                            }else{
                                // A reply with success false shows the server's err_msg;
                                // non-successful HTTP replies and null bodies change nothing.
                                BookMarkToast.common_toast(context, data.err_msg, 0);
                            }
                        }
                    }
                }
                @Override
                public void onFailure(Call<SNSLikeResult> call, Throwable t) {
                }
            });
        }
    }
}
