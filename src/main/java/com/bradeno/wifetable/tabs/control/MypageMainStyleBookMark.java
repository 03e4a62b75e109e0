/*
 * Wires one button that opens `RedirectActivity` with type "style_bookmark_list" and slides the
 * new screen in from the right on `MainActivity`.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class MypageMainStyleBookMark extends BaseControl {
    public MypageMainStyleBookMark(Context context,
                            Fragment fragment, CommonAdapter.EventListener eventListener,
                            ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        LinearLayout btnCheckAll = (LinearLayout)itemView.findViewById(R.id.btn_style_bookamrk);
        btnCheckAll.setOnClickListener(v->{

            // The transition is applied to `MainActivity` from its static getter, not to
            // `context`.
            MainActivity mainActivity = MainActivity.getActivity();

            Intent intent = new Intent(context, RedirectActivity.class);
            intent.putExtra("type", "style_bookmark_list");
            context.startActivity(intent);

            // `overridePendingTransition` must come right after `startActivity` to affect that
            // launch.
            mainActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left); //←오른쪽에서 등장


        });

    }
}
