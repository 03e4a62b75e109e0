package com.bradeno.wifetable.tabs.common;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Notice;
import com.bradeno.wifetable.models.NoticeLink;

/**
 * Click listener holding the values captured when the notice view was set up. A click passes them,
 * with the clicked view, to the notice_list handler on f$0.
 */
public final class _$$Lambda$CommonElementProc$l_9YsVFrw3tezkN4lxoF_zgQBDY implements View.OnClickListener {
    public final CommonElementProc f$0;
    public final NoticeLink f$1;
    public final Context f$2;
    public final Notice f$3;
    public final ContentElementData f$4;
    public final Fragment f$5;

    public _$$Lambda$CommonElementProc$l_9YsVFrw3tezkN4lxoF_zgQBDY(CommonElementProc commonElementProc, NoticeLink noticeLink, Context context, Notice notice, ContentElementData contentElementData, Fragment fragment) {
        this.f$0 = commonElementProc;
        this.f$1 = noticeLink;
        this.f$2 = context;
        this.f$3 = notice;
        this.f$4 = contentElementData;
        this.f$5 = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Arguments keep constructor order, followed by the clicked view.
        f$0._lambda$notice_list$122$CommonElementProc(f$1, f$2, f$3, f$4, f$5, view);
    }
}
