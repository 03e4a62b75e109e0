package com.bradeno.wifetable.tabs.common;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.andexert.expandablelayout.library.ExpandableLayout;
import com.balysv.materialripple.MaterialRippleLayout;
import com.bradeno.wifetable.FullscreenActivity;
import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.ReviewScreenActivity;
import com.bradeno.wifetable.ShopScreenActivity;
import com.bradeno.wifetable.WebviewActivity;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.Recipe.ContentType;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.FeedInfo;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.BaseResult;
import com.bradeno.wifetable.models.BookMark;
import com.bradeno.wifetable.models.BookMarkAddResult;
import com.bradeno.wifetable.models.BookMarkDelResult;
import com.bradeno.wifetable.models.CartDataV4;
import com.bradeno.wifetable.models.CartDelV4;
import com.bradeno.wifetable.models.CartEditV4;
import com.bradeno.wifetable.models.CartV4;
import com.bradeno.wifetable.models.EnableWriteReview;
import com.bradeno.wifetable.models.FeedNew;
import com.bradeno.wifetable.models.HomeFeed;
import com.bradeno.wifetable.models.MyPageMainRecentOrder;
import com.bradeno.wifetable.models.Notice;
import com.bradeno.wifetable.models.NoticeLink;
import com.bradeno.wifetable.models.OrderDetail;
import com.bradeno.wifetable.models.OrderProduct;
import com.bradeno.wifetable.models.OrderStatues;
import com.bradeno.wifetable.models.OrdersResult;
import com.bradeno.wifetable.models.PlaybackQuality;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductReview;
import com.bradeno.wifetable.models.ProductV4;
import com.bradeno.wifetable.models.PublisherDetail;
import com.bradeno.wifetable.models.RecipeItem;
import com.bradeno.wifetable.models.Recommend;
import com.bradeno.wifetable.models.Result;
import com.bradeno.wifetable.models.ReviewWriteForNoticeResult;
import com.bradeno.wifetable.models.Theme;
import com.bradeno.wifetable.models.UnregistResult;
import com.bradeno.wifetable.models.YTParams;
import com.bradeno.wifetable.popup.RecipeSearch;
import com.bradeno.wifetable.popup.Tutorial;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.swipeimage.Swipe;
import com.bradeno.wifetable.swipeimage.SwipeIndicator;
import com.bradeno.wifetable.tabs.common.CommonAdapter.EventListener;
import com.bradeno.wifetable.tabs.control.AlarmSettingButton;
import com.bradeno.wifetable.tabs.control.AlarmSettingPage;
import com.bradeno.wifetable.tabs.control.AvailCouponListContainer;
import com.bradeno.wifetable.tabs.control.CSItem;
import com.bradeno.wifetable.tabs.control.CardItemContainer;
import com.bradeno.wifetable.tabs.control.CardRegister;
import com.bradeno.wifetable.tabs.control.CartItemContainer;
import com.bradeno.wifetable.tabs.control.CartSelectAllOption;
import com.bradeno.wifetable.tabs.control.CartV4TotalPrice;
import com.bradeno.wifetable.tabs.control.CommonCustomSpinner;
import com.bradeno.wifetable.tabs.control.CouponInputNumber;
import com.bradeno.wifetable.tabs.control.CouponList;
import com.bradeno.wifetable.tabs.control.CouponListContainer;
import com.bradeno.wifetable.tabs.control.CustomSpinner;
import com.bradeno.wifetable.tabs.control.ExhibitionSpinner;
import com.bradeno.wifetable.tabs.control.HomeBanner1;
import com.bradeno.wifetable.tabs.control.HomeBanner2;
import com.bradeno.wifetable.tabs.control.HomeBanner3;
import com.bradeno.wifetable.tabs.control.HomeCategoryProduct;
import com.bradeno.wifetable.tabs.control.HomeFeedBestList;
import com.bradeno.wifetable.tabs.control.HomeFeedExhibition;
import com.bradeno.wifetable.tabs.control.HomeFeedExhibition1;
import com.bradeno.wifetable.tabs.control.HomeFeedExhibition2;
import com.bradeno.wifetable.tabs.control.HomeFeedList;
import com.bradeno.wifetable.tabs.control.HomeFeedList2;
import com.bradeno.wifetable.tabs.control.HomeFeedNotice;
import com.bradeno.wifetable.tabs.control.HomeFeedTypeOne;
import com.bradeno.wifetable.tabs.control.HomeFeedYoutubeContent;
import com.bradeno.wifetable.tabs.control.HomeFeedYoutubeList;
import com.bradeno.wifetable.tabs.control.HomeMainCategory1;
import com.bradeno.wifetable.tabs.control.HomeMainCategory2;
import com.bradeno.wifetable.tabs.control.HomeMainCategoryProudctV4;
import com.bradeno.wifetable.tabs.control.HomeMainInfluencer;
import com.bradeno.wifetable.tabs.control.HomeMainNewCuisine;
import com.bradeno.wifetable.tabs.control.HomeMainPopularProduct;
import com.bradeno.wifetable.tabs.control.HomeMainStyle;
import com.bradeno.wifetable.tabs.control.HomeMainTableMentor;
import com.bradeno.wifetable.tabs.control.HomeMainTableMentorTypeB;
import com.bradeno.wifetable.tabs.control.HomeTypeBest;
import com.bradeno.wifetable.tabs.control.HomeTypeLimited;
import com.bradeno.wifetable.tabs.control.HomeTypeNew;
import com.bradeno.wifetable.tabs.control.HomeVideoProduct;
import com.bradeno.wifetable.tabs.control.KGuideMainTopMenu;
import com.bradeno.wifetable.tabs.control.MentorItemContainer;
import com.bradeno.wifetable.tabs.control.MyCouponListContainer;
import com.bradeno.wifetable.tabs.control.MyCouponListItem;
import com.bradeno.wifetable.tabs.control.MyPageGuestView;
import com.bradeno.wifetable.tabs.control.MyPageUnregister;
import com.bradeno.wifetable.tabs.control.MyReviewSpinner;
import com.bradeno.wifetable.tabs.control.MypageMainBookMarkHsv;
import com.bradeno.wifetable.tabs.control.MypageMainRecentOrder;
import com.bradeno.wifetable.tabs.control.MypageMainStyleBookMark;
import com.bradeno.wifetable.tabs.control.MypageMainTopMenu;
import com.bradeno.wifetable.tabs.control.MypageMainTopMenuNew;
import com.bradeno.wifetable.tabs.control.OrderChangeContainer;
import com.bradeno.wifetable.tabs.control.OrderChangeHead;
import com.bradeno.wifetable.tabs.control.OrderConfirmFinalPrice;
import com.bradeno.wifetable.tabs.control.OrderCouponInfo;
import com.bradeno.wifetable.tabs.control.OrderCustomerInfo;
import com.bradeno.wifetable.tabs.control.OrderDetailCancel;
import com.bradeno.wifetable.tabs.control.OrderDetailChange;
import com.bradeno.wifetable.tabs.control.OrderDetailContainer;
import com.bradeno.wifetable.tabs.control.OrderDetailHead;
import com.bradeno.wifetable.tabs.control.OrderDetailMenu;
import com.bradeno.wifetable.tabs.control.OrderDetailPayInfo;
import com.bradeno.wifetable.tabs.control.OrderDetailRefundBank;
import com.bradeno.wifetable.tabs.control.OrderDetailRefundInfo;
import com.bradeno.wifetable.tabs.control.OrderEditModify;
import com.bradeno.wifetable.tabs.control.OrderEditShipInfo;
import com.bradeno.wifetable.tabs.control.OrderFinalPayment;
import com.bradeno.wifetable.tabs.control.OrderListContainer;
import com.bradeno.wifetable.tabs.control.OrderPayMethodTab;
import com.bradeno.wifetable.tabs.control.OrderPoint;
import com.bradeno.wifetable.tabs.control.OrderRefundContainer;
import com.bradeno.wifetable.tabs.control.OrderRefundHead;
import com.bradeno.wifetable.tabs.control.OrderShippingTab;
import com.bradeno.wifetable.tabs.control.PinCheckout;
import com.bradeno.wifetable.tabs.control.PinRegister;
import com.bradeno.wifetable.tabs.control.ProductBottom;
import com.bradeno.wifetable.tabs.control.ProductDetail;
import com.bradeno.wifetable.tabs.control.ProductDetailHead;
import com.bradeno.wifetable.tabs.control.ProductDetailSlider;
import com.bradeno.wifetable.tabs.control.ProductDetailVerticalPTitle;
import com.bradeno.wifetable.tabs.control.ProductDetilInfoExpandable;
import com.bradeno.wifetable.tabs.control.ProductExoplayer;
import com.bradeno.wifetable.tabs.control.ProductImageList;
import com.bradeno.wifetable.tabs.control.ProductImageSlide;
import com.bradeno.wifetable.tabs.control.ProductListCount;
import com.bradeno.wifetable.tabs.control.ProductRecommendRecycler;
import com.bradeno.wifetable.tabs.control.ProductReviewInit;
import com.bradeno.wifetable.tabs.control.ProductReviewItem;
import com.bradeno.wifetable.tabs.control.ProductReviewList;
import com.bradeno.wifetable.tabs.control.ProductReviewPage;
import com.bradeno.wifetable.tabs.control.ProductReviewRecommend;
import com.bradeno.wifetable.tabs.control.ProductThreeImages;
import com.bradeno.wifetable.tabs.control.PublisherHead;
import com.bradeno.wifetable.tabs.control.PublisherItems;
import com.bradeno.wifetable.tabs.control.RecipeCategoryBanner;
import com.bradeno.wifetable.tabs.control.RecipeCategoryChip;
import com.bradeno.wifetable.tabs.control.RecipeCategoryOptions;
import com.bradeno.wifetable.tabs.control.RecipeMainExhibition;
import com.bradeno.wifetable.tabs.control.RecipeMainOtherRecipe;
import com.bradeno.wifetable.tabs.control.RecipeMainOtherRecipeTitle;
import com.bradeno.wifetable.tabs.control.RecipeMainTableMentor;
import com.bradeno.wifetable.tabs.control.RecipeMainThemeItemContainer;
import com.bradeno.wifetable.tabs.control.RecipeSlider;
import com.bradeno.wifetable.tabs.control.RecipeUserHomeHead;
import com.bradeno.wifetable.tabs.control.RecipeViewStepProduct;
import com.bradeno.wifetable.tabs.control.RecipeViewTitle;
import com.bradeno.wifetable.tabs.control.ReviewWriteRating;
import com.bradeno.wifetable.tabs.control.SettingPage;
import com.bradeno.wifetable.tabs.control.ShopCouponListItem;
import com.bradeno.wifetable.tabs.control.ShopMainBest;
import com.bradeno.wifetable.tabs.control.ShopMainCategory;
import com.bradeno.wifetable.tabs.control.ShopMainCustomSpinner;
import com.bradeno.wifetable.tabs.control.ShopMainExhibition;
import com.bradeno.wifetable.tabs.control.ShopMainLeadToBest;
import com.bradeno.wifetable.tabs.control.ShopMainLimited;
import com.bradeno.wifetable.tabs.control.ShopMainNew;
import com.bradeno.wifetable.tabs.control.ShopMainVideo;
import com.bradeno.wifetable.tabs.control.ShopMainWifeChoiceList;
import com.bradeno.wifetable.tabs.control.ShopTabCategory;
import com.bradeno.wifetable.tabs.control.ShopTabCategoryNew;
import com.bradeno.wifetable.tabs.control.ShoppingListContainer;
import com.bradeno.wifetable.tabs.control.ShoppingListMenu;
import com.bradeno.wifetable.tabs.control.SpinnerType1;
import com.bradeno.wifetable.tabs.control.SpinnerType2;
import com.bradeno.wifetable.tabs.control.StyleDetailBanner;
import com.bradeno.wifetable.tabs.control.StyleDetailComment;
import com.bradeno.wifetable.tabs.control.StyleDetailHead;
import com.bradeno.wifetable.tabs.control.StyleDetailHead_10;
import com.bradeno.wifetable.tabs.control.StyleDetailHead_2;
import com.bradeno.wifetable.tabs.control.StyleDetailHead_3;
import com.bradeno.wifetable.tabs.control.StyleDetailHead_4;
import com.bradeno.wifetable.tabs.control.StyleDetailHead_5;
import com.bradeno.wifetable.tabs.control.StyleDetailHead_6;
import com.bradeno.wifetable.tabs.control.StyleDetailHead_7;
import com.bradeno.wifetable.tabs.control.StyleDetailHead_8;
import com.bradeno.wifetable.tabs.control.StyleDetailHead_9;
import com.bradeno.wifetable.tabs.control.StyleDetailPublisher;
import com.bradeno.wifetable.tabs.control.StyleDetailRelatedStyle;
import com.bradeno.wifetable.tabs.control.StyleWriteItem;
import com.bradeno.wifetable.tabs.control.TagView;
import com.bradeno.wifetable.tabs.control.ThemeItemContainer;
import com.bradeno.wifetable.tabs.ext.BrandProductListFragment;
import com.bradeno.wifetable.tabs.ext.ContentViewFragment;
import com.bradeno.wifetable.tabs.ext.ContentViewMain;
import com.bradeno.wifetable.tabs.ext.HashTagSearchFragment;
import com.bradeno.wifetable.tabs.ext.MoreOrderReviewMain;
import com.bradeno.wifetable.tabs.ext.NoticeListFragment;
import com.bradeno.wifetable.tabs.ext.OpenSourceMain;
import com.bradeno.wifetable.tabs.ext.ProductDetailFragment;
import com.bradeno.wifetable.tabs.ext.ProductTagSearchFragment;
import com.bradeno.wifetable.tabs.ext.PublisherFragment;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;
import com.bradeno.wifetable.tabs.ext.RecipeTagSearchFragment;
import com.bradeno.wifetable.tabs.ext.ReviewWriteMain;
import com.bradeno.wifetable.tabs.ext.SearchCategoryFragment;
import com.bradeno.wifetable.tabs.ext.SearchCategoryMain;
import com.bradeno.wifetable.tabs.ext.ServiceInfoMain;
import com.bradeno.wifetable.tabs.ext.ShopCategoryMain;
import com.bradeno.wifetable.tabs.ext.StoreBrandMain;
import com.bradeno.wifetable.tabs.ext.StoreExhibitionFragment;
import com.bradeno.wifetable.tabs.ext.StoreExhibitionMain;
import com.bradeno.wifetable.tabs.ext.StoreThemeFragment;
import com.bradeno.wifetable.tabs.home.HomeFragment;
import com.bradeno.wifetable.tabs.kguide.KGuideFragment;
import com.bradeno.wifetable.tabs.kguide.KguideListFragment;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeCategoryFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeCategoryMain;
import com.bradeno.wifetable.tabs.recipe.RecipeExhibitionV4Fragment;
import com.bradeno.wifetable.tabs.recipe.RecipeFragment;
import com.bradeno.wifetable.tabs.shop.ShopFragment;
import com.bradeno.wifetable.tabs.store.StoreFrag;
import com.bradeno.wifetable.tabs.store.StoreHome;
import com.bradeno.wifetable.tabs.store.StoreMain;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.ui.SettingsToggle;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.CharacterWrapTextView;
import com.bradeno.wifetable.util.FAUtil;
import com.bradeno.wifetable.util.RecipeTimer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.FacebookSdk;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.thefinestartist.ytpa.YouTubePlayerActivity;
import com.thefinestartist.ytpa.enums.Orientation;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import me.grantland.widget.AutofitTextView;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
    /**
     * Selected product detail tab, 1 to 3. It starts at 1 and is shared by every detail tab bound
     * through this instance, so it survives rebinding.
     */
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

                    Call<UnregistResult> delc = RestClient.getClient().unregist(
                            u.provider, u.userId, u.accessToken, u.snsToken,
                            uuid, app_version, Api.app_market
                    );

                    // Retrofit calls onResponse for any HTTP reply, including error status codes.
                    // Local data is cleared and logout runs only when the server answers with
                    // success; an error status or a failed body shows the error and keeps the user.
                    APIHelper.enqueueWithRetry(delc, 3, new Callback<UnregistResult>() {
                        @Override
                        public void onResponse(@NotNull Call<UnregistResult> call, @NotNull Response<UnregistResult> response) {
                            if (!response.isSuccessful()) {
                                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                                return;
                            }
                            UnregistResult result = response.body();
                            if (result == null || !result.success) {
                                SquareToast.show(context, result == null || Api.nullOrEmpty(result.err_msg) ? StringResManager.instance(context).getString(R.string.server_error) : result.err_msg, Toast.LENGTH_SHORT);
                                return;
                            }
                            // Stored preferences are removed before logout runs.
                            u.removeSharedPrefPref();
                            LogoutAlertDialogProc.logout(context, pFragment);
                            String message = "회원 해지가 완료되었습니다.";
                            SquareToast.show(context, message, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onFailure(@NotNull Call<UnregistResult> call, @NotNull Throwable t) {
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

    /*
     * Binds one home/recipe feed row per method. Each method takes the element's data and the row's
     * itemView; the simple rows are filled here, and the rest hand off to a control object that is
     * created once per element.
     */

    public void home_main_type_one(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        LinearLayout toggle_line_1 = (LinearLayout)itemView.findViewById(R.id.ll_line_1);
        LinearLayout toggle_line_2 = (LinearLayout)itemView.findViewById(R.id.ll_line_2);
        FrameLayout content = (FrameLayout) itemView.findViewById(R.id.FL_content);

        WebImageView image = (WebImageView) itemView.findViewById(R.id.content_image);
        image.loadImage(element.homeFeedNew.img);

        if(element.homeFeedNew.name.length() <= 10) {
            toggle_line_1.setVisibility(View.VISIBLE);
            toggle_line_2.setVisibility(View.GONE);

            TextView title = (TextView) itemView.findViewById(R.id.content_title_small);
            TextView title2 = (TextView) itemView.findViewById(R.id.content_title_large);
            TextView tag = (TextView) itemView.findViewById(R.id.content_tag_text);
            LinearLayout bg_tag = (LinearLayout) itemView.findViewById(R.id.content_tag);

            if(element.homeFeedNew.title != null){
                title.setText(element.homeFeedNew.title);
            }

            if(element.homeFeedNew.name != null){
                title2.setText(element.homeFeedNew.name);
            }

            tag.setText(element.homeFeedNew.label.name);

            // The tag background changes only for "best_product", or for "product" whose label is
            // exactly "Limited" or "NEW" (case-sensitive). In every other case the view keeps the
            // background it already had.
            if(element.homeFeedNew.template.equals("best_product")) {
                bg_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_best));
            }else if(element.homeFeedNew.template.equals("product")){
                if(element.homeFeedNew.label.name.equals("Limited")) {
                    bg_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_limited));
                }else if(element.homeFeedNew.label.name.equals("NEW")){
                    bg_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded));
                }
            }

        }else{
            toggle_line_1.setVisibility(View.GONE);
            toggle_line_2.setVisibility(View.VISIBLE);

            TextView title = (TextView) itemView.findViewById(R.id.content_title_small2);
            TextView title2 = (TextView) itemView.findViewById(R.id.content_title_large2);
            TextView tag = (TextView) itemView.findViewById(R.id.content_tag_text2);
            LinearLayout bg_tag = (LinearLayout) itemView.findViewById(R.id.content_tag2);

            if(element.homeFeedNew.title != null){
                title.setText(element.homeFeedNew.title);
            }

            if(element.homeFeedNew.name != null){
                title2.setText(element.homeFeedNew.name);
            }

            tag.setText(element.homeFeedNew.label.name);

            if(element.homeFeedNew.template.equals("best_product")) {
                bg_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_best));
            }else if(element.homeFeedNew.template.equals("product")){
                if(element.homeFeedNew.label.name.equals("Limited")) {
                    bg_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_limited));
                }else if(element.homeFeedNew.label.name.equals("NEW")){
                    bg_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded));
                }
            }
        }

        // link must hold a decimal integer. Otherwise parseInt throws NumberFormatException when
        // the card is tapped, not at bind time.
        content.setOnClickListener(v -> {
            ((MainActivity)context).goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, Integer.parseInt(element.homeFeedNew.link));
        });

    }

    public void home_main_video_product(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter){

        // Controls with an adapter are stored in baseControl2 and the others in baseControl, so
        // the two kinds never overwrite each other on one element.
        if(element.baseControl2 == null){
            element.baseControl2 = new HomeVideoProduct(context, fragment, listener, element, itemView, adapter);
        }
    }

    public void home_main_new_cuisine(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position) {

        // The control is built on the first bind only and kept on the element, so later binds of
        // the same element reuse it instead of rebuilding.
        if (element.baseControl == null) {
            element.baseControl = new HomeMainNewCuisine(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_influencer(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position){

        if(element.baseControl == null){
            element.baseControl = new HomeMainInfluencer(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_popular_product(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position){

        if(element.baseControl == null){
            element.baseControl = new HomeMainPopularProduct(context, fragment, listener, element, itemView);
        }

    }

    public void home_main_category_1(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position) {
        if (element.baseControl == null) {
            element.baseControl = new HomeMainCategory1(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_category_2(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position){

        if(element.baseControl == null){
            element.baseControl = new HomeMainCategory2(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_table_mentor(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position){

        if(element.baseControl == null){
            element.baseControl = new HomeMainTableMentor(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_table_mentor_type_b(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position){

        if(element.baseControl == null){
            element.baseControl = new HomeMainTableMentorTypeB(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_style(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position){

        if(element.baseControl == null){
            element.baseControl = new HomeMainStyle(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_category_product_v4(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position){

        if(element.baseControl == null){
            element.baseControl = new HomeMainCategoryProudctV4(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_category_product(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) { // 가로 상품

        if (element.baseControl2 == null) {
            element.baseControl2 = new HomeCategoryProduct(context, fragment, listener, element, itemView, adapter);
        }
    }

    public void home_main_banner(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter){

        if (element.baseControl == null) {
            element.baseControl = new HomeBanner1(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_banner2(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter){

        if (element.baseControl == null) {
            element.baseControl = new HomeBanner2(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_banner3(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter){

        if (element.baseControl == null) {
            element.baseControl = new HomeBanner3(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_tag(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        TextView title = ((TextView) itemView.findViewById(R.id.title));
        title.setText(element.title);

        TextView more = (TextView)itemView.findViewById(R.id.more);
        ImageView youtube = (ImageView)itemView.findViewById(R.id.iv_youtube);

        // Visibility of "more" and the YouTube icon is set only for "best_product"; for other
        // templates both keep their current state.
        if(element.homeFeedNew.template.equals("best_product")) {
            more.setVisibility(View.VISIBLE);
            youtube.setVisibility(View.GONE);

            more.setOnClickListener(v -> {
                // The flag is set before gotoBest(), so anything that call reads already sees it
                // as true.
                Api.isgotoBest = true;
                ((MainActivity)context).gotoBest();
            });

        }

    }

    // home - best 상품 태그
    public void home_main_best_tag(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        ((TextView) itemView.findViewById(R.id.title)).setText(element.title);
    }

    // home - >youtube 컨텐츠 가로
    public void home_main_video_content(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        // Only the first item is shown, so items must hold at least one entry or get(0) throws
        // IndexOutOfBoundsException.
        FeedNew feedNew = element.homeFeedNew.items.get(0);

        String image = "";
        if(feedNew.thumbnail != null){
            image = feedNew.thumbnail;
        }

        WebImageView v_image = (WebImageView) itemView.findViewById(R.id.content_image);
        v_image.loadImage(image);

        TextView tags = (TextView) itemView.findViewById(R.id.content_tags);

        TextView title = (TextView) itemView.findViewById(R.id.content_title);
        title.setText(feedNew.title);

        // The click handler is attached only inside this branch, so an item whose tags are null
        // gets no player on tap.
        if (feedNew.tags != null) {
            String tgJoin = "";

            for (int i = 0; i < feedNew.tags.size(); i++) {
                // Every tag gets a "#" prefix and a trailing space: ["a", "b"] becomes "#a #b ".
                tgJoin = tgJoin + "#" + feedNew.tags.get(i) + " ";
            }

            if (tags != null) {
                tags.setText(tgJoin);
            }

            String[] s = feedNew.video.split("/");

            // the video id is the last non-empty path segment of a youtube.com url
            String temp = "";
            if (feedNew.video.contains("youtube.com")) {
                for (int i = s.length - 1; i >= 0; i--) {
                    if (!s[i].isEmpty()){
                        temp = s[i];
                        break;
                    }
                }
            }

            // The lambda needs an effectively final copy, because temp is reassigned inside the
            // loop above.
            String finalTemp = temp;
            v_image.setOnClickListener(v -> {
                Orientation orientation = Orientation.AUTO;

                Intent intent = new Intent(context, YouTubePlayerActivity.class);
                intent.putExtra("video_id", finalTemp);
                intent.putExtra("orientation", orientation);
                intent.putExtra("show_audio_ui", false);
                intent.putExtra("handle_error", true);
                context.startActivity(intent);

            });
        }

    }

    public void home_feed_tag(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        TextView more = (TextView)itemView.findViewById(R.id.more);

        // Opens the YouTube recipe list through the listener instead of starting an activity
        // directly.
        more.setOnClickListener(v -> {
            listener.setNextItem(new Recipe(Recipe.ContentType.RECIPE_YOUTUBE));
        });
    }

    public void home_main_exhibition(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        // The template is checked only when baseControl is still null, so the variant chosen on
        // the first bind stays for the life of the element.
        if(element.homeFeedNew.template.equals("category1")) {
            if (element.baseControl == null) {
                element.baseControl = new HomeFeedExhibition1(context, fragment, listener, element, itemView);
            }
        }else{
            if (element.baseControl == null) {
                element.baseControl = new HomeFeedExhibition2(context, fragment, listener, element, itemView);
            }
        }

    }

    public void home_youtube_content(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        if (element.baseControl == null) {
            element.baseControl = new HomeFeedYoutubeContent(context, fragment, listener, element, itemView);
        }
    }

    public void home_youtube_list(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        // image
        String image = element.thumbnail;

        WebImageView v_image = ((WebImageView) itemView.findViewById(R.id.recomm_img));
        v_image.loadImage(image);

        // tag
        TextView v_tag = ((TextView) itemView.findViewById(R.id.recomm_tag));
        // A null tag list leaves the text empty instead of skipping setText, so a reused view does
        // not keep the old tags.
        String tgJoin = "";
        if (element.tags != null) {
            for (int i = 0; i < element.tags.size(); i++) {
                tgJoin = tgJoin + "#" + element.tags.get(i) + " ";
            }
        }
        if (v_tag != null) {
            v_tag.setText(tgJoin);
        }

        // title
        TextView v_title = ((TextView) itemView.findViewById(R.id.recomm_title));
        // String.valueOf makes a null title show as the text "null" instead of throwing.
        v_title.setText(String.valueOf(element.title));

        v_image.setOnClickListener(v -> {
            String temp = "";

            // The id is parsed on each click rather than at bind time, so element.video must be
            // non-null when the tap happens. It is scanned from the end the same way as in
            // home_main_video_content.
            String[] s = element.video.split("/");

            if (element.video.contains("youtube.com")) {
                for (int i = s.length - 1; i >= 0; i--) {
                    if (!s[i].isEmpty()){
                        temp = s[i];
                        break;
                    }
                }
            }

            Orientation orientation = Orientation.AUTO;

            Intent intent = new Intent(context, YouTubePlayerActivity.class);
            intent.putExtra("video_id", temp);
            intent.putExtra("orientation", orientation);
            intent.putExtra("show_audio_ui", false);
            intent.putExtra("handle_error", true);
            context.startActivity(intent);

        });

    }

    // home - 카카오톡 상담요청 버튼
    public void home_main_requestKakao(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        itemView.findViewById(R.id.cs_call).setOnClickListener(v -> {
            // ACTION_DIAL only fills in the dialer and needs no call permission; the user still
            // presses call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-0000"));
            MainActivity.getActivity().startActivity(callIntent);
        });

        itemView.findViewById(R.id.cs_kakao).setOnClickListener(v -> {

            boolean check = false;

            PackageManager pkm = context.getPackageManager();

            try {
                // getPackageInfo throws NameNotFoundException when the package is not installed,
                // and that is what sends the user to the store prompt below.
                pkm.getPackageInfo("com.kakao.talk", PackageManager.GET_ACTIVITIES);
                check = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                check = false;
            }

            if(check){
                MLAlertDialog.requestKakao(context, false,"main");
            }else{
                MLAlertDialog.requestPlayStoreToKakao(MainActivity.getActivity(), "최신버전의 카카오톡이 필요합니다", () -> {
                    // market: URIs are handled by the installed store app. If nothing handles
                    // them, startActivity throws ActivityNotFoundException.
                    Uri uri = Uri.parse("market://details?id=com.kakao.talk");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(it);
                });
            }

        });
    }

    public void home_main_notice(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        if (element.baseControl == null) {
            element.baseControl = new HomeFeedNotice(context, fragment, listener, element, itemView);
        }
    }

    public void recipe_main_content(Context context, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        MainActivity mainActivity = MainActivity.getActivity();
        // Only the first row sets the title image color and, from it, the toolbar: a bright color
        // gets TextColorA and a dark one gets TextColorB.
        if (position == 0) {
            listener.setTitleImgColor(Api.parseColor(element.title_img_color));

            if (Api.isBrightColor(listener.getTitleImgColor())) {
                mainActivity.setToolbarColor(ContextCompat.getColor(context, R.color.TextColorA), true);
            }
            else {
                mainActivity.setToolbarColor(ContextCompat.getColor(context, R.color.TextColorB), true);
            }
        }

        // image
        if (adapter.imageView != null) {
            adapter.imageView.loadImage(element.title_image);
        }

        // title
        if (adapter.autofitTextViewTitle != null) {
            adapter.autofitTextViewTitle.setText(element.title);
        }

        // title_desc
        if (adapter.autofitTextViewTitleDesc != null) {
            adapter.autofitTextViewTitleDesc.setText(element.title_desc);
        }

        // Item Background Color
        if (element.color_code != null) {
            itemView.findViewById(R.id.home_main_item_color).setBackgroundColor(Api.parseColor(element.color_code));
        }

        itemView.findViewById(R.id.home_main_item_layout).setOnClickListener(v -> {
            // The element token identifies which recipe the detail screen opens.
            Recipe recipe = new Recipe(Recipe.ContentType.RECIPE_VIEW, element.token);


            listener.setNextItem(recipe);
        });

        // Text and image sizes may have changed above, so a new layout pass is asked for.
        itemView.requestLayout();

        // mark
        if (adapter.markImageView != null) { // exist mark image
            if (element.mark_img) {
                adapter.markImageView.setVisibility(View.VISIBLE);
            }
            else {
                // INVISIBLE keeps the mark's space in the layout, so rows line up whether or not
                // they have a mark.
                adapter.markImageView.setVisibility(View.INVISIBLE);
            }
        }

        // 테마 아이콘
        if (adapter.themeImageView != null && element.themeId > 0) {
            // The theme is looked up only for a positive themeId; when no theme matches, the icon
            // is left as it was.
            Theme theme = Api.findThemeById(String.valueOf(element.themeId));

            if(theme != null) {
                String iconUrl = theme.getIconUrl();
                adapter.themeImageView.loadImage(iconUrl);
            }
        }

        // 테마 제목
        if (adapter.themeTextView != null && element.themeId > 0) {
            // Looked up again here, so the title can be filled even when themeImageView is absent.
            Theme theme = Api.findThemeById(String.valueOf(element.themeId));

            if(theme != null) {
                adapter.themeTextView.setText(theme.name);
            }

        }
    }

    public void recipe_view_head(final ContentElementData element, final CommonAdapter adapter) {
        final MainActivity act = MainActivity.getActivity();

        // With no activity there is nothing to launch the video player from, so a video element
        // falls through to the still-image branch with the play button hidden.
        if (element.isVideo && act != null) {
            adapter.imageView.setVisibility(View.VISIBLE);
            adapter.imageView.loadImage(element.title_image);

            if (adapter.btnPlayImageView != null) {
                adapter.btnPlayImageView.setVisibility(View.VISIBLE);
                adapter.btnPlayImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        act.gotoExoVideoActivity(element.video, element.title, element.title_image);
                    }
                });
            }
        }
        else {
            // adapter.imageView is used without a null check here, unlike in recipe_main_content,
            // so this row's layout must provide it.
            adapter.imageView.setVisibility(View.VISIBLE);
            adapter.imageView.loadImage(element.title_image);

            if (adapter.btnPlayImageView != null) {
                adapter.btnPlayImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void recipe_view_title(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView) {

        if (element.baseControl == null) {
            element.baseControl = new RecipeViewTitle(context, fragment, listener, element, itemView);
        }
    }

    /*
     * Binds ContentElementData fields onto recipe view rows. Views are looked up by id on the row, or
     * taken from fields the CommonAdapter holds; most lookups tolerate a missing view, but some do
     * not.
     */

    /**
     * Returns early on any null argument; the other binders here assume non-null input.
     */
    public void recipe_view_info(Context context, View itemView, ContentElementData data) {
        int i;
        if (context == null || itemView == null || data == null) {
            return;
        }

        TextView level = (TextView) itemView.findViewById(R.id.recipe_view_title_text_level);
        if (level != null) {
            level.setText(context.getString(R.string.recipe_view_title_level));
        }

        TextView time = (TextView) itemView.findViewById(R.id.recipe_view_title_text_time);
        if (time != null) {
            time.setText(context.getString(R.string.recipe_view_title_time));
        }

        // Star ids are resolved by name, recipe_view_title_star_1 to _3; a name with no matching
        // id returns 0 and is skipped. Stars below data.level keep full opacity, the rest get the
        // same tint at 0.3 alpha. For example, level 2 gives two full stars and one faded.
        for (i = 0; i < 3; i++) {
            int iconId = context.getResources().getIdentifier("recipe_view_title_star_" + (i + 1), "id", context.getPackageName());
            if (iconId > 0) {
                ImageView icon = (ImageView) itemView.findViewById(iconId);
                if (i < data.level) {
                    if (icon.getDrawable() != null) {
                        icon.getDrawable().setColorFilter(Api.parseColor(data.color_code_icon), PorterDuff.Mode.MULTIPLY);
                    }
                } else {
                    if (icon.getDrawable() != null) {
                        icon.getDrawable().setColorFilter(Api.parseColor(data.color_code_icon), PorterDuff.Mode.MULTIPLY);
                        icon.setAlpha(0.3f);
                    }
                }
            }
        }

        ((ImageView) itemView.findViewById(R.id.recipe_view_title_icon_timer)).getDrawable().setColorFilter(Api.parseColor(data.color_code_icon), PorterDuff.Mode.MULTIPLY);

        if (data.time > 0) {
            TextView timeText = (TextView) itemView.findViewById(R.id.recipe_view_title_time);
            if (timeText != null) {
                // data.time is in minutes and is split only when it exceeds 60. For example, 95
                // becomes "1시간 35분", while exactly 60 stays "60분". Zero or negative leaves the
                // label untouched.
                if (data.time > 60) {
                    timeText.setText((data.time/60) + "시간 " + (data.time%60) + "분");
                } else {
                    timeText.setText((data.time + "분"));
                }
            }
        }

        // The menu tutorial is posted with zero delay, so it runs after the current binding pass
        // on this thread's looper. It only shows when the host is MainActivity or ContentViewMain;
        // any other context skips it silently.
        if (!Api.tutorial_menu) {
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                if (context instanceof MainActivity) {
                    ((MainActivity) context).showTutorialPopup(Tutorial.TUTORIAL_TYPE.MENU_BUTTON);
                } else if (context instanceof ContentViewMain) {
                    ((ContentViewMain) context).showTutorialPopup(Tutorial.TUTORIAL_TYPE.MENU_BUTTON);
                }
            }, 0);
        }
    }

    /**
     * Sets the description text, then shows the purchase row only when a half product exists, and
     * hides it otherwise.
     */
    public void recipe_view_description(Context mContext, Fragment fragment, View itemView, ContentElementData data, CommonAdapter adapter) {

        if (adapter.autoFitTextView != null) {
            adapter.autoFitTextView.setText(data.description);
        }

        if (data.halfProduct != null) {
            LinearLayout buttonLayer = (LinearLayout) itemView.findViewById(R.id.recipe_view_description_button_layout);
            if (buttonLayer != null) {
                buttonLayer.setVisibility(View.VISIBLE);
                // Only a quantity of exactly 0 counts as sold out.
                boolean soldout = false;
                if (data.halfProduct.quantity == 0) {
                    soldout = true;
                }

                if (soldout) {
                    View btnParent = itemView.findViewById(R.id.btn_purchase);
                    if (btnParent != null) {
                        btnParent.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_purchase_round_bg_dim));
                    }
                } else {
                    View btnParent = itemView.findViewById(R.id.btn_purchase);
                    if (btnParent != null) {
                        btnParent.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_purchase_round_bg));
                    }
                }

                TextView buttonText = (TextView) itemView.findViewById(R.id.purchase_button_text);
                if (buttonText != null) {
                    if (soldout) {
                        buttonText.setText(StringResManager.instance(mContext).getString(R.string.recipe_view_shop_half_btn_soldout));
                        buttonText.setAlpha(0.5f);
                    } else {
                        buttonText.setText(StringResManager.instance(mContext).getString(R.string.recipe_view_shop_half_btn));
                        buttonText.setAlpha(1.0f);
                    }
                }

                // soldout is copied into a final local for the lambda. A sold-out button stays
                // clickable but does nothing.
                boolean finalSoldout = soldout;
                itemView.findViewById(R.id.btn_purchase).setOnClickListener(view -> {
                    if (finalSoldout) {
                        return;
                    }
                    adapter.gotoProductLink(mContext, data.halfProduct);
                });
            }
        } else {
            LinearLayout buttonLayer = (LinearLayout) itemView.findViewById(R.id.recipe_view_description_button_layout);
            if (buttonLayer != null) {
                buttonLayer.setVisibility(View.GONE);
            }
        }
    }

    public void recipe_view_banner(Context mContext, Fragment fragment, CommonAdapter.EventListener eventListener, View contentView, ContentElementData data, CommonAdapter adapter) {
        // The banner binds only with a non-null banner and a non-empty img; otherwise the view is
        // left as it was, including any listener set earlier.
        if (data.banner != null && data.banner.img.length() > 0) {
            // The activity is fetched at bind time and captured by the click listener.
            MainActivity activity = MainActivity.getActivity();

            ImageView bannerImage = (ImageView) contentView.findViewById(R.id.banner_image);
            // Glide caches the original downloaded data on disk and decodes into full 32-bit
            // color.
            Glide.with(mContext).load(data.banner.img)
                    .apply(
                            RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)
                            .format(DecodeFormat.PREFER_ARGB_8888)
                    ).into(bannerImage);

            contentView.setOnClickListener(view -> {
                // Only the "browser" and "webview" link types set MainActivity.active before the
                // link is handled; link_type must be non-null.
                if (data.banner.link_type.equals("browser") || data.banner.link_type.equals("webview")) {
                    MainActivity.active = true;
                }
                activity.common_handleLink(data.banner.link_type, data.banner.link, "other");
            });
        }
    }

    /**
     * Fills the adapter's header views from title_desc and title; either view may be absent.
     */
    public void recipe_view_ingredient_label(View itemView, ContentElementData data, CommonAdapter adapter) {
        if (adapter.textHeadTitle != null) {
            adapter.textHeadTitle.setText(data.title_desc);
        }
        if (adapter.textView != null) {
            adapter.textView.setText(data.title);
        }
    }

    public void recipe_view_ingredient_item(ContentElementData data, CommonAdapter adapter) {
        if (adapter.textHeadTitle != null) {
            adapter.textHeadTitle.setText(data.title_desc);
        }

        if (adapter.textView != null) {
            adapter.textView.setText(data.title);
        }
    }

    /**
     * The main image uses the full-size URL of the first entry; thumbnails use the thumb URLs.
     */
    public void recipe_view_step(Context mContext, CommonAdapter.EventListener eventListener, Fragment fragment, ContentElementData data, List<ContentElementData> list, View itemView, int position, CommonAdapter adapter) {
        if (adapter.autoFitTextView != null) {
            adapter.autoFitTextView.setText(data.description);
        }

        if (adapter.imageView != null) {
            if (data.imgs != null && data.imgs.size() > 0) {
                String url = Api.getImg(data.imgs.get(0));
                adapter.imageView.loadImage(url);

                // All four selection marks are hidden, then the first is shown, so every bind
                // starts with the first image marked as selected.
                int j, resId;
                for (j=0;j<4;j++) {
                    resId = mContext.getResources().getIdentifier("recipe_step_thumb_" + (j+1) + "_sel", "id", mContext.getPackageName());
                    if (resId > 0) {
                        View imgSel = itemView.findViewById(resId);
                        if (imgSel != null)
                            imgSel.setVisibility(View.INVISIBLE);
                    }
                }

                if (itemView.findViewById(R.id.recipe_step_thumb_1_sel) != null)
                    itemView.findViewById(R.id.recipe_step_thumb_1_sel).setVisibility(View.VISIBLE);

                LinearLayout thumbLayer = (LinearLayout) itemView.findViewById(R.id.recipe_step_thumb_layout);
                // Thumbnails appear only for more than one image. There are four slots; images
                // past the fourth resolve no id and get no thumbnail.
                if (data.imgs.size() > 1) {
                    thumbLayer.setVisibility(View.VISIBLE);
                    // All slots are cleared before loading, so thumbnails left over from an
                    // earlier bind with more images do not stay visible.
                    for (j=0;j<4;j++) {
                        resId = mContext.getResources().getIdentifier("recipe_step_thumb_" + (j+1), "id", mContext.getPackageName());
                        if (resId > 0) {
                            WebImageView thumbView = (WebImageView) itemView.findViewById(resId);
                            thumbView.setVisibility(View.INVISIBLE);
                            thumbView.clear();
                        }
                    }

                    WebImageView mainImgView = adapter.imageView;
                    for (j=0;j<data.imgs.size();j++) {
                        String thumbUrl = Api.getThumbImg(data.imgs.get(j));
                        resId = mContext.getResources().getIdentifier("recipe_step_thumb_" + (j+1), "id", mContext.getPackageName());
                        if (resId > 0) {
                            WebImageView thumbView = (WebImageView) itemView.findViewById(resId);
                            if (thumbView != null) {
                                thumbView.setVisibility(View.VISIBLE);
                                thumbView.loadImage(thumbUrl);

                                // Tapping a thumbnail shows its full image and moves the selection mark to it
                                itemView.findViewById(resId).setOnClickListener(view -> {
                                    if (view != null) {
                                        WebImageView thumbImage = (WebImageView) view;
                                        // The tapped slot is matched by its thumbnail URL, not its
                                        // index. If two images share a thumbnail URL, both get
                                        // marked and the main view ends on the last match.
                                        for (int k = 0; k < data.imgs.size(); k++) {
                                            String fullImgUrl = Api.getThumbImg(data.imgs.get(k));

                                            if (thumbImage.url.equals(fullImgUrl)) {
                                                fullImgUrl = Api.getImg(data.imgs.get(k));
                                                mainImgView.loadImage(fullImgUrl);

                                                int resId1 = mContext.getResources().getIdentifier("recipe_step_thumb_" + (k+1) + "_sel", "id", mContext.getPackageName());
                                                if (resId1 > 0)
                                                    itemView.findViewById(resId1).setVisibility(View.VISIBLE);
                                            } else {
                                                int resId1 = mContext.getResources().getIdentifier("recipe_step_thumb_" + (k+1) + "_sel", "id", mContext.getPackageName());
                                                if (resId1 > 0)
                                                    itemView.findViewById(resId1).setVisibility(View.INVISIBLE);

                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else {
                    for (j=0;j<4;j++) {
                        resId = mContext.getResources().getIdentifier("recipe_step_thumb_" + (j+1), "id", mContext.getPackageName());
                        if (resId > 0) {
                            WebImageView thumbView = (WebImageView) itemView.findViewById(resId);
                            if (thumbView != null) {
                                thumbView.clear();
                                thumbView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    thumbLayer.setVisibility(View.GONE);
                }
            }

            // The listener reads wImage.url at click time, so fullscreen opens whichever image the
            // thumbnails last loaded into the main view.
            WebImageView wImage = adapter.imageView;
            adapter.imageView.setOnClickListener(view -> {
                mContext.startActivity(FullscreenActivity.getIntent(mContext, data.recipe_steps, wImage.url));
            });

            // Same sold-out rule as the description row, but with the rect drawables and the
            // half_btn2 label.
            if (data.halfProduct != null) {
                LinearLayout halfLayer = (LinearLayout) itemView.findViewById(R.id.recipe_view_step_half_purchase_layout);
                if (halfLayer != null) {
                    halfLayer.setVisibility(View.VISIBLE);
                    boolean soldout = false;
                    if (data.halfProduct.quantity == 0) {
                        soldout = true;
                    }

                    if (soldout) {
                        View btnParent = itemView.findViewById(R.id.btn_purchase);
                        if (btnParent != null) {
                            btnParent.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_purchase_rect_bg_dim));
                        }
                    } else {
                        View btnParent = itemView.findViewById(R.id.btn_purchase);
                        if (btnParent != null) {
                            btnParent.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_purchase_rect_bg));
                        }
                    }

                    TextView buttonText = (TextView) itemView.findViewById(R.id.purchase_button_text);
                    if (buttonText != null) {
                        if (soldout) {
                            buttonText.setText(StringResManager.instance(mContext).getString(R.string.recipe_view_shop_half_btn_soldout));
                            buttonText.setAlpha(0.5f);
                        } else {
                            buttonText.setText(StringResManager.instance(mContext).getString(R.string.recipe_view_shop_half_btn2));
                            buttonText.setAlpha(1.0f);
                        }
                    }

                    boolean finalSoldout = soldout;
                    itemView.findViewById(R.id.btn_purchase).setOnClickListener(view -> {
                        if (finalSoldout) {
                            return;
                        }
                        adapter.gotoProductLink(mContext, data.halfProduct);
                    });
                }
            } else {
                LinearLayout halfLayer = (LinearLayout) itemView.findViewById(R.id.recipe_view_step_half_purchase_layout);
                if (halfLayer != null) {
                    halfLayer.setVisibility(View.GONE);
                }
            }
        }

        if (itemView != null) {
            if (data.time > 0) {
                itemView.findViewById(R.id.recipe_view_step_timer).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.recipe_view_step_timer).setOnClickListener(view -> {
                    // Minutes are converted to milliseconds for the timer. For example, 5 becomes
                    // 5×60×1000 = 300000. The label shows only the minute count.
                    long startTime = (data.time * 60) * 1000;
                    RecipeTimer.getInstance().timerStart(startTime, true, 0.0f);
                });
                TextView timerText = (TextView) itemView.findViewById(R.id.recipe_view_step_timer_text);
                if (timerText != null) {
                    timerText.setText(String.valueOf(data.time));
                }
            } else {
                // INVISIBLE rather than GONE keeps the timer's space, so the row layout does not
                // shift between steps.
                itemView.findViewById(R.id.recipe_view_step_timer).setVisibility(View.INVISIBLE);
            }
        }

        if (itemView != null) {
            if (data.kitchen_guide_contents != null) {
                if (data.kitchen_guide_contents.size() > 0) {
                    itemView.findViewById(R.id.recipe_view_guide_button_layout).setVisibility(View.VISIBLE);
                    LinearLayout parentLayout = (LinearLayout) itemView.findViewById(R.id.recipe_view_guide_button_layout);
                    if (parentLayout != null) {
                        int j;
                        // Existing rows are removed first, so binding the same view again does not
                        // stack duplicate buttons.
                        parentLayout.removeAllViews();

                        LayoutInflater inflater = LayoutInflater.from(mContext);

                        // Screen width comes from the window's display, which requires mContext to
                        // be an Activity.
                        Point size = new Point();
                        ((Activity)mContext).getWindowManager().getDefaultDisplay().getSize(size);

                        LinearLayout addParent = (LinearLayout) inflater.inflate(R.layout.kguide_button_layout, null, false);
                        parentLayout.addView(addParent);
                        if (addParent != null) {
                            int currentOffsetWidth = 0;

                            // Buttons are laid out in rows; a new row starts once the screen width is used up
                            for (j=0;j<data.kitchen_guide_contents.size();j++) {
                                String tmpTitle = data.kitchen_guide_contents.get(j).title;
                                FrameLayout flayer = (FrameLayout) inflater.inflate(R.layout.kguide_button, null, false);
                                int padding = Api.dpToPixel(mContext, 8);
                                int textSize = Api.dpToPixel(mContext, 14);
                                int margin = Api.dpToPixel(mContext, 18);

                                flayer.setPadding(padding, padding, 0, 0);
                                TextView textView = (TextView) flayer.findViewById(R.id.recipe_view_guide_text);
                                ImageButton imgBtn = (ImageButton) flayer.findViewById(R.id.recipe_view_guide_image);

                                // The loop index is copied into a final local so each click
                                // listener keeps its own item.
                                int finalJ = j;
                                if (imgBtn != null) {
                                    imgBtn.setOnClickListener(view -> {
                                        if (data.kitchen_guide_contents != null && data.kitchen_guide_contents.size() > 0) {
                                            // A RedirectActivity host opens the guide directly by
                                            // id. Every other host pushes a KGUIDE_VIEW Recipe,
                                            // carrying this recipe as the parent title, through
                                            // the event listener.
                                            if (mContext instanceof RedirectActivity) {
                                                String intent_body = String.valueOf(data.kitchen_guide_contents.get(finalJ).id);
                                                ((RedirectActivity) mContext).kitchenGuide(intent_body);
                                            } else {
                                                String intent_body = String.valueOf(data.kitchen_guide_contents.get(finalJ).id);
                                                Recipe recipe = new Recipe(Recipe.ContentType.KGUIDE_VIEW, intent_body);
                                                recipe.tag = "recipe_kitchen_tip";

                                                recipe.parent_title = data.recipe;
                                                eventListener.setNextItem(recipe);
                                            }
                                        }

                                    });
                                }

                                if (textView != null) {
                                    textView.setText(tmpTitle);
                                }
                                // Estimated button width is title length × 14dp text size + 8dp
                                // padding + 18dp margin. For example, a 5-character title adds
                                // 5×14+8+18 = 96dp. Once the running total reaches the screen
                                // width, the button starts a new row and the total restarts at
                                // that button's own width. A button wider than the screen still
                                // gets a row to itself.
                                currentOffsetWidth += (tmpTitle.length() * textSize) + padding + margin;
                                if (currentOffsetWidth < size.x) {
                                    addParent.addView(flayer);
                                } else {
                                    currentOffsetWidth = (tmpTitle.length() * textSize) + padding + margin;
                                    addParent = (LinearLayout) inflater.inflate(R.layout.kguide_button_layout, null, false);
                                    parentLayout.addView(addParent);
                                    addParent.addView(flayer);
                                }
                            }
                        }
                    }
                } else {
                    itemView.findViewById(R.id.recipe_view_guide_button_layout).setVisibility(View.GONE);
                }
            } else {
                itemView.findViewById(R.id.recipe_view_guide_button_layout).setVisibility(View.GONE);
            }
        }

        // The timer tutorial fires when the step just before this one has a timer; position 0 has
        // no previous step. Scrolling is stopped first, and the popup is posted to run after
        // binding. list must hold position-1.
        if (position > 0) {
            if (!Api.tutorial_timer) {
                if (list.get(position-1).time > 0) {
                    eventListener.stopScroll();
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        if (mContext instanceof MainActivity) {
                            ((MainActivity) mContext).showTutorialPopup(Tutorial.TUTORIAL_TYPE.MENU_TIMER);
                        } else if (mContext instanceof ContentViewMain) {
                            ((ContentViewMain) mContext).showTutorialPopup(Tutorial.TUTORIAL_TYPE.MENU_TIMER);
                        }
                    }, 0);
                }
            }
        }
    }

    /**
     * The control is created once and kept on the data item. Later calls leave it as is, even when
     * given a different contentView.
     */
    public void recipe_view_step_product(Context mContext, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View contentView) {
        if (data.baseControl == null) {
            data.baseControl = new RecipeViewStepProduct(mContext, fragment, eventListener, data, contentView);
        }

    }

    /*
     * Binders that fill a list row's view from a ContentElementData. Controls that own their view are
     * created once per element and stored in baseControl.
     */

    @SuppressLint("ClickableViewAccessibility")
    public void recipe_view_ingredient_quantify(final Context context, final EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.kitchen_guide_contents!=null && elementData.kitchen_guide_contents.size()>0) {
            view.findViewById(R.id.recipe_view_quantify_layout).setVisibility(View.GONE);
            view.findViewById(R.id.recipe_view_guide_button_layout).setVisibility(View.VISIBLE);

            LinearLayout ll_group = (LinearLayout)view.findViewById(R.id.recipe_view_guide_button_layout);
            if(ll_group!=null) {
                // Clears buttons from an earlier bind so a reused view does not show them twice.
                ll_group.removeAllViews();

                LayoutInflater vi = LayoutInflater.from(context);
                // The limit is the full display width in pixels, not the width of ll_group. The
                // cast needs context to be a MainActivity whenever guide contents exist, although
                // the quantify branch below accepts other hosts.
                Point point = new Point();
                ((MainActivity) context).getWindowManager().getDefaultDisplay().getSize(point);

                LinearLayout container = (LinearLayout) vi.inflate(R.layout.kguide_button_layout, null, false);
                ll_group.addView(container);

                if(container!=null) {
                    int iconWidth = Api.dpToPixel(context, 18);
                    int letterWidth = Api.dpToPixel(context, 14);
                    int paddingSize = Api.dpToPixel(context, 8);
                    int curWidth = 0;
                    for(int i = 0; i< elementData.kitchen_guide_contents.size(); i++) {
                        // The listener reads the list again at click time, so idx must still be a
                        // valid position in kitchen_guide_contents when the button is tapped.
                        final int idx = i;
                        String guide_title = elementData.kitchen_guide_contents.get(i).title;

                        FrameLayout frameLayout = (FrameLayout) vi.inflate(R.layout.kguide_button, null, false);
                        frameLayout.setPadding(paddingSize,paddingSize,0,0);
                        TextView body = (TextView) frameLayout.findViewById(R.id.recipe_view_guide_text);
                        ImageButton imageButton = (ImageButton) frameLayout.findViewById(R.id.recipe_view_guide_image);

                        if (imageButton != null) {
                            imageButton.setOnClickListener(v -> {
                                if(elementData.kitchen_guide_contents!=null && elementData.kitchen_guide_contents.size()>0) {
                                    String id = String.valueOf(elementData.kitchen_guide_contents.get(idx).id);
                                    // guide "15" opens the quantify popup instead of a guide page
                                    if(id.equals("15")) {
                                        MainActivity.getActivity().showQuantifyPopup();
                                    } else {
                                        eventListener.setNextItem(new Recipe(ContentType.KGUIDE_VIEW, id));
                                    }
                                }
                            });
                        }

                        if(body!=null){
                            body.setText(guide_title);
                        }
                        // start a new row when the estimated width no longer fits the screen
                        curWidth += guide_title.length()*letterWidth + paddingSize + iconWidth;
                        if(curWidth<point.x) {
                            container.addView(frameLayout);
                        } else {
                            // A new row starts its running width at this button alone, so a button
                            // wider than the screen still gets a row to itself. If the very first
                            // button is that wide, the container added before the loop stays
                            // empty.
                            curWidth = guide_title.length()*letterWidth + paddingSize + iconWidth;
                            container = (LinearLayout) vi.inflate(R.layout.kguide_button_layout, null, false);
                            ll_group.addView(container);
                            container.addView(frameLayout);
                        }
                    }
                }
            }
        } else {
            view.findViewById(R.id.recipe_view_quantify_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.recipe_view_guide_button_layout).setVisibility(View.GONE);
            // Returning true consumes every touch event, so no click listener on this button ever
            // fires. The alpha change is the only pressed feedback. The popup opens on ACTION_UP
            // wherever the finger is lifted, while ACTION_CANCEL only restores the alpha.
            view.findViewById(R.id.recipe_view_quantify_button).setOnTouchListener((v, event) -> {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1f);
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).showQuantifyPopup();
                        } else if(context instanceof ContentViewMain) {
                            ((ContentViewMain) context).showQuantifyPopup();
                        } else if(context instanceof RedirectActivity) {
                            ((RedirectActivity) context).showQuantifyPopup();
                        }
                        // Sent on every ACTION_UP, even when the host is none of the three types
                        // and no popup opens.
                        FAUtil.getInstance().sendFA_screen_view("계량하기");
                        break;
                }
                return true;
            });
        }
    }

    /**
     * Does nothing when the adapter has no slider. Shop and store fragments also pass the
     * element's image ratio to the slider.
     */
    public void recipe_list_slider(final Context context, final Fragment fragment, EventListener eventListener, ContentElementData elementData, CommonAdapter adapter) {
        MainActivity.getActivity();
        if (adapter.slider != null) {
            if(fragment instanceof ShopFragment || fragment instanceof StoreHome) {
                adapter.slider.reset(elementData.recommendResult, true, elementData.imageRatio);
                adapter.slider.setFragment(fragment);
            } else {
                adapter.slider.reset(elementData.recommendResult, false);
                adapter.slider.setFragment(fragment);
            }

            // The title image colour is set once, while it still holds -1, and only for the three
            // listed content types. It reads the first recommended item, so recommendResult.data
            // must be non-empty in that case.
            if(!elementData.is_homefeed) {
                if(eventListener.getTitleImgColor()==-1) {
                    ContentType contentType = eventListener.getCurrentType();
                    if(contentType==ContentType.SHOP_CATEGORY || contentType==ContentType.RECIPE_MAIN || contentType==ContentType.KGUIDE_MAIN) {
                        eventListener.setTitleImgColor(Api.parseColor(elementData.recommendResult.data.get(0).title_img_color));
                    }
                }
            }

            // An empty indicator layout means this is the first bind, so the indicator is created
            // and handed to the listener. Later binds only move the existing indicator to the
            // slider's current index instead of back to 0.
            if(adapter.indicatorLayout!=null && adapter.indicatorLayout.getChildCount()==0) {
                adapter.indicator = new Indicator(context, elementData.indicator_size);
                adapter.indicator.setIndex(0);
                adapter.indicatorLayout.addView(adapter.indicator);
                eventListener.setIndicator(adapter.indicator);
            } else {
                if(adapter.indicator!=null) {
                    adapter.indicator.setIndex(adapter.slider.getIndex());
                }
            }

        }
    }

    /**
     * The control is built only on the first bind of this element. Later binds keep the existing
     * control and the view it was built with instead of creating a second one.
     */
    public void recipe_list_slider_2(final Context context, final Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.baseControl==null) {
            elementData.baseControl = new RecipeSlider(context, fragment, eventListener, elementData, view);
        }
    }

    public void shop_list_slider(final Context context, final Fragment fragment, final EventListener eventListener, ContentElementData elementData, final CommonAdapter adapter) {
        if (adapter.slider != null) {
            // An imageRatio of exactly 0 hides the slider, but the slider is still reset. This
            // method never makes it visible again.
            if (elementData.imageRatio == 0.0f) {
                adapter.slider.setVisibility(View.GONE);
            }

            if(fragment instanceof ShopFragment || fragment instanceof StoreHome) {
                adapter.slider.reset(elementData.recommendResult, true, elementData.imageRatio);
                adapter.slider.setFragment(fragment);
            } else {
                adapter.slider.reset(elementData.recommendResult, false);
                adapter.slider.setFragment(fragment);
            }

            if(adapter.indicatorLayout!=null && adapter.indicatorLayout.getChildCount()==0) {
                adapter.indicator_store = new Indicator_store(context, elementData.indicator_size);
                adapter.indicator_store.setIndex(0);
                adapter.indicatorLayout.addView(adapter.indicator_store);
                // The static field keeps whichever store indicator was created last, so other code
                // can reach it without the adapter.
                Api.indicator_store = adapter.indicator_store;
                eventListener.setIndicator_store(adapter.indicator_store);
            } else {
                if(adapter.indicator!=null) {
                    adapter.indicator_store.setIndex(adapter.slider.getIndex());
                }
            }
        }
    }

    public void recipe_main_themes(Context context, Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.baseControl==null) {
            elementData.baseControl = new RecipeMainThemeItemContainer(context, fragment, eventListener, elementData, view);
        }
    }

    public void recipe_main_exhibition(Context context, Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.baseControl==null) {
            elementData.baseControl = new RecipeMainExhibition(context, fragment, eventListener, elementData, view);
        }
    }

    public void recipe_main_table_mentor(Context context, Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.baseControl==null) {
            elementData.baseControl = new RecipeMainTableMentor(context, fragment, eventListener, elementData, view);
        }
    }

    public void recipe_main_other_recipe_title(Context context, Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.baseControl==null) {
            elementData.baseControl = new RecipeMainOtherRecipeTitle(context, fragment, eventListener, elementData, view);
        }
    }

    public void recipe_main_other_recipe(Context context, Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.baseControl==null) {
            elementData.baseControl = new RecipeMainOtherRecipe(context, fragment, eventListener, elementData, view);
        }
    }

    public void recipe_main_more(Context context, Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        ((LinearLayout) view.findViewById(R.id.btn_recipe_main_more)).setOnClickListener(v -> {
            if(elementData!=null && elementData.recipeMain!=null && elementData.recipeMain.themes!=null && elementData.recipeMain.themes.size()>0) {
                MainActivity mainActivity = MainActivity.getActivity();
                Intent intent = new Intent(context, RecipeCategoryMain.class);
                intent.putExtra("id", -200);
                intent.putExtra("name","모두보기");
                // The cast needs the themes list's runtime class to be Serializable, or it throws
                // when the button is tapped. The click does nothing unless at least one theme
                // exists.
                intent.putExtra("list_themes",(Serializable)elementData.recipeMain.themes);
                intent.putExtra("title",elementData.title);
                context.startActivity(intent);
                // The transition is applied to MainActivity.getActivity() even though the intent
                // is started from context.
                mainActivity.overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
            }
        });
    }

    /**
     * Binds a two-column row. A missing left or right item makes its cell INVISIBLE rather than
     * GONE, so the other cell keeps its position and width.
     */
    public void recipe_filter(final Context context, final Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.recipeItemL!=null) {
            View rl_l_recipe = view.findViewById(R.id.l_recipe_layout);
            if(rl_l_recipe!=null) rl_l_recipe.setVisibility(View.VISIBLE);
            WebImageView iv_l_recipe = (WebImageView)view.findViewById(R.id.l_recipe_img);
            if(iv_l_recipe!=null && elementData.recipeItemL.title_image!=null && !elementData.recipeItemL.title_image.isEmpty()) {
                iv_l_recipe.setAspectRatio((float)1.0);
                // The size parameter is appended with '?', which assumes title_image carries no
                // query string of its own. An empty or null image leaves whatever the view showed
                // before.
                iv_l_recipe.loadImage(elementData.recipeItemL.title_image + "?size=320x");
            }

            ImageView iv_play_tag = (ImageView) view.findViewById(R.id.l_recipe_item_head_play);
            if (iv_play_tag != null) {
                if (elementData.recipeItemL.has_video) {
                    iv_play_tag.setVisibility(View.VISIBLE);
                } else {
                    iv_play_tag.setVisibility(View.GONE);
                }
            }

            TextView tv_l_recipe_name = (TextView)view.findViewById(R.id.l_recipe_name);
            if(tv_l_recipe_name!=null) {
                tv_l_recipe_name.setText(elementData.recipeItemL.title);
            }

            TextView tv_l_level = (TextView)view.findViewById(R.id.l_level);
            if(tv_l_level!=null) {
                tv_l_level.setText(Api.getLevelByRecipe(elementData.recipeItemL.level));
            }

            TextView tv_l_time = (TextView)view.findViewById(R.id.l_time);
            if(tv_l_time!=null) {
                tv_l_time.setText(Api.getTimeByRecipe(elementData.recipeItemL.time));
            }

            if(rl_l_recipe!=null) {
                rl_l_recipe.setOnClickListener(v -> {
                    MainActivity mainActivity = MainActivity.getActivity();
                    Intent intent = new Intent(context, RedirectActivity.class);
                    intent.putExtra("type", "recipe_detail");
                    intent.putExtra("token", elementData.recipeItemL.token);
                    intent.putExtra("location", "other");
                    // Started through MainActivity with request code 900, so any result comes back
                    // to MainActivity. The right cell below uses context.startActivity and gets no
                    // result.
                    mainActivity.startActivityForResult(intent, MainActivity.RECIPE_DETAIL);
                    // Inside a RecipeCategoryFragment, the 340 transition is applied only when the
                    // host is RecipeCategoryMain. Any other host keeps the default transition.
                    if(fragment instanceof RecipeCategoryFragment) {
                        if (context instanceof RecipeCategoryMain) {
                            ((RecipeCategoryMain) context).overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
                        }
                    } else {
                        mainActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }
                });
            }
        } else {
            View rl_l_recipe = view.findViewById(R.id.l_recipe_layout);
            if(rl_l_recipe!=null) rl_l_recipe.setVisibility(View.INVISIBLE);
        }

        if(elementData.recipeItemR!=null) {
            View rl_r_recipe = view.findViewById(R.id.r_recipe_layout);
            if(rl_r_recipe!=null) rl_r_recipe.setVisibility(View.VISIBLE);
            WebImageView iv_r_recipe = (WebImageView)view.findViewById(R.id.r_recipe_img);
            if(iv_r_recipe!=null && elementData.recipeItemR.title_image!=null && !elementData.recipeItemR.title_image.isEmpty()) {
                iv_r_recipe.setAspectRatio((float)1.0);
                iv_r_recipe.loadImage(elementData.recipeItemR.title_image + "?size=320x");
            }

            ImageView iv_play_tag = (ImageView) view.findViewById(R.id.r_recipe_item_head_play);
            if (iv_play_tag != null) {
                if (elementData.recipeItemR.has_video) {
                    iv_play_tag.setVisibility(View.VISIBLE);
                } else {
                    iv_play_tag.setVisibility(View.GONE);
                }
            }

            TextView tv_r_recipe_name = (TextView)view.findViewById(R.id.r_recipe_name);
            if(tv_r_recipe_name!=null) {
                tv_r_recipe_name.setText(elementData.recipeItemR.title);
            }

            TextView tv_r_level = (TextView)view.findViewById(R.id.r_level);
            if(tv_r_level!=null) {
                tv_r_level.setText(Api.getLevelByRecipe(elementData.recipeItemR.level));
            }

            TextView tv_r_time = (TextView)view.findViewById(R.id.r_time);
            if(tv_r_time!=null) {
                tv_r_time.setText(Api.getTimeByRecipe(elementData.recipeItemR.time));
            }
            if(rl_r_recipe!=null) {
                rl_r_recipe.setOnClickListener(v -> {
                    MainActivity mainActivity = MainActivity.getActivity();
                    Intent intent = new Intent(context, RedirectActivity.class);
                    intent.putExtra("type", "recipe_detail");
                    intent.putExtra("token", elementData.recipeItemR.token);
                    intent.putExtra("location", "other");
                    context.startActivity(intent);
                    if(fragment instanceof RecipeCategoryFragment) {
                        if (context instanceof RecipeCategoryMain) {
                            ((RecipeCategoryMain) context).overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
                        }
                    } else {
                        mainActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }
                });
            }
        } else {
            View rl_r_recipe = view.findViewById(R.id.r_recipe_layout);
            if(rl_r_recipe!=null) rl_r_recipe.setVisibility(View.INVISIBLE);
        }
    }

    public void recipe_category_banner(Context context, Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.baseControl==null) {
            elementData.baseControl = new RecipeCategoryBanner(context, fragment, eventListener, elementData, view);
        }
    }

    public void recipe_category_chip(Context context, Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.baseControl==null) {
            elementData.baseControl = new RecipeCategoryChip(context, fragment, eventListener, elementData, view);
        }
    }

    public void recipe_category_options(Context context, Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.baseControl==null) {
            elementData.baseControl = new RecipeCategoryOptions(context, fragment, eventListener, elementData, view);
        }
    }

    public void recipe_theme_list_cell(final Context context, final Fragment fragment, final EventListener eventListener, final ContentElementData elementData, View view) {
        // Copies url into title_image on the element itself before binding, so the element's
        // title_image ends up holding url.
        elementData.title_image = elementData.url;
        Api.safeText(R.id.title,elementData.title, view);
        Api.safeText(R.id.title_desc,elementData.title_desc,view);
        Api.safeImage(R.id.title_image, elementData.title_image, view);
        // Routes the tap by host: SearchCategoryMain and RedirectActivity open the recipe
        // themselves, and any other host passes it to the event listener.
        view.setOnClickListener( v-> {
            if(context instanceof SearchCategoryMain) {
                ((SearchCategoryMain) context).goContentView(ContentType.RECIPE_VIEW,elementData.token);
            } else if(context instanceof RedirectActivity) {
                ((RedirectActivity) context).recipeDetailView(elementData.token, "other");
            } else {
                eventListener.setNextItem(new Recipe(ContentType.RECIPE_VIEW,elementData.token));
            }
        });
        View iconVideo = view.findViewById(R.id.icon_video);
        if(iconVideo!=null) {
            if(elementData.isVideo) {
                iconVideo.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space so the cell layout does not shift between video
                // and non-video recipes.
                iconVideo.setVisibility(View.INVISIBLE);
            }
        }

        Api.safeText(R.id.level, Api.getLevelByRecipe(elementData.level),view);
        Api.safeText(R.id.time, Api.getTimeByRecipe(elementData.time),view);
        bookmark_proc(context, fragment, view, elementData);
    }

    public void recipe_exhibition_list_cell(final Context context, final Fragment fragment, final EventListener eventListener, View view, final ContentElementData elementData, CommonAdapter adapter) {
        Api.safeText(R.id.title, elementData.title, view);
        Api.safeText(R.id.title_desc, elementData.title_desc, view);
        Api.safeImage(R.id.title_image, elementData.url, view);
        Api.safeText(R.id.level, Api.getLevelByRecipe(elementData.level), view);
        Api.safeText(R.id.time, Api.getTimeByRecipe(elementData.time), view);
        view.setOnClickListener( v-> {
            if(context instanceof RedirectActivity) {
                ((RedirectActivity) context).recipeDetailView(elementData.token, "other");
            } else {
                eventListener.setNextItem(new Recipe(ContentType.RECIPE_VIEW, elementData.token));
            }
        });
        View iconVideo = view.findViewById(R.id.icon_video);
        if(iconVideo!=null) {
            if(elementData.isVideo) {
                iconVideo.setVisibility(View.VISIBLE);
            } else {
                iconVideo.setVisibility(View.INVISIBLE);
            }
        }
        bookmark_proc(context, fragment, view, elementData);
    }

    /**
     * Binds the same fields as the exhibition cell, but makes no bookmark_proc call.
     */
    public void recipe_exhibition_list_item_cell_v4(final Context context, final Fragment fragment, final EventListener eventListener, View view, final ContentElementData elementData, CommonAdapter adapter) {
        Api.safeText(R.id.title, elementData.title, view);
        Api.safeText(R.id.title_desc, elementData.title_desc, view);
        Api.safeImage(R.id.title_image, elementData.url, view);
        Api.safeText(R.id.level, Api.getLevelByRecipe(elementData.level), view);
        Api.safeText(R.id.time, Api.getTimeByRecipe(elementData.time), view);

        view.setOnClickListener( v-> {
            if(context instanceof RedirectActivity) {
                ((RedirectActivity) context).recipeDetailView(elementData.token, "other");
            } else {
                eventListener.setNextItem(new Recipe(ContentType.RECIPE_VIEW, elementData.token));
            }
        });
        View iconVideo = view.findViewById(R.id.icon_video);
        if(iconVideo!=null) {
            if(elementData.isVideo) {
                iconVideo.setVisibility(View.VISIBLE);
            } else {
                iconVideo.setVisibility(View.INVISIBLE);
            }
        }
    }

    /*
     * Binds ContentElementData to item views, one method per cell type. Views and adapter fields that
     * may be absent are checked for null before use, so a layout without a given view is simply
     * skipped.
     */

    //레시피 관련

    //레시피 기획전
    public void recipe_exhibition_list_cell_v4(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, View v, ContentElementData eData, CommonAdapter adapter){
        TextView item_title_main = (TextView)v.findViewById(R.id.item_title_main);
        Api.safeText(R.id.item_title_main, eData.title, v);

        final WebImageView wiv = v.findViewById(R.id.recipe_exhibition_iv);
        // 1.33 is roughly a 4:3 ratio.
        wiv.setAspectRatio(1.33f);

        wiv.loadImage(eData.title_image);

        TextView item_title = (TextView)v.findViewById(R.id.item_title);
        Api.safeText(R.id.item_title, eData.title_desc, v);

        TextView item_desc = (TextView)v.findViewById(R.id.item_desc);
        Api.safeText(R.id.item_desc, eData.title, v);

        v.setOnClickListener((e) ->{
            MainActivity mainActivity = MainActivity.getActivity();
            Intent intent = new Intent(context, RedirectActivity.class);
            intent.putExtra("type", "recipe_exhibition_detail_v4");
            // The theme id is passed as a string under "token".
            intent.putExtra("token", String.valueOf(eData.themeId));
            context.startActivity(intent);

            // overridePendingTransition affects the activity switch just started, so it has to run
            // right after startActivity. It is called on the fragment's activity when available,
            // otherwise on MainActivity.
            if(fragment instanceof RecipeExhibitionV4Fragment){   //기획전 리스트 v4
                ((RecipeExhibitionV4Fragment)fragment).getActivity().overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
            }else{
                mainActivity.overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
            }
        });
    }

    //주제별 추천탭
    public void recipe_search_recomment_title(ContentElementData eData, CommonAdapter adapter) {
        if(adapter.title != null){
            adapter.title.setText(eData.title);
        }
    }

    //레시피 검색 추천목록
    public void recipe_search_recommend_item(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData eData, View v, CommonAdapter adapter) {
        if(v != null){
            if(adapter.title != null){
                adapter.title.setText(eData.title);
            }

            MaterialRippleLayout cell_layout = (MaterialRippleLayout) v.findViewById(R.id.recipe_search_recommend_item_ripple);
            if (cell_layout != null) {
                cell_layout.setOnClickListener((e) ->{
                    // Inside the RecipeSearch popup, an item with a product opens the product
                    // link. Otherwise it fills the search box and searches by theme id. Anywhere
                    // else the event listener's search input and theme request are used.
                    if (fragment instanceof RecipeSearch) {
                        if(eData.product != null){
                            adapter.gotoProductLink(context, eData.product);
                        }else {
                            if(((RecipeSearch) fragment).mEditText != null){
                                ((RecipeSearch) fragment).mEditText.setText(eData.title);
                            }
                            ((RecipeSearch) fragment).requestSearchList(eData.themeId, eData.title); //주제별 추천탭
                        }
                    }else{
                        eventListener.getSearchInputEdit().setText(eData.title);    //테마별 추천탭
                        eventListener.requestSearchTheme(eData.themeId);
                    }
                });
            }
        }
    }

    //레시피 검색 결과 타이틀
    public void recipe_search_result_title(Context context, ContentElementData eData, View v) {
        if(v != null) {
            // 검색 결과 타이틀
            TextView search_result_title = (TextView)v.findViewById(R.id.search_result_title);
            if(search_result_title != null) {
                // The format string is expected to hold a placeholder for count, and the result is
                // parsed as HTML. For example, count 12 is inserted before the markup is rendered.
                search_result_title.setText(Api.fromHtml(String.format(context.getResources().getString(R.string.recipe_search_result_title), eData.count)));
            }
        }
    }

    //키친가이드 검색 결과 타이틀
    public void kguide_search_result_title(Context context, ContentElementData eData, View v) {
        // Unlike the recipe variant, v must not be null here.
        TextView search_result_title = (TextView)v.findViewById(R.id.search_result_title);
        if(search_result_title != null) {
            search_result_title.setText(Api.fromHtml(String.format(context.getResources().getString(R.string.kguide_search_result_title), eData.count)));
        }
    }

    //레시피 검색 아이템
    public void recipe_search_item(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, final ContentElementData eData, View v) {
        Api.safeText(R.id.title, eData.title, v);
        Api.safeText(R.id.title_desc, eData.title_desc, v);
        Api.safeImage(R.id.title_image, eData.title_image, v);
        Api.safeText(R.id.level, Api.getLevelByRecipe(eData.level), v);
        Api.safeText(R.id.time, Api.getTimeByRecipe(eData.time), v);

        // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not the
        // recipe has a video.
        View icon = v.findViewById(R.id.icon_video);
        if(icon != null) {
            if (eData.isVideo) {
                if (icon != null) {
                    icon.setVisibility(View.VISIBLE);
                }
            } else {
                if (icon != null) {
                    icon.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Where the detail opens depends on the host. SearchCategoryMain opens it directly and
        // logs the selection, RedirectActivity opens its detail view, and any other host hands a
        // Recipe to the event listener. Only the first path sends the analytics event.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context instanceof SearchCategoryMain){
                    ((SearchCategoryMain)context).goContentView(Recipe.ContentType.RECIPE_VIEW, eData.token);
                    FAUtil.getInstance().sendFA_select_content("recipe", eData.token, eData.title, "검색창", eData.tag, "");
                }else if(context instanceof RedirectActivity){
                    ((RedirectActivity)context).recipeDetailView(eData.token, "other");
                } else {
                    eventListener.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, eData.token));
                }
            }
        });

        // Bookmark handling is attached here. The not_bookmark variant below is identical apart
        // from leaving it out.
        bookmark_proc(context, fragment, v, eData);
    }

    //레시피 검색결과 아이템(북마크 없음)
    public void recipe_search_item_not_bookmark(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, final ContentElementData eData, View v) {
        Api.safeText(R.id.title, eData.title, v);
        Api.safeText(R.id.title_desc, eData.title_desc, v);
        Api.safeImage(R.id.title_image, eData.title_image, v);
        Api.safeText(R.id.level, Api.getLevelByRecipe(eData.level), v);
        Api.safeText(R.id.time, Api.getTimeByRecipe(eData.time), v);

        View icon = v.findViewById(R.id.icon_video);
        if(icon != null) {
            if (eData.isVideo) {
                if (icon != null) {
                    icon.setVisibility(View.VISIBLE);
                }
            } else {
                if (icon != null) {
                    icon.setVisibility(View.INVISIBLE);
                }
            }
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context instanceof SearchCategoryMain){
                    ((SearchCategoryMain)context).goContentView(Recipe.ContentType.RECIPE_VIEW ,eData.token);
                    FAUtil.getInstance().sendFA_select_content("recipe", eData.token, eData.title, "검색창", eData.tag, "");
                }else if(context instanceof RedirectActivity){
                    ((RedirectActivity)context).recipeDetailView(eData.token, "other");
                } else {
                    eventListener.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, eData.token));
                }
            }
        });
    }

    //키친가이드 아이템
    public void kguide_search_item(Context context, CommonAdapter.EventListener eventListener, ContentElementData eData, View v, CommonAdapter adapter) {
        // Uses the views cached on the adapter, not ones looked up from v.
        if(adapter.title != null){
            adapter.title.setText(eData.title);
        }

        if(adapter.title_desc != null){
            adapter.title_desc.setText(eData.title_desc);
        }

        if(adapter.title_image != null){
            adapter.title_image.loadImage(eData.title_image);
        }

        v.setOnClickListener((e) ->{
            if(context instanceof SearchCategoryMain){
                ((SearchCategoryMain)context).goContentView(Recipe.ContentType.KGUIDE_VIEW, eData.id);
            }else {
                eventListener.setNextItem(new Recipe(Recipe.ContentType.KGUIDE_VIEW, eData.id));
            }

            // Sent on every tap whatever the branch, and includes the item's index.
            FAUtil.getInstance().sendFA_select_content("kitchen_guide", eData.id, eData.title, "검색창", eData.tag, "", eData.index);
        });

        View icon = v.findViewById(R.id.recipe_search_item_icon_video);
        if(icon != null) {
            if (eData.isVideo) {

               icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.INVISIBLE);
            }
        }
    }

    //쇼핑 제품
    public void recipe_view_products(Context context, Fragment fragment, ContentElementData element, View item_layout, CommonAdapter adapter){
        // Every later step reads products.get(0), so an empty or null list must stop here before
        // anything is bound.
        if(element.products == null || element.products.size() <= 0) return;

        TextView recipe_view_product_title = item_layout.findViewById(R.id.recipe_view_product_title);
        if(recipe_view_product_title != null){
            // The title text comes through StringResManager rather than the plain resource lookup.
            StringResManager manager = StringResManager.instance(context);
            String str = manager.getString(R.string.recipe_view_product_title);
            recipe_view_product_title.setText(str);
        }

        //제품이미지 swipe
        Swipe recipe_view_products_swipe = item_layout.findViewById(R.id.recipe_view_products_swipe);
        if(recipe_view_products_swipe != null){
            element.swipe = recipe_view_products_swipe;

            try {
                // img holds a JSON array string of image entries. Its length becomes
                // indicator_size, so for example 3 images give a 3-entry indicator.
                JSONArray imgArray = new JSONArray(element.products.get(0).img);

                element.indicator_size = (int)imgArray.length();
                recipe_view_products_swipe.reset(imgArray);
                recipe_view_products_swipe.setEventListener(new Swipe.EventListener() {
                    @Override
                    public void setTouched(boolean touch) {
                    }

                    @Override
                    public void changedIndex(Swipe view, int index, JSONObject json) {
                        if(element.swipeIndicator != null){
                            element.swipeIndicator.setIndex(index);
                        }
                    }

                    @Override
                    public void setTab_container(LinearLayout container, int position, float positionOffset, float positionOffsetPixel) {
                    }

                    @Override
                    public void selectIndex(Swipe swipe_gallery, int index, JSONObject jObject) {
                        if(element.product != null){
                            boolean is_kguide = element.is_kguide;

                            adapter.gotoProductLink(context, element.product);
                        }
                    }
                });

                //Thumb Selection
                for(int nThumbIndex = 1; nThumbIndex <= 4; nThumbIndex++){
                    int nThumbSelID = context.getResources().getIdentifier("recipe_view_products_thumb_" + nThumbIndex + "_sel", "id", context.getPackageName());
                    if(nThumbSelID > 0){
                        View selView = item_layout.findViewById(nThumbSelID);
                        if(selView != null){
                            selView.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                if(item_layout.findViewById(R.id.recipe_view_products_thumb_1_sel) != null){
                    item_layout.findViewById(R.id.recipe_view_products_thumb_1_sel).setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            LinearLayout products_indicator_layout = item_layout.findViewById(R.id.recipe_view_products_indicator_layout);
            if(products_indicator_layout != null){
                element.indicator_layout = products_indicator_layout;
                // The indicator layout can still hold an indicator from an earlier bind of this
                // view, so it is emptied before a new one may be added.
                if(products_indicator_layout.getChildCount() > 0){
                    products_indicator_layout.removeAllViews();
                }

                // A single image gets no indicator, and swipeIndicator is cleared so changedIndex
                // has nothing to update.
                if(element.indicator_size > 1){
                    element.swipeIndicator = new SwipeIndicator(context, element.indicator_size);
                    element.swipeIndicator.setIndex(0);

                    products_indicator_layout.addView(element.swipeIndicator);
                }else {
                    element.swipeIndicator = null;
                }

            }
        }else {
            // Without a swipe view, the swipe state on the element is cleared so nothing from an
            // earlier bind is used.
            element.swipe = null;
            element.indicator_size = 0;
            element.swipeIndicator = null;
        }

        //name
        TextView  recipe_view_products_name = item_layout.findViewById(R.id.recipe_view_products_name);
        recipe_view_products_name.setText(element.products.get(0).name);

        //content
        TextView recipe_view_products_content = item_layout.findViewById(R.id.recipe_view_products_content);
        recipe_view_products_content.setText(element.products.get(0).description);

        // The first product is the current one until a thumbnail is tapped. The purchase button
        // and swipe taps read element.product when clicked, so they follow later selections.
        element.product = element.products.get(0);

        //Thumb
        for(int i = 1; i <= 4; i++){
            String strThumbWebImgID = "recipe_view_products_thumb_layout_" + i;
            int nThumbWebImgID = context.getResources().getIdentifier(strThumbWebImgID, "id", context.getPackageName());
            if(nThumbWebImgID > 0){
                item_layout.findViewById(nThumbWebImgID).setVisibility(View.INVISIBLE);
            }
        }

        // Shows one thumbnail slot per product, numbered from 1, and loads each slot from that
        // product's image list. For example, 3 products reveal slots 1 to 3 and leave slot 4
        // hidden. A slot is found by building its id name at runtime, so it only works if the
        // layout defines that id.
        for(int i = 0; i < element.products.size(); i++){
            String strThumbLayoutID = "recipe_view_products_thumb_layout_" + (i + 1);
            int nThumbLayoutID = context.getResources().getIdentifier(strThumbLayoutID, "id", context.getPackageName());
            if(nThumbLayoutID > 0){
                item_layout.findViewById(nThumbLayoutID).setVisibility(View.VISIBLE);
            }

            String strThumbWebImgID = "recipe_view_products_thumb_" + (i + 1);
            int nThumbWebImgID = context.getResources().getIdentifier(strThumbWebImgID, "id", context.getPackageName());
            WebImageView wivThumbImg = item_layout.findViewById(nThumbWebImgID);
            if(wivThumbImg != null){
                wivThumbImg.loadImage(Api.getThumbImgArray(element.products.get(i).img));
                // Finds the tapped thumbnail's product by comparing the view's current URL with
                // each product's thumbnail URL. Every match gets its selection marker shown and
                // non-matches are hidden. If two products share a thumbnail URL, both stay marked
                // and the later one in list order ends up as element.product.
                wivThumbImg.setOnClickListener((View clicked) ->{
                    WebImageView view = (WebImageView) clicked;
                    for(int index = 0; index < element.products.size(); index++){
                        Product p = element.products.get(index);
                        if(view.url.equals(Api.getThumbImgArray(p.img))){
                            //product name
                            recipe_view_products_name.setText(p.name);

                            //content
                            recipe_view_products_content.setText(p.description);

                            element.product = p;

                            int thumb_sel_id = context.getResources().getIdentifier("recipe_view_products_thumb_" + (index + 1) + "_sel", "id", context.getPackageName());
                            if(thumb_sel_id > 0){
                                item_layout.findViewById(thumb_sel_id).setVisibility(View.VISIBLE);
                            }

                            // Rebuilds the page indicator and refills the swipe with the chosen
                            // product's images, so the dots and pages follow the selected
                            // thumbnail rather than the first product.
                            try {
                                JSONArray imgArray = new JSONArray(p.img);
                                element.indicator_size = (int)imgArray.length();

                                // An indicator is built only for two or more images. With one
                                // image the old indicator views are removed and none is added.
                                if(element.indicator_size > 1){
                                    if(element.indicator_layout != null){
                                        element.indicator_layout.removeAllViews();
                                    }

                                    element.swipeIndicator = new SwipeIndicator(context, element.indicator_size);
                                    element.swipeIndicator.setIndex(0);

                                    element.indicator_layout.addView(element.swipeIndicator);
                                }else {
                                    if(element.indicator_layout != null){
                                        element.indicator_layout.removeAllViews();
                                    }
                                }
                                element.swipe.reset(imgArray);
                                // The listener is set again so page changes drive the new
                                // indicator and taps open whichever product is current at tap
                                // time.
                                element.swipe.setEventListener(new Swipe.EventListener() {
                                    @Override
                                    public void setTouched(boolean touch) {
                                    }

                                    @Override
                                    public void changedIndex(Swipe view, int index, JSONObject json) {
                                        if(element.swipeIndicator != null){
                                            element.swipeIndicator.setIndex(index);
                                        }
                                    }

                                    @Override
                                    public void setTab_container(LinearLayout container, int position, float positionOffset, float positionOffsetPixel) {
                                    }

                                    @Override
                                    public void selectIndex(Swipe swipe_gallery, int index, JSONObject jObject) {
                                        if(element.product != null){
                                            adapter.gotoProductLink(context, element.product);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            int thumb_sel_id = context.getResources().getIdentifier("recipe_view_products_thumb_" + (index + 1) + "_sel", "id", context.getPackageName());
                            if(thumb_sel_id > 0){
                                item_layout.findViewById(thumb_sel_id).setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
            }
        }

        View purchase_layout = item_layout.findViewById(R.id.recipe_view_products_purchase_layout);
        if(purchase_layout != null){
            TextView purchase_button_text = purchase_layout.findViewById(R.id.purchase_button_text);
            if(purchase_button_text != null){
                StringResManager manager = StringResManager.instance(context);
                String str = manager.getString(R.string.recipe_view_shop_btn);
                purchase_button_text.setText(str);
            }

            ImageButton btn_purchase = purchase_layout.findViewById(R.id.btn_purchase);
            if(btn_purchase != null){
                // Reads element.product at click time, so the purchase link follows the last
                // tapped thumbnail.
                btn_purchase.setOnClickListener((e) ->{
                    if(element.product != null){
                        boolean is_kguide = element.is_kguide;

                        adapter.gotoProductLink(context, element.product);
                    }
                });
            }
        }
    }

    //레시피 계량기
    public void recipe_quantify_image(ContentElementData eData, CommonAdapter adapter) {
        if(adapter.imageView != null){
            adapter.imageView.loadImage(eData.url);
        }
    }

    //레시피 마이홈 헤더
    public void recipe_user_home_head(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData eData, View v) {
        // The control is created once per element and kept in baseControl. Later binds only reload
        // it with the new view, and a baseControl of another type is left untouched.
        if(eData.baseControl == null) {
            eData.baseControl = new RecipeUserHomeHead(context, fragment, eventListener, eData, v);
            ((RecipeUserHomeHead)eData.baseControl).updateBadge();
            ((RecipeUserHomeHead)eData.baseControl).updateNotiBadge();
        }else if(eData.baseControl instanceof RecipeUserHomeHead){
            ((RecipeUserHomeHead)eData.baseControl).reload(context, v);
        }
    }

    //레시피 마이홈 북마크 아이템
    public void recipe_user_home_item(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, final ContentElementData eData, View v, CommonAdapter adapter) {
        Api.safeText(R.id.title, eData.title, v);
        Api.safeText(R.id.title_desc, eData.title_desc, v);
        Api.safeImage(R.id.title_image, eData.title_image, v);

        if(v != null) {
            v.setOnClickListener((e) ->{
                eventListener.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, eData.token));
            });

            View icon = v.findViewById(R.id.icon_video);
            if(icon != null) {
                if (eData.isVideo) {
                    if (icon != null) {
                        icon.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (icon != null) {
                        icon.setVisibility(View.INVISIBLE);
                    }
                }
            }

            bookmark_proc(context, fragment, v, eData);
        }

        Api.safeText(R.id.level, Api.getLevelByRecipe(eData.level), v);
        Api.safeText(R.id.time, Api.getTimeByRecipe(eData.time), v);
    }

    public void recipe_item_cell(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, final ContentElementData eData, View v, CommonAdapter adapter) {
        Api.safeText(R.id.title, eData.title, v);
        Api.safeText(R.id.title_desc, eData.title_desc, v);
        Api.safeImage(R.id.title_image, eData.title_image, v);

        if(v != null) {
            // Assumes the host context is a RedirectActivity, since the cast is unchecked.
            v.setOnClickListener((e) ->{
                ((RedirectActivity)context).recipeDetailView(eData.token, "other");
            });

            View icon = v.findViewById(R.id.icon_video);
            if(icon != null) {
                if (eData.isVideo) {
                    if (icon != null) {
                        icon.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (icon != null) {
                        icon.setVisibility(View.INVISIBLE);
                    }
                }
            }

            bookmark_proc(context, fragment, v, eData);
        }

        Api.safeText(R.id.level, Api.getLevelByRecipe(eData.level), v);
        Api.safeText(R.id.time, Api.getTimeByRecipe(eData.time), v);
    }

    //레시피 마이홈 빈 아이템
    public void recipe_user_home_item_empty(Context context, View v) {
        // Shows exactly one of the two empty layouts, depending on whether the stored user info is
        // valid.
        if(UserInfo.get(context).isValid()){
            Api.safeVisible(v.findViewById(R.id.layout_no_login_empty), View.INVISIBLE);
            Api.safeVisible(v.findViewById(R.id.layout_login_empty), View.VISIBLE);
        }else {
            Api.safeVisible(v.findViewById(R.id.layout_no_login_empty), View.VISIBLE);
            Api.safeVisible(v.findViewById(R.id.layout_login_empty), View.INVISIBLE);

            // The login button is wired only in the logged-out state. It does nothing unless the
            // host is MainActivity.
            View btn_login = v.findViewById(R.id.btn_login);
            if(btn_login != null){
                btn_login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(context instanceof MainActivity) {
                            ((MainActivity) context).onClickLogin(v);
                            UserInfo.get(context).isValid();
                        }
                    }
                });
            }
        }
    }

    public void mypage_guest_view(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData eData, View v, CommonAdapter adapter) {
        // Built once per element, as with the home header, and the badge is refreshed on every
        // bind.
        if(eData.baseControl == null) {
            eData.baseControl = new MyPageGuestView(context, fragment, eventListener, eData, v);
            ((MyPageGuestView)eData.baseControl).updateBadge();
        }else if(eData.baseControl instanceof MyPageGuestView){
            ((MyPageGuestView)eData.baseControl).updateBadge();
        }
    }

    //담긴 식재료, 키친가이드 리스트 빈화면
    public void recipe_user_home_bookmark_item_empty(Context context, View v){
        // This layout must contain bookmark_empty_view, since it is used without a null check.
        View bookmark_empty_view = v.findViewById(R.id.bookmark_empty_view);
        bookmark_empty_view.setVisibility(View.VISIBLE);

        View btn_GoToLogin = v.findViewById(R.id.btn_GoToRecipe);
        if(btn_GoToLogin != null){
            // Returns to the home screen, and only when hosted by MainActivity.
            btn_GoToLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context instanceof MainActivity){
                        ((MainActivity)context).gotoHome();
                    }
                }
            });
        }
    }

    //kguide
    //키친 가이드
    public void kguide_title(ContentElementData eData, CommonAdapter adapter) {
        if(adapter.title != null){
            adapter.title.setText(eData.title);
        }

        if(adapter.title_desc != null){
            adapter.title_desc.setText(eData.title_desc);
        }
    }

    //키친 가이드 텍스트
    public void kguide_text(ContentElementData eData, CommonAdapter adapter) {
        // Sets the text on the adapter's auto-fitting text view, when the layout has one.
        if(adapter.autoFitTextView != null){
            adapter.autoFitTextView.setText(eData.txt);
        }
    }

    // Binders that fill list, product, order and detail item views.

    public void recipe_all_item(final Context context, CommonAdapter.EventListener lister, final ContentElementData data, final View view, final CommonAdapter adapter) {
        if (adapter.title != null) {
            adapter.title.setText(data.title);
        }
        if (adapter.title_desc != null) {
            adapter.title_desc.setText(data.title_desc);
        }
        if (adapter.title_image != null) {
            adapter.title_image.loadImage(data.title_image);
        }
        Api.safeText(R.id.level, Api.getLevelByRecipe(data.level), view);
        Api.safeText(R.id.time, Api.getTimeByRecipe(data.time), view);
        if (view != null) {
            view.setOnClickListener(v -> {
                final MainActivity mainActivity = MainActivity.getActivity();
                Intent intent = new Intent(context, RedirectActivity.class);
                intent.putExtra("type", "recipe_detail");
                intent.putExtra("token", data.token);
                intent.putExtra("location", "other");
                context.startActivity(intent);

                // The slide transition is applied on MainActivity, not on the passed context, and
                // follows startActivity.
                mainActivity.overridePendingTransition(R.anim.anim_slide_in_right_slow, R.anim.anim_slide_out_left_slow);

            });
            View iconVideo = view.findViewById(R.id.recipe_all_icon_video);
            if (iconVideo != null) {
                if (data.isVideo) {
                    iconVideo.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so rows with and without
                    // video line up.
                    iconVideo.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void kguide_list_top_menu(Fragment fragment, final Context context, CommonAdapter.EventListener lister, final ContentElementData data, final View view, final CommonAdapter adapter) {
        // The control is built only on the first bind of this data item and then kept, so later
        // binds with another view do not reach it through this method. The same rule holds for
        // every binder below that sets baseControl.
        if (data.baseControl == null) {
            data.baseControl = new KGuideMainTopMenu(context, fragment, lister, data, view);
        }
    }

    public void kguide_list_item(Fragment fragment, final Context context, CommonAdapter.EventListener lister, final ContentElementData data, final View view, final CommonAdapter adapter) {
        if (view != null) {
            view.setOnClickListener(v -> {
                // How the guide opens depends on the host. Content views push the next item in
                // place, search and list screens navigate themselves, and any other host starts
                // RedirectActivity with the id sent as the "token" extra.
                if (fragment instanceof ContentViewFragment) {
                    Recipe recipe = new Recipe(Recipe.ContentType.KGUIDE_VIEW);
                    recipe.id = data.id;
                    ((ContentViewFragment)fragment).setNextItem(recipe);
                } else if (fragment instanceof SearchCategoryFragment) {
                    ((SearchCategoryFragment)fragment).goContentView(Recipe.ContentType.KGUIDE_VIEW, data.id);
                } else if (fragment instanceof PublisherFragment) {
                    Context ctx = ((PublisherFragment) fragment).getmContext();
                    // A publisher screen opens the guide only when its context is a
                    // RedirectActivity. Otherwise the tap does nothing.
                    if (ctx != null && ctx instanceof RedirectActivity) {
                        ((RedirectActivity)ctx).kitchenGuide(data.id);
                    }

                } else if (fragment instanceof KguideListFragment) {
                    if (context instanceof RedirectActivity) {
                        ((RedirectActivity)context).kitchenGuide(data.id);
                    }

                } else {
                    final MainActivity mainActivity = MainActivity.getActivity();
                    Intent intent = new Intent(context, RedirectActivity.class);
                    intent.putExtra("type", "kguide_detail");
                    intent.putExtra("token", data.id);
                    context.startActivity(intent);
                    mainActivity.overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
                }

                // The analytics select event is sent only for items that came from integrated
                // search.
                if (data.is_Integration_Search) {
                    FAUtil.getInstance().sendFA_select_content(
                            "kitchen_guide",
                            data.id,
                            data.title,
                            "검색창",
                            "키친가이드",
                            "",
                            data.index
                    );
                }
                final String fromtag = data.fromwhere;

            });
        }

        if (adapter.textHeadTitle != null) {
            adapter.textHeadTitle.setText(data.title_desc);
        }
        if (adapter.textView != null) {
            adapter.textView.setText(data.title);
        }
        if (adapter.imageView != null) {
            adapter.imageView.loadImage(data.title_image);
        }
    }

    public void product_normal(final Context context, Fragment fragment, ContentElementData data, final View view, final int position, final CommonAdapter adapter) {

        // For the first row inside ShopFragment, the row's title image colour also sets the
        // toolbar colour so the toolbar contrasts with the image behind it.
        if (position == 0) {
            if (fragment != null) {
                if (fragment instanceof ShopFragment) {
                    final ShopFragment shopFragment = (ShopFragment) fragment;
                    shopFragment.mContentAdapter.title_img_color = Api.parseColor(data.title_img_color);
                    if (Api.isBrightColor(shopFragment.mContentAdapter.title_img_color)) {
                        MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorA), true);
                    } else {
                        MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorB), true);
                    }
                }
            }
        }

        if (view != null) {
            // Computed once per bind and captured by every listener below. When it is true the
            // swipe tap, purchase button and row click all do nothing.
            final boolean blockClick = adapter.checkHalfCookInProduct(view, data.product, false);

            Swipe swipe = view.findViewById(R.id.product_normal_swipe);
            if (swipe != null) {
                data.swipe  = swipe;

                if ((data.product != null) && (!data.product.img.isEmpty())) {
                    try {
                        // The product's img field is a JSON array string with one entry per slide.
                        // Its length sets how many indicator dots are drawn.
                        JSONArray pricelistArr = new JSONArray(data.product.img);
                        data.indicator_size = pricelistArr.length();

                        swipe.reset(pricelistArr);

                        swipe.setEventListener(new Swipe.EventListener() {
                            @Override
                            public void changedIndex(Swipe swipe, int index, JSONObject jsonObject) {
                                if (jsonObject != null) {
                                    if (data.swipeIndicator != null) {
                                        data.swipeIndicator.setIndex(index);
                                    }

                                    // Only images with a non-null "color" value change the
                                    // toolbar. Other images leave the toolbar colour as it was.
                                    if (jsonObject.has("color") && !jsonObject.isNull("color")) {
                                        try {
                                            // A bright image colour gets TextColorA on the toolbar
                                            // and a dark one gets TextColorB. This is the same
                                            // rule used for the first shop row.
                                            if (Api.isBrightColor(Api.parseColor(jsonObject.getString("color")))) {
                                                MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorA), true);
                                            } else {
                                                MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorB), true);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void selectIndex(Swipe swipe, int index, JSONObject jsonObject) {
                                if (blockClick) {
                                    return;
                                }
                                adapter.gotoProductLink(context, data.product);
                            }

                            @Override
                            public void setTouched(boolean touched) {

                            }

                            @Override
                            public void setTab_container(LinearLayout container, int selectedIndex, float leftMargin, float rightMargin) {

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                LinearLayout indicator_layout = view.findViewById(R.id.product_normal_indicator_layout);
                if (indicator_layout != null) {
                    // A recycled view can still hold the indicator of the item it showed before,
                    // so it is cleared before a new one is added.
                    if (indicator_layout.getChildCount() > 0) {
                        indicator_layout.removeAllViews();
                    }

                    // Dots are shown only for two or more images. With one image or none, the
                    // stale indicator reference is dropped so changedIndex does not update it.
                    if (data.indicator_size > 1) {
                        data.swipeIndicator = new SwipeIndicator(context, data.indicator_size);
                        data.swipeIndicator.setIndex(0);
                        indicator_layout.addView(data.swipeIndicator);
                    } else {
                        data.swipeIndicator = null;
                    }
                }
            } else {
                // Without a swipe view, the swipe fields are reset so nothing from an earlier
                // layout is used for this item.
                data.swipe = null;
                data.indicator_size = 0;
                data.swipeIndicator = null;
            }

            TextView name = view.findViewById(R.id.product_normal_name);
            if (name != null) {
                name.setText(data.product.name);
            }

            TextView description = view.findViewById(R.id.product_normal_description);
            if (description != null) {
                description.setText(data.product.description);
            }

            TextView price_org = view.findViewById(R.id.product_normal_price_org);
            if (price_org != null) {
                if (data.product.price_org > 0) {
                    price_org.setVisibility(View.VISIBLE);
                    // Price is grouped by thousands and suffixed with the won unit, for example
                    // 12900 gives "12,900 원". Zero or a negative value hides the field.
                    price_org.setText(String.format("%,d", data.product.price_org) + " 원");
                } else {
                    price_org.setVisibility(View.GONE);
                }
            }

            TextView price = view.findViewById(R.id.product_normal_price);
            if (price != null) {
                if (data.product.price > 0) {
                    price.setVisibility(View.VISIBLE);
                    price.setText(String.format("%,d", data.product.price) + " 원");
                } else {
                    price.setVisibility(View.GONE);
                }
            }

            if (adapter.purchaseButton != null) {
                // Clears any touch listener left on the reused button by an earlier bind.
                adapter.purchaseButton.setOnTouchListener(null);
                // A blocked product is shown dimmed, with the sold-out label at half alpha,
                // instead of the purchase label.
                if (blockClick) {
                    adapter.purchaseButton.setBackgroundColor(ContextCompat.getColor(context, R.color.button_dim));
                } else {
                    adapter.purchaseButton.setBackgroundColor(ContextCompat.getColor(context, R.color.TextColorE));
                }
                TextView name2 = adapter.purchaseButton.findViewById(R.id.purchase_btn_text);
                if (name2 != null) {
                    if (blockClick) {
                        name2.setText(StringResManager.instance(context).getString(R.string.btn_text_soldout));
                        name2.setAlpha(0.5f);
                    } else {
                        name2.setText(StringResManager.instance(context).getString(R.string.shop_main_btn_name));
                        name2.setAlpha(1f);
                    }
                }
                adapter.purchaseButton.setOnClickListener(v -> {
                    if (blockClick) {
                        return;
                    }
                    adapter.gotoProductLink(context, data.product);
                });

                // The whole row opens the product only when the layout has a purchase button.
                // Otherwise the row gets no click listener here.
                view.setOnClickListener(v -> {
                    if (blockClick) {
                        return;
                    }
                    adapter.gotoProductLink(context, data.product);
                });
            }

        }
    }

    public void product_detail_slider(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new ProductDetailSlider(context, fragment, lister, data, view);
        }
    }

    public void product_detail_head(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new ProductDetailHead(context, fragment, lister, data, view);
        }
    }


    public void product_search_result_title(Context context, ContentElementData data, View view) {
        TextView search_result_title = view.findViewById(R.id.search_result_title);
        if (search_result_title != null) {
            // The count is put into the format string first and the result is then parsed as HTML,
            // so markup in the resource string is rendered.
            search_result_title.setText(Api.fromHtml(String.format(context.getResources().getString(R.string.shop_search_result_title),
                    data.count)));

        }
    }

    public void order_list_container(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderListContainer(context, fragment, lister, data, view);
        }
    }

    public void order_customer_info(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderCustomerInfo(context, fragment, lister, data, view);
        }
    }

    public void order_shipping_tab(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderShippingTab(context, fragment, lister, data, view);
        }
    }

    public void order_coupon_info(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderCouponInfo(context, fragment, lister, data, view);
        }
    }

    public void order_final_payment(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderFinalPayment(context, fragment, lister, data, view);
        }
    }

    public void order_pay_method_tab(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderPayMethodTab(context, fragment, lister, data, view);
        }
    }

    public void order_detail_container(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderDetailContainer(context, fragment, lister, data, view);
        }
    }

    public void order_detail_buyer_info(CommonAdapter.EventListener listener, final View view) {
        Recipe recipe = listener.getCurrentRecipe();
        OrderDetail orderDetail = recipe.orderDetail;
        // Nothing is filled when the current recipe has no order detail, so the layout's default
        // text stays.
        if (orderDetail != null) {
            Api.safeText(R.id.buyer_name, orderDetail.buyer_name, view);
            Api.safeText(R.id.buyer_tel, Api.getFormatNumber(orderDetail.buyer_tel), view);
            Api.safeText(R.id.buyer_email, orderDetail.buyer_email, view);
        }
    }

    public void order_detail_pay_info(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderDetailPayInfo(context, fragment, lister, data, view);
        }
    }

    public void order_detail_ship_info(CommonAdapter.EventListener listener, final View view) {
        Recipe recipe = listener.getCurrentRecipe();
        // Returns silently when there is no current recipe or order detail. The fields keep
        // whatever they showed before.
        if (recipe == null) {
            return;
        }
        OrderDetail orderDetail = recipe.orderDetail;
        if (orderDetail == null) {
            return;
        }
        Api.safeText(R.id.taker_name, orderDetail.taker_name, view);
        Api.safeText(R.id.taker_tel1, Api.getFormatNumber(orderDetail.tel1), view);
        Api.safeText(R.id.taker_tel2, Api.getFormatNumber(orderDetail.tel2), view);
        // The two address parts are joined with one space.
        Api.safeText(R.id.taker_addr, orderDetail.addr1 + " " + orderDetail.addr2, view);
        // An empty or missing delivery memo is shown as "-".
        Api.safeText(R.id.taker_memo, Api.nullOrEmpty(orderDetail.delivery_memo) ? "-" : orderDetail.delivery_memo, view);
    }

    public void order_detail_cancel(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderDetailCancel(context, fragment, lister, data, view);
        }
    }

    public void order_detail_menu(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderDetailMenu(context, fragment, lister, data, view);
        }
    }


    public void product_detail_tab(final Context context, Fragment fragment, final ContentElementData data, final View view, final CommonAdapter adapter) {

        for (int i = 1; i <= 3; i++) {
            // getIdentifier returns 0 when no id of that name exists, so only tab layouts present
            // in the resources are wired.
            final int tabId = context.getResources().getIdentifier("detail_tab_layout_" + i, "id", context.getPackageName());
            if (tabId > 0) {
                View tbLayout = view.findViewById(tabId);
                if (tbLayout != null) {
                    tbLayout.setTag(i);
                    tbLayout.setOnClickListener(v -> {
                        // Each tab layout's tag holds its number 1 to 3, so the click restores
                        // that number and stores it as the selected tab before reselecting it with
                        // the final flag set to true.
                        nDetailTabIndex = (int) v.getTag();
                        adapter.setSelectDetailTab(data.productDetail, data.arr_product_review, data.count, context, fragment, view, nDetailTabIndex, true);
                    });
                }

                if (i == 3) {
                    int tabTextId = context.getResources().getIdentifier("detail_tab_text_" + i, "id", context.getPackageName());
                    TextView tabText = view.findViewById(tabTextId);
                    // Shows the review count in the third tab's label; 12 reviews gives "리뷰(12)".
                    tabText.setText("리뷰(" + String.valueOf(data.productDetail.product.reviews_count) + ")");
                }
            }
        }

        // Every bind reapplies the last selected tab with the final flag false, so a rebound or
        // recycled detail view keeps the tab the user picked instead of going back to tab 1.
        adapter.setSelectDetailTab(data.productDetail, data.arr_product_review, data.count, context, fragment, view, nDetailTabIndex, false);
    }

    public void product_detail_label(final ContentElementData data, View view) {
        TextView textTitle = view.findViewById(R.id.product_detail_label_text);
        textTitle.setText(data.title);
    }

    public void product_detail_item(final ContentElementData data, View view) {
        TextView textTitle = view.findViewById(R.id.product_detail_item_title);
        textTitle.setText(data.title);

        TextView textValue = view.findViewById(R.id.product_detail_item_value);
        textValue.setText(data.title_desc);
    }

    public void product_detail_rule(final ContentElementData data, View view) {
        TextView textTitle = view.findViewById(R.id.product_detail_rule_text);
        textTitle.setText(data.title);
    }

    public void product_detail_rules_expandable(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view, final int position, final CommonAdapter adapter) {
        if (data.baseControl == null) {
            data.baseControl = new ProductDetilInfoExpandable(context, fragment, lister, data, view);
        }
    }

    public void product_detail_review_init(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view, final int position, final CommonAdapter adapter) {
        if (data.baseControl == null) {
            data.baseControl = new ProductReviewInit(context, fragment, lister, data, view);
        }
    }

    public void product_detail_review_list(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view, final int position, final CommonAdapter adapter) {
        if (data.baseControl == null) {
            data.baseControl = new ProductReviewList(context, fragment, lister, data, view);
        }
    }

    public void product_detail_review_item(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view, final int position, final CommonAdapter adapter) {
        if (data.baseControl == null) {
            data.baseControl = new ProductReviewItem(context, fragment, lister, data, view);
        }
    }

    public void product_detail_review_page(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view, final int position, final CommonAdapter adapter) {
        if (data.baseControl == null) {
            data.baseControl = new ProductReviewPage(context, fragment, lister, data, view);
        }
    }


    public void product_detail_request_kakao(final Context context, View view, final ContentElementData data) {
        view.findViewById(R.id.btn_question_kakao).setOnClickListener(v -> {
            // The row's title is passed on to the request dialog.
            MLAlertDialog.requestKakao(context, true, data.title);
        });
    }

    public void product_detail_division(final Context context, final View view, final ContentElementData data) {
        context.getResources().getDisplayMetrics();

        // Section dividers with index 2 or 3 lose the title padding. Any other index keeps the
        // layout's padding.
        if (data.index == 2) {
            final LinearLayout ll = view.findViewById(R.id.ll_section_title);
            ll.setPadding(0, 0, 0, 0);
        } else if (data.index == 3) {
            final LinearLayout ll = view.findViewById(R.id.ll_section_title);
            ll.setPadding(0, 0, 0, 0);
        }

        TextView title = view.findViewById(R.id.section_title);
        title.setText(data.title);
    }

    /*
     * Binds ContentElementData onto product row views. Rows are reused, so every method sets each
     * field, visibility and listener again on every bind.
     */

	//상품 , 장보기 레이아웃
	public void product_group(final Context context, final Fragment fragment, final ContentElementData element,
							  final View content_element_layout, int pos,
							  final CommonAdapter adapter) {
		// Only the first row sets the toolbar tint. It stores the header color on the shop adapter
		// and picks TextColorA for a bright color and TextColorB for a dark one, so the toolbar
		// text stays readable.
		if ( pos == 0 && fragment != null ) {
			if (fragment instanceof ShopFragment) {
				ShopFragment shopFragment = (ShopFragment) fragment;
				shopFragment.mContentAdapter.title_img_color = Api.parseColor(element.title_img_color);
				if ( Api.isBrightColor(shopFragment.mContentAdapter.title_img_color) ) {
					MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorA), true);
				} else {
					MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorB), true);
				}
			}
		}

		// Both flags are read once at bind time and captured by every listener below, so a product
		// whose state changes needs a rebind before clicks follow the new state.
		final boolean block_half = adapter.checkHalfCookInProduct(content_element_layout, element.product, false);
		final boolean block_dday = adapter.checkDDayInProduct(content_element_layout, element.product, false);

		Swipe swipe = (Swipe)content_element_layout.findViewById(R.id.product_group_swipe);
		if ( swipe != null ) {
			// Kept on the element so the indicator and later binds reach the swipe now shown in
			// this view.
			element.swipe = swipe;
			if (element.product != null && !element.product.img.isEmpty()) {
				try {
					// product.img holds a JSON array of image objects, and its length sets the
					// indicator dot count. If parsing fails, indicator_size keeps whatever value
					// it had before.
					JSONArray img_array= new JSONArray(element.product.img);
					element.indicator_size = img_array.length();
					swipe.reset(img_array);
					// The listener is replaced on every bind, so only the current element receives
					// page and tap events.
					swipe.setEventListener(new Swipe.EventListener() {
						@Override
						public void changedIndex(Swipe swiper, int index, JSONObject content_element) {
							if ( content_element != null ) {
								if (element.swipeIndicator != null) {
									element.swipeIndicator.setIndex(index);
								}

								// Each page may carry its own "color". When it is missing or null
								// the toolbar keeps its current tint; a bad value is logged and
								// ignored.
								if ( content_element.has("color") && !content_element.isNull("color")) {
									try {
										int color = Api.parseColor(content_element.getString("color"));
										if ( Api.isBrightColor( color ) ) {
											MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorA), true);
										} else {
											MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorB), true);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}

						@Override
						public void selectIndex(Swipe swiper, int index, JSONObject content_element) {
							// Taps on the images follow the same block rules as the purchase
							// button.
							if ( block_half ) {
								return;
							}
							if ( block_dday ) {
								return;
							}

							adapter.gotoProductLink(context, element.product);
						}

						@Override
						public void setTab_container(LinearLayout tab_container, int moving_x, float span_x, float delta_x) {

						}

						@Override
						public void setTouched(boolean touched) {
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			LinearLayout indicator = (LinearLayout)content_element_layout.findViewById(R.id.product_group_indicator_layout);
			if ( indicator != null ) {
				// Views are reused across rows, so old dots are removed before new ones are added;
				// otherwise the indicators would stack.
				if ( indicator.getChildCount() > 0 ) {
					indicator.removeAllViews();
				}
				// A single image or none gets no indicator. swipeIndicator stays null, and
				// changedIndex skips the update.
				if ( element.indicator_size > 1 ) {
					element.swipeIndicator = new SwipeIndicator(context, element.indicator_size);
					element.swipeIndicator.setIndex(0);
					indicator.addView(element.swipeIndicator);
				} else {
					element.swipeIndicator = null;
				}
			}
		} else {
			// Clear everything swipe-related so the element holds nothing from an earlier binding
			// of this view.
			element.swipe = null;
			element.indicator_size = 0;
			element.swipeIndicator = null;
		}

		TextView name = (TextView)content_element_layout.findViewById(R.id.product_group_name);
		if ( name != null ) {
			name.setText(element.product.name);
		}

		TextView description = (TextView)content_element_layout.findViewById(R.id.product_group_description);
		if ( description != null ) {
			description.setText(element.product.description);
		}

		TextView price_org = (TextView)content_element_layout.findViewById(R.id.product_group_price_org);
		if ( price_org != null ) {
			// Prices are grouped with commas, so 12500 shows as "12,500 원". Zero or less hides the
			// field with GONE, which collapses its space.
			if (element.product.price_org > 0) {
				price_org.setVisibility(View.VISIBLE);
				price_org.setText(String.format("%,d", element.product.price_org) + " 원");
			} else {
				price_org.setVisibility(View.GONE);
			}
		}

		TextView price = (TextView)content_element_layout.findViewById(R.id.product_group_price);
		if ( price != null ) {
			if (element.product.price > 0) {
				price.setVisibility(View.VISIBLE);
				price.setText(String.format("%,d", element.product.price) + " 원");
			} else {
				price.setVisibility(View.GONE);
			}
		}

		if ( adapter.purchaseButton != null ) {
			// Drop any touch listener left on the shared button by the previous binding.
			adapter.purchaseButton.setOnTouchListener(null);

			// Only the D-day block dims the button. A half-cook block keeps the normal color, but
			// its taps are still ignored below.
			if ( block_dday ) {
				adapter.purchaseButton.setBackgroundColor(ContextCompat.getColor(context, R.color.button_dim));
			} else {
				adapter.purchaseButton.setBackgroundColor(ContextCompat.getColor(context, R.color.TextColorE));
			}

			TextView btn_text = (TextView)adapter.purchaseButton.findViewById(R.id.purchase_btn_text);
			if ( btn_text != null ) {
				btn_text.setText(StringResManager.instance(context).getString(R.string.shop_main_btn_name));
			}

			adapter.purchaseButton.setOnClickListener(view -> {
				if ( block_half ) {
					return;
				}
				if ( block_dday ) {
					return;
				}

				adapter.gotoProductLink(context, element.product);
			});

			// The whole row takes the same route as the button. It is set only when the adapter
			// has a purchase button.
			content_element_layout.setOnClickListener(view -> {
				if ( block_half ) {
					return;
				}
				if ( block_dday ) {
					return;
				}

				adapter.gotoProductLink(context, element.product);
			});
		}
	}

	//상품 , 장보기 요약 레이아웃
	public void product_summary(final Context context, final Fragment fragment, final ContentElementData element,
								final View content_element_layout, final CommonAdapter adapter) {
		if ( content_element_layout != null ) {
			// The summary row checks only the half-cook block; D-day is not checked here.
			final boolean block_half = adapter.checkHalfCookInProduct(content_element_layout, element.product, false);

			WebImageView web_image = (WebImageView)content_element_layout.findViewById(R.id.product_summary_img);
			if ( web_image != null ) {
				if (element.product.img != null && !element.product.img.isEmpty()) {
					try {
						JSONArray img_array= new JSONArray(element.product.img);
						// Only the first image's "thumb_img" is shown. A missing key throws, is
						// logged, and no image is loaded.
						if ( img_array.length() > 0 ) {
							JSONObject img_obj = img_array.getJSONObject(0);
							String url = img_obj.getString("thumb_img");
							if ( url != null && !url.isEmpty() ) {
								web_image.loadImage(url);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			TextView title = (TextView)content_element_layout.findViewById(R.id.product_summary_title);
			if ( title != null ) {
				title.setText(element.product.title);
			}

			TextView name = (TextView)content_element_layout.findViewById(R.id.product_summary_name);
			if ( name != null ) {
				name.setText(element.product.name);
			}

			TextView price_org = (TextView)content_element_layout.findViewById(R.id.product_summary_price_org);
			if ( price_org != null ) {
				if (element.product.price_org > 0) {
					price_org.setVisibility(View.VISIBLE);
					price_org.setText(String.format("%,d", element.product.price_org) + " 원");
				} else {
					price_org.setVisibility(View.GONE);
				}
			}

			TextView price = (TextView)content_element_layout.findViewById(R.id.product_summary_price);
			if ( price != null ) {
				if (element.product.price > 0) {
					price.setVisibility(View.VISIBLE);
					price.setText(String.format("%,d", element.product.price) + " 원");
				} else {
					price.setVisibility(View.GONE);
				}
			}

			content_element_layout.setOnClickListener(view -> {
				if ( block_half ) {
					return;
				}

				adapter.gotoProductLink(context, element.product);
			});

		}
	}

	//상품 , 장보기 반조리 상품 레이아웃
	public void product_halfcooked(final Context context, final Fragment fragment, final ContentElementData element,
								   final View content_element_layout, final CommonAdapter adapter) {
		final boolean block_half = adapter.checkHalfCookInProduct(content_element_layout, element.product, false);

		Swipe swipe = (Swipe)content_element_layout.findViewById(R.id.product_halfcooked_swipe);
		if ( swipe != null ) {
			element.swipe = swipe;
			if (element.product != null && !element.product.img.isEmpty()) {
				try {
					JSONArray img_array= new JSONArray(element.product.img);
					// Same image and indicator handling as the product group, but without the
					// per-page toolbar tint.
					element.indicator_size = img_array.length();
					swipe.reset(img_array);
					swipe.setEventListener(new Swipe.EventListener() {
						@Override
						public void changedIndex(Swipe swiper, int index, JSONObject content_element) {
							if (element.swipeIndicator != null) {
								element.swipeIndicator.setIndex(index);
							}
						}

						@Override
						public void selectIndex(Swipe swiper, int index, JSONObject content_element) {
							if ( block_half ) {
								return;
							}

							adapter.gotoProductLink(context, element.product);
						}

						@Override
						public void setTab_container(LinearLayout tab_container, int moving_x, float span_x, float delta_x) {

						}

						@Override
						public void setTouched(boolean touched) {

						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			LinearLayout indicator = (LinearLayout)content_element_layout.findViewById(R.id.product_halfcooked_indicator_layout);
			if ( indicator != null ) {
				if ( indicator.getChildCount() > 0 ) {
					indicator.removeAllViews();
				}
				if ( element.indicator_size > 1 ) {
					element.swipeIndicator = new SwipeIndicator(context, element.indicator_size);
					element.swipeIndicator.setIndex(0);
					indicator.addView(element.swipeIndicator);
				} else {
					element.swipeIndicator = null;
				}
			}
		} else {
			element.swipe = null;
			element.indicator_size = 0;
			element.swipeIndicator = null;
		}

		TextView name = (TextView)content_element_layout.findViewById(R.id.product_halfcooked_name);
		if ( name != null ) {
			name.setText(element.product.name);
		}

		TextView description = (TextView)content_element_layout.findViewById(R.id.product_halfcooked_description);
		if ( description != null ) {
			description.setText(element.product.description);
		}

		TextView price_org = (TextView)content_element_layout.findViewById(R.id.product_halfcooked_price_org);
		if ( price_org != null ) {
			if (element.product.price_org > 0) {
				price_org.setVisibility(View.VISIBLE);
				price_org.setText(String.format("%,d", element.product.price_org) + " 원");
			} else {
				price_org.setVisibility(View.GONE);
			}
		}

		TextView price = (TextView)content_element_layout.findViewById(R.id.product_halfcooked_price);
		if ( price != null ) {
			if (element.product.price > 0) {
				price.setVisibility(View.VISIBLE);
				price.setText(String.format("%,d", element.product.price) + " 원");
			} else {
				price.setVisibility(View.GONE);
			}
		}

		if ( adapter.purchaseButton != null ) {
			// A half-cook block both dims the button and swaps its text to the sold-out string at
			// half opacity; the normal text gets full opacity back.
			if ( block_half ) {
				adapter.purchaseButton.setBackgroundColor(ContextCompat.getColor(context, R.color.button_dim));
			} else {
				adapter.purchaseButton.setBackgroundColor(ContextCompat.getColor(context, R.color.TextColorE));
			}

			// The label takes the sold-out text when half-cook blocks the product, and the normal
			// purchase text otherwise.
			TextView btn_text = (TextView)content_element_layout.findViewById(R.id.purchase_btn_text);
			if ( btn_text != null ) {
				if ( block_half ) {
					btn_text.setText(StringResManager.instance(context).getString(R.string.btn_text_soldout));
					btn_text.setAlpha(0.5f);
				} else {
					btn_text.setText(StringResManager.instance(context).getString(R.string.shop_main_btn_name));
					btn_text.setAlpha(1.0f);
				}
			}

			adapter.purchaseButton.setOnClickListener(view -> {
				if ( block_half ) {
					return;
				}

				adapter.gotoProductLink(context, element.product);
			});
		}
	}

	//상품 , 장보기 반씩 좌우 배치 레이아웃
	public void product_category_item(final Context context, final Fragment fragment, final ContentElementData element,
									  final View content_element_layout, final CommonAdapter adapter) {
		// Each half is bound on its own. A missing product hides its half with INVISIBLE, so the
		// other half keeps its width.
		if ( element.productL != null ) {
			View l_product_layout = content_element_layout.findViewById(R.id.l_product_layout);
			if (l_product_layout != null) {
				l_product_layout.setVisibility(View.VISIBLE);
			}

			// The left half passes true and the right half passes false to the same checks.
			final boolean block_half_l = adapter.checkHalfCookInProduct(content_element_layout, element.productL, true);
			final boolean block_dday_l = adapter.checkDDayInProduct(content_element_layout, element.productL, true);

			WebImageView web_image = (WebImageView) content_element_layout.findViewById(R.id.l_product_category_img);
			if (web_image != null) {
				if (element.productL.img != null && !element.productL.img.isEmpty()) {
					try {
						JSONArray img_array = new JSONArray(element.productL.img);
						if (img_array.length() > 0) {
							JSONObject img_obj = img_array.getJSONObject(0);
							String url = img_obj.getString("thumb_img");
							if (url != null && !url.isEmpty()) {
								web_image.loadImage(url);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			AutofitTextView title_text = (AutofitTextView) content_element_layout.findViewById(R.id.l_product_category_title);
			if (title_text != null) {
				title_text.setText(element.productL.title);
			}

			AutofitTextView name_text = (AutofitTextView) content_element_layout.findViewById(R.id.l_product_category_name);
			if (name_text != null) {
				name_text.setText(element.productL.name);
			}

			TextView price_org_text = (TextView) content_element_layout.findViewById(R.id.l_product_category_price_org);
			if (price_org_text != null) {
				if (element.productL.price_org > 0) {
					// The original price is hidden when it equals the sale price. INVISIBLE keeps
					// both columns the same height. Here 9900 shows as "9,900원", without the space
					// the other layouts use.
					if ( element.productL.price_org == element.productL.price ) {
						price_org_text.setVisibility(View.INVISIBLE);
					} else {
						price_org_text.setVisibility(View.VISIBLE);
						price_org_text.setText(String.format("%,d", element.productL.price_org) + "원");
					}
				} else {
					price_org_text.setVisibility(View.INVISIBLE);
				}
			}

			TextView price_text = (TextView) content_element_layout.findViewById(R.id.l_product_category_price);
			if (price_text != null) {
				// A price of zero or less hides the price but keeps its space, so the two halves
				// stay aligned.
				if (element.productL.price > 0) {
					price_text.setVisibility(View.VISIBLE);
					price_text.setText(String.format("%,d", element.productL.price) + "원");
				} else {
					price_text.setVisibility(View.INVISIBLE);
				}
			}

			if (l_product_layout != null) {
				l_product_layout.setOnClickListener(view -> {
					if ( block_half_l ) {
						return;
					}

					if ( block_dday_l ) {
						return;
					}

					// The click target depends on the host fragment. Search rows pass
					// "products_search_recommend" to gotoProductLink. Brand lists open the detail
					// through RedirectActivity with the id as a string, so the context there must
					// be a RedirectActivity or the cast throws. With a null fragment the tap does
					// nothing.
					if ( fragment != null ) {
						if ( fragment instanceof SearchCategoryFragment ) {
							adapter.gotoProductLink(context, element.productL, "products_search_recommend", true);
						} else if ( fragment instanceof BrandProductListFragment ) {
							((RedirectActivity) context).ProductDetail(String.valueOf(element.productL.id), "other", false);
						} else {
							adapter.gotoProductLink(context, element.productL);
						}
					}
				});
			}
		} else {
			View l_product_layout = content_element_layout.findViewById(R.id.l_product_layout);
			if (l_product_layout != null) {
				l_product_layout.setVisibility(View.INVISIBLE);
			}
		}

		if ( element.productR != null ) {
			View r_product_layout = content_element_layout.findViewById(R.id.r_product_layout);
			if (r_product_layout != null) {
				r_product_layout.setVisibility(View.VISIBLE);
			}

			final boolean block_half_r = adapter.checkHalfCookInProduct(content_element_layout, element.productR, false);
			final boolean block_dday_r = adapter.checkDDayInProduct(content_element_layout, element.productR, false);

			WebImageView web_image = (WebImageView) content_element_layout.findViewById(R.id.r_product_category_img);
			if (web_image != null) {
				if (element.productR.img != null && !element.productR.img.isEmpty()) {
					try {
						JSONArray img_array = new JSONArray(element.productR.img);
						if (img_array.length() > 0) {
							JSONObject img_obj = img_array.getJSONObject(0);
							String url = img_obj.getString("thumb_img");
							if (url != null && !url.isEmpty()) {
								web_image.loadImage(url);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			AutofitTextView title_text = (AutofitTextView) content_element_layout.findViewById(R.id.r_product_category_title);
			if (title_text != null) {
				title_text.setText(element.productR.title);
			}

			AutofitTextView name_text = (AutofitTextView) content_element_layout.findViewById(R.id.r_product_category_name);
			if (name_text != null) {
				name_text.setText(element.productR.name);
			}

			TextView price_org_text = (TextView) content_element_layout.findViewById(R.id.r_product_category_price_org);
			if (price_org_text != null) {
				if (element.productR.price_org > 0) {
					if ( element.productR.price_org == element.productR.price ) {
						price_org_text.setVisibility(View.INVISIBLE);
					} else {
						price_org_text.setVisibility(View.VISIBLE);
						price_org_text.setText(String.format("%,d", element.productR.price_org) + "원");
					}
				} else {
					price_org_text.setVisibility(View.INVISIBLE);
				}
			}

			TextView price_text = (TextView) content_element_layout.findViewById(R.id.r_product_category_price);
			if (price_text != null) {
				if (element.productR.price > 0) {
					price_text.setVisibility(View.VISIBLE);
					price_text.setText(String.format("%,d", element.productR.price) + "원");
				} else {
					price_text.setVisibility(View.INVISIBLE);
				}
			}

			if (r_product_layout != null) {
				r_product_layout.setOnClickListener(view -> {
					if ( block_half_r ) {
						return;
					}

					if ( block_dday_r ) {
						return;
					}

					if ( fragment != null ) {
						if ( fragment instanceof SearchCategoryFragment ) {
							adapter.gotoProductLink(context, element.productR, "products_search_recommend", true);
						} else if ( fragment instanceof BrandProductListFragment ) {
							((RedirectActivity) context).ProductDetail(String.valueOf(element.productR.id), "other", false);
						} else {
							adapter.gotoProductLink(context, element.productR);
						}
					}
				});
			}
		} else {
			View l_product_layout = content_element_layout.findViewById(R.id.r_product_layout);
			if (l_product_layout != null) {
				l_product_layout.setVisibility(View.INVISIBLE);
			}
		}
	}
    /**
     * Binds one two-column product row: the left half from data.productL and the right half from
     * data.productR, each filled and wired on its own. Every field is set to visible or hidden
     * explicitly in both branches, so the result does not depend on the state root was in before
     * the call.
     */
    public void product_category_item_shop_main(final Context context, final Fragment fragment, final ContentElementData data, final View root, final CommonAdapter commonAdapter){
        // default left/right item layout visible
        if(data.productL!=null){
            View lLayout = root.findViewById(R.id.l_product_layout);
            if(lLayout != null) lLayout.setVisibility(View.VISIBLE);

            WebImageView Limg = (WebImageView)root.findViewById(R.id.l_product_category_img);
            if(Limg != null && data.productL.img != null && !data.productL.img.isEmpty()){
                try {
                    // img holds a JSON array string of image objects, and only the first element's
                    // thumb_img is loaded. A malformed string, or a first element without
                    // thumb_img, throws a JSONException. That exception is only logged and leaves
                    // the image view as it was.
                    JSONArray jsonPimgs = new JSONArray(data.productL.img);
                    if(jsonPimgs.length() > 0) {
                        JSONObject intObj = jsonPimgs.getJSONObject(0);
                        String tmp_img = intObj.getString("thumb_img");

                        if (tmp_img != null && !tmp_img.isEmpty()) {
                            Limg.loadImage(tmp_img);
                        }
                    }
                }
                catch(JSONException e) {
                    e.printStackTrace();
                }
            }

            View Lsoldout = root.findViewById(R.id.l_soldout);
            View LpGradient = root.findViewById(R.id.l_p_gradient);
            // Only a quantity of exactly 0 counts as sold out. The overlay and the gradient are
            // always toggled together and are left untouched if either view is missing.
            if(data.productL.quantity == 0){
                if(Lsoldout != null && LpGradient != null){
                    Lsoldout.setVisibility(View.VISIBLE);
                    LpGradient.setVisibility(View.VISIBLE);
                }
            }
            else {
                if(Lsoldout != null && LpGradient != null){
                    Lsoldout.setVisibility(View.INVISIBLE);
                    LpGradient.setVisibility(View.INVISIBLE);
                }
            }

            // A null end_at hides the deadline badge. A non-null one is parsed against the current
            // time.
            if (data.productL.end_at != null) {
                LinearLayout ll_dday = (LinearLayout) root.findViewById(R.id.l_ll_dday);
                TextView tv_dday = (TextView) root.findViewById(R.id.l_tv_dday);
                try {
                    @SuppressLint("SimpleDateFormat")
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                    // Any exception in this block, including a parse failure, is only logged. The
                    // badge then keeps whatever visibility it already had.
                    long l_end_at = sdf.parse(data.productL.end_at).getTime();
                    long l_now = new Date().getTime();
                    long distance = l_end_at - l_now;

                    if (distance > 0) {
                        // Whole hours left, truncated. For example, 50 h 59 min gives hours = 50.
                        long diffInSec = distance/1000;
                        int hours = (int) (diffInSec/(60*60));

                        // Above 24 whole hours, the day count is truncated: 25–47 h gives 1, 48–71
                        // h gives 2, 72–95 h gives 3, and 96 h or more gives 4+, which hides the
                        // badge. Anything up to and including 24 h shows the same-day label.
                        if (hours > 24) {    //하루이상
                            int day = hours / 24;
                            if (day > 3) {
                                ll_dday.setVisibility(View.INVISIBLE);
                            } else {
                                ll_dday.setVisibility(View.VISIBLE);
                                tv_dday.setText(String.format("  마감 %s일전  ", day));
                            }
                        } else {    // 오늘마감
                            ll_dday.setVisibility(View.VISIBLE);
                            tv_dday.setText(" 오늘마감 ");
                        }
                    } else {
                        // A deadline that has already passed hides the badge. The sold-out overlay
                        // is decided separately from quantity.
                        ll_dday.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }
            else{
                LinearLayout ll_dday = (LinearLayout) root.findViewById(R.id.l_ll_dday);
                if(ll_dday != null) ll_dday.setVisibility(View.INVISIBLE);
            }

            TextView Ltitle = (TextView) root.findViewById(R.id.l_product_category_title);
            if(Ltitle != null) Ltitle.setText(data.productL.title);

            TextView Lname = (TextView) root.findViewById(R.id.l_product_category_name);
            if(Lname != null) Lname.setText(data.productL.name);

            TextView Lporg = (TextView) root.findViewById(R.id.l_product_category_price_org);
            if (Lporg != null) {
                // The original price is shown only when it is positive and differs from price.
                // Equal or zero values are hidden with INVISIBLE so the line keeps its space.
                if (data.productL.price_org > 0) {
                    if (data.productL.price_org == data.productL.price) {
                        Lporg.setVisibility(View.INVISIBLE);
                    } else {
                        Lporg.setVisibility(View.VISIBLE);

                        // Size tiers by digit count: 8 or more digits (above 9,999,999) hides the
                        // view with GONE, 7 digits uses 10dip, and up to 6 digits uses 11dip. The
                        // text is still set after GONE, so it is current if a later bind makes the
                        // view visible again.
                        if (data.productL.price_org > 9999999) {
                            Lporg.setVisibility(View.GONE);
                        } else if (data.productL.price_org > 999999 && data.productL.price_org < 10000000) {
                            Lporg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        } else {
                            Lporg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        }
                        // The int cast drops any fraction. %,d inserts the default locale's
                        // grouping separator, for example 1234500 becomes "1,234,500원".
                        Lporg.setText(String.format("%,d", (int) data.productL.price_org) + "원");
                    }
                } else {
                    Lporg.setVisibility(View.INVISIBLE);
                }
            }

            TextView Lprice = (TextView) root.findViewById(R.id.l_product_category_price);
            if(Lprice != null) {
                if(data.productL.price>0) {
                    Lprice.setVisibility(View.VISIBLE);

                    // The sale price's size follows price_org's digit count, not its own. Both
                    // prices therefore shrink together when the original price has 7 digits.
                    if (data.productL.price_org > 999999 && data.productL.price_org < 10000000) {
                        Lprice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    } else {
                        Lprice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    }
                    Lprice.setText(String.format("%,d", (int) data.productL.price) + "원");
                }
                else{
                    Lprice.setVisibility(View.INVISIBLE);
                }
            }

            LinearLayout Lllrecommdsc = (LinearLayout) root.findViewById(R.id.l_ll_recomm_discount_per);
            TextView Ltvrecommdsc = (TextView) root.findViewById(R.id.l_recomm_discount_per);
            // The price_org > 0 check also keeps the division below from dividing by zero.
            if(data.productL.price_org > 0) {
                double d_price = data.productL.price;
                double d_price_org = data.productL.price_org;
                // Discount percent, rounded to the nearest integer. For example, price_org 30000
                // and price 21000 give 30 and show "30%", while 20000 and 19000 give 5, which is
                // hidden. A price above price_org gives a negative percent, which is also hidden.
                int per = (int)Math.round((d_price_org-d_price)/d_price_org*100);
                if(per<=5){
                    Lllrecommdsc.setVisibility(View.INVISIBLE);
                    Ltvrecommdsc.setVisibility(View.INVISIBLE);
                }
                else {
                    Lllrecommdsc.setVisibility(View.VISIBLE);
                    Ltvrecommdsc.setVisibility(View.VISIBLE);
                    Ltvrecommdsc.setText(String.valueOf(per)+"%");
                }
            }
            else{
                Lllrecommdsc.setVisibility(View.INVISIBLE);
                Ltvrecommdsc.setVisibility(View.INVISIBLE);
            }

            // Click handling is attached only when this half's layout exists. The handler reads
            // data when tapped, not when bound.
            if(lLayout != null){
                // left btn event
                lLayout.setOnClickListener(view -> {
                    // The source tag passed to the product link depends on the host fragment's
                    // type. These checks are ordered, so a fragment matching more than one type
                    // takes the first branch.
                    if (fragment instanceof StoreHome) {
                        commonAdapter.gotoProductLink(context, data.productL, "store_home_new", false);
                    }
                    else if (fragment instanceof PurchaseFragment) {
                        commonAdapter.gotoProductLink(context, data.productL, "product_view_recommend");
                    }
                    else if (fragment instanceof StoreThemeFragment) {
                        commonAdapter.gotoProductLink(context, data.productL, "category", false);
                    }
                    else if(fragment instanceof ProductDetailFragment) {
                        // In ProductDetailFragment, any open multiOptionFragment has reset_bottom
                        // called first. Navigation then goes straight through RedirectActivity, so
                        // context must be a RedirectActivity in this case.
                        if(((ProductDetailFragment)fragment).multiOptionFragment != null) {
                            ((ProductDetailFragment)fragment).multiOptionFragment.reset_bottom();
                        }
                        ((RedirectActivity) context).ProductDetail(String.valueOf(data.productL.id), "product_view_recommend",true);
                    }
                    else {
                        commonAdapter.gotoProductLink(context, data.productL, "other", false);
                    }

                    // After navigating, a PurchaseFragment host calls setCloseExoplayer on every
                    // entry of its player list. The other host types only log.
                    if(fragment instanceof PurchaseFragment){
                        PurchaseFragment f = (PurchaseFragment)fragment;
                        if(f.getArr_productExoplayer()!=null){
                            for(int i = 0; i<f.getArr_productExoplayer().size(); i++){
                                ((ProductExoplayer) f.getArr_productExoplayer().get(i)).setCloseExoplayer();
                            }
                        }
                    }
                    else if(fragment instanceof StoreThemeFragment){
                        Log.d("debugInStanceOf", "StoreThemeFragment");
                    }
                    else if(fragment instanceof StoreExhibitionFragment){
                        Log.d("debugInStanceOf", "StoreExhibitionFragment");
                    }
                    // Maps the sort key in data.str_order to the Korean label sent with analytics.
                    // An unknown key leaves the label empty. str_order and tagging must be
                    // non-null, because equals is called on them.
                    String strSortOrder = "";
                    if(data.str_order.equals("recommend_desc")){
                        strSortOrder = "추천순";
                    }else if(data.str_order.equals("price_asc")){
                        strSortOrder = "낮은_가격순";
                    }else if(data.str_order.equals("price_desc")){
                        strSortOrder = "높은_가격순";
                    }else if(data.str_order.equals("end_asc")){
                        strSortOrder = "마감_임박순";
                    }else if(data.str_order.equals("publish_asc")){
                        strSortOrder = "최신순";
                    }else if(data.str_order.equals("name_asc")){
                        strSortOrder = "이름순";
                    }
                    // Each known tagging value sends a view_item and a select_content event with
                    // the same fields and the left position p_indexL. An unmatched tagging sends
                    // no event. s_main_new always sends an empty sort label.
                    if(data.tagging.equals("s_main_new")){
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productL.id), data.productL.name, "스토어홈", "신상품", "", data.p_indexL);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productL.id), data.productL.name, "스토어홈", "신상품", "", data.p_indexL);
                    }
                    else if(data.tagging.equals("tab_w_choice")){
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productL.id), data.productL.name, "", "아내의 선택", strSortOrder, data.p_indexL);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productL.id), data.productL.name, "", "아내의 선택", strSortOrder, data.p_indexL);
                    }
                    else if(data.tagging.equals("tab_limit")){
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productL.id), data.productL.name, "", "한정특가", strSortOrder, data.p_indexL);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productL.id), data.productL.name, "", "한정특가", strSortOrder, data.p_indexL);
                    }
                    else if(data.tagging.equals("tab_best")){
                        // tab_best, brand and 기획전 report the recommend order as 인기순 instead of
                        // 추천순. Other orders pass through unchanged.
                        if(strSortOrder.equals("추천순")) strSortOrder = "인기순";
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productL.id), data.productL.name, "", "베스트", strSortOrder, data.p_indexL);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productL.id), data.productL.name, "", "베스트", strSortOrder, data.p_indexL);
                    }
                    else if(data.tagging.equals("tab_new")){
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productL.id), data.productL.name, "", "신상품", strSortOrder, data.p_indexL);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productL.id), data.productL.name, "", "신상품", strSortOrder, data.p_indexL);
                    }
                    else if(data.tagging.equals("category")){
                        // For category lists, title position 0 sends tagging_sub1 in both slots.
                        // Any other position sends ShopCategoryMain's current title type in the
                        // second slot. Both are read at tap time.
                        if(ShopCategoryMain.getActivity().getTitle_position()==0){
                            FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productL.id), data.productL.name, data.tagging_sub1, data.tagging_sub1, strSortOrder, data.p_indexL);
                            FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productL.id), data.productL.name, data.tagging_sub1, data.tagging_sub1, strSortOrder, data.p_indexL);
                        }
                        else{
                            FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productL.id), data.productL.name, data.tagging_sub1, ShopCategoryMain.getActivity().getTitle_type(), strSortOrder, data.p_indexL);
                            FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productL.id), data.productL.name, data.tagging_sub1, ShopCategoryMain.getActivity().getTitle_type(), strSortOrder, data.p_indexL);
                        }
                    }
                    else if(data.tagging.equals("brand")){
                        if(strSortOrder.equals("추천순")) strSortOrder = "인기순";
                        // brand and 기획전 send the row's data.title in the second slot, with a fixed
                        // detail-page label in the first.
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productL.id), data.productL.name, "브랜드 상세", data.title, strSortOrder, data.p_indexL);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productL.id), data.productL.name, "브랜드 상세", data.title, strSortOrder, data.p_indexL);
                    }
                    else if(data.tagging.equals("기획전")){
                        if(strSortOrder.equals("추천순")) strSortOrder = "인기순";
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productL.id), data.productL.name, "기획전 상세", data.title, strSortOrder, data.p_indexL);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productL.id), data.productL.name, "기획전 상세", data.title, strSortOrder, data.p_indexL);
                    }
                });
            }
        }
        else {
            // INVISIBLE, unlike GONE, keeps the empty half's space in the layout.
            View lLayout = root.findViewById(R.id.l_product_layout);
            if (lLayout != null) lLayout.setVisibility(View.INVISIBLE);
        }

        // The right half follows the same rules as the left, using the r_ view ids, productR and
        // p_indexR.
        if(data.productR!=null){
            View rLayout = root.findViewById(R.id.r_product_layout);
            if(rLayout != null) rLayout.setVisibility(View.VISIBLE);

            WebImageView Rimg = (WebImageView)root.findViewById(R.id.r_product_category_img);
            if(Rimg != null && data.productR.img != null && !data.productR.img.isEmpty()){
                try {
                    JSONArray jsonPimgs = new JSONArray(data.productR.img);
                    if(jsonPimgs.length() > 0) {
                        JSONObject intObj = jsonPimgs.getJSONObject(0);
                        String tmp_img = intObj.getString("thumb_img");

                        if (tmp_img != null && !tmp_img.isEmpty()) {
                            Rimg.loadImage(tmp_img);
                        }
                    }
                }
                catch(JSONException e) {
                    e.printStackTrace();
                }
            }

            View RSoldout = root.findViewById(R.id.r_soldout);
            View RpGradient = root.findViewById(R.id.r_p_gradient);
            if(data.productR.quantity == 0){
                if(RSoldout != null && RpGradient != null){
                    RSoldout.setVisibility(View.VISIBLE);
                    RpGradient.setVisibility(View.VISIBLE);
                }
            }
            else {
                if(RSoldout != null && RpGradient != null){
                    RSoldout.setVisibility(View.INVISIBLE);
                    RpGradient.setVisibility(View.INVISIBLE);
                }
            }

            if (data.productR.end_at != null){
                LinearLayout ll_dday = (LinearLayout) root.findViewById(R.id.r_ll_dday);
                TextView tv_dday = (TextView) root.findViewById(R.id.r_tv_dday);
                try {
                    @SuppressLint("SimpleDateFormat")
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                    long l_end_at = sdf.parse(data.productR.end_at).getTime();
                    long l_now = new Date().getTime();
                    long distance = l_end_at - l_now;

                    if (distance > 0) {
                        long diffInSec = distance/1000;
                        int hours = (int) (diffInSec/(60*60));

                        if (hours > 24) {    //하루이상
                            int day = hours / 24;
                            if (day > 3) {
                                ll_dday.setVisibility(View.INVISIBLE);
                            } else {
                                ll_dday.setVisibility(View.VISIBLE);
                                tv_dday.setText(String.format("  마감 %s일전  ", day));
                            }
                        } else {    // 오늘마감
                            ll_dday.setVisibility(View.VISIBLE);
                            tv_dday.setText(" 오늘마감 ");
                        }
                    } else {
                        ll_dday.setVisibility(View.INVISIBLE);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else{
                LinearLayout ll_dday = (LinearLayout) root.findViewById(R.id.r_ll_dday);
                if(ll_dday != null) ll_dday.setVisibility(View.INVISIBLE);
            }

            TextView Rtitle = (TextView) root.findViewById(R.id.r_product_category_title);
            if(Rtitle != null)Rtitle.setText(data.productR.title);

            TextView Rname = (TextView) root.findViewById(R.id.r_product_category_name);
            if(Rname != null) Rname.setText(data.productR.name);

            TextView Rporg = (TextView) root.findViewById(R.id.r_product_category_price_org);
            if(Rporg != null) {
                if (data.productR.price_org > 0) {
                    if (data.productR.price_org == data.productR.price) {
                        Rporg.setVisibility(View.INVISIBLE);
                    } else {
                        Rporg.setVisibility(View.VISIBLE);
                        if (data.productR.price_org > 9999999) {
                            Rporg.setVisibility(View.GONE);
                        } else if (data.productR.price_org > 999999 && data.productR.price_org < 10000000) {
                            Rporg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        } else {
                            Rporg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        }
                        Rporg.setText(String.format("%,d", (int) data.productR.price_org) + "원");
                    }
                } else {
                    Rporg.setVisibility(View.INVISIBLE);
                }
            }

            TextView Rprice = (TextView) root.findViewById(R.id.r_product_category_price);
            if(Rprice != null) {
                if(data.productR.price >0){
                    Rprice.setVisibility(View.VISIBLE);
                    if (data.productR.price_org > 999999 && data.productR.price_org < 10000000) {
                        Rprice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    } else {
                        Rprice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    }
                    Rprice.setText(String.format("%,d", (int) data.productR.price) + "원");
                }
                else{
                    Rprice.setVisibility(View.INVISIBLE);
                }
            }

            LinearLayout Rllrecommdsc = (LinearLayout) root.findViewById(R.id.r_ll_recomm_discount_per);
            TextView Rtvrecommdsc = (TextView) root.findViewById(R.id.r_recomm_discount_per);
            if(data.productR.price_org > 0) {
                double d_price = data.productR.price;
                double d_price_org = data.productR.price_org;
                int per = (int)Math.round((d_price_org-d_price)/d_price_org*100);
                if(per<=5){
                    Rllrecommdsc.setVisibility(View.INVISIBLE);
                    Rtvrecommdsc.setVisibility(View.INVISIBLE);
                }
                else {
                    Rllrecommdsc.setVisibility(View.VISIBLE);
                    Rtvrecommdsc.setVisibility(View.VISIBLE);
                    Rtvrecommdsc.setText(String.valueOf(per)+"%");
                }
            }
            else{
                Rllrecommdsc.setVisibility(View.INVISIBLE);
                Rtvrecommdsc.setVisibility(View.INVISIBLE);
            }


            if(rLayout != null){
                // right btn event
                rLayout.setOnClickListener(view -> {
                    if (fragment instanceof StoreHome) {
                        // Uses the three-argument overload here, as the PurchaseFragment branch
                        // does.
                        commonAdapter.gotoProductLink(context, data.productR, "store_home_new");
                    }
                    else if (fragment instanceof PurchaseFragment) {
                        commonAdapter.gotoProductLink(context, data.productR, "product_view_recommend");
                    }
                    else if (fragment instanceof StoreThemeFragment) {
                        commonAdapter.gotoProductLink(context, data.productR, "category", false);
                    }
                    else if(fragment instanceof ProductDetailFragment) {
                        if(((ProductDetailFragment)fragment).multiOptionFragment != null) {
                            ((ProductDetailFragment)fragment).multiOptionFragment.reset_bottom();
                        }
                        ((RedirectActivity) context).ProductDetail(String.valueOf(data.productR.id), "product_view_recommend",true);
                    }
                    else {
                        commonAdapter.gotoProductLink(context, data.productR, "other", false);
                    }

                    if(fragment instanceof PurchaseFragment){
                        PurchaseFragment f = (PurchaseFragment)fragment;
                        if(f.getArr_productExoplayer()!=null){
                            for(int i = 0; i<f.getArr_productExoplayer().size(); i++){
                                ((ProductExoplayer) f.getArr_productExoplayer().get(i)).setCloseExoplayer();
                            }
                        }
                    }
                    else if(fragment instanceof StoreThemeFragment){
                        Log.d("debugInStanceOf", "StoreThemeFragment");
                    }
                    else if(fragment instanceof StoreExhibitionFragment){
                        Log.d("debugInStanceOf", "StoreExhibitionFragment");
                    }
                    // The labels for price_asc, price_desc and end_asc are written here without
                    // underscores, so they reach analytics in a different form than the left
                    // half's.
                    String strSortOrder = "";
                    if(data.str_order.equals("recommend_desc")){
                        strSortOrder = "추천순";
                    }else if(data.str_order.equals("price_asc")){
                        strSortOrder = "낮은가격순";
                    }else if(data.str_order.equals("price_desc")){
                        strSortOrder = "높은가격순";
                    }else if(data.str_order.equals("end_asc")){
                        strSortOrder = "마감임박순";
                    }else if(data.str_order.equals("publish_asc")){
                        strSortOrder = "최신순";
                    }else if(data.str_order.equals("name_asc")){
                        strSortOrder = "이름순";
                    }
                    if(data.tagging.equals("s_main_new")){
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productR.id), data.productR.name, "스토어홈", "신상품", "", data.p_indexR);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productR.id), data.productR.name, "스토어홈", "신상품", "", data.p_indexR);
                    }
                    else if(data.tagging.equals("tab_w_choice")){
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productR.id), data.productR.name, "", "아내의 선택", strSortOrder, data.p_indexR);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productR.id), data.productR.name, "", "아내의 선택", strSortOrder, data.p_indexR);
                    }
                    else if(data.tagging.equals("tab_limit")){
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productR.id), data.productR.name, "", "한정특가", strSortOrder, data.p_indexR);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productR.id), data.productR.name, "", "한정특가", strSortOrder, data.p_indexR);
                    }
                    else if(data.tagging.equals("tab_best")){
                        if(strSortOrder.equals("추천순")) strSortOrder = "인기순";
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productR.id), data.productR.name, "", "베스트", strSortOrder, data.p_indexR);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productR.id), data.productR.name, "", "베스트", strSortOrder, data.p_indexR);
                    }
                    else if(data.tagging.equals("tab_new")){
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productR.id), data.productR.name, "", "신상품", strSortOrder, data.p_indexR);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productR.id), data.productR.name, "", "신상품", strSortOrder, data.p_indexR);
                    }
                    else if(data.tagging.equals("category")){
                        if(ShopCategoryMain.getActivity().getTitle_position()==0){
                            FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productR.id), data.productR.name, data.tagging_sub1, data.tagging_sub1, strSortOrder, data.p_indexR);
                            FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productR.id), data.productR.name, data.tagging_sub1, data.tagging_sub1, strSortOrder, data.p_indexR);
                        }
                        else{
                            FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productR.id), data.productR.name, data.tagging_sub1, ShopCategoryMain.getActivity().getTitle_type(), strSortOrder, data.p_indexR);
                            FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productR.id), data.productR.name, data.tagging_sub1, ShopCategoryMain.getActivity().getTitle_type(), strSortOrder, data.p_indexR);
                        }
                    }
                    else if(data.tagging.equals("brand")){
                        if(strSortOrder.equals("추천순")) strSortOrder = "인기순";
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productR.id), data.productR.name, "브랜드 상세", data.title, strSortOrder, data.p_indexR);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productR.id), data.productR.name, "브랜드 상세", data.title, strSortOrder, data.p_indexR);
                    }
                    else if(data.tagging.equals("기획전")){
                        if(strSortOrder.equals("추천순")) strSortOrder = "인기순";
                        FAUtil.getInstance().sendFA_view_item(String.valueOf(data.productR.id), data.productR.name, "기획전 상세", data.title, strSortOrder, data.p_indexR);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(data.productR.id), data.productR.name, "기획전 상세", data.title, strSortOrder, data.p_indexR);
                    }
                });
            }
        }
        else {
            // INVISIBLE keeps the right half's space when productR is null, so a lone left product
            // does not move.
            View rLayout = root.findViewById(R.id.r_product_layout);
            if(rLayout != null) rLayout.setVisibility(View.INVISIBLE);
        }
    }

	// Binds the left and right product cards of one row.
	public void product_brand_item(Context context, Fragment fragment, ContentElementData element, View view, CommonAdapter adapter) {
		if (element.productL != null) {
			View itemView = view.findViewById(R.id.l_product_layout);
			// Returning here also skips the right-hand card, so a row layout without
			// l_product_layout never binds productR.
			if (itemView == null) return;

			itemView.setVisibility(View.VISIBLE);
			
			// Both flags are read once at bind time and captured by the click listener below. A
			// card whose half-cook or D-day state changes only picks up the new state on the next
			// bind.
			boolean HalfLinked = adapter.checkHalfCookInProduct(view, element.productL, true);
			boolean DDayError = adapter.checkDDayInProduct(view, element.productL, true);

			WebImageView ImageView = (WebImageView) view.findViewById(R.id.l_product_brand_img);
			
			if (ImageView != null && element.productL.img != null && !element.productL.img.isEmpty()) {
				try {
					// The img field holds a JSON array string, and only the first entry's
					// "thumb_img" is shown. An empty array, an empty path or unparsable JSON
					// leaves the image view as it was.
					JSONArray img_array = new JSONArray(element.productL.img);
					if (img_array.length() > 0) {
						String img_path  = img_array.getJSONObject(0).getString("thumb_img");
						if (img_path != null && !img_path.isEmpty()) {
							ImageView.loadImage(img_path);
						}
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}

			TextView textView = (TextView) view.findViewById(R.id.l_product_brand_title);
			if (textView != null ) textView.setText(element.productL.title);
			textView = (TextView) view.findViewById(R.id.l_product_brand_name);
			if (textView != null ) textView.setText(element.productL.name);
			textView = (TextView) view.findViewById(R.id.l_product_brand_price_org);
			if (textView != null ) {
				// The original price shows only when it is positive and differs from the selling
				// price. For example, price_org 12000 and price 9900 show "12,000 원" with the
				// grouping separator of the default locale. If price_org equals price, the view is
				// hidden.
				if (element.productL.price_org > 0) {
					if(element.productL.price_org == element.productL.price)
					{
						textView.setVisibility(View.INVISIBLE);
					}
					else
					{
						textView.setVisibility(View.VISIBLE);
						textView.setText(String.format("%,d", element.productL.price_org) + " 원");
					}
				}
				else {
					textView.setVisibility(View.INVISIBLE);
				}
			}
			textView = (TextView) view.findViewById(R.id.l_product_brand_price);
			if (textView != null ) {
				if (element.productL.price > 0) {
					textView.setVisibility(View.VISIBLE);
					textView.setText(String.format("%,d", element.productL.price) + " 원");
				}
				else {
					textView.setVisibility(View.INVISIBLE);
				}
			}

			// Api.search_term is a shared static field. It is set while the row binds, not when it
			// is clicked, so it holds the tag of the most recently bound row.
			Api.search_term = element.tag;

			// The left card sends both analytics events before navigating. The right card
			// navigates first and then sends them. Both use the tag as search term and the card's
			// own position index.
			itemView.setOnClickListener(v -> {
				if (HalfLinked) {
				    return;
				}

				if (DDayError) {
				    return;
				}
					
				if (fragment != null && fragment instanceof ShopFragment && !element.isSearch) {
					int id = element.productL.id;
					}

					FAUtil.getInstance().sendFA_view_item_for_search(String.valueOf(element.productL.id),
																														element.productL.name,
																														"검색창",
																														element.tag,
				                                                                                                                    "",
																														element.p_indexL,
																														element.tag);
					FAUtil.getInstance().sendFA_select_content_search("product",
																													String.valueOf(element.productL.id),
																													element.productL.name,
																													"검색창",
																													element.tag,
				                                                                                                                  "",
																													element.p_indexL,
																													element.tag);
				adapter.gotoProductLink(context, element.productL, "other");
			});

		} else {
			View itemView = view.findViewById(R.id.l_product_layout);
			// INVISIBLE rather than GONE keeps the empty slot's width, so a lone left card stays
			// in its column.
			if (itemView != null) itemView.setVisibility(View.INVISIBLE);
		}

		if (element.productR != null) {
			View itemView = view.findViewById(R.id.r_product_layout);
			if (itemView == null) return;

			itemView.setVisibility(View.VISIBLE);

			boolean HalfLinked = adapter.checkHalfCookInProduct(view, element.productR, false);
			boolean DDayError = adapter.checkDDayInProduct(view, element.productR, false);

			WebImageView ImageView = (WebImageView) view.findViewById(R.id.r_product_brand_img);

			if (ImageView != null && element.productR.img != null && !element.productR.img.isEmpty()) {
				try {
					JSONArray img_array = new JSONArray(element.productR.img);
					if (img_array.length() > 0)
					{
						String img_path  = img_array.getJSONObject(0).getString("thumb_img");
						if (img_path != null && !img_path.isEmpty()) {
							ImageView.loadImage(img_path);
						}
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}

			TextView textView = (TextView) view.findViewById(R.id.r_product_brand_title);
			if (textView != null ) textView.setText(element.productR.title);
			textView = (TextView) view.findViewById(R.id.r_product_brand_name);
			if (textView != null ) textView.setText(element.productR.name);
			textView = (TextView) view.findViewById(R.id.r_product_brand_price_org);
			if (textView != null ) {
				if (element.productR.price_org > 0) {
					if(element.productR.price_org == element.productR.price)
					{
						textView.setVisibility(View.INVISIBLE);
					}
					else
					{
						textView.setVisibility(View.VISIBLE);
						textView.setText(String.format("%,d", element.productR.price_org) + " 원");
					}
				}
				else {
					textView.setVisibility(View.INVISIBLE);
				}
			}
			textView = (TextView) view.findViewById(R.id.r_product_brand_price);
			if (textView != null ) {
				if (element.productR.price > 0) {
					textView.setVisibility(View.VISIBLE);
					textView.setText(String.format("%,d", element.productR.price) + " 원");
				}
				else {
					textView.setVisibility(View.INVISIBLE);
				}
			}

			itemView.setOnClickListener(v -> {
					if (HalfLinked) {
						return;
					}

					if (DDayError) {
						return;
					}

					if (fragment != null && fragment instanceof ShopFragment && !element.isSearch) {
						int id = element.productR.id;
					}

				adapter.gotoProductLink(context, element.productR, "other");
				FAUtil.getInstance().sendFA_view_item_for_search(String.valueOf(element.productR.id),
																													element.productR.name,
																													"검색창",
																													element.tag,
																													"",
																													element.p_indexR,
																													element.tag);
				FAUtil.getInstance().sendFA_select_content_search("product",
																												String.valueOf(element.productR.id),
																												element.productR.name,
																												"검색창",
																												element.tag,
																												"",
																												element.p_indexR,
																												element.tag);
			});
		} else {
			View itemView = view.findViewById(R.id.r_product_layout);
			if (itemView != null) itemView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Binds a single product banner image; tapping anywhere on the row opens the product link.
	 */
	public void product_banner_item(Context context, Fragment fragment,ContentElementData element, View view, CommonAdapter adapter) {
		if (element.product != null) {
			WebImageView ImageView = (WebImageView) view.findViewById(R.id.product_banner_image);
			if (ImageView != null && element.product.img != null && !element.product.img.isEmpty()) {
				// Here img is used directly as the image URL, not parsed as a JSON array as in the
				// product cards.
				ImageView.loadImage(element.product.img);

			}
			view.setOnClickListener(v -> {
				adapter.gotoProductLink(context, element.product);
			});
		}
	}

    /**
     * The sub-title image is handled only for recipe-theme exhibitions and is left untouched
     * otherwise.
     */
    public void product_exhibition_title(ContentElementData element, View view) {
        WebImageView imageView = (WebImageView) view.findViewById(R.id.exhibition_title_image);
        if (imageView != null)
        {
        	if (element.title_image != null && !element.title_image.isEmpty())
			{
				imageView.setVisibility(View.VISIBLE);
        		imageView.loadImage(element.title_image);
			}
			else
			{
				imageView.setVisibility(View.GONE);
			}
        }

        if (element.is_exhibition_recipe_theme) {
	        imageView = (WebImageView) view.findViewById(R.id.exhibition_sub_title_image);
	        if (imageView != null)
	        {
	        	// A sub-title image whose path contains "blank.png" counts as no image and is
	        	// removed from the layout.
	        	if (element.sub_title_image != null && !element.sub_title_image.isEmpty() && !element.sub_title_image.contains("blank.png"))
		        {
			        imageView.setVisibility(View.VISIBLE);
			        imageView.loadImage(element.sub_title_image);
		        }
		        else
		        {
		        	imageView.setVisibility(View.GONE);
		        }
	        }
        }
    }

	public void product_exhibition_title_with_banner(Context context, Fragment fragment,CommonAdapter.EventListener listener, ContentElementData element, View view, CommonAdapter adapter) {
		WebImageView imageView = (WebImageView) view.findViewById(R.id.exhibition_title_image);
		if (imageView != null)
		{
			if (element.title_image == null) {
				imageView.setVisibility(View.GONE);
			} else if (element.title_image.equals("")) {
				imageView.setVisibility(View.GONE);
			} else {
				// The aspect ratio is applied before loading so the view is sized for the incoming
				// image. Null and empty titles are both hidden.
				imageView.setAspectRatio(element.imageRatio);
				imageView.loadImage(element.title_image);
			}
		}
	}

	// 브랜드탭
    public void product_exhibition_title_with_banner_brand(Context context, Fragment fragment,CommonAdapter.EventListener listener, ContentElementData element, View view, CommonAdapter adapter) {
        WebImageView imageView = (WebImageView) view.findViewById(R.id.exhibition_title_image);
        if (imageView != null)
        {
        	// Only null counts as missing here, so an empty title image still goes to loadImage.
        	// On null, the header needs categoryInfo, ll_shop_top_tag and both tag text views to
        	// be present.
        	if (element.title_image != null) {
		        imageView.setAspectRatio(element.imageRatio);
		        imageView.loadImage(element.title_image);
		    } 
            else
            {
            	imageView.setVisibility(View.GONE);  
			    
			    DisplayMetrics metrics = context.getResources().getDisplayMetrics();

                // Top padding of 40dp converted to pixels
                LinearLayout llTopTag = (LinearLayout)view.findViewById(R.id.ll_shop_top_tag);
                // This converts 40dp to pixels as dp * densityDpi / 160. At 480 dpi that is 40 * 3
                // = 120 px.
                llTopTag.setPadding(0, (int)(40 * (metrics.densityDpi / 160f)), 0, 0);
                llTopTag.setVisibility(View.VISIBLE);  

                TextView title =(TextView) view.findViewById(R.id.title_top_tag);
                title.setText(element.categoryInfo.title);

                TextView subTitle =(TextView) view.findViewById(R.id.subtitle_top_tag);
                subTitle.setText(element.categoryInfo.subtitle);

	        }
        }
    }

	public void recipe_publisher(Context context, ContentElementData element, CommonAdapter.EventListener listener,View view, CommonAdapter adapter) {
		if (element.publisher != null) {
			if(adapter.userImageView != null) adapter.userImageView.loadCircularImage(element.publisher.img);
			if(adapter.title != null) adapter.title.setText(element.publisher.name);
			if(adapter.title_desc != null) adapter.title_desc.setText(element.publisher.description);

			View itemView = view.findViewById(R.id.publisher_layout);
			if (itemView != null) {
				itemView.setOnClickListener(v -> {
						// The element is read again at click time because the listener outlives
						// this bind.
						if (element.publisher == null) return;

						// The publisher home opens only when both the detail image and the detail
						// description are non-empty. Otherwise the publisher's link is followed.
						// Inside RedirectActivity the list opens in that activity. Elsewhere the
						// listener receives the next item.
						if (element.publisher.img_detail != null && 
							!element.publisher.img_detail.isEmpty() && 
							element.publisher.description_detail != null && 
							!element.publisher.description_detail.isEmpty()) {
							if (context instanceof RedirectActivity) {
								((RedirectActivity)context).publisherList(element.publisher);
							}
							else {
								listener.setNextItem(new Recipe(Recipe.ContentType.PUBLISHER_HOME, element.publisher));
							}
						} else {
							adapter.gotoPublishLink(context, element.publisher);
						}
				});
			}

			adapter.checkProfileArrow(view, element.publisher, context);
		}
	}

	/**
	 * Same binding as recipe_publisher, including the click rules and the profile arrow check.
	 */
	public void kguide_publisher(Context context, ContentElementData element, CommonAdapter.EventListener listener,View view, CommonAdapter adapter) {
		if (element.publisher != null) {
			if(adapter.userImageView != null) adapter.userImageView.loadCircularImage(element.publisher.img);
			if(adapter.title != null) adapter.title.setText(element.publisher.name);
			if(adapter.title_desc != null) adapter.title_desc.setText(element.publisher.description);

			View itemView = view.findViewById(R.id.publisher_layout);
			if (itemView != null) {
				itemView.setOnClickListener(v -> {
						if (element.publisher == null) return;

						if (element.publisher.img_detail != null && 
							!element.publisher.img_detail.isEmpty() && 
							element.publisher.description_detail != null && 
							!element.publisher.description_detail.isEmpty()) {
							if (context instanceof RedirectActivity) {
								((RedirectActivity)context).publisherList(element.publisher);
							}
							else {
								listener.setNextItem(new Recipe(Recipe.ContentType.PUBLISHER_HOME, element.publisher));
							}
						} else {
							adapter.gotoPublishLink(context, element.publisher);
						}
				});
			}

			adapter.checkProfileArrow(view, element.publisher, context);
		}
	}

	// 상품안내
	public void product_kguide_publisher_profile(ContentElementData element, View view) {		
		if (element.publisher != null) 
		{	
			// The visibility check is on publisher, but the texts come from publisherDetail.
			TextView textView = (TextView) view.findViewById(R.id.publisher_name);
			if (textView != null ) {
				textView.setText(element.publisherDetail.name);
			}

			textView = (TextView) view.findViewById(R.id.publisher_description);
			if (textView != null ) {
				textView.setText(element.publisherDetail.description_center);
			}
		}
	}

	public void product_kguide_publisher_button(Context context, ContentElementData element, View view, CommonAdapter adapter) {		
		View itemView = view.findViewById(R.id.btn_link); 
        if (itemView != null) {
	        itemView.setOnClickListener(v -> {
	            	adapter.gotoPublishLink(context, element.publisher);
	        });
	    }
	}
	
	public void product_kguide_image(ContentElementData element, CommonAdapter adapter) {
		if(adapter.imageView != null) {
			// The ratio is inverted here. An imageRatio of 0.5 gives 2.0. Float division by zero
			// gives Infinity rather than throwing.
			adapter.imageView.setAspectRatio(1.f/element.imageRatio);
			adapter.imageView.loadImage(element.url);
		}
	}

	/**
	 * Marks the view as a product image, then opens the shop screen for the element's URL and
	 * content on tap.
	 */
	public void product_image(Context context, ContentElementData element, Fragment fragment, CommonAdapter adapter) {
		if(adapter.imageView != null) {
			adapter.imageView.setProduct(true);
			adapter.imageView.setAspectRatio(1.f/element.imageRatio);
			adapter.imageView.loadImage(element.url);
			adapter.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = ShopScreenActivity.getIntent(context, element.url, element.content);
					context.startActivity(intent);
				}
			});
		}
	}
	
	// 이미지 redirect
	public void product_image_redirect(Context context, ContentElementData element, Fragment fragment, View view, CommonAdapter adapter) {
		ProgressWheel wheel = (ProgressWheel) view.findViewById(R.id.loading_progress);
		// spin() is called only when the wheel is idle, so rebinding a row whose load is still
		// running does not restart it.
		if (wheel != null && !wheel.isSpinning()) {
			wheel.spin();
		}

		WebImageView imageView = (WebImageView)view.findViewById(R.id.product_image);
		if (imageView != null)
		{
			imageView.setProduct(true);
			// The end callback is registered before loadImage so that a load finishing at once
			// still stops the wheel.
			imageView.LoadEndcallBack(new Runnable() {
				@Override
				public void run() {
					if (wheel != null && wheel.isSpinning()) {
						wheel.stopSpinning();
					}
				}
			});
			// Unlike product_kguide_image, the ratio is passed through without inverting.
			imageView.setAspectRatio(element.imageRatio);
			imageView.loadImage(element.url);

			imageView.setOnClickListener(v -> {
				Intent intent = ShopScreenActivity.getIntent(context, element.url, element.content);
				context.startActivity(intent);
			});
		}
	}

	// 이미지 숨김 redirect
	public void product_image_redirect_hide(Context context, ContentElementData element, Fragment fragment, View view, CommonAdapter adapter) {
		// When hidden, the image is still loaded and made clickable; GONE only removes it from
		// layout.
		WebImageView imageView = (WebImageView)view.findViewById(R.id.product_image);
		if(element.isVisible){
			imageView.setVisibility(View.VISIBLE);
		}
		else {
			imageView.setVisibility(View.GONE);
		}

		ProgressWheel wheel = (ProgressWheel) view.findViewById(R.id.loading_progress);
		if (wheel != null && !wheel.isSpinning()) {
			wheel.spin();
		}

		if (imageView != null)
		{
			imageView.setProduct(true);
			imageView.LoadEndcallBack(new Runnable() {
				@Override
				public void run() {
					if (wheel != null && wheel.isSpinning()) {
						wheel.stopSpinning();
					}
				}
			});
			imageView.setAspectRatio(element.imageRatio);
			imageView.loadImage(element.url);

			imageView.setOnClickListener(v -> {
				Intent intent = ShopScreenActivity.getIntent(context, element.url, element.content);
				context.startActivity(intent);
			});
		}
	}

    // 프리뷰 이미지
	public void product_image_preview(Context context, Fragment fragment,CommonAdapter.EventListener listener, ContentElementData element, View view, CommonAdapter adapter) {
		ProgressWheel wheel = (ProgressWheel) view.findViewById(R.id.loading_progress);
    	ImageView imageView = (ImageView) view.findViewById(R.id.product_image);

		// DATA caches the original downloaded bytes rather than decoded results. ARGB_8888 keeps
		// alpha and full colour depth.
		RequestOptions requestOptions = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.format(DecodeFormat.PREFER_ARGB_8888);

		Glide.with(context)
				.asDrawable()
				.load(element.url)
				.apply(requestOptions)
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
						imageView.setImageDrawable(resource);
					}

					// The wheel spins from the start of the request and stops on failure or when
					// the request is stopped. A successful load does not touch it.
					@Override
					public void onLoadStarted(Drawable placeholder) {
						super.onLoadStarted(placeholder);
						if (!wheel.isSpinning())
							wheel.spin();
					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						super.onLoadFailed(errorDrawable);
						if (wheel.isSpinning()) {
							wheel.stopSpinning();
						}
					}

					@Override
					public void onStop() {
						super.onStop();
						if (wheel.isSpinning()) {
							wheel.stopSpinning();
						}
					}
				});
    	// The whole row is clickable, not just the image.
    	view.setOnClickListener(v -> {
        	Intent intent = ShopScreenActivity.getIntent(context, element.url, element.content);
        	context.startActivity(intent);
        });
    }

	// image / glide load image
	public void product_image_glide(Context context, ContentElementData element, View view, CommonAdapter adapter) {
		ProgressWheel wheel = (ProgressWheel) view.findViewById(R.id.loading_progress);
		ImageView imageView = (ImageView) view.findViewById(R.id.product_image);

		RequestOptions requestOptions = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.format(DecodeFormat.PREFER_ARGB_8888);

		Glide.with(context)
				.asDrawable()
				.load(element.url)
				.apply(requestOptions)
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
						imageView.setImageDrawable(resource);
					}

					@Override
					public void onLoadStarted(Drawable placeholder) {
						super.onLoadStarted(placeholder);
						if (!wheel.isSpinning())
							wheel.spin();
					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						super.onLoadFailed(errorDrawable);
						if (wheel.isSpinning()) {
							wheel.stopSpinning();
						}
					}

					@Override
					public void onStop() {
						super.onStop();
						if (wheel.isSpinning()) {
							wheel.stopSpinning();
						}
					}
				});
		view.setOnClickListener(v -> {
			Intent intent = ShopScreenActivity.getIntent(context, element.url, element.content);
			context.startActivity(intent);
		});
	}

	public void product_image_test(Context context, Fragment fragment,CommonAdapter.EventListener listener, ContentElementData element, View view, CommonAdapter adapter) {
		// The control is created on the first bind only. Later binds of the same element keep the
		// control built with the first view.
		if (element.baseControl == null) {
			element.baseControl = new ProductDetail(context, fragment, listener, element, view);
		}
	}

	public void style_detail_head(Context context, Fragment fragment,  CommonAdapter.EventListener listener, ContentElementData element, View view) {
		// As with product_image_test, one StyleDetailHead is created per element and reused on
		// every later bind.
		if (element.baseControl == null) {
			element.baseControl = new StyleDetailHead(context, fragment, listener, element, view);
		}
	}

	public void style_detail_head_2(Context context, Fragment fragment,  CommonAdapter.EventListener listener, ContentElementData element, View view) {
		if (element.baseControl == null) {
			element.baseControl = new StyleDetailHead_2(context, fragment, listener, element, view);
		}
	}

	public void style_detail_head_3(Context context, Fragment fragment,  CommonAdapter.EventListener listener, ContentElementData element, View view) {
		if (element.baseControl == null) {
			element.baseControl = new StyleDetailHead_3(context, fragment, listener, element, view);
		}
	}

	public void style_detail_head_4(Context context, Fragment fragment,  CommonAdapter.EventListener listener, ContentElementData element, View view) {
		if (element.baseControl == null) {
			element.baseControl = new StyleDetailHead_4(context, fragment, listener, element, view);
		}
	}

	public void style_detail_head_5(Context context, Fragment fragment,  CommonAdapter.EventListener listener, ContentElementData element, View view) {
		if (element.baseControl == null) {
			element.baseControl = new StyleDetailHead_5(context, fragment, listener, element, view);
		}
	}

    /*
     * Binds content elements to their row views. Methods that build a control store it in
     * element.baseControl so it is created only once per element. The others bind fields and click
     * handlers directly on every call.
     */

    public void style_detail_head_6(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        // The null check makes later binds of the same element reuse its control. That control
        // keeps the view it was built with on the first bind.
        if (element.baseControl == null)
            element.baseControl = new StyleDetailHead_6(context, fragment, eventListener, element, view);
    }

    public void style_detail_head_7(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new StyleDetailHead_7(context, fragment, eventListener, element, view);
    }

    public void style_detail_head_8(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new StyleDetailHead_8(context, fragment, eventListener, element, view);
    }

    public void style_detail_head_9(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new StyleDetailHead_9(context, fragment, eventListener, element, view);
    }

    public void style_detail_head_10(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new StyleDetailHead_10(context, fragment, eventListener, element, view);
    }

    /**
     * Draws a 40x40 px white filled circle. The radius is half the width, so it touches all four
     * edges: center (20, 20), radius 20. Anti-aliasing smooths the rim.
     */
    private Bitmap getDot(Context context) {

        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(ContextCompat.getColor(context, R.color.white));
        p.setAntiAlias(true);

        float cx = canvas.getWidth() / 2.0f;
        float cy = canvas.getHeight() / 2.0f;
        float rad = canvas.getWidth() / 2.0f;

        canvas.drawCircle(cx, cy, rad, p);

        return b;
    }

    private Bitmap getDot_questtion(Context context) {

        // The square side is 25 dp converted to pixels by pxFromDp, so it scales with screen
        // density.
        int w = (int) pxFromDp(25f, context);

        Bitmap b = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(ContextCompat.getColor(context, R.color.white));
        p.setAntiAlias(true);

        Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.style_dot_question);
        // The decoded drawable is drawn at the top-left corner at its own decoded size.
        canvas.drawBitmap(mBitmap, 0, 0, p);

        return b;
    }

    private int getWidthOfView(View view) {
        // Passing the bare UNSPECIFIED constant gives an unspecified spec with size 0. The view
        // reports its natural size, ignoring any parent limits, so this works before layout.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    private int getHeightOfView(View view) {
        // This measures the view again, so asking for both width and height measures it twice.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    /**
     * Toggles the bookmark on the recipe based on its current is_bookmarked flag. A logged-out
     * user gets the login screen instead, and context must then be an Activity. A null token sends
     * nothing.
     */
    private void style_type_bookmak(Context context, RecipeItem recipe, ImageView img_bookmark){
        UserInfo userInfo = UserInfo.get(context);
        if(userInfo.isValid()) {
            if(recipe.is_bookmarked) {
                final String current_token = recipe.token;
                if(current_token != null) {
                    Call<BookMarkDelResult> getReply = RestClient.getClient().delBookMark(userInfo.provider, userInfo.userId, userInfo.accessToken, current_token, Api.getUUID(context), Api.getVersion(context),Api.app_market);
                    // The call is passed to enqueueWithRetry with 3. The local flag and icon
                    // change only after the server reports success.
                    APIHelper.enqueueWithRetry(getReply, 3, new Callback<BookMarkDelResult>() {
                        @Override
                        public void onResponse(Call<BookMarkDelResult> call, Response<BookMarkDelResult> response) {
                            if (response.isSuccessful()) {

                                BookMarkDelResult retBody = response.body();
                                if (retBody.success) {
                                    APIHelper.SUCCESS(call);

                                    // Clearing the flag first means the next tap sends an add
                                    // request rather than another delete.
                                    recipe.is_bookmarked = false;
                                    BookMarkToast.del_new(context, 0);
                                    img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));
                                } else {
                                    APIHelper.FAIL(call);

                                    // A failure without an error code ends silently.
                                    if(retBody.err_code == null || retBody.err_code.isEmpty()) return;

                                    // ERR0013 is handled as a session failure. The user is logged
                                    // out and the message is shown from the logout callback.
                                    if(retBody.err_code.equals("ERR0013")){
                                        Api.logout(context, () -> {
                                            SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), 0);
                                        });
                                    } else {
                                        // For any other code the server's own message is shown, if
                                        // it sent one.
                                        if(retBody.err_msg == null || retBody.err_msg.isEmpty()) return;
                                        SquareToast.show(context, retBody.err_msg, 0);
                                    }
                                }
                            } else {
                                APIHelper.FAIL(call);
                                // For a non-2xx HTTP status, the status code and request URL are
                                // reported.
                                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<BookMarkDelResult> call, Throwable t) {
                            // A transport failure is only marked failed. No message is shown, and
                            // the bookmark state stays as it was.
                            APIHelper.FAIL(call);
                        }
                    });
                }
            } else {
                final String current_token = recipe.token;
                if(current_token != null) {
                    Call<BookMarkAddResult> getReply = RestClient.getClient().addBookMark(userInfo.provider, userInfo.userId, userInfo.accessToken, current_token, Api.getUUID(context), Api.getVersion(context),Api.app_market);
                    APIHelper.enqueueWithRetry(getReply, 3, new Callback<BookMarkAddResult>() {
                        @Override
                        public void onResponse(Call<BookMarkAddResult> call, Response<BookMarkAddResult> response) {
                            if (response.isSuccessful()) {

                                BookMarkAddResult retBody = response.body();
                                if (retBody.success) {
                                    APIHelper.SUCCESS(call);

                                    // Setting the flag first means the next tap sends a delete
                                    // request.
                                    recipe.is_bookmarked = true;
                                    BookMarkToast.add_new(context, 0);
                                    img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));
                                } else {
                                    APIHelper.FAIL(call);

                                    if(retBody.err_code == null || retBody.err_code.isEmpty()) return;

                                    if(retBody.err_code.equals("ERR0013")){
                                        Api.logout(context, () -> {
                                            SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), 0);
                                        });
                                    } else {
                                        if(retBody.err_msg == null || retBody.err_msg.isEmpty()) return;
                                        SquareToast.show(context, retBody.err_msg, 0);
                                    }
                                }
                            } else {
                                APIHelper.FAIL(call);
                                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<BookMarkAddResult> call, Throwable t) {
                            // Same as the delete path: no message, and the state is unchanged.
                            APIHelper.FAIL(call);
                        }
                    });
                }
            }
        } else {
            // "r_bookmark" is passed to the login screen with an empty second argument.
            Api.showLogin((Activity)context, "r_bookmark", "");
        }
    }

    public void style_publisher_items(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new PublisherItems(context, fragment, eventListener, element, view);
    }

    public void style_publisher_head(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new PublisherHead(context, fragment, eventListener, element, view);
    }

    public void style_wirte_item(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view){
        if (element.baseControl == null)
            element.baseControl = new StyleWriteItem(context, fragment, eventListener, element, view);
    }

    /**
     * Recipe row in the recipe tag search. The check icon is red when selected and gray otherwise.
     * The layout must contain btn_check, because it is used without a null check. The fragment
     * must be a RecipeTagSearchFragment.
     */
    public void style_wirte_recipe_tag(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        Api.safeText(R.id.style_detail_recipe_name    , element.title                 , view);
        Api.safeImage(R.id.style_detail_recipe_img    , element.title_image           , view);
        Api.safeText(R.id.level                       , Api.getLevelByRecipe(element.level) , view);
        Api.safeText(R.id.time                        , Api.getTimeByRecipe(element.time) , view);

        ImageView img_check = (ImageView) view.findViewById(R.id.img_bookmark);
        if(img_check != null) {
            if(element.is_selected) {
                img_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_small_red));
            } else {
                img_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_small_gray));
            }
        }

        LinearLayout check_layer = (LinearLayout) view.findViewById(R.id.btn_check);
        // Each tap flips is_selected and moves the fragment's count by one in the same direction.
        // The icon may be absent, but the flag and count still change.
        check_layer.setOnClickListener(v -> {
            if(element.is_selected) {
                if(img_check != null) {
                    img_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_small_gray));
                }
                element.is_selected = false;
                ((RecipeTagSearchFragment)fragment).minusSelected_count();
            } else {
                if(img_check != null) {
                    img_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_small_red));
                }
                element.is_selected = true;
                ((RecipeTagSearchFragment)fragment).addSelected_count();
            }
            ((RecipeTagSearchFragment)fragment).checkBottomState();
        });
    }

    public void style_wirte_hash_tag(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view){
        Api.safeText(R.id.tag_name    , element.title          , view);

        TextView tag_count = (TextView)view.findViewById(R.id.tag_count);
        if(tag_count != null) {
            // For example, a count of 12 shows "게시물12개".
            tag_count.setText("게시물" + element.count + "개");
        }

        // Only acts inside RedirectActivity. It returns result code 9998 with the tag's id and
        // name, then closes through onBackPressed. The receiver must match 9998.
        view.setOnClickListener(v -> {
            if (context instanceof RedirectActivity) {
                Intent intent = new Intent();
                intent.putExtra("id", element.index);
                intent.putExtra("name", element.title);

                RedirectActivity activity = (RedirectActivity) context;
                activity.setResult(9998, intent);
                activity.onBackPressed();
            }
        });
    }

    /**
     * Adds a new hash tag from what the user typed. It uses id 0 and the trimmed text. An empty
     * field yields an empty name; nothing here stops it.
     */
    public void style_wirte_hash_tag_add(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view){
        view.setOnClickListener(v -> {
            if (context instanceof RedirectActivity && fragment instanceof HashTagSearchFragment) {
                // The fragment must be a HashTagSearchFragment; this is checked above before the
                // cast.
                String content = ((HashTagSearchFragment)fragment).edit_content.getText().toString().trim();

                Intent intent = new Intent();
                intent.putExtra("id", 0);
                intent.putExtra("name", content);

                RedirectActivity activity = (RedirectActivity) context;
                activity.setResult(9998, intent);
                activity.onBackPressed();
            }
        });
    }

    public void style_wirte_product(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view){
        WebImageView img = (WebImageView) view.findViewById(R.id.img);
        if(img != null) {
            // Product thumbnails are always square.
            img.setAspectRatio(1.0f);
            img.loadImage(element.img);
        }

        TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
        if(tv_title != null)
            tv_title.setText(element.title);

        TextView tv_price = (TextView)view.findViewById(R.id.tv_price);
        // The price goes through makeStringComma2 as a decimal string.
        if(tv_price != null)
            tv_price.setText(Api.makeStringComma2(String.valueOf(element.price)));


        TextView tv_origin_price = (TextView)view.findViewById(R.id.tv_origin_price);
        if(tv_origin_price != null) {
            // A price_origin of 0 leaves the view's existing text unchanged.
            if(element.price_origin != 0) {
                tv_origin_price.setText(String.valueOf(element.price_origin));
            }
        }

        ImageView img_check = (ImageView)view.findViewById(R.id.img_check);
        if(img_check != null) {
            if(element.is_selected) {
                img_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_small_red));
            } else {
                img_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_small_gray));
            }
        }

        LinearLayout check_layer = (LinearLayout) view.findViewById(R.id.btn_check);
        // Flips the selection and passes the product_id and new state to the fragment. The layout
        // must contain btn_check, and the fragment must be a ProductTagSearchFragment.
        check_layer.setOnClickListener(v -> {
            if(element.is_selected) {
                element.is_selected = false;
            } else {
                element.is_selected = true;
            }

            ((ProductTagSearchFragment)fragment).setCheckUI(element.product_id, element.is_selected);
        });
    }

    /**
     * Inside RedirectActivity, a tap always calls product_tag_user_direct, whatever the fragment
     * type.
     */
    public void style_wirte_product_add(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view){
        LinearLayout btn_add = (LinearLayout)view.findViewById(R.id.btn_go_to_user_direct);
        if(btn_add != null) {
            btn_add.setOnClickListener(v -> {
                if (context instanceof RedirectActivity) {
                    if (fragment instanceof ProductTagSearchFragment) {
                        if (((ProductTagSearchFragment)fragment).multiOptionFragment != null) {
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                }
                            }, 50);
                        }
                    }

                    ((RedirectActivity) context).product_tag_user_direct();
                }
            });
        }
    }

    public void style_detail_publisher(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new StyleDetailPublisher(context, fragment, eventListener, element, view);
    }

    public void style_detail_reply(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new StyleDetailComment(context, fragment, eventListener, element, view);
    }

    public void style_detail_banner(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new StyleDetailBanner(context, fragment, eventListener, element, view);
    }

    public void style_detail_related_style(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new StyleDetailRelatedStyle(context, fragment, eventListener, element, view);
    }

    /**
     * Draws into the adapter's shared imageView rather than the given view. If it is null, nothing
     * is bound.
     */
    public void product_image_extra(final Context context, final Fragment fragment, final CommonAdapter.EventListener eventListener, final ContentElementData element, final View view, final CommonAdapter adapter) {
        if (adapter.imageView != null) {
            adapter.imageView.setProduct(true);
            // The ratio is inverted here: an imageRatio of 2.0 gives 0.5. A zero imageRatio gives
            // an infinite float, not an exception.
            adapter.imageView.setAspectRatio(1.0f / element.imageRatio);
            adapter.imageView.loadImage_productDetail(element.url);
            adapter.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping opens the shop screen with the element's url and content.
                    Intent intent = ShopScreenActivity.getIntent(context, element.url, element.content);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * First product image with a loading spinner. The layout must contain bottom, product_image
     * and product_detail_gradient. Unlike product_image_first, this passes imageRatio as-is,
     * without inverting it.
     */
    public void product_image_redirect_first(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view, CommonAdapter adapter){
        LinearLayout bottom = (LinearLayout) view.findViewById(R.id.bottom);

        ProgressWheel loading_progress = (ProgressWheel) view.findViewById(R.id.loading_progress);

        // The spinner starts only if it is not already spinning, so rebinding does not restart it.
        if(loading_progress != null && !loading_progress.isSpinning()) {
            loading_progress.spin();
        }

        WebImageView product_image = (WebImageView) view.findViewById(R.id.product_image);
        product_image.setProduct(true);
        // The end callback is set before loadImage, so even a load that finishes at once stops the
        // spinner.
        product_image.LoadEndcallBack(new Runnable(){
            @Override
            public void run() {
                if(loading_progress != null && loading_progress.isSpinning()) {
                    loading_progress.stopSpinning();
                }
            }
        });

        product_image.setAspectRatio(element.imageRatio);
        product_image.loadImage(element.url);

        view.setOnClickListener(v -> {
            context.startActivity( ShopScreenActivity.getIntent(context, element.url, element.content));
        });

        LinearLayout product_detail_gradient = (LinearLayout) view.findViewById(R.id.product_detail_gradient);

        // The first tap hides the bottom bar and gradient. The listener then expands the product
        // detail using the content and data_size.
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottom.setVisibility(View.GONE);
                product_detail_gradient.setVisibility(View.GONE);
                eventListener.setVisibleProductDetail(element.content, element.data_size);
            }
        });
    }

    public void product_image_first(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view, CommonAdapter adapter) {
        LinearLayout bottom = (LinearLayout) view.findViewById(R.id.bottom);

        WebImageView product_image = (WebImageView) view.findViewById(R.id.product_image);
        product_image.setProduct(true);
        // The ratio is inverted, as in product_image_extra: an imageRatio of 2.0 gives 0.5.
        product_image.setAspectRatio(1.0f / element.imageRatio);
        product_image.loadImage(element.url);

        view.setOnClickListener(v -> {
            context.startActivity( ShopScreenActivity.getIntent(context, element.url, element.content));
        });

        LinearLayout product_detail_gradient = (LinearLayout) view.findViewById(R.id.product_detail_gradient);

        // Same expand behavior as product_image_redirect_first, without the spinner.
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottom.setVisibility(View.GONE);
                product_detail_gradient.setVisibility(View.GONE);
                eventListener.setVisibleProductDetail(element.content, element.data_size);
            }
        });
    }

    public void product_detail_vertical_p_title(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new ProductDetailVerticalPTitle(context, fragment, eventListener, element, view);
    }


    public void myRecipe_tag(final Context context, Fragment fragment, CommonAdapter.EventListener eventListener, final ContentElementData element, View view) {
        // An empty or null title keeps whatever text the view already shows.
        if (! Api.nullOrEmpty(element.title)) {
            TextView textView = (TextView) view.findViewById(R.id.title);
            if (textView != null)
                textView.setText(element.title);
        }

        View moreLayout = view.findViewById(R.id.more);
        if (moreLayout != null) {
            // The "more" link is always made visible and opens the bookmark list.
            moreLayout.setVisibility(View.VISIBLE);
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    eventListener.setNextItem(new Recipe(Recipe.ContentType.BOOK_MARK_LIST));
                }
            });
        }

    }

    public void myPage_all_order_list(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        if (data.myPageMainRecentOrder != null) {
            MyPageMainRecentOrder recentOrder = data.myPageMainRecentOrder;
            // Takes the first product of the first dealer, so the order must hold at least one
            // dealer with at least one product; an empty list throws here.
            OrderProduct product = recentOrder.orders_dealers.get(0).orders_products.get(0);

            String thumbImg = Api.getThumbImgArray(product.img);
            ((WebImageView) v.findViewById(R.id.img)).loadImage(thumbImg);

            // "<name> 외 N건" when the order holds more than one dealer
            String title = recentOrder.orders_dealers.size() == 1 ? product.name
                    : recentOrder.orders_dealers.size() > 1
                    ? product.name + " 외 " + (recentOrder.orders_dealers.size() - 1) + "건" : "";
            ((TextView) v.findViewById(R.id.title)).setText(title);

            String price = Api.makeStringComma2(String.valueOf(recentOrder.amount));
            ((TextView) v.findViewById(R.id.price)).setText(price);

            String orderStatus = Api.getOrderStatus(context, recentOrder.status);
            ((TextView) v.findViewById(R.id.order_status)).setText(orderStatus);

            TextView createdAt = v.findViewById(R.id.created_at);
            // The created time goes through safeText with the view id and the formatted date,
            // rather than a direct setText.
            Api.safeText(R.id.created_at, Api.getDateFormat(recentOrder.created_at, false), createdAt);

            ((LinearLayout) v.findViewById(R.id.ll_recent_order_cell)).setOnClickListener(view -> {
                Recipe recipe = new Recipe(Recipe.ContentType.ORDER_DETAIL);
                recipe.id = String.valueOf(recentOrder.id);
                ((MoreFragment) fragment).setNextItem(recipe);
            });
        }
    }

    public void myOrder_tag(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        // The title is replaced only when data.title has text; otherwise the layout's own text
        // stays.
        if (!Api.nullOrEmpty(data.title)) {
            TextView textView = v.findViewById(R.id.title);
            if (textView != null)
                textView.setText(data.title);
        }

        View more = v.findViewById(R.id.more);
        // The more button is always shown when the layout has one, and it opens the order list.
        if (more != null) {
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    eventListener.setNextItem(new Recipe(Recipe.ContentType.MY_ORDER));
                }
            });
        }
    }

    /**
     * Four month tabs. Clicking tab N sends N (1 to 4) to setMonthItem, highlights only that tab,
     * and grays the other three.
     */
    public void set_tab_month(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        LinearLayout ll_1 = (LinearLayout) v.findViewById(R.id.shipping_tab_bg_1);
        LinearLayout ll_2 = (LinearLayout) v.findViewById(R.id.shipping_tab_bg_2);
        LinearLayout ll_3 = (LinearLayout) v.findViewById(R.id.shipping_tab_bg_3);
        LinearLayout ll_4 = (LinearLayout) v.findViewById(R.id.shipping_tab_bg_4);
        TextView tv_1 = (TextView) v.findViewById(R.id.shipping_tab_text_1);
        TextView tv_2 = (TextView) v.findViewById(R.id.shipping_tab_text_2);
        TextView tv_3 = (TextView) v.findViewById(R.id.shipping_tab_text_3);
        TextView tv_4 = (TextView) v.findViewById(R.id.shipping_tab_text_4);

        View shipping_tab_text_1 = v.findViewById(R.id.shipping_tab_text_1);

        // Listeners go on the text views, not on the background layouts, so only the text area is
        // clickable.
        if (shipping_tab_text_1 != null) {
            shipping_tab_text_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tab 1 and tab 4 use their own drawable sets (_1 and _3), while tabs 2 and 3
                    // share the _2 pair. Keep the suffixes matched when a tab is added or moved.
                    ll_1.setBackgroundResource(R.drawable.round_rect_sel_1);
                    ll_2.setBackgroundResource(R.drawable.round_rect_unsel_2);
                    ll_3.setBackgroundResource(R.drawable.round_rect_unsel_2);
                    ll_4.setBackgroundResource(R.drawable.round_rect_unsel_3);

                    // The selected tab text is black (#000000) and the others are #7C7C7C.
                    tv_1.setTextColor(Color.parseColor("#000000"));
                    tv_2.setTextColor(Color.parseColor("#7C7C7C"));
                    tv_3.setTextColor(Color.parseColor("#7C7C7C"));
                    tv_4.setTextColor(Color.parseColor("#7C7C7C"));

                    eventListener.setMonthItem(1);
                }
            });
        }

        View shipping_tab_text_2 = v.findViewById(R.id.shipping_tab_text_2);

        if (shipping_tab_text_2 != null) {

            shipping_tab_text_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_1.setBackgroundResource(R.drawable.round_rect_unsel_1);
                    ll_2.setBackgroundResource(R.drawable.round_rect_sel_2);
                    ll_3.setBackgroundResource(R.drawable.round_rect_unsel_2);
                    ll_4.setBackgroundResource(R.drawable.round_rect_unsel_3);

                    tv_1.setTextColor(Color.parseColor("#7C7C7C"));
                    tv_2.setTextColor(Color.parseColor("#000000"));
                    tv_3.setTextColor(Color.parseColor("#7C7C7C"));
                    tv_4.setTextColor(Color.parseColor("#7C7C7C"));

                    eventListener.setMonthItem(2);
                }
            });
        }

        View shipping_tab_text_3 = v.findViewById(R.id.shipping_tab_text_3);

        if (shipping_tab_text_3 != null) {

            shipping_tab_text_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_1.setBackgroundResource(R.drawable.round_rect_unsel_1);
                    ll_2.setBackgroundResource(R.drawable.round_rect_unsel_2);
                    ll_3.setBackgroundResource(R.drawable.round_rect_sel_2);
                    ll_4.setBackgroundResource(R.drawable.round_rect_unsel_3);

                    tv_1.setTextColor(Color.parseColor("#7C7C7C"));
                    tv_2.setTextColor(Color.parseColor("#7C7C7C"));
                    tv_3.setTextColor(Color.parseColor("#000000"));
                    tv_4.setTextColor(Color.parseColor("#7C7C7C"));

                    eventListener.setMonthItem(3);
                }
            });
        }

        View shipping_tab_text_4 = v.findViewById(R.id.shipping_tab_text_4);

        if (shipping_tab_text_4 != null) {

            shipping_tab_text_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_1.setBackgroundResource(R.drawable.round_rect_unsel_1);
                    ll_2.setBackgroundResource(R.drawable.round_rect_unsel_2);
                    ll_3.setBackgroundResource(R.drawable.round_rect_unsel_2);
                    ll_4.setBackgroundResource(R.drawable.round_rect_sel_3);

                    tv_1.setTextColor(Color.parseColor("#7C7C7C"));
                    tv_2.setTextColor(Color.parseColor("#7C7C7C"));
                    tv_3.setTextColor(Color.parseColor("#7C7C7C"));
                    tv_4.setTextColor(Color.parseColor("#000000"));

                    eventListener.setMonthItem(4);
                }
            });
        }
    }

    /**
     * The inflater is only checked, never used. Nothing is set up when the context has no inflater
     * service.
     */
    public void set_bookmark_tab(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        LinearLayout layout_1 = v.findViewById(R.id.tab_layout_1);
        LinearLayout layout_2 = v.findViewById(R.id.tab_layout_2);

        final TextView tv_1 = v.findViewById(R.id.tab_text_1);
        final TextView tv_2 = v.findViewById(R.id.tab_text_2);

        // Labels are set in code. Tab 1 maps to "save_desc" and tab 2 to "level_asc". Neither tab
        // is highlighted until the first click.
        tv_1.setText("최신순");
        tv_2.setText("난이도순");

        layout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_1.setTypeface(Typeface.DEFAULT_BOLD);
                tv_2.setTypeface(Typeface.DEFAULT);
                // The colours are ARGB. 0xDD is 221/255, about 87% opaque black, for the selected
                // tab, and 0x89 is 137/255, about 54%, for the other.
                tv_1.setTextColor(Color.parseColor("#DD000000"));
                tv_2.setTextColor(Color.parseColor("#89000000"));

                eventListener.setRefreshItem("save_desc");
            }
        });

        layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_1.setTypeface(Typeface.DEFAULT);
                tv_2.setTypeface(Typeface.DEFAULT_BOLD);
                tv_1.setTextColor(Color.parseColor("#89000000"));
                tv_2.setTextColor(Color.parseColor("#DD000000"));

                eventListener.setRefreshItem("level_asc");
            }
        });

    }

    /**
     * Each element gets its control only once. Later calls with another recycled view keep the
     * control that was made for the first view.
     */
    public void set_spinner(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        if (data.baseControl == null)
            data.baseControl = new ExhibitionSpinner(context, fragment, eventListener, data, v);
    }

    public void set_store_tab_spinner(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        if (data.baseControl == null)
            data.baseControl = new ShopMainCustomSpinner(context, fragment, eventListener, data, v);
    }

    public void set_custom_spinner(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        if (data.baseControl == null)
            data.baseControl = new CustomSpinner(context, fragment, eventListener, data, v);
    }

    public void set_spinner_type_1(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        if (data.baseControl == null)
            data.baseControl = new SpinnerType1(context, fragment, eventListener, data, v);
    }

    public void set_spinner_type_2(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        if (data.baseControl == null)
            data.baseControl = new SpinnerType2(context, fragment, eventListener, data, v);
    }

    public void set_tag_view(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        if (data.baseControl == null)
            data.baseControl = new TagView(context, fragment, eventListener, data, v);
    }

    public void set_common_custom_spinner(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        if (data.baseControl == null)
            data.baseControl = new CommonCustomSpinner(context, fragment, eventListener, data, v);
    }

    /**
     * The inflater is fetched only as a guard, as in set_bookmark_tab.
     */
    public void set_spinner_2(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        // The list order fixes the indices used below: 0 is "인기순", 1 is "높은가격순", 2 is "낮은가격순".
        // Reordering the list needs the matching setSelectedIndex values changed.
        List<String> list = new ArrayList<>();
        list.add("인기순");
        list.add("높은가격순");
        list.add("낮은가격순");

        final MaterialSpinner spinner = v.findViewById(R.id.spinner);
        spinner.setItems(list);
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Selection is matched by label text, not position. Any label other than the first
                // two falls through to "price_asc".
                if (String.valueOf(item).equals("인기순")) {
                    spinner.setSelectedIndex(0);
                    eventListener.setRefreshItem("recommend_desc");

                } else if (String.valueOf(item).equals("높은가격순")) {
                    spinner.setSelectedIndex(1);
                    eventListener.setRefreshItem("price_desc");

                } else {
                    spinner.setSelectedIndex(2);
                    eventListener.setRefreshItem("price_asc");
                }
            }
        });
    }

    /**
     * Four status labels are shown in this order. Selection sends no event to the listener.
     */
    public void set_order_status_spinner(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        List<String> list = new ArrayList<>();
        list.add("상품준비중");
        list.add("배송중");
        list.add("배송완료");
        list.add("교환,반품,취소");

        final MaterialSpinner spinner = v.findViewById(R.id.spinner);
        spinner.setItems(list);
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
            }
        });
    }

    public void product_tag(Context context, final Fragment fragment, final CommonAdapter.EventListener eventListener, final ContentElementData elementData, View v) {
        // productsMain must be non-null; its name is read without a check.
        if (!Api.nullOrEmpty(elementData.productsMain.name)) {
            TextView textView = v.findViewById(R.id.title);
            if (textView != null)
                textView.setText(elementData.productsMain.name);
        }

        View more = v.findViewById(R.id.more);
        if (more != null) {
            if (elementData.productsMain.enable_more_link) {
                more.setVisibility(View.VISIBLE);
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The more link only reacts inside StoreHome or StoreFrag. In any other
                        // fragment it is visible but clicks do nothing.
                        if (fragment instanceof StoreHome || fragment instanceof StoreFrag) {
                            // A link of exactly "32" goes to the theme screen with "new_all".
                            // Every other link goes to the category or next-page path. The link
                            // must be non-null for this check.
                            if (elementData.productsMain.link.equals("32")) {
                                if (context instanceof MainActivity) {
                                    // Integer.valueOf throws NumberFormatException unless the link
                                    // is a decimal integer string, so the theme and category paths
                                    // depend on a numeric link.
                                    int tab = Integer.valueOf(elementData.productsMain.link);
                                    ((MainActivity) context).gotoStoreTheme(tab, "new_all");
                                }
                            } else {
                                if (Api.isShopTabCategory(elementData.productsMain.name)) {
                                    if (context instanceof MainActivity) {
                                        // The same parsed link is passed as both tab arguments.
                                        // For example, link "5" gives goShopCategory(name, 5, 5).
                                        int tab = Integer.valueOf(elementData.productsMain.link);
                                        ((MainActivity) context).goShopCategory(elementData.productsMain.name, tab, tab);
                                    }
                                } else {
                                    // Names that are not shop-tab categories skip the numeric
                                    // parse, so this path never reads the link as a number.
                                    StoreMain.getStoreMain().moveNext(elementData.productsMain.name);
                                }
                            }
                        }
                    }
                });
            } else {
                // INVISIBLE keeps the button's space in the row so the title does not shift,
                // unlike GONE.
                more.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void product_exoplayer(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        if (data.baseControl == null) {
            // As with the spinners, the player is built once per element and kept in baseControl
            // across rebinds.
            data.baseControl = new ProductExoplayer(context, fragment, eventListener, data, v);
        }
    }

    public void product_youtube(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        YoutubePlayerView playerView = v.findViewById(R.id.youtubePlayerView);
        // The listener receives the view before the null check, so it may be handed null when the
        // layout has no player.
        eventListener.setYoutubePlayerView(playerView, "", context);

        if (playerView != null) {
            // Height is derived from the element's imageRatio so the player keeps the content's
            // aspect.
            playerView.setAutoPlayerHeight(context, data.imageRatio);

            YTParams params = new YTParams();
            params.setControls(0);
            params.setAutoplay(1);
            params.setVolume(80);
            params.setPlaybackQuality(PlaybackQuality.highres);
            params.setControls(1);

            // The video id comes from data.url. The player is initialized with whatever
            // extractYTId returns.
            String videoId = Api.extractYTId(data.url);
            playerView.initialize(videoId, params, new YoutubePlayerView.YouTubeListener() {
                @Override
                public void onReady() {

                }

                @Override
                public void onStateChange(YoutubePlayerView.STATE state) {

                }

                @Override
                public void onPlaybackQualityChange(String arg) {

                }

                @Override
                public void onPlaybackRateChange(String arg) {

                }

                @Override
                public void onError(String arg) {

                }

                @Override
                public void onApiChange(String arg) {

                }

                @Override
                public void onCurrentSecond(double second) {

                }

                @Override
                public void onDuration(double duration) {

                }

                @Override
                public void logs(String log) {

                }
            });

            playerView.pause();
            playerView.play();

        }
    }

    /*
     * Binds content elements to their item views. Simple elements are filled in directly. The rest
     * create a control once and keep it in element.baseControl.
     */

    public void my_bookmark_recipe(Context context, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        // Nothing is touched unless there is at least one bookmark and the container layout
        // exists. In that case the children from an earlier bind stay as they were.
        if((element.bookMarks != null && element.bookMarks.size() > 0) && itemView.findViewById(R.id.container_layout) != null) {
            View container_title = itemView.findViewById(R.id.layout_container_title);
            if (container_title != null) container_title.setVisibility(View.GONE);
            LinearLayout container = itemView.findViewById(R.id.container);
            final HorizontalScrollView container_scroll = itemView.findViewById(R.id.container_scroll);
            {

                if (container == null || container_scroll == null) return;
                container_scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
                // The same itemView can be bound again. Without clearing it, a second set of cells
                // would be appended after the first.
                if (container.getChildCount() > 0) container.removeAllViews();

                int i = 0;
                for (BookMark bookMark : element.bookMarks) {
                    i++;
                    // The counter starts at 1, so bookmarks 1 to 9 get the normal cell, the 10th
                    // gets the "last" cell layout and the 11th ends the bind. At most ten cells
                    // are shown. With fewer than ten bookmarks, no cell uses the last layout.
                    if(i == 11){
                        return;
                    }

                    // Each cell's click captures its own loop bookmark in the lambda. The last
                    // cell instead reads the bookmark back from the view tag.
                    if (i < 10) {
                        View child_view = LayoutInflater.from(context).inflate(R.layout.mybookmark_cell, container, false);
                        if (child_view != null) {
                            WebImageView recomm_img = child_view.findViewById(R.id.recomm_img);
                            if (recomm_img != null) {
                                String url = Api.getThumbImg(bookMark.title_img);
                                if (url != null && !url.isEmpty())
                                    recomm_img.loadImage(url);
                            }

                            TextView recommend_name = child_view.findViewById(R.id.recomm_name);
                            if (recommend_name != null) {
                                recommend_name.setText(bookMark.title);
                            }

                            View icon_video = child_view.findViewById(R.id.icon_video);

                            // The video field must be non-null here, because isEmpty is called on
                            // it directly. An empty string hides the icon but keeps its space
                            // (INVISIBLE, not GONE).
                            if(bookMark.video.isEmpty()){
                                if(icon_video != null) icon_video.setVisibility(View.INVISIBLE);
                            }
                            else {
                                if(icon_video != null) icon_video.setVisibility(View.VISIBLE);
                            }

                            child_view.setTag(bookMark);
                            child_view.setOnClickListener(v -> {
                                Recipe nextRecipe = new Recipe(Recipe.ContentType.RECIPE_VIEW, bookMark.token);
                                // Only the first nine cells mark the next recipe with
                                // "my_bookmark". The tenth cell pushes its recipe without a tag.
                                nextRecipe.tag = "my_bookmark";
                                eventListener.setNextItem(nextRecipe);
                            });
                            container.addView(child_view);
                        }
                    }
                    else if (i == 10) {

                        View child_view_last = LayoutInflater.from(context).inflate(R.layout.mybookmark_cell_last, container, false);
                        if (child_view_last != null) {
                            WebImageView recomm_img = child_view_last.findViewById(R.id.recomm_img);
                            if (recomm_img != null) {
                                String url = Api.getThumbImg(bookMark.title_img);
                                if (url != null && !url.isEmpty())
                                    recomm_img.loadImage(url);
                            }
                            TextView recommend_name = child_view_last.findViewById(R.id.recomm_name);
                            if (recommend_name != null)
                                recommend_name.setText(bookMark.title);

                            View icon_video = child_view_last.findViewById(R.id.icon_video);
                            if (bookMark.video.isEmpty()) {
                                if (icon_video != null) icon_video.setVisibility(View.INVISIBLE);
                            } else {
                                if (icon_video != null) icon_video.setVisibility(View.VISIBLE);
                            }

                            child_view_last.setTag(bookMark);
                            child_view_last.setOnClickListener(v -> {
                                BookMark last_bookMark = (BookMark) v.getTag();
                                if (last_bookMark != null) {
                                    Recipe nextRecipe = new Recipe(Recipe.ContentType.RECIPE_VIEW, last_bookMark.token);
                                    eventListener.setNextItem(nextRecipe);
                                }
                            });
                            container.addView(child_view_last);
                        }
                    }
                }
            }
        }
    }

    public void mypage_main_style_bookmark(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        // The control is built only on the first bind and is tied to the itemView passed at that
        // time. Later binds of the same element do nothing here.
        if(element.baseControl == null) {
            element.baseControl = new MypageMainStyleBookMark(context, fragment, eventListener, element, itemView);
        }
    }

    public void mypage_main_bookmark(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new MypageMainBookMarkHsv(context, fragment, eventListener, element, itemView);
        }
    }

    /**
     * Unlike the other control binders, a rebind of an existing menu control reattaches its click
     * listeners.
     */
    public void mypage_main_menu(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new ShoppingListMenu(context, fragment, eventListener, element, itemView);
        }
        else
            ((ShoppingListMenu)element.baseControl).setOnClickListener();

    }
    public void mypage_main_top_menu(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new MypageMainTopMenu(context, fragment, eventListener, element, itemView);
        }
    }

    public void mypage_main_top_menu_new(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new MypageMainTopMenuNew(context, fragment, eventListener, element, itemView);
        }
    }


    public void my_recent_order(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new MypageMainRecentOrder(context, fragment, eventListener, element, itemView);
        }
    }

    public void my_order_state(Context context, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        // This method has two paths. If results are already attached, the counters are filled from
        // them. If not, orders are fetched, stored on the element, and this method is called
        // again, which then takes this branch.
        if(element.results != null) {
            TextView tv_ready = itemView.findViewById(R.id.tv_ready);
            TextView tv_shipping = itemView.findViewById(R.id.tv_shipping);
            TextView tv_delivery_done = itemView.findViewById(R.id.tv_delivery_done);
            TextView tv_order_change = itemView.findViewById(R.id.tv_order_change);

            TextView tv_ready_title = itemView.findViewById(R.id.tv_ready_title);
            TextView tv_shipping_title = itemView.findViewById(R.id.tv_shipping_title);
            TextView tv_delivery_done_title = itemView.findViewById(R.id.tv_delivery_done_title);
            TextView tv_order_change_title = itemView.findViewById(R.id.tv_order_change_title);

            // Slots are matched by position, not by status name: 0 is ready, 1 is shipping, 2 is
            // delivery done, 3 is order change. Entries past the fourth are ignored. With fewer
            // than four entries, the remaining slots keep whatever text they already had.
            int count = element.results.order_statuses.size();

            for(int idx = 0; idx < count; idx++) {
                OrderStatues orderStatues = element.results.order_statuses.get(idx);

                if (idx == 0) {
                    tv_ready.setText(String.valueOf(orderStatues.value));
                    tv_ready_title.setText(orderStatues.text);
                    // A count of zero is shown greyed out. Any other value, including a negative
                    // one, is shown in the highlight colour.
                    if (orderStatues.value == 0) {

                        tv_ready.setTextColor(Color.parseColor("#D1D1D1"));
                    }else {
                        tv_ready.setTextColor(Color.parseColor("#CB0D36"));
                    }
                } else if (idx == 1) {
                    tv_shipping.setText(String.valueOf(orderStatues.value));
                    tv_shipping_title.setText(orderStatues.text);
                    if (orderStatues.value == 0) {

                        tv_shipping.setTextColor(Color.parseColor("#D1D1D1"));
                    }else {
                        tv_shipping.setTextColor(Color.parseColor("#CB0D36"));
                    }
                } else if (idx == 2) {
                    tv_delivery_done.setText(String.valueOf(orderStatues.value));
                    tv_delivery_done_title.setText(orderStatues.text);
                    if (orderStatues.value == 0) {
                        tv_delivery_done.setTextColor(Color.parseColor("#D1D1D1"));
                    }else {
                        tv_delivery_done.setTextColor(Color.parseColor("#CB0D36"));
                    }
                } else if (idx == 3) {
                    tv_order_change.setText(String.valueOf(orderStatues.value));
                    tv_order_change_title.setText(orderStatues.text);
                    if (orderStatues.value == 0) {
                        tv_order_change.setTextColor(Color.parseColor("#D1D1D1"));
                    }else {
                        tv_order_change.setTextColor(Color.parseColor("#CB0D36"));
                    }
                }

            }

            // element.tag must be non-null here. Only the "my_main" variant makes the counters
            // clickable, and all four open the same order list.
            if(element.tag.equals("my_main")) {
                ((LinearLayout) itemView.findViewById(R.id.ll_tv_ready)).setOnClickListener(v -> {
                    Recipe recipe = new Recipe(Recipe.ContentType.MY_ORDER);
                    eventListener.setNextItem(recipe);
                });

                ((LinearLayout) itemView.findViewById(R.id.ll_tv_shipping)).setOnClickListener(v -> {
                    Recipe recipe = new Recipe(Recipe.ContentType.MY_ORDER);
                    eventListener.setNextItem(recipe);
                });

                ((LinearLayout) itemView.findViewById(R.id.ll_tv_delivery_done)).setOnClickListener(v -> {
                    Recipe recipe = new Recipe(Recipe.ContentType.MY_ORDER);
                    eventListener.setNextItem(recipe);
                });

                ((LinearLayout) itemView.findViewById(R.id.ll_tv_order_change)).setOnClickListener(v -> {
                    Recipe recipe = new Recipe(Recipe.ContentType.MY_ORDER);
                    eventListener.setNextItem(recipe);
                });
            }

        } else {

            UserInfo userInfo = UserInfo.get(context);
            // An account that fails the validity check gets the login screen instead of a request.
            // That path casts the context, so it must be an Activity.
            if(userInfo.isValid()) {
                // The request covers a 15-day period. The 3 passed to enqueueWithRetry applies to
                // this call only.
                String period = "15d";
                String os = "android";

                APIHelper.enqueueWithRetry(RestClient.getClient().orders_v3(userInfo.provider, userInfo.userId, userInfo.accessToken, period, os, MainActivity.getActivity().uuid, MainActivity.getActivity().app_version, Api.app_market), 3, new Callback<OrdersResult>() {
                    @Override
                    public void onResponse(Call<OrdersResult> call, Response<OrdersResult> response) {
                        // The loading indicator is hidden on every outcome, including HTTP errors
                        // and network failures, so it never stays up after the call finishes.
                        MainActivity.getActivity().hide_loading();
                        if (response.isSuccessful()) {
                            OrdersResult result = response.body();

                            if (result != null && result.success) {
                                APIHelper.SUCCESS(call);
                                String.valueOf(result.orders);
                                // The result is stored before the recursive call so the recursion
                                // renders it instead of sending another request.
                                element.results = result;
                                my_order_state(context, eventListener, element, itemView);
                            } else {
                                APIHelper.FAIL(call);
                                // A missing body or an unsuccessful result is silent unless the
                                // code is ERR0013. Only then is the server's own message shown.
                                if(result != null && !Api.nullOrEmpty(result.err_code)) {
                                    if(result.err_code.equals("ERR0013")) {
                                        SquareToast.show(context, result.err_msg, Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                        } else {
                            APIHelper.FAIL(call);
                            // Non-2xx responses are reported with the status code and the
                            // requested URL.
                            Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<OrdersResult> call, Throwable t) {
                        APIHelper.FAIL(call);
                        MainActivity.getActivity().hide_loading();
                    }
                });
            }
            else {
                // The cast throws if this is bound with a non-Activity context while logged out.
                Api.showLogin((Activity) context);
            }
        }
    }
    public void product_recomm_recipes(Context context, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if((element.recomm_recipes != null && element.recomm_recipes.size() > 0)) {

            View container_title = itemView.findViewById(R.id.container_layout);
            if(container_title != null) {
                container_title.setVisibility(View.VISIBLE);

                TextView tv_title = itemView.findViewById(R.id.container_title);
                if(tv_title != null) {
                    tv_title.setText(context.getResources().getString(R.string.recipe_recomm_title));
                }

                LinearLayout container = itemView.findViewById(R.id.container);
                final HorizontalScrollView container_scroll = itemView.findViewById(R.id.container_scroll);
                {

                    if (container == null || container_scroll == null) return;
                    container_scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    // A rebind resets the scroll position along with the children, so a reused row
                    // starts at the left edge instead of the old offset.
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                        container_scroll.setScrollX(0);
                    }

                    OverScrollDecoratorHelper.setUpOverScroll(container_scroll);

                    int i = 0;
                    for (Recommend recommend : element.recomm_recipes) {
                        LayoutInflater layoutInflater = LayoutInflater.from(context);
                        View child_view;
                        // The counter only advances when a cell is added. The final recommendation
                        // gets the "last" layout. With a single recommendation, that one cell is
                        // the last cell.
                        if(i == element.recomm_recipes.size() - 1) {
                            child_view = layoutInflater.inflate(R.layout.recomm_cell_last, container, false);
                        }
                        else {
                            child_view = layoutInflater.inflate(R.layout.recomm_cell, container, false);
                        }
                        if (child_view != null) {
                            WebImageView recomm_img = child_view.findViewById(R.id.recomm_img);
                            if (recomm_img != null) {
                                JSONObject object = null;
                                try {
                                    // title_img is a JSON string holding a "thumb_img" key. A
                                    // parse failure or a missing key is caught and only leaves the
                                    // image unloaded. The title and click handling are still set.
                                    object = new JSONObject(recommend.title_img);
                                    String url = object.getString("thumb_img");
                                    if (url != null && !url.isEmpty())
                                        recomm_img.loadImage(url);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            TextView recommend_desc = child_view.findViewById(R.id.recomm_title);
                            if (recommend_desc != null) {
                                recommend_desc.setText(recommend.title_desc);
                            }

                            TextView recommend_name = child_view.findViewById(R.id.recomm_name);
                            if (recommend_name != null) {
                                recommend_name.setText(recommend.title);
                            }
                            child_view.setTag(recommend);
                            child_view.setOnClickListener(v -> {
                                Recommend tag = (Recommend) v.getTag();

                                if (tag != null) {
                                    // Inside RedirectActivity the detail is opened directly with
                                    // the "other" source. Elsewhere a recipe step is pushed,
                                    // carrying the source tag and this element's recipe as the
                                    // parent title.
                                    if(context instanceof RedirectActivity) {
                                        ((RedirectActivity) context).recipeDetailView(tag.token, "other");
                                    }
                                    else {
                                        Recipe nextRecipe = new Recipe(Recipe.ContentType.RECIPE_VIEW, tag.token);
                                        nextRecipe.tag = "recommend_recipe";
                                        nextRecipe.parent_title = element.recipe;

                                        eventListener.setNextItem(nextRecipe);
                                    }
                                }
                            });
                            container.addView(child_view);
                            i++;
                        }
                    }
                }
            }
        }
        else {
            View container_title = itemView.findViewById(R.id.container_layout);
            if(container_title != null) {
                container_title.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * The adapter parameter is accepted but not used. The control receives the same arguments as
     * the other binders.
     */
    public void product_recomm_products_recycler(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView, CommonAdapter adapter) {
        if(element.baseControl == null) {
            element.baseControl = new ProductRecommendRecycler(context, fragment, eventListener, element, itemView);
        }
    }

    public void product_recomm_products(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView, CommonAdapter adapter) {
        if(element.baseControl == null) {
            element.baseControl = new ProductReviewRecommend(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_point(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderPoint(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_detail_head(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderDetailHead(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_edit_head(CommonAdapter.EventListener eventListener, View itemView) {
        // btn_back must exist in this layout, since the click listener is set without a null
        // check. Back pops to the previous item.
        itemView.findViewById(R.id.btn_back).setOnClickListener(v -> {
            eventListener.setPrevItem();
        });
    }

    public void order_cancel_head(CommonAdapter.EventListener eventListener, View itemView) {
        // Same rule as order_edit_head: btn_back must be present.
        itemView.findViewById(R.id.btn_back).setOnClickListener(v -> {
            eventListener.setPrevItem();
        });
    }

    public void order_edit_ship_info(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderEditShipInfo(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_edit_modify(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderEditModify(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_detail_change(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderDetailChange(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_detail_refund_info(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderDetailRefundInfo(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_confirm_final_price(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderConfirmFinalPrice(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_change_head(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderChangeHead(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_change_container(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderChangeContainer(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_refund_head(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderRefundHead(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_refund_container(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderRefundContainer(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_detail_refund_bank(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderDetailRefundBank(context, fragment, eventListener, element, itemView);
        }
    }

    public void mentor_item(CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.publisher != null) {
            if(element.publisher.img_title != null) {
                WebImageView imageView = itemView.findViewById(R.id.mentor_img);
                if(imageView != null) {
                    // Only the image path goes through Api.getImg. Any field that is null leaves
                    // its view untouched.
                    String url = Api.getImg(element.publisher.img_title);
                    imageView.loadImage(url);
                }
            }
            if(element.publisher.description != null) {
                TextView description = itemView.findViewById(R.id.mentor_desc);
                if(description != null)
                    description.setText(element.publisher.description);
            }
            if(element.publisher.name != null) {
                TextView nickname = itemView.findViewById(R.id.mentor_name);
                if(nickname != null)
                    nickname.setText(element.publisher.name);
            }
            // The click is attached whenever a publisher exists, even if none of its fields were
            // shown. The whole publisher is passed on.
            itemView.setOnClickListener(v -> {

                Recipe recipe = new Recipe(Recipe.ContentType.MENTOR_RECIPES, element.publisher);
                eventListener.setNextItem(recipe);

            });
        }
    }

    public void recipe_banner_item(final Context context, final ContentElementData element, final View itemView) {

        // banner.img must be non-null, because length is called on it. An empty image string
        // leaves the row without an image or a click.
        if(element.banner != null && element.banner.img.length() > 0) {
            final WebImageView imageView = itemView.findViewById(R.id.banner_image);
            if(imageView != null) {
                imageView.loadImage(element.banner.img);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity activity = MainActivity.getActivity();
                    Intent intent = new Intent(context, RedirectActivity.class);
                    intent.putExtra("type", "recipe_exhibition");
                    // The banner link is sent as the token of a recipe exhibition redirect.
                    intent.putExtra("token", element.banner.link);
                    context.startActivity(intent);
                    // The transition is applied right after startActivity so it affects this
                    // launch. It runs on the main activity instance rather than on the given
                    // context.
                    activity.overridePendingTransition(R.anim.anim_slide_in_right_slow, R.anim.anim_slide_out_left_slow);

                }
            });
        }
    }

    /*
     * This class fills in one list row per method. Each method finds its child views inside the given
     * row view and reads its values from the element.
     */

    /**
     * This sets the height of the row's spacer in dp. Its width stays as it was.
     */
    public void layout_empty(Context context, View view, int dp) {
        LinearLayout layout_empty = view.findViewById(R.id.layout_empty);
        ViewGroup.LayoutParams params = layout_empty.getLayoutParams();
        params.width = layout_empty.getLayoutParams().width;
        params.height = Api.dpToPixel(context, dp);
        layout_empty.setLayoutParams(params);
    }

    /**
     * Same as layout_empty, and it also paints the spacer with an ARGB color int.
     */
    public void layout_empty_with_color(Context context, View view, int dp, int color) {
        LinearLayout layout_empty = view.findViewById(R.id.layout_empty);
        ViewGroup.LayoutParams params = layout_empty.getLayoutParams();
        params.width = layout_empty.getLayoutParams().width;
        params.height = Api.dpToPixel(context, dp);
        layout_empty.setBackgroundColor(color);
        layout_empty.setLayoutParams(params);
    }

    private float pxFromDp(float dp, Context context)
    {
        // Dp is scaled by display density. For example, 10dp at density 2.0 gives 20.0px.
        return(dp * context.getResources().getDisplayMetrics().density);
    }


    public void layout_empty_with_color_new(Context context, View view, float dp, int color) {
        LinearLayout layout_empty = view.findViewById(R.id.layout);
        // The cast truncates. For example, 1.5dp at density 1.5 gives 2.25, which becomes 2px.
        int dpInPixels = (int) pxFromDp(dp, context);

        // Fresh params replace the old ones, so any margins or weight set before are dropped. The
        // width becomes MATCH_PARENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpInPixels);
        layout_empty.setLayoutParams(params);
        // Here color is a color resource id, resolved through ContextCompat, unlike the ARGB int
        // taken by layout_empty_with_color.
        layout_empty.setBackgroundColor(ContextCompat.getColor(context, color));
    }

    public void layout_empty_with_color_name(Context context , View view , int dp , String tag) {
        LinearLayout layout_empty = (LinearLayout)view.findViewById(R.id.layout_empty);
        ViewGroup.LayoutParams params = layout_empty.getLayoutParams();
        params.width = layout_empty.getLayoutParams().width;
        params.height = Api.dpToPixel(context , dp);

        // Tag must be non-null. Any tag other than "shop_new" leaves the current background
        // untouched.
        if(tag.equals("shop_new")) {
            layout_empty.setBackgroundColor(ContextCompat.getColor(context , R.color.bg_shop_main_new));
        }

        layout_empty.setLayoutParams(params);
    }

    /**
     * Every click goes through the listener of CommonAdapter.instance(), read at click time.
     */
    public void shop_tab_layout(CommonAdapter.EventListener eventListener ,View view) {
        view.findViewById(R.id.bt_special).setOnClickListener(v -> {
            CommonAdapter.instance().eventListener.setNextItem
                    (new Recipe(Recipe.ContentType.SHOP_TAB_SPECIAL));
        });

        view.findViewById(R.id.bt_group).setOnClickListener(v -> {
            CommonAdapter.instance().eventListener.setNextItem
                    (new Recipe(Recipe.ContentType.SHOP_TAB_GROUP));
        });

        view.findViewById(R.id.bt_brand).setOnClickListener(v -> {
            CommonAdapter.instance().eventListener.setNextItem
                    (new Recipe(Recipe.ContentType.SHOP_TAB_BRAND));

        });

        view.findViewById(R.id.bt_all).setOnClickListener(v -> {
            CommonAdapter.instance().eventListener.setNextItem
                    (new Recipe(Recipe.ContentType.SHOP_TAB_ALL));
        });
    }
    public void shop_tab_head(Context context, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        ImageView btn_back = (ImageView)view.findViewById(R.id.btn_back);
        if (btn_back != null) {
            // This tints the back arrow black in place, through the drawable's own color filter.
            btn_back.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.black), PorterDuff.Mode.SRC_IN);
            btn_back.setOnClickListener(v -> {
                eventListener.setPrevItem();
            });
        }

        TextView product_name = (TextView)view.findViewById(R.id.product_name);
        if (product_name != null) {
            product_name.setText(element.title);
        }
    }
    public void shop_tab_item( Context context, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        WebImageView image = view.findViewById(R.id.image);
        if (image!= null) {
            image.loadImage(Api.getSummary(element.category.img));
        }

        // Black is used whenever the category gives no text color.
        String color = "#000000";
        if (element.category.text_color != null && !element.category.text_color.isEmpty())
            color = Api.getSummary(element.category.text_color);
            // The if above governs only the assignment. This check always runs, so an empty
            // summary falls back to black as well.
            if (color.isEmpty()) {
                color = "#000000";
            }

        if (element.category.text_value != null && !element.category.text_value.isEmpty()) {
                TextView desc = view.findViewById(R.id.desc);
                if (desc != null) {
                    desc.setText(Api.getSummary(element.category.text_value));
                    // A text_color that Color.parseColor cannot read throws
                    // IllegalArgumentException here and aborts the bind.
                    desc.setTextColor(Color.parseColor(color));
                }
        }

        if (element.category.name != null && !element.category.name.isEmpty()) {
            TextView title = view.findViewById(R.id.title);
            if (title != null) {
                title.setText(element.category.name);
                title.setTextColor(Color.parseColor(color));
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click target depends on the host activity. Brand lists pass "brand_all",
                // exhibition lists pass no tag, and any other host asks the listener for the
                // category title.
                if(context instanceof StoreBrandMain) {
                    ((StoreBrandMain)context).gotoStoreTheme(element.category.id, "brand_all");
                } else if(context instanceof StoreExhibitionMain) {
                    ((StoreExhibitionMain)context).gotoStoreTheme(element.category.id);
                } else {
                    eventListener.requestTitleWithCategory(element.category.id);
                }
            }
        });
    }

    public void shop_brand_tab_item( Context context, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        WebImageView image = view.findViewById(R.id.image);
        if (image!= null) {
            // Brand images go through getProfileImg rather than getSummary.
            image.loadImage(Api.getProfileImg(element.category.img));
        }

        String color = "#000000";
        if (element.category.text_color != null && !element.category.text_color.isEmpty())
            color = Api.getSummary(element.category.text_color);
            if (color.isEmpty()) {
                color = "#000000";
            }

        TextView desc = view.findViewById(R.id.desc);

        View middle_view = view.findViewById(R.id.middle_view);

        // The description and the middle divider are shown or hidden together. The else branch
        // touches both without a null check, so the layout must contain both.
        if (!Api.getSummary(element.category.text_value).isEmpty()) {
            if (desc != null) {
                desc.setVisibility(View.VISIBLE);
                middle_view.setVisibility(View.VISIBLE);

                desc.setText(Api.getSummary(element.category.text_value));
                desc.setTextColor(Color.parseColor(color));
            }
        } else {
            desc.setVisibility(View.GONE);
            middle_view.setVisibility(View.GONE);
        }

        if (element.category.name != null && !element.category.name.isEmpty()) {
            TextView title = view.findViewById(R.id.title);
            if (title != null) {
                title.setText(element.category.name);
                title.setTextColor(Color.parseColor(color));
            }
        }
        // The click casts context to MainActivity, so this row may only be bound in that activity.
        // Any other host throws ClassCastException.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)context).gotoStoreTheme(element.category.id,"brand");
            }
        });
    }


    public void shop_tab_category(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        // A control is built only on the first bind of an element. A later bind with another view
        // keeps the control built around the first view, so per-view setup belongs inside the
        // control, not here.
        if (element.baseControl == null) {
            element.baseControl = new ShopTabCategory(context, fragment, eventListener, element, view);
        }
    }

    public void shop_tab_category_new(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new ShopTabCategoryNew(context, fragment, eventListener, element, view);
        }
    }
    public void shop_top_tag(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        // Nothing here assigns baseControl, so this block runs on every bind. Element.tag must be
        // non-null, or equals throws.
        if (element.baseControl == null) {
            TextView title = view.findViewById(R.id.title_top_tag);
            TextView subtitle = view.findViewById(R.id.subtitle_top_tag);
            LinearLayout layout = view.findViewById(R.id.ll_shop_top_tag);

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            // densityDpi / 160 equals the display density. At 480dpi that is 3, so the padding is
            // 40 × 3 = 120px top and 10 × 3 = 30px bottom.
            float padding_top = metrics.densityDpi / 160f * 40;
            float padding_bottom = metrics.densityDpi / 160f * 10;
            // The "s_main_new" branch reads productsMain, so productsMain must be set for that
            // tag.
            if(element.tag.equals("s_main_new")) {
                layout.setBackgroundColor(ContextCompat.getColor(context , R.color.bg_shop_main_new));
                title.setText(element.productsMain.title);
                subtitle.setText(element.productsMain.subtitle);
            } else if(element.tag.equals("exhibition")) {
                title.setText(element.title);
                subtitle.setText(element.title_desc);
            } else {
                // Only this branch sets padding. The other two keep whatever padding the layout
                // already has.
                layout.setPadding(0 , (int)padding_top , 0 , (int)padding_bottom);
                title.setText(element.title);
                subtitle.setText(element.title_desc);
            }
        }
    }

    public void shop_top_tag_category(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            TextView title = view.findViewById(R.id.title_top_tag);
            TextView subtitle = view.findViewById(R.id.subtitle_top_tag);
            title.setText(element.tag);
            subtitle.setText(element.tag_sub);
        }
    }

    public void shop_main_more(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if(element.baseControl == null) {
            LinearLayout linearLayout = view.findViewById(R.id.ll_shop_main_more);
            linearLayout.setBackgroundColor(ContextCompat.getColor(context , R.color.bg_shop_main_new));
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            // The padding is 30dp top and 40dp bottom. At 320dpi that is 60px and 80px.
            float padding_top = metrics.densityDpi / 160f * 30;
            float padding_bottom = metrics.densityDpi / 160f * 40;

            linearLayout.setPadding(0 , (int)padding_top , 0 , (int)padding_bottom);

            TextView shopMore = view.findViewById(R.id.shop_main_more);
            shopMore.setText(element.productsMain.button.title);
            // Below API 21 the button keeps the background given by its layout.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                shopMore.setBackgroundResource(R.drawable.border_round_corner_more);
            }

            shopMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The store is reached through the static StoreMain.getStoreMain() and moved
                    // to productsMain.name.
                    StoreMain.getStoreMain().moveNext(element.productsMain.name);
                }
            });
        }
    }

    /**
     * This has no baseControl guard, so padding, text and the listener are set again on every
     * bind.
     */
    public void go_to_more(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        LinearLayout linearLayout = view.findViewById(R.id.ll_go_to_more);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        float padding_top = metrics.densityDpi / 160f * 30;
        float padding_bottom = metrics.densityDpi / 160f * 40;

        linearLayout.setPadding(0 , (int)padding_top , 0 , (int)padding_bottom);

        TextView shopMore = view.findViewById(R.id.go_to_more);
        // The label is fixed here and does not come from element data.
        shopMore.setText("쇼핑하러 가기");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            shopMore.setBackgroundResource(R.drawable.border_round_corner_more);
        }

        shopMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a MainActivity host reacts. The current fragment's stack is popped first
                // for the four known fragment types. Any other fragment skips the pop but still
                // switches to the store home.
                if(context instanceof MainActivity) {
                    if(fragment instanceof HomeFragment) {
                        ((HomeFragment)fragment).setPrevItem();
                    } else if(fragment instanceof RecipeFragment) {
                        ((RecipeFragment)fragment).setPrevItem();
                    } else if(fragment instanceof KGuideFragment) {
                        ((KGuideFragment)fragment).setPrevItem();
                    } else if(fragment instanceof MoreFragment) {
                        ((MoreFragment)fragment).setPrevItem();
                    }
                    ((MainActivity)context).gotoHome_storehome();
                    // The tabs are shown again after switching to the store home.
                    MainActivity.getActivity().showTabs();
                }
            }
        });

    }

    public void shop_main_wife_choice(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new ShopMainWifeChoiceList(context, fragment, eventListener, element, view);
        }
    }

    public void shop_main_limited(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new ShopMainLimited(context, fragment, eventListener, element, view);
        }
    }

    public void shop_main_best(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new ShopMainBest(context, fragment, eventListener, element, view);
        }
    }

    public void shop_main_new(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new ShopMainNew(context, fragment, eventListener, element, view);
        }
    }

    public void shop_main_video(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view, CommonAdapter commonAdapter) {
        // The video control lives in baseControl2, so it can exist beside an element's baseControl
        // without either guard blocking the other.
        if (element.baseControl2 == null) {
            element.baseControl2 = new ShopMainVideo(context, fragment, eventListener, element, view, commonAdapter);
        }
    }

    public void shop_main_exhibition(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new ShopMainExhibition(context, fragment, eventListener, element, view);
        }
    }

    public void shop_main_category(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new ShopMainCategory(context, fragment, eventListener, element, view);
        }
    }

    public void shop_main_lead_to_best(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new ShopMainLeadToBest(context, fragment, eventListener, element, view);
        }
    }

    public void shop_exhibition(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        WebImageView image = view.findViewById(R.id.img);
        if (image!= null) {
            image.setAspectRatio(1.66f);
            image.loadImage(Api.getHomeFeedImg(element.category.img));
        }

        if (element.category.text_value != null && !element.category.text_value.isEmpty()) {
            TextView subTitle = view.findViewById(R.id.sub_title);
            if (subTitle != null) {
                subTitle.setText(Api.getSummary(element.category.text_value));
            }
        } else if (view.findViewById(R.id.sub_title) != null) {
            ((TextView) view.findViewById(R.id.sub_title)).setText("");
        }

        if (element.category.name != null && !element.category.name.isEmpty()) {
            TextView title = view.findViewById(R.id.title);
            if (title != null) {
                title.setText(element.category.name);
            }
        } else if (view.findViewById(R.id.title) != null) {
            ((TextView) view.findViewById(R.id.title)).setText("");
        }
        view.setOnClickListener(v -> {
            ((MainActivity)context).gotoStoreTheme(element.category.id, "");
        });
    }

    /**
     cart item
     */
    void cart_item_container(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        // The container is built only once cartsData is set. A bind before the data arrives leaves
        // baseControl null, so a later bind can still build it.
        if (element.cartsData != null && element.baseControl == null) {
            element.baseControl = new CartItemContainer(context, fragment, eventListener, element, view);
        }
    }

    void cart_item_empty_v4(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        LinearLayout layout_cart_empty = view.findViewById(R.id.cart_empty_goto_shop);
        if (layout_cart_empty != null) {
            layout_cart_empty.setOnClickListener(v -> {
                // The click does nothing unless the row sits in a PurchaseFragment. Its stack is
                // popped before switching to the store home.
                if (fragment instanceof PurchaseFragment) {
                    ((PurchaseFragment)fragment).setPrevItem();
                    // The activity is taken from the static MainActivity.getActivity(), not from
                    // context.
                    MainActivity.getActivity().gotoHome_storehome();
                }
            });
        }
    }

    void cart_item_select_all_option(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new CartSelectAllOption(context, fragment, eventListener, element, view);
        }
    }

    void cart_v4_total_price(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new CartV4TotalPrice(context, fragment, eventListener, element, view);
        }
    }

    /*
     * Binds cart rows for one brand entry (a CartDataV4) into a view. The rows are product cells, and
     * inside each product cell there is one row per cart option. Several listeners below cast the
     * fragment to PurchaseFragment without checking, so any caller whose rows can be clicked must pass
     * a PurchaseFragment.
     */

    public void cart_item_v4(final Context context, final Fragment frag, final CommonAdapter.EventListener listener, final ContentElementData element, final View updateView) {
        TextView tx_brand_name = (TextView) updateView.findViewById(R.id.tx_brand_name);
        TextView tx_policy = (TextView) updateView.findViewById(R.id.tx_policy);
        final CartDataV4 item = element.cartDataV4;
        if ((tx_brand_name != null)) {
            tx_brand_name.setText(item.name);
        }
        if ((tx_policy != null)) {
            // A threshold of 0 or less shows free delivery. A threshold of 10,000,000 or more
            // shows the delivery fee instead of a threshold.
            if(item.free_fee_price > 0) {
                if(item.free_fee_price >= 10000000) {
                    String stringWithCommas = Api.makeStringComma2(String.valueOf(item.delivery_fee));
                    tx_policy.setText("배송비"+stringWithCommas);
                }
                else {
                    String stringWithCommas = Api.makeStringComma(String.valueOf(item.free_fee_price));
                    tx_policy.setText(String.format(Locale.KOREA, "%s 이상 구매시 무료배송", stringWithCommas));
                }
            }
            else {
                tx_policy.setText("무료배송");
            }
        }
        final TextView tx_option_total_price = (TextView) updateView.findViewById(R.id.tx_option_total_price);
        LinearLayout product_container = (LinearLayout) updateView.findViewById(R.id.container);
        if ((product_container != null)) {
            // The container is emptied so that binding the same view again does not duplicate
            // product cells.
            product_container.removeAllViews();
            for (final ProductV4 product : item.products) {
                // The same inflater is also used for the option rows of this product.
                LayoutInflater inflater  = LayoutInflater.from(context);
                // The container is passed as parent so layout params resolve. The cell is not
                // attached here and is added after binding.
                final View productView = inflater.inflate(R.layout.cart_item_product_cell, product_container, false);
                if ((productView != null)) {

                    WebImageView img = (WebImageView) productView.findViewById(R.id.p_img);
                    // The image and its click target are set only when there is at least one title
                    // image. The first one is shown at a 1:1 aspect ratio.
                    if (product.title_imgs.size() > 0) {
                        img.setAspectRatio(1);
                        img.loadImage(product.title_imgs.get(0));
                        img.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                // Product detail opens only when the context is a PurchaseMain.
                                // Any other context makes the tap do nothing. The result comes
                                // back under request code 800.
                                if (context instanceof PurchaseMain) {
                                    Intent intent = new Intent(context, RedirectActivity.class);
                                    intent.putExtra("type","product_detail");
                                    intent.putExtra("product_id",String.valueOf(product.id));
                                    ((PurchaseMain)context).startActivityForResult(intent, MainActivity.PRODUCT_DETAIL);
                                    ((PurchaseMain)context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                }
                            }
                        });
                    }

                    TextView tx_title = (TextView) productView.findViewById(R.id.p_name);
                    if ((tx_title != null)) {
                        // Zero product quantity takes precedence over the end date. The title gets
                        // a "temporarily sold out" prefix.
                        if(product.quantity == 0) {
                            String str = "(일시품절) " + product.name;
                            Spannable spannable = new SpannableString(str);
                            Resources res = context.getResources();
                            ForegroundColorSpan foregroundColorSpan =
                                    new ForegroundColorSpan(res.getColor(R.color.accent_product_detail_rating));
                            // Only the prefix is coloured. "(일시품절)" is 6 characters, so characters
                            // 0 to 5 are coloured, and the following space and the name are not.
                            spannable.setSpan(foregroundColorSpan, 0, "(일시품절)".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tx_title.setText(spannable);
                        }
                        else if (product.end_at != null) {
                            try {
                                // The pattern expects exactly three millisecond digits and a
                                // literal 'Z'.
                                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                                // The 'Z' is quoted, so it is matched as a plain character and not
                                // read as a zone. Without the UTC zone the time would be read in
                                // the device zone, and on a UTC+9 device the end would come nine
                                // hours early.
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date endDate = sdf.parse(product.end_at);
                                Date today = new Date();

                                // An end time equal to the current instant counts as ended.
                                if ((endDate.getTime() - today.getTime()) > 0) {
                                    tx_title.setText(product.name);
                                    Log.d("peavyTime", "yes");
                                }
                                else {
                                    String str = "(판매종료) " + product.name;
                                    Spannable spannable = new SpannableString(str);
                                    Resources res = context.getResources();
                                    ForegroundColorSpan foregroundColorSpan =
                                            new ForegroundColorSpan(res.getColor(R.color.accent_product_detail_rating));
                                    spannable.setSpan(foregroundColorSpan, 0, "(판매종료)".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tx_title.setText(spannable);
                                    Log.d("peavyTime", "no");
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            tx_title.setText(product.name);
                        }



                        tx_title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (context instanceof PurchaseMain) {
                                    Intent intent = new Intent(context, RedirectActivity.class);
                                    intent.putExtra("type","product_detail");
                                    intent.putExtra("product_id",String.valueOf(product.id));
                                    ((PurchaseMain)context).startActivityForResult(intent, MainActivity.PRODUCT_DETAIL);
                                    ((PurchaseMain)context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                }
                            }
                        });

                    }

                    TextView tx_direct_purchase = (TextView) productView.findViewById(R.id.tx_direct_purchase);
                    TextView tx_option_price_sum = (TextView) productView.findViewById(R.id.tx_option_price_sum);

                    final ImageView product_del = (ImageView) productView.findViewById(R.id.product_del);
                    product_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the brand has only this one product, every cart of that product
                            // is deleted and the fragment drops the whole brand entry by its id.
                            // The single-product list means get(0) is this product.
                            if(item.products.size()==1) {
                                List<CartV4> carts = item.products.get(0).carts;
                                    for (int i = 0; i < carts.size(); i++) {
                                            cartDelV4(context, carts.get(i));
                                    }
                                ((PurchaseFragment)frag).delOption(item.id);
                                ((PurchaseFragment)frag).resetSelectAllOption();
                            }
                            else {
                                // With several products, the product is found by id. Its carts are
                                // deleted, then it is taken out of both the list and the
                                // container, and the brand and fragment totals are refreshed.
                                for (int i = 0; i < item.products.size(); i++) {
                                    ProductV4 productV4 = item.products.get(i);
                                    if (productV4.id == product.id) {
                                        for (int j = 0; j < productV4.carts.size(); j++) {
                                            cartDelV4(context, productV4.carts.get(j));
                                        }
                                        // Removing the list entry and the cell together keeps the
                                        // product list and the container in step.
                                        item.products.remove(i);
                                        product_container.removeView(productView);
                                        product_option_cb_cal(context, product.carts, tx_option_price_sum, tx_direct_purchase);
                                        brand_option_cal(context, item.free_fee_price, item.delivery_fee, item.products, tx_option_total_price,0);
                                        ((PurchaseFragment)frag).resetTotalFee_cartV4();
                                        ((PurchaseFragment)frag).resetSelectAllOption();
                                    }
                                }
                            }
                        }
                    });

                    LinearLayout option_container = (LinearLayout) productView.findViewById(R.id.option_container);
                    if ((option_container != null)) {
                        // The option rows are cleared before inflating again, for the same reason
                        // as the product container.
                        option_container.removeAllViews();
                        for (int i = 0; i < product.carts.size(); i++) {
                            View optionView = inflater.inflate(R.layout.cart_item_option_cell, option_container, false);
                            final View minus = optionView.findViewById(R.id.btn_minus);
                            final View plus = optionView.findViewById(R.id.btn_plus);
                            final TextView tx_option_price = (TextView) optionView.findViewById(R.id.option_price);
                            final TextView tx_option_count = (TextView) optionView.findViewById(R.id.option_count);
                            final ImageView option_del = (ImageView) optionView.findViewById(R.id.option_del);
                            final CartV4 cartV4 = product.carts.get(i);

                            final CheckBox cb = (CheckBox) optionView.findViewById(R.id.cb_option);

                            //다시 돌아왔을 때 cart마다 on / off 유지
                            if(cartV4.is_checked) {
                                // The box only mirrors the saved is_checked value. Enabling or
                                // disabling the row happens later, in the name branches.
                                cb.setChecked(true);
                            }
                            else {
                                cb.setChecked(false);
                            }

                            // innerProduct and outerProduct are both the same product object. The
                            // listeners below read and change that one object.
                            final ProductV4 innerProduct = product;
                            final ProductV4 outerProduct = product;

                            final LinearLayout option_fin_container = option_container;
                            final View option_fin_view = optionView;

                            final TextView tx_note = (TextView) optionView.findViewById(R.id.tx_info);

                            final TextView tx_fin_option_price_sum = tx_option_price_sum;
                            final TextView tx_fin_direct_purchase = tx_direct_purchase;

                            final TextView tx_fin_option_total_price = tx_option_total_price;
                            // These finals only give the listeners access to the same views and
                            // the same brand entry. They do not make copies.
                            final CartDataV4 cartDataV4 = item;

                            option_del.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    //상품에 옵션갯수 1개면 상위에 상품삭제를 그대로 상용하면 됨. (상품 하나에 옵션한개면)
                                    if(innerProduct.carts.size()==1) {
                                        product_del.performClick();
                                    }  //상품에 옵션갯수 2개 이상일 때
                                    else {
                                        for (int j = 0; j < innerProduct.carts.size(); j++) {
                                            CartV4 outerCart = innerProduct.carts.get(j);
                                            if (outerCart.id == cartV4.id) {
                                                if(outerCart.potype.equals("default")) {
                                                    int outerCount = 0;
                                                    int innerCount = 0;
                                                    for(int k=0;k<innerProduct.carts.size();k++) {
                                                        if(innerProduct.carts.get(k).potype.equals("additional")) {
                                                            innerCount++;
                                                        }
                                                        else {
                                                            outerCount++;
                                                        }
                                                    }
                                                    // Options that are not "additional" count as outer.
                                                    // Example: 1 default and 1 additional gives 1 - 1 =
                                                    // 0, so a confirmation dialog is shown. 2 defaults
                                                    // and 1 additional gives 1, so the option is deleted
                                                    // right away.
                                                    if((outerCount-innerCount) <= 0) {
                                                        // The dialog text warns that deleting this option
                                                        // also deletes the additional options selected with
                                                        // it. The positive handler receives the product
                                                        // delete button and the views it needs for
                                                        // recalculation.
                                                        PMDialog.showAlert_with_title_bold_padding_top_bottom_positive(context, "상품옵션 삭제", "해당 옵션을 삭제하면 함께 선택한 추가옵션도 삭제됩니다. 삭제하시겠습니까?", new DeleteOptionListener(CommonElementProc.this, product_del, context, innerProduct, tx_fin_option_price_sum, tx_fin_direct_purchase, item, tx_option_total_price));
                                                    }
                                                    else {
                                                        // The server delete, the list removal and the row
                                                        // removal happen together, so the list index and the
                                                        // child index stay aligned.
                                                        cartDelV4(context, cartV4);
                                                        innerProduct.carts.remove(j);
                                                        option_fin_container.removeView(option_fin_view);
                                                        product_option_cb_cal(context, innerProduct.carts, tx_fin_option_price_sum, tx_fin_direct_purchase);
                                                        brand_option_cal(context, cartDataV4.free_fee_price, cartDataV4.delivery_fee, cartDataV4.products, tx_fin_option_total_price, 0);
                                                        ((PurchaseFragment) frag).resetTotalFee_cartV4();
                                                        ((PurchaseFragment) frag).resetSelectAllOption();
                                                    }
                                                }
                                                else {
                                                    cartDelV4(context, cartV4);
                                                    innerProduct.carts.remove(j);
                                                    option_fin_container.removeView(option_fin_view);
                                                    product_option_cb_cal(context, innerProduct.carts, tx_fin_option_price_sum, tx_fin_direct_purchase);
                                                    brand_option_cal(context, cartDataV4.free_fee_price, cartDataV4.delivery_fee, cartDataV4.products, tx_fin_option_total_price, 0);
                                                    ((PurchaseFragment) frag).resetTotalFee_cartV4();
                                                    ((PurchaseFragment) frag).resetSelectAllOption();
                                                }
                                            }
                                        }
                                    }
                                }
                            });

                            // The listener is attached after the initial setChecked above, so
                            // restoring the saved state while binding does not run this handler or
                            // recompute totals.
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    // Turning the box on sets the model's is_checked to true only
                                    // when three things hold: the option status is not
                                    // "chagned_products_option", the sale has not ended, and the
                                    // product has at least one "default" option whose status is
                                    // "live". In every other case is_checked is set to false.
                                    if(b) { //켜졌을 때 end_at 확인하고 check 해줌
                                        // The status string is compared exactly as spelled, the
                                        // same way as in the option-name branches further down, so
                                        // all places must keep the same spelling.
                                        if(cartV4.status.equals("chagned_products_option")) {
                                            cartV4.is_checked = false;
                                        }
                                        else {
                                            if(outerProduct.end_at != null) {
                                                try {
                                                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                    Date endDate = sdf.parse(outerProduct.end_at);
                                                    Date today = new Date();

                                                    if ((endDate.getTime() - today.getTime()) > 0) {
                                                        Log.d("peavyTime", "yes");
                                                        int potypeCount = 0;
                                                        for(int i=0;i<outerProduct.carts.size();i++) {
                                                            CartV4 innercart = outerProduct.carts.get(i);
                                                            if(innercart.potype.equals("default") && innercart.status.equals("live")) {
                                                                potypeCount = potypeCount + 1;
                                                            }
                                                        }
                                                        if(potypeCount==0) {
                                                            cartV4.is_checked = false;
                                                        }
                                                        else {
                                                            cartV4.is_checked = true;
                                                        }
                                                    }
                                                    else {
                                                        cartV4.is_checked = false;
                                                        Log.d("peavyTime", "no");
                                                    }
                                                }
                                                catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            else {
                                                int potypeCount = 0;
                                                for(int i=0;i<outerProduct.carts.size();i++) {
                                                    CartV4 innercart = outerProduct.carts.get(i);
                                                    if(innercart.potype.equals("default") && innercart.status.equals("live")) {
                                                        potypeCount = potypeCount + 1;
                                                    }
                                                }
                                                if(potypeCount==0) {
                                                    cartV4.is_checked = false;
                                                }
                                                else {
                                                    cartV4.is_checked = true;
                                                }
                                            }
                                        }

                                    } else {
                                        cartV4.is_checked = false;
                                    }

                                    // After a default option changes, the product's additional
                                    // options follow its defaults. If at least one default is
                                    // checked, every additional row is enabled. If none is
                                    // checked, every additional row is disabled and shows the note
                                    // that an additional option cannot be bought on its own.
                                    if(cartV4.potype.equals("default")) { //기본옵션 일 때

                                        boolean flag = false;

                                        // Because of the break, flag ends up true only when no
                                        // default option in the product is checked.
                                        for(int i=0;i<outerProduct.carts.size();i++) { //한 상품 안에 기본옵션들이 on/off 를 체크한다.
                                            CartV4 innercart = outerProduct.carts.get(i);
                                            if(innercart.potype.equals("default")) {
                                                if(!innercart.is_checked) {
                                                    flag = true;
                                                }
                                                else {
                                                    flag = false;
                                                    break; //켜진 기본옵션이 하나라도 있으면 추가옵션을 활성화
                                                }
                                            }
                                        }

                                        if(flag) { //켜진 기본옵션이 없기 때문에 추가옵션을 모두 off 해주는 작업
                                            for(int i=0;i<outerProduct.carts.size();i++) {
                                                CartV4 innercart = outerProduct.carts.get(i);
                                                if(innercart.potype.equals("additional")) {
                                                    // Child i of the option container is taken to be the
                                                    // row for carts.get(i). This holds because the
                                                    // container is emptied before binding, one row is
                                                    // appended per cart in list order, and a deleted
                                                    // option removes its list entry and its row
                                                    // together.
                                                    View option_view = option_fin_container.getChildAt(i);
                                                    final View minus = option_view.findViewById(R.id.btn_minus);
                                                    final View plus = option_view.findViewById(R.id.btn_plus);
                                                    final CheckBox cb = (CheckBox) option_view.findViewById(R.id.cb_option);
                                                    final TextView tx_option_count = (TextView) option_view.findViewById(R.id.option_count);
                                                    final TextView tx_option_price = (TextView) option_view.findViewById(R.id.option_price);
                                                    set_cart_disable(innercart, minus, plus, option_view, cb);
                                                    tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                    tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));

                                                    TextView tx_info_note = (TextView) option_view.findViewById(R.id.tx_info);
                                                    tx_info_note.setText("추가옵션 단독구매는 불가능합니다.");
                                                    tx_info_note.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            ((PurchaseFragment) frag).resetSelectAllOption();
                                        }
                                        else { //켜진 기본옵션이 있으면 모든 추가옵션을 활성화
                                            for(int i=0;i<outerProduct.carts.size();i++) {
                                                CartV4 innercart = outerProduct.carts.get(i);
                                                if(innercart.potype.equals("additional")) {
                                                    View option_view = option_fin_container.getChildAt(i);
                                                    final View minus = option_view.findViewById(R.id.btn_minus);
                                                    final View plus = option_view.findViewById(R.id.btn_plus);
                                                    final CheckBox cb = (CheckBox) option_view.findViewById(R.id.cb_option);
                                                    final TextView tx_option_count = (TextView) option_view.findViewById(R.id.option_count);
                                                    final TextView tx_option_price = (TextView) option_view.findViewById(R.id.option_price);
                                                    set_cart_able(innercart, minus, plus, option_view, cb);
                                                    tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.black));
                                                    tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.black));
                                                    TextView tx_info_note = (TextView) option_view.findViewById(R.id.tx_info);
                                                    tx_info_note.setVisibility(View.GONE);
                                                }
                                            }

                                            ((PurchaseFragment) frag).resetSelectAllOption();
                                        }


                                    } else {
                                        ((PurchaseFragment) frag).resetSelectAllOption();
                                    }

                                    // The totals are recomputed after every toggle, whether the
                                    // option is a default or an additional one.
                                    product_option_cb_cal(context, outerProduct.carts, tx_fin_option_price_sum, tx_fin_direct_purchase);
                                    brand_option_cal(context, cartDataV4.free_fee_price, cartDataV4.delivery_fee, cartDataV4.products, tx_fin_option_total_price, 0);
                                    ((PurchaseFragment) frag).resetTotalFee_cartV4();
                                }
                            });

                            // Zero option stock is checked before the end date. The row is greyed
                            // out, and the count is shown without being clamped.
                            if (cartV4.stock_quantity == 0 ) {
                                //옵션 재고가 품절일 경우
                                tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                tx_option_count.setText(String.valueOf(cartV4.cnt));
                                tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                if(cartV4.select_option != null) {
                                    if(cartV4.select_option.add_price > 0) {
                                        // The price is the unit price plus the option surcharge,
                                        // multiplied by the count. Example: 12,000 + 3,000 at
                                        // count 2 gives 30,000. When add_price is 0 or less, only
                                        // price * cnt is used.
                                        tx_option_price.setText(Api.makeStringComma2(String.valueOf((cartV4.price + cartV4.select_option.add_price)*cartV4.cnt)));
                                    }
                                    else {
                                        tx_option_price.setText(Api.makeStringComma2(String.valueOf(cartV4.price*cartV4.cnt)));
                                    }
                                }
                                else {
                                    tx_option_price.setText(Api.makeStringComma2(String.valueOf(cartV4.price*cartV4.cnt)));
                                }
                            }
                            else if (outerProduct.end_at != null) {
                                try {
                                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    Date endDate = sdf.parse(outerProduct.end_at);
                                    Date today = new Date();

                                    if ((endDate.getTime() - today.getTime()) > 0) {
                                        tx_option_count.setText(String.valueOf(cartV4.cnt));
                                        // A saved count above current stock is lowered to the
                                        // stock. The flag is written on the model, so the note
                                        // keeps showing on later rebinds, and nothing in this
                                        // method clears it again.
                                        if(cartV4.cnt > cartV4.stock_quantity) {
                                            Log.d("peavyaaaadfs", String.valueOf(cartV4.is_info_stock_quantity));
                                            cartV4.is_info_stock_quantity = true;
                                            cartV4.cnt = cartV4.stock_quantity;
                                            tx_option_count.setText(String.valueOf(cartV4.cnt));
                                        }

                                        if(cartV4.is_info_stock_quantity) {
                                            tx_note.setText("재고가 부족하여 구매가능 수량으로 조절되었습니다.");
                                            tx_note.setVisibility(View.VISIBLE);
                                        }

                                        if(cartV4.select_option != null) {
                                            if(cartV4.select_option.add_price > 0) {
                                                tx_option_price.setText(Api.makeStringComma2(String.valueOf((cartV4.price + cartV4.select_option.add_price)*cartV4.cnt)));
                                            }
                                            else {
                                                tx_option_price.setText(Api.makeStringComma2(String.valueOf(cartV4.price*cartV4.cnt)));
                                            }
                                        }
                                        else {
                                            tx_option_price.setText(Api.makeStringComma2(String.valueOf(cartV4.price*cartV4.cnt)));
                                        }

                                        Log.d("peavyTime", "yes");

                                    }
                                    else { //판매기간 종료
                                        tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                        tx_option_count.setText(String.valueOf(cartV4.cnt));
                                        tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                        if(cartV4.select_option != null) {
                                            if(cartV4.select_option.add_price > 0) {
                                                tx_option_price.setText(Api.makeStringComma2(String.valueOf((cartV4.price + cartV4.select_option.add_price)*cartV4.cnt)));
                                            }
                                            else {
                                                tx_option_price.setText(Api.makeStringComma2(String.valueOf(cartV4.price*cartV4.cnt)));
                                            }
                                        }
                                        else {
                                            tx_option_price.setText(Api.makeStringComma2(String.valueOf(cartV4.price*cartV4.cnt)));
                                        }
                                        Log.d("peavyTime", "no");
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                tx_option_count.setText(String.valueOf(cartV4.cnt));
                                if(cartV4.cnt > cartV4.stock_quantity) {
                                    Log.d("peavyaaaadfs", String.valueOf(cartV4.is_info_stock_quantity));
                                    cartV4.is_info_stock_quantity = true;
                                    cartV4.cnt = cartV4.stock_quantity;
                                    tx_option_count.setText(String.valueOf(cartV4.cnt));
                                }
                                if(cartV4.is_info_stock_quantity) {
                                    tx_note.setText("재고가 부족하여 구매가능 수량으로 조절되었습니다.");
                                    tx_note.setVisibility(View.VISIBLE);
                                }

                                if(cartV4.select_option != null) {
                                    if(cartV4.select_option.add_price > 0) {
                                        tx_option_price.setText(Api.makeStringComma2(String.valueOf((cartV4.price + cartV4.select_option.add_price)*cartV4.cnt)));
                                    }
                                    else {
                                        tx_option_price.setText(Api.makeStringComma2(String.valueOf(cartV4.price*cartV4.cnt)));
                                    }
                                }
                                else {
                                    tx_option_price.setText(Api.makeStringComma2(String.valueOf(cartV4.price*cartV4.cnt)));
                                }
                            }

                            // innerCart is the same object as cartV4, so reading select_option
                            // through either name gives the same value.
                            final CartV4 innerCart = cartV4;

                            minus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The count is read back from the TextView, so that text must
                                    // stay a plain integer. Integer.parseInt throws on commas or
                                    // any other characters.
                                    String str_cnt = String.valueOf(tx_option_count.getText());
                                    int cnt = Integer.parseInt(str_cnt);
                                    // The minus button never takes the count below 1.
                                    if (cnt == 1) {
                                        return;
                                    }
                                    cnt--;
                                    tx_option_count.setText(String.valueOf(cnt));
                                    if(innerCart.select_option != null) {
                                        if(cartV4.select_option.add_price > 0) {
                                            tx_option_price.setText(Api.makeStringComma2(String.valueOf((innerCart.price+innerCart.select_option.add_price)*cnt)));
                                        }
                                        else {
                                            tx_option_price.setText(Api.makeStringComma2(String.valueOf(innerCart.price*cnt)));
                                        }
                                    }
                                    else {
                                        tx_option_price.setText(Api.makeStringComma2(String.valueOf(innerCart.price*cnt)));
                                    }
                                    // The new count is stored on the cart before the totals are
                                    // rebuilt from the carts list and before cartEditV4 sends the
                                    // change.
                                    innerCart.cnt = cnt;
                                    product_option_cb_cal(context, outerProduct.carts, tx_fin_option_price_sum, tx_fin_direct_purchase);
                                    brand_option_cal(context, cartDataV4.free_fee_price, cartDataV4.delivery_fee, cartDataV4.products, tx_fin_option_total_price, 0);
                                    ((PurchaseFragment) frag).resetTotalFee_cartV4();
                                    cartEditV4(context, innerCart);
                                }
                            });

                            plus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String str_cnt = String.valueOf(tx_option_count.getText());
                                    int cnt = Integer.parseInt(str_cnt);
                                    // The plus button stops when the count equals stock_quantity
                                    // and shows the maximum that can be bought.
                                    if (cnt == innerCart.stock_quantity) {
                                        PMDialog.showAlert_with_title_bold_padding_top_bottom(context,
                                                "재고수량 안내",
                                                "현재 재고가 부족하여 최대 " + String.valueOf(innerCart.stock_quantity) + "개 구매 가능합니다.");
                                        return;
                                    }
                                    cnt++;
                                    tx_option_count.setText(String.valueOf(cnt));
                                    if(innerCart.select_option != null) {
                                        if(cartV4.select_option.add_price > 0) {
                                            tx_option_price.setText(Api.makeStringComma2(String.valueOf((innerCart.price+innerCart.select_option.add_price)*cnt)));
                                        }
                                        else {
                                            tx_option_price.setText(Api.makeStringComma2(String.valueOf(innerCart.price*cnt)));
                                        }
                                    }
                                    else {
                                        tx_option_price.setText(Api.makeStringComma2(String.valueOf(innerCart.price*cnt)));
                                    }
                                    innerCart.cnt = cnt;
                                    product_option_cb_cal(context, product.carts, tx_fin_option_price_sum, tx_fin_direct_purchase);
                                    brand_option_cal(context, cartDataV4.free_fee_price, cartDataV4.delivery_fee, cartDataV4.products, tx_fin_option_total_price, 0);
                                    ((PurchaseFragment) frag).resetTotalFee_cartV4();
                                    cartEditV4(context, innerCart);
                                }
                            });

                            final TextView tx_option_name = (TextView) optionView.findViewById(R.id.option_name);

                            // The option name is "name / selected option name". When there is a
                            // surcharge, "(+amount)" is added at the end. Additional options also
                            // get a "(추가옵션)" prefix.
                            if(cartV4.select_option != null) {

                                if(cartV4.stock_quantity == 0) { //옵션 품절

                                    String optionStr = "(옵션품절) ";
                                    String optionStr_1 = "";
                                    if(cartV4.select_option.add_price > 0) {
                                        optionStr_1 = cartV4.name + " / " + cartV4.select_option.name + "(+" + Api.makeStringComma2(String.valueOf(cartV4.select_option.add_price)) +")";
                                    }
                                    else {
                                        optionStr_1 = cartV4.name + " / " + cartV4.select_option.name;
                                    }

                                    String str = optionStr + optionStr_1;
                                    Spannable spannable = new SpannableString(str);
                                    Resources res = context.getResources();
                                    ForegroundColorSpan foregroundColorSpan =
                                            new ForegroundColorSpan(res.getColor(R.color.accent_product_detail_rating));
                                    // The literal 6 is the length of "(옵션품절)", so only that prefix
                                    // is coloured. Changing the prefix text means changing this
                                    // end index too.
                                    spannable.setSpan(foregroundColorSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tx_option_name.setText(spannable);
                                    set_cart_disable(cartV4, minus, plus, optionView, cb);

                                }
                                else if(outerProduct.end_at != null) {
                                    try {
                                        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        Date endDate = sdf.parse(outerProduct.end_at);
                                        Date today = new Date();

                                        if ((endDate.getTime() - today.getTime()) > 0) {
                                            Log.d("peavyTime", "yes");
                                            // An additional option is disabled when the product
                                            // has no default option. It is also disabled when the
                                            // stock check in the loop below sets flag.
                                            if(cartV4.potype.equals("additional")) { //추가옵션 일경우
                                                String optionStr = "";
                                                if(cartV4.select_option.add_price > 0) {
                                                    optionStr = "(추가옵션) " + cartV4.name + " / " + cartV4.select_option.name + "(+" + Api.makeStringComma2(String.valueOf(cartV4.select_option.add_price)) + ")";
                                                }
                                                else {
                                                    optionStr = "(추가옵션) " + cartV4.name + " / " + cartV4.select_option.name;
                                                }
                                                tx_option_name.setText(optionStr);

                                                //추가 옵션일 경우 부모가 되는 기본 옵션이 품절일 경우 예외처리
                                                boolean flag = false;
                                                // flagCount is the number of default options in the
                                                // product. 0 means the product has no default option
                                                // at all.
                                                int flagCount = 0;
                                                for(int j=0;j<product.carts.size();j++) {
                                                    if(product.carts.get(j).potype.equals("default")) {
                                                        flagCount++;
                                                        if(product.carts.get(j).stock_quantity == 0) {
                                                            flag = true;
                                                        }
                                                        else {
                                                            flag = false;
                                                        }
                                                    }
                                                }
                                                //기본 옵션이 품절일 경우 또는 원래부터 기본옵션이 없는 상품일 경우
                                                if(flag || flagCount == 0) {//추가옵션 단독구매 비활성화하는 작업
                                                    set_cart_disable(cartV4, minus, plus, optionView, cb);
                                                    tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                    tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                    tx_note.setText("추가옵션 단독구매는 불가능합니다.");
                                                    tx_note.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            else {
                                                String optionStr = "";
                                                if(cartV4.select_option.add_price > 0) {
                                                    optionStr = cartV4.name + " / " + cartV4.select_option.name + "(+" + Api.makeStringComma2(String.valueOf(cartV4.select_option.add_price)) + ")";
                                                }
                                                else {
                                                    optionStr = cartV4.name + " / " + cartV4.select_option.name;
                                                }
                                                tx_option_name.setText(optionStr);

                                                // A default option whose option setup has changed is
                                                // disabled. The note asks the user to select the
                                                // options again before buying.
                                                if(cartV4.status.equals("chagned_products_option")) {
                                                    set_cart_disable(cartV4, minus, plus, optionView, cb);
                                                    tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                    tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                    tx_note.setText("옵션구성이 변경되었습니다. 옵션 재선택 후 구매해 주시기 바랍니다.");
                                                    tx_note.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                        else { //판매기간 종료
                                            String optionStr = "";
                                            if(cartV4.select_option.add_price > 0) {
                                                optionStr = cartV4.name + " / " + cartV4.select_option.name + "(+" + Api.makeStringComma2(String.valueOf(cartV4.select_option.add_price)) + ")";
                                            }
                                            else {
                                                optionStr = cartV4.name + " / " + cartV4.select_option.name;
                                            }
                                            tx_option_name.setText(optionStr);
                                            set_cart_disable(cartV4, minus, plus, optionView, cb);
                                            Log.d("peavyTime", "no");
                                        }
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                else {
                                    if(cartV4.potype.equals("additional")) { //추가옵션 일경우
                                        String optionStr = "";
                                        if(cartV4.select_option.add_price > 0) {
                                            optionStr = "(추가옵션) " + cartV4.name + " / " + cartV4.select_option.name + "(+" + Api.makeStringComma2(String.valueOf(cartV4.select_option.add_price)) + ")";
                                        }
                                        else {
                                            optionStr = "(추가옵션) " + cartV4.name + " / " + cartV4.select_option.name;
                                        }
                                        tx_option_name.setText(optionStr);

                                        //추가 옵션일 경우 부모가 되는 기본 옵션이 품절일 경우 예외처리
                                        boolean flag = false;
                                        int flagCount = 0;
                                        for(int j=0;j<product.carts.size();j++) {
                                            if(product.carts.get(j).potype.equals("default")) {
                                                flagCount++;
                                                if(product.carts.get(j).stock_quantity == 0) {
                                                    flag = true;
                                                }
                                                else {
                                                    flag = false;
                                                }
                                            }
                                        }
                                        //기본 옵션이 품절일 경우 또는 원래부터 기본옵션이 없는 상품일 경우
                                        if(flag || flagCount == 0) {//추가옵션 단독구매 비활성화하는 작업
                                            set_cart_disable(cartV4, minus, plus, optionView, cb);
                                            tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                            tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                            tx_note.setText("추가옵션 단독구매는 불가능합니다.");
                                            tx_note.setVisibility(View.VISIBLE);
                                        }

                                        // This check of the defaults' checked state runs only in
                                        // the branch where there is no end date. It decides
                                        // whether the additional row starts enabled or disabled,
                                        // matching what the checkbox handler does later.
                                        if(flagCount > 0) { //기본옵션이 있는 상품이면 기본옵션의 체크 상태를 확인
                                            boolean flag2 = false;
                                            for(int j=0;j<product.carts.size();j++) {
                                                CartV4 cartOption = product.carts.get(j);
                                                if(cartOption.potype.equals("default")) {
                                                    if(cartOption.is_checked) {
                                                        flag2 = false;
                                                    }
                                                    else {
                                                        flag2 = true;
                                                    }
                                                }
                                            }

                                            //기본옵션이 꺼져 있으면 추가옵션 off 시킴
                                            if(flag2) {
                                                //추가옵션 단독구매를 비활성화하는 작업
                                                set_cart_disable(cartV4, minus, plus, optionView, cb);
                                                tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                tx_note.setText("추가옵션 단독구매는 불가능합니다.");
                                                tx_note.setVisibility(View.VISIBLE);
                                            }
                                            else {
                                                //추가옵션을 활성화하는 작업
                                                set_cart_able(cartV4, minus, plus, optionView, cb);
                                                tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.black));
                                                tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.black));
                                                tx_note.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                    else {
                                        String optionStr = "";
                                        if(cartV4.select_option.add_price > 0) {
                                            optionStr = cartV4.name + " / " + cartV4.select_option.name + "(+" + Api.makeStringComma2(String.valueOf(cartV4.select_option.add_price)) + ")";
                                        }
                                        else {
                                            optionStr = cartV4.name + " / " + cartV4.select_option.name;
                                        }
                                        tx_option_name.setText(optionStr);
                                        if(cartV4.status.equals("chagned_products_option")) {
                                            set_cart_disable(cartV4, minus, plus, optionView, cb);
                                            tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                            tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                            tx_note.setText("옵션구성이 변경되었습니다. 옵션 재선택 후 구매해 주시기 바랍니다.");
                                            tx_note.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                            else {
                                // Without a selected option, the name is just cartV4.name, with
                                // the same prefixes and the same disabling rules as above.
                                if(cartV4.stock_quantity == 0) {
                                    String str = "(옵션품절) " + cartV4.name;
                                    Spannable spannable = new SpannableString(str);
                                    Resources res = context.getResources();
                                    ForegroundColorSpan foregroundColorSpan =
                                            new ForegroundColorSpan(res.getColor(R.color.accent_product_detail_rating));
                                    spannable.setSpan(foregroundColorSpan, 0, "(옵션품절)".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tx_option_name.setText(spannable);
                                    set_cart_disable(cartV4, minus, plus, optionView, cb);
                                }
                                else if (product.end_at != null) {
                                    try {
                                        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        Date endDate = sdf.parse(product.end_at);
                                        Date today = new Date();

                                        if ((endDate.getTime() - today.getTime()) > 0) {
                                            Log.d("peavyTime", "yes");
                                            // Additional options without a selected option follow
                                            // the same stock and checked-state rules as the ones
                                            // with a selected option.
                                            if(cartV4.potype.equals("additional")) { //추가옵션 일경우
                                                tx_option_name.setText("(추가옵션) " + cartV4.name);

                                                //추가 옵션일 경우 부모가 되는 기본 옵션이 품절일 경우 예외처리
                                                boolean flag = false;
                                                int flagCount = 0;
                                                for(int j=0;j<product.carts.size();j++) {
                                                    if(product.carts.get(j).potype.equals("default")) {
                                                        flagCount++;
                                                        if(product.carts.get(j).stock_quantity == 0) {
                                                            flag = true;
                                                        }
                                                        else {
                                                            flag = false;
                                                        }
                                                    }
                                                }
                                                //기본 옵션이 품절일 경우 또는 원래부터 기본옵션이 없는 상품일 경우
                                                if(flag || flagCount == 0) {//추가옵션 단독구매 비활성화하는 작업
                                                    set_cart_disable(cartV4, minus, plus, optionView, cb);
                                                    tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                    tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                    tx_note.setText("추가옵션 단독구매는 불가능합니다.");
                                                    tx_note.setVisibility(View.VISIBLE);
                                                }

                                                if(flagCount > 0) { //기본옵션이 있는 상품이면 기본옵션의 체크 상태를 확인
                                                    boolean flag2 = false;
                                                    for(int j=0;j<product.carts.size();j++) {
                                                        CartV4 cartOption = product.carts.get(j);
                                                        if(cartOption.potype.equals("default")) {
                                                            if(cartOption.is_checked) {
                                                                flag2 = false;
                                                            }
                                                            else {
                                                                flag2 = true;
                                                            }
                                                        }
                                                    }

                                                    //기본옵션이 꺼져 있으면 추가옵션 off 시킴
                                                    if(flag2) {
                                                        //추가옵션 단독구매를 비활성화하는 작업
                                                        set_cart_disable(cartV4, minus, plus, optionView, cb);
                                                        tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                        tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                        tx_note.setText("추가옵션 단독구매는 불가능합니다.");
                                                        tx_note.setVisibility(View.VISIBLE);
                                                    }
                                                    else {
                                                        //추가옵션을 활성화하는 작업
                                                        set_cart_able(cartV4, minus, plus, optionView, cb);
                                                        tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.black));
                                                        tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.black));
                                                        tx_note.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                            else {
                                                tx_option_name.setText(cartV4.name);
                                                if(cartV4.status.equals("chagned_products_option")) {
                                                    set_cart_disable(cartV4, minus, plus, optionView, cb);
                                                    tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                    tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                    tx_note.setText("옵션구성이 변경되었습니다. 옵션 재선택 후 구매해 주시기 바랍니다.");
                                                    tx_note.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                        else { //판매기간 종료
                                            if(cartV4.potype.equals("additional")) { //추가옵션 일경우
                                                tx_option_name.setText("(추가옵션) " + cartV4.name);
                                            }
                                            else {
                                                tx_option_name.setText(cartV4.name);
                                            }
                                            set_cart_disable(cartV4, minus, plus, optionView, cb);
                                            Log.d("peavyTime", "no");
                                        }
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                else {
                                    if(cartV4.potype.equals("additional")) { //추가옵션 일경우
                                        tx_option_name.setText("(추가옵션) " + cartV4.name);

                                        //추가 옵션일 경우 부모가 되는 기본 옵션이 품절일 경우 예외처리
                                        boolean flag = false;
                                        int flagCount = 0;
                                        for(int j=0;j<product.carts.size();j++) {
                                            if(product.carts.get(j).potype.equals("default")) {
                                                flagCount++;
                                                if(product.carts.get(j).stock_quantity == 0) {
                                                    flag = true;
                                                }
                                                else {
                                                    flag = false;
                                                }
                                            }
                                        }
                                        //기본 옵션이 품절일 경우 또는 원래부터 기본옵션이 없는 상품일 경우
                                        if(flag || flagCount == 0) {//추가옵션 단독구매 비활성화하는 작업
                                            set_cart_disable(cartV4, minus, plus, optionView, cb);
                                            tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                            tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                            tx_note.setText("추가옵션 단독구매는 불가능합니다.");
                                            tx_note.setVisibility(View.VISIBLE);
                                        }

                                        if(flagCount > 0) { //기본옵션이 있는 상품이면 기본옵션의 체크 상태를 확인
                                            boolean flag2 = false;
                                            for(int j=0;j<product.carts.size();j++) {
                                                CartV4 cartOption = product.carts.get(j);
                                                if(cartOption.potype.equals("default")) {
                                                    if(cartOption.is_checked) {
                                                        flag2 = false;
                                                    }
                                                    else {
                                                        flag2 = true;
                                                    }
                                                }
                                            }

                                            //기본옵션이 꺼져 있으면 추가옵션 off 시킴
                                            if(flag2) {
                                                //추가옵션 단독구매를 비활성화하는 작업
                                                set_cart_disable(cartV4, minus, plus, optionView, cb);
                                                tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                tx_note.setText("추가옵션 단독구매는 불가능합니다.");
                                                tx_note.setVisibility(View.VISIBLE);
                                            }
                                            else {
                                                //추가옵션을 활성화하는 작업
                                                set_cart_able(cartV4, minus, plus, optionView, cb);
                                                tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.black));
                                                tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.black));
                                                tx_note.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                    else {
                                        tx_option_name.setText(cartV4.name);
                                        if(cartV4.status.equals("chagned_products_option")) {
                                            set_cart_disable(cartV4, minus, plus, optionView, cb);
                                            tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                            tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                            tx_note.setText("옵션구성이 변경되었습니다. 옵션 재선택 후 구매해 주시기 바랍니다.");
                                            tx_note.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                            // The row is appended only after all of its state and listeners are
                            // set. This appending order is what keeps child index i matched to
                            // carts.get(i).
                            option_container.addView(optionView);
                        }
                        // After every option row is bound, the product's sum line is computed
                        // once.
                        product_option_cb_cal(context, product.carts, tx_option_price_sum, tx_direct_purchase);
                        // After the product loop this holds the option container of the last
                        // product bound.
                        element.option_container = option_container;
                    }

                }
                element.product_container = product_container;
                product_container.addView(productView);
            }
        }

        // The brand total is computed once, after all products are bound. The option listeners
        // compute it again after each change.
        if(tx_option_total_price != null) {
           brand_option_cal(context, item.free_fee_price, item.delivery_fee, item.products, tx_option_total_price,0);
        }
    }

    /*
     * Helpers that fill cart and review list items. Cart sums count only checked lines, and add an
     * option surcharge only when it is above zero.
     */

    // 장바구니 브랜드 섹션의 금액 갱신 (배송비 포함)
    final void brand_option_cal(Context context, int free_shipping, int shipping_cost, List<ProductV4> products, TextView txtPrice, int total_spend){
        // total_spend is a starting value, not a reset: the loop adds to whatever the caller
        // passed, so an empty list leaves it unchanged.
        for(int i = 0; i < products.size(); i++){
            ProductV4 product = products.get(i);
            for(int j = 0; j < product.carts.size(); j++){
                //항목이 체크된 상태일때만 가격을 포함한다.
                CartV4 cart = product.carts.get(j);
                if(cart.is_checked) {
                    //옵션 추가금액이 있으면 price에 add_price를 더한 값을 사용한다.
                    if (cart.select_option != null) {
                        // A zero or negative add_price is ignored, so the line is price × cnt.
                        // Example: price 5000, add_price 1000 and cnt 2 give (5000 + 1000) × 2 =
                        // 12000.
                        if (cart.select_option.add_price > 0) {
                            total_spend = total_spend + (cart.price + cart.select_option.add_price) * cart.cnt;
                        } else {
                            total_spend = total_spend + (cart.price * cart.cnt);
                        }
                    } else {
                        total_spend = total_spend + (cart.price * cart.cnt);
                    }
                }
            }
        }
        String total_txt = Api.makeStringComma2(String.valueOf(total_spend));
        // A zero sum shows a fixed gray text with no shipping fee, whatever free_shipping and
        // shipping_cost hold.
        if (total_spend == 0) {
            txtPrice.setTextColor(ContextCompat.getColor(context, R.color.gray400));
            txtPrice.setText("상품 0원 + 배송비 0원");
       } else {
            txtPrice.setTextColor(ContextCompat.getColor(context, R.color.recipe_more_border));
            // A free_shipping of 0 or less means no fee. A threshold of 10000000 or more always
            // charges shipping_cost. Otherwise the fee is waived once the sum reaches the
            // threshold; for example, threshold 30000 and sum 30000 give 0원.
            if (free_shipping > 0) {
                if (free_shipping >= 10000000) {
                    txtPrice.setText("상품 " + total_txt + " +  배송비 " + Api.makeStringComma2(String.valueOf(shipping_cost)));
                } else if (free_shipping <= total_spend) {
                    txtPrice.setText("상품 " + total_txt + " + 배송비 0원");
                } else {
                    txtPrice.setText("상품 " + total_txt + " + 배송비 " + Api.makeStringComma2(String.valueOf(shipping_cost)));
                }
            } else {
                txtPrice.setText("상품 " + total_txt + " + 배송비 0원");
            }
        }
    }
    // 장바구니 상품 섹션의 금액 갱신
    final void product_option_cb_cal(Context context, List<CartV4> cartItems, TextView txtCnt, TextView txtPrice){
        // Unlike brand_option_cal, this sum starts from zero. The sum is written to txtCnt, while
        // txtPrice only gets its color.
        int total_price = 0;
        for(int i = 0; i < cartItems.size(); i++) {
            CartV4 cartItem = cartItems.get(i);
            if (cartItem.is_checked) {
                if (cartItem.select_option != null) {
                    if (cartItem.select_option.add_price > 0) {
                        total_price = total_price + ((cartItem.price + cartItem.select_option.add_price) * cartItem.cnt);
                    } else {
                        total_price = total_price + (cartItem.price * cartItem.cnt);
                    }
                } else {
                    total_price = total_price + (cartItem.price * cartItem.cnt);
                }
            }
        }
        // Both labels turn gray when nothing checked is counted, which includes an empty list.
        if(total_price == 0){
            txtPrice.setTextColor(ContextCompat.getColor(context, R.color.gray400));
            txtCnt.setTextColor(ContextCompat.getColor(context, R.color.gray400));
        } else{
            txtPrice.setTextColor(ContextCompat.getColor(context, R.color.black));
            txtCnt.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        txtCnt.setText(Api.makeStringComma2(String.valueOf(total_price)));
    }

    //장바구니 항목의 선택과 수량 조절을 비활성화한다.
    private void set_cart_disable(CartV4 cart, View minus, View plus, View item_view, CheckBox cb_cart_option){
        // Clearing is_checked keeps a disabled line out of both sums, even though the checkbox's
        // own checked state is left as it is.
        cart.is_checked = false;
        ((RelativeLayout) item_view.findViewById(R.id.rl_option)).setBackgroundResource(R.drawable.border_round_stroke_eoeoeo_inside_gray_200);
        minus.setEnabled(false);
        plus.setEnabled(false);

        ((ImageView) item_view.findViewById(R.id.ic_minus_circle)).setImageResource(R.drawable.ic_cart_btn_circle_nor);
        ((ImageView) item_view.findViewById(R.id.ic_plus_circle)).setImageResource(R.drawable.ic_cart_btn_circle_nor);
        ((ImageView) item_view.findViewById(R.id.minus_part_horizontal)).setImageResource(R.drawable.ic_cart_minus_nor);
        ((ImageView) item_view.findViewById(R.id.plus_part_horizontal)).setImageResource(R.drawable.ic_cart_minus_nor);
        ((ImageView) item_view.findViewById(R.id.plus_part_vertical)).setImageResource(R.drawable.ic_cart_plus_nor);

        cb_cart_option.setEnabled(false);
        cb_cart_option.setButtonDrawable(R.drawable.checkbox_disable);
    }
    private void set_cart_able(CartV4 cart, View minus, View plus, View item_view, CheckBox cb_cart_option){
        ((RelativeLayout) item_view.findViewById(R.id.rl_option)).setBackgroundResource(R.drawable.border_rect_round_gray_300_white);
        minus.setEnabled(true);
        plus.setEnabled(true);

        ((ImageView) item_view.findViewById(R.id.ic_minus_circle)).setImageResource(R.drawable.ic_cart_btn_circle);
        ((ImageView) item_view.findViewById(R.id.ic_plus_circle)).setImageResource(R.drawable.ic_cart_btn_circle);
        ((ImageView) item_view.findViewById(R.id.minus_part_horizontal)).setImageResource(R.drawable.ic_cart_minus);
        ((ImageView) item_view.findViewById(R.id.plus_part_horizontal)).setImageResource(R.drawable.ic_cart_minus);
        ((ImageView) item_view.findViewById(R.id.plus_part_vertical)).setImageResource(R.drawable.ic_cart_plus);

        cb_cart_option.setEnabled(true);
        cb_cart_option.setButtonDrawable(R.drawable.common_checkbox);

        // On re-enable the checkbox decides, so is_checked comes back as the user last left it.
        if(cb_cart_option.isChecked()){
            cart.is_checked = true;
        } else{
            cart.is_checked = false;
        }
    }

    //장바구니 옵션의 수량 변경을 서버에 반영한다.
    private void cartEditV4(Context context, CartV4 origin){
        UserInfo userInfo = UserInfo.get(context);
        String android_fcm_key = Api.getUUID(context);
        Call<CartEditV4> cartEditV4Call = RestClient.getClient().editCartOption_v4(origin.id, android_fcm_key, origin.cnt, userInfo.provider, userInfo.accessToken, userInfo.userId);
        // The response body is ignored; only a failure is reported, through APIHelper.FAIL.
        APIHelper.enqueueWithRetry(cartEditV4Call, 3, new Callback<CartEditV4>() {
            @Override
            public void onResponse(Call<CartEditV4> call, Response<CartEditV4> response) {
            }

            @Override
            public void onFailure(Call<CartEditV4> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    //장바구니 옵션 삭제를 서버에 반영한다.
    private void cartDelV4(Context context, CartV4 origin){
        UserInfo userInfo = UserInfo.get(context);
        // The local cart count drops by one before the request is sent, and it is not restored
        // when onFailure runs.
        userInfo.setCart( userInfo.getCart() - 1 );

        String android_fcm_key = Api.getUUID(context);
        Call<CartDelV4> cartDelV4Call = RestClient.getClient().delCartOption_v4(origin.id, android_fcm_key, userInfo.provider, userInfo.accessToken, userInfo.userId);
        APIHelper.enqueueWithRetry(cartDelV4Call, 3, new Callback<CartDelV4>() {
            @Override
            public void onResponse(Call<CartDelV4> call, Response<CartDelV4> response) {
                APIHelper.SUCCESS(call);
                Log.d("peavyDel", "삭제 성공");
            }

            @Override
            public void onFailure(Call<CartDelV4> call, Throwable t) {
                APIHelper.FAIL(call);
                Log.d("peavyDel", "삭제 실패");
            }
        });
    }

    void shopping_list_container(Context context, Fragment m, CommonAdapter.EventListener eventListener, ContentElementData parentElementData, View item_view){
        // The container is built once per element and only when order data is present; later binds
        // keep the existing control.
        if(parentElementData.orderDatas!= null && parentElementData.baseControl == null) {
            parentElementData.baseControl = new ShoppingListContainer(context, m, eventListener, parentElementData, item_view);
        }
    }

    void shopping_list_menu(Context context, Fragment m, CommonAdapter.EventListener eventListener, ContentElementData parentElementData, View item_view){
        // On a rebind the existing menu is kept and only its click listeners are set again.
        if(parentElementData.baseControl == null){
            parentElementData.baseControl = new ShoppingListMenu(context, m, eventListener, parentElementData, item_view);
        } else{
            ((ShoppingListMenu) parentElementData.baseControl).setOnClickListener();
        }
    }
    void mypage_enable_write_review_item(Context context, Fragment m, CommonAdapter.EventListener eventListener, ContentElementData parentElementData, View item_view){
        EnableWriteReview enableWriteReview = parentElementData.enableWriteReview;
        final int orders_product_id = enableWriteReview.id;
        final String thumb_img = Api.getThumbImgArray(enableWriteReview.orders_product.img);
        final String product_name = enableWriteReview.orders_product.name;
        final String pro_option_name = enableWriteReview.name;
        String photo_point_txt = "포토 " + String.valueOf(enableWriteReview.reviews_point_for_photo) + "P";
        String reviews_point_txt = "일반 " + String.valueOf(enableWriteReview.reviews_point) + "P";

        Api.safeImage(R.id.product_image, thumb_img, item_view);
        // context must be a MoreOrderReviewMain, or this cast and the ones in the button handler
        // throw ClassCastException when clicked.
        item_view.findViewById(R.id.product_image).setOnClickListener(v -> ((MoreOrderReviewMain) context).goProudct_detail(String.valueOf(enableWriteReview.orders_product.product_id)));
        Api.safeText(R.id.product_name, product_name, item_view);
        Api.safeText(R.id.option_name, pro_option_name, item_view);
        Api.safeText(R.id.paid_at, Api.getDateFormat2(enableWriteReview.order.paid_at), item_view);
        Api.safeText(R.id.point_photo, photo_point_txt, item_view);
        Api.safeText(R.id.point_nomal, reviews_point_txt, item_view);

        // When a review exists but is not "waiting", the button text is not set here.
        if(enableWriteReview.review != null) {
            if (enableWriteReview.review.status.equals("waiting")) ((TextView) item_view.findViewById(R.id.tv_goto_write_review)).setText("작성중 리뷰 이어쓰기");
        } else{
            ((TextView) item_view.findViewById(R.id.tv_goto_write_review)).setText("리뷰쓰기");
        }
        item_view.findViewById(R.id.btn_go_to_write_review).setOnClickListener(v -> {
            // Items still in shipped or change_req must be purchase-confirmed first, so the
            // confirm dialog opens instead of the review editor.
            if(enableWriteReview.status.equals("shipped") || enableWriteReview.status.equals("change_req")) {
                PMDialog.showOrderConfirmAlert(context, "구매확정 및 리뷰쓰기", "구매확정 후 리뷰작성이 가능합니다.\n해당 상품의 구매를 확정하시겠습니까?", new OrderConfirmListener(this, context, enableWriteReview, orders_product_id, thumb_img, product_name, pro_option_name));
            } else{
                Intent intent = new Intent(context, ReviewWriteMain.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", orders_product_id);//orders_products id
                bundle.putString("img", thumb_img);
                bundle.putString("product_name", product_name);
                bundle.putString("option_name", pro_option_name);
                bundle.putInt("reviews_point", enableWriteReview.reviews_point);
                bundle.putInt("reviews_point_for_photo", enableWriteReview.reviews_point_for_photo);

                // is_writing and review_id are added only for a "waiting" draft. is_writing is
                // false when there is no review, and absent for any other review status.
                if (enableWriteReview.review != null) {
                    if (enableWriteReview.review.status.equals("waiting")) { //이어서 작성 구분
                        bundle.putBoolean("is_writing", true);
                        bundle.putInt("review_id", enableWriteReview.review.id);
                    }
                } else bundle.putBoolean("is_writing", false);

                // Request code 101 is what MoreOrderReviewMain receives back for this launch.
                intent.putExtra("BUNDLE", bundle);
                ((MoreOrderReviewMain) context).startActivityForResult(intent, 101);
                ((MoreOrderReviewMain) context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        });
    }

    void my_review_list_spinner(Context context, Fragment m, CommonAdapter.EventListener eventListener, ContentElementData parentElementData, View item_view){
        // Built once per element; later binds reuse the existing spinner.
        if(parentElementData.baseControl == null) {
            parentElementData.baseControl = new MyReviewSpinner(context, m, eventListener, parentElementData, item_view);
        }
    }

    /*
     * Binders for the common list cells. Each method fills an already inflated view from one
     * ContentElementData, and that view may be recycled from another row.
     */

    /**
     * Binds one review row with a collapsible body. Unlike my_review_list_cell it checks nothing
     * for null first: productReview, its orders_products_option and orders_product, grade,
     * attachments and each shown attachment's media_type must all be present. Thumbnails load from
     * url only.
     */
    void my_review_list_cell_hide(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View view) {

        final ExpandableLayout expandableLayout = view.findViewById(R.id.expan_review);
        final ImageView expand_ic = view.findViewById(R.id.expand_ic);


        // The header toggles the body open or closed. The arrow is turned to match the state the
        // layout is in after the toggle: 180 degrees when open, 0 when closed.
        expandableLayout.getHeaderLayout().setOnClickListener(v -> {
            if(expandableLayout.isOpened()){
                expandableLayout.hide();
                // A duration of 0 makes the arrow flip at once instead of animating.
                expand_ic.animate().setDuration(0).rotation(0).withLayer().start();
            }else{
                expandableLayout.show();
                expand_ic.animate().setDuration(0).rotation(180).withLayer().start();
            }
        });

        LinearLayout review_delete_info = view.findViewById(R.id.review_delete_info);
        // This only shows an explanatory alert; nothing is deleted from here.
        review_delete_info.setOnClickListener(v -> {

                //삭제 설명 팝업
                PMDialog.showAlert_with_title(context, context.getResources().getString(R.string.review_delete_title), context.getResources().getString(R.string.review_delete_content), "확인");

        });

        ProductReview productReview = contentElementData.productReview;
        View ll_block_line;
        // Visibility is set in both branches because row views are reused; a flag left from
        // another row would otherwise stay. The first row hides the separator line above it.
        if(contentElementData.is_first) {
            ll_block_line = view.findViewById(R.id.ll_block_line);
            ll_block_line.setVisibility(View.GONE);
        }else{
            ll_block_line = view.findViewById(R.id.ll_block_line);
            ll_block_line.setVisibility(View.VISIBLE);
        }


        //우수리뷰인 경우 '우수리뷰' 노출
        LinearLayout ll_best_review = view.findViewById(R.id.ll_best_review);
        // Only the exact grade value "best" shows the badge; grade must be non-null.
        if(productReview.grade.equals("best")){
            ll_best_review.setVisibility(View.VISIBLE);
        }else{
            ll_best_review.setVisibility(View.GONE);
        }

        //상품 정보
        WebImageView product_img = view.findViewById(R.id.product_img);
        product_img.setAspectRatio(1.0f);
        product_img.loadImage(Api.getThumbImgArray(productReview.orders_products_option.orders_product.img));

        TextView product_name = view.findViewById(R.id.product_name);
        product_name.setText(productReview.orders_products_option.orders_product.name);

        //평점
        MaterialRatingBar ratingBar = view.findViewById(R.id.ratingBar);
        ratingBar.setRating(productReview.score);

        //작성 날짜


        TextView txt = view.findViewById(R.id.created_at);
        Api.safeText(R.id.created_at, Api.getDateFormat(productReview.created_at, false), txt);

        TextView option_title = view.findViewById(R.id.option_title);
        // The option name is concatenated as is, so a null name shows as the text "null".
        option_title.setText("구매 옵션: " + productReview.product_option_name);

        TextView etc = view.findViewById(R.id.content);
        etc.setText(productReview.title);


        // getDrawable(int) and setClipToOutline need API 21. The rounded border drawable set as
        // background supplies the outline each image is clipped to, so older devices take the
        // other branch and get unclipped thumbnails.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The cast requires border_round_imageview to inflate as a shape drawable. This one
            // instance becomes the background of every thumbnail bound in this call.
            GradientDrawable draw = (GradientDrawable) context.getDrawable(R.drawable.border_round_imageview);

            int count = productReview.attachments.size();

            // Both thumbnail layouts are hidden when there are no attachments.
            if (count == 0) {
                //썸네일 이미지 없음
                View ll_img_type_1 = view.findViewById(R.id.ll_img_type_1);
                ll_img_type_1.setVisibility(View.GONE);

                LinearLayout ll_img_type_2 = view.findViewById(R.id.ll_img_type_2);
                ll_img_type_2.setVisibility(View.GONE);

            } else if (count == 1) {
                //썸네일 1개
                View ll_img_type_1 = view.findViewById(R.id.ll_img_type_1);
                ll_img_type_1.setVisibility(View.VISIBLE);

                WebImageView img_type_1 = view.findViewById(R.id.img_type_1);
                img_type_1.setBackground(draw);
                img_type_1.setClipToOutline(true);

                img_type_1.setAspectRatio(1.0f);
                img_type_1.loadImage(productReview.attachments.get(0).url);

                //touch event on thumbnail img
                img_type_1.setOnClickListener(v -> {
                    // The viewer gets the whole attachments list, not only the thumbnail that was
                    // tapped.
                    context.startActivity(
                            ReviewScreenActivity.getIntent(context, productReview.attachments, productReview.product_option_name, productReview.title));
                });


                if(productReview.attachments.get(0).media_type.equals("video")){
                    View iv_play_icon = view.findViewById(R.id.play_icon_type_1);
                    iv_play_icon.setVisibility(View.VISIBLE);
                } else {
                    View iv_play_icon = view.findViewById(R.id.play_icon_type_1);
                    iv_play_icon.setVisibility(View.GONE);
                }


                LinearLayout ll_img_type_2 = view.findViewById(R.id.ll_img_type_2);
                ll_img_type_2.setVisibility(View.GONE);


            } else if (count > 1) {
                //썸네일 2개
                View ll_img_type_1 = view.findViewById(R.id.ll_img_type_1);
                ll_img_type_1.setVisibility(View.GONE);

                // With two or more attachments only the first two are drawn. The whole two-image
                // row is the tap target, and the single-image layout is hidden.
                LinearLayout ll_img_type_2 = view.findViewById(R.id.ll_img_type_2);
                ll_img_type_2.setVisibility(View.VISIBLE);

                WebImageView img_type_2_first = view.findViewById(R.id.img_type_2_first);
                WebImageView img_type_2_second = view.findViewById(R.id.img_type_2_second);
                img_type_2_first.setBackground(draw);
                img_type_2_first.setClipToOutline(true);
                img_type_2_second.setBackground(draw);
                img_type_2_second.setClipToOutline(true);

                img_type_2_first.setAspectRatio(1.0f);
                img_type_2_first.loadImage(productReview.attachments.get(0).url);

                // The play icon reflects only the first attachment's media type; the second
                // thumbnail gets no icon of its own.
                if(productReview.attachments.get(0).media_type.equals("video")){
                    View play_icon_type_2 = view.findViewById(R.id.play_icon_type_2);
                    play_icon_type_2.setVisibility(View.VISIBLE);
                } else {
                    View play_icon_type_2 = view.findViewById(R.id.play_icon_type_2);
                    play_icon_type_2.setVisibility(View.GONE);
                }

                img_type_2_second.setAspectRatio(1.0f);
                img_type_2_second.loadImage(productReview.attachments.get(1).url);

                //touch event on 2 or more images
                ll_img_type_2.setOnClickListener(v -> {
                    context.startActivity(
                            ReviewScreenActivity.getIntent(context, productReview.attachments, productReview.product_option_name, productReview.title));
                });
            }

            // The overlay is shown for three or more attachments and hidden for exactly two.
            if (count > 2) {
                //썸네일 3개 이상부터는 그라데이션 적용 + 몇개 이미지 있는지 표시
                FrameLayout fl_more_gradient = view.findViewById(R.id.fl_more_gradient);
                fl_more_gradient.setVisibility(View.VISIBLE);

                TextView tv_if_more = view.findViewById(R.id.tv_if_more);
                String str_count = String.valueOf(productReview.attachments.size() - 2) + " +\n 더보기";
                tv_if_more.setText(str_count);
            } else if (count == 2) {
                FrameLayout fl_more_gradient = view.findViewById(R.id.fl_more_gradient);
                fl_more_gradient.setVisibility(View.GONE);
            }


        }else {
            // Below API 21 there is no branch for zero attachments, so an empty list leaves both
            // thumbnail layouts with their previous visibility.
            int count = productReview.attachments.size();

            if (count == 1) {
                //썸네일 1개
                View ll_img_type_1 = view.findViewById(R.id.ll_img_type_1);
                ll_img_type_1.setVisibility(View.VISIBLE);

                WebImageView img_type_1 = view.findViewById(R.id.img_type_1);

                img_type_1.setAspectRatio(1.0f);
                img_type_1.loadImage(productReview.attachments.get(0).url);

                //touch event on thumnail img
                img_type_1.setOnClickListener(v -> {
                    context.startActivity(
                            ReviewScreenActivity.getIntent(context, productReview.attachments, productReview.product_option_name, productReview.title));
                });

                if(productReview.attachments.get(0).media_type.equals("video")){
                    View iv_play_icon = view.findViewById(R.id.play_icon_type_1);
                    iv_play_icon.setVisibility(View.VISIBLE);
                } else {
                    View iv_play_icon = view.findViewById(R.id.play_icon_type_1);
                    iv_play_icon.setVisibility(View.GONE);
                }


            } else if (count > 1) {
                //썸네일 2개
                LinearLayout ll_img_type_2 = view.findViewById(R.id.ll_img_type_2);
                ll_img_type_2.setVisibility(View.VISIBLE);

                WebImageView img_type_2_first = view.findViewById(R.id.img_type_2_first);
                WebImageView img_type_2_second = view.findViewById(R.id.img_type_2_second);

                img_type_2_first.setAspectRatio(1.0f);
                img_type_2_first.loadImage(productReview.attachments.get(0).url);

                img_type_2_second.setAspectRatio(1.0f);
                img_type_2_second.loadImage(productReview.attachments.get(1).url);

                if(productReview.attachments.get(0).media_type.equals("video")){
                    View play_icon_type_2 = view.findViewById(R.id.play_icon_type_2);
                    play_icon_type_2.setVisibility(View.VISIBLE);
                } else {
                    View play_icon_type_2 = view.findViewById(R.id.play_icon_type_2);
                    play_icon_type_2.setVisibility(View.GONE);

                }

                //touch event on 2 or more images
                ll_img_type_2.setOnClickListener(v -> {
                    context.startActivity(
                            ReviewScreenActivity.getIntent(context, productReview.attachments, productReview.product_option_name, productReview.title));
                });
            }

            if (count > 2) {
                //썸네일 3개 이상부터는 그라데이션 적용 + 몇개 이미지 있는지 표시
                FrameLayout fl_more_gradient = view.findViewById(R.id.fl_more_gradient);
                fl_more_gradient.setVisibility(View.VISIBLE);

                TextView tv_if_more = view.findViewById(R.id.tv_if_more);
                String str_count = String.valueOf(productReview.attachments.size() - 2) + " +\n 더보기";
                tv_if_more.setText(str_count);
            } else if (count == 2) {
                FrameLayout fl_more_gradient = view.findViewById(R.id.fl_more_gradient);
                fl_more_gradient.setVisibility(View.GONE);
            }
        }



        //하단 코멘트
        if(productReview.comment != null) {
            View ll_comment = view.findViewById(R.id.ll_comment);
            ll_comment.setVisibility(View.VISIBLE);

            TextView comment_date = view.findViewById(R.id.comment_date);
            Api.safeText(R.id.comment_date, Api.getDateFormat(productReview.comment_created_at, false), comment_date);


            TextView comment_detail = view.findViewById(R.id.comment_detail);
            comment_detail.setText(productReview.comment);

        }else{
            View ll_comment = view.findViewById(R.id.ll_comment);
            ll_comment.setVisibility(View.GONE);
        }
    }


    /**
     * Binds the same row as my_review_list_cell_hide, but guarded against missing product data. It
     * adds a tappable product section, prefers thumbnail_url for previews, and has no expand
     * toggle or delete-info popup.
     */
    void my_review_list_cell(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View view)
    {

        ProductReview productReview = contentElementData.productReview;

        // Returns before touching any view when the review, its option, its product or the product
        // image is null, so a recycled view keeps whatever the previous row bound into it.
        if(productReview == null ||  productReview.orders_products_option == null ||  productReview.orders_products_option.orders_product == null || productReview.orders_products_option.orders_product.img == null) {

            return;
        }

        View ll_block_line;
        if(contentElementData.is_first) {
            ll_block_line = view.findViewById(R.id.ll_block_line);
            ll_block_line.setVisibility(View.GONE);
        }else{
            ll_block_line = view.findViewById(R.id.ll_block_line);
            ll_block_line.setVisibility(View.VISIBLE);
        }


        //우수리뷰인 경우 '우수리뷰' 노출
        LinearLayout ll_best_review = view.findViewById(R.id.ll_best_review);
        if(productReview.grade.equals("best")){
            ll_best_review.setVisibility(View.VISIBLE);
        }else{
            ll_best_review.setVisibility(View.GONE);
        }

        //상품 정보
        LinearLayout product_section = view.findViewById(R.id.product_section);
        // The context is cast to MoreOrderReviewMain only when the product section is tapped, so
        // this cell must be hosted by that activity; any other host throws ClassCastException on
        // that tap.
        product_section.setOnClickListener(v -> ((MoreOrderReviewMain)context).goProudct_detail(String.valueOf(productReview.orders_products_option.orders_product.product_id)));

        WebImageView product_img = view.findViewById(R.id.product_img);
        product_img.setAspectRatio(1.0f);
        product_img.loadImage(Api.getThumbImgArray(productReview.orders_products_option.orders_product.img));

        TextView product_name = view.findViewById(R.id.product_name);
        product_name.setText(productReview.orders_products_option.orders_product.name);

        //평점
        MaterialRatingBar ratingBar = view.findViewById(R.id.ratingBar);
        ratingBar.setRating(productReview.score);

        //작성 날짜


        TextView txt = view.findViewById(R.id.created_at);
        Api.safeText(R.id.created_at, Api.getDateFormat(productReview.created_at, false), txt);

        TextView option_title = view.findViewById(R.id.option_title);
        option_title.setText("구매 옵션: " + productReview.product_option_name);

        TextView etc = view.findViewById(R.id.content);
        etc.setText(productReview.title);


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GradientDrawable draw = (GradientDrawable) context.getDrawable(R.drawable.border_round_imageview);

            int count = productReview.attachments.size();

            if (count == 0) {
                //썸네일 이미지 없음
                View ll_img_type_1 = view.findViewById(R.id.ll_img_type_1);
                ll_img_type_1.setVisibility(View.GONE);

                LinearLayout ll_img_type_2 = view.findViewById(R.id.ll_img_type_2);
                ll_img_type_2.setVisibility(View.GONE);

            } else if (count == 1) {
                //썸네일 1개
                View ll_img_type_1 = view.findViewById(R.id.ll_img_type_1);
                ll_img_type_1.setVisibility(View.VISIBLE);

                WebImageView img_type_1 = view.findViewById(R.id.img_type_1);
                img_type_1.setBackground(draw);
                img_type_1.setClipToOutline(true);

                img_type_1.setAspectRatio(1.0f);
                // Uses thumbnail_url when the server sends one, otherwise the full url. The same
                // fallback applies to every thumbnail in this method.
                if(productReview.attachments.get(0).thumbnail_url != null )
                    img_type_1.loadImage(productReview.attachments.get(0).thumbnail_url);
                else
                    img_type_1.loadImage(productReview.attachments.get(0).url);

                //touch event on thumbnail img
                img_type_1.setOnClickListener(v -> {
                    context.startActivity(
                            ReviewScreenActivity.getIntent(context, productReview.attachments, productReview.product_option_name, productReview.title));
                });

                if(productReview.attachments.get(0).media_type.equals("video")){
                    View iv_play_icon = view.findViewById(R.id.play_icon_type_1);
                    iv_play_icon.setVisibility(View.VISIBLE);
                } else {
                    View iv_play_icon = view.findViewById(R.id.play_icon_type_1);
                    iv_play_icon.setVisibility(View.GONE);
                }


                LinearLayout ll_img_type_2 = view.findViewById(R.id.ll_img_type_2);
                ll_img_type_2.setVisibility(View.GONE);


            } else if (count > 1) {
                //썸네일 2개
                View ll_img_type_1 = view.findViewById(R.id.ll_img_type_1);
                ll_img_type_1.setVisibility(View.GONE);

                LinearLayout ll_img_type_2 = view.findViewById(R.id.ll_img_type_2);
                ll_img_type_2.setVisibility(View.VISIBLE);

                WebImageView img_type_2_first = view.findViewById(R.id.img_type_2_first);
                WebImageView img_type_2_second = view.findViewById(R.id.img_type_2_second);
                img_type_2_first.setBackground(draw);
                img_type_2_first.setClipToOutline(true);
                img_type_2_second.setBackground(draw);
                img_type_2_second.setClipToOutline(true);

                img_type_2_first.setAspectRatio(1.0f);
                if(productReview.attachments.get(0).thumbnail_url != null )
                    img_type_2_first.loadImage(productReview.attachments.get(0).thumbnail_url);
                else
                    img_type_2_first.loadImage(productReview.attachments.get(0).url);

                if(productReview.attachments.get(0).media_type.equals("video")){
                    View play_icon_type_2 = view.findViewById(R.id.play_icon_type_2);
                    play_icon_type_2.setVisibility(View.VISIBLE);
                } else {
                    View play_icon_type_2 = view.findViewById(R.id.play_icon_type_2);
                    play_icon_type_2.setVisibility(View.GONE);

                }

                img_type_2_second.setAspectRatio(1.0f);
                if(productReview.attachments.get(1).thumbnail_url != null )
                    img_type_2_second.loadImage(productReview.attachments.get(1).thumbnail_url);
                else
                    img_type_2_second.loadImage(productReview.attachments.get(1).url);

                //touch event on 2 or more images
                ll_img_type_2.setOnClickListener(v -> {
                    context.startActivity(
                            ReviewScreenActivity.getIntent(context, productReview.attachments, productReview.product_option_name, productReview.title));
                });
            }

            // Only counts of two or more touch the gradient overlay; with zero or one attachment
            // it keeps the visibility it had from an earlier bind.
            if (count > 2) {
                //썸네일 3개 이상부터는 그라데이션 적용 + 몇개 이미지 있는지 표시
                FrameLayout fl_more_gradient = view.findViewById(R.id.fl_more_gradient);
                fl_more_gradient.setVisibility(View.VISIBLE);

                TextView tv_if_more = view.findViewById(R.id.tv_if_more);
                // Shows how many attachments lie beyond the two visible thumbnails. For example,
                // five attachments give "3 +", then a line break and the label.
                String str_count = String.valueOf(productReview.attachments.size() - 2) + " +\n 더보기";
                tv_if_more.setText(str_count);
            } else if (count == 2) {
                FrameLayout fl_more_gradient = view.findViewById(R.id.fl_more_gradient);
                fl_more_gradient.setVisibility(View.GONE);
            }


        }else {
            int count = productReview.attachments.size();

            if (count == 1) {
                //썸네일 1개
                View ll_img_type_1 = view.findViewById(R.id.ll_img_type_1);
                ll_img_type_1.setVisibility(View.VISIBLE);

                WebImageView img_type_1 = view.findViewById(R.id.img_type_1);

                img_type_1.setAspectRatio(1.0f);
                if(productReview.attachments.get(0).thumbnail_url != null )
                    img_type_1.loadImage(productReview.attachments.get(0).thumbnail_url);
                else
                    img_type_1.loadImage(productReview.attachments.get(0).url);

                //touch event on thumnail img
                img_type_1.setOnClickListener(v -> {
                    context.startActivity(
                            ReviewScreenActivity.getIntent(context, productReview.attachments, productReview.product_option_name, productReview.title));
                });

                if(productReview.attachments.get(0).media_type.equals("video")){
                    View iv_play_icon = view.findViewById(R.id.play_icon_type_1);
                    iv_play_icon.setVisibility(View.VISIBLE);
                } else {
                    View iv_play_icon = view.findViewById(R.id.play_icon_type_1);
                    iv_play_icon.setVisibility(View.GONE);
                }


            } else if (count > 1) {
                //썸네일 2개
                LinearLayout ll_img_type_2 = view.findViewById(R.id.ll_img_type_2);
                ll_img_type_2.setVisibility(View.VISIBLE);

                WebImageView img_type_2_first = view.findViewById(R.id.img_type_2_first);
                WebImageView img_type_2_second = view.findViewById(R.id.img_type_2_second);

                img_type_2_first.setAspectRatio(1.0f);
                if(productReview.attachments.get(0).thumbnail_url != null )
                    img_type_2_first.loadImage(productReview.attachments.get(0).thumbnail_url);
                else
                    img_type_2_first.loadImage(productReview.attachments.get(0).url);

                img_type_2_second.setAspectRatio(1.0f);
                if(productReview.attachments.get(1).thumbnail_url != null )
                    img_type_2_second.loadImage(productReview.attachments.get(1).thumbnail_url);
                else
                    img_type_2_second.loadImage(productReview.attachments.get(1).url);

                if(productReview.attachments.get(0).media_type.equals("video")){
                    View play_icon_type_2 = view.findViewById(R.id.play_icon_type_2);
                    play_icon_type_2.setVisibility(View.VISIBLE);
                } else {
                    View play_icon_type_2 = view.findViewById(R.id.play_icon_type_2);
                    play_icon_type_2.setVisibility(View.GONE);

                }

                //touch event on 2 or more images
                ll_img_type_2.setOnClickListener(v -> {
                    context.startActivity(
                            ReviewScreenActivity.getIntent(context, productReview.attachments, productReview.product_option_name, productReview.title));
                });
            }

            if (count > 2) {
                //썸네일 3개 이상부터는 그라데이션 적용 + 몇개 이미지 있는지 표시
                FrameLayout fl_more_gradient = view.findViewById(R.id.fl_more_gradient);
                fl_more_gradient.setVisibility(View.VISIBLE);

                TextView tv_if_more = view.findViewById(R.id.tv_if_more);
                String str_count = String.valueOf(productReview.attachments.size() - 2) + " +\n 더보기";
                tv_if_more.setText(str_count);
            } else if (count == 2) {
                FrameLayout fl_more_gradient = view.findViewById(R.id.fl_more_gradient);
                fl_more_gradient.setVisibility(View.GONE);
            }
        }



        //하단 코멘트
        if(productReview.comment != null) {
            View ll_comment = view.findViewById(R.id.ll_comment);
            ll_comment.setVisibility(View.VISIBLE);

            TextView comment_date = view.findViewById(R.id.comment_date);
            Api.safeText(R.id.comment_date, Api.getDateFormat(productReview.comment_created_at, false), comment_date);


            TextView comment_detail = view.findViewById(R.id.comment_detail);
            comment_detail.setText(productReview.comment);

        }else{
            View ll_comment = view.findViewById(R.id.ll_comment);
            ll_comment.setVisibility(View.GONE);
        }
    }


    void card_register(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View view)
    {
        if(contentElementData.baseControl == null){
            // The control is built once per data element and stored on it. Later binds reuse it,
            // so it stays tied to the view passed on the first bind even if the list hands over a
            // different view afterwards.
            contentElementData.baseControl = new CardRegister(context, fragment, eventListener, contentElementData, view);
        }

    }

    void cs_item(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View view)
    {
        if(contentElementData.baseControl == null){
            contentElementData.baseControl = new CSItem(context, fragment, eventListener, contentElementData, view);
        }

    }

    void card_item_container(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View view)
    {
        if(contentElementData.baseControl == null){
            contentElementData.baseControl = new CardItemContainer(context, fragment, eventListener, contentElementData, view);
        }
    }

    void product_bottom(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View view)
    {
        if(contentElementData.baseControl == null){
            contentElementData.baseControl = new ProductBottom(context, fragment, eventListener, contentElementData, view);
        }
    }

    void mentor_item_container(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View view)
    {
        if(contentElementData.baseControl == null){
            contentElementData.baseControl = new MentorItemContainer(context, fragment, eventListener, contentElementData, view);
        }
    }

    /**
     * Leaves the title view untouched when the title is null or empty, so a recycled view keeps
     * its old text.
     */
    void search_recommend_title(ContentElementData contentElementData, View view)
    {

        if(!Api.nullOrEmpty(contentElementData.title)) {
            Api.safeText(R.id.txt_title, contentElementData.title, view);
        }


    }

    // Handlers that fill in the views of screen and list-row layouts and attach
    // their click behaviour, or create their controls.

    void open_source_list(final Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View baseView) {
        TextView libName = (TextView) baseView.findViewById(R.id.tv_open_source_name);
        libName.setText(data.tag);

        TextView libUrl = (TextView) baseView.findViewById(R.id.tv_open_source_url);
        libUrl.setText(data.tagging_sub1);
        libUrl.setOnClickListener(v -> {
            // A null or empty URL makes the click do nothing, so no ACTION_VIEW intent is built
            // from an empty URI.
            if (Api.nullOrEmpty(data.tagging_sub1)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(data.tagging_sub1));
            context.startActivity(intent);
        });

        TextView copyright = (TextView) baseView.findViewById(R.id.tv_open_copyright);
        // tagging_sub2 and tagging must be non-null here because equals is called on them
        // directly. An empty string hides the row, and anything else is shown. Setting both
        // visibilities explicitly matters because recycled rows would otherwise keep the previous
        // item's state.
        if(data.tagging_sub2.equals("")){
            copyright.setVisibility(View.GONE);
        }else{
            copyright.setVisibility(View.VISIBLE);
            copyright.setText(data.tagging_sub2);
        }


        TextView license = (TextView) baseView.findViewById(R.id.tv_open_license);
        if(data.tagging.equals("")){
            license.setVisibility(View.GONE);
        }else{
            license.setVisibility(View.VISIBLE);
            license.setText(data.tagging);
        }

    }

    void service_info(final Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View baseView) {
        // Exactly one of the two version rows is visible. The update row gets its touch handling
        // only when it is the one shown.
        if (Api.get(context).isNewVersion()) {
            baseView.findViewById(R.id.setting_layout_version_last).setVisibility(View.VISIBLE);
            baseView.findViewById(R.id.setting_layout_version_update).setVisibility(View.GONE);
        } else {
            baseView.findViewById(R.id.setting_layout_version_last).setVisibility(View.GONE);
            baseView.findViewById(R.id.setting_layout_version_update).setVisibility(View.VISIBLE);
            // This listener returns true for every event, so it consumes the whole gesture and any
            // click listener on this view would never fire. Pressing dims the view to half alpha,
            // and both ACTION_UP and ACTION_CANCEL restore full alpha, so a drag that leaves the
            // view does not stay dimmed.
            baseView.findViewById(R.id.setting_layout_version_update).setOnTouchListener((v, event) -> {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    // The update link opens only on ACTION_UP, and only when
                    // MainActivity.getActivity() is non-null and the link is non-null. Otherwise
                    // the touch just ends with no effect.
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1.0f);
                        MainActivity mainViewController = MainActivity.getActivity();
                        if (mainViewController != null) {
                            String updateLink = Api.get(context).getUpdateLink();
                            if (updateLink != null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink));
                                mainViewController.startActivity(intent);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        break;
                }
                return true;
            });
        }

        // If the package cannot be found, the version text keeps its layout value and the error is
        // only printed.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            ((TextView) baseView.findViewById(R.id.setting_text_version)).setText("v " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The open-source, terms and privacy handlers all cast the context to ServiceInfoMain for
        // the slide transition, so this binder must only run with a ServiceInfoMain context. Any
        // other context throws ClassCastException on click, after the activity has already been
        // started.
        baseView.findViewById(R.id.open_source).setOnClickListener(v -> {
            Intent intent = new Intent(context, OpenSourceMain.class);
            context.startActivity(intent);
            ((ServiceInfoMain) context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        });

        baseView.findViewById(R.id.credit_info).setOnClickListener(v -> {
            String serverFormat = StringResManager.instance().getString(R.string.credit_text);
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("title", serverFormat);
            intent.putExtra("url", System.getProperty("wifetable.server", "https://app.example") + "/policies/terms?platform=app");
            context.startActivity(intent);
            ((ServiceInfoMain) context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        });

        baseView.findViewById(R.id.private_info).setOnClickListener(v -> {
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("title", "개인정보 처리방침");
            intent.putExtra("url", System.getProperty("wifetable.server", "https://app.example") + "/policies/privacy?platform=app");
            context.startActivity(intent);
            ((ServiceInfoMain) context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        });

        // The test row is shown only in internal test builds, and only when the layout actually
        // contains both the row and the code view.
        if (Api.INTERNAL_TEST) {
            LinearLayout test = (LinearLayout) baseView.findViewById(R.id.inter_test);
            TextView testCode = (TextView) baseView.findViewById(R.id.tv_code);
            if (test != null && testCode != null) {
                test.setVisibility(View.VISIBLE);
                testCode.setText(Api.INTERNAL_TEST_CODE);
            }
        }
    }

    void search_no_data(ContentElementData data, View baseView) {
        // With an empty or null title, the title keeps its layout text instead of showing a
        // message built around a missing term.
        if (!Api.nullOrEmpty(data.title)) {
            Api.safeText(R.id.title, data.title + "에 대한\n검색결과가 없습니다.", baseView);
        }
    }

    void review_write_product_info(ContentElementData data, View baseView) {
        // data.product must be non-null. Each view is optional and is skipped when the layout
        // lacks it, and the image is forced to a square aspect ratio.
        WebImageView image = (WebImageView) baseView.findViewById(R.id.img);
        if (image != null)
        {
            image.setAspectRatio(1.0f);
            image.loadImage(data.product.img);
        }
        TextView productName = (TextView) baseView.findViewById(R.id.product_name);
        TextView productOption = (TextView) baseView.findViewById(R.id.product_option);

        if(productName != null) {
            productName.setText(data.product.name);
        }

        if(productOption != null) {
            productOption.setText(data.product.title);
        }
    }

    void review_write_rating(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View baseView, CommonAdapter adapter){
        // The rating control is created once per data item and kept in baseControl across rebinds.
        if(data.baseControl == null){
            data.baseControl = new ReviewWriteRating(context, fragment, listener, data, baseView);
        }
    }

    void my_point_use_list_head(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View baseView, CommonAdapter adapter){
        UserInfo userInfo = UserInfo.get(context);
        String total = "0 P";
        String expTotal = "0 P";
        // Zero shows the literal "0 P". Any non-zero value, including a negative one, goes through
        // Api.makeIntToComma before " P" is appended.
        if(userInfo.getPoint() != 0){
            total = Api.makeIntToComma(userInfo.getPoint())+" P";
        }
        if(userInfo.getExpiring_point() != 0){
            expTotal = Api.makeIntToComma(userInfo.getExpiring_point())+" P";
        }
        //포인트 text
        ((TextView)baseView.findViewById(R.id.tv_total_point)).setText(total);
        ((TextView)baseView.findViewById(R.id.tv_expired_point_soon)).setText(expTotal);

        // Tapping the point info area opens a long-text alert built from the point_info string
        // resource.
        baseView.findViewById(R.id.ll_point_info).setOnClickListener(v -> {
            String content = context.getResources().getString(R.string.point_info);
            PMDialog.showAlert_with_title_long(context, "포인트 안내", content, "확인");
        });
    }

    void my_point_use_list_cell(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View baseView, CommonAdapter adapter){
        if(data.pointUseList != null){
            TextView textTotal = (TextView) baseView.findViewById(R.id.tv_point);
            Api.safeText(R.id.tv_point_use_date, Api.getDateFormat(data.pointUseList.created_at, false), baseView);
            // The expiry line is written only when expire_at is present. The other fields are
            // written on every bind.
            if(data.pointUseList.expire_at != null){
                Api.safeText(R.id.tv_point_expired_date, "사용가능: ~"+ Api.getDateFormat(data.pointUseList.expire_at, false), baseView);
            }
            Api.safeText(R.id.tv_point_use_contet, data.pointUseList.type_title, baseView);
            // The amount colour is reset to black on every bind.
            textTotal.setTextColor(Color.parseColor("#000000"));
            textTotal.setText(Api.makeIntToComma(data.pointUseList.amount)+" P");

            // Exactly one of the two divider views is visible. Both are set on every bind so a
            // recycled row never shows both or neither.
            if(data.is_last){
                baseView.findViewById(R.id.view_nomal).setVisibility(View.GONE);
                baseView.findViewById(R.id.view_last).setVisibility(View.VISIBLE);
            }else{
                baseView.findViewById(R.id.view_nomal).setVisibility(View.VISIBLE);
                baseView.findViewById(R.id.view_last).setVisibility(View.GONE);
            }
        }
    }

    void publisher_detail(final Context context, Fragment fragment, final CommonAdapter.EventListener listener, final ContentElementData data, View baseView) {
        if (data.publisherDetail != null) {
            final PublisherDetail publisherDetail = data.publisherDetail;
            Api.safeText(R.id.name, data.publisherDetail.name, baseView);
            Api.safeText(R.id.description, data.publisherDetail.description_center, baseView);
            // The type label depends only on is_kguide.
            Api.safeText(R.id.type, data.is_kguide ? "키친가이드" : "레시피", baseView);

            baseView.findViewById(R.id.btn_profile).setOnClickListener(v -> {
                // Inside RedirectActivity, the profile is opened by that activity itself.
                // Elsewhere, a PUBLISHER_PROFILE item is pushed through the listener, which must
                // then be non-null.
                if (context instanceof RedirectActivity) {
                    ((RedirectActivity) context).publisherProfile(publisherDetail);
                } else {
                    Recipe profileItem = new Recipe(Recipe.ContentType.PUBLISHER_PROFILE);
                    profileItem.publisherDetail = publisherDetail;
                    listener.setNextItem(profileItem);
                    // The analytics screen view is sent only for the recipe type, never for the
                    // kitchen guide type, and only on the listener path.
                    if (!data.is_kguide) {
                        FAUtil.getInstance().sendFA_screen_view("프로필|" + profileItem.publisherDetail.name);
                    }
                }
            });
        }
    }

    void publisher_profile_head(Context context, ContentElementData data, View baseView, CommonAdapter adapter) {
        // Without a publisher there is nothing to bind, so the row keeps whatever the layout or a
        // previous bind left in it.
        if (data.publisherDetail == null) {
            return;
        }
        PublisherDetail publisherDetail = data.publisherDetail;
        WebImageView image = (WebImageView) baseView.findViewById(R.id.image);
        image.loadCircularImage(publisherDetail.img_detail);
        Api.safeText(R.id.name, publisherDetail.name, baseView);
        Api.safeText(R.id.desc, publisherDetail.description, baseView);
        // The link button area is shown only when both link and link_type are non-empty. The click
        // handler below is attached in either case.
        if (Api.nullOrEmpty(publisherDetail.link) || Api.nullOrEmpty(publisherDetail.link_type)) {
            Api.safeVisible(baseView.findViewById(R.id.button_layout), View.GONE);
        } else {
            Api.safeVisible(baseView.findViewById(R.id.button_layout), View.VISIBLE);
        }
        baseView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.gotoPublishLink(context, publisherDetail);
            }
        });
    }

    void homefeed_list(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView, CommonAdapter adapter){
        // This is the pattern for every control-backed row below. The control is built once per
        // data item, on the first bind, and stored in data.baseControl. Later binds of the same
        // item skip construction, so the control keeps the view it was given on that first bind.
        if(data.baseControl == null) {
            data.baseControl = new HomeFeedList(context, fragment, listener, data, baseView, adapter);
        }
    }
    void homefeed_list_second(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView, CommonAdapter adapter){
        if(data.baseControl == null) {
            data.baseControl = new HomeFeedList2(context, fragment, listener, data, baseView, adapter);
        }
    }
    void homefeed_best_list(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView){
        if(data.baseControl == null) {
            data.baseControl = new HomeFeedBestList(context, fragment, listener, data, baseView);
        }
    }

    void homefeed_exhibition(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView){
        if(data.baseControl == null) {
            data.baseControl = new HomeFeedExhibition(context, fragment, listener, data, baseView);
        }
    }

    void homefeed_exhibition1(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView){
        if(data.baseControl == null) {
            data.baseControl = new HomeFeedExhibition1(context, fragment, listener, data, baseView);
        }
    }

    void homefeed_exhibition2(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView){
        if(data.baseControl == null) {
            data.baseControl = new HomeFeedExhibition2(context, fragment, listener, data, baseView);
        }
    }


    void homefeed_type_one(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView){
        if(data.baseControl == null) {
            data.baseControl = new HomeFeedTypeOne(context, fragment, listener, data, baseView);
        }
    }

    void homefeed_youtube_list(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView){
        if(data.baseControl == null) {
            data.baseControl = new HomeFeedYoutubeList(context, fragment, listener, data, baseView);
        }
    }
    void product_list_count(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView, CommonAdapter adapter){
        if(data.baseControl == null) {
            data.baseControl = new ProductListCount(context, fragment, listener, data, baseView, adapter);
        }
    }

    void product_image_slide(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView){
        if(data.baseControl == null) {
            data.baseControl = new ProductImageSlide(context, fragment, listener, data, baseView);
        }
    }

    void product_image_list(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView){
        if(data.baseControl == null) {
            data.baseControl = new ProductImageList(context, fragment, listener, data, baseView);
        }
    }

    void product_three_images(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView){
        if(data.baseControl == null) {
            data.baseControl = new ProductThreeImages(context, fragment, listener, data, baseView);
        }
    }

    void shop_coupon_list_item(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView){
        if(data.baseControl == null) {
            data.baseControl = new ShopCouponListItem(context, fragment, listener, data, baseView);
        }
    }

    void my_coupon_list_item(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView){
        if(data.baseControl == null) {
            data.baseControl = new MyCouponListItem(context, fragment, listener, data, baseView);
        }
    }

    void coupon_number_input(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView){
        if(data.baseControl == null) {
            data.baseControl = new CouponInputNumber(context, fragment, listener, data, baseView);
        }
    }

    void coupon_list_container(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView){
        if(data.baseControl == null) {
            data.baseControl = new CouponListContainer(context, fragment, listener, data, baseView);
        }
    }

    void list_container_my_coupon(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView){
        if(data.baseControl == null) {
            data.baseControl = new MyCouponListContainer(context, fragment, listener, data, baseView);
        }
    }

    void list_container_avail_coupon(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView){
        if(data.baseControl == null) {
            data.baseControl = new AvailCouponListContainer(context, fragment, listener, data, baseView);
        }
    }

    /**
     * The title is set through Api.safeText, but the background call needs the title view to exist
     * in this layout.
     */
    void coupon_list_head(ContentElementData data, View baseView) {
        Api.safeText(R.id.title, data.title, baseView);
        TextView textView = (TextView) baseView.findViewById(R.id.title);
        textView.setBackgroundColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.white));
    }

    void coupon_list_register(ContentElementData data, View baseView) {
        EditText editText = (EditText) baseView.findViewById(R.id.edit_coupon_code);
        // The font is loaded from assets on every bind, using MainActivity's context rather than
        // the row's.
        editText.setTypeface(Typeface.createFromAsset(MainActivity.getContext().getAssets(), "NotoSans-Regular.otf"));
        LinearLayout button = (LinearLayout) baseView.findViewById(R.id.btn_click_register);
        button.setOnClickListener(v -> {});
    }

    void coupon_list(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView ){
        if(data.baseControl == null) {
            data.baseControl = new CouponList(context, fragment, listener, data, baseView);
        }
    }

    void pin_register(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView){
        if (data.baseControl == null) {
            data.baseControl = new PinRegister(context, fragment, listener, data, baseView);
        }
    }

    void pin_checkout(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView){
        if (data.baseControl == null) {
            data.baseControl = new PinCheckout(context, fragment, listener, data, baseView);
        }
    }

    void theme_item(final CommonAdapter.EventListener listener, final ContentElementData data, View baseView) {
        // With no publisher, no field is written and no click listener is attached. Each field
        // below is also written only when its own value is non-null, so missing values leave the
        // view's existing text or image untouched.
        if(data.publisher != null) {
            if(data.publisher.img_title != null) {
                WebImageView image = (WebImageView) baseView.findViewById(R.id.mentor_img);
                if(image != null) {
                    image.loadImage(Api.getImg(data.publisher.img_title));
                }
            }

            if(data.publisher.description != null) {
                TextView desc = (TextView) baseView.findViewById(R.id.mentor_desc);
                if(desc != null) {
                    desc.setText(data.publisher.description);
                }
            }

            if(data.publisher.name != null) {
                TextView description = (TextView) baseView.findViewById(R.id.mentor_name);
                if(description != null) {
                    description.setText(data.publisher.name);
                }
            }

            // The whole row navigates to the publisher's recipe list. The click handler captures
            // data, so it uses the publisher held by the item bound at that time.
            baseView.setOnClickListener(v -> {
                Recipe next = new Recipe(Recipe.ContentType.MENTOR_RECIPES, data.publisher);
                listener.setNextItem(next);
            });
        }
    }

    void theme_item_container(Context context, Fragment fragment, CommonAdapter.EventListener listener, final ContentElementData data, View baseView){
        if(data.baseControl == null) {
            data.baseControl = new ThemeItemContainer(context, fragment, listener, data, baseView);
        }
    }

    void product_scroll_next(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View baseView){
        // Paging to the next section is wired only when the row sits in StoreHome or StoreFrag. In
        // other fragments the row gets no click listener from here. StoreMain is looked up at
        // click time, not at bind time.
        if (fragment instanceof StoreHome || fragment instanceof StoreFrag)
        {
            baseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreMain.getStoreMain().moveNext();
                }
            });
        }
    }

    void mypage_unregister(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View baseView){
        if(data.baseControl == null) {
            data.baseControl = new MyPageUnregister(context, fragment, listener, data, baseView);
        }
    }

    /*
     * Binds the views of list cells for each content element type and wires their click actions. Every
     * method takes the cell's own view, so repeated calls for a recycled view must reset anything an
     * earlier item left behind.
     */

    /**
     * Sets the icon from is_bookmarked at bind time, then toggles on click. The add or delete call
     * is chosen from the current flag. The flag and icon change only after the server reports
     * success, so any failure leaves both as they were. Users who are not logged in get the login
     * screen instead.
     */
    private void bookmark_proc(Context context, Fragment fragment, View adapterView, ContentElementData data)
    {
        View viewButton;

        ImageView icon_bookmark = (ImageView) adapterView.findViewById(R.id.icon_bookmark);

        if(icon_bookmark != null) {
            icon_bookmark.setImageResource(data.is_bookmarked ? R.drawable.btn_bookmark_sel_accent : R.drawable.btn_bookmark_nor_gray600);
        }

        viewButton = adapterView.findViewById(R.id.btn_bookmark);
        if(viewButton != null) {
            viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfo u = UserInfo.get(context);
                    if (u.isValid()) {
                        if (!data.is_bookmarked) {
                            RestClient.getClient().addBookMark(
                                    u.provider,
                                    u.userId,
                                    u.accessToken,
                                    data.token,
                                    Api.getUUID(context), Api.getVersion(context), Api.app_market).enqueue(new Callback<BookMarkAddResult>() {
                                @Override
                                public void onResponse(Call<BookMarkAddResult> call, Response<BookMarkAddResult> response) {
                                    if (response.isSuccessful()) {
                                        BookMarkAddResult result = response.body();
                                        if (result != null) {
                                            if (result.success) {

                                                // Flipping the flag inside the callback keeps it
                                                // matching the server. A second tap before the reply
                                                // sends the same request again.
                                                BookMarkToast.add_new(context, 0);
                                                data.is_bookmarked = !data.is_bookmarked;

                                                // Passes the new state to the owning fragment, keyed
                                                // by token.
                                                setBookMark(fragment, data.token, data.is_bookmarked);

                                                if (icon_bookmark != null) {
                                                    icon_bookmark.setImageResource(data.is_bookmarked ? R.drawable.btn_bookmark_sel_accent : R.drawable.btn_bookmark_nor_gray600);
                                                }

                                                if (fragment instanceof RecipeFragment) {

                                                } else if (fragment instanceof ContentViewFragment) {
                                                    if (data.themeItem != null) {
                                                        String themeTitle = data.themeTitle;
                                                    }
                                                }
                                            } else {
                                                // A server rejection shows its err_msg and an HTTP
                                                // error shows a fixed message. A successful response
                                                // with an empty body shows nothing.
                                                SquareToast.show(context, result.err_msg, 0);
                                            }
                                        }
                                    } else {
                                        SquareToast.show(context, "책갈피 설정 중 오류가 발생했습니다.", 0);
                                    }
                                }

                                @Override
                                public void onFailure(Call<BookMarkAddResult> call, Throwable t) {
                                    SquareToast.show(context, "책갈피 설정 중 오류가 발생했습니다.", 0);
                                }
                            });
                        } else {
                            RestClient.getClient().delBookMark(
                                    u.provider,
                                    u.userId,
                                    u.accessToken,
                                    data.token,
                                    Api.getUUID(context), Api.getVersion(context), Api.app_market).enqueue(new Callback<BookMarkDelResult>() {
                                @Override
                                public void onResponse(Call<BookMarkDelResult> call, Response<BookMarkDelResult> response) {
                                    if (response.isSuccessful()) {
                                        BookMarkDelResult result = response.body();
                                        if (result != null) {
                                            if (result.success) {
                                                BookMarkToast.del_new(context, 0);
                                                data.is_bookmarked = !data.is_bookmarked;

                                                setBookMark(fragment, data.token, data.is_bookmarked);

                                                if (icon_bookmark != null) {
                                                    icon_bookmark.setImageResource(data.is_bookmarked ? R.drawable.btn_bookmark_sel_accent : R.drawable.btn_bookmark_nor_gray600);
                                                }
                                            } else {
                                                SquareToast.show(context, result.err_msg, 0);
                                            }
                                        }
                                    } else {
                                        SquareToast.show(context, "책갈피 설정 중 오류가 발생했습니다.", 0);
                                    }
                                }

                                @Override
                                public void onFailure(Call<BookMarkDelResult> call, Throwable t) {
                                    SquareToast.show(context, "책갈피 설정 중 오류가 발생했습니다.", 0);
                                }
                            });
                        }
                    } else {
                        Api.showLogin(context);
                    }
                }
            });
        }
    }

    /**
     * A null fragment is ignored. Only the first matching type is updated, in the order written,
     * and other fragment types get no update.
     */
    private void setBookMark(Fragment fragment, String token, boolean is_bookmarked) {
        if(fragment == null)
            return;

        if(fragment instanceof ContentViewFragment) {
            ContentViewFragment contentViewFragment = (ContentViewFragment)fragment;
            contentViewFragment.setBookMark(token, is_bookmarked);
        }
        else if(fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment)fragment;
            baseFragment.setBookMark(token, is_bookmarked);
        }
        else if(fragment instanceof MoreFragment) {
            MoreFragment moreFragment = (MoreFragment)fragment;
            moreFragment.setBookMark(token, is_bookmarked);
        }
    }

    public void commom_title(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View adapterView, int position, CommonAdapter adapter)
    {

    }

    public void home_main_youtube(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View adapterView, int position, CommonAdapter adapter)
    {

    }

    public void order_head(View view, CommonAdapter.EventListener clickEvent)
    {

    }

    void order_review_empty(Context context, ContentElementData data, View view)
    {

    }

    public void recipe_user_shopping_item_empty(Context context, View view)
    {

    }

    /**
     * The control is built once per data item with the first view it was bound to. Later binds
     * keep that control even if adapterView is a different view.
     */
    public void alarm_setting_page(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View adapterView)
    {
        if(data.baseControl == null) {
            data.baseControl = new AlarmSettingPage(context, fragment, listener, data, adapterView);
        }
    }

    /**
     * Same one-time rule as alarm_setting_page, using an AlarmSettingButton.
     */
    public void notice_alarm_setting(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View adapterView)
    {
        if(data.baseControl == null) {
            data.baseControl = new AlarmSettingButton(context, fragment, listener, data, adapterView);
        }
    }

    /**
     * Sizes the empty-state block to the screen height minus layout_px, taken once for the top and
     * once for the bottom. For example, 2000 px with a layout_px of 120.7 truncates to 120 each,
     * giving 1760. A layout_px above half the screen height gives a negative height.
     */
    public void notice_empty(Context context, Fragment fragment, ContentElementData data, View adapterView)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        int height = metrics.heightPixels;

        int paddingPxTop = (int) data.layout_px;
        int paddingPxBottom = (int) data.layout_px;

        height -= paddingPxTop;
        height -= paddingPxBottom;

        // The cell layout must contain R.id.layout; nothing checks for its absence.
        LinearLayout layout = (LinearLayout)adapterView.findViewById(R.id.layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
    }

    public void notice_list(Context context, Fragment fragment, ContentElementData data, View adapterView)
    {
        int i;

        if(data.notice != null) {
            Notice item = data.notice;

            LinearLayout layout = (LinearLayout) adapterView.findViewById(R.id.layout);

            // Both branches set a color, so a recycled view never keeps the previous notice's read
            // state. An unread notice has a null checked_at.
            if (item.checked_at == null) {
                layout.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_sub1));
            } else {
                layout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            WebImageView iv = (WebImageView) adapterView.findViewById(R.id.iv_icon);
            TextView tv_type = (TextView) adapterView.findViewById(R.id.tv_type);
            TextView tv_title = (TextView) adapterView.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) adapterView.findViewById(R.id.tv_content);

            if(item.icon_image != null) {
                if(item.icon_image.url != null) {
                    iv.loadImage(item.icon_image.url);
                }
            }

            if(item.type_title != null)
                tv_type.setText(item.type_title);

            if(item.title != null)
                tv_title.setText(item.title);

            if(item.content != null)
                tv_content.setText(item.content);

            try {
                String publish_at = item.publish_at;

                if (publish_at != null) {
                    // SimpleDateFormat.parse(String) reads a leading match and ignores the rest.
                    // This format gives UTC midnight of the publish day, and the full pattern
                    // below gives the exact instant. If either parse fails, a ParseException skips
                    // the date text, and tv_date keeps whatever a recycled view last showed.
                    SimpleDateFormat dateFormat_y = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
                    dateFormat_y.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = dateFormat_y.parse(item.publish_at);

                    SimpleDateFormat dateFormat_z = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                    dateFormat_z.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date_z = dateFormat_z.parse(item.publish_at);

                    Calendar currentDate = Calendar.getInstance();
                    currentDate.setTime(new Date());

                    Calendar noticeDate = Calendar.getInstance();
                    noticeDate.setTime(date);

                    long currentDateMills = currentDate.getTimeInMillis();
                    long noticeDateMills = noticeDate.getTimeInMillis();

                    // Counts whole days from UTC midnight of the publish day up to now, truncated.
                    // For example, 36 hours after that midnight gives 129,600,000 ms, then 129,600
                    // s, then 1 day.
                    long diff = currentDateMills - noticeDateMills;

                    long diffSec = diff / 1000;
                    long diffDays = diffSec / (24 * 60 * 60);
                    Log.d("peavyC", "차이 :" + diffDays);

                    // Gets both the exact publish instant and the day count. The long day count is
                    // narrowed to int here.
                    String tmp = Api.formatTimeString(date_z.getTime(), (int)diffDays);
                    TextView tv_date = (TextView) adapterView.findViewById(R.id.tv_date);
                    tv_date.setText(tmp);
                }
            }catch (ParseException e) {
                e.printStackTrace();
            }

            LinearLayout notice_cell_container = adapterView.findViewById(R.id.notice_cell_container );
            HorizontalScrollView hsv = adapterView.findViewById(R.id.container_scroll);

            if(notice_cell_container != null && hsv != null) {

                hsv.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

                // Recycled cells still hold the previous notice's link views. Without clearing,
                // the links would pile up.
                if(notice_cell_container.getChildCount() > 0) {
                    notice_cell_container.removeAllViews();
                }

                LayoutInflater inflater = LayoutInflater.from(context);

                // sub_links must be non-null. When it is empty, main_link is used instead, and
                // main_link must then be non-null, as the row click below also expects.
                if(item.sub_links.size() > 0) {
                    hsv.setVisibility(View.VISIBLE);

                    for (i = 0; i < item.sub_links.size(); i++) {
                        final NoticeLink noticeLink = item.sub_links.get(i);
                        View cell = inflater.inflate(R.layout.notice_cell_hsv_cell, notice_cell_container, false);
                        if (cell != null) {

                            WebImageView webImageView = (WebImageView) cell.findViewById(R.id.hsv_cell_img);
                            // A link without a url gets no cell at all, so it cannot be clicked.
                            if (webImageView != null && noticeLink.url != null) {

                                webImageView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray100));

                                webImageView.setAspectRatio(noticeLink.ratio);
                                // The size parameter is added with "?", so the url must not
                                // already carry a query string.
                                webImageView.loadImage(noticeLink.url + "?size=800");

                                // A sub-link click and a row click run the same flow. A review
                                // link goes through checkReviewEnable, which marks the notice with
                                // check_test only if the writer opens. Any other link navigates
                                // first and then marks it. In both cases checkNotiItem runs, the
                                // unread count drops, the badge refreshes and the click is logged.
                                // The fragment must be a NoticeListFragment or the cast throws.
                                cell.setOnClickListener(view -> {
                                    // -- 클릭했을 때
                                    if (noticeLink.link_type != null && noticeLink.link != null) {
                                        if(noticeLink.link_type.equals("orders_products_option")) {
                                            handleLink_review(noticeLink.link_type, noticeLink.link, context, item.id, data.arr_notice, fragment);
                                        } else {
                                            handleLink(noticeLink.link_type, noticeLink.link, context);

                                            ((NoticeListFragment)fragment).check_test(item.id, data.arr_notice);
                                        }
                                        ((NoticeListFragment)fragment).checkNotiItem(item.id);
                                        // Runs on every click that has a link type and link,
                                        // whether or not checked_at was already set.
                                        minusNoticeCount(context);
                                        MainActivity mainActivity = MainActivity.getActivity();
                                        if(mainActivity != null) {
                                            mainActivity.updateNotiCount();
                                        }
                                        setUsers_events(context, noticeLink.link_type, noticeLink.link, "notification", String.valueOf(item.id));
                                    }
                                });

                                notice_cell_container.addView(cell);
                            }
                        }
                    }
                } else {
                    // Shows one cell for main_link when there are no sub-links, and hides the
                    // scroller when main_link has no url.
                    if(item.main_link.url != null) {
                        hsv.setVisibility(View.VISIBLE);
                        View cell = inflater.inflate(R.layout.notice_cell_hsv_cell, notice_cell_container, false);
                        if (cell != null) {

                            WebImageView webImageView = (WebImageView) cell.findViewById(R.id.hsv_cell_img);
                            if (webImageView != null) {
                                webImageView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray100));

                                webImageView.setAspectRatio(item.main_link.ratio);
                                webImageView.loadImage(item.main_link.url + "?size=800");

                                notice_cell_container.addView(cell);
                            }

                            // Here the listener goes on the image, not the cell as in the sub-link
                            // loop.
                            webImageView.setOnClickListener(view -> {
                                    // -- 클릭했을 때
                                    if (item.main_link.link_type != null && item.main_link.link != null) {
                                        if(item.main_link.link_type.equals("orders_products_option")) {
                                            handleLink_review(item.main_link.link_type, item.main_link.link, context, item.id, data.arr_notice, fragment);
                                        } else {
                                            handleLink(item.main_link.link_type, item.main_link.link, context);

                                            ((NoticeListFragment)fragment).check_test(item.id, data.arr_notice);
                                        }
                                        ((NoticeListFragment)fragment).checkNotiItem(item.id);
                                        minusNoticeCount(context);
                                        MainActivity mainActivity = MainActivity.getActivity();
                                        if(mainActivity != null) {
                                            mainActivity.updateNotiCount();
                                        }
                                        setUsers_events(context, item.main_link.link_type, item.main_link.link, "notification", String.valueOf(item.id));
                                    }
                            });
                        }
                    } else {
                        hsv.setVisibility(View.GONE);
                    }
                }
            }

            // The whole row always follows main_link, even when sub-links are shown.
            layout.setOnClickListener(view -> {
                    // -- 클릭했을 때
                if (item.main_link.link_type != null && item.main_link.link != null) {
                    if(item.main_link.link_type.equals("orders_products_option")) {
                        handleLink_review(item.main_link.link_type, item.main_link.link, context, item.id, data.arr_notice, fragment);
                    } else {
                        handleLink(item.main_link.link_type, item.main_link.link, context);

                        ((NoticeListFragment)fragment).check_test(item.id, data.arr_notice);
                    }
                    ((NoticeListFragment)fragment).checkNotiItem(item.id);
                    minusNoticeCount(context);
                    MainActivity mainActivity = MainActivity.getActivity();
                    if(mainActivity != null) {
                        mainActivity.updateNotiCount();
                    }
                    setUsers_events(context, item.main_link.link_type, item.main_link.link, "notification", String.valueOf(item.id));
                }
            });
        }
    }

    /**
     * Has no lower bound, so a count of 0 becomes -1.
     */
    private void minusNoticeCount(Context context) {
        UserInfo u = UserInfo.get(context);

        int notifications_count = u.getNotifications_count();
        notifications_count--;
        u.setNotifications_count(notifications_count);
    }

    /**
     * Acts only when the context is a RedirectActivity; any other context ignores the link. For
     * "product_category" and "style", the link must be a decimal integer or parseInt throws inside
     * the click handler.
     */
    private void handleLink(String link_type, String link, Context context) {
        if(context instanceof RedirectActivity) {
            if(link_type != null && link != null) {
                UserInfo u = UserInfo.get(context);

                if(link_type.equals("recipe")) {
                    ((RedirectActivity)context).recipeDetailView_y(link, "notification");
                } else if(link_type.equals("kguide")) {
                    ((RedirectActivity)context).kitchenGuide_y(link);
                } else if(link_type.equals("product")) {
                    ((RedirectActivity)context).ProductDetail_y(link, "notification", false);
                } else if(link_type.equals("recipe_category")) {
                    ((RedirectActivity)context).recipe_exhibition_y(link);
                } else if(link_type.equals("product_category")) {
                    ((RedirectActivity)context).goProductExhibition(Integer.parseInt(link), "");
                } else if(link_type.equals("webview")) {
                    ((RedirectActivity)context).showWebViewPopup(link, "");
                } else if(link_type.equals("browser")) {
                    ((RedirectActivity)context).openBrowser(link);
                } else if(link_type.equals("menu")) {
                    // In this branch the link names a menu target, and these values differ from
                    // the "orders_products_option" link type. Unknown menu values, "config" and
                    // the "tab" type do nothing.
                    if(link.equals("orders_products_options"))  {
                        ((RedirectActivity)context).goOrderReview(-1);
                    } else if(link.equals("carts"))  {
                        ((RedirectActivity)context).onCart();
                    } else if(link.equals("coupons_sns_users"))  {
                        // Only coupons need a valid login before navigating.
                        if(u.isValid()) {
                            ((RedirectActivity)context).CouponList_y();
                        } else {
                            Api.showLogin(context);
                        }
                    } else if(link.equals("config"))  {

                    } else if(link.equals("points"))  {
                        ((RedirectActivity)context).goPointList();
                    } else if(link.equals("reviews"))  {
                        ((RedirectActivity)context).goOrderReview(1);
                    }
                } else if(link_type.equals("style")) {
                    ((RedirectActivity)context).StyleDetail(Integer.parseInt(link), false);
                } else if(link_type.equals("tab")) {

                }
            }
        }
    }

    /**
     * Only the exact type "orders_products_option" does anything. Any other type is dropped.
     */
    private void handleLink_review(String link_type, String link, Context context, int id, List<Notice> arr_notice, Fragment fragment) {
        if(link_type.equals("orders_products_option")) {
            String orders_products_option_id = link;

            checkReviewEnable(orders_products_option_id, context, id, arr_notice, fragment);
        }
    }

    /**
     * The outcome depends on the server reply. With no review yet, it opens the review writer. A
     * review with status "show" only shows a toast. Any other non-empty review status opens the
     * writer, after a purchase-confirm dialog when the order status is "shipped" or "change_req".
     * A null or empty review status does nothing. result.data and result.data.status are read
     * without null checks.
     */
    private void checkReviewEnable(String orders_products_option_id, Context context, int id, List<Notice> arr_notice, Fragment fragment) {
        UserInfo userInfo = UserInfo.get(context);
        // 리퀘스트
        APIHelper.enqueueWithRetry(RestClient.getClient().getReviewWriteForNotice(orders_products_option_id, userInfo.provider, userInfo.userId, userInfo.accessToken), 3, new Callback<ReviewWriteForNoticeResult>() {
            @Override
            public void onResponse(Call<ReviewWriteForNoticeResult> call, Response<ReviewWriteForNoticeResult> response) {
                if(response.isSuccessful()) {
                    ReviewWriteForNoticeResult result = response.body();
                    if (result != null) {
                        if (result.success) {
                                // 리뷰 작성하기로 이동
                                if(result.data.review != null) {
                                    if(result.data.review.status != null && !result.data.review.status.isEmpty()) {
                                        if(result.data.review.status.equals("show")) {
                                            // This toast uses MainActivity's context rather than
                                            // the one passed in.
                                            BookMarkToast.review_write_already_done(MainActivity.getContext(), 0);
                                        } else {
                                            if(result.data.status.equals("shipped") || result.data.status.equals("change_req")) {
                                                // The writer opens only after setOptionDelivered
                                                // succeeds. If it fails or the user cancels, the
                                                // notice stays unchecked.
                                                PMDialog.showOrderConfirmAlert(context, "구매확정 및 리뷰쓰기", "구매확정 후 리뷰작성이 가능합니다.\n해당 상품의 구매를 확정하시겠습니까?", new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Login is checked when the user confirms, not
                                                        // before the dialog is shown.
                                                        if (userInfo.isValid()) {
                                                            APIHelper.enqueueWithRetry(
                                                                    RestClient.getClient().setOptionDelivered(
                                                                            userInfo.provider,
                                                                            userInfo.userId,
                                                                            userInfo.accessToken, result.data.id, Api.getVersion(context), Api.app_market), 3, new Callback<BaseResult>() {
                                                                        @Override
                                                                        public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                                                                            if (response.isSuccessful()) {
                                                                                BaseResult result = response.body();
                                                                                if (result != null) {
                                                                                    if (result.success) {
                                                                                        APIHelper.SUCCESS(call);

                                                                                        ((RedirectActivity)context).ReviewWriteForNotice_y(orders_products_option_id);
                                                                                        ((NoticeListFragment)fragment).check_test(id, arr_notice);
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
                                            } else {
                                                ((RedirectActivity)context).ReviewWriteForNotice_y(orders_products_option_id);
                                                ((NoticeListFragment)fragment).check_test(id, arr_notice);
                                            }
                                        }
                                    }
                                } else {
                                    ((RedirectActivity)context).ReviewWriteForNotice_y(orders_products_option_id);
                                    ((NoticeListFragment)fragment).check_test(id, arr_notice);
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
     * Logs clicks only for logged-in users, and never for "recipe" or "product" types. type must
     * be non-null. MainActivity.getActivity() is dereferenced without the null check that callers
     * use.
     */
    private void setUsers_events(Context context, String type, String target_unique_id, String source, String source_unique_id) {
        UserInfo u = UserInfo.get(context);
        if (u.isValid()) {
            if(type.equals("recipe") || type.equals("product")) {
                return;
            }

            String uuid = Api.getUUID(context);
            String platform = "android";
            String action = "click";
            String target_type = type;
            String target_id = target_unique_id;
            String app_version = MainActivity.getActivity().app_version;

            APIHelper.enqueueWithRetry(RestClient.getClient().setUserEvent(uuid, target_type, target_id, action, source, source_unique_id, platform, app_version, u.provider, u.userId, u.accessToken), 3, new Callback<Result>() {
                @Override
                public void onResponse(Call<Result> call, Response<Result> response) {
                    // Runs for any response, including HTTP errors, since isSuccessful is not
                    // checked.
                    APIHelper.SUCCESS(call);
                }

                @Override
                public void onFailure(Call<Result> call, Throwable t) {

                }
            });
        }
    }
}
