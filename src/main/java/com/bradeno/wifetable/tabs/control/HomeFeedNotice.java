/*
 * Wires a notice block in which four links open the terms, privacy, notice and FAQ popups through
 * Api, and the header toggles the notice content between shown and hidden. Opening also scrolls
 * the hosting list to its last row shortly afterwards, but only when the fragment is a
 * HomeFragment or StoreHome.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.home.HomeFragment;
import com.bradeno.wifetable.tabs.store.StoreHome;

public class HomeFeedNotice extends BaseControl {
  
  /**
   * Records whether the content block is shown. It belongs to this control instance and bind never
   * resets it, so its value persists across rebinds of the same instance.
   */
  boolean isOpen = false;
  
  public HomeFeedNotice(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData
    element, View itemView) {
    super(context, fragment, listener, element, itemView);
  }
  
  @Override
  void bind() {
    super.bind();
    
    // Each link is wired only if its view exists in the inflated layout; a layout without that
    // link simply skips it.
    View view = itemView.findViewById(R.id.link_credit);
    if(view != null) {
      view.setOnClickListener((v) -> {
        Api.showUserTermsPopup(context);
      });
    }
  
    view = itemView.findViewById(R.id.link_private);
    if(view != null) {
      view.setOnClickListener((v) -> {
        Api.showPrivatePopup(context);
      });
    }
  
    view = itemView.findViewById(R.id.link_notice);
    if(view != null) {
      view.setOnClickListener((v) -> {
        Api.showNoticePopup(context);
      });
    }

    view = itemView.findViewById(R.id.link_f_and_q);
    if(view != null) {
      view.setOnClickListener((v) -> {
        Api.show_f_and_q_Popup(context);
      });
    }
  
    LinearLayout ll_header = itemView.findViewById(R.id.ll_home_notice_header);
    LinearLayout ll_content = itemView.findViewById(R.id.ll_home_notice_content);
    ll_header.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(isOpen) { // close
          isOpen = false;
          ll_content.setVisibility(View.GONE);
        }
        else { // open
          isOpen = true;
          ll_content.setVisibility(View.VISIBLE);
  
          // The scroll runs 120 ms after the content is made visible and targets the last
          // position, which is the host's content list size minus one.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              if(fragment instanceof HomeFragment) {
                int size = ((HomeFragment) fragment).getContentList().size();
                ((HomeFragment) fragment).getRecyclerView().smoothScrollToPosition(size - 1);
              }
              // 스토어 탭에서 열때
              else if(fragment instanceof StoreHome) {
                int size = ((StoreHome) fragment).getContentList().size();
                ((StoreHome) fragment).getRecyclerView().smoothScrollToPosition(size - 1);
              }
            }
          }, 120);
        }
      }
    });

  }
}
