/*
 * Binds one image page of the style editor and holds that page's tags until the post is submitted.
 * bind reads the page's bitmap by index from the shared StyleWriteMain.bitmapList. It hides the
 * upload overlay unless the image is still waiting, and seeds the recipes, hashtags and product
 * points from the saved content when a page is being edited. The tag buttons start
 * RedirectActivity for a result; the later addRecipe, addHashTag and setProductTagCount calls each
 * redraw the summary texts through updateTags. The getters supply the description and the upload
 * lists, while isLoading and the invisible_* methods expose and end the overlay state.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.CommonMoveData;
import com.bradeno.wifetable.models.Hastags;
import com.bradeno.wifetable.models.More_Product;
import com.bradeno.wifetable.models.RecipeItem;
import com.bradeno.wifetable.models.StyleUploadHashtags;
import com.bradeno.wifetable.models.StyleUploadRecipes;
import com.bradeno.wifetable.models.Style_Contents_Points;
import com.bradeno.wifetable.models.Styles_Contents;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.StyleWriteMain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One image page of the style writer (row TYPE_STYLE_WRITE_ITEM of StyleWriteFragment): the
 * picked image with its upload overlay, the description, and the recipe, hashtag and product
 * tags. The tag buttons open RedirectActivity for a result; StyleWriteMain receives the result
 * and hands it back through addRecipe, addHashTag and setProductTagCount. element.index is the
 * page's image index in StyleWriteMain.bitmapList; element.styles_contents is the server content
 * of a page being edited.
 */
public class StyleWriteItem extends BaseControl {

    // Request codes; StyleWriteMain tells the answers apart by the result codes of the same values.
    private static final int STYLE_WRITE_RECIPE_ITEM_CODE = 9999;
    private static final int STYLE_WRITE_HASH_TAG_ITEM_CODE = 9998;
    private static final int STYLE_WRITE_PRODUCT_ITEM_CODE = 9997;

    /**
     * Copied from element.index on each bind. It indexes StyleWriteMain.bitmapList, goes to the
     * point editor as "index", and is passed to Remove_image when the page is deleted.
     */
    public int position;
    /**
     * Public and read by getDescrition at call time, so text typed after bind is included.
     */
    public EditText edit_content;

    private View gradient;
    private View progress;
    private TextView tv_recipes;
    private TextView tv_hashtags;
    private TextView tv_product_count;

    /**
     * All three lists are created anew on every bind, so only what the saved content holds
     * survives a rebind; tags added since the last bind are dropped.
     */
    private List<RecipeItem> recipes;
    private List<Hastags> hashtags;
    /**
     * Product points in screen coordinates of the displayed image. setProductTagCount swaps in the
     * editor's list, and its size is the product count shown.
     */
    private List<CommonMoveData> coordinate_data;

    public StyleWriteItem(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();
        position = element.index;
        recipes = new ArrayList<>();
        hashtags = new ArrayList<>();
        coordinate_data = new ArrayList<>();

        ImageView img = itemView.findViewById(R.id.img);
        gradient = itemView.findViewById(R.id.gradient);
        progress = itemView.findViewById(R.id.progress_bar);
        edit_content = itemView.findViewById(R.id.edit_content);
        tv_recipes = itemView.findViewById(R.id.style_write_item_recipes);
        tv_hashtags = itemView.findViewById(R.id.style_write_item_hashtags);
        tv_product_count = itemView.findViewById(R.id.style_write_item_product_count);

        // An index past the end of the shared bitmap list yields a null image instead of an
        // exception, and saved points are then not converted, because the conversion needs the
        // bitmap's size.
        Bitmap photo = position < StyleWriteMain.bitmapList.size() ? StyleWriteMain.bitmapList.get(position) : null;
        img.setAdjustViewBounds(true);
        img.setImageBitmap(photo);

        // The overlay stays while the image is being uploaded: pages of an edit and images whose
        // content id has already come back are not waiting for an upload.
        Styles_Contents saved = element.styles_contents;
        if (saved != null || element.is_edit_new_page || position < StyleWriteMain.arr_styles_content_id.size()) {
            invisible_gradient();
            invisible_progress();
        } else {
            gradient.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
        }

        if (saved != null) {
            edit_content.setText(saved.description);
            if (saved.recipes != null) recipes.addAll(saved.recipes);
            if (saved.hashtags != null) hashtags.addAll(saved.hashtags);
            // With no bitmap the saved points are skipped entirely, so the product count shows 0.
            // The loop index i fixes each point's marker index inside toMoveData.
            if (saved.styles_contents_points != null && photo != null) {
                for (int i = 0; i < saved.styles_contents_points.size(); i++) {
                    coordinate_data.add(toMoveData(saved.styles_contents_points.get(i), i, photo));
                }
            }
        }
        // Run even when nothing was saved, so the three summary texts are reset to empty strings
        // and "0" for a reused row.
        updateTags();

        // The cast requires the context to be a StyleWriteMain; element.waiting_file_index is
        // passed along as it stands.
        itemView.findViewById(R.id.btn_delete).setOnClickListener(v ->
                ((StyleWriteMain) context).Remove_image(position, element.is_edit_new_page, element.waiting_file_index));

        itemView.findViewById(R.id.style_write_item_add_recipe).setOnClickListener(v ->
                startRedirect(new Intent(context, RedirectActivity.class).putExtra("type", "style_recipe_search"), STYLE_WRITE_RECIPE_ITEM_CODE));

        itemView.findViewById(R.id.style_write_item_add_hashtag).setOnClickListener(v ->
                startRedirect(new Intent(context, RedirectActivity.class).putExtra("type", "hash_tag_search"), STYLE_WRITE_HASH_TAG_ITEM_CODE));

        itemView.findViewById(R.id.style_write_item_add_product).setOnClickListener(v -> {
            Intent intent = new Intent(context, RedirectActivity.class);
            intent.putExtra("type", "style_add_point");
            intent.putExtra("index", position);
            // is_first is true only while this page has no product points yet.
            intent.putExtra("is_first", coordinate_data.isEmpty());
            intent.putExtra("is_edit", ((StyleWriteMain) context).is_edit);
            // The editor receives a fresh ArrayList copy of the points, so nothing it does touches
            // this page's list until setProductTagCount hands back a list.
            intent.putExtra("save_coordinate_data", (Serializable) new ArrayList<>(coordinate_data));
            startRedirect(intent, STYLE_WRITE_PRODUCT_ITEM_CODE);
        });
    }

    private void startRedirect(Intent intent, int requestCode) {
        // overridePendingTransition has to come right after startActivityForResult for Android to
        // apply the slide animation to that transition.
        edit_content.clearFocus();
        ((Activity) context).startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * A saved product point in the form the point editor and the upload use: screen coordinates
     * of the image shown at screen width (the inverse of StyleWriteMain's conversion on submit),
     * marker at child index 2i+1 of the editor.
     */
    private CommonMoveData toMoveData(Style_Contents_Points point, int i, Bitmap photo) {
        // Example: a 2160x1620 photo on a 1080-pixel-wide screen gives rateW 2.0, realImageHeight
        // 1620/2160*1080 = 810 and rateH 1620/810 = 2.0, so a saved point at (1000, 600) becomes
        // (500, 300). realImageHeight is truncated to an int, so rateH can differ slightly from
        // rateW.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float rateW = (float) photo.getWidth() / displayMetrics.widthPixels;
        int realImageHeight = (int) ((float) photo.getHeight() / photo.getWidth() * displayMetrics.widthPixels);
        float rateH = (float) photo.getHeight() / realImageHeight;

        CommonMoveData data = new CommonMoveData();
        data.x = point.x_coordinate / rateW;
        data.y = point.y_coordinate / rateH;
        data.current_index = i * 2 + 1;

        More_Product product = point.more_product;
        // Only product_type "listed" is taken as a catalogue product with ids and an option. Any
        // other non-null product counts as user-entered, and a point with no more_product keeps a
        // null type.
        if (product != null && "listed".equals(product.product_type)) {
            data.type = "product_search";
            if (product.product != null) {
                data.p_id = product.product.id;
                data.p_name = product.product.name;
            }
            if (product.products_option != null) {
                data.p_option_id = product.products_option.id;
                data.p_option_name = product.products_option.name;
                data.p_price = product.products_option.price;
            }
        } else if (product != null) {
            data.type = "product_user_add";
            data.p_name = product.name;
            data.p_option_name = product.option_name;
            data.p_brand = product.brand_name;
            if (product.product_link != null) data.url = product.product_link.url;
        }
        return data;
    }

    private void updateTags() {
        // Example: recipes "A" and "B" give "A, B", hashtags "x" and "y" give "#x #y", and the
        // count shows the number of points. Empty lists give "" and "0".
        StringBuilder names = new StringBuilder();
        for (RecipeItem recipe : recipes) {
            if (names.length() > 0) names.append(", ");
            names.append(recipe.title);
        }
        tv_recipes.setText(names.toString());

        StringBuilder tags = new StringBuilder();
        for (Hastags tag : hashtags) {
            if (tags.length() > 0) tags.append(" ");
            tags.append("#").append(tag.name);
        }
        tv_hashtags.setText(tags.toString());

        tv_product_count.setText(String.valueOf(coordinate_data.size()));
    }

    /** Replaces the recipes with those picked in the recipe search. */
    public void addRecipe(List<RecipeItem> recipeItems) {
        // The picker's list replaces the old one as a copy, so later changes made by the caller do
        // not reach this page.
        recipes = new ArrayList<>(recipeItems);
        updateTags();
    }

    public void addHashTag(Hastags hastags) {
        // Appends without checking for an equal tag, so picking the same tag twice shows it twice
        // and uploads it twice.
        hashtags.add(hastags);
        updateTags();
    }

    /** Replaces the product points with those placed in the point editor. */
    public void setProductTagCount(List<CommonMoveData> coordinate_data) {
        // Keeps the caller's list object itself, not a copy; getCoordinate_data later returns that
        // same object.
        this.coordinate_data = coordinate_data;
        updateTags();
    }

    public List<StyleUploadHashtags> getHastagsList() {
        // Only each tag's name goes into the upload, and every call builds a new list.
        List<StyleUploadHashtags> list = new ArrayList<>();
        for (Hastags tag : hashtags) {
            StyleUploadHashtags upload = new StyleUploadHashtags();
            upload.name = tag.name;
            list.add(upload);
        }
        return list;
    }

    public List<StyleUploadRecipes> getRecipesList() {
        // Only each recipe's id goes into the upload.
        List<StyleUploadRecipes> list = new ArrayList<>();
        for (RecipeItem recipe : recipes) {
            StyleUploadRecipes upload = new StyleUploadRecipes();
            upload.id = recipe.id;
            list.add(upload);
        }
        return list;
    }

    public List<CommonMoveData> getCoordinate_data() {
        return coordinate_data;
    }

    public String getDescrition() {
        return edit_content.getText().toString();
    }

    public int getPosition() {
        return position;
    }

    /**
     * The upload progress' visibility: View.VISIBLE (0) while the image is being uploaded.
     */
    public int isLoading() {
        return progress.getVisibility();
    }

    public void invisible_gradient() {
        // GONE also frees the overlay's layout space; after invisible_progress, isLoading no
        // longer returns View.VISIBLE.
        gradient.setVisibility(View.GONE);
    }

    public void invisible_progress() {
        progress.setVisibility(View.GONE);
    }
}
