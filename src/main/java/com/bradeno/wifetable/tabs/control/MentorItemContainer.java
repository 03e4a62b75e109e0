/*
 * Rebuilds a horizontally scrolling row of circular mentor entries, one per publisher in the
 * element, under the element's title. Each entry carries its Publisher as the view tag. A tap
 * opens that mentor's guides or recipes through SearchCategoryMain and sends two analytics events;
 * element.is_kguide chooses both the content type and the event labels.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Publisher;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.SearchCategoryMain;
import com.bradeno.wifetable.util.FAUtil;

public class MentorItemContainer extends BaseControl {

    public MentorItemContainer(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        HorizontalScrollView scrollView = itemView.findViewById(R.id.container_scroll);
        // Without the scroll view or the container there is nowhere to draw, so the row is left
        // untouched.
        if (scrollView == null || container == null) {
            return;
        }

        // The scroll position is reset and the old children removed, so a repeated bind starts at
        // the left edge with only the current publishers.
        scrollView.setScrollX(0);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        container.removeAllViews();

        Api.safeText(R.id.container_title, element.title, itemView);

        for (Publisher publisher : element.publisherList) {
            View view = inflater.inflate(R.layout.mentor_item_circle, container, false);
            // A null inflation ends the whole bind, keeping the entries already added.
            if (view == null) {
                return;
            }

            Api.safeCircularImage(R.id.img_mentor, publisher.img, view);
            Api.safeText(R.id.txt_mentor, publisher.name, view);

            // The listener reads the publisher back from the tapped view's tag rather than from
            // the loop variable.
            view.setTag(publisher);
            view.setOnClickListener(v -> {
                Publisher mentor = (Publisher) v.getTag();
                if (mentor != null) {
                    // Taps do nothing unless the context is a SearchCategoryMain.
                    if (context instanceof SearchCategoryMain) {
                        Recipe.ContentType type = element.is_kguide ? Recipe.ContentType.MENTOR_KGUIDES : Recipe.ContentType.MENTOR_RECIPES;
                        ((SearchCategoryMain) context).goContentView(type, mentor);
                        if(element.is_kguide) {
                            FAUtil.getInstance().sendFA_screen_view("키친가이드 멘토|" + publisher.name);
                            FAUtil.getInstance().sendFA_select_content("", String.valueOf(mentor.id), publisher.name, "키친가이드 멘토", publisher.name, "");
                        }
                        else {
                            FAUtil.getInstance().sendFA_select_content("", String.valueOf(mentor.id), publisher.name, "레시피 멘토", publisher.name, "");
                            FAUtil.getInstance().sendFA_screen_view("레시피 멘토|" + publisher.name);
                        }
                    }
                }
            });

            container.addView(view);
        }
    }

}
