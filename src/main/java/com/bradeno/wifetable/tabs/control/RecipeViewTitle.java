/*
 * Binds a recipe title row: it sets the title and description, shows the bookmark icon from
 * element.is_bookmarked, and adds or removes the bookmark through REST calls sent with retry. The
 * bookmark flag and icon change only inside the response callbacks after the server reports
 * success. Those callbacks then pass the new state to other screens through setPrevBookMark. After
 * a bookmark, the code may post the recipe to the Kakao profile feed, either at once or after a
 * confirm dialog. It tracks progress in flags on eventListener.getCurrentRecipe() and stores retry
 * data on MainActivity.kakaoProfile when a Kakao login is needed.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.BookMarkAddResult;
import com.bradeno.wifetable.models.BookMarkDelResult;
import com.bradeno.wifetable.models.PostProfileFeedResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.ContentViewFragment;
import com.bradeno.wifetable.tabs.ext.PublisherFragment;
import com.bradeno.wifetable.tabs.home.HomeFragment;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.tabs.mypage.BookMarkListFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeDetailFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeExhibitionFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeThemeFragment;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.util.FAUtil;
import com.kakao.auth.AuthType;
import com.kakao.auth.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no fields of its own. The callbacks reach context, fragment, element, itemView and
 * eventListener through the owner reference they are given.
 */
public class RecipeViewTitle extends BaseControl {

    public RecipeViewTitle(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        Api.safeText(R.id.title, element.title, itemView);
        Api.safeText(R.id.title_desc, element.title_desc, itemView);

        // Runs on every bind, whether or not the element is bookmarked, so the current recipe's
        // enableKakaoFeedPost always matches the most recently bound element.
        setKakaoFeedPost(eventListener, element.kakaofeedpost_enable);

        /** 북마크 상태 **/
        if (element.is_bookmarked) {

            /** 카카오 피드 적용 **/
            MainActivity activity = MainActivity.getActivity();
            // The feed prompt on bind is skipped when there is no MainActivity or while
            // activity.isShowingKakaoAuth() returns true, so no dialog opens on top of that state.
            if (activity != null) {
                if(!activity.isShowingKakaoAuth()) {
                    String recipeToken = element.token;
                    if (getKakaoFeedEnable(context, eventListener, element, recipeToken)
                            && getKakaoFeedEnable(eventListener)
                    ) {
                        setKakaoFeedEnable(eventListener, true);
                        final UserInfo userInfo = UserInfo.get(context);

                        // The two calls differ only in isAuto. True posts at once with no dialog,
                        // and false shows the confirm dialog.
                        if (MainActivity.getActivity().getEnableAutoFeed()) { // 팝업 띄우지 않고 즉시 적용
                            addKakaoProfileByRecipe(context, eventListener, fragment, userInfo, element.title, recipeToken, true, element.kakaofeedpost_is_one_button);
                        } else {
                            addKakaoProfileByRecipe(context, eventListener, fragment, userInfo, element.title, recipeToken, false, element.kakaofeedpost_is_one_button);
                        }
                    } else {
                        // Clearing the flag here means the next bind of this row will not prompt
                        // again until a new bookmark add sets it.
                        setKakaoFeedEnable(eventListener, false);
                    }
                }
            }

            /** UI 적용 **/
            ImageView img = (ImageView) itemView.findViewById(R.id.recipe_view_title_bookmark_img);
            // The icon follows element.is_bookmarked: the accent drawable when bookmarked, gray
            // otherwise. The null check lets layouts that lack this ImageView bind without error.
            if (img != null) {
                img.setImageResource(R.drawable.btn_bookmark_sel_accent);
            }
        } else {
            ImageView img = (ImageView) itemView.findViewById(R.id.recipe_view_title_bookmark_img);
            if (img != null) {
                img.setImageResource(R.drawable.btn_bookmark_nor_gray600);
            }
        }

        /** 북마크 버튼 작동 **/
        itemView.findViewById(R.id.recipe_view_title_bookmark_btn).setOnClickListener(v -> {

            // The user is read at click time, not at bind time, so a login or logout after binding
            // is taken into account.
            final UserInfo userInfo = UserInfo.get(context);
            // An invalid user gets the login prompt, tagged "r_bookmark" with the recipe title,
            // and no request is sent.
            if (userInfo.isValid()) {
                if (element.is_bookmarked) {
                    final String token = element.token;
                    // A null token sends no request and gives no feedback.
                    if (token != null) {
                        final UserInfo userInfo1 = UserInfo.get(context);
                        if (userInfo1.isValid()) {
                            // The delete request uses the same identity, device and version
                            // arguments as the add request below, with a retry count of 3.
                            Call<BookMarkDelResult> call = RestClient.getClient().delBookMark(userInfo1.provider, userInfo1.userId, userInfo1.accessToken, token, Api.getUUID(context), Api.getVersion(context), Api.app_market);
                            // The click changes no local state. The icon and element.is_bookmarked
                            // flip only in BookMarkDelCallback, after the server reports success.
                            APIHelper.enqueueWithRetry(call, 3, new BookMarkDelCallback(this, token));
                        }
                    }
                } else {
                    final String token = element.token;
                    if (token != null) {
                        final UserInfo userInfo1 = UserInfo.get(context);
                        if (userInfo1.isValid()) {
                            // Add request with a retry count of 3. Success handling, the feed
                            // offer and analytics all live in BookMarkAddCallback.
                            Call<BookMarkAddResult> call = RestClient.getClient().addBookMark(userInfo1.provider, userInfo1.userId, userInfo1.accessToken, token, Api.getUUID(context), Api.getVersion(context), Api.app_market);
                            // The same token is passed twice, as recipeToken and as token.
                            // BookMarkAddCallback uses one for the feed and analytics and the other
                            // for updating other screens.
                            APIHelper.enqueueWithRetry(call, 3, new BookMarkAddCallback(this, token, userInfo1, token));
                        }

                    }
                }
            } else {
                // 비회원 로그인 유도
                Api.showLogin((Activity) context, "r_bookmark", element.title);
            }
        });
    }

    /**
     * 다른 화면들에 북마크 상태 변경 반영
     */
    final void setPrevBookMark(Fragment fragment, String token, boolean is_bookmarked) {
        // Dispatches on the concrete fragment type, and any other fragment type is ignored. Only
        // RecipeDetailFragment also updates sibling tabs and the home slider.
        if(fragment instanceof ContentViewFragment) {
            ((ContentViewFragment) fragment).setPrevBookMark(token, is_bookmarked);
        } else if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).setPrevBookMark(token, is_bookmarked);
        } else if (fragment instanceof MoreFragment) {
            ((MoreFragment) fragment).setPrevBookMark(token, is_bookmarked);
        } else if (fragment instanceof RecipeDetailFragment) {
            // 목록에 조작 반영
            // 북마크, 퍼블리셔, 기획전, 테마
            if(RedirectActivity.getActivity() != null) {
                // requireActivity throws IllegalStateException when the fragment is not attached,
                // so the isAdded check must come first.
                if(fragment.isAdded()) {
                    int tabcount = ((RedirectActivity) fragment.requireActivity()).fragMap.size();
                    // Walks fragMap by keys 1 through size. For example, with three entries it
                    // looks up keys 1, 2 and 3, so it relies on the keys running from 1 with no
                    // gaps.
                    for (int i = 1; i <= tabcount; i++) {
                        Fragment fr = ((RedirectActivity) fragment.requireActivity()).fragMap.get(i);
                        // Empty slots and fragment types not listed below are skipped.
                        if (fr != null) {
                            if (fr instanceof BookMarkListFragment) {
                                ((BookMarkListFragment) fr).setPrevBookMark(token, is_bookmarked);
                            } else if (fr instanceof PublisherFragment) {
                                ((PublisherFragment) fr).setPrevBookMark(token, is_bookmarked);
                            } else if (fr instanceof RecipeExhibitionFragment) {
                                ((RecipeExhibitionFragment) fr).setPrevBookMark(token, is_bookmarked);
                            } else if (fr instanceof RecipeThemeFragment) {
                                ((RecipeThemeFragment) fr).setPrevBookMark(token, is_bookmarked);
                            }
                        }
                    }
                }
            }

            // Only elements whose location is "recipe_home_slide" also reset the bookmark state in
            // MainActivity's recipe home slider.
            if(element.location.equals("recipe_home_slide")) {
                MainActivity activity = MainActivity.getActivity();
                if (activity != null) {
                    activity.RecipeHomeSliderBookMarkReset(token, is_bookmarked);
                }
            }
        }
    }


    /** 카카오 피드 적용 - 상태 바인딩 **/
    private void setKakaoFeedPost(CommonAdapter.EventListener eventListener, boolean enable) {
        // Does nothing when there is no listener or no current recipe.
        if (eventListener != null && eventListener.getCurrentRecipe() != null) {
            eventListener.getCurrentRecipe().enableKakaoFeedPost = enable;
        }
    }

    /**
     * Both paths end in feedOk. The auto path uses the anonymous callback below, and the dialog
     * path uses ProfileFeedCallback after the user confirms. Cancelling the dialog goes to
     * feedCancel instead, which sends no request.
     */
    public void addKakaoProfileByRecipe(Context context, CommonAdapter.EventListener eventListener, Fragment fragment, UserInfo userInfo, String recipeTitle, String recipeToken, boolean isAuto, boolean kakaofeedpost_is_one_button) {
        if (isAuto) {
            Call<PostProfileFeedResult> call = RestClient.getClient().postProfileFeed(userInfo.accessToken, userInfo.provider, userInfo.userId, recipeToken, Api.app_market);
            // Same handling as ProfileFeedCallback, built inline because the auto path needs no
            // dialog.
            APIHelper.enqueueWithRetry(call, 3, new Callback<PostProfileFeedResult>() {
                @Override
                public void onResponse(Call<PostProfileFeedResult> call, Response<PostProfileFeedResult> response) {
                    if (response.isSuccessful()) {
                        PostProfileFeedResult result = response.body();
                        // Reporting SUCCESS or FAIL is separate from feedOk. feedOk still runs for
                        // a non-null body with success false so its error codes get handled, while
                        // a null body is only reported as FAIL.
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);
                        } else {
                            APIHelper.FAIL(call);
                        }
                        if (result != null) {
                            feedOk(context, result, eventListener, fragment, recipeTitle, recipeToken, isAuto);
                        }
                    } else {
                        APIHelper.FAIL(call);
                        // A non-2xx status shows an error with the status code and the request
                        // URL, and feedOk is not called.
                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                    }
                }

                @Override
                public void onFailure(Call<PostProfileFeedResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                }
            });
        } else {
            // The title is HTML with the recipe title bolded in quotes, followed by Api.getEga's
            // result for that title and a string resource. For example, a recipe titled Stew gives
            // "<b>'Stew'</b>" plus those two parts.
            String title = "<b>'" + recipeTitle + "'</b>" + Api.getEga(recipeTitle) + StringResManager.instance().getString(R.string.confirm_alert_add_profile_1);

            String msg = "<b>" + StringResManager.instance().getString(R.string.kakao_feed_popup_message_1) + "</b>" + StringResManager.instance().getString(R.string.confirm_alert_add_profile_2);

            // kakaofeedpost_is_one_button is passed to the dialog. The first runnable posts to the
            // feed, and the second records a cancel.
            MLAlertDialog.showConfirmKakaoFeed((Activity) context, title, msg, kakaofeedpost_is_one_button,
                    () -> {
                        Call<PostProfileFeedResult> call = RestClient.getClient().postProfileFeed(userInfo.accessToken, userInfo.provider, userInfo.userId, recipeToken, Api.app_market);
                        // Passes this control as owner so the callback can call feedOk after the
                        // dialog has closed.
                        APIHelper.enqueueWithRetry(call, 3, new ProfileFeedCallback(this, context, eventListener, fragment, recipeTitle, recipeToken, isAuto));
                    },
                    () -> {
                        feedCancel(eventListener, recipeTitle, recipeToken);
                    });
        }
    }

    /**
     * On success it clears enableKakaoFeed so later binds do not prompt again, and it shows the
     * completion alert only for the dialog path. The auto path finishes silently.
     */
    public void feedOk(Context context, PostProfileFeedResult result, CommonAdapter.EventListener eventListener, Fragment fragment, String recipeTitle, String recipeToken, boolean isAuto) {
        if (result.success) {
            setKakaoFeedEnable(eventListener, false);
            if (!isAuto) {
                MLAlertDialog.showAlertKakaoFeed((Activity) context, recipeTitle);
            }
        } else {
            Api.Log("카카오 프로필 피드 포스팅 에러! err_msg: " + result.err_msg + " err_code: " + result.err_code);
            // ERR0023 and ERR0024 store the recipe token, fragment and title on
            // MainActivity.kakaoProfile, set isLogin true, and only then open a Kakao session with
            // KAKAO_LOGIN_ALL.
            if (result.err_code.equals("ERR0023") || result.err_code.equals("ERR0024")) {
                MainActivity activity = MainActivity.getActivity();
                activity.kakaoProfile.isLogin = true;
                activity.kakaoProfile.recipeToken = recipeToken;
                activity.kakaoProfile.fragment = fragment;
                activity.kakaoProfile.recipeTitle = recipeTitle;
                Session.getCurrentSession().open(AuthType.KAKAO_LOGIN_ALL, MainActivity.getActivity());
            } else if (result.err_code.equals("ERR0025")) {
                // 세션을 닫고 확인 후 카카오 로그인을 다시 요청
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Session.getCurrentSession().close();
                        MLAlertDialog.showConfirmAlert((Activity) context, StringResManager.instance().getString(R.string.need_kakao_login_message), new Runnable() {
                            @Override
                            public void run() {
                                // Stores the same retry data as the ERR0023 and ERR0024 branch
                                // before opening the session.
                                MainActivity activity = MainActivity.getActivity();
                                activity.kakaoProfile.isLogin = true;
                                activity.kakaoProfile.recipeToken = recipeToken;
                                activity.kakaoProfile.fragment = fragment;
                                activity.kakaoProfile.recipeTitle = recipeTitle;
                                Session.getCurrentSession().open(AuthType.KAKAO_LOGIN_ALL, MainActivity.getActivity());
                            }
                        });
                    }
                }, 0);
            } else {
                // Any other error code shows the server's err_msg.
                Api.showErrorWithMsg(result.err_msg);
            }
        }
    }

    public void feedCancel(CommonAdapter.EventListener eventListener, String recipeTitle, String recipeToken) {
        // With no MainActivity nothing is recorded and the flag stays as it is. Otherwise the
        // token is stored with Api.getTime() and the flag is cleared.
        MainActivity activity = MainActivity.getActivity();
        if (activity != null) {
            activity.addFeedInfo(recipeToken, Api.getTime());
            setKakaoFeedEnable(eventListener, false);
        }
    }

    /**
     * 카카오 피드 적용 - 활성 여부를 설정값과 이전값을 비교해서 판단
     */
    public boolean getKakaoFeedEnable(Context context, CommonAdapter.EventListener eventListener, ContentElementData element, String token) {

        // Any missing argument or an empty token makes the recipe ineligible.
        if (context == null || eventListener == null || element == null || Api.nullOrEmpty(token)) {
            return false;
        }

        // 현재 레시피가 이미 카카오 피드에 공유되었으면 표시하지 않음
        if(getCurrRecipeIsShareKakaoFeed(eventListener)) {
            return false;
        }

        // Requires kakaofeedpost_enable true and is_shared_to_kakaofeed false. popup_all selects
        // getFeedEnableWithLastValue, which takes only the popup date, and otherwise
        // getFeedEnable, which also takes the token. For example, enable true, shared false,
        // popup_all false and a MainActivity context return getFeedEnable(token, date). A context
        // that is not a MainActivity falls through to false.
        if (element.kakaofeedpost_enable && !element.is_shared_to_kakaofeed) {
            if (element.kakaofeedpost_popup_all) {
                if (context instanceof MainActivity) {
                    return ((MainActivity) context).getFeedEnableWithLastValue(element.kakaofeedpost_popup_date);
                }
            } else {
                if (context instanceof MainActivity) {
                    return ((MainActivity) context).getFeedEnable(token, element.kakaofeedpost_popup_date);
                }
            }
        }
        return false;
    }
    /**
     * Writes the flag that the one-argument getKakaoFeedEnable reads back. Does nothing when there
     * is no current recipe.
     */
    public void setKakaoFeedEnable(CommonAdapter.EventListener eventListener, boolean enable) {
        if (eventListener != null && eventListener.getCurrentRecipe() != null) {
            eventListener.getCurrentRecipe().enableKakaoFeed = enable;
        }
    }
    /**
     * Unlike the four-argument overload, which judges eligibility, this one only returns the
     * stored flag, or false when there is no current recipe.
     */
    public boolean getKakaoFeedEnable(CommonAdapter.EventListener eventListener) {
        if (eventListener != null && eventListener.getCurrentRecipe() != null) {
            return eventListener.getCurrentRecipe().enableKakaoFeed;
        }
        return false;
    }

    /**
     * Reads the current recipe's shared flag, which can differ from element.is_shared_to_kakaofeed
     * on the bound element.
     */
    public boolean getCurrRecipeIsShareKakaoFeed(CommonAdapter.EventListener eventListener) {
        if (eventListener != null && eventListener.getCurrentRecipe() != null) {
            return eventListener.getCurrentRecipe().is_shared_to_kakaofeed;
        }
        return false;
    }

    /**
     * Static nested callback holding an explicit owner, so it reaches the row's fields only
     * through that reference.
     */
    static class BookMarkDelCallback implements Callback<BookMarkDelResult> {
        final RecipeViewTitle owner;
        final String token;

        BookMarkDelCallback(RecipeViewTitle owner, String token) {
            this.owner = owner;
            this.token = token;
        }

        @Override
        public void onResponse(Call<BookMarkDelResult> call, Response<BookMarkDelResult> response) {
            if(response.isSuccessful()) {
                BookMarkDelResult result = response.body();
                if(result.success) {
                    APIHelper.SUCCESS(call);
                    BookMarkToast.del_new(owner.context, 0);
                    // The element flag is set to false before setPrevBookMark reads it, so other
                    // screens receive false.
                    owner.element.is_bookmarked = false;
                    ImageView img = (ImageView) owner.itemView.findViewById(R.id.recipe_view_title_bookmark_img);
                    img.setImageResource(R.drawable.btn_bookmark_nor_gray600);

                    // 다른 화면에 북마크 상태 반영
                    owner.setPrevBookMark(owner.fragment, token, owner.element.is_bookmarked);

                } else {
                    APIHelper.FAIL(call);
                    // 에러코드 체크
                    if (result.err_code != null && !result.err_code.isEmpty()) {
                        // ERR0013 logs the user out and shows the session-expired toast from the
                        // logout callback. Other error codes show err_msg only when it is
                        // non-empty, and an empty err_code shows nothing.
                        if(result.err_code.equals("ERR0013")) {
                            Api.logout(owner.context, () -> {
                                SquareToast.show(owner.context, StringResManager.instance(owner.context).getString(R.string.session_fail_and_logout), 0);
                            });
                        } else if(result.err_msg != null && !result.err_msg.isEmpty()) {
                            SquareToast.show(owner.context, result.err_msg, 0);
                        }

                    }
                }
            } else {
                // An HTTP error status shows the status code and URL, and the bookmark state is
                // left unchanged.
                APIHelper.FAIL(call);
                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
            }
        }

        @Override
        public void onFailure(Call<BookMarkDelResult> call, Throwable t) {
            // A network failure is only reported as FAIL, with no toast, and the icon keeps its
            // old state.
            APIHelper.FAIL(call);
        }
    }

    /**
     * Sets the flag and icon on success, then either starts the feed flow or finishes with a toast
     * and screen propagation. Error handling matches BookMarkDelCallback.
     */
    static class BookMarkAddCallback implements Callback<BookMarkAddResult> {
        final RecipeViewTitle owner;
        final String recipeToken;
        final UserInfo userInfo;
        final String token;

        BookMarkAddCallback(RecipeViewTitle owner, String recipeToken, UserInfo userInfo, String token) {
            this.owner = owner;
            this.recipeToken = recipeToken;
            this.userInfo = userInfo;
            this.token = token;
        }

        @Override
        public void onResponse(Call<BookMarkAddResult> call, Response<BookMarkAddResult> response) {
            if(response.isSuccessful()) {
                BookMarkAddResult result = response.body();
                if(result.success) {
                    APIHelper.SUCCESS(call);
                    owner.element.is_bookmarked = true;
                    ImageView img = (ImageView) owner.itemView.findViewById(R.id.recipe_view_title_bookmark_img);
                    img.setImageResource(R.drawable.btn_bookmark_sel_accent);

                    // Requires the element to be eligible and the context to be MainActivity. For
                    // example, with auto feed off, the dialog opens with no bookmark toast. In
                    // this branch setPrevBookMark is not called, so other screens are not updated
                    // from here.
                    if(owner.getKakaoFeedEnable(owner.context, owner.eventListener, owner.element, recipeToken) && (owner.context instanceof MainActivity)) {
                        owner.setKakaoFeedEnable(owner.eventListener, true);
                        if (MainActivity.getActivity().getEnableAutoFeed()) {
                            // On the auto path the bookmark toast appears before the feed request
                            // is sent, because no dialog will follow.
                            BookMarkToast.add_new(owner.context, 0);
                            owner.addKakaoProfileByRecipe(owner.context, owner.eventListener, owner.fragment, userInfo, owner.element.title, recipeToken, true, owner.element.kakaofeedpost_is_one_button);
                        } else {
                            owner.addKakaoProfileByRecipe(owner.context, owner.eventListener, owner.fragment, userInfo, owner.element.title, recipeToken, false, owner.element.kakaofeedpost_is_one_button);
                        }
                    } else {
                        BookMarkToast.add_new(owner.context, 0);
                        // When the feed is not offered, the flag is cleared so a later bind does
                        // not prompt.
                        owner.setKakaoFeedEnable(owner.eventListener, false);

                        // 다른 화면에 북마크 상태 반영
                        owner.setPrevBookMark(owner.fragment, token, owner.element.is_bookmarked);
                    }

                    // Analytics are sent after any successful add, whichever feed branch ran.
                    FAUtil.getInstance().sendFA_add_bookmark(recipeToken, owner.element.title);
                } else {
                    APIHelper.FAIL(call);
                    // 에러코드 체크
                    if (result.err_code != null && !result.err_code.isEmpty()) {
                        if(result.err_code.equals("ERR0013")) {
                            Api.logout(owner.context, () -> {
                                SquareToast.show(owner.context, StringResManager.instance(owner.context).getString(R.string.session_fail_and_logout), 0);
                            });
                        } else if(result.err_msg != null && !result.err_msg.isEmpty()) {
                            SquareToast.show(owner.context, result.err_msg, 0);
                        }

                    }
                }

            } else {
                APIHelper.FAIL(call);
                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
            }
        }

        @Override
        public void onFailure(Call<BookMarkAddResult> call, Throwable t) {
            APIHelper.FAIL(call);
        }
    }

    /**
     * Carries the dialog path's arguments until the post response arrives. Its handling matches
     * the anonymous callback in addKakaoProfileByRecipe.
     */
    static class ProfileFeedCallback implements Callback<PostProfileFeedResult> {
        final RecipeViewTitle owner;
        final Context context;
        final CommonAdapter.EventListener eventListener;
        final Fragment fragment;
        final String title;
        final String recipeToken;
        final boolean isAuto;

        ProfileFeedCallback(RecipeViewTitle owner, Context context, CommonAdapter.EventListener eventListener, Fragment fragment, String title, String recipeToken, boolean isAuto) {
            this.owner = owner;
            this.context = context;
            this.eventListener = eventListener;
            this.fragment = fragment;
            this.title = title;
            this.recipeToken = recipeToken;
            this.isAuto = isAuto;
        }

        @Override
        public void onResponse(Call<PostProfileFeedResult> call, Response<PostProfileFeedResult> response) {
            if (response.isSuccessful()) {
                PostProfileFeedResult result = response.body();
                if (result != null && result.success) {
                    APIHelper.SUCCESS(call);
                } else {
                    APIHelper.FAIL(call);
                }
                if (result != null) {
                    // isAuto is false on this path, so a successful post shows the completion
                    // alert.
                    owner.feedOk(context, result, eventListener, fragment, title, recipeToken, isAuto);
                }
            } else {
                APIHelper.FAIL(call);
                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
            }
        }

        @Override
        public void onFailure(Call<PostProfileFeedResult> call, Throwable t) {
            // A network failure is only reported as FAIL. enableKakaoFeed stays set, so a later
            // bind can offer the feed again.
            APIHelper.FAIL(call);
        }
    }
}
