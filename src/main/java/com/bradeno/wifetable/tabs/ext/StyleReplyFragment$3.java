package com.bradeno.wifetable.tabs.ext;

import android.view.View;

class StyleReplyFragment$3 implements Runnable {
    final StyleReplyFragment  fragment;

    StyleReplyFragment$3( StyleReplyFragment  fragment) {
        this.fragment = fragment;
    }

    /**
     * Hides the reply target bar (border, info row, enter icon), undoing what the adapter's show
     * runnables display.
     */
    public void run() {
        this.fragment.border_line.setVisibility(View.GONE);
        this.fragment.ll_reply_info.setVisibility(View.GONE);
        this.fragment.iv_enter.setVisibility(View.GONE);
    }
}
