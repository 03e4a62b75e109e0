/*
 * Shows the banner of a style detail result in one of two layouts. A "text" template with both a
 * title and a subtitle gets a row of shortened text next to a small image; any other non-null
 * template gets a full-width image. A missing banner or template, or a text banner missing either
 * string, leaves both containers as the layout defines them. Each layout shows an ad marker when
 * advertisement is set, and a tap passes the banner's app_link to the context when that context is
 * a RedirectActivity.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.StyleBanner;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

public class StyleDetailBanner extends BaseControl{
    private LinearLayout type_full_image;
    private LinearLayout type_text;
    private WebImageView wiv_full;

    public StyleDetailBanner(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        super(context, fragment, eventListener, element, view);
    }

    @Override
    void bind(){
        super.bind();

        type_full_image = itemView.findViewById(R.id.type_full_image);
        type_text = itemView.findViewById(R.id.type_text);

        // Reads through styleDetailResult.data; the banner itself may be null and is checked next.
        StyleBanner style_banner = element.styleDetailResult.data.banner;

        if(style_banner == null || style_banner.template == null){

        }else{
            if(style_banner.template.equals("text")){
                if(style_banner.title == null || style_banner.subtitle == null){

                }else{
                    type_full_image.setVisibility(View.GONE);
                    type_text.setVisibility(View.VISIBLE);
                    TextView tv_title = itemView.findViewById(R.id.tv_title);
                    TextView tv_subtitle = itemView.findViewById(R.id.tv_subtitle);

                    // Titles longer than 14 characters keep their first 14 plus "...", so a
                    // 20-character title shows as 14 characters and the ellipsis. Subtitles use
                    // the same rule with a limit of 20.
                    if(style_banner.title.length()>14){
                        tv_title.setText(style_banner.title.substring(0,14)+"...");
                    }else{
                        tv_title.setText(style_banner.title);
                    }
                    if(style_banner.subtitle.length()>20){
                        tv_subtitle.setText(style_banner.subtitle.substring(0,20)+"...");
                    }else{
                        tv_subtitle.setText(style_banner.subtitle);
                    }



                    WebImageView wiv_small = itemView.findViewById(R.id.wiv_small);
                    wiv_small.setAspectRatio(style_banner.image.ratio);
                    wiv_small.loadImage(style_banner.image.url);
                    // Once the small image has loaded, the text container's content is centered.
                    wiv_small.LoadEndcallBack(new Runnable() {
                        @Override
                        public void run() {
                            type_text.setGravity(Gravity.CENTER);

                        }
                    });

                    ImageView iv_small_ad = itemView.findViewById(R.id.iv_small_ad);

                    // INVISIBLE keeps the marker's space in the layout, so the row does not shift
                    // between ad and non-ad banners.
                    if(style_banner.advertisement){
                        iv_small_ad.setVisibility(View.VISIBLE);
                    }else{
                        iv_small_ad.setVisibility(View.INVISIBLE);
                    }

                    // The link is handled only when the context is a RedirectActivity; in any
                    // other host the tap does nothing.
                    type_text.setOnClickListener(view -> {
                        if (context instanceof RedirectActivity) {
                            ((RedirectActivity)context).redirect_handleLink(style_banner.app_link.link_type, style_banner.app_link.link);
                        }
                    });
                }
            }else {
                // Reached for any non-null template other than "text".
                type_full_image.setVisibility(View.VISIBLE);
                type_text.setVisibility(View.GONE);
                wiv_full = itemView.findViewById(R.id.wiv_full);

                // When the layout has no full-width image view, the image load is skipped, but the
                // ad marker and click handling still run.
                if (wiv_full != null) {
                    wiv_full.setAspectRatio(style_banner.image.ratio);
                    wiv_full.loadImage(style_banner.image.url);
                }

                ImageView iv_full_ad = itemView.findViewById(R.id.iv_full_ad);

                if(style_banner.advertisement){
                    iv_full_ad.setVisibility(View.VISIBLE);
                }else{
                    iv_full_ad.setVisibility(View.INVISIBLE);
                }

                type_full_image.setOnClickListener(view -> {
                    if (context instanceof RedirectActivity) {
                        ((RedirectActivity)context).redirect_handleLink(style_banner.app_link.link_type, style_banner.app_link.link);
                    }
                });
            }
        }


    }

}
