/*
 * Reusable page view for the slider: inflates content_item_head, binds its image, mark, title and
 * tag views, and draws whichever SliderElement is loaded into it. load links view and element both
 * ways and picks one of three title layouts from which titles are present. updateLayout places the
 * view at the element's offset and feeds a parallax fraction to the image. update repositions
 * without rebinding any content.
 */
package com.bradeno.wifetable.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.ui.WebImageView;

public class SliderRecycler extends FrameLayout {

    Context context;
    WebImageView img;
    ImageView mark;
    TextView title;
    TextView title_small;
    TextView title_large;
    TextView title_tag;
    TextView content_title_tag_blue;
    LinearLayout ll_rounded_tag;
    LinearLayout ll_rounded_tag_blue;
    LinearLayout ll_content_item_homefeed;
    SliderElement element;
    ImageView gradient;
    /**
     * Set only by the isShop constructors, after config has run; false otherwise.
     */
    Boolean is_shop_home = false;

    public SliderRecycler(Context context, AttributeSet attr) {
        super(context, attr);
        config(context, false);
    }

    public SliderRecycler(Context context, AttributeSet attr, int x) {
        super(context, attr, x);
        config(context, false);
    }

    public SliderRecycler(Context context, boolean isShop) {
        super(context);
        config(context, isShop);
        is_shop_home = isShop;
    }

    public SliderRecycler(Context context, boolean isShop, float ratio) {
        super(context);
        config(context, isShop, ratio);
        is_shop_home = isShop;
    }


    /**
     * The image aspect ratio is 1.2 for shop pages and 1 otherwise; the AttributeSet constructors
     * always pass false.
     */
    void config(Context context, boolean isShop) {
        View view = inflate(context, R.layout.content_item_head, this);

        this.context = context;
        img = view.findViewById(R.id.content_image);
        img.onParallax = true;

        float img_ratio = 1f;
        if (isShop)
            img_ratio = 1.2f;
        img.setAspectRatio(img_ratio);

        mark = view.findViewById(R.id.content_item_mark_img);
        ll_content_item_homefeed = view.findViewById(R.id.ll_content_item_homefeed);
        ll_rounded_tag = view.findViewById(R.id.ll_rounded_tag);
        ll_rounded_tag_blue = view.findViewById(R.id.ll_rounded_tag_blue);
        content_title_tag_blue = view.findViewById(R.id.content_title_tag_blue);
        title = view.findViewById(R.id.content_item_head_title);
        title_small = view.findViewById(R.id.content_title_small);
        title_large = view.findViewById(R.id.content_title_large);
        title_tag = view.findViewById(R.id.content_title_tag);
        gradient = view.findViewById(R.id.gradient);

        invalidate();
    }

    /**
     * Binds the same views as the two-argument config, but shop pages take the caller's ratio
     * instead of a fixed one, while other pages still get 1.
     */
    void config(Context context, boolean isShop, float ratio) {
        View view = inflate(context, R.layout.content_item_head, this);

        this.context = context;
        img = view.findViewById(R.id.content_image);
        img.onParallax = true;

        float img_ratio = 1f;
        if (isShop) {
            img_ratio = 1.2f;
            img.setAspectRatio(ratio);
        } else {
            img.setAspectRatio(img_ratio);
        }

        mark = view.findViewById(R.id.content_item_mark_img);
        ll_content_item_homefeed = view.findViewById(R.id.ll_content_item_homefeed);
        ll_rounded_tag = view.findViewById(R.id.ll_rounded_tag);
        ll_rounded_tag_blue = view.findViewById(R.id.ll_rounded_tag_blue);
        content_title_tag_blue = view.findViewById(R.id.content_title_tag_blue);
        title = view.findViewById(R.id.content_item_head_title);
        title_small = view.findViewById(R.id.content_title_small);
        title_large = view.findViewById(R.id.content_title_large);
        title_tag = view.findViewById(R.id.content_title_tag);
        gradient = view.findViewById(R.id.gradient);

        invalidate();
    }

    /**
     * Cuts the previous element's back-link first so that element stops claiming this view, then
     * links the new one. Passing null only clears the image and the title text; mark, tags and
     * gradient keep their last state.
     */
    public void load(SliderElement e) {
        if (element != null)
            element.recycler = null;

        if (e != null) {
            element = e;
            element.recycler = this;

            img.loadImage(element.getImageURL());
            if (element.data.is_mark) {
                mark.setVisibility(VISIBLE);
            } else {
                mark.setVisibility(INVISIBLE);
            }

            // With no title and no small title, only the image shows. A small title without a
            // title shows the homefeed block with small and large titles plus a tag. Any non-empty
            // title shows the plain title over the gradient, ignoring the small title.
            if (element.getTitle().isEmpty() && element.getSmallTitle().isEmpty()) {
                title.setVisibility(INVISIBLE);
                ll_content_item_homefeed.setVisibility(GONE);
                gradient.setVisibility(GONE);
            } else if (!element.getSmallTitle().isEmpty() && element.getTitle().isEmpty()) {
                title.setVisibility(INVISIBLE);
                ll_content_item_homefeed.setVisibility(VISIBLE);
                gradient.setVisibility(VISIBLE);
                title_small.setText(element.getSmallTitle());
                title_large.setText(element.getLargeTitle());

                // Link type "recipe" uses the plain rounded tag; any other value, empty included,
                // uses the blue one. Both read the label's name, so this layout needs a label.
                if (element.getLinkType().equals("recipe")) {
                    ll_rounded_tag.setVisibility(VISIBLE);
                    ll_rounded_tag_blue.setVisibility(INVISIBLE);
                    title_tag.setText(element.getLabel().name);
                } else {
                    ll_rounded_tag.setVisibility(INVISIBLE);
                    ll_rounded_tag_blue.setVisibility(VISIBLE);
                    content_title_tag_blue.setText(element.getLabel().name);
                }
            } else {
                title.setVisibility(VISIBLE);
                ll_content_item_homefeed.setVisibility(INVISIBLE);
                gradient.setVisibility(VISIBLE);
                title.setText(element.getTitle());
            }

            updateLayout();
        } else {
            img.clear();
            title.setText("");
        }
    }

    /**
     * Places the view at rest position plus offset and shifts the image against it by half the
     * fraction of the width travelled: width 1000 and finalX 500 give setPerX(-0.25).
     */
    private void updateLayout() {
        float finalX = element.dx + element.originX;
        setX(finalX);
        img.setPerX(-(finalX / getWidth()) * 0.5f);
    }

    public void update() {
        updateLayout();
    }
}
