/*
 * Lets the user place, move and delete product tags on one picture. Each tag is a 32dp dot plus a
 * floating label, both added as children of RL: the dot sits at odd child index 2k+1 and its label
 * at 2k+2 for entry k of coordinate_data. Saved tags from the arguments are rebuilt in
 * save_coordinate_init. In add mode a tap places a dot and opens a search screen, and
 * onActivityResult stores the picked item and builds its label through initTextBox_. Outside add
 * mode a tap moves the selected tag and a dot click selects it. The shared fields current_index,
 * cal_temp_index, x/y and real_x/real_y link these steps, so they must stay in step with RL's
 * child order.
 */
package com.bradeno.wifetable.tabs.ext;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.models.CommonMoveData;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Registered as RL's touch listener in onCreateView; all tap handling runs in onTouch on
 * ACTION_DOWN.
 */
public class StyleAddPointFragment extends Fragment implements  View.OnTouchListener {


    /**
     * Inflated root, kept so a later onCreateView returns the same tree, with its tag views and
     * listeners, instead of rebuilding it.
     */
    private View view;

    private ImageView img;
    private int index;
    /**
     * Sets only the bitmap index, so onCreate starts with an empty tag list and is_first and
     * is_edit read back as false.
     */
    public static StyleAddPointFragment newInstance(
            int index)
    {
        StyleAddPointFragment fragment = new StyleAddPointFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The list is cast to Serializable before putSerializable, so the caller must pass a
     * Serializable list. onCreate reads it back only when it arrives as an ArrayList.
     */
    public static StyleAddPointFragment newInstance(
            int index, List<CommonMoveData> save_coordinate_data)
    {
        StyleAddPointFragment fragment = new StyleAddPointFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putSerializable("save_coordinate_data", (Serializable) save_coordinate_data);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Also records is_first and is_edit next to the index and the saved tags.
     */
    public static StyleAddPointFragment newInstance(
            int index, boolean is_first, boolean is_edit, List<CommonMoveData> save_coordinate_data)
    {
        StyleAddPointFragment fragment = new StyleAddPointFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putBoolean("is_first", is_first);
        args.putBoolean("is_edit", is_edit);
        args.putSerializable("save_coordinate_data", (Serializable) save_coordinate_data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loading dialog built by initLoading; it stays null until then, which show_loading and
     * hide_loading check.
     */
    private Dialog loading;
    private LinearLayout btn_ok;
    private TextView tv_write;
    /**
     * Holds the dot and label views. The pair arithmetic assumes exactly one child precedes the
     * first dot, so the first dot lands at index 1.
     */
    private RelativeLayout RL;
    private LinearLayout add_product_tag;
    /**
     * Guide overlay shown from the add-button press until the next touch-down in add mode.
     */
    private FrameLayout layout_point_guide;
    private Context mContext;
    private boolean is_first;

    private boolean is_edit;
    /**
     * Height in pixels of the picture as displayed, set in initLayout. It serves as the bottom
     * bound for taps and for label placement.
     */
    private int meter_height;
    /**
     * Result code the OK button sets when it returns the tag list to the host activity.
     */
    private int STYLE_WRITE_PRODUCT_ITEM_CODE = 9997;

    /**
     * Request code for the search screen. onActivityResult matches it against resultCode, so the
     * search screen must finish with this value.
     */
    private int SEARCH_PRODUCT_TAG = 10000;
    private int _xDelta, _yDelta;

    /**
     * Last tap position in RL coordinates, -1 until the first tap. onActivityResult stores it as a
     * new tag's point, and initTextBox_ uses x to choose the label side.
     */
    private float x = -1;
    private float y = -1;
    /**
     * One entry per tag, in RL order: entry k belongs to the dot at child 2k+1, so current_index /
     * 2 maps a dot index to its entry.
     */
    private List<CommonMoveData> coordinate_data;
    private boolean isfirstTouch = true;
    /**
     * RL child index of the selected or pending dot. Every assignment in this class gives it an
     * odd value.
     */
    private int current_index = 0;
    private int total_add_count = 0;
    /**
     * Number of tags placed so far; the next free dot slot is cal_temp_index * 2 + 1.
     */
    private int cal_temp_index = 0;
    /**
     * True from the add-button press until a search result arrives. onTouch uses it to choose
     * between placing a new tag and moving the selected one.
     */
    private boolean is_tag_add = false;
    /**
     * Guards the add button, so repeated presses before a result arrives do not advance
     * current_index and cal_temp_index again.
     */
    private boolean is_tag_adding = false;
    /**
     * Screen metrics; widthPixels is the right bound used by the tap zones.
     */
    public DisplayMetrics dmm;
    private int margin_48;
    private int margin_32;
    private int margin_16;
    private int margin_8;
    private int margin_4;
    /**
     * 8dp in pixels, used as the inner padding of every label box.
     */
    private int tv_layout_padding;
    /**
     * Top-left of the latest dot: the tap minus 16dp, which centres the 32dp dot on the touch
     * point.
     */
    private float real_x = -1;
    private float real_y = -1;
    /**
     * Copies the saved tags out of the arguments and keeps only CommonMoveData elements.
     * coordinate_data is created only when arguments exist, and every newInstance variant sets
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("index");
            is_first = getArguments().getBoolean("is_first");
            is_edit = getArguments().getBoolean("is_edit");
            coordinate_data = new ArrayList<>();
            Serializable serializable = getArguments().getSerializable("save_coordinate_data");
            // Any other type, or a missing key, leaves the list empty.
            if (serializable instanceof ArrayList<?>) {
                for (Object obj : (ArrayList<?>) serializable) {
                    if (obj instanceof CommonMoveData) {
                        coordinate_data.add((CommonMoveData) obj);
                    }
                }
                Log.d("dbgInit", "기존 사이즈 : "+coordinate_data.size());
            }
            for(int i=0; i<coordinate_data.size(); i++) {
                Log.d("dbg좌표", "x : "+coordinate_data.get(i).x+" y : "+coordinate_data.get(i).y);
            }

        }

    }

    /**
     * Builds the UI once, in a set order. initLayout sets btn_ok, tv_write and meter_height, which
     * disableOkButton and save_coordinate_init read, and RL must be found before saved tags are
     * rebuilt into it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is retained, all setup is skipped, so existing tags and listeners carry
        // over.
        if (view == null) {

            mContext = getContext();
            view = inflater.inflate(R.layout.style_add_point_fragment, container, false);
            layout_point_guide = view.findViewById(R.id.layout_point_guide);
            tv_layout_padding = (int)pxFromDp(mContext , 8);
            dmm = mContext.getResources().getDisplayMetrics();
            add_product_tag = (LinearLayout) view.findViewById(R.id.add_product_tag);
            // Enters add mode; only the first press of a cycle reserves a slot. With two tags,
            // cal_temp_index is 2, so current_index becomes 5 (dot at child 5, label at 6) and
            // cal_temp_index becomes 3. Later presses while is_tag_adding is set only set
            // is_tag_add again.
            add_product_tag.setOnClickListener(v -> {
                Log.d("dbgADDDD",String.valueOf(is_tag_add));
                 is_tag_add = true;
                 if(!is_tag_adding) {
                     is_tag_adding = true;
                     current_index = cal_temp_index*2 + 1;
                     cal_temp_index++;
                     layout_point_guide.setVisibility(View.VISIBLE);
                 }




            });
            // Margins are pixel values computed once from the density; at density 3, 48dp is 144px
            // and 16dp is 48px.
            margin_48 = (int)pxFromDp(mContext , 48);

            margin_32 = (int)pxFromDp(mContext , 32);
            margin_16 = (int)pxFromDp(mContext , 16);
            margin_8 = (int)pxFromDp(mContext , 8);
            margin_4 = (int)pxFromDp(mContext , 4);
            initLayout(view);
            RL = view.findViewById(R.id.RL);
            RL.setOnTouchListener(this);
            // Starts disabled; save_coordinate_init enables it again when any saved tag exists.
            disableOkButton();
            save_coordinate_init();
        }
        return view;
    }

    /**
     * Rebuilds a dot and a label for each saved entry in list order, appending both to RL so entry
     * k ends up at children 2k+1 and 2k+2, then hides every label. Each entry's stored
     * current_index becomes its dot's tag, so it must already equal 2k+1 for clicks and deletes to
     * address the right children.
     */
    private void save_coordinate_init() {

        // Counting starts at the number of saved tags, so the next added tag gets slot 2n+1; with
        // no saved tags the count stays 0.
        if(coordinate_data.size()>0) {
            cal_temp_index = coordinate_data.size();
        }
        // Selects the first tag, so a tap outside add mode moves it.
        current_index = 1;
        for(int i=0; i<coordinate_data.size();i++) {
            CommonMoveData com = coordinate_data.get(i);


            // Enabled on every pass, so the button ends up enabled whenever at least one entry
            // exists.
            enableOkButton();

            Log.d("dbgBBBBBBB", String.valueOf(com.type));
            // Stored points are tap centres; subtracting 16dp gives the top-left corner of the
            // 32dp dot.
            float current_x = com.x- margin_16;
            float current_y = com.y - margin_16;

            LinearLayout current_linear = new LinearLayout(mContext);
            // The click listener reads this tag back as the dot's RL index.
            current_linear.setTag(com.current_index);
            current_linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            current_linear.setOrientation(LinearLayout.HORIZONTAL);

            ImageView img_v = new ImageView(mContext);
            int width = (int)pxFromDp(mContext , 32);
            img_v.setLayoutParams(new LinearLayout.LayoutParams(width, width));
            img_v.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.dot_default));
            // Outside add mode a click selects this tag and shows only its label. In add mode
            // current_index keeps the pending slot, yet the labels are still toggled using that
            // pending index.
            img_v.setOnClickListener(v -> {

                if(!is_tag_add) {
                    current_index = (int) current_linear.getTag();
                }
                for(int k=0; k<RL.getChildCount(); k++) {
                    if(RL.getChildAt(k) instanceof FrameLayout) {
                        FrameLayout fl = (FrameLayout) RL.getChildAt(k);
                        if(fl!=null) {
                            fl.setVisibility(View.GONE);

                        }
                    }
                }


                // A label sits right after its dot, at current_index + 1; the size check avoids an
                // index error when that child is absent.
                if(RL.getChildCount() > current_index + 1) {
                    FrameLayout fl = (FrameLayout) RL.getChildAt(current_index + 1);
                    if(fl!=null) {
                        fl.setVisibility(View.VISIBLE);

                    }
                }

            });
            current_linear.addView(img_v);
            current_linear.setX(current_x);
            current_linear.setY(current_y);
            RL.addView(current_linear);
            // Label tree: this FrameLayout holds lar_padding (margin_total / 2 on every side),
            // which holds lar (10px padding), which holds the rounded box with the text lines. The
            // delete icon is layered in the same FrameLayout.
            FrameLayout tv_all_layout = new FrameLayout(mContext);
            tv_all_layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout lar = new LinearLayout(mContext);
            lar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            lar.setPadding(10,10,10,10);
            // With clipping to padding turned off, the box can draw into lar's 10px padding
            // instead of being cut at it.
            lar.setClipToPadding(false);
            LinearLayout tv_backgound_lar = new LinearLayout(mContext);
            tv_backgound_lar.setElevation(10);
            tv_backgound_lar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tv_backgound_lar.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_white_4__));
            int tv_size = tv_layout_padding;
            tv_backgound_lar.setPadding(tv_size, tv_size, tv_size, tv_size); //left, top, right, bottom
            tv_backgound_lar.setOrientation(LinearLayout.VERTICAL);
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "NotoSans-Regular.otf");
            // Search results carry a price, so they get three lines (name, option, price); other
            // types get name and option only.
            if(com.type.equals("product_search")) {
                TextView tv_1 = new TextView(mContext);
                tv_1.setMaxLines(2);
                tv_1.setEllipsize(TextUtils.TruncateAt.END);
                tv_1.setText(com.p_name);
                tv_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                tv_1.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                tv_1.setTypeface(typeface);


                TextView tv_2 = new TextView(mContext);
                tv_2.setText(com.p_option_name);
                tv_2.setMaxLines(1);
                // setMaxWidth takes pixels, so this cap is 150px at any density.
                tv_2.setMaxWidth(150);

                tv_2.setEllipsize(TextUtils.TruncateAt.END);
                tv_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                tv_2.setTextColor(ContextCompat.getColor(mContext, R.color.gray600));
                tv_2.setPadding(0,10,0,21);
                tv_2.setTypeface(typeface);

                TextView tv_3 = new TextView(mContext);
                // The price is turned into its decimal string and formatted by
                // Api.makeStringComma2.
                tv_3.setText(( Api.makeStringComma2(String.valueOf(com.p_price))));
                tv_3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                tv_3.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                // setLetterSpacing exists from API 21, hence the version guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tv_3.setLetterSpacing((float) 0.01);
                }
                tv_3.setTypeface(typeface);


                tv_backgound_lar.addView(tv_1);
                tv_backgound_lar.addView(tv_2);
                tv_backgound_lar.addView(tv_3);

                lar.addView(tv_backgound_lar);
            } else {
                TextView tv_1 = new TextView(mContext);
                tv_1.setMaxLines(2);
                tv_1.setEllipsize(TextUtils.TruncateAt.END);
                tv_1.setText(com.p_name);
                tv_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                tv_1.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                tv_1.setTypeface(typeface);
                TextView tv_2 = new TextView(mContext);
                // A null option leaves the second line empty, while an empty string shows a fixed
                // placeholder text.
                if(com.p_option_name!=null) {
                    if(com.p_option_name.equals("")) {
                        tv_2.setText("옵션 없음");
                    } else {
                        tv_2.setText(com.p_option_name);
                    }
                }

                tv_2.setMaxLines(1);
                tv_2.setMaxWidth(150);

                tv_2.setEllipsize(TextUtils.TruncateAt.END);
                tv_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                tv_2.setTextColor(ContextCompat.getColor(mContext, R.color.gray600));
                tv_2.setTypeface(typeface);

                tv_backgound_lar.addView(tv_1);
                tv_backgound_lar.addView(tv_2);

                lar.addView(tv_backgound_lar);
            }

            // Measured before the views are attached, through getWidthOfView. w is the box's
            // natural width and later sets the icon's left margin.
            int w = getWidthOfView(tv_backgound_lar);
            getHeightOfView(tv_backgound_lar);


            //글 틀
            int margin_total = (int) pxFromDp(mContext, 25);
            // margin_total is 25dp. Half of it is the margin around the box on every side, and
            // 1.25 times it is the horizontal gap between the dot and a label opening to the
            // right.
            LinearLayout lar_padding = new LinearLayout(mContext);
            lar_padding.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            lar_padding.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
            LinearLayout.LayoutParams lp_16 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp_16.setMargins(margin_total/2, margin_total/2, margin_total/2, margin_total/2);
            lar_padding.setLayoutParams(lp_16);

            lar_padding.addView(lar);
            tv_all_layout.addView(lar_padding);

            // Delete icon layered on the label's top edge. Its left margin puts it past the box's
            // right side when the label opens right, or near the left side when it opens left.
            ImageView icon_reset = new ImageView(mContext);
            icon_reset.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_resetbtn_gray_24));

            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;

                // total_w is the whole label's natural width; it is measured again below if the
                // box gets capped.
                int total_w = getWidthOfView(tv_all_layout);
                int wid = getWidthOfView(tv_backgound_lar);
                // Caps the box at 42% of the screen width. On a 1080px screen wid_30_percent is
                // 453px, so a box measuring 600px is forced to 453px and the whole label is
                // measured again.
                int wid_30_percent = (int) (screenWidth * 0.42);
                if(wid >  wid_30_percent) {
                    Log.d("dbgRule", "in");
                    tv_backgound_lar.setLayoutParams(new LinearLayout.LayoutParams(wid_30_percent, LinearLayout.LayoutParams.WRAP_CONTENT));
                    total_w = getWidthOfView(tv_all_layout);

                    // Room to the right is the screen width minus the tap x. If it exceeds the
                    // label width, the label opens right of the dot with a negative left margin;
                    // otherwise it opens left with a positive one.
                    if ((screenWidth - com.x) > total_w) {
                        Log.d("dbgRule", "in1");
                        ////////x 오른쪽에서 띄우기
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.leftMargin = wid_30_percent+10;
                        lp.topMargin = 15;
                        icon_reset.setLayoutParams(lp);


                        FrameLayout.LayoutParams tv_lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                        tv_lp2.leftMargin = -margin_total/2;
                        tv_all_layout.setLayoutParams(tv_lp2);
                    } else {
                        Log.d("dbgRule", "in2");
                        ///////////////X 왼쪽에서 띄우기
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.leftMargin = 10;
                        lp.topMargin = 15;
                        icon_reset.setLayoutParams(lp);


                        FrameLayout.LayoutParams tv_lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                        tv_lp2.leftMargin = margin_total/2;
                        tv_all_layout.setLayoutParams(tv_lp2);


                    }
                } else {
                    Log.d("dbgRule", "out");
                    if ((screenWidth - com.x) > total_w) {
                        Log.d("dbgRule", "out1");
                        ////////x 오른쪽에서 띄우기
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        // The icon sits just past the box's natural width.
                        lp.leftMargin = (int) (w + 10);
                        lp.topMargin = 15;
                        icon_reset.setLayoutParams(lp);


                        FrameLayout.LayoutParams tv_lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                        tv_lp2.leftMargin = -margin_total/2;
                        tv_all_layout.setLayoutParams(tv_lp2);
                    } else {
                        Log.d("dbgRule", "out2");
                        ///////////////X 왼쪽에서 띄우기
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.leftMargin = 10;
                        lp.topMargin = 15;
                        icon_reset.setLayoutParams(lp);


                        FrameLayout.LayoutParams tv_lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                        tv_lp2.leftMargin = margin_total/2;
                        tv_all_layout.setLayoutParams(tv_lp2);


                    }
                }
            tv_all_layout.addView(icon_reset);
            // Height is measured after the icon is added, so placement uses the final size.
            int h_final = getHeightOfView(tv_all_layout);


            // To the right, the label starts 1.25 × margin_total past the dot's left edge; at
            // density 3, margin_total is 75px and the offset is 75 + 18 = 93px. To the left, the
            // label ends at the dot's left edge.
            if((screenWidth-com.x)>total_w) {
                tv_all_layout.setX(current_x + margin_total + (margin_total/4));
                // If there is room above, the label is centred near the dot. It is placed 4dp
                // below centre when it also fits above meter_height, and 20dp higher when it does
                // not. Near the top it is pinned 8dp above the dot. Example at density 3 with
                // h_final 300, current_y 500 and meter_height 1620: 500 > 102 and 1168 > 300, so y
                // = 500 - 150 + 48 + 12 = 410.
                if(current_y>(h_final/2f)-margin_16) {
                    if((meter_height - current_y)+margin_16>h_final) {
                        Log.d("dbgBottom", "아래 안넘");
                        tv_all_layout.setY(current_y-(h_final/2f)+ margin_16+margin_4);

                    } else {
                        Log.d("dbgBottom", "아래 넘");
                        tv_all_layout.setY(current_y-(h_final/2f)-margin_4);

                    }

                } else {
                    tv_all_layout.setY(current_y-margin_8);
                }

            } else {
                tv_all_layout.setX(current_x - total_w);
                if(current_y>(h_final/2f)-margin_16) {
                    if((meter_height - current_y)+margin_16>h_final) {
                        Log.d("dbgBottom", "아래 안넘");
                        tv_all_layout.setY(current_y-(h_final/2f)+ margin_16+margin_4);

                    } else {
                        Log.d("dbgBottom", "아래 넘");
                            tv_all_layout.setY(current_y-(h_final/2f)-margin_4);

                    }
                } else {
                    tv_all_layout.setY(current_y-margin_8);
                }



            }
            // The label is appended right after its dot, completing the pair.
            RL.addView(tv_all_layout);


        }

        // All labels start hidden; one becomes visible only when its dot is clicked.
        for(int i=0; i<RL.getChildCount(); i++) {
            if (RL.getChildAt(i) instanceof FrameLayout) {
                FrameLayout tv = (FrameLayout) RL.getChildAt(i);

                if(tv!=null) {
                    tv.setVisibility(View.GONE);


                }
            }
        }

    }

    /**
     * The null check covers calls made before initLayout has found the views.
     */
    private void enableOkButton() {
        if (btn_ok != null && tv_write != null) {
            btn_ok.setEnabled(true);
            tv_write.setTextColor(ContextCompat.getColor(mContext, R.color.accent_product_detail_rating));

        }
    }
    private void disableOkButton() {
        if (btn_ok != null && tv_write != null) {
            btn_ok.setEnabled(false);
            tv_write.setTextColor(ContextCompat.getColor(mContext, R.color.gray400));

        }
    }

    /**
     * Handles only ACTION_DOWN on RL. In add mode a valid tap places the pending dot and opens the
     * search screen. Otherwise, once at least one tag exists, a valid tap moves the selected tag's
     * dot and label to the tap and updates its entry. Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if(is_tag_add) {

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                // The guide hides on any touch-down in add mode, including a tap rejected below.
                layout_point_guide.setVisibility(View.GONE);

                // x and y are written before validation, so a rejected tap also overwrites them.
                x = motionEvent.getX();
                y = motionEvent.getY();

                // New tags keep 24dp (16 + 8) from each edge, which is 72px at density 3; moves
                // use a narrower 20dp.
                int dangerZone_up_down = (margin_16 + margin_8);
                int dangerZone_left_right = (margin_16 + margin_8);
                Log.d("dbgDistrict", String.valueOf(dangerZone_up_down));
                Log.d("dbgDistrict", String.valueOf(dangerZone_left_right));
                // A tap is rejected if it falls in the 48dp squares at both top corners, in the
                // dangerZone band along any side (with meter_height as the bottom), or near
                // another tag.
                boolean is_ck_msg = false;
                // "상단 제한 영역" 입력 제한 부분
                if (x < margin_48 && y < margin_48) {
                    Log.d("dbg제한", "제한범위 1 왼쪽상단");
                    is_ck_msg = true;
                } else if (y < margin_48 && x > dmm.widthPixels - margin_48) {
                    Log.d("dbg제한", "제한범위 2 오른쪽상단");
                    is_ck_msg = true;
                } else if (x < dangerZone_left_right) {
                    Log.d("dbg제한", "왼쪽 침범");
                    is_ck_msg = true;

                } else if (y < dangerZone_up_down) {
                    Log.d("dbg제한", "위쪽 침범");
                    is_ck_msg = true;

                } else if (x > dmm.widthPixels - dangerZone_left_right) {
                    Log.d("dbg제한", "오른쪽 침범");
                    is_ck_msg = true;
                } else if (y > meter_height - dangerZone_up_down) {
                    Log.d("dbg제한", "아래쪽 침범");
                    is_ck_msg = true;
                }


                //포인트 부분 터치 허용 안할 분
                for (int j = 0; j < coordinate_data.size(); j++) {
                    // The pending or selected tag is skipped so it does not block itself. The test
                    // is an open 64dp square around each stored centre: at density 3, a tag at
                    // (500, 500) rejects taps with 404 < x < 596 and 404 < y < 596.
                    if (current_index != coordinate_data.get(j).current_index) {
                        Log.d("dbg침범", String.valueOf((int) (coordinate_data.get(j).x - margin_32)) + "  ///   " + String.valueOf((int) (coordinate_data.get(j).x + margin_32)) + " ////  x : " + x + "  y : " + y);
                        Log.d("dbg침범", String.valueOf((int) (coordinate_data.get(j).y - margin_32)) + "  ///   " + String.valueOf((int) (coordinate_data.get(j).y + margin_32)) + " ////  x : " + x + "  y : " + y);

                        if (coordinate_data.get(j).x - margin_32 < x && coordinate_data.get(j).x + margin_32 > x
                                && coordinate_data.get(j).y - margin_32 < y && coordinate_data.get(j).y + margin_32 > y) {

                            Log.d("dbg제한", "포인트 침범");
                            is_ck_msg = true;
                        }
                    }
                }

                Log.d("dbgAAAAAAA1", String.valueOf(dmm.widthPixels - margin_48));
                Log.d("dbgAAAAAAA2", String.valueOf(y));

                if (!is_ck_msg) {
                    // Every label is hidden before the new dot is placed.
                    for (int i = 0; i < RL.getChildCount(); i++) {
                        if (RL.getChildAt(i) instanceof FrameLayout) {
                            FrameLayout tv = (FrameLayout) RL.getChildAt(i);

                            if (tv != null) {
                                tv.setVisibility(View.GONE);
                            }
                        }
                    }

                    Log.d("dbgViewCount", String.valueOf(RL.getChildCount()));
                    Log.d("dbg!!!", "RL.getChildCount() : " + String.valueOf(RL.getChildCount()) + "  >   current_index : " + String.valueOf(current_index));

                    // Removes a dot left by an earlier tap for the same pending slot whose search
                    // returned nothing. With two tags RL has 5 children and current_index is 5, so
                    // nothing is removed; after one such tap it has 6, and child 5 is replaced.
                    if ((RL.getChildCount() - 1) >= current_index) {
                        RL.removeViewAt(current_index);
                        Log.d("dbgDEL", "del");
                    }


                    Log.d("dbg_Coordinate", "Coordinate : ( " + (int) x + ", " + (int) y + " )");

                    // The new dot is appended at the end, which is index current_index because the
                    // slot was reserved as tag count × 2 + 1.
                    LinearLayout current_linear = new LinearLayout(mContext);
                    current_linear.setTag(current_index);
                    current_linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    current_linear.setOrientation(LinearLayout.HORIZONTAL);

                    ImageView img_v = new ImageView(mContext);
                    int width = (int) pxFromDp(mContext, 32);
                    img_v.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                    img_v.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.dot_default));
                    // Unlike the listener on rebuilt dots, this one does nothing at all in add
                    // mode.
                    img_v.setOnClickListener(v -> {
                        if(!is_tag_add) {
                            current_index = (int) current_linear.getTag();

                            Log.d("dbgINDEX_1", String.valueOf(current_index));

                            for(int i=0; i<RL.getChildCount(); i++) {
                                if(RL.getChildAt(i) instanceof FrameLayout) {
                                    RL.getChildAt(i).setVisibility(View.GONE);
                                }
                            }

                            if(RL.getChildCount() > current_index + 1) {
                                RL.getChildAt(current_index + 1).setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    current_linear.addView(img_v);
                    real_x = x - margin_16;
                    real_y = y - margin_16;
                    current_linear.setX(real_x);
                    current_linear.setY(real_y);
                    RL.addView(current_linear);


                    // Starts the search screen with SEARCH_PRODUCT_TAG; the picked item comes back
                    // in onActivityResult. The transition call casts the context, so the host must
                    // be a RedirectActivity.
                    Intent intent = new Intent(mContext, RedirectActivity.class);
                    intent.putExtra("type", "product_tag_search");
                    startActivityForResult(intent, SEARCH_PRODUCT_TAG);
                    ((RedirectActivity) mContext).overridePendingTransition
                            (R.anim.anim_slide_in_right_slow, R.anim.anim_slide_out_left_slow);

                }

            }
        } else {



            // Moves need at least one tag, that is, more than the single base child.
            if(RL.getChildCount() > 1) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                            x = motionEvent.getX();
                            y = motionEvent.getY();

                            // Moves keep 20dp (16 + 4) from each edge.
                            int dangerZone_up_down = (margin_16 + margin_4);
                            int dangerZone_left_right = (margin_16 + margin_4);
                            Log.d("dbgDistrict", String.valueOf(dangerZone_up_down));
                            Log.d("dbgDistrict", String.valueOf(dangerZone_left_right));
                            boolean is_ck_msg = false;
                            // "상단 제한 영역" 입력 제한 부분
                            if (x < margin_48 && y < margin_48) {
                                Log.d("dbg제한", "제한범위 1 왼쪽상단");
                                is_ck_msg = true;
                            } else if (y < margin_48 && x > dmm.widthPixels - margin_48) {
                                Log.d("dbg제한", "제한범위 2 오른쪽상단");
                                is_ck_msg = true;
                            } else if (x < dangerZone_left_right) {
                                Log.d("dbg제한", "왼쪽 침범");
                                is_ck_msg = true;

                            } else if (y < dangerZone_up_down) {
                                Log.d("dbg제한", "위쪽 침범");
                                is_ck_msg = true;

                            } else if (x > dmm.widthPixels - dangerZone_left_right) {
                                Log.d("dbg제한", "오른쪽 침범");
                                is_ck_msg = true;
                            } else if (y > meter_height - dangerZone_up_down) {
                                Log.d("dbg제한", "아래쪽 침범");
                                is_ck_msg = true;
                            }


                            //포인트 부분 터치 허용 안할 분
                            for (int j = 0; j < coordinate_data.size(); j++) {
                                if (current_index != coordinate_data.get(j).current_index) {
                                    Log.d("dbg침범", String.valueOf((int) (coordinate_data.get(j).x - margin_32)) + "  ///   " + String.valueOf((int) (coordinate_data.get(j).x + margin_32)) + " ////  x : " + x + "  y : " + y);
                                    Log.d("dbg침범", String.valueOf((int) (coordinate_data.get(j).y - margin_32)) + "  ///   " + String.valueOf((int) (coordinate_data.get(j).y + margin_32)) + " ////  x : " + x + "  y : " + y);

                                    if (coordinate_data.get(j).x - margin_32 < x && coordinate_data.get(j).x + margin_32 > x
                                            && coordinate_data.get(j).y - margin_32 < y && coordinate_data.get(j).y + margin_32 > y) {

                                        Log.d("dbg제한", "포인트 침범");
                                        is_ck_msg = true;
                                    }
                                }
                            }

                            if (!is_ck_msg) {
                                Log.d("dbg_Coordinate", "Coordinate : ( " + (int) x + ", " + (int) y + " )");

                                // Same centring offset as for a new dot.
                                real_x = x - margin_16;
                                real_y = y - margin_16;
                                LinearLayout current_linear = new LinearLayout(mContext);
                                current_linear.setTag(current_index);
                                current_linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                current_linear.setOrientation(LinearLayout.HORIZONTAL);

                                ImageView img_v = new ImageView(mContext);
                                int width = (int) pxFromDp(mContext, 32);
                                img_v.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                                img_v.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.dot_default));
                                img_v.setOnClickListener(v -> {
                                    if(!is_tag_add) {
                                        current_index = (int) current_linear.getTag();

                                        Log.d("dbgINDEX_2", String.valueOf(current_index));

                                        for(int i=0; i<RL.getChildCount(); i++) {
                                            if(RL.getChildAt(i) instanceof FrameLayout) {
                                                FrameLayout fl = (FrameLayout) RL.getChildAt(i);
                                                if(fl!=null) {
                                                    fl.setVisibility(View.GONE);

                                                }
                                            }
                                        }


                                        if(RL.getChildCount() > current_index + 1) {
                                            FrameLayout fl = (FrameLayout) RL.getChildAt(current_index + 1);
                                            if(fl!=null) {
                                                fl.setVisibility(View.VISIBLE);

                                            }
                                        }
                                    }
                                });
                                current_linear.addView(img_v);
                                current_linear.setX(real_x);
                                current_linear.setY(real_y);
                                Log.d("dbgINDEX_3", String.valueOf(current_index));
                                Log.d("dbg_ITEM_COUNT", String.valueOf(RL.getChildCount()));
                                // The label is removed before the dot, so the dot's index is still
                                // valid after the first removal. The new dot then goes back into
                                // the same slot.
                                RL.removeViewAt(current_index + 1);
                                RL.removeViewAt(current_index);
                                RL.addView(current_linear, current_index);

                                // initTextBox_(true) inserts a fresh label at current_index + 1.
                                // It reads the entry before x and y are updated below, but it
                                // places the label from the fields x, real_x and real_y, which
                                // already hold the new tap.
                                initTextBox_(true);


                                for(int i=0; i<RL.getChildCount(); i++) {
                                    if (RL.getChildAt(i) instanceof FrameLayout) {
                                        FrameLayout tv = (FrameLayout) RL.getChildAt(i);

                                        if(tv!=null) {
                                            tv.setVisibility(View.GONE);


                                        }
                                    }
                                }

                                // Stores the tap centre rather than the dot's top-left, the same
                                // as onActivityResult does for new tags.
                                int origin_index = current_index/2;
                                CommonMoveData commonMoveData = coordinate_data.get(origin_index);
                                commonMoveData.x = (int) x;
                                commonMoveData.y = (int) y;
                                enableOkButton();
                            }







                }
            }
        }


        return false;
    }


    /**
     * Wires the OK and back buttons and sizes the picture; it must run before anything reads
     * meter_height.
     */
    private void initLayout(View v) {
        btn_ok= (LinearLayout) v.findViewById(R.id.btn_ok);
        // Returns the list under style_product_list with result code 9997 and closes through the
        // host's back handling; the cast requires the host to be a RedirectActivity.
        btn_ok.setOnClickListener(v1 -> {

            Intent intent = new Intent();
            intent.putExtra("style_product_list", (Serializable) coordinate_data);
            ((RedirectActivity) mContext).setResult(STYLE_WRITE_PRODUCT_ITEM_CODE, intent);
            ((RedirectActivity) mContext).onBackPressed();
        });

        tv_write = (TextView) v.findViewById(R.id.tv_write);
        img = (ImageView) v.findViewById(R.id.img);
        // The bitmap comes from the shared StyleWriteMain.bitmapList at this fragment's index, so
        // that list must be filled before the view is created.
        Bitmap mBitmap = StyleWriteMain.bitmapList.get(index);

        int meter_width = mBitmap.getWidth();
        meter_height = mBitmap.getHeight();
        // Keeps the aspect ratio at full screen width. A 1000×1500 bitmap on a 1080px screen gives
        // rota 1.5 and meter_height 1620.
        float rota = (float) meter_height / meter_width;
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        meter_height = (int) (screenWidth * rota);
        LinearLayout.LayoutParams fl_rv_p = new LinearLayout.LayoutParams(screenWidth, meter_height);
        img.setLayoutParams(fl_rv_p);

        if(is_edit) {
            img.setImageBitmap(mBitmap);
        } else {
            img.setImageBitmap(mBitmap);
        }

        v.findViewById(R.id.btn_back).setOnClickListener(v1 -> {
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            activity.onBackPressed();
        });
    }

    /**
     * Reads the EXIF orientation of the file at the same index in StyleWriteMain.file_name,
     * decodes that file, and returns it turned upright by rotateBitmap.
     */
    private Bitmap rotate_img() {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(StyleWriteMain.file_name.get(index));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing orientation tag yields ORIENTATION_UNDEFINED, which rotateBitmap returns
        // unchanged.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        Log.d("dbg_orientation", String.valueOf(orientation));
        Bitmap login_logo = BitmapFactory.decodeFile(StyleWriteMain.file_name.get(index));
        return rotateBitmap(login_logo, orientation);
    }
    /**
     * Maps an EXIF orientation to a rotation and/or a mirror and returns a new bitmap; normal or
     * unknown orientations return the source itself. On success the source is recycled, so callers
     * must not use it again. On OutOfMemoryError it returns null and the source stays alive.
     */
    public Bitmap rotateBitmap(Bitmap source, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                // A -90 degree turn is the same as 270.
                matrix.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // A 180 degree turn followed by a horizontal mirror equals a vertical flip.
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Transpose is a 90 degree turn followed by a horizontal mirror; transverse uses
                // -90 instead.
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            default:
                return source;
        }



        try {
            // The final true turns on filtering while the matrix resamples the pixels.
            Bitmap bmRotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            source.recycle();
            return bmRotated;
        }
        catch(OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Full-screen translucent dialog without a title; show_loading and hide_loading do nothing
     * until this has run.
     */
    private void initLoading() {
        loading = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.loading_dialong_guide_add_point);

    }


    /**
     * Handles a result only when resultCode is 10000, whatever the request code. Both item kinds
     * end add mode, append an entry for the current slot at the stored tap point, build its label
     * and enable OK. A search that ends any other way leaves add mode on, so the next tap replaces
     * the pending dot.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==SEARCH_PRODUCT_TAG) {
            Log.d("dbgAAADS", "afsda");
            if (data != null) {
                if (data.getExtras() != null) {
                    String type = data.getStringExtra("type");
                    if (type != null && !type.isEmpty()) {
                        if (type.equals("product_search")) {
                            // Missing integer extras default to 0.
                            int p_id = data.getIntExtra("p_id", 0);
                            String p_name = data.getStringExtra("p_name");
                            String p_option_name = data.getStringExtra("p_option_name");
                            int p_option_id = data.getIntExtra("p_option_id", 0);
                            int p_price = data.getIntExtra("p_price", 0);
                            Log.d("dbg_333", String.valueOf(p_id));
                            Log.d("dbg_444", String.valueOf(p_name));
                            Log.d("dbg_555", String.valueOf(p_option_name));
                            Log.d("dbg_666", String.valueOf(p_price));
                            Log.d("dbg_777", String.valueOf(p_option_id));
                            // Clearing both flags ends add mode, so the next tap moves this tag
                            // and the add button can reserve a new slot.
                            is_tag_add = false;
                            is_tag_adding = false;
                            CommonMoveData coor = new CommonMoveData();
                            coor.type = type;
                            coor.p_id = p_id;
                            coor.p_name = p_name;
                            coor.p_option_name = p_option_name;
                            coor.p_option_id = p_option_id;
                            coor.p_price = p_price;
                            coor.x = (int) x;
                            coor.y = (int) y;
                            coor.current_index = current_index;
                            // Appending keeps entry k aligned with dot 2k+1, because slots are
                            // reserved in order.
                            coordinate_data.add(coor);
                            // false appends the label at RL's end, right after the dot added by
                            // onTouch.
                            initTextBox_(false);
                            enableOkButton();
                        } else {
                            // Other types carry a brand, name, option and link instead of ids and
                            // a price.
                            String p_brand = data.getStringExtra("p_brand");
                            String p_name = data.getStringExtra("p_name");
                            String p_option_name = data.getStringExtra("p_option_name");
                            String p_url = data.getStringExtra("p_url");
                            Log.d("dbgSSIII", "type : "+type + "p_brand : "+p_brand +
                                    "   p_name : "+p_name+
                                    "   p_option_name :  "+p_option_name+
                                    "   p_url : "+p_url);
                            is_tag_add = false;
                            is_tag_adding = false;
                            CommonMoveData coor = new CommonMoveData();
                            coor.type = type;
                            coor.p_brand = p_brand;
                            coor.p_name = p_name;
                            coor.p_option_name = p_option_name;
                            coor.url = p_url;
                            coor.x = (int) x;
                            coor.y = (int) y;
                            coor.current_index = current_index;
                            coordinate_data.add(coor);
                            initTextBox_(false);
                            enableOkButton();

                        }
                    }
                }
            }
        }
    }
    /**
     * Builds the label for the entry at current_index / 2, places it using the fields x, real_x
     * and real_y, and attaches a delete icon. With is_edit true the label is inserted at
     * current_index + 1 beside its dot; with false it is appended. The parameter shadows the field
     * of the same name.
     */
    private void initTextBox_(boolean is_edit) {
        int origin_index = current_index/2;
        CommonMoveData com = coordinate_data.get(origin_index);

        FrameLayout tv_all_layout = new FrameLayout(mContext);
        tv_all_layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout lar = new LinearLayout(mContext);
        lar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        lar.setPadding(10,10,10,10);
        lar.setClipToPadding(false);
        LinearLayout tv_backgound_lar = new LinearLayout(mContext);
        tv_backgound_lar.setElevation(10);
        tv_backgound_lar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv_backgound_lar.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_white_4__));
        int tv_size = tv_layout_padding;
        tv_backgound_lar.setPadding(tv_size, tv_size, tv_size, tv_size); //left, top, right, bottom
        tv_backgound_lar.setOrientation(LinearLayout.VERTICAL);
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "NotoSans-Regular.otf");

        if(com.type.equals("product_search")) {
            TextView tv_1 = new TextView(mContext);
            tv_1.setMaxLines(2);
            tv_1.setEllipsize(TextUtils.TruncateAt.END);
            tv_1.setText(com.p_name);
            tv_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            tv_1.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            tv_1.setTypeface(typeface);

            TextView tv_2 = new TextView(mContext);
            tv_2.setText(com.p_option_name);
            tv_2.setMaxLines(1);
            tv_2.setMaxWidth(150);

            tv_2.setEllipsize(TextUtils.TruncateAt.END);
            tv_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            tv_2.setTextColor(ContextCompat.getColor(mContext, R.color.gray600));
            tv_2.setPadding(0,10,0,21);
            tv_2.setTypeface(typeface);

            TextView tv_3 = new TextView(mContext);
            tv_3.setText((Api.makeStringComma2(String.valueOf(com.p_price))));
            tv_3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            tv_3.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tv_3.setLetterSpacing((float) 0.01);
            }
            tv_3.setTypeface(typeface);


            tv_backgound_lar.addView(tv_1);
            tv_backgound_lar.addView(tv_2);
            tv_backgound_lar.addView(tv_3);

            lar.addView(tv_backgound_lar);
        } else {
            TextView tv_1 = new TextView(mContext);
            tv_1.setMaxLines(2);
            tv_1.setEllipsize(TextUtils.TruncateAt.END);
            tv_1.setText(com.p_name);
            tv_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            tv_1.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            tv_1.setTypeface(typeface);

            TextView tv_2 = new TextView(mContext);
            if(com.p_option_name!=null) {
                if(com.p_option_name.equals("")) {
                    tv_2.setText("옵션 없음");
                } else {
                    tv_2.setText(com.p_option_name);
                }
            }

            tv_2.setMaxLines(1);
            tv_2.setMaxWidth(150);

            tv_2.setEllipsize(TextUtils.TruncateAt.END);
            tv_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            tv_2.setTextColor(ContextCompat.getColor(mContext, R.color.gray600));
            tv_2.setTypeface(typeface);


            tv_backgound_lar.addView(tv_1);
            tv_backgound_lar.addView(tv_2);

            lar.addView(tv_backgound_lar);
        }

        int w = getWidthOfView(tv_backgound_lar);
        getHeightOfView(tv_backgound_lar);


        //글 틀
        int margin_total = (int) pxFromDp(mContext, 25);
        LinearLayout lar_padding = new LinearLayout(mContext);
        lar_padding.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        lar_padding.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        LinearLayout.LayoutParams lp_16 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_16.setMargins(margin_total/2, margin_total/2, margin_total/2, margin_total/2);
        lar_padding.setLayoutParams(lp_16);

        lar_padding.addView(lar);
        tv_all_layout.addView(lar_padding);

        ImageView icon_reset = new ImageView(mContext);
        icon_reset.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_resetbtn_gray_24));

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;


        int total_w = getWidthOfView(tv_all_layout);
        int wid = getWidthOfView(tv_backgound_lar);
        // Same 42% cap as in save_coordinate_init; on a 1080px screen the limit is 453px.
        int wid_30_percent = (int) (screenWidth * 0.42);

        if(wid >  wid_30_percent) {
            Log.d("dbgRule", "in");
            tv_backgound_lar.setLayoutParams(new LinearLayout.LayoutParams(wid_30_percent, LinearLayout.LayoutParams.WRAP_CONTENT));
            total_w = getWidthOfView(tv_all_layout);

            // The side is chosen from the tap x, while the position set below uses real_x, the
            // dot's left edge.
            if ((screenWidth - x) > total_w) {
                Log.d("dbgwww", "1");
                ////////x 오른쪽에서 띄우기
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = wid_30_percent+10;
                lp.topMargin = 15;
                icon_reset.setLayoutParams(lp);


                FrameLayout.LayoutParams tv_lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                tv_lp2.leftMargin = -margin_total/2;
                tv_all_layout.setLayoutParams(tv_lp2);
            } else {
                Log.d("dbgwww", "2");
                ///////////////X 왼쪽에서 띄우기
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = 10;
                lp.topMargin = 15;
                icon_reset.setLayoutParams(lp);


                FrameLayout.LayoutParams tv_lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                tv_lp2.leftMargin = margin_total/2;
                tv_all_layout.setLayoutParams(tv_lp2);



            }
        } else {
            Log.d("dbgRule", "out");
            if ((screenWidth - x) > total_w) {
                ////////x 오른쪽에서 띄우기
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                lp.leftMargin = (int) (w + 10);
                lp.topMargin = 15;
                icon_reset.setLayoutParams(lp);


                FrameLayout.LayoutParams tv_lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                tv_lp2.leftMargin = -margin_total/2;
                tv_all_layout.setLayoutParams(tv_lp2);
            } else {
                ///////////////X 왼쪽에서 띄우기
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = 10;
                lp.topMargin = 15;
                icon_reset.setLayoutParams(lp);


                FrameLayout.LayoutParams tv_lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                tv_lp2.leftMargin = margin_total/2;
                tv_all_layout.setLayoutParams(tv_lp2);
            }
        }
        Log.d("dbgCOOOOO_1", String.valueOf(screenWidth));
        Log.d("dbgCOOOOO_2", String.valueOf(screenHeight));
        Log.d("dbgCOOOOO_3", String.valueOf(wid));
        Log.d("dbgCOOOOO_4", String.valueOf(x));
        Log.d("dbgCOOOOO_5", String.valueOf(wid_30_percent));

        // The delete icon asks for confirmation first; cancelling does nothing.
        icon_reset.setOnClickListener(v -> {
            //해당 아이콘 띄우는 textView 지우기

            PMDialog.showAlert_NP(mContext, "상품태그를 삭제 하시겠습니까?\n수정을 원하시면 삭제 후 다시 추가해주세요.", "취소", "삭제", () -> {}, ()->{
                // Removes the label, then the dot (higher index first), then entry current_index /
                // 2, using whatever current_index holds when the user confirms.
                RL.removeViewAt(current_index+1);
                RL.removeViewAt(current_index);
                //coordinate_data 리스트에서 해당 데이터 제거
                int remove_index = current_index/2;
                coordinate_data.remove(remove_index);
                // The count drops and current_index moves to the last remaining dot: with 2 tags
                // left it becomes 3, and with none left it falls back to 1.
                cal_temp_index--;
                current_index = Math.max(1, cal_temp_index*2 - 1);
                Log.d("dbgCCCCCC", String.valueOf(current_index));
                Log.d("dbgCCCCCC_11", String.valueOf(RL.getChildCount()));
                //남은 포인트(홀수 위치의 LinearLayout)의 태그를 위치에 맞게 다시 지정
                for (int i = 1; i < RL.getChildCount(); i++) {
                    // Later pairs shift down by two, so each odd child's tag and its entry's
                    // current_index are rewritten to the new position. After deleting the tag at 3
                    // out of three tags, the old dot at 5 becomes 3 and entry 1 gets 3.
                    if (i % 2 != 0) {
                        if (RL.getChildAt(i) instanceof LinearLayout) {
                            LinearLayout child = (LinearLayout) RL.getChildAt(i);
                            child.setTag(i);
                            // Skips odd children that have no entry, such as a pending dot.
                            if (i/2 < coordinate_data.size()) {
                                coordinate_data.get(i/2).current_index = i;
                            }
                        }
                    }
                }
            });


        });
        tv_all_layout.addView(icon_reset);

        // Measured after the icon is added, so placement uses the final height.
        int h_final = getHeightOfView(tv_all_layout);



        // Same placement rules as for rebuilt tags, except in the two centred cases. Search items
        // are shifted by +20dp and -4dp there, while other types use +16dp and +4dp.
        if((screenWidth-x)>total_w) {

            tv_all_layout.setX(real_x + margin_total + (margin_total/4));

            if (real_y>(h_final/2f)-margin_16) {
                if ((meter_height - real_y) + margin_16 > h_final) {
                    Log.d("dbgBottom", "아래 안넘");
                    if (com.type.equals("product_search")) {
                        tv_all_layout.setY(real_y - (h_final / 2f) + margin_16+margin_4);
                    } else {
                        tv_all_layout.setY(real_y - (h_final / 2f) + margin_16);
                    }


                } else {
                    Log.d("dbgBottom", "아래 넘");
                    if (com.type.equals("product_search")) {
                        tv_all_layout.setY(real_y - (h_final / 2f)-margin_4);
                    } else {
                        tv_all_layout.setY(real_y - (h_final / 2f)+margin_4);
                    }
                }
            } else {
                tv_all_layout.setY(real_y-margin_8);
            }


        } else {

            tv_all_layout.setX(real_x - total_w);


            if(real_y>(h_final/2f)-margin_16) {
                if((meter_height - real_y)+margin_16>h_final) {
                    Log.d("dbgBottom", "아래 안넘");
                    if(com.type.equals("product_search")) {
                        tv_all_layout.setY(real_y-(h_final/2f)
                        +margin_16+margin_4);
                    } else {
                        tv_all_layout.setY(real_y-(h_final/2f)
                        +margin_16);
                    }

                } else {
                    Log.d("dbgBottom", "아래 넘");
                    if(com.type.equals("product_search")) {
                        tv_all_layout.setY(real_y-(h_final/2f)-margin_4);
                    } else {
                        tv_all_layout.setY(real_y-(h_final/2f)+margin_4);
                    }
                }
            } else {
                tv_all_layout.setY(real_y - margin_8);
            }



        }

        // An edit inserts the label beside its re-added dot. A new tag's label is appended after
        // the dot that onTouch appended last.
        if(is_edit) {
            RL.addView(tv_all_layout, current_index+1);
        } else {
            RL.addView(tv_all_layout);
        }


    }
    /**
     * measure(0, 0) passes UNSPECIFIED specs, so the result is the view's natural size. This works
     * on views not yet attached, which lets the label code size itself before it is added to RL.
     */
    private int getWidthOfView(View v) {
        v.measure(0, 0);
        return v.getMeasuredWidth();
    }
    /**
     * Same UNSPECIFIED measuring as getWidthOfView, returning the natural height.
     */
    private int getHeightOfView(View v) {
        v.measure(0, 0);
        return v.getMeasuredHeight();
    }
    public void show_loading() {
        if(loading!=null) {
            loading.show();
        }
    }
    public void hide_loading() {
        if(loading!=null) {
            loading.dismiss();
        }
    }
    /**
     * Converts dp to pixels with the display density; for example 32dp at density 2.75 is 88px,
     * which callers truncate when they cast to int.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
