/*
 * Sets the recommendation section title on each bind, addressing the user by nickname when the
 * stored user info is valid and showing a generic customer heading otherwise.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class ProductDetailVerticalPTitle extends BaseControl {
    private TextView section_title;
    public ProductDetailVerticalPTitle(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        super(context, fragment, eventListener, element, view);
    }

    @Override
    void bind() {
        super.bind();
        section_title = itemView.findViewById(R.id.section_title);
        setTitle();
    }

    /**
     * Public, so it can be called again after bind to refresh the text. It does nothing before
     * bind has looked up section_title or when the layout lacks that view.
     */
    public void setTitle() {
        if(section_title != null) {
            UserInfo userInfo = UserInfo.get(context);
            if(userInfo.isValid()) {
                String str = userInfo.nickName + "님을 위한 맞춤 추천 상품";
                section_title.setText(str);
            } else {
                section_title.setText("고객님을 위한 맞춤 추천상품");
            }
        }
    }
}
