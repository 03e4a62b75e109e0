/*
 * Shows a recipe's steps as a three-column grid in a full-screen dialog, with text rows first and
 * image tiles after them. showSummary stores the recipe JSON and adds the fragment. onCreateView
 * sets up the RecyclerView and calls initData, which flattens "recipe_steps" into recipe_steps;
 * onActivityCreated then hands that array to reset, which attaches a SummaryAdapter. The span
 * lookup and the adapter read the same array: items with "imgs" take one column and use the image
 * layout, and the rest take a whole row. Tapping an image tile passes the array and the tapped
 * item to the host activity's showStepPopup.
 */
package com.bradeno.wifetable.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.tabs.ext.ContentViewMain;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.CharacterWrapTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeSummary extends DialogFragment {
    /**
     * The recipe passed to showSummary. Only its "recipe_steps" array is read.
     */
    JSONObject json;
    /**
     * The host set through setActivity. The tile click handler checks its type to choose which
     * showStepPopup to call, and does nothing when it is null or of another type.
     */
    Activity activity;

    public void setActivity(Activity activity)  {
        this.activity = activity;
    }
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            Api.Log("RecipeSummary","Exception",ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.summary_layout, container);
        rootView.findViewById(R.id.summary_layout_close).setOnClickListener(v -> {
            dismiss();
        });
        TextView textTitle = rootView.findViewById(R.id.summary_title);
        textTitle.setText(getResources().getString(R.string.summary_title));
        recyclerView = rootView.findViewById(R.id.summary_layout_list);
        recyclerView.setHasFixedSize(false);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        // Up to 10 recycled holders are kept for view type 0, the text rows, and no off-screen
        // item views are cached.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recyclerView.setItemViewCacheSize(0);
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
                ((SummaryAdapter.ViewHolder)holder).clear();
            }
        });

        // Must run before reset in onActivityCreated, because it builds the recipe_steps array
        // that both the adapter and the span lookup read.
        initData();

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with two text rows followed by two image tiles, positions 0 and 1 each
                // fill a row of 3 spans, and positions 2 and 3 share the next row at one span
                // each.
                if(recipe_steps == null) return 3;
                try {
                    if(recipe_steps.getJSONObject(position).has("imgs"))
                        return 1;
                    else
                        return 3;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return 3;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        return rootView;
    }
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    SummaryAdapter adapter;
    /**
     * Flattened items built by initData. Text items hold only "content"; image items hold "imgs",
     * "title", "content" and "num". It stays null when json or its "recipe_steps" key is missing.
     */
    JSONArray recipe_steps;
    public void initData() {
        if(json==null)  return;
        if(!json.has("recipe_steps"))   return;
        // A step with "imgs" but no "title" or "content", or with an empty "imgs" array, throws
        // inside the loops. The catch then ends both loops and keeps only the items added so far.
        try {
            if(recipe_steps!=null)
                recipe_steps = null;
            // The array is rebuilt from scratch on each call, so calling initData again does not
            // append to the old items.
            recipe_steps = new JSONArray();

            int index2 = 0;
            // First pass: every source step with "content" becomes a text item, in source order,
            // starting at position 0.
            for(int index1=0;index1<json.getJSONArray("recipe_steps").length();index1++) {
                if(!json.getJSONArray("recipe_steps").getJSONObject(index1).has("content"))
                    continue;
                JSONObject newItem = new JSONObject();
                newItem.put("content",json.getJSONArray("recipe_steps").getJSONObject(index1).getString("content"));
                recipe_steps.put(index2, newItem);
                index2++;
            }

            // Second pass: an image item is appended for every step with "imgs", keeping only its
            // first image, so a step with both keys appears twice. Example: steps [{content:a},
            // {content:b, imgs:[x], title:t}] give text item a at position 0, text item b at 1,
            // and {imgs:x, title:t, content:b, num:2} at 2.
            for(int index1=0;index1<json.getJSONArray("recipe_steps").length();index1++) {
                if(!json.getJSONArray("recipe_steps").getJSONObject(index1).has("imgs"))
                    continue;
                JSONObject newItem = new JSONObject();
                newItem.put("imgs",json.getJSONArray("recipe_steps").getJSONObject(index1).getJSONArray("imgs").getString(0));
                newItem.put("title",json.getJSONArray("recipe_steps").getJSONObject(index1).getString("title"));
                newItem.put("content",json.getJSONArray("recipe_steps").getJSONObject(index1).getString("content"));
                // num is the 1-based index in the source array, not the item's position in
                // recipe_steps.
                newItem.put("num",index1+1);
                recipe_steps.put(index2, newItem);
                index2++;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Runs after onCreateView, so recyclerView is already set. With no recipe_steps, no
        // adapter is attached and the list stays empty.
        reset(recipe_steps);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public void showSummary(FragmentManager fm, String tag, JSONObject json) {
        this.json = json;
        show(fm, tag);
    }

    public void reset(JSONArray json) {
        if(json==null) return;
        adapter = new SummaryAdapter(json, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Adapter over the flattened array. Items with "imgs" get view type 1 (an image tile), and all
     * other items get view type 0 (a text row).
     */
    public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.ViewHolder> {
        RecipeSummary fragment;
        JSONArray recipeSteps;
        public SummaryAdapter(JSONArray itemSteps, RecipeSummary f) {
            recipeSteps = itemSteps;
            fragment = f;
        }

        /**
         * Each holder looks up only the views of its own layout: textDesc stays null for image
         * tiles and webImg stays null for text rows. Binding must therefore follow the same view
         * type.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textNum;
            WebImageView webImg;
            CharacterWrapTextView textDesc;
            public ViewHolder(View itemView, int viewType) {
                super(itemView);

                // 뷰 객체에 대한 참조
                if(viewType==0) {
                    textNum = itemView.findViewById(R.id.summary_item_text_num);
                    textDesc = itemView.findViewById(R.id.summary_item_text_desc);
                }
                else {
                    textNum = itemView.findViewById(R.id.summary_item_image_num);
                    webImg = itemView.findViewById(R.id.summary_item_image);
                }
            }

            public void clear()
            {
            }
        }
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = null;
            if(viewType==0)
                view = inflater.inflate(R.layout.summary_item_text, parent, false);
            else
                view = inflater.inflate(R.layout.summary_item_image, parent, false);
            ViewHolder vh= new ViewHolder(view, viewType);

            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull SummaryAdapter.ViewHolder holder, int position) {
            try {
                JSONObject sel_step = recipeSteps.getJSONObject(position);
                // Image items show a thumbnail made by Api.getThumbImg and the step number stored
                // in "num".
                if(sel_step.has("imgs")) {
                    String img = sel_step.getString("imgs");
                    img = Api.getThumbImg(img);
                    holder.webImg.loadImage(img);
                    holder.textNum.setText(sel_step.getString("num"));
                    if(holder.itemView!=null) {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (activity instanceof MainActivity) {
                                    ((MainActivity) activity).showStepPopup(recipeSteps, sel_step);
                                }
                                else if (activity instanceof ContentViewMain)
                                    ((ContentViewMain) activity).showStepPopup(recipeSteps, sel_step);
                                else if (activity instanceof RedirectActivity)
                                    ((RedirectActivity) activity).showStepPopup(recipeSteps, sel_step);
                            }
                        });
                    }
                }
                else {
                    // Text rows are numbered from their position. This matches the step order
                    // because initData places all text items first; for example, position 0 shows
                    // "1.".
                    String tmp = (position+1)+".";
                    holder.textNum.setText(tmp);
                    holder.textDesc.setText(sel_step.getString("content"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position) {
            boolean hasImg = false;
            try {
                hasImg = recipeSteps.getJSONObject(position).has("imgs");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(hasImg)  return 1;
            return 0;
        }

        @Override
        public int getItemCount() {
            if(recipeSteps == null)
                return 0;
            return recipeSteps.length();
        }
    }
}
