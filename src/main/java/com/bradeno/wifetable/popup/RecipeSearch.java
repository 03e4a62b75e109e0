/*
 * Shows a full-screen search dialog with a keyword field and a list of recommendations. When its
 * view is created, it reads currTab to pick how recommendations load. For shop-style tabs it makes
 * two chained REST calls: first the recommendation info, then the best-seller products for that
 * info's category. Those products are parsed into contentData and handed to SearchAdapter. For
 * every other tab it passes itself to CommonRequest instead. Submitting a keyword dismisses the
 * dialog and forwards the keyword to the activity given through setActivity, while list items
 * route back through gotoRecipe or requestSearchList.
 */
package com.bradeno.wifetable.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductRecommInfo;
import com.bradeno.wifetable.models.ProductRecommInfoResult;
import com.bradeno.wifetable.models.ProductsResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonRequest;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RecipeSearch extends DialogFragment {

    /**
     * Shared list that ContentParser fills in the best-seller callback and that is then passed to
     * the adapter by reference, so the adapter and this field hold the same list.
     */
    public List<ContentElementData> contentData = new ArrayList<ContentElementData>();
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public SearchAdapter mContentAdapter;

    public MaterialEditText mEditText;
    public EventListener mEventListener;
    ImageView mEditTextDelete;
    /**
     * Mirrors whether the delete icon is shown; it starts false so that the first non-empty text
     * is treated as a change.
     */
    boolean mEditTextButtonVisible = false;
    /**
     * Chooses the recommendation source in requestRecipeSearchRecommend; the default "recipe"
     * takes the CommonRequest path.
     */
    String currTab = "recipe";
    /**
     * Stays null until setActivity is called; with null, requestRecipeSearchData only dismisses
     * the dialog.
     */
    Activity activity;
    /**
     * Self reference assigned in onCreateView; gotoRecipe, requestRecipeSearchData,
     * requestSearchList and the close button all dismiss through it, so they must run after the
     * view exists.
     */
    RecipeSearch recipeSearch;

    /**
     * Commits with commitAllowingStateLoss so the dialog can be added even after the host has
     * saved its state, and logs an IllegalStateException instead of letting it propagate.
     */
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Api.Log("RecipeSearch", "Exception", e);
        }
    }

    /**
     * Must run before editTextSetup, because that method attaches a touch listener to
     * recyclerView, which is assigned here.
     */
    void initRecyclerView(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.list_search);
        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        recyclerView.setRecyclerListener(holder -> {
            CommonViewHolder commonHolder = (CommonViewHolder) holder;
        });

        mContentAdapter = new SearchAdapter(getActivity(), RecipeSearch.this);
        recyclerView.setAdapter(mContentAdapter);

        v.findViewById(R.id.btn_search_close).setOnClickListener(v1 -> {
                mEditText.clearFocus();
                recipeSearch.dismiss();
            }
        );

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Caps pooled holders for view type 0 at ten and disables the item view cache, so rows
        // that scroll off go straight to the pool and are rebound when they return.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recyclerView.setItemViewCacheSize(0);
    }

    /**
     * Calls setVisibility only when the requested state differs from the stored one; INVISIBLE
     * keeps the icon's layout space, so the field does not shift.
     */
    void editTextButtonVisible(boolean visible) {
        if (mEditTextButtonVisible != visible) {
            mEditTextButtonVisible = visible;
            mEditTextDelete.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    void editTextSetup() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing "a" into an empty field shows the delete icon, and removing the last
                // character hides it again.
                editTextButtonVisible(mEditText.getText().toString().length() != 0);
            }
        });

        // Clearing the text fires afterTextChanged, which in turn hides this same icon.
        mEditTextDelete.setOnClickListener(v -> mEditText.setText(""));

        mEditText.setOnEditorActionListener((textview, action, event) -> {
            // IME_NULL catches an Enter key press in addition to the keyboard's search action;
            // returning false leaves the default editor handling in place.
            if (action == EditorInfo.IME_ACTION_SEARCH ||  action == EditorInfo.IME_NULL) {
                mEditText.setCursorVisible(false);
                mEditText.clearFocus();
                InputMethodManager imm = (InputMethodManager) textview.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textview.getWindowToken(), 0);
                // The keyboard is hidden and focus is dropped before searching, because the search
                // dismisses the dialog.
                performSearch();
            }
            return false;
        });

        // The cursor is hidden on submit and restored here on touch; returning false lets the
        // touch still place focus and the caret.
        mEditText.setOnTouchListener((v, event) -> {
            mEditText.setCursorVisible(true);
            return false;
        });

        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // Only reacts to the material edit text; when focus is lost, the soft keyboard is
            // closed.
            if(v.getId() != R.id.material_edit_text) return;
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        // Touching the list clears the field's focus, which triggers the focus listener above to
        // hide the keyboard; returning false keeps list scrolling working.
        recyclerView.setOnTouchListener((v, event) -> {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    mEditText.clearFocus();
                }
                return false;
            }
        );
    }

    /**
     * A non-null mEventListener only gates the search, since its search method is not invoked
     * here. An empty keyword raises an alert, and any other text goes to requestRecipeSearchData.
     */
    private void performSearch() {
        if (mEventListener != null) {
            String str = mEditText.getText().toString();
            if (str.isEmpty()) {
                PMDialog.showAlert_P_single(getActivity(), getString(R.string.err_msg_search_keyword_empty), "확인");
            } else {
                requestRecipeSearchData(str);
            }

        } else Log.e("RecipeSearch", "???");
    }

    public interface EventListener {
        void search(String search_string);
    }

    public void setActivity(Activity act) {
        activity = act;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SearchDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recipeSearch =this;
        View v = inflater.inflate(R.layout.search_layout, container);
        initRecyclerView(v);

        mEditText = (MaterialEditText) v.findViewById(R.id.material_edit_text);
        mEditTextDelete = (ImageView) v.findViewById(R.id.btn_search_delete);
        editTextSetup();

        // Recommendations are requested every time the view is created, using whatever currTab
        // holds at that moment.
        requestRecipeSearchRecommend();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // The dialog window exists by this callback, so its background is made transparent and it
        // is stretched to fill the screen.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void showSearch(FragmentManager fm, String tag, String tabName) {
        // Must come before show, because onCreateView reads currTab when it loads
        // recommendations.
        currTab = tabName;
        show(fm, tag);
    }

    // item clicked
    public void gotoRecipe(Recipe recipe) {
        // Dismisses first, then hands the clicked recipe to MainActivity's static instance,
        // regardless of which activity was set.
        recipeSearch.dismiss();

        // main activity
        MainActivity mainActivity = MainActivity.getActivity();
        mainActivity.setNextItem(recipe);
    }

    private void requestRecipeSearchRecommend() {
        // Only the "shop", "pMain" and "scMain" tabs load best-selling products; every other value
        // goes to CommonRequest.
        if(currTab.equals("shop") || currTab.equals("pMain") || currTab.equals("scMain")) {
            // Each call is enqueued with a retry count of 3. The product request is nested inside
            // the first callback because it needs category_id_best_seller from that response.
            APIHelper.enqueueWithRetry(RestClient.getClient().getProductRecommInfo(), 3,
                new retrofit2.Callback<ProductRecommInfoResult>() {
                    @Override
                    public void onResponse(Call<ProductRecommInfoResult> call, Response<ProductRecommInfoResult> response) {
                        if (response.isSuccessful()) {
                            ProductRecommInfoResult body = response.body();
                            if (body != null) {
                                if (body.success) {
                                    // SUCCESS or FAIL is reported to APIHelper for each call
                                    // according to the body's success flag, or a null body.
                                    APIHelper.SUCCESS(call);
                                    final ProductRecommInfo obj = body.data;

                                    APIHelper.enqueueWithRetry(RestClient.getClient().getProductsWithCategory(obj.category_id_best_seller,  MainActivity.getActivity().app_version, Api.app_market), 3,
                                            new retrofit2.Callback<ProductsResult>() {
                                                @Override
                                                public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                                                    if (response.isSuccessful()) {
                                                        ProductsResult body = response.body();
                                                        if (body != null) {
                                                            if (body.success) {
                                                                APIHelper.SUCCESS(call);
                                                                List<Product> products = (List<Product>) body.data;
                                                                ContentParser parser = ContentParser.instance();
                                                                // The parser appends into contentData, and the
                                                                // adapter is refreshed only when it reports that it
                                                                // loaded something.
                                                                if (parser.loadShopSearchBestSeller(products, contentData, "베스트셀러")) {
                                                                    mContentAdapter.setContentElementData(contentData);
                                                                }
                                                            } else APIHelper.FAIL(call);
                                                        } else APIHelper.FAIL(call);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ProductsResult> call, Throwable t) {
                                                    APIHelper.FAIL(call);
                                                }
                                            });
                                } else APIHelper.FAIL(call);
                            } else APIHelper.FAIL(call);
                        }
                    }

                    @Override
                    public void onFailure(Call<ProductRecommInfoResult> call, Throwable t) {
                        APIHelper.FAIL(call);
                    }
                });
        } else {
            // Passes this dialog so CommonRequest can fill the list for the current tab.
            CommonRequest.instance().requestRecipeSearchRecommend(null, getContext(), this, currTab);
        }
    }

    /**
     * Dismisses unconditionally. The keyword is forwarded only when an activity was set and the
     * keyword is non-empty, and only to MainActivity or PurchaseMain; any other activity type is
     * ignored.
     */
    public void requestRecipeSearchData(String keyword) {
        recipeSearch.dismiss();

        // search
        if (activity != null) if (!Api.nullOrEmpty(keyword)) {
            if(activity instanceof MainActivity) ((MainActivity) activity).gotoSearchData(keyword);
            else if (activity instanceof PurchaseMain)  ((PurchaseMain) activity).gotoSearchData(keyword);
        }
    }

    /**
     * Dismisses, then asks MainActivity's static instance to open a search list for the given
     * button type and text.
     */
    public void requestSearchList(int button_type, String context) {
        recipeSearch.dismiss();
        // search list
        MainActivity.getActivity().gotoSearchList(button_type, context);
    }

    // ------------------------------- adapter --------------------------------------------
    public class SearchAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        Context context;
        List<ContentElementData> contentElementDataList;
        RecipeSearch recipeSearch;

        public SearchAdapter(Context mcontext, RecipeSearch rs) {
            this.context = mcontext;
            this.recipeSearch = rs;
        }

        /**
         * Stores the given list itself rather than a copy and redraws every row.
         */
        public void setContentElementData(List<ContentElementData> dataSource) {
            this.contentElementDataList = dataSource;
            notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, this.recipeSearch, contentElementDataList, holder, position);
            // Forces a re-measure after binding so a recycled row resizes to its new content.
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // The element type's ordinal is the view type, which onCreateViewHolder passes on to
            // CommonAdapter to choose a layout.
            return contentElementDataList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // Before any data arrives the list is null, so the adapter reports zero rows.
            if (contentElementDataList == null) return 0;
            return contentElementDataList.size();
        }
    }
}
