/*
 * Binds one exhibition item card: its first section is sized from the screen width, and its image
 * and texts are filled from the bound element's title, title_image and title_desc.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;
import com.facebook.FacebookSdk;

public class RecipeExhibitionV4ItemControl extends BaseControl {

    public RecipeExhibitionV4ItemControl(Context context,
                                         Fragment fragment,
                                         CommonAdapter.EventListener listener,
                                         ContentElementData content,
                                         View itemView) {
        super(context, fragment, listener, content, itemView);
    }

    @Override
    void bind() {
        super.bind();

        // Width comes from the application's display metrics, divided by 2.4 and truncated to int.
        // For example, a 1080-px wide screen gives 450 px.
        int widthPixels = (int) (FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().widthPixels/2.4);

        LinearLayout.LayoutParams lp;
        LinearLayout section_1 = (LinearLayout) itemView.findViewById(R.id.section_1);
        lp = (LinearLayout.LayoutParams) section_1.getLayoutParams();
        lp.width = widthPixels;
        section_1.setLayoutParams(lp);

        TextView item_title_main = (TextView) itemView.findViewById(R.id.item_title_main);
        // The same element.title fills both item_title_main and item_title below.
        Api.safeText(R.id.item_title_main, element.title, itemView);

        WebImageView iv = (WebImageView) itemView.findViewById(R.id.recipe_exhibition_iv);
        // 4:3 비율
        iv.setAspectRatio(1.33F);
        iv.loadImage(element.title_image);
        TextView item_title = (TextView) itemView.findViewById(R.id.item_title);
        Api.safeText(R.id.item_title, element.title, itemView);

        TextView item_desc = (TextView) itemView.findViewById(R.id.item_desc);
        // item_desc takes title_desc, the only text here that differs from the title.
        Api.safeText(R.id.item_desc, element.title_desc, itemView);

    }
}
