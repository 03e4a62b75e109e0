/*
 * Builds the three side-drawer menus (kitchen guide, shopping and recipe tabs) as lists of JSON
 * rows and shows them through one RecyclerView. A single shared instance keeps the Context and
 * RecyclerView given to setupRecyclerView, so that call must come before any reset overload. Each
 * reset turns its category or theme result into rows: a home row, spacer rows, one row per entry
 * and, for recipes, a mentor row. It colors the row matching the selected key, then installs a
 * fresh SlidingMenuAdapter. The adapter maps each row's "type" to a layout, and its ViewHolder
 * binds the label, color and icon, plus a click that passes the row's JSON to
 * MainActivity.clickMenu.
 */
package com.bradeno.wifetable.sidemenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.models.Category;
import com.bradeno.wifetable.models.CategoryResult;
import com.bradeno.wifetable.models.Theme;
import com.bradeno.wifetable.models.ThemeResult;
import com.bradeno.wifetable.models.kCategory;
import com.bradeno.wifetable.models.kCategoryResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 사이드 메뉴 */
public class DrawerMenu {

    /**
     * Created eagerly, so getInstance never returns null; the fields below are shared by every
     * caller and overwritten by each setupRecyclerView call.
     */
    private static DrawerMenu instance = new DrawerMenu();

    /**
     * Target list for every reset; it stays null until setupRecyclerView runs, so a reset before
     * setup fails when it sets the adapter.
     */
    private RecyclerView recyclerView;

    /**
     * Passed to each new SlidingMenuAdapter; the adapter's click handler casts it to MainActivity,
     * so it must be that activity for menu clicks to work.
     */
    private Context context;

    /**
     * Private so the only instance is the one held in the static field.
     */
    private DrawerMenu() {}

    public static DrawerMenu getInstance() {
        return instance;
    }

    /**
     * Must run before any reset; it stores both arguments in the shared fields and configures the
     * list once, so later resets only swap adapters.
     */
    public void setupRecyclerView(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;

        // Vertical linear layout, one row per JSON entry.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // When a row is recycled, its pending Glide load is cleared so a stale icon cannot land in
        // the reused view; the cast relies on the list holding only SlidingMenuAdapter holders.
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                ((SlidingMenuAdapter.ViewHolder)holder).clear();
            }
        });
        // Turns off the overscroll effect at both ends of the list.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    // 키친가이드 탭 메뉴
    public void reset(kCategoryResult currentCategory, String selectedCategory) {

        // A null result or null data list leaves the current adapter in place, so the menu keeps
        // showing its old rows; selectedCategory must be non-null because equals is called on it.
        if(currentCategory != null && currentCategory.data != null) {
            try {
                JSONArray list = new JSONArray();

                // "home" selects the home row; the selected row uses text color #a8787f and the
                // others #DD000000, Android's #AARRGGBB form with alpha DD. org.json's lenient
                // parser accepts the single-quoted JSON text.
                if(selectedCategory.equals("home")) {
                    JSONObject home = new JSONObject("{'type':'kguide', 'ripple':true, 'arrow':true, 'label':{'text':'키친가이드 홈','font':{'color':'#a8787f'}}, 'data':{'id':'home'}}");
                    list.put(home);
                } else {
                    JSONObject home = new JSONObject("{'type':'kguide', 'ripple':true, 'arrow':true, 'label':{'text':'키친가이드 홈','font':{'color':'#DD000000'}}, 'data':{'id':'home'}}");
                    list.put(home);
                }

                // 홈 메뉴 아래 여백
                JSONObject row1 = new JSONObject("{'type':'empty1','id':'empty1','ripple':'false','label':{'text':'공백1','font':{'color':'#666666'}}}");
                // This spacer row maps to the empty1 layout; reloadData returns early on its
                // top-level id, so it gets no label, click or icon.
                list.put(row1);

                // Kitchen guide categories use the "exhibition" row type, so they share the
                // exhibition layout with the shopping menu and have no icon view.
                for (kCategory category: currentCategory.data) {
                    JSONObject item = new JSONObject();
                    item.put("type", "exhibition");
                    item.put("ripple", "true");
                    item.put("arrow", true);
                    // The selection key is prefixed: selectedCategory "exhibition_12" highlights
                    // only the category whose id is 12, while "home" highlights the home row
                    // instead.
                    if(("exhibition_" + category.id).equals(selectedCategory)) {
                        item.put("label", new JSONObject("{'font':{'color':'#a8787f'}}").put("text", category.name));
                    } else {
                        item.put("label", new JSONObject("{'font':{'color':'#DD000000'}}").put("text", category.name));
                    }
                    // The id is spliced into the JSON text unquoted, so a numeric id such as 12 is
                    // stored as a number; the name is added with put, so quotes inside it cannot
                    // affect parsing.
                    item.put("data", new JSONObject("{'id':" + category.id + "}").put("name", category.name));
                    list.put(item);
                }

                // Each call replaces the previous adapter, and the old rows and holders go with
                // it.
                SlidingMenuAdapter adapter = new SlidingMenuAdapter(list, context);
                recyclerView.setAdapter(adapter);
            } catch (JSONException e) {
                // A malformed row template aborts the whole rebuild; the old adapter stays and the
                // failure is only logged.
                Api.Log("키친가이드탭 메뉴 파싱 에러!");
                e.printStackTrace();
            }
        }
    }

    // 쇼핑하기 탭 메뉴
    public void reset(CategoryResult currentCategory, String selectedCategory) {

        // Same guard as the kitchen guide version: a null result keeps the current menu, and
        // selectedCategory must be non-null.
        if(currentCategory != null && currentCategory.data != null) {
            try {
                JSONArray list = new JSONArray();

                // The home row here has type "shop", which gives it the shop layout with an icon
                // view; reloadData then shows the home drawable because its data id is "home".
                if(selectedCategory.equals("home")) {
                    JSONObject home = new JSONObject("{'type':'shop', 'ripple':true, 'arrow':true, 'label':{'text':'쇼핑하기 홈','font':{'color':'#a8787f'}}, 'data':{'id':'home'}}");
                    list.put(home);
                } else {
                    JSONObject home = new JSONObject("{'type':'shop', 'ripple':true, 'arrow':true, 'label':{'text':'쇼핑하기 홈','font':{'color':'#DD000000'}}, 'data':{'id':'home'}}");
                    list.put(home);
                }

                // 홈 메뉴 아래 여백
                JSONObject row1 = new JSONObject("{'type':'empty1','id':'empty1','ripple':'false','label':{'text':'공백1','font':{'color':'#666666'}}}");
                list.put(row1);

                // Categories are built exactly like kitchen guide categories, with type
                // "exhibition" and an "exhibition_"-prefixed selection key, so clickMenu receives
                // rows of the same shape from both tabs.
                for (Category category: currentCategory.data) {
                    JSONObject item = new JSONObject();
                    item.put("type", "exhibition");
                    item.put("ripple", "true");
                    item.put("arrow", true);
                    if(("exhibition_" + category.id).equals(selectedCategory)) {
                        item.put("label", new JSONObject("{'font':{'color':'#a8787f'}}").put("text", category.name));
                    } else {
                        item.put("label", new JSONObject("{'font':{'color':'#DD000000'}}").put("text", category.name));
                    }
                    // data carries id and name; clickMenu gets this object through the holder's
                    // data field.
                    item.put("data", new JSONObject("{'id':" + category.id + "}").put("name", category.name));
                    list.put(item);
                }

                SlidingMenuAdapter adapter = new SlidingMenuAdapter(list, context);
                recyclerView.setAdapter(adapter);
            } catch (JSONException e) {
                Api.Log("쇼핑하기 사이드 메뉴 파싱 에러!");
                e.printStackTrace();
            }
        }
    }

    // 레시피 탭 메뉴
    public void reset(ThemeResult currentTheme, String selectedTheme) {

        // selectedTheme must be non-null; it is matched against "home", "mentor" or a theme id as
        // text.
        if(currentTheme != null && currentTheme.data != null) {
            try {
                JSONArray list = new JSONArray();

                // The home row uses type "category", so it gets the category layout with an icon,
                // and its data id "home" selects the home drawable.
                if(selectedTheme.equals("home")) {
                    JSONObject home = new JSONObject("{'type':'category', 'ripple':true, 'arrow':true, 'label':{'text':'레시피 홈','font':{'color':'#a8787f'}}, 'data':{'id':'home'}}");
                    list.put(home);
                } else {
                    JSONObject home = new JSONObject("{'type':'category', 'ripple':true, 'arrow':true, 'label':{'text':'레시피 홈','font':{'color':'#DD000000'}}, 'data':{'id':'home'}}");
                    list.put(home);
                }

                // 홈 메뉴와 레시피 메뉴 사이의 여백
                JSONObject row1 = new JSONObject("{'type':'empty2','id':'empty2','ripple':'false','label':{'text':'공백2','font':{'color':'#666666'}}}");
                // This empty2 spacer maps to the second spacer layout; with 3 themes the list ends
                // up with 7 rows: home, spacer, 3 themes, spacer, mentor.
                list.put(row1);

                for (Theme theme: currentTheme.data) {
                    JSONObject item = new JSONObject();
                    item.put("type", "category");
                    item.put("ripple", "true");
                    item.put("arrow", true);
                    // Theme ids are compared as text: selectedTheme "7" highlights the theme whose
                    // id is 7.
                    if(String.valueOf(theme.id).equals(selectedTheme)) {
                        item.put("label", new JSONObject("{'font':{'color':'#a8787f'}}").put("text", theme.name));
                    } else {
                        item.put("label", new JSONObject("{'font':{'color':'#DD000000'}}").put("text", theme.name));
                    }

                    // Built with put rather than a JSON string, so name and img are stored as
                    // given; reloadData later looks the theme up again by this id to find its icon
                    // URL.
                    JSONObject themeData = new JSONObject();
                    themeData.put("id", theme.id);
                    themeData.put("name", theme.name);
                    themeData.put("img", theme.img);
                    item.put("data", themeData);

                    list.put(item);
                }

                // 레시피 메뉴와 전문가 메뉴 사이의 여백
                JSONObject row2 = new JSONObject("{'type':'empty2','id':'empty2','ripple':'false','label':{'text':'공백2','font':{'color':'#666666'}}}");
                list.put(row2);

                // 전문가의 레시피
                String mentorTitle = StringResManager.instance().getString(R.string.title_text_mentor);
                // The mentor label comes from a string resource placed into the JSON text; the
                // data id "mentor" makes reloadData show the mentor drawable, and selectedTheme
                // "mentor" highlights this row.
                if(selectedTheme.equals("mentor")) {
                    list.put(new JSONObject("{'type':'category', 'ripple':true, 'arrow':true, 'label':{'text':'" + mentorTitle + "','font':{'color':'#a8787f'}}, 'data':{'id':'mentor'}}"));
                } else {
                    list.put(new JSONObject("{'type':'category', 'ripple':true, 'arrow':true, 'label':{'text':'" + mentorTitle + "','font':{'color':'#DD000000'}}, 'data':{'id':'mentor'}}"));
                }

                SlidingMenuAdapter adapter = new SlidingMenuAdapter(list, context);
                recyclerView.setAdapter(adapter);
            } catch (JSONException e) {
                // Unlike the other two menus, a parse failure here is only printed, not logged
                // through Api.Log.
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders a JSONArray of row objects. Each row needs a "type" and, depending on that type, a
     * "label" with "text" and "font.color", a "data" object with an "id", or a top-level "id".
     * Holders take their context from this adapter, not from DrawerMenu.
     */
    public class SlidingMenuAdapter extends RecyclerView.Adapter<SlidingMenuAdapter.ViewHolder> {

        // ViewHolder view types
        final int ITEM_TYPE_CATEGORY = 1;
        /**
         * These codes are matched in getItemViewType, onCreateViewHolder and the ViewHolder
         * constructor, so a new row type needs a branch in all three.
         */
        final int ITEM_TYPE_EXTRA = 2;
        final int ITEM_TYPE_LINE = 3;
        final int ITEM_TYPE_TEXT = 4;
        final int ITEM_TYPE_EMPTY1 = 5;
        final int ITEM_TYPE_EMPTY2 = 6;
        final int ITEM_TYPE_SHOP = 7;
        final int ITEM_TYPE_BRAND_TAG = 8;
        final int ITEM_TYPE_BRAND = 9;
        final int ITEM_TYPE_EXHIBITION = 10;
        final int ITEM_TYPE_KGUIDE = 11;
        public Context context;

        /**
         * Held as given; getItemCount treats null as an empty list.
         */
        JSONArray jsonData;

        public SlidingMenuAdapter(JSONArray data, Context context) {
            this.context = context;
            jsonData=data;
        }

        @Override
        public int getItemViewType(int position) {
            try {
                JSONObject item = jsonData.getJSONObject(position);
                // A row without "type" throws here and, like any unmatched type, falls through to
                // the line layout.
                String type = item.getString("type");
                // "category" and "event" share one layout; "text" rows get ITEM_TYPE_TEXT, which
                // onCreateViewHolder serves from its final else branch.
                if(type.equals("category") || type.equals("event"))
                    return ITEM_TYPE_CATEGORY;
                else if(type.equals("extra"))
                    return ITEM_TYPE_EXTRA;
                else if(type.equals("text"))
                    return ITEM_TYPE_TEXT;
                else if(type.equals("empty1"))
                    return ITEM_TYPE_EMPTY1;
                else if(type.equals("empty2"))
                    return ITEM_TYPE_EMPTY2;
                else if(type.equals("shop"))
                    return ITEM_TYPE_SHOP;
                else if(type.equals("brand_tag"))
                    return ITEM_TYPE_BRAND_TAG;
                else if(type.equals("brand"))
                    return ITEM_TYPE_BRAND;
                else if(type.equals("exhibition"))
                    return ITEM_TYPE_EXHIBITION;
                else if(type.equals("kguide"))
                    return ITEM_TYPE_KGUIDE;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Fallback for unknown types and unreadable rows: a divider line.
            return ITEM_TYPE_LINE;
        }

        @Override
        public SlidingMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            FrameLayout main;
            // Every branch casts the inflated root to FrameLayout, which the ViewHolder keeps as
            // top, so each of these layouts needs a FrameLayout root.
            if (viewType==ITEM_TYPE_CATEGORY) {
                main = (FrameLayout)inflater.inflate(R.layout.sidemenu_list_item_category, parent, false);
                return new ViewHolder(viewType,main,this);
            } else if (viewType==ITEM_TYPE_LINE) {
                main = (FrameLayout)inflater.inflate(R.layout.sidemenu_list_item_line, parent, false);
                return new ViewHolder(viewType,main,this);
            } else if (viewType==ITEM_TYPE_EMPTY1) {
                main = (FrameLayout)inflater.inflate(R.layout.sidemenu_list_item_empty1, parent, false);
                return new ViewHolder(viewType,main,this);
            } else if (viewType==ITEM_TYPE_EMPTY2) {
                main = (FrameLayout)inflater.inflate(R.layout.sidemenu_list_item_empty2, parent, false);
                return new ViewHolder(viewType,main,this);
            } else if(viewType==ITEM_TYPE_EXTRA) {
                main = (FrameLayout)inflater.inflate(R.layout.sidemenu_list_item_extra, parent, false);
                return new ViewHolder(viewType, main, this);
            } else if(viewType==ITEM_TYPE_SHOP) {
                main = (FrameLayout)inflater.inflate(R.layout.sidemenu_list_item_shop, parent, false);
                return new ViewHolder(viewType, main, this);
            } else if(viewType==ITEM_TYPE_BRAND_TAG) {
                main = (FrameLayout)inflater.inflate(R.layout.sidemenu_list_item_brand_tag, parent, false);
                return new ViewHolder(viewType, main, this);
            } else if(viewType==ITEM_TYPE_BRAND) {
                main = (FrameLayout)inflater.inflate(R.layout.sidemenu_list_item_brand, parent, false);
                return new ViewHolder(viewType, main, this);
            } else if(viewType==ITEM_TYPE_EXHIBITION) {
                main = (FrameLayout)inflater.inflate(R.layout.sidemenu_list_item_exhibition, parent, false);
                return new ViewHolder(viewType, main, this);
            } else if(viewType==ITEM_TYPE_KGUIDE) {
                main = (FrameLayout)inflater.inflate(R.layout.sidemenu_list_item_kguide, parent, false);
                return new ViewHolder(viewType, main, this);
            } else {
                // Reached by ITEM_TYPE_TEXT and by any code not listed above.
                main = (FrameLayout)inflater.inflate(R.layout.sidemenu_list_item_text, parent, false);
                return new ViewHolder(viewType, main, this);
            }
        }

        @Override
        public void onBindViewHolder(SlidingMenuAdapter.ViewHolder holder, int position) {
            try {
                // If no row can be read at this position, the error is only printed and the holder
                // keeps showing what it last bound.
                holder.reloadData(jsonData.getJSONObject(position));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // A null array yields zero rows instead of throwing.
            if(jsonData==null)
                return 0;
            return jsonData.length();
        }

        /**
         * Fields stay null for views a layout lacks: line and spacer holders get none, brand tag
         * rows only a label, and exhibition, brand, extra and text rows no icon. Bind code checks
         * ripple and icon for null.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public FrameLayout top;
            public TextView label;
            ImageView icon;
            MaterialRippleLayout ripple;
            JSONObject data;
            SlidingMenuAdapter adapter;
            /**
             * The view type decides which view ids are looked up; category, shop and kitchen guide
             * rows share the leftmenu_label, leftmenu_icon and ripple ids, while extra and text
             * rows use their own ids.
             */
            public ViewHolder(int viewType, FrameLayout v, SlidingMenuAdapter adapter) {
                super(v);
                top=v;
                this.adapter=adapter;
                if (viewType ==ITEM_TYPE_CATEGORY) {
                    label=top.findViewById(R.id.leftmenu_label);
                    icon=this.top.findViewById(R.id.leftmenu_icon);
                    ripple=this.top.findViewById(R.id.ripple);
                } else if (viewType==ITEM_TYPE_EXTRA) {
                    label=top.findViewById(R.id.leftmenu_label_extra);
                    ripple=this.top.findViewById(R.id.ripple_extra);
                } else if (viewType==ITEM_TYPE_TEXT) {
                    label=top.findViewById(R.id.leftmenu_label_text);
                    ripple=this.top.findViewById(R.id.ripple_text);
                } else if (viewType==ITEM_TYPE_SHOP) {
                    label=top.findViewById(R.id.leftmenu_label);
                    icon=this.top.findViewById(R.id.leftmenu_icon);
                    ripple=this.top.findViewById(R.id.ripple);
                } else if (viewType==ITEM_TYPE_BRAND_TAG) {
                    label=top.findViewById(R.id.leftmenu_label);
                } else if (viewType==ITEM_TYPE_BRAND) {
                    label=top.findViewById(R.id.leftmenu_label);
                    ripple=this.top.findViewById(R.id.ripple);
                } else if (viewType==ITEM_TYPE_EXHIBITION) {
                    label=top.findViewById(R.id.leftmenu_label);
                    ripple=this.top.findViewById(R.id.ripple);
                } else if (viewType==ITEM_TYPE_KGUIDE) {
                    label=top.findViewById(R.id.leftmenu_label);
                    icon=this.top.findViewById(R.id.leftmenu_icon);
                    ripple=this.top.findViewById(R.id.ripple);
                }
            }

            /**
             * Called from the RecyclerListener on recycle; it cancels any Glide load into the icon
             * and clears it, and holders without an icon skip this.
             */
            public void clear() {
                if(icon!=null)
                    Glide.with(context).clear(icon);
            }

            /**
             * Binds in order: the extra row's settings image, an early return for line and spacer
             * rows, the click listener, ripple visibility, the icon, then label text and color.
             * Each try block catches its own JSON errors, so a bad field stops the rest of that
             * block only.
             */
            public void reloadData(JSONObject item) {
                // Stored first so the click listener sends the row this holder last bound, even
                // after the holder is reused.
                this.data=item;

                if(item.has("type")) {
                    try {
                        String type = item.getString("type");
                        // Only "extra" rows have a leftmenu_image_extra view; it is shown for the
                        // row with id "setting" and hidden otherwise, so a reused holder never
                        // keeps the previous row's state.
                        if(type.equals("extra")) {
                            String id = item.getString("id");
                            if(id.equals("setting")) {
                                top.findViewById(R.id.leftmenu_image_extra).setVisibility(View.VISIBLE);
                            } else {
                                top.findViewById(R.id.leftmenu_image_extra).setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // 횡선과 여백의 경우 빠짐
                try {
                    // Line and spacer rows are matched by a top-level "id" and return here, before
                    // any listener or label is set; rows that keep their id inside "data", such as
                    // the home rows, carry on.
                    if(item.has("id")) {
                        String id = item.getString("id");
                        if(id.equals("line")) {
                            return;
                        }
                    }

                    if(item.has("id")) {
                        String id = item.getString("id");
                        if(id.equals("empty1")) {
                            return;
                        }
                    }

                    if(item.has("id")) {
                        String id = item.getString("id");
                        if(id.equals("empty2")) {
                            return;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A fresh listener on every bind; it reads the data field at click time, so it
                // sends the row currently bound.
                if(ripple!=null) {
                    ripple.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View viewRipple) {
                                // 메뉴 클릭을 MainActivity로 전달
                                if(adapter != null && adapter.context != null) {
                                    ((MainActivity) adapter.context).clickMenu(data);
                                }
                        }
                    });
                }

                try {
                    if(ripple!=null) {
                        // Only the presence of the "ripple" key is checked, not its value.
                        if(item.has("ripple"))
                            ripple.setVisibility(View.VISIBLE);
                        else
                            ripple.setVisibility(View.GONE);
                    }

                    // 메뉴 아이콘
                    if (icon!=null) {
                        // For "shop" rows the home entry uses a bundled drawable; other shop rows
                        // need data.img, a JSON string holding image URLs per screen density.
                        if(item.getString("type").equals("shop")) {
                            JSONObject data = item.getJSONObject("data");
                            String temp_id = data.getString("id");
                            if(temp_id.equals("home")) {
                                icon.setImageResource(R.drawable.icon_menu_home);
                                icon.setVisibility(View.VISIBLE);
                            } else {
                                JSONObject shoppingThumbImages = new JSONObject(data.getString("img"));
                                String image = "";
                                // Api.densityValue picks the key: "@2x" reads menu_2x_img, "@3x"
                                // reads menu_3x_img and anything else reads menu_img. An empty URL
                                // hides the icon and cancels any earlier load.
                                if(Api.densityValue().equals("@2x")) {
                                    image = shoppingThumbImages.getString("menu_2x_img");
                                } else if(Api.densityValue().equals("@3x")) {
                                    image = shoppingThumbImages.getString("menu_3x_img");
                                } else {
                                    image = shoppingThumbImages.getString("menu_img");
                                }

                                if(!image.isEmpty()) {
                                    Glide.with(context).load(image).into(icon);
                                    icon.setVisibility(View.VISIBLE);
                                } else {
                                    Glide.with(context).clear(icon);
                                    icon.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Other rows with an icon view look at data.id: "home", "mentor" and
                            // "kguide" get bundled drawables, and any other id is treated as a
                            // theme id.
                            JSONObject data = item.getJSONObject("data");
                            String id = data.getString("id");
                            if(id.equals("home")) {
                                icon.setImageResource(R.drawable.icon_menu_home);
                                icon.setVisibility(View.VISIBLE);
                            } else if(id.equals("mentor")) {
                                icon.setImageResource(R.drawable.icon_menu_mentor);
                                icon.setVisibility(View.VISIBLE);
                            } else if(id.equals("kguide")) {
                                icon.setImageResource(R.drawable.icon_menu_kitchenguide);
                                icon.setVisibility(View.VISIBLE);
                            } else {
                                // 레시피 아이콘 별 이미지 처리
                                Theme theme = Api.findThemeById(item.getJSONObject("data").getString("id"));
                                // No matching theme, or a theme with an empty icon URL, hides the
                                // icon; Glide's clear also drops a load left over from the
                                // holder's previous row.
                                if(theme != null) {
                                    String url = theme.getIconUrl();
                                    if(!url.isEmpty()) {
                                        Glide.with(context).load(url).into(icon);
                                        icon.setVisibility(View.VISIBLE);
                                    } else {
                                        Glide.with(context).clear(icon);
                                        icon.setVisibility(View.GONE);
                                    }
                                } else {
                                    Glide.with(context).clear(icon);
                                    icon.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    if (item.has("label")) {
                        JSONObject label=item.getJSONObject("label");
                        if (label!=null) {
                            // Text is set before the font is read, so a label without "font" keeps
                            // its text, but the lookup then throws and the color is skipped.
                            this.label.setText(label.getString("text"));
                            JSONObject font=label.getJSONObject("font");
                            if (font!=null && font.has("color")) {
                                if (this.label!=null) {
                                    // Color.parseColor accepts #RRGGBB and #AARRGGBB, as in the
                                    // two colors reset uses.
                                    this.label.setTextColor(Color.parseColor(font.getString("color")));
                                }
                                if (this.icon!=null && this.icon.getDrawable()!=null) {
                                    // The icon is tinted with the label color using SRC_IN, which
                                    // keeps the drawable's shape and replaces its colors; it
                                    // applies to whatever drawable the icon holds at this moment.
                                    this.icon.getDrawable().setColorFilter(Color.parseColor(font.getString("color")), PorterDuff.Mode.SRC_IN);
                                }

                            }
                        }
                    } else {
                        // Rows without a label show empty text, so a reused view does not keep the
                        // previous row's label.
                        this.label.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
