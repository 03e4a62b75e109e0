package com.bradeno.wifetable.tabs.ext;

import android.util.Log;

import com.bradeno.wifetable.models.ChildCommentsData;

class StyleReplyFragment$StyleReplayAdapter$4 implements Runnable {
    final StyleReplyFragment.StyleReplayAdapter adapter;
    final ChildCommentsData commentsData;
    final int position;

    StyleReplyFragment$StyleReplayAdapter$4(StyleReplyFragment.StyleReplayAdapter adapter, ChildCommentsData childCommentsData, int i) {
        this.adapter = adapter;
        this.commentsData = childCommentsData;
        this.position = i;
    }

    /**
     * Same delete as the other runnable, with the position captured at construction. Only the log
     * output differs.
     */
    public void run() {
        int temp_comment_id = this.commentsData.id;
        Log.d("peavyDelete", String.valueOf(temp_comment_id));
        this.adapter.fragment.remove_comment(temp_comment_id, this.position, this.commentsData);
    }
}
