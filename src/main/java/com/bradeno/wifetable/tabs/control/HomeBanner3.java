/*
 * Loads the element's home banner image at the banner's aspect ratio and makes it open the
 * banner's link through MainActivity, passing the source "other". The view is set up only when the
 * banner, its image and its image URL are all present. Otherwise this bind leaves it without an
 * image or listener.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

public class HomeBanner3 extends BaseControl {

    public HomeBanner3(Context context,
                       Fragment fragment,
                       CommonAdapter.EventListener eventListener,
                       ContentElementData element,
                       View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        // Nothing is bound unless the banner exists and its image has a URL.
        if (element.homeMainBanner != null) {
            if (element.homeMainBanner.image != null && element.homeMainBanner.image.url != null) {
                WebImageView main_banner_3 = (WebImageView)itemView.findViewById(R.id.content_image);
                main_banner_3.setAspectRatio(element.homeMainBanner.image.ratio);
                main_banner_3.loadImage(element.homeMainBanner.image.url);
                // Tapping casts the context to MainActivity, so this control must be hosted there,
                // and the link type and link are read at the moment of the tap.
                main_banner_3.setOnClickListener(v -> {
                    ((MainActivity)context).common_handleLink(element.homeMainBanner.link_type, element.homeMainBanner.link, "other");
                });
            }
        }
    }
}
