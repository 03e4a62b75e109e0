/*
 * Binds one home-feed product card from element.homeFeedNew. It inflates the stub, loads the
 * image, fills one of two title layouts chosen by name length, colours the tag from the template
 * and label, and makes the card open product detail. bind relies on inflateStub and the inherited
 * context, so the base class must be set up first. A tap logs two analytics events with fixed home
 * and section labels, then navigates with the source tag homefeed_best.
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

public class HomeTypeBest extends BaseControl {

    public HomeTypeBest(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View stub) {
        super(context, fragment, listener, element, stub);
    }

    @Override
    void bind()  {
        // Runs the base binding before this class touches the inflated layout.
        super.bind();

        // The stub is inflated once here, and every lookup below searches this returned view.
        View inflatedView = inflateStub();

        LinearLayout ll_line_1 = (LinearLayout) inflatedView.findViewById(R.id.ll_line_1);
        LinearLayout ll_line_2 = (LinearLayout) inflatedView.findViewById(R.id.ll_line_2);

        FrameLayout FL_content = (FrameLayout) inflatedView.findViewById(R.id.FL_content);

        WebImageView content_image = (WebImageView) inflatedView.findViewById(R.id.content_image);
        // The image loads no matter which title layout is chosen below.
        content_image.loadImage(element.homeFeedNew.img);

        // A name of 12 characters or fewer, or no name at all, uses the ll_line_1 variant, while
        // 13 characters switches to ll_line_2. Only one of the two stays visible, and each branch
        // fills its own set of views, so text never lands in the hidden copy.
        if(element.homeFeedNew.name == null || element.homeFeedNew.name.length() <= 12){
            ll_line_1.setVisibility(View.VISIBLE);
            ll_line_2.setVisibility(View.GONE);

            TextView content_title_small = inflatedView.findViewById(R.id.content_title_small);
            TextView content_title_large = inflatedView.findViewById(R.id.content_title_large);
            TextView content_tag_text = inflatedView.findViewById(R.id.content_tag_text);
            LinearLayout content_tag = inflatedView.findViewById(R.id.content_tag);

            // A null title or name leaves whatever text the layout already holds.
            if (element.homeFeedNew.title != null) {
                content_title_small.setText(element.homeFeedNew.title);
            }
            if (element.homeFeedNew.name != null) {
                content_title_large.setText(element.homeFeedNew.name);
            }

            content_tag_text.setText(element.homeFeedNew.label.name);

            // The template is checked before the label, so best_product gets rounded_best whatever
            // the label. For product, the label match is exact and case-sensitive: Limited gives
            // rounded_limited, NEW gives rounded, and anything else, such as new, keeps the
            // layout's default background. Any other template also keeps the default.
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

            // Same filling as the first branch, but against the second-layout ids that end in 2.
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


        // The tap target is the whole card. It sends two analytics calls with the product link and
        // name, then opens product detail by link. The cast requires the context to be a
        // MainActivity.
        FL_content.setOnClickListener(view -> {

            FAUtil.getInstance().sendFA_view_item_position_null(element.homeFeedNew.link, element.homeFeedNew.name, "홈", "베스트", "");
            FAUtil.getInstance().sendFA_select_content("product", element.homeFeedNew.link, element.homeFeedNew.name, "홈", "베스트", "");

            MainActivity activity = ((MainActivity) context);
            activity.goProductDetail(element.homeFeedNew.link, "homefeed_best", false);
        });
    }

}
