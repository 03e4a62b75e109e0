/*
 * Builds a horizontally scrolling strip of product cells from element.homeFeedNew.items whenever
 * the row is bound. Each item is inflated into a recomm_cell_homefeed cell with image, title, name
 * and comma-formatted price. When price_org is not "0", the cell also shows the original price and
 * a rounded discount percentage. A tap opens product detail through MainActivity's two-argument
 * goProductDetail with source "homefeed_category2" and logs view_item and select_content events
 * with this strip's labels and the 1-based position. The strip is cleared and scrolled to the
 * start first, so a recycled row never keeps stale cells.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.FeedNew;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.FAUtil;

public class HomeFeedList2 extends BaseControl {
  public HomeFeedList2(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData
    element, View itemView, CommonAdapter adapter) {
    super(context, fragment, listener, element, itemView);
  }
  
  @Override
  void bind() {
    super.bind();
    
    // With a null or empty item list nothing runs, so whatever cells the strip already holds stay
    // visible.
    if(element.homeFeedNew != null && element.homeFeedNew.items.size() > 0) {
      if(itemView.findViewById(R.id.container_layout) != null) {
        LinearLayout container = itemView.findViewById(R.id.container);
        HorizontalScrollView container_scroll = itemView.findViewById(R.id.container_scroll);
        if(container != null && container_scroll != null) {
          container_scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
          // Rebinding a reused row would otherwise append to old cells; resetting scroll to 0
          // shows the new list from its first item.
          if (container.getChildCount() > 0) {
            container.removeAllViews();
            container_scroll.setScrollX(0);
          }
        }
        
        int tot = element.homeFeedNew.items.size();
        // Counts from 0, and analytics sends finalI + 1, so the first cell reports position 1.
        int i = 0;
        for(FeedNew info : element.homeFeedNew.items) {
          LayoutInflater layoutInflater = LayoutInflater.from(context);
          View view = layoutInflater.inflate(R.layout.recomm_cell_homefeed, container, false);
          WebImageView wiv = view.findViewById(R.id.recomm_img);
          wiv.loadImage(info.img);
          TextView tv = view.findViewById(R.id.recomm_title);
          if(tv != null) {
            tv.setText(info.title);
          }
          tv = view.findViewById(R.id.recomm_name);
          if(tv != null) {
            tv.setText(info.name);
          }
          tv = view.findViewById(R.id.recomm_price);
          if(tv != null) {
            tv.setText(Api.makeStringComma2(String.valueOf(info.price)));
          }
          TextView tv_org = view.findViewById(R.id.recomm_org);
          TextView tv_discount_per = view.findViewById(R.id.recomm_discount_per);
          LinearLayout ll_discount_per = view.findViewById(R.id.ll_recomm_discount_per);
          // The "0" check is a string comparison; INVISIBLE keeps the original-price and discount
          // views' space so all cells line up.
          if(info.price_org.equals("0")) {
            tv_org.setVisibility(View.INVISIBLE);
            ll_discount_per.setVisibility(View.INVISIBLE);
          }
          else {
            tv_org.setVisibility(View.VISIBLE);
            tv_org.setText(Api.makeStringComma2(String.valueOf(info.price_org)));
            ll_discount_per.setVisibility(View.VISIBLE);
    
            // Prices arrive as strings and are parsed: price "6667" with price_org "10000" gives
            // 33.33, which rounds to 33 and is shown as "33%".
            double dprice = Integer.parseInt(info.price);
            double dprice_org = Integer.parseInt(info.price_org);
            double discount_per = (dprice_org - dprice) / dprice_org * 100.0;
  
            int discount_per_int = (int) Math.round(discount_per);
            String showPercent = String.valueOf(discount_per_int) + "%";
            tv_discount_per.setText(showPercent);
          }

          // The click lambda captures this effectively final copy of the counter, so the first
          // cell logs position 1.
          int finalI = i;
          view.setOnClickListener((viewHome) -> {
            ((MainActivity)context).goProductDetail(info.link,
                                                                    "homefeed_category2");

            // FA log
            FAUtil.getInstance().sendFA_view_item(String.valueOf(info.link), info.name, "홈", "기획전2", "", finalI + 1);

            FAUtil.getInstance().sendFA_select_content("product", String.valueOf(info.link), info.name, "홈",
              "기획전2", "", finalI + 1);
          });
          container.addView(view);
          i++;
        }
      }
    }
  }
}
