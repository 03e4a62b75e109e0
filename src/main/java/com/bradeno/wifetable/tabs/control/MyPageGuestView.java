package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

/**
 * My-page header for a guest (layout mypage_guest_empty_view). The settings, cart and
 * notification buttons and their badges work as in the member header RecipeUserHomeHead, which
 * skips its profile part for a guest; the guest view adds the login button.
 */
public class MyPageGuestView extends RecipeUserHomeHead {

    public MyPageGuestView(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();
        View btn_login = itemView.findViewById(R.id.btn_login);
        if (btn_login != null) {
            btn_login.setOnClickListener(v -> {
                if (context instanceof MainActivity) {
                    ((MainActivity) context).onClickLogin(v);
                }
            });
        }
    }
}
