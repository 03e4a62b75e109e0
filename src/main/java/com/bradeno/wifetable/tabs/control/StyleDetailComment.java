/*
 * Renders the comment block at the bottom of a style detail screen and handles replying, deleting,
 * liking, pinning and unpinning comments. bind() takes a ChildCommentsResult, either the element's
 * commentsResult or one handed in through setReloadData. It sets the count header and the
 * empty-state text, then inflates up to four style_reply_item rows and attaches their click and
 * long-click handlers. A like tap updates its row at once and then sends an add or remove request.
 * Delete, pin and unpin send a request and, on success, ask the hosting StyleDetailFragment to run
 * load_comment again; deletion also removes the row locally and rebinds. bind() can run again on
 * the same view, so it clears the rows from the previous pass before adding new ones.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.ChildCommentsData;
import com.bradeno.wifetable.models.ChildCommentsResult;
import com.bradeno.wifetable.models.Result;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.StyleDetailFragment;
import com.bradeno.wifetable.tabs.ext.StyleReplyBottomSheetDialog;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.ui.WebImageView;
import com.facebook.FacebookSdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Works on the view passed to the constructor and the element data held by BaseControl. bind()
 * must run before any click handler exists, because every listener is attached there.
 */
public class StyleDetailComment extends BaseControl{
    private LinearLayout layout,btn_reply;
    /**
     * Once setReloadData sets this flag, nothing here resets it, so every later bind keeps the
     * injected result instead of going back to element.commentsResult.
     */
    private boolean is_reload=false;
    LinearLayout comment_container;
    /**
     * The list bind renders. It is changed in place: cleared in the single placeholder case and
     * shortened by one when a comment is deleted from the row menu.
     */
    ChildCommentsResult reply_result;
    private TextView tv_more,tv_reply_count,tv_require_first_reply;
    /**
     * Counts the pinned comments among the rows shown in the current pass and is reset at the
     * start of each bind. The long-press sheet receives the value, so it reflects at most four
     * rows, not the whole thread.
     */
    private int total_pin_count;
    public StyleDetailComment(Context context, Fragment fragment, CommonAdapter.EventListener event_listener, ContentElementData element, View itemView) {
        super(context, fragment, event_listener, element,itemView);
    }
    /**
     * Stores a fresh result for the next bind() without rendering it. The caller must call bind()
     * afterwards to redraw.
     */
    public void setReloadData(ChildCommentsResult res){
        is_reload=true;
        reply_result=res;
    }
    /**
     * Rebuilds the whole block from reply_result on every call, including the recursive call made
     * after a local delete. UserInfo is read once here and captured by the row listeners, so the
     * like and long-press handlers see the UserInfo fetched when bind ran.
     */
    @Override
    public void bind(){
        super.bind();
        layout=(LinearLayout)itemView.findViewById(R.id.layout);
        // The bottom padding depends on whether the style has a banner: 76dp with a banner, 145dp
        // without. On a density of 3.0 that is 228px or 435px.
        if(element.styleDetailResult.data.banner!=null){
            int paddingBottom = (int) pxFromDp(context,76);
            layout.setPadding(0,0,0,paddingBottom);
        }else{
            int paddingBottom = (int) pxFromDp(context,145);
            layout.setPadding(0,0,0,paddingBottom);
        }
        // Reset here because the row loop below adds to it. Without the reset, a rebind would
        // count the same pins twice.
        total_pin_count=0;
        UserInfo ui=UserInfo.get(context);
        // With no injected result, the element's own comment list is used. After setReloadData,
        // the stored result wins.
        if(!is_reload){
            reply_result=element.commentsResult;
        }
        tv_more=(TextView)itemView.findViewById(R.id.tv_more);
        comment_container=(LinearLayout)itemView.findViewById(R.id.comment_container);
        tv_reply_count=(TextView)itemView.findViewById(R.id.tv_reply_count);
        tv_require_first_reply=(TextView)itemView.findViewById(R.id.tv_require_first_reply);
        if(tv_reply_count!=null){
            // A list of exactly one item with viewType 2 counts as no comments. The header drops
            // the number and the list is cleared, so the check below shows the empty-state text
            // and no rows are inflated.
            if(reply_result.data.size()==1){
                if(reply_result.data.get(0).viewType== 2){
                    String data= "댓글";
                    tv_reply_count.setText(data);
                    reply_result.data.clear();
                }else{
                    String data ="댓글 "+reply_result.total_elements;
                    tv_reply_count.setText(data);
                }
            }else{
                // Otherwise the header shows total_elements from the server, not the list size,
                // and shows no number when the total is 0. For example, 3 loaded items with
                // total_elements 12 read "댓글 12".
                if(reply_result.total_elements==0){
                    String data ="댓글";
                    tv_reply_count.setText(data);
                }else{
                    String data ="댓글 "+reply_result.total_elements;
                    tv_reply_count.setText(data);
                }
            }
        }
        // The empty-state text and the row container are never visible together. The empty-state
        // text shows only when the list, after any clearing above, has no items.
        if(tv_require_first_reply!=null){
            if(reply_result.data.size()>0){
                tv_require_first_reply.setVisibility(View.GONE);
                comment_container.setVisibility(View.VISIBLE);
            }else{
                tv_require_first_reply.setVisibility(View.VISIBLE);
                comment_container.setVisibility(View.GONE);
            }
        }
        // The label switches to the "more" text only when more than four items are loaded, which
        // is the same limit the row loop stops at. For example, 5 loaded items with total_elements
        // 20 show "20개의 댓글 더보기"; with 4 or fewer items the label invites a new comment.
        if(reply_result.data.size()>4){
            String more="";
            more=reply_result.total_elements+"개의 댓글 더보기";
            tv_more.setText(more);
        }else{
            tv_more.setText("댓글 남기기");
        }

        btn_reply=(LinearLayout)itemView.findViewById(R.id.btn_reply);
        if(btn_reply!=null){
            btn_reply.setOnClickListener(view -> {
                // Nothing happens unless the host is a RedirectActivity. UserInfo is fetched again
                // at click time, so a login that happened after bind counts here.
                if(context instanceof RedirectActivity){
                    UserInfo ui_2=UserInfo.get(context);
                    if(ui_2.isValid()){
                        ((RedirectActivity)context).style_replay(element.style_id,element.this_style_publiser_id);
                    }else{
                        // A signed-out viewer can still open the reply screen when more than four
                        // comments are loaded. With four or fewer, a login prompt appears, and
                        // confirming it starts the activity's login flow.
                        if(reply_result.data.size()>4){
                            ((RedirectActivity)context).style_replay(element.style_id,element.this_style_publiser_id);
                        }else{
                            PMDialog.showAlert_P(context, StringResManager.instance(context).getString(R.string.confirm_alert_need_login), "취소", "확인", ()->{
                                ((RedirectActivity)context).onClickLogin(null);
                            });
                        }
                    }
                }
            });
        }
        // Clears rows from an earlier bind. Without this, each rebind, including the one after a
        // delete, would append duplicate rows.
        if(comment_container!=null){
            if(comment_container.getChildCount()>0)comment_container.removeAllViews();
        }
        for(int i=0; i<reply_result.data.size(); i++){
            // Caps the rendered rows at four, at indexes 0 to 3. Items beyond that stay in
            // reply_result but get no view.
            if(i>3) break;
            ChildCommentsData d=reply_result.data.get(i);
            View v= inflater.inflate(R.layout.style_reply_item, comment_container, false);
            WebImageView wiv= (WebImageView)v.findViewById(R.id.wiv_profile);
            TextView tv_writer=(TextView)v.findViewById(R.id.tv_writer);
            TextView tv_contents=(TextView)v.findViewById(R.id.tv_contents);
            TextView tv_date=(TextView)v.findViewById(R.id.tv_date);
            TextView tv_count=(TextView)v.findViewById(R.id.tv_count);
            TextView tv_delete=(TextView)v.findViewById(R.id.tv_delete);
            TextView tv_do_nested=(TextView)v.findViewById((R.id.tv_do_nested));
            LinearLayout ll_my=(LinearLayout)v.findViewById(R.id.ll_my);
            LinearLayout ll_pin=(LinearLayout)v.findViewById(R.id.ll_pin);

            LinearLayout ll_heart=(LinearLayout)v.findViewById(R.id.ll_heart);
            LinearLayout ll_heart_btn=(LinearLayout)v.findViewById(R.id.ll_heart_btn);
            ImageView iv_heart=(ImageView)v.findViewById(R.id.iv_heart);
            ImageView iv_btn_heart=(ImageView)v.findViewById(R.id.iv_btn_heart);

            ImageView iv_default_profile=(ImageView)v.findViewById((R.id.iv_default_profile));
            // Author details are applied only when sns_user is present. Without it, the row keeps
            // the layout's defaults for the picture, the name, the delete action and the ll_my
            // badge.
            if(d.sns_user!=null){
                if(d.sns_user.profile_image!=null){
                    wiv.setVisibility(View.VISIBLE);
                    wiv.loadCircularImage_style(Api.getThumbImg(d.sns_user.profile_image));
                    iv_default_profile.setVisibility(View.GONE);
                }else{
                    wiv.setVisibility(View.GONE);
                    iv_default_profile.setVisibility(View.VISIBLE);
                }
                if(d.sns_user.name!=null){
                    tv_writer.setText(d.sns_user.name);
                }
                // A publisher_id of -1 skips the ownership checks, so such a row never gets a
                // delete action or an ll_my change.
                if(d.sns_user.publisher_id!=-1){
                    if(d.sns_user.publisher_id==ui.publisher_id){
                        tv_delete.setVisibility(View.VISIBLE);
                        // Copies the loop index into a variable the lambda can capture. Removal by
                        // this index refers to the list as it was during this bind.
                        int position=i;
                        tv_delete.setOnClickListener(v1 -> {
                            PMDialog.showAlert_P(context, "댓글 삭제시 댓글에 달린 답글은 삭제되지 않으며, 다시 복구할 수 없습니다. 삭제하시겠습니까?",
                                    "취소", "확인", ()->{
                                        // After confirmation, four steps run in order: send the
                                        // delete request, drop the row view, remove the item from
                                        // reply_result by index, then call bind() so the header,
                                        // the "more" label and the pin count are recomputed from
                                        // the shortened list.
                                        int re_id=d.id;
                                        remove_comment(re_id);
                                        comment_container.removeView(v);
                                        reply_result.data.remove(position);
                                        bind();
                                    });
                        });
                    }

                    // ll_my is shown only when the viewer owns the style and this comment's author
                    // is also the style owner. It is hidden when the viewer does not own the
                    // style. When the viewer owns the style but someone else wrote the comment,
                    // the layout's default visibility stays.
                    if(element.this_style_publiser_id==ui.publisher_id){
                        if(d.sns_user.publisher_id==element.this_style_publiser_id){
                            ll_my.setVisibility(View.VISIBLE);
                        }
                    }else{
                        ll_my.setVisibility(View.GONE);
                    }
                }
            }
            // Each pinned row shows its pin marker and adds one to total_pin_count for the bottom
            // sheet.
            if(d.is_pinned){
                ll_pin.setVisibility(View.VISIBLE);
                total_pin_count+=1;
            }else{
                ll_pin.setVisibility(View.GONE);
            }
            if (d.content != null) {

                // Any status other than "show" renders a grey deleted-comment notice and hides the
                // nested-reply and delete actions. Rows with null content skip this block
                // entirely.
                if(d.status.equals("show")){
                    tv_contents.setTextColor(ContextCompat.getColor(context,R.color.black));
                    tv_contents.setText(d.content);
                }else{
                    tv_do_nested.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.GONE);
                    tv_contents.setTextColor(ContextCompat.getColor(context,R.color.gray500));
                    tv_contents.setText("삭제된 댓글 입니다.");
                }
            }
            try {
                // Two parses of the same timestamp. The first reads only the leading yyyy-MM-dd
                // and gives the UTC midnight that starts the creation day, which is used for the
                // day difference. The second needs the full millisecond ISO form and gives the
                // exact instant passed to the formatter.
                if (d.created_at != null) {
                    java.text.SimpleDateFormat sdfDefault = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
                    sdfDefault.setTimeZone(TimeZone.getTimeZone("UTC"));
                    java.util.Date defDate = sdfDefault.parse(d.created_at);

                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                    sdfDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date now = new Date();

                    Date date = sdfDate.parse(d.created_at);
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(now);
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTime(defDate);

                    // The difference runs from that midnight to now. For example, 50 hours after
                    // that midnight, diffSec is 180000, and integer division by 86400 gives
                    // diffDay 2.
                    long diffSec = (calendar1.getTimeInMillis() - calendar2.getTimeInMillis()) / 1000;

                    int diffDay = (int) (diffSec / (24 * 60 * 60));
                    String time = Api.formatTimeString(date.getTime(), diffDay);
                    tv_date.setText(time);
                }
            }catch (ParseException e) {
                // A timestamp that does not match either pattern only logs the stack trace, so
                // tv_date keeps its text from the inflated layout.
                e.printStackTrace();
            }
            if(d.is_liked){
                iv_btn_heart.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_like_sel));
            }else{
                iv_btn_heart.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_like_nor));
            }
            // A zero count hides the count block, also after a tap on the heart.
            if(d.likes_count==0){
                ll_heart.setVisibility(View.GONE);
            }else{
                ll_heart.setVisibility(View.VISIBLE);
                tv_count.setText(String.valueOf(d.likes_count+"개"));
            }
            // setLike changes d.likes_count before the visibility line runs, so the count block
            // follows the new value. For a signed-out user, setLike only shows a login prompt, and
            // the count and the block stay as they were.
            ll_heart_btn.setOnClickListener(view -> {
                setLike(d,iv_btn_heart,tv_count,ui);
                ll_heart.setVisibility(d.likes_count==0 ? View.GONE : View.VISIBLE);
            });
            tv_do_nested.setOnClickListener(view -> {
                ((RedirectActivity)context).style_replay(element.style_id,element.this_style_publiser_id);
            });
            // Opens the long-press sheet only for a signed-in viewer on a row with a known author.
            // The flag sets are: own comment with style ownership (true,false,false,false),
            // someone else's comment with style ownership (true,true,true,true), and someone
            // else's comment without ownership (false,true,false,false). An own comment on someone
            // else's style opens nothing.
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(ui.isValid() && d.sns_user!=null){
                        //본인 답글
                        if(d.sns_user.publisher_id==ui.publisher_id){
                            //스타일 원글 소유자
                            if(element.this_style_publiser_id==ui.publisher_id){
                                call_reply_bottom_sheet(context,d,true,false,false,false);
                            }
                        }else{
                            Log.d("devTYPE","2");
                            //스타일의 원글 소유자
                            if(element.this_style_publiser_id==ui.publisher_id){
                                Log.d("devTYPE","3");
                                call_reply_bottom_sheet(context,d,true,true,true,true);
                            }else{
                                Log.d("devTYPE","4");
                                call_reply_bottom_sheet(context,d,false,true,false,false);
                            }
                        }
                    }
                    // Returning false reports the long click as not consumed to the View
                    // framework.
                    return false;
                }
            });
            comment_container.addView(v);
        }
    }
    /**
     * Shows the sheet only inside a RedirectActivity, using its fragment manager. It passes this
     * control, the comment id and pin state, the four flags, and the pin count from the latest
     * bind.
     */
    private void call_reply_bottom_sheet(Context context,ChildCommentsData data,boolean is_reply_mine,boolean is_reply_writer_owner,
                                         boolean is_pinn_available,boolean is_reply_available){
        if(context instanceof RedirectActivity){
            StyleReplyBottomSheetDialog bottomSheetDialog = new StyleReplyBottomSheetDialog();
            bottomSheetDialog.init(context,this,
                    data.id,
                    is_reply_mine,
                    is_reply_writer_owner,
                    is_pinn_available,
                    total_pin_count,         // 고정입력현황
                    data.is_pinned,      // 이 댓글 고정 상태
                    is_reply_available
                    );
            bottomSheetDialog.show(((RedirectActivity)context).getSupportFragmentManager(), "style_reply_bottom_sheet");
        }
    }
    /**
     * On success the comments are reloaded through the hosting StyleDetailFragment and a toast is
     * shown. A failed request reloads the comments so the screen matches the server. Unsuccessful
     * results do nothing.
     */
    public void remove_comment(int reply_id){
        UserInfo ui=UserInfo.get(context);
        String udid= Api.getUUID(context);
        String version= Api.getVersion(context);
        // Credentials come from the stored UserInfo, along with the device UUID, a platform string
        // and the app version from Api.
        Call<Result> res = RestClient.getClient().remove_comment(reply_id,ui.provider,ui.userId,ui.accessToken,udid,"android",version);
        APIHelper.enqueueWithRetry(res, 3, new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.isSuccessful()) {
                            Result result=response.body();
                            if(result!=null){
                                if(result.success){
                                    APIHelper.SUCCESS(call);
                                    // The reload goes through the fragment, so this only happens
                                    // when the control was created with a StyleDetailFragment.
                                    // With any other fragment, success shows the toast without
                                    // reloading.
                                    if(fragment instanceof StyleDetailFragment){
                                        ((StyleDetailFragment)fragment).load_comment();
                                    }
                                    BookMarkToast.common_toast(context,"댓글이 삭제되었습니다..",1);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        if(fragment instanceof StyleDetailFragment){
                            ((StyleDetailFragment)fragment).load_comment();
                        }
                    }
        });
    }
    /**
     * Updates the UI before the server replies, and the request result never reverts it.
     * d.likes_count is updated with each tap, so the label follows the current count. For
     * example, a count of 5 that is not liked shows "6개" after a tap and "5개" after a second tap.
     */
    private void setLike(ChildCommentsData d, ImageView iv_like, TextView tv_count, UserInfo ui){
        String udid= Api.getUUID(context);
        String version= Api.getVersion(context);
        // Signed-in taps flip is_liked, change likes_count by one, swap the heart icon and play
        // the pop animation, then send the matching request. The visible state never waits for the
        // server.
        if(ui.isValid()){
            if(d.is_liked){
                d.likes_count-=1;
                String data =d.likes_count+"개";
                tv_count.setText(data);
                d.is_liked=false;
                iv_like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_nor));
                // The animation is loaded with the Facebook SDK's application context, not the
                // control's context.
                Animation popAni = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(),R.anim.coupon_select_open);
                iv_like.startAnimation(popAni);
                comment_remove_like(d.id,ui,udid,version);
            }else{
                d.likes_count+=1;
                String data =d.likes_count+"개";
                tv_count.setText(data);
                d.is_liked=true;
                iv_like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_sel));
                Animation popAni = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(),R.anim.coupon_select_open);
                iv_like.startAnimation(popAni);
                comment_add_like(d.id,ui,udid,version);
            }
        }else{
            PMDialog.showAlert_P(context, StringResManager.instance(context).getString(R.string.confirm_alert_need_login), "취소", "확인", ()->{
                if(context instanceof RedirectActivity){
                    ((RedirectActivity)context).onClickLogin(null);
                }
            });
        }
    }
    /**
     * Sends the add-like request and reports the outcome to APIHelper. A successful result calls
     * SUCCESS. An unsuccessful HTTP status, an empty body, success=false or a network failure each
     * call FAIL.
     */
    private void comment_add_like(int reply_id,UserInfo ui,String udid,String version){
        Call<Result> res = RestClient.getClient().comment_add_like(reply_id,
                ui.provider,
                ui.userId,
                ui.accessToken,
                udid,
                version,
                "android");
        APIHelper.enqueueWithRetry(res, 3, new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result != null) {
                        if (result.success) {
                            APIHelper.SUCCESS(call);
                        }else{
                            APIHelper.FAIL(call);
                        }
                    }else{
                        APIHelper.FAIL(call);
                    }
                }else{
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }
    /**
     * Same structure as comment_add_like, sending the remove-like request with the same result
     * handling.
     */
    private void comment_remove_like(int reply_id,UserInfo ui,String udid,String version){
        Call<Result> res = RestClient.getClient().comment_remove_like(reply_id,
                ui.provider,
                ui.userId,
                ui.accessToken,
                udid,
                version,
                "android");

        APIHelper.enqueueWithRetry(res, 3, new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result != null) {
                        if (result.success) {
                            APIHelper.SUCCESS(call);
                        }else{
                            APIHelper.FAIL(call);
                        }
                    }else{
                        APIHelper.FAIL(call);
                    }
                }else{
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }
    /**
     * Pins a comment on the server. Success calls APIHelper.SUCCESS, reloads through the
     * StyleDetailFragment and shows a toast. Unsuccessful results and network failures leave the
     * screen unchanged.
     */
    public void call_server_pin(int id){
        UserInfo ui=UserInfo.get(context);
        String udid= Api.getUUID(context);
        String version= Api.getVersion(context);
        Call<Result> res = RestClient.getClient().comment_pin(id,ui.provider,ui.userId,ui.accessToken,udid,version,"android");
        APIHelper.enqueueWithRetry(res, 3, new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.isSuccessful()) {
                    Result result=response.body();
                    if(result!=null){
                        if(result.success){
                            APIHelper.SUCCESS(call);
                            if(fragment instanceof StyleDetailFragment){
                                ((StyleDetailFragment)fragment).load_comment();
                            }
                            BookMarkToast.common_toast(context,"댓글이 고정 되었습니다.",0);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
            }
        });
    }
    /**
     * Only writes a debug log line.
     */
    public void test(){
        Log.d("devTTTTEEEEESS","aaa");
    }
    /**
     * Mirrors call_server_pin for unpinning. It uses the comment_unpin endpoint and a different
     * toast text and flag, and failures are likewise silent.
     */
    public void call_server_unpin(int id){
        UserInfo ui=UserInfo.get(context);
        String udid= Api.getUUID(context);
        String version= Api.getVersion(context);
        Call<Result> res = RestClient.getClient().comment_unpin(id,ui.provider,ui.userId,ui.accessToken,udid,version,"android");
        APIHelper.enqueueWithRetry(res, 3, new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.isSuccessful()) {
                    Result result=response.body();
                    if(result!=null){
                        if(result.success){
                            APIHelper.SUCCESS(call);
                            if(fragment instanceof StyleDetailFragment){
                                ((StyleDetailFragment)fragment).load_comment();
                            }
                            BookMarkToast.common_toast(context,"댓글 고정이 해제되었습니다.",1);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
            }
        });
    }
    /**
     * Converts dp to pixels with the display density; callers truncate the result to int. For
     * example, 145dp at a density of 2.625 is 380.625, which becomes 380px.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

}
