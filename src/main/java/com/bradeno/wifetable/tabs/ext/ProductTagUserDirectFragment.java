/*
 * Collects a product entered by hand, with brand and product name required and option name and URL
 * optional, and returns it to the hosting RedirectActivity as an activity result. Two text
 * watchers keep the brand and product-name flags in step with their fields. They enable and
 * restyle the bottom button only while both flags are set. Tapping the enabled button trims all
 * four fields, puts them into an Intent with type "product_user_add", sets the result and finishes
 * the activity.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;

import java.util.Objects;

// 상품 직접 등록 화면
public class ProductTagUserDirectFragment extends Fragment {
    /**
     * Passed as the result code to setResult, so the caller that started RedirectActivity receives
     * 10000 when a product was entered here.
     */
    private int SEARCH_PRODUCT_TAG = 10000;
    private View view;
    private Context mContext;
    private TextView title;
    private LinearLayout bottom_btn, bottom_btn_inner_layout;

    private EditText et_brand, et_product_name, et_option_name, et_url;
    private ImageView check_brand, check_proudct_name;
    /**
     * Set by the text watchers and true while the matching field holds at least one non-space
     * character; both must be true before the result is sent.
     */
    private boolean is_set_brand, is_set_product_name;

    public static ProductTagUserDirectFragment newInstance() {
        ProductTagUserDirectFragment fragment = new ProductTagUserDirectFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a second onCreateView on the same instance
        // returns the existing tree, typed text included, instead of inflating again.
        if(view == null) {
            mContext = getContext();

            View v = inflater.inflate(R.layout.product_tag_user_direct_fragment, container, false);

            if(init(v)) {
                view = v;
            }

            // Z equals the back-stack entry count, so a fragment pushed later draws above earlier
            // ones; with three entries on the stack this view gets Z 3.
            ViewCompat.setTranslationZ(view, getActivity().getSupportFragmentManager().getBackStackEntryCount());
        }
        return view;
    }

    private boolean init(View v) {
        View v_backBtn = v.findViewById(R.id.btn_back);
        v_backBtn.setOnClickListener(v1->{
            getActivity().onBackPressed();
        });
        title = v.findViewById(R.id.title);
        title.setText("상품 직접 등록");
        bottom_btn = v.findViewById(R.id.bottom_btn);
        // Starts disabled because both required fields are empty until a watcher sees text.
        bottom_btn.setEnabled(false);

        bottom_btn.setOnClickListener(v1->{
            // Checked again on click, so the result is only sent while both required fields are
            // filled, whatever the button's enabled state.
            if(is_set_brand && is_set_product_name) {

                // Values are trimmed here too. A field holding only spaces does not count as filled
                // for the flags.
                String _et_brand = et_brand.getText().toString().trim();
                String _et_product_name = et_product_name.getText().toString().trim();
                String _et_option_name = et_option_name.getText().toString().trim();
                String _et_url = et_url.getText().toString().trim();

                Intent intent = new Intent();
                intent.putExtra("type", "product_user_add");
                intent.putExtra("p_brand", _et_brand);
                intent.putExtra("p_name", _et_product_name);
                intent.putExtra("p_option_name", _et_option_name);
                intent.putExtra("p_url", _et_url);

                ((RedirectActivity)mContext).setResult(SEARCH_PRODUCT_TAG, intent);
                ((RedirectActivity)mContext).finish();
            }
        });

        bottom_btn_inner_layout = v.findViewById(R.id.bottom_btn_inner_layout);

        check_brand = v.findViewById(R.id.check_brand);
        check_proudct_name = v.findViewById(R.id.check_proudct_name);

        et_brand = v.findViewById(R.id.et_brand);
        et_product_name = v.findViewById(R.id.et_product_name);
        et_option_name = v.findViewById(R.id.et_option_name);
        et_url = v.findViewById(R.id.et_url);

        et_brand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Typing only spaces leaves the trimmed text empty, so the check mark stays hidden
                // and the flag stays false.
                if(charSequence.toString().trim().isEmpty()) {
                    check_brand.setVisibility(View.INVISIBLE);
                    is_set_brand = false;
                } else {
                    check_brand.setVisibility(View.VISIBLE);
                    is_set_brand = true;
                }

                // Both flags are read, not just this field's, so the button reflects the two
                // required fields together; the product-name watcher repeats the same block.
                if(is_set_brand && is_set_product_name) {
                    bottom_btn.setEnabled(true);
                    bottom_btn_inner_layout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_primary));
                } else {
                    bottom_btn.setEnabled(false);
                    bottom_btn_inner_layout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_gray_300_radius4));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_product_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if(charSequence.toString().trim().isEmpty()) {
                    check_proudct_name.setVisibility(View.INVISIBLE);
                    is_set_product_name = false;
                } else {
                    check_proudct_name.setVisibility(View.VISIBLE);
                    is_set_product_name = true;
                }

                if(is_set_brand && is_set_product_name) {
                    bottom_btn.setEnabled(true);
                    bottom_btn_inner_layout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_primary));
                } else {
                    bottom_btn.setEnabled(false);
                    bottom_btn_inner_layout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_gray_300_radius4));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return true;
    }

}
