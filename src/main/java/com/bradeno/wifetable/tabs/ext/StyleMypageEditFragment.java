/*
 * Lets a signed-in user edit their publisher profile: nickname, short and long introductions, an
 * SNS link, a header background image and a round profile image. onCreateView inflates the layout
 * once, init wires every listener, and load fetches the current profile 240 ms later to fill the
 * form. Picking an image runs initMedia, then the permission check, then a chooser, then
 * onActivityResult, which compresses the chosen or captured file and stores its path and a change
 * flag in shared fields. The save button checks the nickname and calls callEdit_all, which picks
 * one of four endpoints from those flags and, on success, copies the returned data into a
 * StyleMyPageFragment held by RedirectActivity before going back.
 */
package com.bradeno.wifetable.tabs.ext;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.PublisherDetail;
import com.bradeno.wifetable.models.PublisherDetailResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.ui.WebImageView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps all form state in instance fields, so the view, the picked image paths and the change
 * flags last as long as this fragment instance, across repeated onCreateView calls.
 */
public class StyleMypageEditFragment extends Fragment
{
    /**
     * Taken from getContext() the first time the view is built, and used afterwards by every
     * listener, callback and helper below.
     */
    private Context mContext;
    /**
     * Cached root view. A non-null value tells onCreateView that init and load have already run,
     * so they are not repeated when the fragment's view is requested again.
     */
    private View view;
    /**
     * Most recently decoded picked image, shown either in the header or in the round profile view
     * depending on type.
     */
    private Bitmap bitmap;
    /**
     * Full-screen translucent dialog built by initLoading. callEdit_all shows it and every outcome
     * of the save request dismisses it.
     */
    private Dialog loading;
    /**
     * Screen metrics used to size the header to the full screen width and the profile image to 21%
     * of that width.
     */
    private DisplayMetrics dm;

    private LinearLayout bottom_btn, bottom_btn_inner_layout, ll_nickname, ll_introduce, ll_short_introduce, ll_sns, layout_entire;
    private EditText et_nickname, et_introduce, et_short_introduce, et_sns;
    private ImageView check_nickname;
    private ImageView profile_img_cahnge, btn_bg_iv, head_img, btn_profile_iv;
    private TextView tv_warning_nickname, tv_introduce, tv_short_introduce;

    /**
     * Absolute paths of the compressed files made in onActivityResult. callEdit_all reads each one
     * only when the matching change flag is true.
     */
    private String profile_file_name;
    private String bg_file_name;
    /**
     * Set by createImageFile before the chooser opens. onActivityResult falls back to it when the
     * result carries no data Uri, which is how a camera capture written to EXTRA_OUTPUT comes
     * back.
     */
    private String mCurrentPhotoPath;

    /**
     * Stays 0 until load or a successful save sets it from the server response, and is passed as
     * the first argument to every edit endpoint.
     */
    private int publisher_id;

    /**
     * Request code for the image chooser. onActivityResult ignores results that carry any other
     * code.
     */
    private final int PICK_IMAGE_ID = 234;

    /**
     * User record captured once at creation. Its provider, userId and accessToken go with both the
     * load and the save requests.
     */
    private UserInfo u;
    /**
     * Set to "bg" or "profile" by the two image buttons just before initMedia. onActivityResult
     * treats any value other than "bg" as the profile image.
     */
    private String type = "";
    private WebImageView profile_img;
    private ScrollView scrollView;
    /**
     * Trimmed copies of the two introduction fields, kept current by their text watchers for the
     * length counters.
     */
    private String str_introduce = "";
    private String str_short_introduce = "";

    /**
     * Only is_edit_complete has an explicit initializer, but Java defaults the other two to false
     * as well. Once set, the change flags are never cleared, so every later save in the same
     * fragment uploads the last picked file again.
     */
    private boolean is_bg_change, is_profile_change, is_edit_complete = false;

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment.
     */
    public StyleMypageEditFragment()
    {

    }

    /**
     * Factory with no arguments. No Bundle is attached, so all data comes from UserInfo and the
     * load request.
     */
    public static StyleMypageEditFragment newInstance()
    {
        return new StyleMypageEditFragment();
    }

    /**
     * Builds the form on the first call only, then on every call raises the view's elevation
     * according to the current back-stack depth.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // On the first call the context, display metrics and user record are captured before init,
        // because init and its listeners depend on them.
        if(view == null)
        {
            mContext = getContext();
            view = inflater.inflate(R.layout.style_mypage_edit_fragment, container, false);
            dm = mContext.getResources().getDisplayMetrics();
            u = UserInfo.get(mContext);

            // init always returns true, so the delayed load is always scheduled on the first
            // inflation.
            if(init(view) == true)
            {
                // Runs load 240 ms after the view is returned, on the Handler of the thread that
                // created the view.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        load();
                    }
                },240);
            }
        }
        // Uses the back-stack entry count as translationZ. With three entries the view gets z = 3,
        // so it draws above fragments added earlier. This runs on every call, including when the
        // cached view is reused.
        int depth = Objects.requireNonNull(getActivity()).getSupportFragmentManager().getBackStackEntryCount();
        ViewCompat.setTranslationZ(view, depth);

        return view;
    }

    /**
     * Looks up the views and attaches the focus, text, click and image-button listeners. It must
     * run before load, because load writes into the fields looked up here.
     */
    private boolean init(View view)
    {
        // The loading dialog is built first so that show_loading works once the save button is
        // live.
        initLoading();

        scrollView = view.findViewById(R.id.scrollView);
        head_img = view.findViewById(R.id.head_img);
        profile_img_cahnge = view.findViewById(R.id.profile_img_cahnge);
        btn_bg_iv = view.findViewById(R.id.btn_bg_iv);
        btn_profile_iv = view.findViewById(R.id.btn_profile_iv);

        profile_img = view.findViewById(R.id.profile_img);

        layout_entire = view.findViewById(R.id.layout_entire);
        ll_nickname = view.findViewById(R.id.ll_nickname);
        ll_introduce = view.findViewById(R.id.ll_introduce);
        ll_short_introduce = view.findViewById(R.id.ll_short_introduce);
        ll_sns = view.findViewById(R.id.ll_sns);

        tv_introduce = view.findViewById(R.id.tv_introduce);
        tv_short_introduce = view.findViewById(R.id.tv_short_introduce);
        tv_warning_nickname = view.findViewById(R.id.tv_warning_nickname);

        et_nickname = view.findViewById(R.id.et_nickname);
        et_introduce = view.findViewById(R.id.et_introduce);
        et_short_introduce = view.findViewById(R.id.et_short_introduce);
        et_sns = view.findViewById(R.id.et_sns);

        bottom_btn = view.findViewById(R.id.bottom_btn);
        bottom_btn_inner_layout = view.findViewById(R.id.bottom_btn_inner_layout);

        check_nickname = view.findViewById(R.id.check_nickname);

        // The back button forwards to the activity's back handling, which leaves without saving.
        view.findViewById(R.id.btn_back).setOnClickListener(v -> Objects.requireNonNull(getActivity()).onBackPressed());

        view.findViewById(R.id.img_share).setVisibility(View.GONE);

        // Tapping the background hides the soft keyboard using the root view's window token.
        layout_entire.setOnClickListener(v ->
        {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
        });

        // Each of the four focus listeners gives its own container the accent border and resets
        // the other three to gray. They act only when a field gains focus, so losing focus leaves
        // the borders as they are.
        et_nickname.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                if(b == true)
                {
                    ll_nickname.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_accent_white_1));
                    ll_introduce.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_gray400_white));
                    ll_short_introduce.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_gray400_white));
                    ll_sns.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_gray400_white));
                }
            }
        });

        et_introduce.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                if(b == true)
                {
                    ll_nickname.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_gray400_white));
                    ll_introduce.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_accent_white_1));
                    ll_short_introduce.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_gray400_white));
                    ll_sns.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_gray400_white));
                }
            }
        });

        et_short_introduce.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                if(b == true)
                {
                    ll_nickname.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_gray400_white));
                    ll_introduce.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_gray400_white));
                    ll_short_introduce.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_accent_white_1));
                    ll_sns.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_gray400_white));

                }
            }
        });
        et_sns.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                if(b == true)
                {
                    ll_nickname.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_gray400_white));
                    ll_introduce.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_gray400_white));
                    ll_short_introduce.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_gray400_white));
                    ll_sns.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_accent_white_1));
                }
            }
        });


        // Enables the save button and shows the primary background when the raw, untrimmed text is
        // non-empty, and disables it with a gray background when the text is empty. The nickname
        // warning is hidden only from two characters up, so typing "a" enables the button but
        // leaves any earlier warning visible, while "ab" hides it.
        et_nickname.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String name = s.toString();

                if(name.isEmpty())
                {
                    bottom_btn.setEnabled(false);
                    bottom_btn_inner_layout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_gray_300_radius4));
                }
                else
                {
                    bottom_btn.setEnabled(true);
                    if(name.length() > 1)
                    {
                        check_nickname.setVisibility(View.INVISIBLE);
                        tv_warning_nickname.setVisibility(View.INVISIBLE);
                    }
                    bottom_btn_inner_layout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_primary));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Shows the trimmed length against 200. For example, "  hi " shows 2. The counter only
        // reports the length and does not stop longer input.
        et_introduce.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                str_introduce = et_introduce.getText().toString().trim();
                String mBuilder = "("+String.valueOf(str_introduce.length())+"/200자)";
                tv_introduce.setText(mBuilder);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same counter pattern as the long introduction, here against 15, using trimmed length.
        et_short_introduce.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                str_short_introduce = et_short_introduce.getText().toString().trim();
                String mBuilder = "("+String.valueOf(str_short_introduce.length())+"/15자)";
                tv_short_introduce.setText(mBuilder);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Checks the trimmed nickname, so " a " trims to "a" with length 1 and shows the warning
        // even though the text watcher had enabled the button.
        bottom_btn.setOnClickListener(v ->
        {
            String name = et_nickname.getText().toString().trim();
            if(name.length() <= 1)
            {
                // The warning state is the icon, the message, a red border on the nickname
                // container and a scroll to the top so the field can be seen.
                check_nickname.setVisibility(View.VISIBLE);
                check_nickname.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_warning));
                tv_warning_nickname.setVisibility(View.VISIBLE);
                String message = "2자 이상 필수 입력사항입니다.";
                tv_warning_nickname.setText(message);
                ll_nickname.setBackground(ContextCompat.getDrawable(mContext,  R.drawable.border_round_red_line));
                scrollView.smoothScrollTo(0, 0);
            }
            else
            {
                // Only a trimmed nickname of two or more characters reaches the network call.
                callEdit_all();
            }
        });

        // type must be set before initMedia, because the result callback reads it to decide
        // whether the picked image becomes the header or the profile image.
        btn_bg_iv.setOnClickListener(v ->
        {
            type = "bg";
            initMedia();
        });

        btn_profile_iv.setOnClickListener(v ->
        {
            type = "profile";
            initMedia();
        });

        return true;
    }

    /**
     * Builds every text part from the trimmed form values plus the stored credentials, chooses an
     * endpoint from the two change flags, and handles the reply.
     */
    private void callEdit_all()
    {
        // The dialog is shown before the request starts. Each failure branch and the success
        // branch below dismiss it.
        show_loading();

        RequestBody requestFile_profile;
        MultipartBody.Part body_profile;
        RequestBody requestFile_bg;
        MultipartBody.Part body_bg;

        Call<PublisherDetailResult> result;

        String name = et_nickname.getText().toString().trim();
        RequestBody name_rb = RequestBody.create(MediaType.parse("text/plain"), name);

        // MultipartBody.create is RequestBody's inherited static factory, so these parts are built
        // the same way as the others.
        final RequestBody provider = MultipartBody.create(MediaType.parse("text/plain"), u.provider);
        final RequestBody uid = MultipartBody.create(MediaType.parse("text/plain"), u.userId);
        final RequestBody token = MultipartBody.create(MediaType.parse("text/plain"), u.accessToken);

        String introduce_s = et_short_introduce.getText().toString().trim();
        RequestBody description_center = RequestBody.create(MediaType.parse("text/plain"), introduce_s);

        String introduce_d = et_introduce.getText().toString().trim();
        RequestBody description_detail = RequestBody.create(MediaType.parse("text/plain"), introduce_d);

        String sns = et_sns.getText().toString().trim();
        Log.d("devSNSSSS", sns);
        RequestBody sns_link = RequestBody.create(MediaType.parse("text/plain"), sns);

        // Chooses among four calls: both images changed uses editMyProfileInfo with parts "img"
        // and "img_detail", background only uses editMyProfileInfo_type_2, profile only uses
        // editMyProfileInfo_type_1, and neither uses editMyProfileInfo_none. The text parts are
        // identical in all four.
        if(is_bg_change == true && is_profile_change == true)
        {
            // Wraps the compressed file saved by onActivityResult. The "multipart/form-data" body
            // streams the file, and its file name becomes the part's filename.
            File bgFile = new File(bg_file_name);
            requestFile_bg = RequestBody.create(MediaType.parse("multipart/form-data"), bgFile);
            body_bg = MultipartBody.Part.createFormData("img_detail", bgFile.getName(), requestFile_bg);

            File imgFile = new File(profile_file_name);
            requestFile_profile = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
            body_profile = MultipartBody.Part.createFormData("img", imgFile.getName(), requestFile_profile);

            result = RestClient.getClient().editMyProfileInfo(publisher_id, body_profile, body_bg, provider, uid, token, name_rb, description_center, description_detail, sns_link);
        }
        else
        {
            if(is_bg_change == true)
            {
                File bgFile = new File(bg_file_name);
                requestFile_bg = RequestBody.create(MediaType.parse("multipart/form-data"), bgFile);
                body_bg = MultipartBody.Part.createFormData("img_detail", bgFile.getName(), requestFile_bg);
                result = RestClient.getClient().editMyProfileInfo_type_2(publisher_id, body_bg, provider, uid, token, name_rb, description_center, description_detail, sns_link);
            }
            else
            {
                if(is_profile_change == true)
                {
                    File imgFile = new File(profile_file_name);
                    requestFile_profile = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
                    body_profile = MultipartBody.Part.createFormData("img", imgFile.getName(), requestFile_profile);
                    result = RestClient.getClient().editMyProfileInfo_type_1(publisher_id, body_profile, provider, uid, token, name_rb, description_center, description_detail, sns_link);
                }
                else
                {
                    result = RestClient.getClient().editMyProfileInfo_none(publisher_id, provider, uid, token, name_rb, description_center, description_detail, sns_link);
                }
            }
        }

        // Passes a retry count of 3 to APIHelper.enqueueWithRetry together with the callback that
        // handles the outcome.
        APIHelper.enqueueWithRetry(result, 3, new Callback<PublisherDetailResult>()
        {
            @Override
            public void onResponse(@NonNull Call<PublisherDetailResult> call, @NonNull Response<PublisherDetailResult> response)
            {
                // A non-2xx HTTP status hides the dialog and reports the call to APIHelper.FAIL.
                // The form stays as it is so the user can try again.
                if(!response.isSuccessful())
                {
                    Log.d("devFAILLL", "222");
                    hide_loading();
                    APIHelper.FAIL(call);
                    return;
                }

                // A 2xx reply with no parsed body is handled the same way as an HTTP failure.
                PublisherDetailResult result = response.body();
                if(result == null)
                {
                    Log.d("devFAILLL", "333");
                    hide_loading();
                    APIHelper.FAIL(call);
                    return;
                }

                // An application-level failure always hides the dialog, but the form reacts only
                // when both err_code and err_msg are present and err_code is non-empty. Other
                // codes are just logged.
                if(!result.success)
                {
                    Log.d("devFAILLL", "444");
                    hide_loading();
                    if(result.err_code != null && result.err_msg != null)
                    {
                        Log.d("devFAILLL", "555");
                        if(!result.err_code.isEmpty())
                        {
                            Log.d("devFAILLL", "666");
                            hide_loading();
                            Log.d("devERR1", result.err_msg);
                            Log.d("devERR2", result.err_code);
                            // ERR0012 puts the server's message under the nickname, adds the red
                            // border, focuses the field and scrolls to the top, the same state the
                            // local length check produces.
                            if(result.err_code.equals("ERR0012"))
                            {
                                et_nickname.requestFocus();
                                check_nickname.setVisibility(View.VISIBLE);
                                check_nickname.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_warning));
                                tv_warning_nickname.setVisibility(View.VISIBLE);
                                tv_warning_nickname.setText(result.err_msg);
                                ll_nickname.setBackground(ContextCompat.getDrawable(mContext,  R.drawable.border_round_red_line));
                                scrollView.smoothScrollTo(0, 0);
                            }
                            else if(result.err_code.equals("ERR0040"))
                            {
                                // ERR0040 shows the SNS URL error toast, and the form is left for
                                // correction.
                                BookMarkToast.sns_url_error(mContext, 0);
                            }
                        }
                    }
                    return;
                }

                APIHelper.SUCCESS(call);
                hide_loading();

                PublisherDetail p = result.data;
                if(p != null)
                {
                    // Keeps the id the server returns so that a later save in this fragment
                    // targets the same publisher.
                    publisher_id = p.id;

                    hide_loading();

                    // Exposed through getIs_edit_complete, so callers can learn whether a save
                    // succeeded before this screen closed.
                    is_edit_complete = true;

                    // The cleanup and navigation below run only when the host is RedirectActivity.
                    // In any other host, a successful save just updates the id and the flag.
                    if(mContext instanceof RedirectActivity)
                    {
                        // With a single entry in fragMap the screen simply goes back: no other
                        // fragment is updated and no toast is shown.
                        int map_size = ((RedirectActivity)mContext).fragMap.size();
                        if(map_size == 1)
                        {
                            ((RedirectActivity)mContext).onBackPressed();
                        }
                        else
                        {
                            // Looks up fragMap with integer keys from 0 up to map_size inclusive
                            // and skips the keys that are missing.
                            for(int i = 0; i <= map_size; i++)
                            {
                                Fragment f = ((RedirectActivity)mContext).fragMap.get(i);
                                if(f != null)
                                {
                                    // Each StyleMyPageFragment found gets the returned values
                                    // copied into its adapter's publisher object, then its first
                                    // adapter item is redrawn.
                                    if(f instanceof StyleMyPageFragment)
                                    {
                                        Log.d("devChange", "change");

                                        // Height, width and url are assigned onto the adapter's
                                        // existing detail_image object, so that object must
                                        // already be present there.
                                        if(p.detail_image != null)
                                        {
                                            ((StyleMyPageFragment)f).mContentAdapter.publisher.detail_image.height = p.detail_image.height;
                                            ((StyleMyPageFragment)f).mContentAdapter.publisher.detail_image.width = p.detail_image.width;
                                            ((StyleMyPageFragment)f).mContentAdapter.publisher.detail_image.url = p.detail_image.url;
                                        }

                                        // Besides updating the adapter, the new image url is saved
                                        // into the stored UserInfo along with the existing
                                        // provider, userId and snsToken.
                                        if(p.image != null && p.image.url != null)
                                        {
                                            ((StyleMyPageFragment)f).mContentAdapter.publisher.image.url = p.image.url;
                                            userInfo().update(userInfo().provider, userInfo().userId, userInfo().snsToken, p.image.url);
                                        }

                                        // A non-null name also gates copying both descriptions,
                                        // which are copied even when they are null. The stored
                                        // user name is updated too.
                                        if(p.name != null)
                                        {
                                            ((StyleMyPageFragment)f).mContentAdapter.publisher.name = p.name;
                                            ((StyleMyPageFragment)f).mContentAdapter.publisher.description_detail = p.description_detail;
                                            ((StyleMyPageFragment)f).mContentAdapter.publisher.description_center = p.description_center;
                                            userInfo().update(p.name);
                                        }

                                        ((StyleMyPageFragment)f).mContentAdapter.notifyItemChanged(0);
                                    }
                                }
                            }

                            // Shows the toast and leaves, then asks the main activity, if one
                            // exists, to refresh its user header.
                            BookMarkToast.common_toast(mContext, "수정되었습니다", 0);
                            ((RedirectActivity)mContext).onBackPressed();

                            MainActivity m = MainActivity.getActivity();
                            if(m != null)
                            {
                                m.refreshMoreFragment_user_haed_call_other();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PublisherDetailResult> call, @NonNull Throwable t)
            {
                // Transport failures, as opposed to server replies, only hide the dialog and
                // report the call.
                Log.d("devFAILLL", "111");
                hide_loading();
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Fetches the current profile and fills the form. layout_entire is made visible only at the
     * end of the success path, so any failure leaves the form unrevealed and shows no message.
     */
    private void load()
    {
        APIHelper.enqueueWithRetry(RestClient.getClient().loadMyProfileInfo(u.provider, u.userId, u.accessToken), 3, new Callback<PublisherDetailResult>()
        {
            @Override
            public void onResponse(@NonNull Call<PublisherDetailResult> call, @NonNull Response<PublisherDetailResult> response)
            {
                if(!response.isSuccessful())
                {
                    // Unlike callEdit_all, this path makes no APIHelper.FAIL call and changes no
                    // UI on failure.
                    return;
                }

                PublisherDetailResult result = response.body();
                if(result != null)
                {
                    if(!result.success)
                    {
                        return;
                    }

                    APIHelper.SUCCESS(call);

                    PublisherDetail p = result.data;
                    if(p != null)
                    {
                        // The save endpoints need this id, so a save made before load succeeds
                        // sends the default of 0.
                        publisher_id = p.id;

                        int width, height;
                        if(p.detail_image != null)
                        {
                            // Keeps the header's aspect ratio at full screen width. For example, a
                            // 1080×540 image on a 1440 px wide screen gives a ratio of 0.5 and a
                            // height of 720.
                            float bgratio = (float) p.detail_image.height / p.detail_image.width;

                            width  = dm.widthPixels;
                            height = (int) (bgratio * width);
                            FrameLayout.LayoutParams image_params = new FrameLayout.LayoutParams(width, height);
                            head_img.setLayoutParams(image_params);

                            // DATA caches the original downloaded bytes on disk, and ARGB_8888
                            // asks for full-colour decoding.
                            RequestOptions opt = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).format(DecodeFormat.PREFER_ARGB_8888);

                            // The custom target puts the loaded drawable into head_img itself once
                            // the resource is ready.
                            Glide.with(mContext).asDrawable().load(p.detail_image.url).apply(opt).transition(DrawableTransitionOptions.withCrossFade()).into(new SimpleTarget<Drawable>()
                            {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition)
                                {
                                    head_img.setImageDrawable(resource);
                                }
                            });
                        }
                        // 프로필
                        if(p.image != null)
                        {
                           if(p.image.url != null)
                           {
                               // The profile view is square at 21% of the screen width. On a 1080
                               // px screen, 1080 × 0.21 = 226.8, which truncates to 226 px per
                               // side.
                               FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                               layout.width = (int) (dm.widthPixels*0.21);
                               layout.height = (int) (dm.widthPixels*0.21);
                               profile_img.setLayoutParams(layout);

                               profile_img.loadCircularImage_style(p.image.url);
                           }
                        }
                        // 이름
                        if(p.name != null)
                        {
                            // setText fires the nickname watcher, which enables the save button
                            // and, for names of two or more characters, hides check_nickname. The
                            // two lines after it must come afterwards so that the green check ends
                            // up visible.
                            et_nickname.setText(p.name);
                            check_nickname.setVisibility(View.VISIBLE);
                            check_nickname.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_register_green_check));
                        }
                        // 짧은 소개
                        if(p.description_center != null)
                        {
                            // setText here and for the long introduction also fires their
                            // watchers, so both length counters match the loaded text.
                            et_short_introduce.setText(p.description_center);
                        }

                        // 더 알아보기
                        if(p.description_detail != null)
                        {
                            et_introduce.setText(p.description_detail);
                        }

                        // 링크
                        if(p.sns_link != null)
                        {
                            if(p.sns_link.link != null)
                            {
                                et_sns.setText(p.sns_link.link);
                            }
                        }

                        // Reveals the form and fades in the scroll view. The context check guards
                        // the animation load.
                        layout_entire.setVisibility(View.VISIBLE);
                        if(mContext != null)
                        {
                            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.common_loading_fade);
                            scrollView.startAnimation(anim);
                        }
                    }
                }
            }
            // Network failure is ignored, so the form stays hidden.
            @Override
            public void onFailure(@NonNull Call<PublisherDetailResult> call, @NonNull Throwable t)
            {

            }
        });
    }

    /**
     * Reads UserInfo fresh on each call, unlike the field u, which was captured once in
     * onCreateView.
     */
    public UserInfo userInfo() {
        return UserInfo.get(mContext);
    }

    public boolean isLogin() {
        return userInfo().isValid();
    }

    /**
     * Returns null when no valid user is stored. Otherwise it returns a map with the keys
     * provider, uid, token and name, where name is the trimmed nickname.
     */
    public Map<String, Object> loggedinUserParam()
    {
        if (!isLogin()) {
            return null;
        }

        UserInfo userInfo = userInfo();
        Map<String, Object> body = new HashMap<>();
        String name = et_nickname.getText().toString().trim();
        body.put("provider",  userInfo.provider);
        body.put("uid",       userInfo.userId);
        body.put("token",     userInfo.accessToken);
        body.put("name",      name);
        return body;
    }

    /**
     * Handles only a successful result with PICK_IMAGE_ID. Every picked image goes through the
     * same steps: compress, decode, record the path and flag by type, then show it. The superclass
     * is called for all results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode == Activity.RESULT_OK  && requestCode == PICK_IMAGE_ID)
        {
            // Compressor writes a compressed copy of the source file and returns that copy, so the
            // path that gets uploaded is the compressed file, not the original.
            Compressor image_compressor = new Compressor(mContext);

            if (data != null)
            {
                // Only single results are handled. A result that carries clip data, as a
                // multi-select does, is ignored.
                if (data.getClipData() == null)
                {
                    String path = null;
                    Uri photoUri = data.getData();
                    try
                    {
                        // No data Uri combined with a recorded capture path means the camera wrote
                        // straight to the file made by createImageFile.
                        if (photoUri == null && mCurrentPhotoPath != null)
                        {
                            File management = new File(mCurrentPhotoPath);
                            try
                            {
                                File compressedImageFile = image_compressor.compressToFile(management);
                                bitmap = BitmapFactory.decodeFile(compressedImageFile.getAbsolutePath());

                                if(bitmap != null)
                                {
                                    // In the header branch the height follows the picked bitmap's
                                    // ratio scaled to the screen width. For example, a 3000×2000
                                    // photo on a 1080 px screen gives 2000 / 3000 × 1080 = 720 px,
                                    // while the width is MATCH_PARENT.
                                    if(type.equals("bg"))
                                    {
                                        is_bg_change = true;
                                        bg_file_name = compressedImageFile.getAbsolutePath();

                                        int width = bitmap.getWidth();
                                        float bg_ratio = (float) bitmap.getHeight() / width;

                                        width  = dm.widthPixels;
                                        int height = (int) (bg_ratio * width);

                                        FrameLayout.LayoutParams image_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
                                        head_img.setLayoutParams(image_params);
                                        head_img.setImageBitmap(bitmap);
                                    }
                                    else
                                    {
                                        // In the profile branch the web image view is hidden and
                                        // the local bitmap is shown in profile_img_cahnge with an
                                        // oval background. Clipping to that outline makes it round
                                        // on API 21 and above.
                                        is_profile_change = true;
                                        profile_file_name = compressedImageFile.getAbsolutePath();

                                        profile_img.setVisibility(View.GONE);
                                        profile_img_cahnge.setVisibility(View.VISIBLE);

                                        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
                                        profile_img_cahnge.setBackground(oval);
                                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                        {
                                            profile_img_cahnge.setClipToOutline(true);
                                        }
                                        profile_img_cahnge.setImageBitmap(bitmap);
                                    }
                                }

                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // A content Uri is first copied into a cache file, because Compressor
                            // needs a real file. When the copy fails, the FileNotFoundException
                            // thrown here is caught below, so nothing changes on screen.
                            if (photoUri != null && photoUri.getPath() != null)
                            {
                                path = getImagePathFromInputStreamUri(photoUri);
                                if (path == null)
                                {
                                    throw new FileNotFoundException(photoUri.toString());
                                }

                                File management = new File(path);
                                File compressedImageFile = image_compressor.compressToFile(management);

                                // On this Uri path the change flag and file path are recorded
                                // before the bitmap is decoded, unlike the two capture paths,
                                // which check the decoded bitmap first.
                                if(type.equals("bg"))
                                {
                                    is_bg_change = true;
                                    bg_file_name = compressedImageFile.getAbsolutePath();

                                    bitmap = BitmapFactory.decodeFile(compressedImageFile.getAbsolutePath());

                                    if(bitmap != null)
                                    {
                                        int width = bitmap.getWidth();
                                        float bg_ratio = (float) bitmap.getHeight() / width;

                                        width  = dm.widthPixels;
                                        int height = (int) (bg_ratio * width);

                                        FrameLayout.LayoutParams image_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
                                        head_img.setLayoutParams(image_params);
                                        head_img.setImageBitmap(bitmap);
                                    }
                                }
                                else
                                {
                                    is_profile_change = true;
                                    profile_file_name = compressedImageFile.getAbsolutePath();

                                    bitmap = BitmapFactory.decodeFile(compressedImageFile.getAbsolutePath());

                                    profile_img.setVisibility(View.GONE);
                                    profile_img_cahnge.setVisibility(View.VISIBLE);

                                    ShapeDrawable oval = new ShapeDrawable(new OvalShape());
                                    profile_img_cahnge.setBackground(oval);
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    {
                                        profile_img_cahnge.setClipToOutline(true);
                                    }
                                    profile_img_cahnge.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if (mCurrentPhotoPath != null)
            {
                File management = new File(mCurrentPhotoPath);
                try
                {
                    File compressedImageFile = image_compressor.compressToFile(management);
                    bitmap = BitmapFactory.decodeFile(compressedImageFile.getAbsolutePath());

                    if(bitmap != null)
                    {
                        if(type.equals("bg"))
                        {
                            is_bg_change = true;
                            bg_file_name = compressedImageFile.getAbsolutePath();

                            int width = bitmap.getWidth();
                            float bg_ratio = (float) bitmap.getHeight() / width;

                            width  = dm.widthPixels;
                            int height = (int) (bg_ratio * width);

                            FrameLayout.LayoutParams image_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
                            head_img.setLayoutParams(image_params);
                            head_img.setImageBitmap(bitmap);
                        }
                        else
                        {
                            is_profile_change = true;
                            profile_file_name = compressedImageFile.getAbsolutePath();

                            profile_img.setVisibility(View.GONE);
                            profile_img_cahnge.setVisibility(View.VISIBLE);

                            ShapeDrawable oval = new ShapeDrawable(new OvalShape());
                            profile_img_cahnge.setBackground(oval);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            {
                                profile_img_cahnge.setClipToOutline(true);
                            }
                            profile_img_cahnge.setImageBitmap(bitmap);
                        }
                    }

                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests READ_EXTERNAL_STORAGE through TedPermission. Only after it is granted does the
     * chooser open, with camera capture and a document picker for images.
     */
    private void initMedia()
    {
        PermissionListener permissionlistener = new PermissionListener()
        {
            @Override
            public void onPermissionGranted()
            {
                // The camera intent gets an output file only when a camera activity can handle it
                // and the temporary file could be created.
                Intent photo_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if(photo_intent.resolveActivity(Objects.requireNonNull(mContext).getPackageManager()) != null)
                {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try
                    {
                        // createImageFile also records mCurrentPhotoPath, which onActivityResult
                        // later uses to find the captured photo.
                        photoFile = createImageFile();
                    }
                    catch (IOException ignored)
                    {
                        // Clearing the path on failure stops onActivityResult from reading a file
                        // that was never created.
                        mCurrentPhotoPath = null;
                    }

                    // Continue only if the File was successfully created
                    if(photoFile != null)
                    {
                        // A FileProvider content Uri lets the camera app write the full-size photo
                        // into this app's file.
                        Uri photoURI = FileProvider.getUriForFile(mContext, "com.roopre.cameratutorial.fileprovider", photoFile);
                        photo_intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    }
                }

                // The document picker accepts any image type, limited to openable content, and
                // asks for read permission on the returned Uri.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

                // The camera intent is the chooser's main target and the document picker is
                // offered alongside it through EXTRA_INITIAL_INTENTS.
                Intent chooserIntent = Intent.createChooser(photo_intent, "Select File");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { intent });

                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with PICK_IMAGE_ID.
                startActivityForResult(chooserIntent, PICK_IMAGE_ID);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions)
            {
                // On denial only a toast appears, and no chooser is opened.
                Toast.makeText(mContext, "권한 거부를 선택하였습니다", Toast.LENGTH_SHORT).show();
            }
        };

        // TedPermission shows the rationale and denied dialogs with these texts. Only storage read
        // permission is requested here.
        TedPermission.with(mContext)
                .setPermissionListener(permissionlistener)
                .setRationaleTitle("‘우리의 식탁’에서 사용자의\n카메라 및 앨범에 접근하고자 합니다.")
                .setRationaleMessage("[선택적 접근권한] 사진 등록을 위해 앨범에 접근하고자 합니다 ")
                .setDeniedTitle("카메라 및 앨범 접근 동의 재요청")
                .setDeniedMessage("[설정] -> [권한]에서 ‘저장공간’을 허용 해주세요.")
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();
    }

    /**
     * Creates an empty .jpg in the app's external pictures directory. createTempFile appends
     * random characters after the timestamp prefix, so repeated calls in the same second still get
     * distinct files.
     */
    private File createImageFile() throws IOException
    {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,  /* prefix */".jpg",         /* suffix */storageDir      /* directory */);

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Copies the content behind a Uri into a cache file and returns its path. It returns null when
     * the Uri has no authority or when opening or copying throws, because those exceptions are
     * swallowed here. The input stream is closed in all cases.
     */
    public String getImagePathFromInputStreamUri(Uri uri)
    {
        String path = null;
        if(uri.getAuthority() != null)
        {
            InputStream in = null;
            try
            {
                in =mContext.getContentResolver().openInputStream(uri);
                path = createTemporalFileFrom(in).getPath();
            }
            catch (FileNotFoundException e) {}
            catch (IOException ignored) {}
            finally
            {
                try
                {
                    if(in != null)
                    {
                        in.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return path;
    }

    /**
     * Streams the input into a new cache file in 8 KB chunks and returns that file, or null when
     * the stream is null. Only the output stream is closed here, and the caller closes the input.
     */
    private File createTemporalFileFrom(InputStream inputStream) throws IOException
    {
        File targetFile = null;
        if(inputStream != null)
        {
            int read = -1;
            byte[] buffer = new byte[8 * 1024];

            targetFile = createTemporalFile();
            OutputStream outputStream = new FileOutputStream(targetFile);

            try
            {
                while((read = inputStream.read(buffer)) != -1)
                {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            }
            finally
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return targetFile;
    }

    /**
     * Builds a path in the external cache directory whose name is "tempFile.jpg" followed by the
     * formatted current time. The file itself is created when createTemporalFileFrom opens its
     * output stream.
     */
    private File createTemporalFile()
    {
        Calendar cal = Calendar.getInstance();
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd_HHmmSS", Locale.KOREA);
        String datetime = sdf.format(cal.getTime());

        return new File(mContext.getExternalCacheDir(), "tempFile.jpg" + datetime);
    }

    /**
     * Builds the full-screen translucent loading dialog once. init calls it first, so show_loading
     * and hide_loading work from then on.
     */
    private void initLoading()
    {
        loading = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.custom_loading_dialog_circle_dark);
    }

    /**
     * Both dialog helpers do nothing when the dialog was never built.
     */
    public void show_loading()
    {
        if(loading != null)
        {
            loading.show();
        }
    }

    public void hide_loading()
    {
        if(loading != null)
        {
            loading.dismiss();
        }
    }

    /**
     * Reports whether a save has succeeded in this fragment instance. Only the success path of
     * callEdit_all sets it to true.
     */
    public boolean getIs_edit_complete()
    {
        return is_edit_complete;
    }
}
