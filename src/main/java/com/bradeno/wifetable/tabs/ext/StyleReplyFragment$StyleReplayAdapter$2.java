package com.bradeno.wifetable.tabs.ext;

import android.view.View;

import com.bradeno.wifetable.models.ChildCommentsData;

class StyleReplyFragment$StyleReplayAdapter$2 implements Runnable {
    final StyleReplyFragment.StyleReplayAdapter adapter;
    final ChildCommentsData commentsData;

    StyleReplyFragment$StyleReplayAdapter$2(StyleReplyFragment.StyleReplayAdapter adapter, ChildCommentsData childCommentsData) {
        this.adapter = adapter;
        this.commentsData = childCommentsData;
    }

    /**
     * Shows the reply target bar with the chosen comment's author name and text. sns_user must be
     * non-null or this throws.
     */
    public void run() {
        this.adapter.fragment.border_line.setVisibility(View.VISIBLE);
        this.adapter.fragment.ll_reply_info.setVisibility(View.VISIBLE);

        this.adapter.fragment.tv_reply_for.setText(this.commentsData.sns_user.name);
        this.adapter.fragment.tv_reply_for_content.setText(this.commentsData.content);
        this.adapter.fragment.iv_enter.setVisibility(View.VISIBLE);
    }
}
