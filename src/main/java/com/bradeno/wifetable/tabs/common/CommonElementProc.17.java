package com.bradeno.wifetable.tabs.common;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.R.ViewIds;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.WebviewActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.PublisherDetail;
import com.bradeno.wifetable.tabs.control.AvailCouponListContainer;
import com.bradeno.wifetable.tabs.control.CouponInputNumber;
import com.bradeno.wifetable.tabs.control.CouponList;
import com.bradeno.wifetable.tabs.control.CouponListContainer;
import com.bradeno.wifetable.tabs.control.HomeFeedBestList;
import com.bradeno.wifetable.tabs.control.HomeFeedExhibition;
import com.bradeno.wifetable.tabs.control.HomeFeedExhibition1;
import com.bradeno.wifetable.tabs.control.HomeFeedExhibition2;
import com.bradeno.wifetable.tabs.control.HomeFeedList;
import com.bradeno.wifetable.tabs.control.HomeFeedList2;
import com.bradeno.wifetable.tabs.control.HomeFeedTypeOne;
import com.bradeno.wifetable.tabs.control.HomeFeedYoutubeList;
import com.bradeno.wifetable.tabs.control.MyCouponListContainer;
import com.bradeno.wifetable.tabs.control.MyCouponListItem;
import com.bradeno.wifetable.tabs.control.MyPageUnregister;
import com.bradeno.wifetable.tabs.control.PinCheckout;
import com.bradeno.wifetable.tabs.control.PinRegister;
import com.bradeno.wifetable.tabs.control.ProductImageList;
import com.bradeno.wifetable.tabs.control.ProductImageSlide;
import com.bradeno.wifetable.tabs.control.ProductListCount;
import com.bradeno.wifetable.tabs.control.ProductThreeImages;
import com.bradeno.wifetable.tabs.control.ReviewWriteRating;
import com.bradeno.wifetable.tabs.control.ShopCouponListItem;
import com.bradeno.wifetable.tabs.control.ThemeItemContainer;
import com.bradeno.wifetable.tabs.ext.OpenSourceMain;
import com.bradeno.wifetable.tabs.ext.ServiceInfoMain;
import com.bradeno.wifetable.tabs.store.StoreFrag;
import com.bradeno.wifetable.tabs.store.StoreHome;
import com.bradeno.wifetable.tabs.store.StoreMain;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.FAUtil;
import com.facebook.FacebookSdk;

// Handlers that fill in the views of screen and list-row layouts and attach
// their click behaviour, or create their controls.
public class CommonElementProc {
    void open_source_list(final Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View baseView) {
        TextView libName = (TextView) baseView.findViewById(ViewIds.tv_open_source_name);
        libName.setText(data.tag);

        TextView libUrl = (TextView) baseView.findViewById(ViewIds.tv_open_source_url);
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

        TextView copyright = (TextView) baseView.findViewById(ViewIds.tv_open_copyright);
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


        TextView license = (TextView) baseView.findViewById(ViewIds.tv_open_license);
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
            baseView.findViewById(ViewIds.setting_layout_version_last).setVisibility(View.VISIBLE);
            baseView.findViewById(ViewIds.setting_layout_version_update).setVisibility(View.GONE);
        } else {
            baseView.findViewById(ViewIds.setting_layout_version_last).setVisibility(View.GONE);
            baseView.findViewById(ViewIds.setting_layout_version_update).setVisibility(View.VISIBLE);
            // This listener returns true for every event, so it consumes the whole gesture and any
            // click listener on this view would never fire. Pressing dims the view to half alpha,
            // and both ACTION_UP and ACTION_CANCEL restore full alpha, so a drag that leaves the
            // view does not stay dimmed.
            baseView.findViewById(ViewIds.setting_layout_version_update).setOnTouchListener((v, event) -> {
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
            ((TextView) baseView.findViewById(ViewIds.setting_text_version)).setText("v " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The open-source, terms and privacy handlers all cast the context to ServiceInfoMain for
        // the slide transition, so this binder must only run with a ServiceInfoMain context. Any
        // other context throws ClassCastException on click, after the activity has already been
        // started.
        baseView.findViewById(ViewIds.open_source).setOnClickListener(v -> {
            Intent intent = new Intent(context, OpenSourceMain.class);
            context.startActivity(intent);
            ((ServiceInfoMain) context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        });

        baseView.findViewById(ViewIds.credit_info).setOnClickListener(v -> {
            String serverFormat = StringResManager.instance().getString(R.string.credit_text);
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("title", serverFormat);
            intent.putExtra("url", System.getProperty("wifetable.server", "https://app.example") + "/policies/terms?platform=app");
            context.startActivity(intent);
            ((ServiceInfoMain) context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        });

        baseView.findViewById(ViewIds.private_info).setOnClickListener(v -> {
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("title", "개인정보 처리방침");
            intent.putExtra("url", System.getProperty("wifetable.server", "https://app.example") + "/policies/privacy?platform=app");
            context.startActivity(intent);
            ((ServiceInfoMain) context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        });

        // The test row is shown only in internal test builds, and only when the layout actually
        // contains both the row and the code view.
        if (Api.INTERNAL_TEST) {
            LinearLayout test = (LinearLayout) baseView.findViewById(ViewIds.inter_test);
            TextView testCode = (TextView) baseView.findViewById(ViewIds.tv_code);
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
            Api.safeText(ViewIds.title, data.title + "에 대한\n검색결과가 없습니다.", baseView);
        }
    }

    void review_write_product_info(ContentElementData data, View baseView) {
        // data.product must be non-null. Each view is optional and is skipped when the layout
        // lacks it, and the image is forced to a square aspect ratio.
        WebImageView image = (WebImageView) baseView.findViewById(ViewIds.img);
        if (image != null)
        {
            image.setAspectRatio(1.0f);
            image.loadImage(data.product.img);
        }
        TextView productName = (TextView) baseView.findViewById(ViewIds.product_name);
        TextView productOption = (TextView) baseView.findViewById(ViewIds.product_option);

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
        ((TextView)baseView.findViewById(ViewIds.tv_total_point)).setText(total);
        ((TextView)baseView.findViewById(ViewIds.tv_expired_point_soon)).setText(expTotal);

        // Tapping the point info area opens a long-text alert built from the point_info string
        // resource.
        baseView.findViewById(ViewIds.ll_point_info).setOnClickListener(v -> {
            String content = context.getResources().getString(R.string.point_info);
            PMDialog.showAlert_with_title_long(context, "포인트 안내", content, "확인");
        });
    }

    void my_point_use_list_cell(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View baseView, CommonAdapter adapter){
        if(data.pointUseList != null){
            TextView textTotal = (TextView) baseView.findViewById(ViewIds.tv_point);
            Api.safeText(ViewIds.tv_point_use_date, Api.getDateFormat(data.pointUseList.created_at, false), baseView);
            // The expiry line is written only when expire_at is present. The other fields are
            // written on every bind.
            if(data.pointUseList.expire_at != null){
                Api.safeText(ViewIds.tv_point_expired_date, "사용가능: ~"+ Api.getDateFormat(data.pointUseList.expire_at, false), baseView);
            }
            Api.safeText(ViewIds.tv_point_use_contet, data.pointUseList.type_title, baseView);
            // The amount colour is reset to black on every bind.
            textTotal.setTextColor(Color.parseColor("#000000"));
            textTotal.setText(Api.makeIntToComma(data.pointUseList.amount)+" P");

            // Exactly one of the two divider views is visible. Both are set on every bind so a
            // recycled row never shows both or neither.
            if(data.is_last){
                baseView.findViewById(ViewIds.view_nomal).setVisibility(View.GONE);
                baseView.findViewById(ViewIds.view_last).setVisibility(View.VISIBLE);
            }else{
                baseView.findViewById(ViewIds.view_nomal).setVisibility(View.VISIBLE);
                baseView.findViewById(ViewIds.view_last).setVisibility(View.GONE);
            }
        }
    }

    void publisher_detail(final Context context, Fragment fragment, final CommonAdapter.EventListener listener, final ContentElementData data, View baseView) {
        if (data.publisherDetail != null) {
            final PublisherDetail publisherDetail = data.publisherDetail;
            Api.safeText(ViewIds.name, data.publisherDetail.name, baseView);
            Api.safeText(ViewIds.description, data.publisherDetail.description_center, baseView);
            // The type label depends only on is_kguide.
            Api.safeText(ViewIds.type, data.is_kguide ? "키친가이드" : "레시피", baseView);

            baseView.findViewById(ViewIds.btn_profile).setOnClickListener(v -> {
                // Inside RedirectActivity, the profile is opened by that activity itself.
                // Elsewhere, a PUBLISHER_PROFILE item is pushed through the listener, which must
                // then be non-null.
                if (context instanceof RedirectActivity) {
                    ((RedirectActivity) context).publisherProfile(publisherDetail);
                } else {
                    Recipe data1 = new Recipe(Recipe.ContentType.PUBLISHER_PROFILE);
                    data1.publisherDetail = publisherDetail;
                    listener.setNextItem(data1);
                    // The analytics screen view is sent only for the recipe type, never for the
                    // kitchen guide type, and only on the listener path.
                    if (!data.is_kguide) {
                        FAUtil.getInstance().sendFA_screen_view("프로필|" + data1.publisherDetail.name);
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
        WebImageView image = (WebImageView) baseView.findViewById(ViewIds.image);
        image.loadCircularImage(publisherDetail.img_detail);
        Api.safeText(ViewIds.name, publisherDetail.name, baseView);
        Api.safeText(ViewIds.desc, publisherDetail.description, baseView);
        // The link button area is shown only when both link and link_type are non-empty. The click
        // handler below is attached in either case.
        if (Api.nullOrEmpty(publisherDetail.link) || Api.nullOrEmpty(publisherDetail.link_type)) {
            Api.safeVisible(baseView.findViewById(ViewIds.button_layout), View.GONE);
        } else {
            Api.safeVisible(baseView.findViewById(ViewIds.button_layout), View.VISIBLE);
        }
        baseView.findViewById(ViewIds.button).setOnClickListener(new View.OnClickListener() {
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
        Api.safeText(ViewIds.title, data.title, baseView);
        TextView textView = (TextView) baseView.findViewById(ViewIds.title);
        textView.setBackgroundColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.white));
    }

    void coupon_list_register(ContentElementData data, View baseView) {
        EditText editText = (EditText) baseView.findViewById(ViewIds.edit_coupon_code);
        // The font is loaded from assets on every bind, using MainActivity's context rather than
        // the row's.
        editText.setTypeface(Typeface.createFromAsset(MainActivity.getContext().getAssets(), "NotoSans-Regular.otf"));
        LinearLayout button = (LinearLayout) baseView.findViewById(ViewIds.btn_click_register);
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
                WebImageView image = (WebImageView) baseView.findViewById(ViewIds.mentor_img);
                if(image != null) {
                    image.loadImage(Api.getImg(data.publisher.img_title));
                }
            }

            if(data.publisher.description != null) {
                TextView desc = (TextView) baseView.findViewById(ViewIds.mentor_desc);
                if(desc != null) {
                    desc.setText(data.publisher.description);
                }
            }

            if(data.publisher.name != null) {
                TextView description = (TextView) baseView.findViewById(ViewIds.mentor_name);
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
}
