/*
 * Binds a publisher profile row from element.publisherDetail: the header image, a circular profile
 * image, the name and the description, plus a "more" toggle and an SNS link area. Whether the
 * description overflows two lines is judged by measuring detached TextViews with an unconstrained
 * height at a fixed width (screen width minus 130dp), using getHeightOfView and pxFromDp. The
 * border, the link area's margins and its visibility are only updated when a description exists.
 * The SNS area opens its link in Common_WebViewActivity.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.Common_WebViewActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.PublisherDetail;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

public class PublisherHead extends BaseControl {
    /**
     * 퍼블리셔 프로필
     */
    WebImageView head_img;
    WebImageView profile_img;
    WebImageView sns_icon;
    LinearLayout border_line;
    TextView publish_name;
    TextView publish_contents, hidden_publish_contents;
    TextView tv_more;
    LinearLayout layout_more;

    public PublisherHead(Context context, Fragment fragment, CommonAdapter.EventListener eventListener,
                         ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();
        head_img = (WebImageView) itemView.findViewById(R.id.head_img);
        profile_img = (WebImageView) itemView.findViewById(R.id.profile_img);
        sns_icon = (WebImageView) itemView.findViewById(R.id.sns_icon);
        publish_name = (TextView) itemView.findViewById(R.id.publish_name);
        publish_contents = (TextView) itemView.findViewById(R.id.publish_contents);
        hidden_publish_contents = (TextView) itemView.findViewById(R.id.hidden_publish_contents);
        tv_more = (TextView) itemView.findViewById(R.id.tv_more);
        layout_more = (LinearLayout) itemView.findViewById(R.id.layout_more);
        border_line = (LinearLayout) itemView.findViewById(R.id.border_line);

        // result is dereferenced without a null check, so element.publisherDetail must be set
        // before bind runs.
        PublisherDetail result = element.publisherDetail;
        // hidden_publish_contents is measured with placeholder text and then with the description;
        // both heights only reach the log, and the view is left holding the description.
        hidden_publish_contents.setText("  ");
        Log.d("traceHidden_1", String.valueOf(getHeightOfView(hidden_publish_contents)));
        hidden_publish_contents.setText(result.description_detail);
        Log.d("traceHidden_2", String.valueOf(getHeightOfView(hidden_publish_contents)));

        // checkWidth = 디바이스 width - 130dp
        int checkWidth = (context.getResources().getDisplayMetrics().widthPixels - (int) pxFromDp(context, 130));
        /** 한 줄일 때 height */
        TextView hiddenControl = new TextView(context);
        // The detached view has no parent, so its width comes only from setWidth; this makes the
        // measured height reflect wrapping at checkWidth.
        hiddenControl.setWidth(checkWidth);
        hiddenControl.setText(" ");
        // Despite its name, lineCount2 holds the pixel height of a single line at checkWidth, not
        // a count of lines.
        int lineCount2 = getHeightOfView(hiddenControl);
        Log.d("traceLineCount2", String.valueOf(getHeightOfView(hiddenControl)));
        /** checkWidth 에서 설명 전체의 height */
        hiddenControl = new TextView(context);
        hiddenControl.setWidth(checkWidth);
        hiddenControl.setText(result.description_detail);
        int lineCount3 = getHeightOfView(hiddenControl);
        Log.d("traceLineCount3", String.valueOf(getHeightOfView(hiddenControl)));

        // Without a detail image, head_img is left untouched, and its previous aspect ratio and
        // content are kept.
        if (result.detail_image != null) {
            head_img.setAspectRatio(result.detail_image.ratio);
            head_img.loadImage(result.detail_image.url);
        }
        // 프로필 이미지 circle
        if (result.image != null) {
            Api.safeCircularImage(R.id.profile_img, result.image.url, profile_img);
        }
        if (result.name != null) {
            publish_name.setText(result.name);
        }

        // The whole block, including the border and the SNS area, only runs for a non-null
        // description; otherwise those views keep their layout state.
        if (result.description_detail != null) {
            publish_contents.setText(result.description_detail);
            // 두 줄을 넘으면 더보기 !
            if (lineCount2 * 2 < lineCount3) {
                tv_more.setVisibility(View.VISIBLE);
                // The tap expands in place: it lifts the line cap and ellipsis, resets the text so
                // it is laid out again, and hides the toggle. Nothing collapses it back.
                tv_more.setOnClickListener(v -> {
                    tv_more.setVisibility(View.GONE);
                    publish_contents.setMaxLines(Integer.MAX_VALUE);
                    publish_contents.setEllipsize(null);
                    publish_contents.setText(result.description_detail);
                });
            }

            border_line.setVisibility(View.VISIBLE);
            float px = pxFromDp(context, 16);
            // layout_more is pulled up by half its own measured height so it straddles the line
            // above. Example: a 60px height gives a top margin of -30px and a right margin of 16dp
            // (32px at density 2). The cast requires a RelativeLayout parent.
            int layoutHalfHeight = (getHeightOfView(layout_more)) / 2;
            RelativeLayout.LayoutParams linearlayoutParams = (RelativeLayout.LayoutParams) layout_more.getLayoutParams();
            linearlayoutParams.setMargins(0, -layoutHalfHeight, (int) px, 0);
            layout_more.setLayoutParams(linearlayoutParams);

            if (result.sns_link != null) {
                if (result.sns_link.link_type != null && result.sns_link.link != null) {
                    // The area is hidden only when both the link and the type are empty. If just
                    // one is empty, the icon still loads and the area stays clickable.
                    if (result.sns_link.link.isEmpty() && result.sns_link.link_type.isEmpty()) {
                        layout_more.setVisibility(View.GONE);
                    } else {
                        sns_icon.setAspectRatio(result.sns_link.ratio);
                        sns_icon.loadImage(result.sns_link.url);

                        layout_more.setOnClickListener(v -> {
                            Intent intent = new Intent(context, Common_WebViewActivity.class);
                            intent.putExtra("link", result.sns_link.link);
                            // An empty title is passed; the web view activity receives only the
                            // link to show.
                            intent.putExtra("title", "");
                            context.startActivity(intent);
                        });
                        layout_more.setVisibility(View.VISIBLE);
                    }
                } else {
                    layout_more.setVisibility(View.GONE);
                }
            } else {
                layout_more.setVisibility(View.GONE);
            }
        }
    }
    /**
     * measure(0,0) passes MeasureSpec.UNSPECIFIED for both axes, so the view reports its natural
     * height for its current text and any width fixed by setWidth. This works on views that are
     * not attached.
     */
    private int getHeightOfView(View view) {
        view.measure(0,0);
        return view.getMeasuredHeight();
    }
    /**
     * Converts dp to pixels with the display density. Example: 130dp at density 3.0 gives 390px.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
