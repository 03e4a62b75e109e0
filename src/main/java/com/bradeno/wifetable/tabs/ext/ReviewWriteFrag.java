/*
 * Shows a review-writing form as a RecyclerView. ContentParser.loadWriteReview builds its rows
 * from the static ReviewWriteMain.product, and CommonAdapter renders them. onCreateView inflates a
 * new view each time, then runs init and load. Activity results with RESULT_OK and request code
 * 100 or 200 go to the OnSetGalleryMedia listener as photo or video. That listener has to be
 * registered through setTransferMediaInit before such a result comes in.
 */
package com.bradeno.wifetable.tabs.ext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.util.MLGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ReviewWriteFrag extends Fragment {

                                /**
                                 * Receives the raw result Intent: onTransferPhoto for request code
                                 * 100 and onTransferVideo for 200.
                                 */
                                public interface OnSetGalleryMedia {
                                    void onTransferPhoto(Intent data);
                                    void onTransferVideo(Intent data);
                                }

    RecyclerView recycler_view;
    ReviewWriteAdapter mContentAdapter;

    MLGridLayoutManager layoutManager;

    List<ContentElementData> contentList = new ArrayList<>();
    boolean isCamera = true;

                                OnSetGalleryMedia onSetGalleryMedia;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Unlike the tag search screen, the view is not cached, so init and load run again on
        // every onCreateView.
        View view = inflater.inflate(R.layout.review_write_frag, container, false);

        // init always returns true, so load always follows.
        if(init(view)){
            load();
        }

        return view;
    }

    boolean init(View view){

        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                return 2;
            }
        });
        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContentAdapter = new ReviewWriteAdapter(getContext(), this);
        recycler_view.setAdapter(mContentAdapter);
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        return true;
    }

    public void load() {


        // loadWriteReview fills contentList and returns a count. The adapter gets the list only
        // when that count is above 0; otherwise, on a first load, it keeps a null list and shows
        // no rows.
        if(ContentParser.instance().loadWriteReview(ReviewWriteMain.product, contentList, this) > 0){
            mContentAdapter.setContentElementData(contentList);
        }
    }

    public void scrollToBottom() {

        // The no-argument Handler uses the calling thread's Looper, so this must run on a thread
        // that has one. The scroll runs 120 ms later and moves down by 1000 pixels, not
        // necessarily to the last row.
        new Handler().postDelayed(new Runnable() { // This is the delay
            @Override
            public void run() {
                recycler_view.scrollBy(0, 1000);
            }
        }, 120);

    }

    public void scrollToTop() {
        new Handler().postDelayed(new Runnable() { // This is the delay
            @Override
            public void run() {
                // Jumps to the first row without animation, also 120 ms after the call.
                recycler_view.scrollToPosition(0);
            }
        }, 120);
    }

    public RecyclerView getRecyclerView(){ return recycler_view;}

                                /**
                                 * Must be set before a RESULT_OK result with code 100 or 200
                                 * arrives, or onActivityResult calls a null listener.
                                 */
                                public void setTransferMediaInit(OnSetGalleryMedia onSetGalleryMedia) {

        this.onSetGalleryMedia = onSetGalleryMedia;
    }


                                @Override
                                public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancel, are ignored, as are request codes other
        // than 100 and 200.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case 100:
                    onSetGalleryMedia.onTransferPhoto(data);
                    break;

                case 200:
                    onSetGalleryMedia.onTransferVideo(data);
                    break;

            }
        }
    }
    /**
     * Has the same structure as the tag search adapter: the list is null until set, and rows are
     * built and bound by CommonAdapter.
     */
    public class ReviewWriteAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        Context context;
        List<ContentElementData> contentList;
        ReviewWriteFrag fragment;

        ReviewWriteAdapter(Context context, ReviewWriteFrag fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        void setContentElementData(List<ContentElementData> contentList) {
            this.contentList = contentList;
            notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View convertView = CommonAdapter.instance().onCreateViewHolder(context, parent, i);
            return new CommonViewHolder(convertView, i);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            // Passes this fragment so CommonAdapter's bound rows can reach it.
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            ContentElementData ata = contentList.get(position);
            return ata.type.ordinal();
        }

        @Override
        public int getItemCount() {
            if (contentList == null) {
                return 0;
            }
            return contentList.size();
        }
    }
}
