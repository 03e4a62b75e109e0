/*
 * Bottom sheet where the user picks filters on up to three tabbed chip pages for type, ingredient
 * and category, then hands the picks to a RecipeCategoryChip. A caller must run one of the init
 * overloads before the sheet is shown, supplying tab labels, the starting tab and the ids already
 * selected for each page. onCreateView then builds one DemoObjectFragment per page, shows them in
 * a ViewPager2 and labels the tabs through a TabLayoutMediator. Reset clears every page's chips
 * and tab counts, while confirm collects each page's result, passes the three lists to
 * setFilterArrays and dismisses. Pages can update their tab label through callTablayoutItem.
 */
package com.bradeno.wifetable.tabs.ext;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.bradeno.wifetable.CustomTabLayout;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.models.ThemeItem;
import com.bradeno.wifetable.tabs.control.RecipeCategoryChip;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryBottomSheetDialog extends BottomSheetDialogFragment {
    public  LinearLayout btn_reset;
    public  LinearLayout btn_confirm;
    private RecipeCategoryChip recipeCategoryChip;
    private LinearLayout bottomsheet;
    private Context mContext;
    /**
     * Tab labels set by init; while the list is empty, onCreateView builds no pages.
     */
    private List<String> tags = new ArrayList<>();
    /**
     * Starting tab, treated as one-based when it is applied to the pager.
     */
    private int click_tab_index;
    CoordinatorLayout layout;
    ViewPager viewPager;
    FragmentPagerItems pages;
    FragmentStatePagerItemAdapter adapter;
    SmartTabLayout viewPagerTab ;
    public ViewPager2 viewPager2;
    public CustomTabLayout tabLayout;
    /**
     * Ids already selected on the first page; its size is added to that tab's label. init replaces
     * all three lists with the caller's own lists.
     */
    List<Integer> true_type_list = new ArrayList<>();
    List<Integer> true_ingredient_list = new ArrayList<>();
    List<Integer> true_category_list = new ArrayList<>();
    private List<Fragment> mItems;
    public DemoCollectionAdapter demoCollectionAdapter;
    private BottomSheetListener mListener;
    public interface BottomSheetListener {
        void onButtonClicked(String text);
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NORMAL;
        int theme = R.style.BottomSheet_test;
        // Applies the BottomSheet_test theme before the dialog is created.
        setStyle(style, theme);
    }
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The layout is adjusted in the show listener, once the bottom sheet container is present
        // in the dialog window.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                View bottomSheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                layoutParams.setBehavior(null);//disable draggable
                layoutParams.gravity = Gravity.BOTTOM;//anchor the sheet at the bottom
            }
        });
        return dialog;
    }
    /**
     * Lets a page update its tab label: a size of 0 restores the plain tag, while a tag "Meat"
     * with size 3 becomes "Meat 3". Returns early if the tab layout has no children or no tab at
     * i; i must also be a valid index into tags.
     */
    public void callTablayoutItem(int i, int size) {
        if(tabLayout.getChildCount() == 0) return;
        if(tabLayout.getTabAt(i)==null) return;
        if( size == 0 ){
            tabLayout.getTabAt(i).setText(tags.get(i));
        }else{
            tabLayout.getTabAt(i).setText(tags.get(i)+" "+size);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.category_bottom_sheet_layout, container, false);
        bottomsheet = v.findViewById(R.id.bottomsheet);

        btn_reset = v.findViewById(R.id.btn_reset);
        // For each page the chips are reset and every tab label goes back to its plain tag, so the
        // counts disappear.
        btn_reset.setOnClickListener((view -> {
            for(int i=0; i<demoCollectionAdapter.getmItems().size(); i++){
                ((DemoObjectFragment)demoCollectionAdapter.getmItems().get(i)).resetChips();
                for(int j=0; j<tabLayout.getTabCount(); j++){
                    tabLayout.getTabAt(j).setText(tags.get(j));
                }
            }
        }));
        btn_confirm = v.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener((view -> {
            // Each list starts empty, so a page whose result is null contributes an empty list
            // rather than null.
            List<ThemeItem> typeItems = new ArrayList<>();
            List<ThemeItem> ingredientItems = new ArrayList<>();
            List<ThemeItem> categoryItems = new ArrayList<>();
            // Pages map by position: 0 is type, 1 is ingredient and 2 is category.
            for(int i=0; i<demoCollectionAdapter.getmItems().size(); i++){
                if( i == 0 ){
                    DemoObjectFragment objectFragment = ((DemoObjectFragment)demoCollectionAdapter.getmItems().get(i));
                    if( objectFragment.getResult() != null ){
                        typeItems = objectFragment.getResult();
                    }
                }
                else if( i == 1 ){
                    DemoObjectFragment objectFragment = ((DemoObjectFragment)demoCollectionAdapter.getmItems().get(i));
                    if( objectFragment.getResult() != null ){
                        ingredientItems = objectFragment.getResult();
                    }
                }
                else if( i == 2 ){
                    DemoObjectFragment objectFragment = ((DemoObjectFragment)demoCollectionAdapter.getmItems().get(i));
                    if( objectFragment.getResult() != null ){
                        categoryItems = objectFragment.getResult();
                    }
                }
            }
            // Null when the sheet was set up with the init overload that takes no chip; confirm
            // then only dismisses.
            if( recipeCategoryChip != null ){
                recipeCategoryChip.setFilterArrays( typeItems, ingredientItems, categoryItems );
            }
            dismiss();
        }));

        // Only the first three tags get a page, each seeded with its own preselected id list; any
        // further tag gets no page.
        mItems = new ArrayList<>();
        for (int i = 0; i < tags.size(); i += 1) {
            if( i == 0 ){
                mItems.add(DemoObjectFragment.newInstance(i, true_type_list) );
            }else if( i == 1 ){
                mItems.add( DemoObjectFragment.newInstance(i, true_ingredient_list) );
            }else if( i == 2 ){
                mItems.add( DemoObjectFragment.newInstance(i, true_category_list) );
            }
        }


        demoCollectionAdapter =
                new DemoCollectionAdapter(this, tags,mItems );
        viewPager2 = v.findViewById(R.id.viewpager2);
        viewPager2.setAdapter(demoCollectionAdapter);
        // With three pages, a limit of 2 keeps every page created whichever one is shown.
        viewPager2.setOffscreenPageLimit(2);

        tabLayout = v.findViewById(R.id.tab_layout);

        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager2,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

                        // A label shows its preselected count only when it is above zero; two
                        // selected ingredients make tab 1 read its tag plus " 2". Positions past 2
                        // receive no text.
                        if( tags.size() > 0 ){
                            if( position == 0 ){
                                if( true_type_list.size() > 0 ){
                                    tab.setText(tags.get(position)+" "+true_type_list.size());
                                }else{
                                    tab.setText(tags.get(position));
                                }
                            }else if( position == 1){
                                if( true_ingredient_list.size() > 0 ){
                                    tab.setText(tags.get(position)+" "+true_ingredient_list.size());
                                }else{
                                    tab.setText(tags.get(position));
                                }
                            }else if( position == 2){
                                if( true_category_list.size() > 0 ){
                                    tab.setText(tags.get(position)+" "+true_category_list.size());
                                }else{
                                    tab.setText(tags.get(position));
                                }
                            }
                        }
                    }
                });
        // attach creates the tabs and keeps them in step with the pager's pages.
        mediator.attach();

        Log.d("dbgTab", String.valueOf(click_tab_index));
        // The stored position is one-based: 1 opens the first page, with no scroll animation.
        viewPager2.setCurrentItem(click_tab_index-1, false);
        // The back key closes the sheet and consumes the event, and other keys pass through.
        getDialog().setOnKeyListener( new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) { //Hides the dialog
                    dismiss();
                    return true;
                }
                return false;
            }
        } );
        return v;
    }

    @Override public void setupDialog( Dialog dialog, int style) {
        super.setupDialog(dialog, style);
    }

    /**
     * Must be called before the sheet is shown; the chip is also stored as the
     * BottomSheetListener, so RecipeCategoryChip must implement that interface. The lists are kept
     * by reference, not copied.
     */
    public void init( RecipeCategoryChip recipeCategoryChip, Context context, List<String> l, int position, List<Integer> true_type_list, List<Integer> true_ingredient_list, List<Integer> true_category_list ){
        this.recipeCategoryChip = recipeCategoryChip;
        this.mListener = recipeCategoryChip;
        this.mContext = context;
        this.tags = l;
        click_tab_index = position;
        this.true_type_list = true_type_list;
        this.true_ingredient_list = true_ingredient_list;
        this.true_category_list = true_category_list;
    }

    /**
     * Same setup without a chip: confirm then gathers the picks but passes them nowhere before
     * dismissing.
     */
    public void init( Context context, List<String> l, int position, List<Integer> true_type_list, List<Integer> true_ingredient_list, List<Integer> true_category_list ){
        this.mContext = context;
        this.tags = l;
        click_tab_index = position;
        this.true_type_list = true_type_list;
        this.true_ingredient_list = true_ingredient_list;
        this.true_category_list = true_category_list;
    }

    /**
     * Inflates a tab item layout with no parent, so the layout params of its XML root are not
     * applied.
     */
    private View createTabView() {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.category_bottom_sheet_frag_item, null);
        return convertView;
    }
}
