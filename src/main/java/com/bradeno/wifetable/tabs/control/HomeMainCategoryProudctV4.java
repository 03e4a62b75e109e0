/*
 * Fills a media card from the V4 feed's template title (sub title, title, description) and loads a
 * full-size image from the element's homeFeedNew data with fitXY scaling. The three text fields
 * are set with no null checks. The video frame is set INVISIBLE, so it keeps its layout space
 * while showing nothing.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

public class HomeMainCategoryProudctV4 extends BaseControl {
    private TextView tv_sub_title;
    private TextView tv_title;
    private TextView tv_description;

    public HomeMainCategoryProudctV4(Context context, Fragment parent, CommonAdapter.EventListener listener, ContentElementData element, View itemClickListener) {
        super(context, parent, listener, element, itemClickListener);
    }

    @Override
    void bind(){
        super.bind();

        tv_sub_title = itemView.findViewById(R.id.tv_sub_title);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_description = itemView.findViewById(R.id.tv_description);

        tv_sub_title.setText(element.homeFeedV4.template_title.sub_title);
        tv_title.setText(element.homeFeedV4.template_title.title);
        tv_description.setText(element.homeFeedV4.template_title.description);

        ///////////////. 이미지 url 로드
        RelativeLayout Rl_media = itemView.findViewById(R.id.Rl_media);
        WebImageView wiv_full_img = itemView.findViewById(R.id.content_image);
        // The image is read from homeFeedNew, not homeFeedV4, which supplies the texts above.
        wiv_full_img.loadImage_fitXY(element.homeFeedNew.img);

        FrameLayout FL_videoview = itemView.findViewById(R.id.FL_videoview);
        // INVISIBLE, unlike GONE, keeps the frame's space in the layout.
        FL_videoview.setVisibility(View.INVISIBLE);
    }

}
