/*
 * Builds a horizontally scrolling strip of video cells from element.homeFeedNew.items, starting at
 * index 1. Each cell shows thumbnail, hashtag line and title and carries its FeedNew as the view
 * tag. On tap, a cell derives a YouTube video id from the item's URL and launches
 * YouTubePlayerActivity. The final cell uses the separate recomm_cell_video_last layout, and the
 * strip is cleared and scrolled to the start before it is rebuilt.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.FeedNew;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;
import com.thefinestartist.ytpa.YouTubePlayerActivity;
import com.thefinestartist.ytpa.enums.Orientation;

public class HomeFeedYoutubeList extends BaseControl {
  public HomeFeedYoutubeList(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData
    element, View itemView) {
    super(context, fragment, listener, element, itemView);
  }
  
  @Override
  void bind() {
    super.bind();
  
    // Null or empty lists leave the strip untouched. A list with exactly one item clears the strip
    // and then adds nothing, since the loop starts at 1.
    if(element.homeFeedNew != null && element.homeFeedNew.items.size() > 0) {
      if(itemView.findViewById(R.id.container_layout) != null) {
        LinearLayout container = itemView.findViewById(R.id.container);
        HorizontalScrollView container_scroll = itemView.findViewById(R.id.container_scroll);
        if(container != null && container_scroll != null) {
          container_scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
          if(container.getChildCount() > 0) {
            container.removeAllViews();
            container_scroll.setScrollX(0);
          }
        }
        
        // i counts cells added, starting at 1 alongside i_total. With tot = 4 the loop runs for
        // i_total 1, 2 and 3, and only the cell where i = 3 matches tot == i + 1 and gets the
        // last-cell layout.
        int i = 1;
        int tot = element.homeFeedNew.items.size();
        for(int i_total = 1 ; i_total < tot ; i_total++) {
          
          FeedNew feedNew = element.homeFeedNew.items.get(i_total);
          
          LayoutInflater layoutInflater = LayoutInflater.from(context);
          View view;
          
          // 유튜브 콘텐츠를 제외한 데이터만 불러오기때문에 -1 을 해줍니다.
          if(tot != i + 1) {
            view = layoutInflater.inflate(R.layout.recomm_cell_video, container, false);
          }
          else {
            view = layoutInflater.inflate(R.layout.recomm_cell_video_last, container, false);
          }
          
          if(view != null) {
            WebImageView wiv = view.findViewById(R.id.recomm_img);
            wiv.loadImage(feedNew.thumbnail);
  
            TextView tv_tag = view.findViewById(R.id.recomm_tag);
            if(feedNew.tags != null) {
              String tags = "";
              for(int j = 0 ; j < feedNew.tags.size() ; j++) {
                tags += "#" + feedNew.tags.get(j) + " ";
              }
              if(tv_tag != null) {
                tv_tag.setText(tags);
              }
            }
            TextView tv = view.findViewById(R.id.recomm_title);
            tv.setText(String.valueOf(feedNew.title));
  
            // Keeps the item reachable from the cell through getTag().
            view.setTag(feedNew);
            
            view.setOnClickListener((viewHome) -> {
              // The video id is worked out at tap time as the last non-empty segment after
              // splitting on "/", and only when the URL contains "youtube.com"; otherwise an empty
              // id is sent.
              final String[] youtubeVideoArrayStr = feedNew.video.split("/");
              String youtubeVideoId = "";
              if(feedNew.video.contains("youtube.com")) {
                for (int j = youtubeVideoArrayStr.length - 1; j >= 0; j--) {
                  if(!youtubeVideoArrayStr[j].isEmpty()) {
                    youtubeVideoId = youtubeVideoArrayStr[j];
                    break;
                  }
                }
              }
              
              Orientation orientation = Orientation.AUTO;
              Intent intent = new Intent(context, YouTubePlayerActivity.class);
              intent.putExtra("video_id", youtubeVideoId);
              intent.putExtra("orientation", orientation);
              intent.putExtra("show_audio_ui", false);
              intent.putExtra("handle_error", true);
              context.startActivity(intent);
            });
            
            container.addView(view);
            i++;
          }
        }
      }
    }
  }
}
