package com.bradeno.wifetable.tabs.common;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.FeedInfo;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.HomeFeed;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.control.HomeTypeBest;
import com.bradeno.wifetable.tabs.control.HomeTypeLimited;
import com.bradeno.wifetable.tabs.control.HomeTypeNew;
import com.bradeno.wifetable.tabs.control.SettingPage;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.ui.SettingsToggle;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.CharacterWrapTextView;
import com.bradeno.wifetable.util.FAUtil;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton that binds ContentElementData rows to views. Methods read view fields from the
 * CommonAdapter passed in or from CommonAdapter.instance(), so call them only after the adapter
 * has set those fields for the current row.
 */
public class CommonElementProc {
    /**
     * Created eagerly when the class loads; instance() always returns this same object.
     */
    private static CommonElementProc instance = new CommonElementProc();
    public int nDetailTabIndex = 1;
    private CommonElementProc() { }
    public static CommonElementProc instance() { return instance; }

    /**
     * Resets the detail tab index to its starting value of 1.
     */
    public void init(){
        nDetailTabIndex = 1;
    }

    /**
     * Sets the image view's aspect ratio from imageRatio and loads e.url. Does nothing when the
     * adapter holds no image view.
     */
    public void image(ContentElementData e) {
        CommonAdapter adp = CommonAdapter.instance();

        if (adp.imageView != null) {
            // The view takes the reciprocal of imageRatio: 0.5 gives 2.0. A zero imageRatio gives
            // Infinity under float division, not an exception.
            float ratio = 1.0f / e.imageRatio;
            adp.imageView.setAspectRatio(ratio);
            adp.imageView.loadImage(e.url);
        }
    }

    /**
     * Renders e.txt as HTML into the adapter's text view. Skipped when there is none.
     */
    public void text(ContentElementData e) {
        CommonAdapter adp = CommonAdapter.instance();

        if (adp.textView != null) {
            Spanned spanned = Api.fromHtml(e.txt);

            // A SPANNABLE buffer stores the text as Spannable, so the spans from fromHtml can
            // still be changed on the view.
            adp.textView.setText(spanned, TextView.BufferType.SPANNABLE);
        }
    }

    public void youtube(Context context, CommonAdapter.EventListener eventListener,
                        ContentElementData e, CommonAdapter adp) {
        String token = "";
        String[] parse = e.url.split("/");
        //URL youtube
        if(e.url.contains("youtube.com")) {
            for (int i = parse.length - 1; i >= 0; i--) {
                if (!parse[i].isEmpty()) {
                    token = parse[i];
                    break;
                }
            }
        }

        //URL Vimeo
        if(e.url.contains("vimeo.com")) {
            // This method only ever sets the flag to true. The player choice below reads it back
            // from the listener.
            eventListener.setIsVimeo(true);
            for (int i = parse.length - 1; i >= 0; i--) {
                if (!parse[i].isEmpty()) {
                    token = parse[i];
                    break;
                }
            }
        }

        // This is only logged; an empty token still loads the bare embed URL.
        if (token.isEmpty()) {
            Log.e("Youtube", "token parse fail");
        }

        // This cast needs context to be a MainActivity, or it throws ClassCastException. A new
        // chrome client is created on every call.
        eventListener.setYoutubeChromeClient(new YoutubeChromeClient((MainActivity)context));

        if (eventListener.getIsVimeo()) {
            eventListener.setIsVimeo(true);
        }

        if (adp.youtubeView != null) {
            adp.youtubeView.setWebChromeClient(eventListener.getYoutubeChromeClient());
        }

        boolean isVimeo = eventListener.getIsVimeo();

        WebSettings webSettings = adp.youtubeView.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        if (isVimeo) {
            adp.youtubeView.loadUrl("https://player.vimeo.com/video/" + token);
        } else {
            adp.youtubeView.loadUrl("https://www.youtube.com/embed/" + token);
        }
    }

    /**
     * SettingPage is built once per element. Later binds of the same element reuse e.baseControl,
     * so convertView only matters on the first bind.
     */
    public void setting_page(Context context, Fragment pFragment, CommonAdapter.EventListener eventListener,
                             ContentElementData e, View convertView, int position, CommonAdapter adp) {

        if (e.baseControl == null) {
            e.baseControl = new SettingPage(context, pFragment, eventListener, e, convertView);
        }
    }

    /**
     * Sets the settings header text and tints the back arrow black; tapping the arrow goes to the
     * previous item.
     */
    public void setting_title(Context context, CommonAdapter.EventListener eventListener,
                             View v) {
        TextView title = (TextView) v.findViewById(R.id.setting_title_text);
        String title_string = context.getResources().getString(R.string.title_text_setting);
        title.setText(title_string);

        final ImageView btnBack = (ImageView) v.findViewById(R.id.setting_btn_back_image);
        if (btnBack != null) {
            // SRC_IN keeps the arrow's shape and replaces its color.
            btnBack.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.black), PorterDuff.Mode.SRC_IN);
            btnBack.setOnClickListener((View e) -> eventListener.setPrevItem());
        }
    }

    /**
     * Wires the event row and sets the three toggles. The ad toggle's second argument follows
     * login state; push and light always pass true.
     */
    public void setting_normal(Context context, CommonAdapter.EventListener eventListener,
                              View v) {
        View btn_event = v.findViewById(R.id.setting_layout_event);

        if (btn_event != null) {
            btn_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    eventListener.setNextItem(new Recipe(Recipe.ContentType.MORE_EVENT));
                }
            });
        }

        SettingsToggle toggle_push = v.findViewById(R.id.setting_toggle_push);
        toggle_push.setMode(SettingsToggle.Mode.PUSH, true);

        SettingsToggle toggle_ad = v.findViewById(R.id.setting_toggle_ad);
        toggle_ad.setMode(SettingsToggle.Mode.AD, UserInfo.get(context).isValid());

        SettingsToggle toggle_light = v.findViewById(R.id.setting_toggle_light);
        toggle_light.setMode(SettingsToggle.Mode.LIGHT, true);
    }

    /**
     * The tap goes through the static MainActivity.getActivity(), not the view's context.
     */
    public void setting_login(View v) {
        final View btn_login = v.findViewById(R.id.setting_layout_login);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getActivity().onClickLogin(v);
            }
        });

    }

    /**
     * Asks for confirmation, then calls unregist with the stored credentials, device uuid and app
     * version, enqueued with a retry count of 3.
     */
    public void setting_unregist(Context context, Fragment pFragment, View v) {
        final View btn_unregist = v.findViewById(R.id.setting_unregist_layout);
        btn_unregist.setOnClickListener((View e) -> PMDialog.showAlert_P(MainActivity.getActivity(),
                context.getResources().getString(R.string.confirm_alert_unregist), "취소", "확인",

                () -> {
                    UserInfo u = UserInfo.get(context);

                    String uuid = MainActivity.getActivity().uuid;
                    String app_version = MainActivity.getActivity().app_version;

                    Call<Api.LoginTokenResult> delc = RestClient.getClient().unregist(
                            u.provider, u.userId, u.accessToken, u.snsToken,
                            uuid, app_version, Api.app_market
                    );

                    // Retrofit calls onResponse for any HTTP reply, including error status codes.
                    // Local data is therefore cleared and logout runs whenever the server answers;
                    // only a transport failure leaves the user signed in.
                    APIHelper.enqueueWithRetry(delc, 3, new Callback<Api.LoginTokenResult>() {
                        @Override
                        public void onResponse(@NotNull Call<Api.LoginTokenResult> call, @NotNull Response<Api.LoginTokenResult> response) {
                            // Stored preferences are removed before logout runs.
                            u.removeSharedPrefPref();
                            LogoutAlertDialogProc.logout(context, pFragment);
                            String message = "회원 해지가 완료되었습니다.";
                            SquareToast.show(context, message, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onFailure(@NotNull Call<Api.LoginTokenResult> call, @NotNull Throwable t) {
                            String message = "인터넷 오류입니다.";
                            SquareToast.show(context, message, Toast.LENGTH_SHORT);
                        }
                    });
                }));
    }

    /**
     * Turns the auto feed off. Inside MoreFragment the settings layout is rebuilt so the change
     * shows; other fragments only get the flag change.
     */
    public void setting_unregist_kakaofeed(Context context, Fragment pFragment, View v) {

        View menu = v.findViewById(R.id.setting_unregist_kakaofeed);
        menu.setOnClickListener((View e) -> {
            MainActivity.getActivity().setEnableAutoFeed(false);
            if (pFragment instanceof MoreFragment) {
                MoreFragment f = (MoreFragment)pFragment;
                f.loadSettingLayout_new();
            }
        });

        TextView sv = v.findViewById(R.id.setting_unregist_kakaofeed_label);
        if (sv != null) {
            sv.setText(context.getResources().getString(R.string.unregist_kakao_feed));
        }
    }

    /**
     * Does nothing when no user is signed in. After confirmation, Api.logout runs the callback
     * that shows a toast, refreshes MoreFragment and clears FeedInfo.
     */
    public void setting_logout(Context context, Fragment pFragment, View v) {
        final View btn_logout = v.findViewById(R.id.setting_layout_logout);

        btn_logout.setOnClickListener((View e) -> {

                if (UserInfo.get(context).isValid()) {

                    PMDialog.showAlert_NP(MainActivity.getActivity(),
                            context.getResources().getString(R.string.logout_provider_confirm_alert),
                            "아니요", "예",
                            () -> {
                            },
                            () -> Api.logout(context, () -> {
                                SquareToast.show(context,
                                        StringResManager.instance(context).getString(R.string.logout_provider_success), Toast.LENGTH_SHORT);

                                if (pFragment instanceof MoreFragment) {
                                    MoreFragment f = (MoreFragment)pFragment;

                                    f.loadSettingLayout_new();
                                    // This is read after Api.logout has run, so analytics gets the
                                    // provider value as it stands then.
                                    UserInfo user = UserInfo.get(context);
                                    FAUtil.getInstance().sendFA_logout(user.provider);
                                }

                                // Feed data is cleared for every fragment type, unlike the refresh
                                // above.
                                FeedInfo info = FeedInfo.get(context);
                                info.removeAll();
                            })
                    );
                }
            }
        );
    }

    /**
     * Shows either the latest-version row or the update row, depending on isNewVersion; only the
     * update row gets a touch handler. Then fills in the version text and the link rows.
     */
    public void setting_service(Context context, View v) {
        if (Api.get(context).isNewVersion()) {
            v.findViewById(R.id.setting_layout_version_last).setVisibility(View.VISIBLE);
            v.findViewById(R.id.setting_layout_version_update).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.setting_layout_version_last).setVisibility(View.GONE);
            v.findViewById(R.id.setting_layout_version_update).setVisibility(View.VISIBLE);

            // A touch listener is used instead of a click listener so the row dims to half alpha
            // while pressed and restores on up or cancel.
            v.findViewById(R.id.setting_layout_version_update).setOnTouchListener((View e, MotionEvent m) -> {
                int action = m.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        e.setAlpha(0.5f);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        e.setAlpha(1.0f);
                        break;
                    }
                    // The link opens on any ACTION_UP, even after the finger slides off the row;
                    // only ACTION_CANCEL skips it.
                    case MotionEvent.ACTION_UP: {
                        e.setAlpha(1.0f);
                        MainActivity activity = MainActivity.getActivity();
                        if (activity != null) {
                            String url = Api.get(context).getUpdateLink();
                            // With no link, no intent is started and the row just restores its
                            // alpha.
                            if (url != null) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                activity.startActivity(i);
                            }
                        }
                        break;
                    }
                }

                // Returning true consumes every event, so the view's own click and pressed-state
                // handling never runs.
                return true;
            });
        }

        String version_str = "";

        try {
            // On NameNotFoundException the version text keeps its layout default.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version_str = packageInfo.versionName;

            TextView vt = v.findViewById(R.id.setting_text_version);
            // Shown as "v " plus versionName, for example "v 1.2.3".
            vt.setText("v " + version_str);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        View btn_credit = v.findViewById(R.id.setting_layout_credit);
        btn_credit.setOnClickListener((View vx) -> Api.showUserTermsPopup(context));


        View btn_private = v.findViewById(R.id.setting_layout_private);
        btn_private.setOnClickListener((View vx) -> Api.showPrivatePopup(context));

        View btn_advertising = v.findViewById(R.id.setting_layout_advertising);
        // This cast requires a MainActivity context.
        btn_advertising.setOnClickListener((View vx) -> ((MainActivity)context).sendEmail());
    }

    public void setting_label(ContentElementData e, View v) {
        String str = e.title;
        Api.safeText(R.id.label_text, str, v);
    }

    /**
     * Binds a home feed card: image, a bottom strip chosen by feed type, title, lead text and tap
     * target. Returns early when there is no feed.
     */
    public void home_main_content(Context context, Fragment pFragment, CommonAdapter.EventListener eventListener,
                                  ContentElementData e, View v, int position, CommonAdapter adp) {
        HomeFeed homeFeed = e.homeFeed;

        if(homeFeed == null) {
            return;
        }

        MainActivity activity = MainActivity.getActivity();

        if(adp.imageView != null) {
            LinearLayout bottomLayout = (LinearLayout) v.findViewById(R.id.home_main_content_bottom);

            if(bottomLayout != null) {

                // Rows are recycled, so the previous feed's bottom strip is removed before the one
                // for this type is inflated.
                if(bottomLayout.getChildCount() > 0) {
                    bottomLayout.removeAllViews();
                }

                LayoutInflater mInflater = LayoutInflater.from(context);

                if(adp.markImageView != null) {
                    //marking
                    if(e.mark_img) {
                        adp.markImageView.setVisibility(View.VISIBLE);
                    } else {
                        adp.markImageView.setVisibility(View.INVISIBLE);
                    }
                }

                if (homeFeed.type.equals("recipe")) {
                    adp.imageView.loadImage(
                            Api.getImg(
                                    homeFeed.img
                            )
                    );

                    View recipeView = mInflater.inflate(R.layout.home_main_bottom_recipe, bottomLayout, false);

                    if(recipeView != null) {
                        bottomLayout.addView(recipeView);

                        if(homeFeed.publisher != null) {
                            WebImageView publishIcon = (WebImageView) recipeView.findViewById(R.id.home_main_content_publish_icon);
                            if (publishIcon != null) {
                                publishIcon.loadCircularImage(
                                        homeFeed.publisher.img
                                );
                            }

                            TextView publishName = (TextView) recipeView.findViewById(R.id.home_main_content_publish_name);
                            if (publishName != null) {
                                publishName.setText(homeFeed.publisher.name);
                            }
                        }
                    }

                } else if (homeFeed.type.equals("product")) {
                    // Products load through getImgArray, not getImg, from the same img field.
                    adp.imageView.loadImage(
                            Api.getImgArray(
                                    homeFeed.img
                            )
                    );

                    View productView = mInflater.inflate(R.layout.home_main_bottom_product, bottomLayout, false);

                    if(productView != null) {
                        bottomLayout.addView(productView);

                        TextView priceOrigView = (TextView) productView.findViewById(R.id.text_price_orig);
                        if(priceOrigView != null) {
                            // The original price is hidden when it is 0 or less. The text is also
                            // cleared so a recycled view shows nothing stale.
                            if(homeFeed.price_orig > 0) {
                                priceOrigView.setVisibility(View.VISIBLE);
                                priceOrigView.setText(Api.makeStringComma(String.valueOf(homeFeed.price_orig)));
                            } else {
                                priceOrigView.setVisibility(View.GONE);
                                priceOrigView.setText("");
                            }
                        }

                        TextView priceView = (TextView) productView.findViewById(R.id.text_price);
                        if(priceView != null) {
                            priceView.setText(Api.makeStringComma(String.valueOf(homeFeed.price)));
                        }
                    }
                } else if (homeFeed.type.equals("kguide")) {
                    adp.imageView.loadImage(
                            Api.getImg(
                                    homeFeed.img
                            )
                    );

                    View kguideView = mInflater.inflate(R.layout.home_main_bottom_kguide, bottomLayout, false);

                    if(kguideView != null) {
                        bottomLayout.addView(kguideView);

                        TextView nameText = kguideView.findViewById(R.id.home_main_bottom_kguide_name);
                        if(nameText != null) {
                            nameText.setText(homeFeed.kitchen_guide_name);
                        }
                    }
                } else if (homeFeed.type.contains("category")) {
                    adp.imageView.loadImage(
                            Api.getHomeFeedImg(
                                    homeFeed.img
                            )
                    );

                    View categoryView = mInflater.inflate(R.layout.home_main_bottom_category, bottomLayout, false);

                    if(categoryView != null) {
                        bottomLayout.addView(categoryView);

                        if(homeFeed.type.equals("kguide_category")) {
                            categoryView.findViewById(R.id.home_main_bottom_text_1).setVisibility(View.VISIBLE);
                            categoryView.findViewById(R.id.home_main_bottom_text_sep).setVisibility(View.GONE);
                            categoryView.findViewById(R.id.home_main_bottom_text_2).setVisibility(View.GONE);

                            TextView nameText = categoryView.findViewById(R.id.home_main_bottom_text_1);
                            nameText.setText("키친가이드");
                        } else if(homeFeed.type.equals("product_category")) {
                            categoryView.findViewById(R.id.home_main_bottom_text_1).setVisibility(View.VISIBLE);
                            categoryView.findViewById(R.id.home_main_bottom_text_sep).setVisibility(View.VISIBLE);
                            categoryView.findViewById(R.id.home_main_bottom_text_2).setVisibility(View.VISIBLE);

                            TextView nameText = categoryView.findViewById(R.id.home_main_bottom_text_1);
                            nameText.setText("기획전 ");

                            nameText = categoryView.findViewById(R.id.home_main_bottom_text_2);
                            nameText.setText(" 쇼핑하기");
                        } else {
                            categoryView.findViewById(R.id.home_main_bottom_text_1).setVisibility(View.VISIBLE);
                            categoryView.findViewById(R.id.home_main_bottom_text_sep).setVisibility(View.GONE);
                            categoryView.findViewById(R.id.home_main_bottom_text_2).setVisibility(View.GONE);

                            TextView nameText = categoryView.findViewById(R.id.home_main_bottom_text_1);
                            nameText.setText("레시피");
                        }
                    }
                }
            }
        }

        // Title and lead are set even when adp.imageView is null and the bottom strip was skipped.
        if (adp.autofitTextViewTitle != null) {
            adp.autofitTextViewTitle.setText(homeFeed.name);
        }

        CharacterWrapTextView leadTextView = (CharacterWrapTextView)v.findViewById(R.id.home_main_content_lead_text);
        if(leadTextView != null) {
            leadTextView.setText(homeFeed.lead);
        }

        View itemLayout = v.findViewById(R.id.home_main_item_layout);
        // The listener is replaced on every bind and captures this row's homeFeed. Category types
        // navigate only with a positive id. Types not listed do nothing on tap.
        itemLayout.setOnClickListener((View view) -> {
                if(homeFeed.type.equals("recipe")) {
                    eventListener.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, homeFeed.token));
                } else if(homeFeed.type.equals("kguide")) {
                    eventListener.setNextItem(new Recipe(Recipe.ContentType.KGUIDE_VIEW, String.valueOf(homeFeed.kitchen_guide_content_id)));
                } else if(homeFeed.type.equals("product")) {
                    Product product = new Product();
                    product.id = homeFeed.product_id;

                    product.link = homeFeed.link;
                    product.link_type = homeFeed.link_type;
                    product.link_title = homeFeed.name;

                    adp.gotoProductLink(context, product);
                } else if(homeFeed.type.equals("recipe_category")) {
                    if(homeFeed.theme_id > 0) {
                        activity.gotoRecipeCategory(String.valueOf(homeFeed.theme_id));
                    }
                } else if(homeFeed.type.equals("kguide_category")) {
                    if(homeFeed.kitchen_guide_id > 0) {
                        activity.gotoKGuideCategory(String.valueOf(homeFeed.kitchen_guide_id));
                    }
                } else if(homeFeed.type.equals("product_category")) {
                    if(homeFeed.category_id > 0) {
                        activity.gotoShopCategory(String.valueOf(homeFeed.category_id));
                    }
                }
            }
        );

    }


    /**
     * Like setting_page, the control is built only once per element.
     */
    public void home_main_type_best(Context context, Fragment pFragment, CommonAdapter.EventListener eventListener,
                                  ContentElementData e, View v, int position, CommonAdapter adp) {
        if (e.baseControl == null) {
            e.baseControl = new HomeTypeBest(context, pFragment, eventListener, e, v);
        }
    }

    public void home_main_type_new(Context context, Fragment pFragment, CommonAdapter.EventListener eventListener,
                                  ContentElementData e, View v, int position, CommonAdapter adp) {
        if (e.baseControl == null) {
            e.baseControl = new HomeTypeNew(context, pFragment, eventListener, e, v);
        }
    }

    public void home_main_type_limited(Context context, Fragment pFragment, CommonAdapter.EventListener eventListener,
                                   ContentElementData e, View v, int position, CommonAdapter adp) {
        if (e.baseControl == null) {
            e.baseControl = new HomeTypeLimited(context, pFragment, eventListener, e, v);
        }
    }
}
