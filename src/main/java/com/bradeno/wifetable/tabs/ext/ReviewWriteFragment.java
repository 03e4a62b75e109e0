/*
 * Shows a one-column list of content rows for writing a review, fetched from the server and drawn
 * through a shared row adapter. The first onCreateView builds the view, runs init to wire the
 * toolbar, back button and RecyclerView, and then calls load_ with option "save_desc". When a
 * response succeeds, its body goes to ContentParser, which fills contentList. The same list
 * reference is then handed to the inner adapter, which asks CommonAdapter to create and bind each
 * row by its element type. A second loader can build a single product-info row from the
 * review-write notice response.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bradeno.wifetable.models.BookMarkResult;
import com.bradeno.wifetable.models.EnableWriteReview;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ReviewWriteForNoticeResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.bradeno.wifetable.util.NetworkUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewWriteFragment extends Fragment {
	/**
	 * Read from the fragment arguments in onCreate; it stays null when the fragment is created
	 * without newInstance.
	 */
	private String orders_products_option_id;
	private Context mContext;
	/**
	 * Cached across onCreateView calls, so inflation, init and the first load happen only once per
	 * fragment instance.
	 */
	private View view;
	/**
	 * Owned by the fragment: loader callbacks write into it, then pass this same reference to the
	 * adapter, so both always see the same items.
	 */
	private List<ContentElementData> contentList = new ArrayList<>();
	private TextView mToolbarText;
	private RecyclerView recycler_view;
	private MLGridLayoutManager layoutManager;
	private ReviewWriteAdapter mContentAdapter;

	/**
	 * The argument key must match the one onCreate reads back, or the id arrives as null.
	 */
	public static ReviewWriteFragment newInstance(String orders_products_option_id)
	{
		ReviewWriteFragment fragment = new ReviewWriteFragment();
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
		// When the fragment returns from the back stack, onCreateView runs again; reusing the
		// cached view keeps the list and skips a second request.
		if (view == null)
		{
			mContext = getContext();
			view = inflater.inflate(R.layout.redirect_common_fragment, container, false);
			// init always returns true, so the load always starts, with is_init true and
			// isSpinnerSelected false.
			if (init(view))
				load_("save_desc", true, false);
		}

		// The back stack depth becomes the elevation, so fragments pushed later draw above earlier
		// ones; for example, with two entries the Z value is 2. It throws if the fragment is no
		// longer attached to an activity.
		int fragSN = Objects.requireNonNull(getActivity()).getSupportFragmentManager().getBackStackEntryCount();
		ViewCompat.setTranslationZ(view, fragSN);

		return view;
	}

	private boolean init(View view)
	{
		mToolbarText = view.findViewById(R.id.title);
		mToolbarText.setVisibility(View.VISIBLE);
		view.findViewById(R.id.btn_back).setOnClickListener(v -> Objects.requireNonNull(getActivity()).onBackPressed());

		// Every position spans both of the 2 columns, so the grid lays out exactly one full-width
		// row per item.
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
		// mContext was set in onCreateView before init ran, so the adapter receives a non-null
		// context here.
		mContentAdapter = new ReviewWriteAdapter(mContext,this);
		recycler_view.setAdapter(mContentAdapter);
		// Keeps at most 10 spare holders for view type 0, which is the row type whose enum ordinal
		// is 0. A cache size of 0 makes rows that scroll back into view go through
		// onBindViewHolder again.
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
	 * Returns without a request when the device is offline or the user has no valid login or
	 * access token. The request always asks for page 0 and is enqueued with up to 3 retries.
	 */
	public void load_(String option, boolean is_init, boolean isSpinnerSelected)
	{
		if (NetworkUtil.getConnectivityStatus(this.mContext) == NetworkUtil.TYPE_NOT_CONNECTED)
		{
			return;
		}

		/* 로그인/비로그인 체크 */
		UserInfo userInfo = UserInfo.get(getActivity());
		if (!userInfo.isValid() || Api.nullOrEmpty(userInfo.accessToken))
			return;

		/* 데이터 가져오기 */
		String uuid = Api.getUUID(mContext);
		String version = Api.getVersion(mContext);
		Call<BookMarkResult> call = RestClient.getClient()
				.getBookMarkList(userInfo.accessToken, userInfo.provider, userInfo.userId, 0, option, uuid, version, Api.app_market);
		APIHelper.enqueueWithRetry(call, 3, new Callback<BookMarkResult>() {
			@Override
			public void onResponse(Call<BookMarkResult> call, Response<BookMarkResult> response) {
				// Parsing happens only for an HTTP success with a non-null body whose success flag
				// is set. A non-2xx status shows an error with its code and URL. A null body
				// reports neither SUCCESS nor FAIL.
				if (response.isSuccessful())
				{
					BookMarkResult data = response.body();
					if (data != null) {
						if (data.success) {
							APIHelper.SUCCESS(call);
							// The typed body is serialized back to JSON text with Gson and
							// reparsed, because ContentParser reads JSONObject input.
							JSONObject json = Api.strToJson(new Gson().toJson(data));
							// "is_init && true" equals is_init. The parser's returned count gates
							// the refresh: a result of 0 leaves the adapter un-notified.
							int last_item_count = ContentParser.instance().loadMyBookMarList(json, contentList, is_init && true, isSpinnerSelected && true);
							if (last_item_count > 0) {
								mContentAdapter.setContentElementData(contentList);
							}
						} else
							APIHelper.FAIL(call);
					}
				} else {
					APIHelper.FAIL(call);
					Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
				}
			}
			@Override
			public void onFailure(Call<BookMarkResult> call, Throwable t) {
				APIHelper.FAIL(call);
			}
		});
	}

	/**
	 * Requests the review-write notice for one order option and, on success, appends a single
	 * product-info row.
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
							Log.d("jdoeImag",enableWriteReview.orders_product.img);
							// A malformed img string is caught here, so it does not stop the
							// product row from being built.
							try {
								JSONArray jsonArray = new JSONArray(enableWriteReview.orders_product.img);
								if (jsonArray.length() > 0){
									Log.d("jdoeImag","111");
									JSONObject jsonObject = jsonArray.getJSONObject(0);
									String productImgUrl = jsonObject.getString("img");
									String productThumbImgUrl = jsonObject.getString("thumb_img");
									Log.d("jdoeIMgggg",productImgUrl);
									Log.d("jdoeIMgggg",productThumbImgUrl);
								}
								else {
									Log.d("jdoeImag","222");
								}

							} catch (JSONException e) {
								Log.d("jdoeImag","333");
								e.printStackTrace();
							}
							Product product = new Product();

							product.img = "https://static.shop.example/image/development/service/product/5340/7a259292-781a-4db0-8fcf-b6feaff2701c.jpg?size=360x";

							product.name = enableWriteReview.name;
							product.title = enableWriteReview.orders_product.name;
							product.reviews_point = enableWriteReview.reviews_point;/*포인트*/
							product.reviews_point_for_photo = enableWriteReview.reviews_point_for_photo;/*포토포인트*/
							// A review with status "waiting" marks the product as being written
							// and carries the review id. Any other status keeps the Product
							// defaults, and no review at all sets is_writing to false.
							if(enableWriteReview.review!=null){
								if(enableWriteReview.review.status.equals("waiting")){
									product.review_id = enableWriteReview.review.id;
									product.is_writing = true;
								}
							} else {
								product.is_writing=false;
							}
							// The row type decides, through CommonAdapter, which layout the row
							// gets.
							ContentElementData product_info = new ContentElementData(ContentElementData.DataType.TYPE_REVIEW_WRITE_PRODUCT_INFO);
							product_info.product = product;
							contentList.add(product_info);
							mContentAdapter.setContentElementData(contentList);
						}
					}
				}
			}

			// A failed request leaves the list as it was.
			@Override
			public void onFailure(Call<ReviewWriteForNoticeResult> call, Throwable t) {

			}
		});
	}

	/**
	 * The adapter delegates creation and binding to the CommonAdapter singleton, and passes the
	 * owning fragment so the bound rows can call back into it.
	 */
	public class ReviewWriteAdapter extends RecyclerView.Adapter<CommonViewHolder> {
		List<ContentElementData> contentList;
		Context context;
		ReviewWriteFragment fragment;
		ReviewWriteAdapter(Context context, ReviewWriteFragment fragment) {
			this.context = context;
			this.fragment = fragment;
		}

		void setContentElementData(List<ContentElementData> contentList)
		{
			// Stores the caller's list by reference and rebinds every row; later changes to that
			// list show only after another notify.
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
			// Asks for a fresh measure after binding, since rows may change size and the
			// RecyclerView is not fixed-size.
			holder.itemView.requestLayout();
		}

		@Override
		public int getItemViewType(int position)
		{
			// The enum ordinal is the view type, so reordering the DataType constants changes
			// which rows share holders and which type the pool limit of 10 applies to.
			return contentList.get(position).type.ordinal();
		}

		@Override
		public int getItemCount()
		{
			// Before the first setContentElementData call, the list is null and the adapter
			// reports no rows.
			if (this.contentList == null) {
				return 0;
			}
			return contentList.size();
		}
	}


}
