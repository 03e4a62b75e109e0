/*
 * Binds the header row of the user's home tab: it shows the nickname, narrows and ellipsizes it
 * when it would not fit beside the option icons and the profile-edit area, wires the setting,
 * cart, alarm and profile-edit buttons, and loads the circular profile image. The visible nickname
 * label and the profile image view live on the shared CommonAdapter instance, not in this item's
 * view, so bind writes to them only when those adapter fields are set. reload and the badge
 * methods read UserInfo again later to refresh the same views.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.FAUtil;
import com.kakao.ad.common.json.ViewCart;
import com.kakao.ad.tracker.KakaoAdTracker;

import me.grantland.widget.AutofitTextView;

public class RecipeUserHomeHead extends BaseControl {

    public RecipeUserHomeHead(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();
        CommonAdapter mAdapter = CommonAdapter.instance() ;
        MainActivity act = MainActivity.getActivity();
        // Nickname layout and the profile-edit listener run only when the adapter label exists and
        // the stored user is valid; otherwise the edit button gets no click handler.
        if (mAdapter.textView != null && UserInfo.get(context).isValid()) {
            // This hidden TextView is used only to measure how wide the nickname text naturally
            // is; the label the user sees is mAdapter.textView.
            TextView tvNickName = itemView.findViewById(R.id.hidden_user_name);
            tvNickName.setText(UserInfo.get(context).nickName);
            // 글자길이체크
            int nMaxWidth = context.getResources().getDisplayMetrics().widthPixels;
            // 옵션 레이아웃 너비
            int settingIconWidth = getWidthOfView((LinearLayout) itemView.findViewById(R.id.layout_option));

            // 프로필 편집 영역 너비
            float nameEditWidth = pxFromDp(80, context);

            // 닉네임 실제 길이
            int nActual = getWidthOfView(tvNickName);
            // 다른 요소가 차지하는 길이
            int accept = (int)(settingIconWidth + nameEditWidth);
            // Width left for the name, e.g. a 1080px screen, a 200px option layout and 80dp at
            // density 3 (240px) give accept 440 and compare 640, so a 700px name is cut to 640px
            // with an end ellipsis.
            int compare  = nMaxWidth - accept;
            if(compare < nActual){
                int nWidth = compare;
                // The WRAP_CONTENT width is replaced on the next line by the computed pixel width;
                // the height fills the parent.
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mLayoutParams.width = nWidth;

                mAdapter.textView.setLayoutParams(mLayoutParams);
                mAdapter.textView.setEllipsize(TextUtils.TruncateAt.END);
                mAdapter.textView.setText(UserInfo.get(context).nickName);
                Log.d("peavyQQ","말줄임");
            }else{
                mAdapter.textView.setText(UserInfo.get(context).nickName);
                Log.d("peavyQQ","말 안줄임");
            }


            itemView.findViewById(R.id.btn_profile_edit).setOnClickListener(view -> {
                MainActivity.getActivity().gotoProfileEdit();
                FAUtil.getInstance().sendFA_screen_view("프로필 편집");
            });
        }


        //설정
        itemView.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.setNextItem(new Recipe(Recipe.ContentType.SETTING)); }
        });

        //장바구니
        itemView.findViewById(R.id.shopping_basket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.goPurchaseMain(Recipe.ContentType.SHOP_CART, -1);
                FAUtil.getInstance().sendFA_select_cart();
                FAUtil.getInstance().sendFA_screen_view("장바구니");
                ViewCart viewCart  = new ViewCart();
                KakaoAdTracker.getInstance().sendEvent(viewCart);
            }
        });

        //알림
        itemView.findViewById(R.id.alarm_basket).setOnClickListener(view -> act.goNoticeList());

        // The profile image is loaded only for a valid user that has one; it is loaded into
        // whatever view the listener returns after being handed the adapter's image view.
        if (mAdapter.userImageView != null && UserInfo.get(context).isValid() && UserInfo.get(context).hasProfileImage()) {
            eventListener.setUserImgView(mAdapter.userImageView);
            WebImageView imageView = eventListener.getUserImgView();
            if (imageView != null)
                imageView.loadCircularImage(UserInfo.get(context).profile_image);
        }
    }

    /**
     * Requires mAdapter.textView to be set whenever the user is valid, since it is written without
     * a null check; the cart badge is refreshed first regardless of user state.
     */
    public void reload( Context context, View itemView){
        CommonAdapter mAdapter = CommonAdapter.instance() ;
        UserInfo userInfo = UserInfo.get(context);
        updateBadge();
        if (userInfo.isValid()) {
            mAdapter.textView.setText(userInfo.nickName);
            if (userInfo.hasProfileImage()) {
                eventListener.setUserImgView(mAdapter.userImageView);
                WebImageView imageView = eventListener.getUserImgView();
                if (imageView != null)
                    imageView.loadCircularImage(userInfo.profile_image);
            }
        }
    }

    /**
     * Shows the cart badge with the stored cart count when it is above zero and hides it
     * otherwise; a missing badge view leaves everything unchanged.
     */
    public void updateBadge(){
        View badge = itemView.findViewById(R.id.cart_badge_layout);
        AutofitTextView icon = itemView.findViewById(R.id.cart_badge_count);
        if(badge != null && icon != null) {
            if (UserInfo.get(context).cart > 0) {
                if (badge.getVisibility() == View.INVISIBLE) {
                    badge.setVisibility(View.VISIBLE);
                    icon.setText(String.valueOf(UserInfo.get(context).getCart()));
                } else
                    icon.setText(String.valueOf(UserInfo.get(context).getCart()));
            } else
                badge.setVisibility(View.INVISIBLE);
        }
    }

    public void updateNotiBadge(){
        View badge = itemView.findViewById(R.id.alarm_badge_layout);
        AutofitTextView icon = itemView.findViewById(R.id.alarm_badge_count);
        if(badge != null && icon != null) {
            if (UserInfo.get(context).getNotifications_count() > 0) {
                if (badge.getVisibility() == View.INVISIBLE) {
                    badge.setVisibility(View.VISIBLE);
                    icon.setText(String.valueOf(UserInfo.get(context).getNotifications_count()));
                } else
                    icon.setText(String.valueOf(UserInfo.get(context).getNotifications_count()));
            } else
                badge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Visibility still follows the stored UserInfo cart value, while the number shown is the
     * argument, so passing 3 while the stored cart is 0 hides the badge.
     */
    public void updateBadge(int cart){
        View badge = itemView.findViewById(R.id.cart_badge_layout);
        AutofitTextView icon = itemView.findViewById(R.id.cart_badge_count);

        if(badge != null && icon != null) {
            if (UserInfo.get(context).cart > 0) {
                if (badge.getVisibility() == View.INVISIBLE) {
                    badge.setVisibility(View.VISIBLE);
                    icon.setText(String.valueOf(cart));
                } else
                    icon.setText(String.valueOf(cart));
            } else
                badge.setVisibility(View.INVISIBLE);
        }

    }

    //뷰의 측정 너비
    private int getWidthOfView(View view){
        // UNSPECIFIED specs measure the view's natural size, ignoring the parent's limits, which
        // is what the fit check needs.
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);

        return view.getMeasuredWidth();
    }
    //dp를 px로 변환
    private float pxFromDp(final float dp,Context context) {
        // Converts using the screen density, e.g. 80dp at density 2.75 gives 220px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
