/*
 * Fills a related-product card inside a recipe step from element.mainProduct, setting title,
 * image, name and description only when the value is non-empty and the target view exists. When
 * link_type is set it rebuilds one button from R.layout.product_button. A click picks an action by
 * the concrete type of the context (four host screens) and by link_type ("browser", "webview" or
 * "product"), then sends two analytics events. With no mainProduct the card keeps only the base
 * binding.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.MainProduct;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.ContentViewMain;
import com.bradeno.wifetable.tabs.ext.SearchCategoryMain;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.FAUtil;

public class RecipeViewStepProduct extends BaseControl {

    public RecipeViewStepProduct(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();
        MainProduct mProduct = element.mainProduct;
        if (mProduct == null)
            return;

        if(!Api.nullOrEmpty(mProduct.link_title)) {
            TextView view = itemView.findViewById(R.id.link_title);
            if (view != null)
                view.setText(mProduct.link_title);
        }

        if( !Api.nullOrEmpty(mProduct.img) ) {
            WebImageView img = itemView.findViewById(R.id.img);
            if (img != null)
                img.loadImage(Api.getImgArray(mProduct.img));
        }

        if( !Api.nullOrEmpty(mProduct.name) ) {
            TextView view = itemView.findViewById(R.id.name);
            if (view != null)
                view.setText(mProduct.name);
        }

        if( !Api.nullOrEmpty(mProduct.description) ) {
            TextView view = itemView.findViewById(R.id.description);
            if (view != null)
                view.setText(mProduct.description);
        }

        if(!Api.nullOrEmpty(mProduct.link_type)) {
            LinearLayout parentLayout = itemView.findViewById(R.id.button_layout);
            if (parentLayout != null) {

                // bind can run again on the same itemView, so old buttons are cleared to keep
                // exactly one.
                if (parentLayout.getChildCount() > 0)
                    parentLayout.removeAllViews();

                // Inflated without attaching so the parent's layout params apply, and it is added
                // only after the text and click handler are set.
                FrameLayout linearLayout = (FrameLayout) inflater.inflate(R.layout.product_button, parentLayout, false);

                if (linearLayout != null) {

                    TextView tvLinkName = linearLayout.findViewById(R.id.text);
                    if (tvLinkName != null)
                        tvLinkName.setText(mProduct.link_name);

                    ImageButton button = ((ImageButton) linearLayout.findViewById(R.id.image));
                    if (button != null) {
                        // The lambda reads mProduct and element when clicked, so it uses the
                        // product bound at this bind call.
                        button.setOnClickListener(v -> {
                            if (context instanceof MainActivity){
                                // 브라우저
                                if (mProduct.link_type.equals("browser"))
                                    ((MainActivity) context).openBrowser(mProduct.link);
                                // 웹뷰
                                else if (mProduct.link_type.equals("webview"))
                                    ((MainActivity) context).showWebViewPopup(mProduct.link,"");
                                // 상품상세 이동
                                else if (mProduct.link_type.equals("product")) {
                                    MainActivity mainActivity = (MainActivity) context;
                                    // MainActivity and RedirectActivity open product detail with
                                    // the id as a string, "other" and false, while the other two
                                    // hosts use goPurchaseMain with SHOP_DETAIL and the numeric
                                    // id.
                                    mainActivity.goProductDetail(String.valueOf(mProduct.id), "other", false);
                                }
                            } else if (context instanceof ContentViewMain){
                                // 브라우저
                                if (mProduct.link_type.equals("browser"))
                                    ((ContentViewMain) context).openBrowser(mProduct.link);
                                // 웹뷰
                                else if (mProduct.link_type.equals("webview"))
                                    ((ContentViewMain) context).showWebViewPopup(mProduct.link,"");
                                // 상품상세 이동
                                else if (mProduct.link_type.equals("product")) {
                                    ContentViewMain contentViewMain = (ContentViewMain) context;
                                    contentViewMain.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, mProduct.id);
                                }
                            } else if (context instanceof SearchCategoryMain){
                                // 브라우저
                                if (mProduct.link_type.equals("browser"))
                                    ((SearchCategoryMain) context).openBrowser(mProduct.link);
                                // 웹뷰
                                else if (mProduct.link_type.equals("webview"))
                                    ((SearchCategoryMain) context).showWebViewPopup(mProduct.link,"");
                                // 상품상세 이동
                                else if (mProduct.link_type.equals("product")) {
                                    SearchCategoryMain searchCategoryMain = (SearchCategoryMain) context;
                                    searchCategoryMain.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, mProduct.id);
                                }
                            } else  if (context instanceof RedirectActivity){
                                // 상품상세 이동
                                if (mProduct.link_type.equals("product")) {
                                    RedirectActivity redirectActivity = (RedirectActivity) context;
                                    redirectActivity.ProductDetail(String.valueOf(mProduct.id), "other", false);
                                }else if (mProduct.link_type.equals("webview"))
                                    ((RedirectActivity) context).showWebViewPopup(mProduct.link,"");
                                else if (mProduct.link_type.equals("browser"))
                                    ((RedirectActivity) context).openBrowser(mProduct.link);
                            }
                            // Both events are sent on every click, even when the host type or
                            // link_type matched no branch; with element.title "Soup" the label
                            // becomes "관련상품|Soup".
                            FAUtil.getInstance().sendFA_view_item_position_null(String.valueOf(mProduct.id),mProduct.name,"레시피 상세","관련상품|" + element.title,"");
                            FAUtil.getInstance().sendFA_select_content("product",String.valueOf(mProduct.id),mProduct.name,"레시피 상세","관련상품|" + element.title,"");
                        });
                    }

                    // Added only when the inflated layout is not null, so a failed lookup leaves
                    // the button area empty.
                    parentLayout.addView(linearLayout);
                }
            }
        }
    }
}
