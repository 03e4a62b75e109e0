/*
 * Shows the user's point, coupon and review counts and the new-coupon and new-review marks, all
 * read from `UserInfo`. A single `onClick` routes taps on the point, coupon and order-review
 * buttons. The mark fields are assigned while binding and read in `onClick`, so clicks rely on
 * binding having found them.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.MoreOrderReviewMain;
import com.bradeno.wifetable.tabs.ext.PointUseListMain;

public class MypageMainTopMenu extends BaseControl implements View.OnClickListener {

    /**
     * Assigned in `setOnClickListener`; `onClick` hides the coupon mark after a coupon tap.
     */
    ImageView ic_header_coupon_mark;
    ImageView ic_order_review_mark;

    public MypageMainTopMenu(Context context,
                            Fragment fragment, CommonAdapter.EventListener eventListener,
                            ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        // `super.bind()` is not called; this control only wires buttons and fills counts.
        setOnClickListener();
    }

    public void setOnClickListener() {


        LinearLayout layout_menu = (LinearLayout)itemView.findViewById(R.id.layout_menu);
        // Without the menu layout, nothing is bound and both mark fields stay unassigned.
        if (layout_menu == null) {
            return;
        }

        LinearLayout mypagePoint = (LinearLayout) itemView.findViewById(R.id.btn_point);
        LinearLayout mypageCoupon = (LinearLayout) itemView.findViewById(R.id.btn_coupon);
        ic_header_coupon_mark =  (ImageView) itemView.findViewById(R.id.ic_header_coupon_mark);
        ic_order_review_mark =  (ImageView) itemView.findViewById(R.id.ic_order_review_mark);

        LinearLayout mypageOrderReview = (LinearLayout) itemView.findViewById(R.id.btn_order_review);

        mypagePoint.setOnClickListener(this);
        mypageCoupon.setOnClickListener(this);
        mypageOrderReview.setOnClickListener(this);

        // Values are read once per bind; the counts shown change only when the control binds
        // again.
        UserInfo userinfo = UserInfo.get(context);

        if(userinfo.getMark_new_coupon()) {
            ic_header_coupon_mark.setVisibility(View.VISIBLE);
        } else {
            ic_header_coupon_mark.setVisibility(View.INVISIBLE);
        }

        if(userinfo.getMark_new_enable_write_review()){
            ic_order_review_mark.setVisibility(View.VISIBLE);
        } else {
            ic_order_review_mark.setVisibility(View.INVISIBLE);
        }

        TextView point = (TextView) itemView.findViewById(R.id.tv_point);
        TextView couponcount = (TextView) itemView.findViewById(R.id.tv_coupon_count);
        TextView review_count = (TextView) itemView.findViewById(R.id.tv_review_count);

        // Points above 99999 show `Api.makeIntToComma(99999)` followed by "+"; other values are
        // passed through the same formatter.
        if (userinfo.getPoint() == 0) {
            point.setText("0");
        } else if (userinfo.getPoint() > 99999) {
            String point_99999 = Api.makeIntToComma(99999);
            point.setText(point_99999 + "+");
        } else {
            point.setText(Api.makeIntToComma(userinfo.getPoint()));
        }

        // Coupon counts cap at "99+"; below that the plain number is shown.
        if (userinfo.getCoupon_count() == 0) {
            couponcount.setText("0");
        } else if (userinfo.getCoupon_count() > 99){
            couponcount.setText("99+");
        } else {
            couponcount.setText(String.valueOf(userinfo.getCoupon_count()));
        }

        // Review counts cap at "999+", a wider limit than the coupon display.
        if (userinfo.getReview_count() == 0) {
            review_count.setText("0");
        } else if (userinfo.getReview_count() > 999) {
            review_count.setText("999+");
        } else {
            review_count.setText(String.valueOf(userinfo.getReview_count()));
        }


    }

    @Override
    public void onClick(View v) {
        MainActivity mainActivity = MainActivity.getActivity();
        Intent intent = null;

        int id = v.getId();
        // The point and order-review buttons start their own activities with a slide transition,
        // while the coupon button hands a coupon-list `Recipe` to `eventListener`.
        if (id == R.id.btn_point) {
            intent = new Intent(context, PointUseListMain.class);
            context.startActivity(intent);
            mainActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left); //←오른쪽에서 등장
        } else if (id == R.id.btn_coupon) {
            eventListener.setNextItem(new Recipe(Recipe.ContentType.COUPON_MY_LIST));
            // The coupon mark is hidden at once with `GONE`.
            ic_header_coupon_mark.setVisibility(View.GONE);
        } else if (id == R.id.btn_order_review) {
            intent = new Intent(context, MoreOrderReviewMain.class);
            context.startActivity(intent);
            mainActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left); //←오른쪽에서 등장
        }

    }
}
