/*
 * A bottom sheet that inflates the option-select layout and dismisses itself when its close button
 * is tapped. init stores the caller object, product, product detail and option list in fields. The
 * class also declares value holders for option rows and selections, plus a RecyclerView adapter
 * type.
 */
package com.bradeno.wifetable.shop;

import android.animation.TimeInterpolator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductDetail;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.models.SelectOption;
import com.flipboard.bottomsheet.commons.BottomSheetFragment;

import java.util.ArrayList;
import java.util.List;

public class MultiOptionSelectFragment extends BottomSheetFragment {
    RecyclerView recyclerView;
    RecyclerAdapter adapter;

    Object object;
    Product product;
    ProductDetail productDetail;
    List<ProductOption> productOptions;

    List<ItemModel> data = new ArrayList<>();

    LinearLayout layoutContainer;
    boolean bSingleOption = false; // 옵션이 하나인 경우

    TextView tvTotalCount;
    int nTotalCount;
    int nTotalPrice;
    int nPrice;
    List<OptionSelectFragment.Select> selectList = new ArrayList<>();

    /**
     * Stores the given references only; the view setup below does not read them.
     */
    public void init(Object object, final Product product, final ProductDetail productDetail, final List<ProductOption> productOptions) {
        this.object = object;
        this.product = product;
        this.productDetail = productDetail;
        this.productOptions = productOptions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_option_select, container, false);

        initLayout(view);

        return view;
    }

    /**
     * Binds only the close button, which dismisses the sheet.
     */
    void initLayout(View view) {
        view.findViewById(R.id.btn_close).setOnClickListener(view1 -> {
            dismiss();
        });
    }

    /**
     * One row's display data: the option type from OptionSelectFragment, a description, an id, two
     * color ids and an animation interpolator, all fixed at construction; only the options list
     * can be reassigned.
     */
    private class ItemModel {
        public final OptionSelectFragment.OptionType type;
        public final String description;
        public final TimeInterpolator interpolator;
        public final int id;
        public final int colorId1;
        public final int colorId2;
        public List<SelectOption> options;

        public ItemModel(OptionSelectFragment.OptionType type, String desc, int id, int color1, int color2, TimeInterpolator interpolator) {
            this.type = type;
            this.description = desc;
            this.id = id;
            this.colorId1 = color1;
            this.colorId2 = color2;
            this.interpolator = interpolator;
        }
    }

    enum OptionType {
        NONE,
        PRODUCT,
        CATEGORY,
        OPTION
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * A chosen entry keyed by its own id and its category id, carrying the name, price and
     * available quantity; its type comes from OptionSelectFragment's OptionType, not the enum
     * declared above.
     */
    class Select {
        OptionSelectFragment.OptionType type;
        String name;
        int id;
        int catId;
        int price;
        int quantity;

        public Select(OptionSelectFragment.OptionType _type, String _name, int _id, int _catId, int _price, int _quantity) {
            this.id = _id;
            this.catId = _catId;
            this.price = _price;
            this.quantity = _quantity;
            this.name = _name;
            this.type = _type;
        }
    }
}
