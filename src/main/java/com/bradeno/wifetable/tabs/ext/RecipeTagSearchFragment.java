/*
 * Lets the user type a keyword, search recipes over the REST client, and send the chosen results
 * back to the hosting activity. init wires the views once for each inflated view. searchRecipeData
 * enqueues a call with retries, and on success ContentParser fills the shared contentList, which
 * is then handed to the inner adapter. The adapter passes creation and binding to CommonAdapter
 * together with this fragment. The public counter methods and checkBottomState expose the
 * selection count and bottom-button state. The bottom button gathers every contentList entry
 * flagged is_selected and returns them as RecipeItem objects.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.RecipeItem;
import com.bradeno.wifetable.models.SearchResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.util.MLGridLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeTagSearchFragment extends Fragment {
    private View view;
    private Context mContext;
    /**
     * Sent as the result code, not a request code, in setResult when the bottom button returns the
     * selection.
     */
    private int STYLE_WRITE_RECIPE_ITEM_CODE = 9999;
    private RecyclerView recycler_view;
    private RecipeTagSearchAdapter mContentAdapter;
    private MLGridLayoutManager layoutManager;
    /**
     * The same instance is filled by ContentParser, given to the adapter and scanned by the bottom
     * button, so all three see the same entries and selection flags.
     */
    private List<ContentElementData> contentList = new ArrayList<>();
    /**
     * Created empty in init and returned by getRecipeItemList.
     */
    public List<RecipeItem> recipeItemList;
    public LinearLayout bottom_btn;
    public LinearLayout bottom_btn_inner_layout;
    private LinearLayout border_line;
    /**
     * Only checkBottomState reads it, enabling the button when it is above 0; minusSelected_count
     * does not stop at zero, and a negative count keeps the button disabled.
     */
    private int selected_count = 0;
    /**
     * Null until the first successful HTTP response; while null the bottom button returns an empty
     * list.
     */
    private SearchResult result;

    public static RecipeTagSearchFragment newInstance() {
        RecipeTagSearchFragment fragment = new RecipeTagSearchFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in a field, so when the fragment's view is created again the
        // same view and its state are returned and init runs only once.
        if(view == null){
            mContext = getContext();
            view = inflater.inflate(R.layout.recipe_tag_search_fragment, container, false);
            init(view);
        }

        return view;
    }

    private boolean init(View view){
        recipeItemList = new ArrayList<>();
        border_line = view.findViewById(R.id.border_line);
        bottom_btn_inner_layout = view.findViewById(R.id.bottom_btn_inner_layout);
        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            Objects.requireNonNull(getActivity()).onBackPressed();
        });

        final EditText edit_content = view.findViewById(R.id.edit_content);
        edit_content.requestFocus();
        final LinearLayout btn_restbtn = view.findViewById(R.id.btn_restbtn);
        // Starts disabled because the field starts empty; the TextWatcher below switches it on and
        // off as text changes.
        btn_restbtn.setEnabled(false);
        btn_restbtn.setOnClickListener(v -> {
            edit_content.setText("");
        });

        final LinearLayout btn_search = view.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(v -> {
            // The keyword is trimmed before searching, and an empty string is still sent.
            searchRecipeData(edit_content.getText().toString().trim());
            // Hides the soft keyboard after the search starts; requireNonNull throws if the input
            // method service is not returned.
            InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
            Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
        });

        edit_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchRecipeData(edit_content.getText().toString().trim());
                    InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                    Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after the search.
                return false;
            }
        });

        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides and disables the clear button. INVISIBLE, rather than GONE,
                // keeps its space in the layout so the row does not shift.
                if (s.toString().isEmpty()) {
                    btn_restbtn.setVisibility(View.INVISIBLE);
                    btn_restbtn.setEnabled(false);
                } else{
                    btn_restbtn.setVisibility(View.VISIBLE);
                    btn_restbtn.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        bottom_btn = view.findViewById(R.id.bottom_btn);
        // Stays disabled until checkBottomState sees a positive selected_count.
        bottom_btn.setEnabled(false);
        bottom_btn.setOnClickListener(v -> {
            List<RecipeItem> list = new ArrayList<>();
            // With no stored result, or no list, the loop is skipped and an empty list is
            // returned.
            if(result != null && contentList != null){
                for(int i = 0; i < contentList.size(); i++){
                    if(contentList.get(i).is_selected){
                        RecipeItem tag = new RecipeItem();
                        // The returned id is the entry's parent_id, not an id of the content
                        // element itself.
                        tag.id = contentList.get(i).parent_id;
                        tag.title = contentList.get(i).title;
                        tag.title_image = contentList.get(i).title_image;
                        tag.level = contentList.get(i).level;
                        tag.time = contentList.get(i).time;
                        list.add(tag);
                    }
                }
            }

            // 선택된 styleTags pass
            Intent intent = new Intent();
            // ArrayList is Serializable, so the cast selects that putExtra overload. The host must
            // be a RedirectActivity or the casts below throw. setResult runs before onBackPressed
            // so the result is set when the screen closes.
            intent.putExtra("style_tag_list", (Serializable) list);
            ((RedirectActivity)mContext).setResult(STYLE_WRITE_RECIPE_ITEM_CODE, intent);
            ((RedirectActivity)mContext).onBackPressed();
        });

        // recyclerView setting
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        // Every position spans both of the 2 columns, so the grid lays items out as a single
        // column.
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
        mContentAdapter = new RecipeTagSearchAdapter(mContext, this);
        recycler_view.setAdapter(mContentAdapter);
        // At most 10 recycled views of view type 0 are pooled, and an item cache of 0 makes
        // scrolled-back rows go through onBindViewHolder again.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);
        return true;
    }

    /**
     * Called from outside this file after the count changes. Above 0 it enables the button with
     * the primary border; otherwise it disables it with the gray border.
     */
    public void checkBottomState(){
        if(selected_count > 0){
            bottom_btn.setEnabled(true);
            bottom_btn_inner_layout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_primary));
        }
        else{
            bottom_btn.setEnabled(false);
            bottom_btn_inner_layout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_gray_300_radius4));
        }
    }

    public int getSelected_count() {
        return selected_count;
    }

    public void setSelected_count(int selected_count) {
        this.selected_count = selected_count;
    }

    public void addSelected_count() {
        this.selected_count++;
    }

    public void minusSelected_count() {
        this.selected_count--;
    }

    public List<RecipeItem> getRecipeItemList() {
        return recipeItemList;
    }

    /**
     * contentList stays null until setContentElementData is called, and getItemCount reports 0
     * until then.
     */
    public class RecipeTagSearchAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        Context context;
        List<ContentElementData> contentList;
        RecipeTagSearchFragment fragment;

        RecipeTagSearchAdapter(Context context, RecipeTagSearchFragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        void setContentElementData(List<ContentElementData> contentList) {
            this.contentList = contentList;
            // Refreshes the whole list, because the parser changes the same list instance in place
            // and no item ranges are tracked.
            notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int i) {

            // i is the ordinal from getItemViewType, which CommonAdapter uses to build the
            // matching row view.
            View convertView = CommonAdapter.instance().onCreateViewHolder(context, parent, i);
            return new CommonViewHolder(convertView, i);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            // Requests a fresh measure after binding, so a reused row takes the size of its new
            // content.
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            ContentElementData ata = contentList.get(position);
            // The view type is the enum ordinal, so reordering the type enum changes which view
            // type each entry maps to.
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

    private void searchRecipeData(String keyWord){

        final UserInfo userInfo = UserInfo.get(getContext());
        String uuid = Api.getUUID(getContext());
        String version = Api.getVersion(getContext());

        RestClient.WtableInterface wtableApi = RestClient.getClient();
        // Signed-in users send userId and provider; others use the overload without them.
        Call<SearchResult> call = userInfo.isValid() ?
                wtableApi.getRecipeSearch(keyWord, userInfo.userId, userInfo.provider, uuid, version, Api.app_market) :
                wtableApi.getRecipeSearch(keyWord, uuid, version, Api.app_market);
        // Passes 3 as the retry count to APIHelper.enqueueWithRetry.
        APIHelper.enqueueWithRetry(call, 3, new Callback<SearchResult>() {
            @Override
            public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {

                if(response.isSuccessful()){

                    // Stored before the success flag is checked, so result can be non-null even
                    // when success is false.
                    result = response.body();

                    if(result != null && result.success == true){

                        APIHelper.SUCCESS(call);
                        // load and set UI
                        if(result.data.size() == 0){
                            // With no hits, the divider and bottom button are hidden but keep
                            // their layout space.
                            border_line.setVisibility(View.INVISIBLE);
                            bottom_btn.setVisibility(View.INVISIBLE);
                        }
                        else{
                            border_line.setVisibility(View.VISIBLE);
                            bottom_btn.setVisibility(View.VISIBLE);
                        }
                        // The parser fills contentList from the result, with the keyword passed
                        // along. The adapter is refreshed only when it returns true.
                        if(ContentParser.instance().loadRecipeTagSearchData(keyWord, result, contentList) == true){
                            mContentAdapter.setContentElementData(contentList);
                        }

                    }
                    else{
                        // error 처리
                        APIHelper.FAIL(call);
                    }


                }
                else{
                    // error 처리
                    APIHelper.FAIL(call);
                }
            }
            @Override
            public void onFailure(Call<SearchResult> call, Throwable t) {

                // Transport failures go to the same APIHelper.FAIL path as unsuccessful responses.
                APIHelper.FAIL(call);

            }
        });
    }
}
