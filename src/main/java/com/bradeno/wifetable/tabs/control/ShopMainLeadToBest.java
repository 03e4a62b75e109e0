/*
 * Binds a store-home row whose subtitle is split into two text lines, plus a "more" button and an
 * optional trailing image. A subtitle with a newline fills both lines from its first two non-empty
 * pieces. One without a newline fills only the first line and hides the second. The button moves
 * the StoreMain pager to a fixed section label rather than to the row's own name.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.store.StoreMain;

import java.util.StringTokenizer;

public class ShopMainLeadToBest extends BaseControl {
    public ShopMainLeadToBest(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, final ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element , itemView);
    }
    @Override
    void bind() {
        super.bind();
        TextView title = itemView.findViewById(R.id.subtitle1);
        TextView timer = itemView.findViewById(R.id.subtitle2);
        String sb = element.productsMain.subtitle;

        // The subtitle needs two non-empty lines. StringTokenizer drops empty tokens, so "abc\n"
        // or "\nabc" leaves a missing line empty, and lines after the second are ignored.
        if (sb.contains("\n")) {
            StringTokenizer st = new StringTokenizer(sb, "\n");
            String str1 = st.hasMoreTokens() ? st.nextToken() : "";
            String str2 = st.hasMoreTokens() ? st.nextToken() : "";
            title.setText(str1);
            timer.setText(str2);
        } else {
            title.setText(element.productsMain.subtitle);
            timer.setVisibility(View.GONE);
        }
        TextView textView = itemView.findViewById(R.id.shop_main_more);
        textView.setText(element.productsMain.button.title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setBackgroundResource(R.drawable.border_round_corner_more);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other store-home rows here, the target section is a fixed literal,
                // not element.productsMain.name.
                StoreMain.getStoreMain().moveNext("베스트");
            }
        });

        ImageView lastImage = itemView.findViewById(R.id.storehome_last_img);
        // A null or empty image URL hides the image view so it takes no space; otherwise Glide
        // loads the URL into it asynchronously.
        if (element.productsMain.img != null && !element.productsMain.img.isEmpty()) {
            Glide.with(context).load(element.productsMain.img).into(lastImage);
            lastImage.setVisibility(View.VISIBLE);
        } else {
            lastImage.setVisibility(View.GONE);
        }
    }
}
