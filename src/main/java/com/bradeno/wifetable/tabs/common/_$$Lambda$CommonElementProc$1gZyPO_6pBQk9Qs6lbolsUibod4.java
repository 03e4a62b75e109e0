package com.bradeno.wifetable.tabs.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bradeno.wifetable.content.ContentElementData;

/**
 * Click listener holding the values captured when the view was set up. A click passes them, with
 * the clicked view, to the recipe_view_products handler on f$0.
 */
public final class _$$Lambda$CommonElementProc$1gZyPO_6pBQk9Qs6lbolsUibod4 implements View.OnClickListener {
    public final CommonElementProc f$0;
    public final ContentElementData f$1;
    public final TextView f$2;
    public final TextView f$3;
    public final Context f$4;
    public final View f$5;
    public final CommonAdapter f$6;

    public _$$Lambda$CommonElementProc$1gZyPO_6pBQk9Qs6lbolsUibod4(CommonElementProc commonElementProc, ContentElementData contentElementData, TextView textView, TextView textView2, Context context, View view, CommonAdapter commonAdapter) {
        this.f$0 = commonElementProc;
        this.f$1 = contentElementData;
        this.f$2 = textView;
        this.f$3 = textView2;
        this.f$4 = context;
        this.f$5 = view;
        this.f$6 = commonAdapter;
    }

    @Override
    public final void onClick(View view) {
        // Arguments keep constructor order, followed by the clicked view.
        f$0._lambda$recipe_view_products$41$CommonElementProc(f$1, f$2, f$3, f$4, f$5, f$6, view);
    }
}
