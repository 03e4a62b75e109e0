/*
 * A fragment that shows one product as an exhibition card. newInstance puts the product into the
 * arguments under "item", and onCreate reads it back. onCreateView inflates a card showing the
 * product image, its name and a summary of its text into the layout's container. Tapping the card
 * opens the product's store theme through MainActivity.
 */
package com.bradeno.wifetable.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.ui.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class ShopMainExhiFragment extends Fragment {
    Product product;
    List<Product> productList = new ArrayList<>();

    /**
     * Use this factory rather than the bare constructor: product is only set from the "item"
     * argument, and onCreateView reads it without a null check.
     */
    public static ShopMainExhiFragment newInstance(Product product) {
        ShopMainExhiFragment f = new ShopMainExhiFragment();

        Bundle args = new Bundle();
        // Stored as a Serializable argument so the product is restored when the system recreates
        // the fragment.
        args.putSerializable("item", product);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            product = (Product) getArguments().getSerializable("item");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_main_item_fragment, container, false);

        final LinearLayout container_ = view.findViewById(R.id.container);
        // If the layout has no container view, the bare layout is returned without a card.
        if(container_ != null) {
            View item = inflater.inflate(R.layout.product_cell_tab_exhibition, container_, false);
            if(item != null) {
                WebImageView img = item.findViewById(R.id.img);
                // Passes 1.6 as the image's aspect ratio before loading the title image URL
                // derived from product.img.
                img.setAspectRatio(1.6f);
                img.loadImage(Api.getTitleImg(product.img));

                TextView txt = item.findViewById(R.id.sub_title);
                txt.setText(product.name);
                txt = item.findViewById(R.id.title);
                // The name goes into sub_title, and the title view gets Api.getSummary of the
                // product's text_value.
                txt.setText(Api.getSummary(product.text_value));

                container_.addView(item);
                // The host context must be a MainActivity for this cast; the theme is opened by
                // product id with an empty second argument.
                item.setOnClickListener(view1 -> {
                    ((MainActivity)getContext()).gotoStoreTheme(product.id, "");
                });
            }
        }

        return view;
    }
}
