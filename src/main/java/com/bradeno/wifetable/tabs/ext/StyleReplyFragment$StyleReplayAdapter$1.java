package com.bradeno.wifetable.tabs.ext;

import android.util.Log;

import com.bradeno.wifetable.models.ChildCommentsData;

/**
 * Deferred delete of one child comment, handing the fragment its id, the adapter position and the
 * data.
 */
class StyleReplyFragment$StyleReplayAdapter$1 implements Runnable {
    final StyleReplyFragment.StyleReplayAdapter adapter;
    final ChildCommentsData commentsData;
    final int position;

    StyleReplyFragment$StyleReplayAdapter$1(StyleReplyFragment.StyleReplayAdapter adapter, ChildCommentsData childCommentsData, int i) {
        this.adapter = adapter;
        this.commentsData = childCommentsData;
        this.position = i;
    }

    /**
     * position is the value captured when the runnable was built, not re-read when it runs.
     */
    public void run() {
        int temp_comment_id = this.commentsData.id;
        String position_debug = "position : ) " + this.position;
        String comment_id_debug = "id : " + temp_comment_id + " //// ";
        Log.d("peavyDelete", String.valueOf(comment_id_debug + " " + position_debug));
        this.adapter.fragment.remove_comment(temp_comment_id, this.position, this.commentsData);
    }
}
