/*
 * Shows a full-screen sharing dialog for one recipe. showShare stores the host fragment, the
 * recipe JSON, the token and the profile flag, then shows the dialog. On view creation it picks
 * the plain or profile layout, fills the header from the JSON, decides whether the story button
 * appears, and routes every share button to clickShare. clickShare builds a link from a base path
 * plus the token and passes it to Api share helpers. The profile button instead posts a profile
 * feed over REST and records the outcome on the host fragment's current recipe, reopening the
 * Kakao login for certain error codes.
 */
package com.bradeno.wifetable.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.PostProfileFeedResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.BaseFragment;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.MLRunnable;
import com.bradeno.wifetable.util.StoryLink;
import com.kakao.auth.AuthType;
import com.kakao.auth.Session;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RecipeShare extends DialogFragment {

    /**
     * Set through setActivity; the share helpers, UserInfo lookups and alerts are all built from
     * it.
     */
    Activity activity;
    /**
     * Recipe JSON read for the "title_img", "title", "title_desc" and "color_code" keys; when it
     * is null the header is left as laid out.
     */
    JSONObject object;
    /**
     * Appended to the share link and sent as the recipe identifier in the profile feed post.
     */
    String recipe_token;
    String title;
    String title_desc;
    String title_image;

    /**
     * Host fragment, cast to BaseFragment when recording the feed-share result and stored on
     * MainActivity for login resumption.
     */
    Fragment fragment;
    boolean is_kguide = false;
    boolean is_profile = false;

    public void setActivity(Activity act) {
        activity = act;
    }

    /**
     * Same commit as in the search dialog: adding is allowed after state is saved, and an
     * IllegalStateException is only logged.
     */
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Api.Log("RecipeShare", "Exception", e);
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is chosen from is_profile at creation time; the profile layout carries the
        // extra profile share button.
        View v = inflater.inflate(is_profile ? R.layout.share_layout_profile : R.layout.share_layout, container);

        RecipeShare rs = this;

        final View sview = v.findViewById(R.id.btn_share_close);
        // Dims the close button to half alpha on press and restores it on release or cancel,
        // dismissing only on release. Returning true consumes the whole gesture, so no click
        // listener is needed.
        sview.setOnTouchListener((view, motionEvent) -> {
            int action = motionEvent.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    view.setAlpha(0.5f);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    view.setAlpha(1f);
                    rs.dismiss();
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    view.setAlpha(1f);
                    break;
                }
            }
            return true;
        });

        initRecipeInfo(v);

        // 스토리 공유 버튼 표시 여부
        if (StoryLink.getLink(activity).isAvailableIntent()) v.findViewById(R.id.btn_share_story).setVisibility(View.VISIBLE);
        else {
            if (UserInfo.get(activity).isValid()) {
                if (UserInfo.get(activity).provider.equals("kakao")) {
                    v.findViewById(R.id.btn_share_story).setVisibility(View.VISIBLE);
                } else v.findViewById(R.id.btn_share_story).setVisibility(View.GONE);
            } else v.findViewById(R.id.btn_share_story).setVisibility(View.GONE);
        }

        // Every id listed must exist in the inflated layout, because each is looked up and given a
        // listener; only the profile layout includes the profile button.
        int[] view_array;
        if (is_profile)
            view_array = new int[] {
                    R.id.btn_share_story, R.id.btn_share_band, R.id.btn_share_kakao, R.id.btn_share_facebook, R.id.btn_share_url, R.id.btn_share_kakao_profile };
        else view_array = new int[] {
                R.id.btn_share_story, R.id.btn_share_band, R.id.btn_share_kakao, R.id.btn_share_facebook, R.id.btn_share_url };

        for (int id : view_array) {
            v.findViewById(id).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View arg0) {
                clickShare(arg0); } });
        }
        return v;
    }

    /**
     * Each getString throws JSONException on a missing key, which is caught, so the fields before
     * it keep their values and the later ones are skipped. For example, with no "title_desc", the
     * image and title appear but the description and background colour are not set.
     */
    private void initRecipeInfo(View v) {
        if (v == null) return;
        if (object == null) return;

        try {
            title_image = Api.getImg(object.getString("title_img"));
            ((WebImageView)v.findViewById(R.id.share_layout_title_image)).loadImage(title_image);

            title = object.getString("title");
            ((TextView)v.findViewById(R.id.share_layout_title)).setText(title);

            title_desc = object.getString("title_desc");
            ((TextView)v.findViewById(R.id.share_layout_title_desc)).setText(title_desc);

            v.findViewById(R.id.share_layout_title_bg).setBackgroundColor(Color.parseColor(object.getString("color_code")));
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Runs once the dialog window exists; it is made transparent and full screen, as in the
        // search dialog.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    void clickShare(View v) {
        // The base path is chosen by is_kguide (the kgc path versus the recipe path), and the
        // token is appended directly after the trailing slash.
        String baseUrl = is_kguide ? "https://www.share-host.example/kgc/" : "https://www.share-host.example/recipe/";
        String linkUrl = baseUrl + recipe_token;

        // The link-based buttons each pass the title and link to an Api helper and then close the
        // dialog.
        if (v.getId() == R.id.btn_share_facebook) {
            Api.get(activity).share_facebook(title, linkUrl);
            dismiss();
        } else if (v.getId() == R.id.btn_share_url) {
            Api.get(activity).share_link(linkUrl);
            dismiss();
        } else if (v.getId() == R.id.btn_share_band) {
            Api.get(activity).share_band(title, linkUrl);
            dismiss();
        } else if (v.getId() == R.id.btn_share_kakao) {
        } else if (v.getId() == R.id.btn_share_story) {
            // With the story intent available, the link, title image and token are shared
            // directly; otherwise an alert is shown, and the dialog closes inside the alert's
            // callback.
            if (StoryLink.getLink(activity).isAvailableIntent()) {
                Api.get(activity).share_story_link(title, linkUrl, title_image, recipe_token);
                dismiss();
            }else {
                MLAlertDialog.showStoryAlert(activity, new MLRunnable() {
                    @Override
                    public void run() {
                        String templateMessage = RecipeShare.this.title;
                        if (message != null) templateMessage = message;
                        RecipeShare.this.dismiss();
                    }
                });
            }
        } else if (v.getId() == R.id.btn_share_kakao_profile) {
            // Requires a valid stored user, otherwise the login screen is shown. The dialog is
            // dismissed right after enqueuing, so the callbacks run after it closes and rely on
            // the activity and fragment fields kept here.
            UserInfo userInfo = UserInfo.get(activity);
            if(userInfo.isValid()) {
                APIHelper.enqueueWithRetry(RestClient.getClient().postProfileFeed(userInfo.accessToken, userInfo.provider, userInfo.userId, recipe_token,  Api.app_market), 3,
                    new retrofit2.Callback<PostProfileFeedResult>() {
                        @Override
                        public void onResponse(Call<PostProfileFeedResult> call, Response<PostProfileFeedResult> response) {
                            if(response.isSuccessful()) {
                                PostProfileFeedResult body = response.body();
                                if (body != null) {
                                    if (body.success) {
                                        APIHelper.SUCCESS(call);
                                        Api.Log("카카오톡 프로필 공유하기 성공!");
                                        setIsSharedToKakaoFeed(true);
                                        PMDialog.showAlert_P_single(activity, StringResManager.instance().getString(R.string.alert_complete_share_profile), "확인");
                                    } else {
                                        APIHelper.FAIL(call);
                                        Api.Log("카카오톡 프로필 공유하기 에러 1 err_msg: " + body.err_msg + " err_code: " + body.err_code);
                                        setIsSharedToKakaoFeed(false);
                                        // ERR0023 and ERR0024 store the token and fragment on
                                        // MainActivity's kakaoProfile so the share can resume,
                                        // then open the Kakao login. ERR0025 closes the session
                                        // and asks before doing the same, and any other code shows
                                        // the server message.
                                        if(body.err_code.equals("ERR0023") || body.err_code.equals("ERR0024")) {
                                            MainActivity mainActivity = MainActivity.getActivity();
                                            mainActivity.kakaoProfile.isLogin = true;
                                            mainActivity.kakaoProfile.recipeToken = recipe_token;
                                            mainActivity.kakaoProfile.fragment = fragment;
                                            Session.getCurrentSession().open(AuthType.KAKAO_LOGIN_ALL, MainActivity.getActivity());
                                        }else if (body.err_code.equals("ERR0025")) {
                                            // A zero delay posts the work to the next turn of the
                                            // main loop instead of running it inside the callback.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Session.getCurrentSession().close();
                                                    PMDialog.showAlert_P(MainActivity.getActivity(), StringResManager.instance().getString(R.string.need_kakao_login_message), "취소", "확인", new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            MainActivity mainActivity = MainActivity.getActivity();
                                                            mainActivity.kakaoProfile.isLogin = true;
                                                            mainActivity.kakaoProfile.recipeToken = recipe_token;
                                                            mainActivity.kakaoProfile.fragment = fragment;
                                                            Session.getCurrentSession().open(AuthType.KAKAO_LOGIN_ALL, MainActivity.getActivity());
                                                        }
                                                    });
                                                }
                                            }, 0);
                                        }
                                        else Api.showErrorWithMsg(body.err_msg);
                                    }
                                }
                            } else {
                                APIHelper.FAIL(call);
                                setIsSharedToKakaoFeed(false);
                                // A non-2xx response shows the HTTP status code together with the
                                // request URL.
                                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<PostProfileFeedResult> call, Throwable t) {
                            APIHelper.FAIL(call);
                            setIsSharedToKakaoFeed(false);
                            Api.showErrorWithMsg(StringResManager.instance().getString(R.string.network_error_alert));
                        }
                    });
                dismiss();
            } else Api.showLogin(getActivity());
        }
    }

    /**
     * Fields are set before show so that onCreateView sees them. is_kguide becomes true only
     * for a recipe with an "id" key and is never reset on this instance.
     */
    public void showShare(FragmentManager fm, String tag, Fragment fragment, JSONObject recipe, String token, boolean isProfile) {
        this.fragment = fragment;
        this.object = recipe;
        this.recipe_token = token;
        this.is_profile = isProfile;

        show(fm, tag);
        if(recipe != null) {
            if(recipe.has("id")) is_kguide = true;
        }
    }

    /**
     * Does nothing without a host fragment; otherwise it writes the flag onto the current recipe
     * of the fragment, which must be a BaseFragment.
     */
    void setIsSharedToKakaoFeed(boolean value) {
        if(fragment != null) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            baseFragment.getCurrentRecipe().is_shared_to_kakaofeed = value;
        }
    }
}
