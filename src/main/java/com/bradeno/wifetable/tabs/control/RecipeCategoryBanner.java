/*
 * Shows the first description image of element.data_themeItem as a banner, using that image's
 * aspect ratio. If desc_images is null or empty, nothing is loaded. data_themeItem itself must be
 * non-null.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.ImageSet;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

import java.util.List;

public class RecipeCategoryBanner extends BaseControl {
    /**
     * 레시피 카테고리 배너
     */
    public RecipeCategoryBanner(Context context, Fragment fragment, CommonAdapter.EventListener eventListener,
                                ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    public void bind() {
        super.bind();
        WebImageView img = (WebImageView) itemView.findViewById(R.id.banner_image);

        List<ImageSet> desc_images = element.data_themeItem.desc_images;
        if (desc_images != null && desc_images.size() > 0) {
            img.setAspectRatio(desc_images.get(0).ratio);
            img.loadImage(desc_images.get(0).url);
        }

    }
}
