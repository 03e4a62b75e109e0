/*
 * Fills a horizontal strip with at most 11 bookmark cells from `element.bookMarks`, each sized to
 * screen width divided by 3.6. The "more" button and each cell start `RedirectActivity` with a
 * `type` extra and then play a slide transition on `MainActivity`; a cell also passes its
 * bookmark's token.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.BookMark;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;
import com.facebook.FacebookSdk;

public class MypageMainBookMarkHsv extends BaseControl {


    public MypageMainBookMarkHsv(Context context,
                            Fragment fragment, CommonAdapter.EventListener eventListener,
                            ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        // The "more" button is wired before the empty-list check, so it responds even when there
        // are no bookmarks.
        LinearLayout btnCheckMore = (LinearLayout)itemView.findViewById(R.id.more_bookmark_hsv);
        btnCheckMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = MainActivity.getActivity();

                Intent intent = new Intent(context, RedirectActivity.class);
                intent.putExtra("type", "bookmark_list");
                context.startActivity(intent);

                mainActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left); //←오른쪽에서 등장
            }
        });


        // Width example: a 1080px screen gives 1080 / 3.6 = 300.0, cast to a 300px cell, so about
        // three and a half cells are visible.
        int screenWidth = FacebookSdk.getApplicationContext().getResources() .getDisplayMetrics().widthPixels;
        double cellwidth = screenWidth/3.6;

        int cellWidth = (int)cellwidth;


        // A null or empty list returns here, before the container is found or cleared, so nothing
        // new is drawn.
        if (element.bookMarks == null || element.bookMarks.size()<=0) {
            return;
        }

        LinearLayout viewContainer = (LinearLayout)itemView.findViewById(R.id.mypage_main_bookmark_container);
        HorizontalScrollView recomm_hsv = (HorizontalScrollView)itemView.findViewById(R.id.container_scroll);

        if (viewContainer == null) return;

        if (recomm_hsv == null) return;

        recomm_hsv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Clearing before the refill means binding the same `itemView` again does not append
        // duplicate cells.
        if (viewContainer.getChildCount() > 0) {
            viewContainer.removeAllViews();
        }

        int bookMarkCount = element.bookMarks.size();
        int showingCount = 0;

        for (BookMark bookMark : element.bookMarks) {

            // Stops after 11 cells whatever the list size; `showingCount` rises once per inflated
            // cell.
            if (showingCount == 11) {
                break;
            }

            View itemCell = inflater.inflate(R.layout.mybookmark_cell, viewContainer, false);

            LinearLayout productLayout = (LinearLayout) itemCell.findViewById(R.id.l_product_layout);
            // The width goes on the inner product layout, not on the cell root.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) productLayout.getLayoutParams();
            params.width = cellWidth;
            productLayout.setLayoutParams(params);
            showingCount++;

            if (itemCell != null) {
                WebImageView bookMarkImg = (WebImageView) itemCell.findViewById(R.id.recomm_img);
                if (bookMarkImg != null) {
                    bookMarkImg.setAspectRatio(1.0F);
                    // The thumbnail URL comes from `Api.getThumbImg`; a null or empty result skips
                    // loading, and the view keeps whatever it showed.
                    String title_img_url = Api.getThumbImg(bookMark.title_img);

                    if (!(title_img_url == null || title_img_url.isEmpty())) {
                        bookMarkImg.loadImage(title_img_url);
                    }
                }

                TextView bookMarkText = (TextView) itemCell.findViewById(R.id.recomm_name);
                if (bookMarkText != null) {
                    bookMarkText.setText(bookMark.title);
                }

                // `INVISIBLE` rather than `GONE` keeps the icon's space, so cells with and without
                // video lay out alike.
                View imgvideoview = itemCell.findViewById(R.id.icon_video);
                if (bookMark.has_video) {
                    if (imgvideoview != null) {
                        imgvideoview.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (imgvideoview != null) {
                        imgvideoview.setVisibility(View.INVISIBLE);
                    }
                }


                itemCell.setTag(bookMark);

                // The lambda captures `bookMark` directly; the tag set above is not read here.
                itemCell.setOnClickListener((v)-> {

                    MainActivity mainActivity = MainActivity.getActivity();

                    Intent intent = new Intent(context, RedirectActivity.class);
                    // The detail screen receives the bookmark token and the fixed location
                    // "other".
                    intent.putExtra("type", "recipe_detail");
                    intent.putExtra("token", bookMark.token);
                    intent.putExtra("location", "other");
                    context.startActivity(intent);

                    mainActivity.overridePendingTransition(R.anim.anim_slide_in_right_slow, R.anim.anim_slide_out_left_slow); //←오른쪽에서 등장


                });

                viewContainer.addView(itemCell);
            }
        }

    }
}
