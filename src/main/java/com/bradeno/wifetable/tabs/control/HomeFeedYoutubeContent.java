/*
 * Fills a single-video home card from the first entry of element.homeFeedNew.items: thumbnail,
 * title and a hashtag line. Tapping the thumbnail opens YouTubePlayerActivity for that video, and
 * tapping the YouTube icon opens a fixed channel page through MainActivity.openBrowser. The video
 * id is worked out once during bind and captured by the thumbnail's click listener.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.FeedNew;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;
import com.thefinestartist.ytpa.YouTubePlayerActivity;
import com.thefinestartist.ytpa.enums.Orientation;

public class HomeFeedYoutubeContent extends BaseControl {
  public HomeFeedYoutubeContent(Context context, Fragment fragment, CommonAdapter.EventListener listener,
                                ContentElementData element, View itemView) {
    super(context, fragment, listener, element, itemView);
  }
  
  @Override
  void bind() {
    super.bind();
  
    ImageView iv_youtube = itemView.findViewById(R.id.iv_youtube);
    
    FeedNew feedNew = element.homeFeedNew.items.get(0);
    
    // A missing thumbnail becomes an empty string, so loadImage is never handed null from here.
    String thumbnail = "";
    
    if(feedNew.thumbnail != null) {
      thumbnail = feedNew.thumbnail;
    }
    // Display thumbnail
    WebImageView wiv = itemView.findViewById(R.id.content_image);
    wiv.loadImage(thumbnail);
    
    TextView tv_tag = itemView.findViewById(R.id.content_tags);
  
    TextView tv = itemView.findViewById(R.id.content_title);
    tv.setText(feedNew.title);
    
    if(feedNew.tags != null) {
      // Each tag becomes "#tag " in turn, so ["a", "b"] gives "#a #b " with a trailing space.
      String tags = "";
      for(int i = 0; i < feedNew.tags.size(); i++) {
        tags += "#" + feedNew.tags.get(i) + " ";
      }
      if(tv_tag != null) {
        tv_tag.setText(tags);
      }
    }
  
    // The id is the last non-empty path segment: ".../embed/abc123/" splits into [..., "embed",
    // "abc123", ""] and yields "abc123". URLs without "youtube.com" leave it empty.
    final String[] youtubeVideoArrayStr = feedNew.video.split("/");
    String youtubeVideoId = "";
    if(feedNew.video.contains("youtube.com")) {
      for (int i = youtubeVideoArrayStr.length - 1; i >= 0; i--) {
        if(!youtubeVideoArrayStr[i].isEmpty()) {
          youtubeVideoId = youtubeVideoArrayStr[i];
          break;
        }
      }
    }

    // Copied into an effectively final local so the lambda can capture it.
    String videoId = youtubeVideoId;
    wiv.setOnClickListener((viewHome) -> {
        Orientation orientation = Orientation.AUTO;
        Intent intent = new Intent(context, YouTubePlayerActivity.class);
        intent.putExtra("video_id", videoId);
        intent.putExtra("orientation", orientation);
        intent.putExtra("show_audio_ui", false);
        intent.putExtra("handle_error", true);
        context.startActivity(intent);
    });

    
    iv_youtube.setOnClickListener((view) -> {
      MainActivity activity = (MainActivity)context;
      String url = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";
      activity.openBrowser(url);
    });

  }
  
}
