/*
 * Builds one page of a swipeable image strip as a FrameLayout whose layout depends on a tag: a
 * parallax header image, a popup image, an exhibition cell with a title and summary, or a row of
 * four product cells. A constructor picks and inflates the layout through one of the config
 * overloads. load then binds a SwipeElement and keeps a two-way link through the element's
 * recycler field. load fills the views for the tag and places the page with updateLayout, which
 * update repeats as the element's offset changes. For the four-cell row,
 * checkStoreHomeProductState sets each cell's sold-out overlay and deadline label.
 */
package com.bradeno.wifetable.swipeimage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.ui.WebImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SwipeRecycler extends FrameLayout {
    WebImageView img;
    TextView sub_title;
    TextView title;

    TextView count;
    View view;
    LinearLayout tab_container;

    /**
     * Selects the branch taken in load; with this default value load takes the final branch and
     * only loads the element's image.
     */
    String tag = "default";
    List<Product> productList = new ArrayList<>();

    SwipeElement element;
    SwipeGestureListener swipeGestureListener;
    Swipe swipe;

    public SwipeRecycler(@NonNull Context context) {
        super(context);
        config(context);

    }

    public SwipeRecycler(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        config(context);

    }

    public SwipeRecycler(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        config(context);

    }

    /**
     * Inflates the popup layout; config does not read the tag, which is stored after it returns.
     */
    public SwipeRecycler(Context context, boolean shop_flag, float aspectRatio, String tag) {
        super(context);
        config(context, shop_flag, aspectRatio);
        this.tag = tag;
    }

    public SwipeRecycler(Context context, float aspectRatio, List<Product> productList, String tag) {
        super(context);
        // config receives the tag as a parameter because this.tag is assigned only after config
        // returns.
        config(context, aspectRatio, tag);
        this.tag = tag;
        this.productList = productList;
    }

    /**
     * Only this constructor sets swipeGestureListener, which load uses for the shop_best tag.
     */
    public SwipeRecycler(Context context, float aspectRatio, List<Product> productList, String tag, Swipe swipe, SwipeGestureListener swipeGestureListener) {
        super(context);
        config(context, aspectRatio, tag);
        this.tag = tag;
        this.productList = productList;

        this.swipe = swipe;
        this.swipeGestureListener = swipeGestureListener;

    }

    /**
     * Inflates the header layout into this view; img is the single image view that load fills.
     */
    void config(Context context) {
        LayoutInflater lf = LayoutInflater.from(context);
        View view = lf.inflate(R.layout.shop_item_head, this);
        img = view.findViewById(R.id.shop_image);
        img.onParallax = true;

        invalidate();
    }

    void config(Context context, boolean shop_flag, float aspectRatio) {
        LayoutInflater lf = LayoutInflater.from(context);
        View view = lf.inflate(R.layout.main_popup, this);
        img = view.findViewById(R.id.shop_image);
        img.onParallax = true;
        img.setAspectRatio(aspectRatio);
        invalidate();

    }

    /**
     * Any tag other than shop_ex builds four product cells in the container. After the loop, img,
     * count, sub_title and title point at the fourth cell, so load looks cells up again by
     * position.
     */
    void config(Context context, float aspectRatio, String tag) {
        if (tag.equals("shop_ex")) {
            LayoutInflater lf = LayoutInflater.from(context);
            View view = lf.inflate(R.layout.product_cell_tab_exhibition, this);
            img = view.findViewById(R.id.img);
            img.onParallax = true;
            img.setAspectRatio(aspectRatio);

            sub_title = view.findViewById(R.id.sub_title);
            title = view.findViewById(R.id.title);

        } else {
            view = inflate(context, R.layout.shop_main_item_fragment, this);
            tab_container = view.findViewById(R.id.container);

            for (int i = 0; i < 4; i++) {
                LayoutInflater  vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v;
                // The fourth cell is inflated from its own layout.
                if (i == 3) {
                    v = vi.inflate(R.layout.product_cell_tab_last, tab_container, false);
                } else {
                    v = vi.inflate(R.layout.product_cell_tab, tab_container, false);
                }

                img = v.findViewById(R.id.img);
                img.setAspectRatio(1);
                img.onParallax = true;

                count = v.findViewById(R.id.count);
                sub_title = v.findViewById(R.id.sub_title);
                title = v.findViewById(R.id.title);

                // Cells are added in order, so child j in load is cell j.
                tab_container.addView(v);
            }
        }
        invalidate();
    }

    public LinearLayout getTab_container() {
        return tab_container;
    }

    public void load(SwipeElement element, int index) {
        // Clears the previous element's back-link so it no longer drives this view. For a null
        // element this still happens, the field keeps the old element, and only the image is
        // cleared.
        if (this.element != null) this.element.recycler = null;
        if (element != null) {
            this.element = element;
            this.element.recycler = this;

            if (tag.equals("shop_ex")) {
                img.loadImage(this.element.getImageURL());

                if (productList != null) {
                    sub_title.setText(Api.getSummary(this.element.product.text_value));
                    title.setText(this.element.product.name);
                }
            }
            else if(tag.equals("main_popup")){
                img.loadImage_storeHome(this.element.getImageURL());
            }
            else if(tag.equals("shop_best")){
                // number of products shown on this page (up to 4)
                int count = 0;

                // Page index selects products index*4 to index*4+3. With 6 products, index 0 gives
                // 4 because 6 > 3, and index 1 gives 6 % 4 = 2 because 6 <= 7. With 8 products,
                // index 1 takes the else branch and gives 4. Indexes above 3 leave count at 0, so
                // every cell is hidden.
                if (index == 0) {
                    if (productList.size() <= 3) {
                        count = productList.size() % 4;
                    } else {
                        count = 4;
                    }
                } else if (index == 1) {
                    if (productList.size() <= 7) {
                        count = productList.size() % 4;
                    } else {
                        count = 4;
                    }
                } else if (index == 2) {
                    if (productList.size() <= 11) {
                        count = productList.size() % 4;
                    } else {
                        count = 4;
                    }
                } else if (index == 3) {
                    if (productList.size() <= 15) {
                        count = productList.size() % 4;
                    } else {
                        count = 4;
                    }
                }

                // Cells from count up to 3 are hidden so they do not show products from an
                // earlier page; the filled cells are made visible again.
                for (int j = 0; j < 4; j++) {
                    tab_container.getChildAt(j).setVisibility(j < count ? View.VISIBLE : View.INVISIBLE);
                }
                for (int j = 0; j < count; j++) {


                    View tab = tab_container.getChildAt(j);

                    // The class fields are repointed at cell j's views before they are filled.
                    this.count = tab.findViewById(R.id.count);
                    img = tab.findViewById(R.id.img);
                    // On API 21 and up, the image takes the border drawable as its background and
                    // is clipped to that outline.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        GradientDrawable gd = (GradientDrawable) getContext().getDrawable(R.drawable.border_round_imageview);
                        img.setBackground(gd);
                        img.setClipToOutline(true);
                        img.setAspectRatio(1.0f);
                    }
                    sub_title = tab.findViewById(R.id.sub_title);
                    title = tab.findViewById(R.id.title);

                    // Products come from the element's list, not this view's productList. The
                    // label is the 1-based position: index 1, j 0 reads product 4 and shows an
                    // underlined 5.
                    Product product = element.productList.get(index * 4 + j);
                    SpannableString spannableString = new SpannableString(String.valueOf(index * 4 + j + 1));
                    spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                    this.count.setText(spannableString);

                    img.loadImage(Api.getImgArray(product.img));
                    title.setText(product.name);
                    sub_title.setText(product.title);

                    checkStoreHomeProductState(tab, product);

                }
                // Hands the filled container and the tag to the gesture listener after every cell
                // is bound.
                swipeGestureListener.setTab_container(tab_container,tag);
            }

            else {
                img.loadImage(this.element.getImageURL());
            }

            // Runs for every non-null element so the page sits at its current offset.
            updateLayout();

        } else {
            img.clear();
        }
    }

    /**
     * Places the page at originX plus the drag offset dx and shifts the image the other way at
     * half rate, as a fraction of the width. With width 1000 and x 200, perX is -0.1.
     */
    private void updateLayout() {

        float x = element.dx + element.originX;
        setX(x);
        img.setPerX(-(x / getWidth()) * 0.5f);

    }

    /**
     * Repositions using the bound element, so load must have set an element first.
     */
    public void update() {
        updateLayout();
    }

    /**
     * Shows the sold-out overlay and gradient when quantity is 0 and hides both otherwise. The
     * deadline label shows for a future end_at within 3 days and hides when the deadline is
     * further off or past. It becomes INVISIBLE, keeping its space, when end_at is null. A parse
     * failure is printed and leaves the label as it was.
     */
    public void checkStoreHomeProductState(View tab, Product product) {
        View sold_out = tab.findViewById(R.id.soldout);
        View p_gradient = tab.findViewById(R.id.p_gradient);

        if (product.quantity == 0) {
            if (sold_out != null && p_gradient != null) {
                sold_out.setVisibility(View.VISIBLE);
                p_gradient.setVisibility(View.VISIBLE);
            }
        } else {
            sold_out.setVisibility(GONE);
            p_gradient.setVisibility(GONE);
        }

        if (product.end_at != null) {
            LinearLayout ll_time = tab.findViewById(R.id.ll_dday);
            TextView tv_time = tab.findViewById(R.id.tv_dday);

            if (product.end_at == null) {
                ll_time.setVisibility(View.GONE);
            } else {
                try {
                    // end_at is read as a UTC timestamp with milliseconds and a literal Z; any
                    // other shape throws and is caught below.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = formatter.parse(product.end_at);

                    // Milliseconds left until the deadline; zero or negative once it has passed.
                    long diff = date.getTime() - new Date().getTime();

                    if (diff > 0) {
                        // diffInHour holds whole hours left. 50 hours gives
                        // diffInDay 2, so the 2-day label is shown. 96 hours or more gives more
                        // than 3 days, so the label is hidden. 24 hours or less shows the same-day
                        // label.
                        int diffInHour = (int) (diff / 1_000 / 60L / 60L);
                        if (diffInHour > 24) {
                            int diffInDay = diffInHour / 24;
                            if (diffInDay > 3) {
                                ll_time.setVisibility(GONE);
                            } else {
                                ll_time.setVisibility(View.VISIBLE);
                                tv_time.setText(String.format("  마감 %s일전  ", diffInDay));
                            }
                        } else {
                            ll_time.setVisibility(View.VISIBLE);
                            tv_time.setText(" 오늘마감 ");
                        }
                    } else {
                        ll_time.setVisibility(GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            LinearLayout ll_time = tab.findViewById(R.id.ll_dday);
            if (ll_time != null) {
                ll_time.setVisibility(View.INVISIBLE);
            }
        }

    }

}
