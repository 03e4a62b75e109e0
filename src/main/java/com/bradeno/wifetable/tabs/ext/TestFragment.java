/*
 * Shows a review-writing page for one order option, fetched from the server and laid out in a
 * RecyclerView with full-width rows. onCreate reads the option id. onCreateView inflates and sets
 * up the list once and starts load, whose callback builds a Product from the response and lets
 * ContentParser fill contentList before the adapter is given it. load_ is a separate public entry
 * that fetches the bookmark list into the same contentList. Each time the view is returned, its
 * translation Z is set to the back stack depth.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestFragment extends Fragment
{
    private View view;
    private MLGridLayoutManager layoutManager;
    private TestAdapter mContentAdapter;
    private Context mContext;
    private RecyclerView recycler_view;

    private TextView mToolbarText;

    /**
     * Read from the arguments in onCreate; stays null if the fragment was created without
     * newInstance.
     */
    private String orders_products_option_id;

    /**
     * Shared by load and load_; ContentParser fills it in place and the adapter holds the same
     * reference.
     */
    private List<ContentElementData> contentList = new ArrayList<>();

    public TestFragment() {
    }

    public static TestFragment newInstance(String orders_products_option_id) {
        TestFragment fragment = new TestFragment();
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
        // The hierarchy is inflated, set up and loaded once, and later calls on this instance
        // return it unchanged.
        if (view == null)
        {
            mContext = getContext();
            view = inflater.inflate(R.layout.redirect_common_fragment, container, false);
            boolean rc = init(view);
            if (rc)
            {
                load(orders_products_option_id);
            }
        }

        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        // Translation Z equals the back stack entry count; for example, a fragment shown with
        // three entries on the stack draws at 3, above one shown earlier at a smaller count.
        int num_subfrag = activity.getSupportFragmentManager().getBackStackEntryCount();
        ViewCompat.setTranslationZ(view, num_subfrag);

        return view;
    }

    private boolean init(View view)
    {
        //TITLE
        mToolbarText = (TextView) view.findViewById(R.id.title);
        mToolbarText.setVisibility(View.VISIBLE);
        //BTN BACK
        view.findViewById(R.id.btn_back).setOnClickListener(v ->{
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            activity.onBackPressed();
        });

        //recyclerview
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        // Every item takes both of the two spans, making the grid a single full-width column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {

            @Override
            public int getSpanSize(int position) {

                return 2;
            }
        });

        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContentAdapter = new TestAdapter(mContext, this);
        recycler_view.setAdapter(mContentAdapter);
        // Type 0, the first DataType ordinal, keeps at most 10 pooled views, and with a zero view
        // cache off-screen rows go straight to the pool.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        return true;
    }


    private void load(String orders_products_option_id)
    {
        UserInfo userInfo = UserInfo.get(mContext);
        Call<ReviewWriteForNoticeResult> call = RestClient.getClient()
                .getReviewWriteForNotice(orders_products_option_id, userInfo.provider, userInfo.userId, userInfo.accessToken);
        // The request carries the stored UserInfo credentials and is queued through APIHelper with
        // a retry argument of 3.
        APIHelper.enqueueWithRetry(call, 3, new Callback<ReviewWriteForNoticeResult>()
        {
            @Override
            public void onResponse(Call<ReviewWriteForNoticeResult> call, Response<ReviewWriteForNoticeResult> response)
            {
                // SUCCESS is reported for any 2xx response, before the body's own success flag is
                // checked.
                if (response.isSuccessful())
                {
                    APIHelper.SUCCESS(call);
                    ReviewWriteForNoticeResult result = response.body();
                    if (result != null && result.success == true)
                    {
                        EnableWriteReview enableWriteReview = result.data;

                        ContentParser parser = ContentParser.instance();
                        // A fresh Product carries the order's image list, names and review point
                        // values into the parser.
                        Product product = new Product();
                        product.img = Api.getArrayImg(enableWriteReview.orders_product.img);
                        product.name = enableWriteReview.name;
                        product.title = enableWriteReview.orders_product.name;
                        product.reviews_point = enableWriteReview.reviews_point;
                        product.reviews_point_for_photo = enableWriteReview.reviews_point_for_photo;

                        // A review in waiting status sets review_id and is_writing so the page
                        // edits that review; a review in any other status leaves both as new
                        // Product() set them, and no review sets is_writing false.
                        if(enableWriteReview.review != null){
                            if(enableWriteReview.review.status.equals("waiting")) {
                                product.review_id = enableWriteReview.review.id;
                                product.is_writing = true;
                            }
                        }else{
                            product.is_writing = false;
                        }

                        // loadWriteReview returns a count, and the adapter is refreshed only when
                        // it is above zero.
                        if (parser.loadWriteReview(product, contentList) > 0)
                        {
                            mContentAdapter.setContentElementData(contentList);
                        }
                    }
                }
            }

            // Transport failures are reported to APIHelper, and the page stays empty.
            @Override
            public void onFailure(Call<ReviewWriteForNoticeResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });


    }

    /**
     * Fetches the bookmark list for filter and hands is_init and add_for_date straight to
     * ContentParser; it returns without a request when offline, when UserInfo is not valid, or
     * when the access token is null or empty.
     */
    public void load_(String filter, boolean is_init, boolean add_for_date)
    {
        if (NetworkUtil.getConnectivityStatus(mContext) == NetworkUtil.TYPE_NOT_CONNECTED) {
            return;
        }



        UserInfo userInfo = UserInfo.get(getActivity());
        if (userInfo.isValid() == false || Api.nullOrEmpty(userInfo.accessToken)) return;

        String uuid = Api.getUUID(mContext);
        String app_version = Api.getVersion(mContext);

        // Page 0 is requested, together with the values from Api.getUUID, Api.getVersion and
        // Api.app_market.
        Call<BookMarkResult> call = RestClient.getClient()
                .getBookMarkList(userInfo.accessToken, userInfo.provider, userInfo.userId, 0, filter, uuid, app_version, Api.app_market);
        APIHelper.enqueueWithRetry(call, 3, new Callback<BookMarkResult>()
        {
            @Override
            public void onResponse(Call<BookMarkResult> call, Response<BookMarkResult> response)
            {
                if (response.isSuccessful())
                {
                    BookMarkResult result = response.body();
                    // A 2xx response with a null body reports neither SUCCESS nor FAIL.
                    if (result != null)
                    {
                        if (result.success == true) {
                            APIHelper.SUCCESS(call);
                            // The typed result is turned back into JSON text with Gson and then
                            // into a JSONObject, which is the form loadMyBookMarList takes.
                            Gson gson = new Gson();
                            JSONObject json = Api.strToJson(gson.toJson(result));
                            if (ContentParser.instance().loadMyBookMarList(json, contentList, is_init, add_for_date) > 0) {
                                mContentAdapter.setContentElementData(contentList);
                            }
                        }
                        else {
                            APIHelper.FAIL(call);
                        }
                    }
                }
                else {
                    // Non-2xx responses are reported as failures, and the status code and request
                    // URL are passed to Api.showErrorWithCode.
                    APIHelper.FAIL(call);
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<BookMarkResult> call, Throwable t)
            {
                APIHelper.FAIL(call);
            }
        });
    }






    /**
     * Creates and binds rows through CommonAdapter with DataType ordinals as view types, but
     * unlike StyleWriteFragment's adapter it does not register as CommonAdapter's event listener.
     */
    public class TestAdapter extends RecyclerView.Adapter<CommonViewHolder> {


        List<ContentElementData> contentList;
        Context context;
        TestFragment fragment;


        TestAdapter(Context context, TestFragment fragment) {

            this.context = context;
            this.fragment = fragment;
        }

        /**
         * Keeps the list by reference, so in-place changes by ContentParser appear once this is
         * called again.
         */
        void setContentElementData(List<ContentElementData> contentList)
        {
            this.contentList = contentList;
            notifyDataSetChanged();
        }


        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            CommonViewHolder vh = new CommonViewHolder(view, viewType);
            return vh;
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {

            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            holder.itemView.requestLayout();

        }

        @Override
        public int getItemViewType(int position) {
            ContentElementData contentElementData = contentList.get(position);
            return contentElementData.type.ordinal();
        }

        @Override
        public int getItemCount() {

            // Null until a load delivers data, so the list shows no rows before then.
            if (contentList == null) return 0;

            return contentList.size();
        }
    }
}
