package com.bradeno.wifetable.tabs.common;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.Recipe.ContentType;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.tabs.common.CommonAdapter.EventListener;
import com.bradeno.wifetable.tabs.control.RecipeCategoryBanner;
import com.bradeno.wifetable.tabs.control.RecipeCategoryChip;
import com.bradeno.wifetable.tabs.control.RecipeCategoryOptions;
import com.bradeno.wifetable.tabs.control.RecipeMainExhibition;
import com.bradeno.wifetable.tabs.control.RecipeMainOtherRecipe;
import com.bradeno.wifetable.tabs.control.RecipeMainOtherRecipeTitle;
import com.bradeno.wifetable.tabs.control.RecipeMainTableMentor;
import com.bradeno.wifetable.tabs.control.RecipeMainThemeItemContainer;
import com.bradeno.wifetable.tabs.control.RecipeSlider;
import com.bradeno.wifetable.tabs.ext.ContentViewMain;
import com.bradeno.wifetable.tabs.ext.SearchCategoryMain;
import com.bradeno.wifetable.tabs.recipe.RecipeCategoryFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeCategoryMain;
import com.bradeno.wifetable.tabs.shop.ShopFragment;
import com.bradeno.wifetable.tabs.store.StoreHome;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.FAUtil;

import java.io.Serializable;

/**
 * Binders that fill a list row's view from a ContentElementData. Controls that own their view are
 * created once per element and stored in baseControl.
 */
public class CommonElementProc {
    @SuppressLint("ClickableViewAccessibility")
    public void recipe_view_ingredient_quantify(final Context context, final EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.kitchen_guide_contents!=null && elementData.kitchen_guide_contents.size()>0) {
            view.findViewById(R.id.recipe_view_quantify_layout).setVisibility(View.GONE);
            view.findViewById(R.id.recipe_view_guide_button_layout).setVisibility(View.VISIBLE);

            LinearLayout ll_group = (LinearLayout)view.findViewById(R.id.recipe_view_guide_button_layout);
            if(ll_group!=null) {
                // Clears buttons from an earlier bind so a reused view does not show them twice.
                ll_group.removeAllViews();

                LayoutInflater vi = LayoutInflater.from(context);
                // The limit is the full display width in pixels, not the width of ll_group. The
                // cast needs context to be a MainActivity whenever guide contents exist, although
                // the quantify branch below accepts other hosts.
                Point point = new Point();
                ((MainActivity) context).getWindowManager().getDefaultDisplay().getSize(point);

                LinearLayout container = (LinearLayout) vi.inflate(R.layout.kguide_button_layout, null, false);
                ll_group.addView(container);

                if(container!=null) {
                    int iconWidth = Api.dpToPixel(context, 18);
                    int letterWidth = Api.dpToPixel(context, 14);
                    int paddingSize = Api.dpToPixel(context, 8);
                    int curWidth = 0;
                    for(int i = 0; i< elementData.kitchen_guide_contents.size(); i++) {
                        // The listener reads the list again at click time, so idx must still be a
                        // valid position in kitchen_guide_contents when the button is tapped.
                        final int idx = i;
                        String guide_title = elementData.kitchen_guide_contents.get(i).title;

                        FrameLayout frameLayout = (FrameLayout) vi.inflate(R.layout.kguide_button, null, false);
                        frameLayout.setPadding(paddingSize,paddingSize,0,0);
                        TextView body = (TextView) frameLayout.findViewById(R.id.recipe_view_guide_text);
                        ImageButton imageButton = (ImageButton) frameLayout.findViewById(R.id.recipe_view_guide_image);

                        if (imageButton != null) {
                            imageButton.setOnClickListener(v -> {
                                if(elementData.kitchen_guide_contents!=null && elementData.kitchen_guide_contents.size()>0) {
                                    String id = String.valueOf(elementData.kitchen_guide_contents.get(idx).id);
                                    // guide "15" opens the quantify popup instead of a guide page
                                    if(id.equals("15")) {
                                        MainActivity.getActivity().showQuantifyPopup();
                                    } else {
                                        eventListener.setNextItem(new Recipe(ContentType.KGUIDE_VIEW, id));
                                    }
                                }
                            });
                        }

                        if(body!=null){
                            body.setText(guide_title);
                        }
                        // start a new row when the estimated width no longer fits the screen
                        curWidth += guide_title.length()*letterWidth + paddingSize + iconWidth;
                        if(curWidth<point.x) {
                            container.addView(frameLayout);
                        } else {
                            // A new row starts its running width at this button alone, so a button
                            // wider than the screen still gets a row to itself. If the very first
                            // button is that wide, the container added before the loop stays
                            // empty.
                            curWidth = guide_title.length()*letterWidth + paddingSize + iconWidth;
                            container = (LinearLayout) vi.inflate(R.layout.kguide_button_layout, null, false);
                            ll_group.addView(container);
                            container.addView(frameLayout);
                        }
                    }
                }
            }
        } else {
            view.findViewById(R.id.recipe_view_quantify_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.recipe_view_guide_button_layout).setVisibility(View.GONE);
            // Returning true consumes every touch event, so no click listener on this button ever
            // fires. The alpha change is the only pressed feedback. The popup opens on ACTION_UP
            // wherever the finger is lifted, while ACTION_CANCEL only restores the alpha.
            view.findViewById(R.id.recipe_view_quantify_button).setOnTouchListener((v, event) -> {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1f);
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).showQuantifyPopup();
                        } else if(context instanceof ContentViewMain) {
                            ((ContentViewMain) context).showQuantifyPopup();
                        } else if(context instanceof RedirectActivity) {
                            ((RedirectActivity) context).showQuantifyPopup();
                        }
                        // Sent on every ACTION_UP, even when the host is none of the three types
                        // and no popup opens.
                        FAUtil.getInstance().sendFA_screen_view("계량하기");
                        break;
                }
                return true;
            });
        }
    }

    /**
     * Does nothing when the adapter has no slider. Shop and store fragments also pass the
     * element's image ratio to the slider.
     */
    public void recipe_list_slider(final Context context, final Fragment fragment, EventListener eventListener, ContentElementData elementData, CommonAdapter adapter) {
        MainActivity.getActivity();
        if (adapter.slider != null) {
            if(fragment instanceof ShopFragment || fragment instanceof StoreHome) {
                adapter.slider.reset(elementData.recommendResult, true, elementData.imageRatio);
                adapter.slider.setFragment(fragment);
            } else {
                adapter.slider.reset(elementData.recommendResult, false);
                adapter.slider.setFragment(fragment);
            }

            // The title image colour is set once, while it still holds -1, and only for the three
            // listed content types. It reads the first recommended item, so recommendResult.data
            // must be non-empty in that case.
            if(!elementData.is_homefeed) {
                if(eventListener.getTitleImgColor()==-1) {
                    ContentType contentType = eventListener.getCurrentType();
                    if(contentType==ContentType.SHOP_CATEGORY || contentType==ContentType.RECIPE_MAIN || contentType==ContentType.KGUIDE_MAIN) {
                        eventListener.setTitleImgColor(Api.parseColor(elementData.recommendResult.data.get(0).title_img_color));
                    }
                }
            }

            // An empty indicator layout means this is the first bind, so the indicator is created
            // and handed to the listener. Later binds only move the existing indicator to the
            // slider's current index instead of back to 0.
            if(adapter.indicatorLayout!=null && adapter.indicatorLayout.getChildCount()==0) {
                adapter.indicator = new Indicator(context, elementData.indicator_size);
                adapter.indicator.setIndex(0);
                adapter.indicatorLayout.addView(adapter.indicator);
                eventListener.setIndicator(adapter.indicator);
            } else {
                if(adapter.indicator!=null) {
                    adapter.indicator.setIndex(adapter.slider.getIndex());
                }
            }

        }
    }

    /**
     * The control is built only on the first bind of this element. Later binds keep the existing
     * control and the view it was built with instead of creating a second one.
     */
    public void recipe_list_slider_2(final Context context, final Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.baseControl==null) {
            elementData.baseControl = new RecipeSlider(context, fragment, eventListener, elementData, view);
        }
    }

    public void shop_list_slider(final Context context, final Fragment fragment, final EventListener eventListener, ContentElementData elementData, final CommonAdapter adapter) {
        if (adapter.slider != null) {
            // An imageRatio of exactly 0 hides the slider, but the slider is still reset. This
            // method never makes it visible again.
            if (elementData.imageRatio == 0.0f) {
                adapter.slider.setVisibility(View.GONE);
            }

            if(fragment instanceof ShopFragment || fragment instanceof StoreHome) {
                adapter.slider.reset(elementData.recommendResult, true, elementData.imageRatio);
                adapter.slider.setFragment(fragment);
            } else {
                adapter.slider.reset(elementData.recommendResult, false);
                adapter.slider.setFragment(fragment);
            }

            if(adapter.indicatorLayout!=null && adapter.indicatorLayout.getChildCount()==0) {
                adapter.indicator_store = new Indicator_store(context, elementData.indicator_size);
                adapter.indicator_store.setIndex(0);
                adapter.indicatorLayout.addView(adapter.indicator_store);
                // The static field keeps whichever store indicator was created last, so other code
                // can reach it without the adapter.
                Api.indicator_store = adapter.indicator_store;
                eventListener.setIndicator_store(adapter.indicator_store);
            } else {
                if(adapter.indicator!=null) {
                    adapter.indicator_store.setIndex(adapter.slider.getIndex());
                }
            }
        }
    }

    public void recipe_main_themes(Context context, Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.baseControl==null) {
            elementData.baseControl = new RecipeMainThemeItemContainer(context, fragment, eventListener, elementData, view);
        }
    }

    public void recipe_main_exhibition(Context context, Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.baseControl==null) {
            elementData.baseControl = new RecipeMainExhibition(context, fragment, eventListener, elementData, view);
        }
    }

    public void recipe_main_table_mentor(Context context, Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.baseControl==null) {
            elementData.baseControl = new RecipeMainTableMentor(context, fragment, eventListener, elementData, view);
        }
    }

    public void recipe_main_other_recipe_title(Context context, Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.baseControl==null) {
            elementData.baseControl = new RecipeMainOtherRecipeTitle(context, fragment, eventListener, elementData, view);
        }
    }

    public void recipe_main_other_recipe(Context context, Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.baseControl==null) {
            elementData.baseControl = new RecipeMainOtherRecipe(context, fragment, eventListener, elementData, view);
        }
    }

    public void recipe_main_more(Context context, Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        ((LinearLayout) view.findViewById(R.id.btn_recipe_main_more)).setOnClickListener(v -> {
            if(elementData!=null && elementData.recipeMain!=null && elementData.recipeMain.themes!=null && elementData.recipeMain.themes.size()>0) {
                MainActivity mainActivity = MainActivity.getActivity();
                Intent intent = new Intent(context, RecipeCategoryMain.class);
                intent.putExtra("id", -200);
                intent.putExtra("name","모두보기");
                // The cast needs the themes list's runtime class to be Serializable, or it throws
                // when the button is tapped. The click does nothing unless at least one theme
                // exists.
                intent.putExtra("list_themes",(Serializable)elementData.recipeMain.themes);
                intent.putExtra("title",elementData.title);
                context.startActivity(intent);
                // The transition is applied to MainActivity.getActivity() even though the intent
                // is started from context.
                mainActivity.overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
            }
        });
    }

    /**
     * Binds a two-column row. A missing left or right item makes its cell INVISIBLE rather than
     * GONE, so the other cell keeps its position and width.
     */
    public void recipe_filter(final Context context, final Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.recipeItemL!=null) {
            View rl_l_recipe = view.findViewById(R.id.l_recipe_layout);
            if(rl_l_recipe!=null) rl_l_recipe.setVisibility(View.VISIBLE);
            WebImageView iv_l_recipe = (WebImageView)view.findViewById(R.id.l_recipe_img);
            if(iv_l_recipe!=null && elementData.recipeItemL.title_image!=null && !elementData.recipeItemL.title_image.isEmpty()) {
                iv_l_recipe.setAspectRatio((float)1.0);
                // The size parameter is appended with '?', which assumes title_image carries no
                // query string of its own. An empty or null image leaves whatever the view showed
                // before.
                iv_l_recipe.loadImage(elementData.recipeItemL.title_image + "?size=320x");
            }

            ImageView iv_play_tag = (ImageView) view.findViewById(R.id.l_recipe_item_head_play);
            if (iv_play_tag != null) {
                if (elementData.recipeItemL.has_video) {
                    iv_play_tag.setVisibility(View.VISIBLE);
                } else {
                    iv_play_tag.setVisibility(View.GONE);
                }
            }

            TextView tv_l_recipe_name = (TextView)view.findViewById(R.id.l_recipe_name);
            if(tv_l_recipe_name!=null) {
                tv_l_recipe_name.setText(elementData.recipeItemL.title);
            }

            TextView tv_l_level = (TextView)view.findViewById(R.id.l_level);
            if(tv_l_level!=null) {
                tv_l_level.setText(Api.getLevelByRecipe(elementData.recipeItemL.level));
            }

            TextView tv_l_time = (TextView)view.findViewById(R.id.l_time);
            if(tv_l_time!=null) {
                tv_l_time.setText(Api.getTimeByRecipe(elementData.recipeItemL.time));
            }

            if(rl_l_recipe!=null) {
                rl_l_recipe.setOnClickListener(v -> {
                    MainActivity mainActivity1 = MainActivity.getActivity();
                    Intent intent1 = new Intent(context, RedirectActivity.class);
                    intent1.putExtra("type", "recipe_detail");
                    intent1.putExtra("token", elementData.recipeItemL.token);
                    intent1.putExtra("location", "other");
                    // Started through MainActivity with request code 900, so any result comes back
                    // to MainActivity. The right cell below uses context.startActivity and gets no
                    // result.
                    mainActivity1.startActivityForResult(intent1, 900);
                    // Inside a RecipeCategoryFragment, the 340 transition is applied only when the
                    // host is RecipeCategoryMain. Any other host keeps the default transition.
                    if(fragment instanceof RecipeCategoryFragment) {
                        if (context instanceof RecipeCategoryMain) {
                            ((RecipeCategoryMain) context).overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
                        }
                    } else {
                        mainActivity1.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }
                });
            }
        } else {
            View rl_l_recipe = view.findViewById(R.id.l_recipe_layout);
            if(rl_l_recipe!=null) rl_l_recipe.setVisibility(View.INVISIBLE);
        }

        if(elementData.recipeItemR!=null) {
            View rl_r_recipe = view.findViewById(R.id.r_recipe_layout);
            if(rl_r_recipe!=null) rl_r_recipe.setVisibility(View.VISIBLE);
            WebImageView iv_r_recipe = (WebImageView)view.findViewById(R.id.r_recipe_img);
            if(iv_r_recipe!=null && elementData.recipeItemR.title_image!=null && !elementData.recipeItemR.title_image.isEmpty()) {
                iv_r_recipe.setAspectRatio((float)1.0);
                iv_r_recipe.loadImage(elementData.recipeItemR.title_image + "?size=320x");
            }

            ImageView iv_play_tag = (ImageView) view.findViewById(R.id.r_recipe_item_head_play);
            if (iv_play_tag != null) {
                if (elementData.recipeItemR.has_video) {
                    iv_play_tag.setVisibility(View.VISIBLE);
                } else {
                    iv_play_tag.setVisibility(View.GONE);
                }
            }

            TextView tv_r_recipe_name = (TextView)view.findViewById(R.id.r_recipe_name);
            if(tv_r_recipe_name!=null) {
                tv_r_recipe_name.setText(elementData.recipeItemR.title);
            }

            TextView tv_r_level = (TextView)view.findViewById(R.id.r_level);
            if(tv_r_level!=null) {
                tv_r_level.setText(Api.getLevelByRecipe(elementData.recipeItemR.level));
            }

            TextView tv_r_time = (TextView)view.findViewById(R.id.r_time);
            if(tv_r_time!=null) {
                tv_r_time.setText(Api.getTimeByRecipe(elementData.recipeItemR.time));
            }
            if(rl_r_recipe!=null) {
                rl_r_recipe.setOnClickListener(v -> {
                    MainActivity mainActivity1 = MainActivity.getActivity();
                    Intent intent1 = new Intent(context, RedirectActivity.class);
                    intent1.putExtra("type", "recipe_detail");
                    intent1.putExtra("token", elementData.recipeItemR.token);
                    intent1.putExtra("location", "other");
                    context.startActivity(intent1);
                    if(fragment instanceof RecipeCategoryFragment) {
                        if (context instanceof RecipeCategoryMain) {
                            ((RecipeCategoryMain) context).overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
                        }
                    } else {
                        mainActivity1.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }
                });
            }
        } else {
            View rl_r_recipe = view.findViewById(R.id.r_recipe_layout);
            if(rl_r_recipe!=null) rl_r_recipe.setVisibility(View.INVISIBLE);
        }
    }

    public void recipe_category_banner(Context context, Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.baseControl==null) {
            elementData.baseControl = new RecipeCategoryBanner(context, fragment, eventListener, elementData, view);
        }
    }

    public void recipe_category_chip(Context context, Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.baseControl==null) {
            elementData.baseControl = new RecipeCategoryChip(context, fragment, eventListener, elementData, view);
        }
    }

    public void recipe_category_options(Context context, Fragment fragment, EventListener eventListener, ContentElementData elementData, View view) {
        if(elementData.baseControl==null) {
            elementData.baseControl = new RecipeCategoryOptions(context, fragment, eventListener, elementData, view);
        }
    }

    public void recipe_theme_list_cell(final Context context, final Fragment fragment, final EventListener eventListener, final ContentElementData elementData, View view) {
        // Copies url into title_image on the element itself before binding, so the element's
        // title_image ends up holding url.
        elementData.title_image = elementData.url;
        Api.safeText(R.id.title,elementData.title, view);
        Api.safeText(R.id.title_desc,elementData.title_desc,view);
        Api.safeImage(R.id.title_image, elementData.title_image, view);
        // Routes the tap by host: SearchCategoryMain and RedirectActivity open the recipe
        // themselves, and any other host passes it to the event listener.
        view.setOnClickListener( v-> {
            if(context instanceof SearchCategoryMain) {
                ((SearchCategoryMain) context).goContentView(ContentType.RECIPE_VIEW,elementData.token);
            } else if(context instanceof RedirectActivity) {
                ((RedirectActivity) context).recipeDetailView(elementData.token, "other");
            } else {
                eventListener.setNextItem(new Recipe(ContentType.RECIPE_VIEW,elementData.token));
            }
        });
        View iconVideo = view.findViewById(R.id.icon_video);
        if(iconVideo!=null) {
            if(elementData.isVideo) {
                iconVideo.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space so the cell layout does not shift between video
                // and non-video recipes.
                iconVideo.setVisibility(View.INVISIBLE);
            }
        }

        Api.safeText(R.id.level, Api.getLevelByRecipe(elementData.level),view);
        Api.safeText(R.id.time, Api.getTimeByRecipe(elementData.time),view);
        bookmark_proc(context, fragment, view, elementData);
    }

    public void recipe_exhibition_list_cell(final Context context, final Fragment fragment, final EventListener eventListener, View view, final ContentElementData elementData, CommonAdapter adapter) {
        Api.safeText(R.id.title, elementData.title, view);
        Api.safeText(R.id.title_desc, elementData.title_desc, view);
        Api.safeImage(R.id.title_image, elementData.url, view);
        Api.safeText(R.id.level, Api.getLevelByRecipe(elementData.level), view);
        Api.safeText(R.id.time, Api.getTimeByRecipe(elementData.time), view);
        view.setOnClickListener( v-> {
            if(context instanceof RedirectActivity) {
                ((RedirectActivity) context).recipeDetailView(elementData.token, "other");
            } else {
                eventListener.setNextItem(new Recipe(ContentType.RECIPE_VIEW, elementData.token));
            }
        });
        View iconVideo = view.findViewById(R.id.icon_video);
        if(iconVideo!=null) {
            if(elementData.isVideo) {
                iconVideo.setVisibility(View.VISIBLE);
            } else {
                iconVideo.setVisibility(View.INVISIBLE);
            }
        }
        bookmark_proc(context, fragment, view, elementData);
    }

    /**
     * Binds the same fields as the exhibition cell, but makes no bookmark_proc call.
     */
    public void recipe_exhibition_list_item_cell_v4(final Context context, final Fragment fragment, final EventListener eventListener, View view, final ContentElementData elementData, CommonAdapter adapter) {
        Api.safeText(R.id.title, elementData.title, view);
        Api.safeText(R.id.title_desc, elementData.title_desc, view);
        Api.safeImage(R.id.title_image, elementData.url, view);
        Api.safeText(R.id.level, Api.getLevelByRecipe(elementData.level), view);
        Api.safeText(R.id.time, Api.getTimeByRecipe(elementData.time), view);

        view.setOnClickListener( v-> {
            if(context instanceof RedirectActivity) {
                ((RedirectActivity) context).recipeDetailView(elementData.token, "other");
            } else {
                eventListener.setNextItem(new Recipe(ContentType.RECIPE_VIEW, elementData.token));
            }
        });
        View iconVideo = view.findViewById(R.id.icon_video);
        if(iconVideo!=null) {
            if(elementData.isVideo) {
                iconVideo.setVisibility(View.VISIBLE);
            } else {
                iconVideo.setVisibility(View.INVISIBLE);
            }
        }
    }
}
