/*
 * Binds the second home-feed exhibition card. For template category1 or category2, bind inflates
 * the stub and fills title, name and label tag into a one-line or two-line arrangement chosen by
 * name length. It then loads a square image and wires the content frame to open the linked store
 * theme and log an analytics event tagged home_ex2.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.FAUtil;

public class HomeFeedExhibition2 extends BaseControl {

    public HomeFeedExhibition2(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View cellHolderView) {
        super(context, fragment, eventListener, element, cellHolderView);
    }

    @Override
    void bind() {
        super.bind();

        // Any template other than category1 or category2 leaves the cell with only the base
        // binding.
        if (element.homeFeedNew.template.equals("category1") || element.homeFeedNew.template.equals("category2")) {

            //인플레이트한다.
            View stubExpanded = inflateStub();

            LinearLayout ll_line_1 = stubExpanded.findViewById(R.id.ll_line_1);
            LinearLayout ll_line_2 = stubExpanded.findViewById(R.id.ll_line_2);

            WebImageView content_image = stubExpanded.findViewById(R.id.content_image);
            content_image.setAspectRatio(1f);
            FrameLayout ll_content = stubExpanded.findViewById(R.id.FL_content);

            // A name of 12 characters or fewer shows ll_line_1 and its views; a longer one shows
            // ll_line_2 and the views with 2-suffixed ids. An 11-character name takes the first
            // layout, a 14-character name the second. Either way the same title, name and label
            // are set.
            if (element.homeFeedNew.name.length() <= 12) {
                ll_line_1.setVisibility(View.VISIBLE);
                ll_line_2.setVisibility(View.GONE);

                TextView content_title_small = stubExpanded.findViewById(R.id.content_title_small);
                TextView content_title_large = stubExpanded.findViewById(R.id.content_title_large);
                TextView content_tag_text = stubExpanded.findViewById(R.id.content_tag_text);
                LinearLayout ll_content_tag = stubExpanded.findViewById(R.id.ll_content_tag);

                content_title_small.setText(element.homeFeedNew.title);
                content_title_large.setText(element.homeFeedNew.name);
                ll_content_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_exhibition));
                content_tag_text.setText(element.homeFeedNew.label.name);

            } else {
                ll_line_1.setVisibility(View.GONE);
                ll_line_2.setVisibility(View.VISIBLE);

                TextView content_title_small = stubExpanded.findViewById(R.id.content_title_small2);
                TextView content_title_large = stubExpanded.findViewById(R.id.content_title_large2);
                TextView content_tag_text = stubExpanded.findViewById(R.id.content_tag_text2);
                LinearLayout ll_content_tag = stubExpanded.findViewById(R.id.ll_content_tag2);

                content_title_small.setText(element.homeFeedNew.title);
                content_title_large.setText(element.homeFeedNew.name);
                ll_content_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_exhibition));
                content_tag_text.setText(element.homeFeedNew.label.name);
            }
            content_image.loadImage(element.homeFeedNew.img);

            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The link must be a decimal integer string for Integer.parseInt; the
                    // analytics event follows gotoStoreTheme and is tagged with source home_ex2.
                    if(context != null && context instanceof MainActivity){

                        ((MainActivity)context).gotoStoreTheme(Integer.parseInt(element.homeFeedNew.link), "home_ex2");

                        //FA - 기획전
                        FAUtil.getInstance().sendFA_select_content("product_themes", element.homeFeedNew.link, element.homeFeedNew.name, "홈", "기획전2", "");
                    }
                }
            });
        }
    }
}
