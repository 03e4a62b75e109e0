/*
 * Shows the review-writing screen as a one-column RecyclerView for one ordered product option,
 * whose id comes from the fragment arguments. The first onCreateView builds the view and, 240 ms
 * later, calls load. load requests the review-write notice, builds a Product from it, and lets
 * ContentParser append rows to contentList. It then fades the list in and refreshes the inner
 * adapter, which draws rows through CommonAdapter. Rows can scroll the list, close the screen, and
 * receive gallery picks, which onActivityResult forwards to the listener registered with
 * setTransferMediaInit. onDestroy clears the cached view so a later onCreateView builds it again.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.EnableWriteReview;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ReviewWriteForNoticeResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.util.MLGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewWriteFragment_redirect extends Fragment {
	private String orders_products_option_id;
	private Context mContext;
	private View view;
	private List<ContentElementData> contentList = new ArrayList<>();
	private TextView mToolbarText;
	private RecyclerView recycler_view;
	private MLGridLayoutManager layoutManager;
	private ReviewWriteRedirectAdapter mContentAdapter;
	/**
	 * Must be registered through setTransferMediaInit before a gallery result with request code
	 * 100 or 200 arrives, because onActivityResult calls it without a null check.
	 */
	private OnSetGalleryMedia onSetGalleryMedia;

	public static ReviewWriteFragment_redirect newInstance(String orders_products_option_id)
	{
		ReviewWriteFragment_redirect fragment = new ReviewWriteFragment_redirect();
		Bundle args = new Bundle();
		args.putString("orders_products_option_id", orders_products_option_id);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			orders_products_option_id = getArguments().getString("orders_products_option_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (view == null)
		{
			mContext = getContext();
			view = inflater.inflate(R.layout.redirect_common_fragment, container, false);
			// The Handler uses the looper of the calling thread, which here is the main thread, so
			// load runs on the UI thread 240 ms after the view is built.
			if (init(view)){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						load(orders_products_option_id);
					}
				}, 240);
			}

		}

		// Later back stack entries get a higher elevation; for example, a depth of 3 gives Z = 3.
		int fragSN = Objects.requireNonNull(getActivity()).getSupportFragmentManager().getBackStackEntryCount();
		ViewCompat.setTranslationZ(view, fragSN);

		return view;
	}

	private boolean init(View view)
	{
		mToolbarText = view.findViewById(R.id.title);
		mToolbarText.setVisibility(View.VISIBLE);
		view.findViewById(R.id.btn_back).setOnClickListener(v -> Objects.requireNonNull(getActivity()).onBackPressed());

		layoutManager = new MLGridLayoutManager(getActivity(), 2);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return 2;
			}
		});

		recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
		recycler_view.setHasFixedSize(false);
		recycler_view.setLayoutManager(layoutManager);
		recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mContentAdapter = new ReviewWriteRedirectAdapter(mContext,this);
		recycler_view.setAdapter(mContentAdapter);
		recycler_view.getRecycledViewPool().setMaxRecycledViews(0,10);
		recycler_view.setItemViewCacheSize(0);
		setToolbarText("리뷰쓰기");

		return true;
	}

	public void setToolbarText(String text)
	{
		if (null != text && !text.isEmpty())
			mToolbarText.setText(text);
	}

	/**
	 * Closes through the activity's back handling, so any override of onBackPressed there also
	 * runs.
	 */
	public void onCloseCurrentFrag()
	{
		Objects.requireNonNull(getActivity()).onBackPressed();
	}

	/**
	 * Unlike ReviewWriteFragment.load, this sets the product id and takes the image from the img
	 * array through Api.getArrayImg. An unsuccessful or null response and a network failure all
	 * leave the screen empty.
	 */
	private void load(String orders_products_option_id) {
		UserInfo userInfo = UserInfo.get(mContext);
		Call<ReviewWriteForNoticeResult> call = RestClient.getClient().getReviewWriteForNotice(orders_products_option_id,userInfo.provider,userInfo.userId,userInfo.accessToken);
		APIHelper.enqueueWithRetry(call, 3, new Callback<ReviewWriteForNoticeResult>() {
			@Override
			public void onResponse(Call<ReviewWriteForNoticeResult> call, Response<ReviewWriteForNoticeResult> response) {
				if (response.isSuccessful()) {
					APIHelper.SUCCESS(call);
					ReviewWriteForNoticeResult result = response.body();
					if (result != null) {
						if (result.success) {
							EnableWriteReview enableWriteReview = result.data;
							Product product = new Product();
							product.id = enableWriteReview.id;
							product.img = Api.getArrayImg(enableWriteReview.orders_product.img);
							product.name = enableWriteReview.name;
							product.title = enableWriteReview.orders_product.name;
							product.reviews_point = enableWriteReview.reviews_point;/*포인트*/
							product.reviews_point_for_photo = enableWriteReview.reviews_point_for_photo;/*포토포인트*/
							// A "waiting" review sets is_writing and review_id. Another status
							// keeps the Product defaults, and no review sets is_writing to false.
							if(enableWriteReview.review!=null){
								if(enableWriteReview.review.status.equals("waiting")){
									product.review_id = enableWriteReview.review.id;
									product.is_writing = true;
								}
							} else {
								product.is_writing=false;
							}
							// The returned count gates both the fade-in and the adapter refresh; a
							// count of 0 shows nothing new.
							int last_item_count = ContentParser.instance().loadWriteReview(product, contentList);
							if (last_item_count > 0) {
								// The animation needs a context, so the fade is skipped when
								// mContext is null, but the adapter is still refreshed.
								if(mContext != null){
									Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.common_loading_fade);
									recycler_view.startAnimation(anim);
								}
								mContentAdapter.setContentElementData(contentList);
							}
						}
					}
				}
			}

			@Override
			public void onFailure(Call<ReviewWriteForNoticeResult> call, Throwable t) {

			}
		});
	}

	public void scrollToBottom()
	{
		// This is a relative 1000-pixel scroll after 120 ms, not a jump to the last row; a list
		// more than 1000 px from its end stops short of the bottom.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				recycler_view.scrollBy(0,1000);
			}
		}, 120);
	}

	public void scrollToTop()
	{
		// Jumps to the first row 120 ms after the call.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				recycler_view.scrollToPosition(0);
			}
		}, 120);
	}

	public RecyclerView getRecyclerView()
	{
		return recycler_view;
	}

	public void setTransferMediaInit(OnSetGalleryMedia onSetGalleryMedia)
	{
		this.onSetGalleryMedia = onSetGalleryMedia;
	}

	/**
	 * Request code 100 goes to onTransferPhoto and 200 to onTransferVideo; both receive the result
	 * Intent unchanged.
	 */
	public interface OnSetGalleryMedia {
		void onTransferPhoto(Intent imageData);
		void onTransferVideo(Intent videoData);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);

		// Results other than RESULT_OK, and any other request codes, are ignored.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == 100)
				onSetGalleryMedia.onTransferPhoto(resultData);
			else if (requestCode == 200)
				onSetGalleryMedia.onTransferVideo(resultData);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clearing the cache makes the next onCreateView on this object inflate again and schedule
		// a fresh load.
		view = null;
	}

	/**
	 * Same delegation as the other review adapter: the row's enum ordinal picks the view type, and
	 * a null list reports zero rows.
	 */
	public class ReviewWriteRedirectAdapter extends RecyclerView.Adapter<CommonViewHolder> {
		List<ContentElementData> contentList;
		Context context;
		ReviewWriteFragment_redirect fragment;
		ReviewWriteRedirectAdapter(Context context, ReviewWriteFragment_redirect fragment) {
			this.context = context;
			this.fragment = fragment;
		}

		void setContentElementData(List<ContentElementData> contentList)
		{
			this.contentList = contentList;
			notifyDataSetChanged();
		}

		@Override
		public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View itemView = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
			return new CommonViewHolder(itemView, viewType);
		}

		@Override
		public void onBindViewHolder(CommonViewHolder holder, int position)
		{
			CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
			holder.itemView.requestLayout();
		}

		@Override
		public int getItemViewType(int position)
		{
			return contentList.get(position).type.ordinal();
		}

		@Override
		public int getItemCount()
		{
			if (this.contentList == null) {
				return 0;
			}
			return contentList.size();
		}
	}
}
