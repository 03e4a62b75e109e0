/*
 * Fills a horizontal strip with ranked best-seller cells from element.homeFeedNew.items and sends
 * the user to the best tab when the strip is pulled past its end. bind first clears cells left
 * from an earlier bind and resets the scroll. It then installs the overscroll listener and
 * inflates one cell per item, numbered from 1. Each tap on a cell logs two analytics events and
 * opens product detail.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.os.Handler;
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

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class HomeFeedBestList extends BaseControl {

    public HomeFeedBestList(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View cellHolderView) {
        super(context, fragment, eventListener, element, cellHolderView);
    }

    @Override
    void bind() {
        super.bind();

        // Nothing is built unless homeFeedNew has at least one item and the cell layout contains
        // container_layout.
        if (element.homeFeedNew != null && element.homeFeedNew.items.size() > 0 && itemView.findViewById(R.id.container_layout) != null) {

            LinearLayout container = (LinearLayout) itemView.findViewById(R.id.container);
            final HorizontalScrollView hsv = (HorizontalScrollView) itemView.findViewById(R.id.container_scroll);
            if (container != null && hsv != null) {
                hsv.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                // Cells from an earlier bind are removed and the scroll reset to 0 so a rebind
                // starts from an empty strip; otherwise new cells would be appended after the old
                // ones.
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                    hsv.setScrollX(0);
                }
            }

            // 끝까지 당기면 베스트 탭으로 이동
            OverScrollDecoratorHelper.setUpOverScroll(hsv).setOverScrollUpdateListener(new IOverScrollUpdateListener() {
                private boolean pending;

                @Override
                public void onOverScrollUpdate(IOverScrollDecor decor, int state, float v) {

                    // Navigation fires only for overscroll state 2, and only while the strip has
                    // cells. Only one delayed call is posted until it has run.
                    if (state == 2 && !pending && !hsv.canScrollVertically(2) && container.getChildCount() > 0) {
                        pending = true;

                        Api.isgotoBest = true;

                        // Navigation waits 400 ms on a Handler tied to the current thread's
                        // looper; pending is cleared before gotoBest, so a later pull can trigger
                        // it again.
                        new Handler().postDelayed(() -> {
                            pending = false;
                            ((MainActivity) context).gotoBest();
                        }, 400);
                    }

                }
            });


            // Ranks start at 1 and advance only when a cell is actually added, so a null inflation
            // leaves no gap: three added cells show 1, 2, 3.
            int i =1;
            for (FeedNew item : element.homeFeedNew.items) {
                View contentView = LayoutInflater.from(context).inflate(R.layout.homefeed_best_cell, container, false);
                if (contentView != null) {

                    WebImageView wiv = (WebImageView) contentView.findViewById(R.id.recomm_img);
                    // Aspect ratio 1 makes each thumbnail square.
                    wiv.setAspectRatio(1f);
                    wiv.loadImage(item.img);

                    TextView tvcenter = (TextView) contentView.findViewById(R.id.recomm_title);
                    if (tvcenter != null) tvcenter.setText(item.title);

                    TextView tvsub = (TextView) contentView.findViewById(R.id.recomm_name);
                    if (tvsub != null) tvsub.setText(item.name);

                    TextView tvrank = (TextView) contentView.findViewById(R.id.l_text_rank);
                    tvrank.setText(String.valueOf(i));

                    // The current rank is copied into a local because i keeps changing while the
                    // lambda needs a fixed value; the third cell's click reports rank 3 to both
                    // analytics events.
                    int rank = i;
                    contentView.setOnClickListener((view) -> {

                        //FA - 상품 상세
                        FAUtil.getInstance().sendFA_view_item(item.link, item.name, "홈","베스트","",rank);

                        //FA - 베스트 상품 선택
                        FAUtil.getInstance().sendFA_select_content("product", item.link, item.name, "홈", "베스트","",rank);

                        ((MainActivity) context).goProductDetail(item.link,"homefeed_best",false);
                    });

                    container.addView(contentView);
                    i++;
                }
            }
        }
    }
}
