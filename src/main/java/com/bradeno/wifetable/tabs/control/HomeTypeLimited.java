/*
 * Binds one home-feed product card from element.homeFeedNew. It inflates the stub, loads the
 * image, picks one of two title layouts by name length, styles the tag from the template and
 * label, and wires a tap to product detail. The inherited context and inflateStub are used, so the
 * base binding runs first. On tap, two analytics events carry fixed home and section labels before
 * navigation with the source tag homefeed_time_limited.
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

public class HomeTypeLimited extends BaseControl {

    public HomeTypeLimited(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View stub) {
        super(context, fragment, listener, element, stub);
    }

    @Override
    void bind()  {
        // Base binding must complete before the stub is inflated and searched.
        super.bind();

        // All view lookups below go through this inflated view rather than the stub.
        View inflatedView = inflateStub();

        LinearLayout ll_line_1 = (LinearLayout) inflatedView.findViewById(R.id.ll_line_1);
        LinearLayout ll_line_2 = (LinearLayout) inflatedView.findViewById(R.id.ll_line_2);

        FrameLayout FL_content = (FrameLayout) inflatedView.findViewById(R.id.FL_content);

        WebImageView content_image = (WebImageView) inflatedView.findViewById(R.id.content_image);
        // The image is loaded before, and independently of, the title layout choice.
        content_image.loadImage(element.homeFeedNew.img);

        // The name length picks the layout: up to 12 characters, or a null name, shows ll_line_1
        // and hides ll_line_2. A 13-character name does the reverse. Each branch fills only the
        // views inside its visible variant.
        if(element.homeFeedNew.name == null || element.homeFeedNew.name.length() <= 12){
            ll_line_1.setVisibility(View.VISIBLE);
            ll_line_2.setVisibility(View.GONE);

            TextView content_title_small = inflatedView.findViewById(R.id.content_title_small);
            TextView content_title_large = inflatedView.findViewById(R.id.content_title_large);
            TextView content_tag_text = inflatedView.findViewById(R.id.content_tag_text);
            LinearLayout content_tag = inflatedView.findViewById(R.id.content_tag);

            // Null fields are skipped, so the layout's own text remains.
            if (element.homeFeedNew.title != null) {
                content_title_small.setText(element.homeFeedNew.title);
            }
            if (element.homeFeedNew.name != null) {
                content_title_large.setText(element.homeFeedNew.name);
            }

            content_tag_text.setText(element.homeFeedNew.label.name);

            // best_product always gets rounded_best. Under product, the exact, case-sensitive
            // label picks rounded_limited for Limited and rounded for NEW. Other labels and
            // templates leave the tag background as the layout defines it.
            if(element.homeFeedNew.template.equals("best_product")){
                content_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_best));
            }else if(element.homeFeedNew.template.equals("product")){
                if(element.homeFeedNew.label.name.equals("Limited")){
                    content_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_limited));
                }else if(element.homeFeedNew.label.name.equals("NEW")){
                    content_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded));
                }
            }

        }else {
            ll_line_1.setVisibility(View.GONE);
            ll_line_2.setVisibility(View.VISIBLE);

            // Mirrors the first branch using the ids with suffix 2.
            TextView content_title_small = inflatedView.findViewById(R.id.content_title_small2);
            TextView content_title_large = inflatedView.findViewById(R.id.content_title_large2);
            TextView content_tag_text = inflatedView.findViewById(R.id.content_tag_text2);
            LinearLayout content_tag = inflatedView.findViewById(R.id.content_tag2);

            if (element.homeFeedNew.title != null) {
                content_title_small.setText(element.homeFeedNew.title);
            }
            if (element.homeFeedNew.name != null) {
                content_title_large.setText(element.homeFeedNew.name);
            }

            content_tag_text.setText(element.homeFeedNew.label.name);

            if(element.homeFeedNew.template.equals("best_product")){
                content_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_best));
            }else if(element.homeFeedNew.template.equals("product")){
                if(element.homeFeedNew.label.name.equals("Limited")){
                    content_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_limited));
                }else if(element.homeFeedNew.label.name.equals("NEW")){
                    content_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded));
                }
            }
        }


        // Card tap: two analytics calls with link and name, then product detail by link. The
        // context must be a MainActivity for the cast to succeed.
        FL_content.setOnClickListener(view -> {

            FAUtil.getInstance().sendFA_view_item_position_null(element.homeFeedNew.link, element.homeFeedNew.name, "홈", "공동구매", "");
            FAUtil.getInstance().sendFA_select_content("product", element.homeFeedNew.link, element.homeFeedNew.name, "홈", "공동구매", "");

            MainActivity activity = ((MainActivity) context);
            activity.goProductDetail(element.homeFeedNew.link, "homefeed_time_limited", false);
        });
    }

}
