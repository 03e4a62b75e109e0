/*
 * Binds a product-detail row with three collapsible sections. Each section's header toggles its
 * content open or closed and flips an arrow icon to match. Each listener reads the section's open
 * state at click time, so the icon follows the layout and no separate flag is kept.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

/**
 * 상품 상세 정보
 */
public class ProductDetilInfoExpandable extends BaseControl {
    public ProductDetilInfoExpandable(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView) {
        super(context, fragment, listener, element, itemView);
    }

    /**
     * Calls the base binding first, then looks up the three section layouts and their matching
     * icons from itemView by fixed ids.
     */
    @Override
    void bind() {
        super.bind();

        ExpandableLayout rule1 = itemView.findViewById(R.id.expan_rule_1);
        ExpandableLayout rule2 = itemView.findViewById(R.id.expan_rule_2);
        ExpandableLayout rule3 = itemView.findViewById(R.id.expan_rule_3);

        final ImageView expand_ic_1 = itemView.findViewById(R.id.expand_ic_1);
        final ImageView expand_ic_2 = itemView.findViewById(R.id.expand_ic_2);
        final ImageView expand_ic_3 = itemView.findViewById(R.id.expand_ic_3);

        // Rotation 180 marks an open section and 0 a closed one, and setDuration(0) makes the flip
        // instant. The three listeners differ only in which layout and icon they touch, so any
        // change to one should be repeated in the other two.
        rule1.getHeaderLayout().setOnClickListener(v -> {
            if(rule1.isOpened()) {
                rule1.hide();
                expand_ic_1.animate().setDuration(0).rotation(0.0f).withLayer();
            }
            else {
                rule1.show();
                expand_ic_1.animate().setDuration(0).rotation(180.0f).withLayer();
            }
        });
        rule2.getHeaderLayout().setOnClickListener(v -> {
            if(rule2.isOpened()) {
                rule2.hide();
                expand_ic_2.animate().setDuration(0).rotation(0.0f).withLayer();
            }
            else {
                rule2.show();
                expand_ic_2.animate().setDuration(0).rotation(180.0f).withLayer();
            }
        });
        rule3.getHeaderLayout().setOnClickListener(v -> {
            if(rule3.isOpened()) {
                rule3.hide();
                expand_ic_3.animate().setDuration(0).rotation(0.0f).withLayer();
            }
            else {
                rule3.show();
                expand_ic_3.animate().setDuration(0).rotation(180.0f).withLayer();
            }
        });

    }
}
