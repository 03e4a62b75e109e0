/*
 * Shows a hashtag search screen: a text box that takes no whitespace, a clear button, a search
 * button and a back button, all above a list of results with one item per row. The search button
 * and the keyboard's search action both trim the text, send it to the server through
 * searchHashTagData and hide the keyboard. A successful reply is parsed by ContentParser into the
 * fragment's contentList. That same list is then handed to the inner adapter, which passes view
 * creation and binding to the shared CommonAdapter, keyed by each element's type ordinal.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.models.StyleRecommTagResult;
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

public class HashTagSearchFragment extends Fragment {
    private View view;
    private MLGridLayoutManager layoutManager;
    /**
     * Set in init, so it is null until the first onCreateView has run; getEdit_content returns
     * this same field.
     */
    public EditText edit_content;
    private HashTagSearchAdapter mContentAdapter;
    private Context mContext;
    private RecyclerView recycler_view;
    private int STYLE_WRITE_HASH_TAG_ITEM_CODE = 9998;

    /**
     * ContentParser writes the result rows into this list, and the adapter is given the same list
     * object, so it holds data only after the first successful search.
     */
    private List<ContentElementData> contentList = new ArrayList<ContentElementData>();

    public static HashTagSearchFragment newInstace() {
        return new HashTagSearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field, so inflation and init run once per fragment
        // instance. Later calls return the same view, which keeps its text, listeners and adapter.
        if(view == null) {
            view = inflater.inflate(R.layout.hash_tag_search_fragment, container, false);
            mContext = getContext();

            init(view);
        }

        return view;

    }

    public EditText getEdit_content() {
        return edit_content;
    }

    private boolean init(View rootView) {
        // Edit text
        edit_content = rootView.findViewById(R.id.edit_content);
        edit_content.requestFocus();

        LinearLayout btn_restbtn = rootView.findViewById(R.id.btn_restbtn);
        // Starts disabled because the box is empty; the text watcher below enables it and makes it
        // visible once text appears.
        btn_restbtn.setEnabled(false);

        // 닫기. 입력 텍스트 삭제
        btn_restbtn.setOnClickListener(view -> {
            // Clearing the text fires the text watcher, which hides and disables this button
            // again.
            edit_content.setText("");
        });

        // 검색 버튼
        LinearLayout btn_search = rootView.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(searchView -> {
            // The trimmed text is sent even when it is empty, so an empty box still issues a
            // request with an empty keyword.
            searchHashTagData(edit_content.getText().toString().trim());

            // hide keyboard
            InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // requireNonNull throws NullPointerException if the system returns no
            // InputMethodManager.
            Objects.requireNonNull(imm).hideSoftInputFromWindow(rootView.getWindowToken(),0);
        });

        // 닫기 버튼
        View imgClear = rootView.findViewById(R.id.btn_back);
        // Hands back navigation to the host activity; requireNonNull throws if the fragment is no
        // longer attached to one.
        imgClear.setOnClickListener(v ->
                Objects.requireNonNull(getActivity()).onBackPressed());

        edit_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action runs a query; other actions such as done or next fall
                // through untouched.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchHashTagData(edit_content.getText().toString().trim());

                    // hide keyboard
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    Objects.requireNonNull(imm).hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                }
                // Returning false even after a search lets the default editor-action handling run
                // as well.
                return false;
            }
        });

        // show the clear button only while there is text
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tests the whole current text s, not only the changed range, so deleting the last
                // character hides the button.
                if (s.toString().isEmpty()) {
                    btn_restbtn.setVisibility(View.INVISIBLE);
                    btn_restbtn.setEnabled(false);
                } else {
                    btn_restbtn.setVisibility(View.VISIBLE);
                    btn_restbtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // reject any input containing whitespace
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Scans only the inserted range, source from start up to end.
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        // An empty string discards the whole insertion, not just its whitespace: a
                        // typed space is ignored, and pasting "ab cd" inserts nothing at all.
                        return "";
                    }
                }
                // null tells the framework to accept the insertion unchanged.
                return null;
            }
        };

        // setFilters replaces the whole filter array, so any filters declared on this EditText in
        // the layout no longer apply.
        edit_content.setFilters(new InputFilter[] { filter });

        // layout manager
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With two columns and every item spanning both, each row holds exactly one item,
                // so the grid acts as a single-column list.
                return 2;
            }
        });

        // recycler view
        recycler_view = rootView.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        mContentAdapter = new HashTagSearchAdapter(mContext, this);
        recycler_view.setAdapter(mContentAdapter);

        // Allows up to 10 spare views of view type 0 in the pool. With an item view cache of 0,
        // off-screen rows go straight to the pool and are rebound when reused.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        return true;
    }

    /**
     * 해시태그 검색 요청
     */
    private void searchHashTagData(String keyword) {
        Call<StyleRecommTagResult> call = RestClient.getClient().getHashtagSearch(keyword);
        // The call goes through APIHelper.enqueueWithRetry with 3 as its retry argument.
        APIHelper.enqueueWithRetry(call, 3, new Callback<StyleRecommTagResult>() {
            @Override
            public void onResponse(Call<StyleRecommTagResult> call, Response<StyleRecommTagResult> response) {
                if (response.isSuccessful()) {
                    StyleRecommTagResult result = response.body();
                    // A null body or a false success flag ends quietly: no failure is reported and
                    // the list keeps its earlier results.
                    if (result == null || !result.success) {
                        return;
                    }

                    APIHelper.SUCCESS(call);

                    ContentParser parser = ContentParser.instance();
                    // The parser writes into contentList, and the adapter is refreshed only when
                    // it returns true, so a false return leaves the screen as it was.
                    if (parser.loadHashTagSearchData(result, contentList)) {
                        mContentAdapter.setContentElementData(contentList);
                    }
                }
            }

            // A network failure leaves the current results on screen and reports nothing.
            @Override
            public void onFailure(Call<StyleRecommTagResult> call, Throwable t) {

            }
        });
    }

    // recycler view
    public class HashTagSearchAdapter extends RecyclerView.Adapter<CommonViewHolder> {

        Context context;
        HashTagSearchFragment fragment;
        /**
         * Null until setContentElementData is first called. getItemCount treats null as zero
         * items, so getItemViewType is never asked for a position before then.
         */
        List<ContentElementData> contentList;

        HashTagSearchAdapter(Context context, HashTagSearchFragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        void setContentElementData(List<ContentElementData> contentList) {
            this.contentList = contentList;
            // Redraws every row, because the adapter is not told which elements changed.
            notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CommonAdapter adapter = CommonAdapter.instance();
            View view = adapter.onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            CommonAdapter adapter = CommonAdapter.instance();
            adapter.onBindViewHolder(context, fragment, contentList, holder, position);
            // Asks for a new layout after binding, so a row whose content changed size is measured
            // again.
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the ordinal of the element's type, which onCreateViewHolder passes
            // to CommonAdapter to choose the row layout.
            return contentList.get(position).type.ordinal();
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
