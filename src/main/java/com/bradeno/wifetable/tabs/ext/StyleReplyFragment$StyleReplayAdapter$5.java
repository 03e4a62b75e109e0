package com.bradeno.wifetable.tabs.ext;

import android.view.View;

import com.bradeno.wifetable.models.ChildCommentsData;

class StyleReplyFragment$StyleReplayAdapter$5 implements Runnable {
    final StyleReplyFragment.StyleReplayAdapter adapter;
    final ChildCommentsData commentsData;

    StyleReplyFragment$StyleReplayAdapter$5(StyleReplyFragment.StyleReplayAdapter adapter, ChildCommentsData childCommentsData) {
        this.adapter = adapter;
        this.commentsData = childCommentsData;
    }

    /**
     * Same as the other show runnable: fills the reply target bar from this comment and shows the
     * enter icon. sns_user must be non-null.
     */
    public void run() {
        this.adapter.fragment.border_line.setVisibility(View.VISIBLE);
        this.adapter.fragment.ll_reply_info.setVisibility(View.VISIBLE);

        this.adapter.fragment.tv_reply_for.setText(this.commentsData.sns_user.name);
        this.adapter.fragment.tv_reply_for_content.setText(this.commentsData.content);
        this.adapter.fragment.iv_enter.setVisibility(View.VISIBLE);
    }
}
