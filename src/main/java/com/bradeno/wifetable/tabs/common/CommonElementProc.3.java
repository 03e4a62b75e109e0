package com.bradeno.wifetable.tabs.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bradeno.wifetable.FullscreenActivity;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.R.ViewIds;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.popup.Tutorial;
import com.bradeno.wifetable.tabs.control.RecipeViewStepProduct;
import com.bradeno.wifetable.tabs.ext.ContentViewMain;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.RecipeTimer;
import java.util.List;

/**
 * Binds ContentElementData fields onto recipe view rows. Views are looked up by id on the row, or
 * taken from fields the CommonAdapter holds; most lookups tolerate a missing view, but some do
 * not.
 */
public class CommonElementProc {

    /**
     * Returns early on any null argument; the other binders here assume non-null input.
     */
    public void recipe_view_info(Context context, View itemView, ContentElementData data) {
        int i;
        if (context == null || itemView == null || data == null) {
            return;
        }

        TextView level = (TextView) itemView.findViewById(ViewIds.recipe_view_title_text_level);
        if (level != null) {
            level.setText(context.getString(R.string.recipe_view_title_level));
        }

        TextView time = (TextView) itemView.findViewById(ViewIds.recipe_view_title_text_time);
        if (time != null) {
            time.setText(context.getString(R.string.recipe_view_title_time));
        }

        // Star ids are resolved by name, recipe_view_title_star_1 to _3; a name with no matching
        // id returns 0 and is skipped. Stars below data.level keep full opacity, the rest get the
        // same tint at 0.3 alpha. For example, level 2 gives two full stars and one faded.
        for (i = 0; i < 3; i++) {
            int iconId = context.getResources().getIdentifier("recipe_view_title_star_" + (i + 1), "id", context.getPackageName());
            if (iconId > 0) {
                ImageView icon = (ImageView) itemView.findViewById(iconId);
                if (i < data.level) {
                    if (icon.getDrawable() != null) {
                        icon.getDrawable().setColorFilter(Api.parseColor(data.color_code_icon), PorterDuff.Mode.MULTIPLY);
                    }
                } else {
                    if (icon.getDrawable() != null) {
                        icon.getDrawable().setColorFilter(Api.parseColor(data.color_code_icon), PorterDuff.Mode.MULTIPLY);
                        icon.setAlpha(0.3f);
                    }
                }
            }
        }

        ((ImageView) itemView.findViewById(ViewIds.recipe_view_title_icon_timer)).getDrawable().setColorFilter(Api.parseColor(data.color_code_icon), PorterDuff.Mode.MULTIPLY);

        if (data.time > 0) {
            TextView timeText = (TextView) itemView.findViewById(ViewIds.recipe_view_title_time);
            if (timeText != null) {
                // data.time is in minutes and is split only when it exceeds 60. For example, 95
                // becomes "1시간 35분", while exactly 60 stays "60분". Zero or negative leaves the
                // label untouched.
                if (data.time > 60) {
                    timeText.setText((data.time/60) + "시간 " + (data.time%60) + "분");
                } else {
                    timeText.setText((data.time + "분"));
                }
            }
        }

        // The menu tutorial is posted with zero delay, so it runs after the current binding pass
        // on this thread's looper. It only shows when the host is MainActivity or ContentViewMain;
        // any other context skips it silently.
        if (!Api.tutorial_menu) {
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                if (context instanceof MainActivity) {
                    ((MainActivity) context).showTutorialPopup(Tutorial.TUTORIAL_TYPE.MENU_BUTTON);
                } else if (context instanceof ContentViewMain) {
                    ((ContentViewMain) context).showTutorialPopup(Tutorial.TUTORIAL_TYPE.MENU_BUTTON);
                }
            }, 0);
        }
    }

    /**
     * Sets the description text, then shows the purchase row only when a half product exists, and
     * hides it otherwise.
     */
    public void recipe_view_description(Context mContext, Fragment fragment, View itemView, ContentElementData data, CommonAdapter adapter) {

        if (adapter.autoFitTextView != null) {
            adapter.autoFitTextView.setText(data.description);
        }

        if (data.halfProduct != null) {
            LinearLayout buttonLayer = (LinearLayout) itemView.findViewById(ViewIds.recipe_view_description_button_layout);
            if (buttonLayer != null) {
                buttonLayer.setVisibility(View.VISIBLE);
                // Only a quantity of exactly 0 counts as sold out.
                boolean soldout = false;
                if (data.halfProduct.quantity == 0) {
                    soldout = true;
                }

                if (soldout) {
                    View btnParent = itemView.findViewById(ViewIds.btn_purchase);
                    if (btnParent != null) {
                        btnParent.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_purchase_round_bg_dim));
                    }
                } else {
                    View btnParent = itemView.findViewById(ViewIds.btn_purchase);
                    if (btnParent != null) {
                        btnParent.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_purchase_round_bg));
                    }
                }

                TextView buttonText = (TextView) itemView.findViewById(ViewIds.purchase_button_text);
                if (buttonText != null) {
                    if (soldout) {
                        buttonText.setText(StringResManager.instance(mContext).getString(R.string.recipe_view_shop_half_btn_soldout));
                        buttonText.setAlpha(0.5f);
                    } else {
                        buttonText.setText(StringResManager.instance(mContext).getString(R.string.recipe_view_shop_half_btn));
                        buttonText.setAlpha(1.0f);
                    }
                }

                // soldout is copied into a final local for the lambda. A sold-out button stays
                // clickable but does nothing.
                boolean finalSoldout = soldout;
                itemView.findViewById(ViewIds.btn_purchase).setOnClickListener(view -> {
                    if (finalSoldout) {
                        return;
                    }
                    adapter.gotoProductLink(mContext, data.halfProduct);
                });
            }
        } else {
            LinearLayout buttonLayer = (LinearLayout) itemView.findViewById(ViewIds.recipe_view_description_button_layout);
            if (buttonLayer != null) {
                buttonLayer.setVisibility(View.GONE);
            }
        }
    }

    public void recipe_view_banner(Context mContext, Fragment fragment, CommonAdapter.EventListener eventListener, View contentView, ContentElementData data, CommonAdapter adapter) {
        // The banner binds only with a non-null banner and a non-empty img; otherwise the view is
        // left as it was, including any listener set earlier.
        if (data.banner != null && data.banner.img.length() > 0) {
            // The activity is fetched at bind time and captured by the click listener.
            MainActivity activity = MainActivity.getActivity();

            ImageView bannerImage = (ImageView) contentView.findViewById(ViewIds.banner_image);
            // Glide caches the original downloaded data on disk and decodes into full 32-bit
            // color.
            Glide.with(mContext).load(data.banner.img)
                    .apply(
                            RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)
                            .format(DecodeFormat.PREFER_ARGB_8888)
                    ).into(bannerImage);

            contentView.setOnClickListener(view -> {
                // Only the "browser" and "webview" link types set MainActivity.active before the
                // link is handled; link_type must be non-null.
                if (data.banner.link_type.equals("browser") || data.banner.link_type.equals("webview")) {
                    MainActivity.active = true;
                }
                activity.common_handleLink(data.banner.link_type, data.banner.link, "other");
            });
        }
    }

    /**
     * Fills the adapter's header views from title_desc and title; either view may be absent.
     */
    public void recipe_view_ingredient_label(View itemView, ContentElementData data, CommonAdapter adapter) {
        if (adapter.textHeadTitle != null) {
            adapter.textHeadTitle.setText(data.title_desc);
        }
        if (adapter.textView != null) {
            adapter.textView.setText(data.title);
        }
    }

    public void recipe_view_ingredient_item(ContentElementData data, CommonAdapter adapter) {
        if (adapter.textHeadTitle != null) {
            adapter.textHeadTitle.setText(data.title_desc);
        }

        if (adapter.textView != null) {
            adapter.textView.setText(data.title);
        }
    }

    /**
     * The main image uses the full-size URL of the first entry; thumbnails use the thumb URLs.
     */
    public void recipe_view_step(Context mContext, CommonAdapter.EventListener eventListener, Fragment fragment, ContentElementData data, List<ContentElementData> list, View itemView, int position, CommonAdapter adapter) {
        if (adapter.autoFitTextView != null) {
            adapter.autoFitTextView.setText(data.description);
        }

        if (adapter.imageView != null) {
            if (data.imgs != null && data.imgs.size() > 0) {
                String url = Api.getImg(data.imgs.get(0));
                adapter.imageView.loadImage(url);

                // All four selection marks are hidden, then the first is shown, so every bind
                // starts with the first image marked as selected.
                int j, resId;
                for (j=0;j<4;j++) {
                    resId = mContext.getResources().getIdentifier("recipe_step_thumb_" + (j+1) + "_sel", "id", mContext.getPackageName());
                    if (resId > 0) {
                        View imgSel = itemView.findViewById(resId);
                        if (imgSel != null)
                            imgSel.setVisibility(View.INVISIBLE);
                    }
                }

                if (itemView.findViewById(ViewIds.recipe_step_thumb_1_sel) != null)
                    itemView.findViewById(ViewIds.recipe_step_thumb_1_sel).setVisibility(View.VISIBLE);

                LinearLayout thumbLayer = (LinearLayout) itemView.findViewById(ViewIds.recipe_step_thumb_layout);
                // Thumbnails appear only for more than one image. There are four slots; images
                // past the fourth resolve no id and get no thumbnail.
                if (data.imgs.size() > 1) {
                    thumbLayer.setVisibility(View.VISIBLE);
                    // All slots are cleared before loading, so thumbnails left over from an
                    // earlier bind with more images do not stay visible.
                    for (j=0;j<4;j++) {
                        resId = mContext.getResources().getIdentifier("recipe_step_thumb_" + (j+1), "id", mContext.getPackageName());
                        if (resId > 0) {
                            WebImageView thumbView = (WebImageView) itemView.findViewById(resId);
                            thumbView.setVisibility(View.INVISIBLE);
                            thumbView.clear();
                        }
                    }

                    WebImageView mainImgView = adapter.imageView;
                    for (j=0;j<data.imgs.size();j++) {
                        String thumbUrl = Api.getThumbImg(data.imgs.get(j));
                        resId = mContext.getResources().getIdentifier("recipe_step_thumb_" + (j+1), "id", mContext.getPackageName());
                        if (resId > 0) {
                            WebImageView thumbView = (WebImageView) itemView.findViewById(resId);
                            if (thumbView != null) {
                                thumbView.setVisibility(View.VISIBLE);
                                thumbView.loadImage(thumbUrl);

                                // Tapping a thumbnail shows its full image and moves the selection mark to it
                                itemView.findViewById(resId).setOnClickListener(view -> {
                                    if (view != null) {
                                        WebImageView thumbImage = (WebImageView) view;
                                        // The tapped slot is matched by its thumbnail URL, not its
                                        // index. If two images share a thumbnail URL, both get
                                        // marked and the main view ends on the last match.
                                        for (int k = 0; k < data.imgs.size(); k++) {
                                            String fullImgUrl = Api.getThumbImg(data.imgs.get(k));

                                            if (thumbImage.url.equals(fullImgUrl)) {
                                                fullImgUrl = Api.getImg(data.imgs.get(k));
                                                mainImgView.loadImage(fullImgUrl);

                                                int resId1 = mContext.getResources().getIdentifier("recipe_step_thumb_" + (k+1) + "_sel", "id", mContext.getPackageName());
                                                if (resId1 > 0)
                                                    itemView.findViewById(resId1).setVisibility(View.VISIBLE);
                                            } else {
                                                int resId1 = mContext.getResources().getIdentifier("recipe_step_thumb_" + (k+1) + "_sel", "id", mContext.getPackageName());
                                                if (resId1 > 0)
                                                    itemView.findViewById(resId1).setVisibility(View.INVISIBLE);

                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else {
                    for (j=0;j<4;j++) {
                        resId = mContext.getResources().getIdentifier("recipe_step_thumb_" + (j+1), "id", mContext.getPackageName());
                        if (resId > 0) {
                            WebImageView thumbView = (WebImageView) itemView.findViewById(resId);
                            if (thumbView != null) {
                                thumbView.clear();
                                thumbView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    thumbLayer.setVisibility(View.GONE);
                }
            }

            // The listener reads wImage.url at click time, so fullscreen opens whichever image the
            // thumbnails last loaded into the main view.
            WebImageView wImage = adapter.imageView;
            adapter.imageView.setOnClickListener(view -> {
                mContext.startActivity(FullscreenActivity.getIntent(mContext, data.recipe_steps, wImage.url));
            });

            // Same sold-out rule as the description row, but with the rect drawables and the
            // half_btn2 label.
            if (data.halfProduct != null) {
                LinearLayout halfLayer = (LinearLayout) itemView.findViewById(ViewIds.recipe_view_step_half_purchase_layout);
                if (halfLayer != null) {
                    halfLayer.setVisibility(View.VISIBLE);
                    boolean soldout = false;
                    if (data.halfProduct.quantity == 0) {
                        soldout = true;
                    }

                    if (soldout) {
                        View btnParent = itemView.findViewById(ViewIds.btn_purchase);
                        if (btnParent != null) {
                            btnParent.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_purchase_rect_bg_dim));
                        }
                    } else {
                        View btnParent = itemView.findViewById(ViewIds.btn_purchase);
                        if (btnParent != null) {
                            btnParent.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_purchase_rect_bg));
                        }
                    }

                    TextView buttonText = (TextView) itemView.findViewById(ViewIds.purchase_button_text);
                    if (buttonText != null) {
                        if (soldout) {
                            buttonText.setText(StringResManager.instance(mContext).getString(R.string.recipe_view_shop_half_btn_soldout));
                            buttonText.setAlpha(0.5f);
                        } else {
                            buttonText.setText(StringResManager.instance(mContext).getString(R.string.recipe_view_shop_half_btn2));
                            buttonText.setAlpha(1.0f);
                        }
                    }

                    boolean finalSoldout = soldout;
                    itemView.findViewById(ViewIds.btn_purchase).setOnClickListener(view -> {
                        if (finalSoldout) {
                            return;
                        }
                        adapter.gotoProductLink(mContext, data.halfProduct);
                    });
                }
            } else {
                LinearLayout halfLayer = (LinearLayout) itemView.findViewById(ViewIds.recipe_view_step_half_purchase_layout);
                if (halfLayer != null) {
                    halfLayer.setVisibility(View.GONE);
                }
            }
        }

        if (itemView != null) {
            if (data.time > 0) {
                itemView.findViewById(ViewIds.recipe_view_step_timer).setVisibility(View.VISIBLE);
                itemView.findViewById(ViewIds.recipe_view_step_timer).setOnClickListener(view -> {
                    // Minutes are converted to milliseconds for the timer. For example, 5 becomes
                    // 5×60×1000 = 300000. The label shows only the minute count.
                    long startTime = (data.time * 60) * 1000;
                    RecipeTimer.getInstance().timerStart(startTime, true, 0.0f);
                });
                TextView timerText = (TextView) itemView.findViewById(ViewIds.recipe_view_step_timer_text);
                if (timerText != null) {
                    timerText.setText(String.valueOf(data.time));
                }
            } else {
                // INVISIBLE rather than GONE keeps the timer's space, so the row layout does not
                // shift between steps.
                itemView.findViewById(ViewIds.recipe_view_step_timer).setVisibility(View.INVISIBLE);
            }
        }

        if (itemView != null) {
            if (data.kitchen_guide_contents != null) {
                if (data.kitchen_guide_contents.size() > 0) {
                    itemView.findViewById(ViewIds.recipe_view_guide_button_layout).setVisibility(View.VISIBLE);
                    LinearLayout parentLayout = (LinearLayout) itemView.findViewById(ViewIds.recipe_view_guide_button_layout);
                    if (parentLayout != null) {
                        int j;
                        // Existing rows are removed first, so binding the same view again does not
                        // stack duplicate buttons.
                        parentLayout.removeAllViews();

                        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(mContext);

                        // Screen width comes from the window's display, which requires mContext to
                        // be an Activity.
                        Point size = new Point();
                        ((Activity)mContext).getWindowManager().getDefaultDisplay().getSize(size);

                        LinearLayout addParent = (LinearLayout) inflater.inflate(R.layout.kguide_button_layout, null, false);
                        parentLayout.addView(addParent);
                        if (addParent != null) {
                            int currentOffsetWidth = 0;

                            // Buttons are laid out in rows; a new row starts once the screen width is used up
                            for (j=0;j<data.kitchen_guide_contents.size();j++) {
                                String tmpTitle = data.kitchen_guide_contents.get(j).title;
                                FrameLayout flayer = (FrameLayout) inflater.inflate(R.layout.kguide_button, null, false);
                                int padding = Api.dpToPixel(mContext, 8);
                                int textSize = Api.dpToPixel(mContext, 14);
                                int margin = Api.dpToPixel(mContext, 18);

                                flayer.setPadding(padding, padding, 0, 0);
                                TextView textView = (TextView) flayer.findViewById(ViewIds.recipe_view_guide_text);
                                ImageButton imgBtn = (ImageButton) flayer.findViewById(ViewIds.recipe_view_guide_image);

                                // The loop index is copied into a final local so each click
                                // listener keeps its own item.
                                int finalJ = j;
                                if (imgBtn != null) {
                                    imgBtn.setOnClickListener(view -> {
                                        if (data.kitchen_guide_contents != null && data.kitchen_guide_contents.size() > 0) {
                                            // A RedirectActivity host opens the guide directly by
                                            // id. Every other host pushes a KGUIDE_VIEW Recipe,
                                            // carrying this recipe as the parent title, through
                                            // the event listener.
                                            if (mContext instanceof RedirectActivity) {
                                                String intent_body = String.valueOf(data.kitchen_guide_contents.get(finalJ).id);
                                                ((RedirectActivity) mContext).kitchenGuide(intent_body);
                                            } else {
                                                String intent_body = String.valueOf(data.kitchen_guide_contents.get(finalJ).id);
                                                Recipe recipe = new Recipe(Recipe.ContentType.KGUIDE_VIEW, intent_body);
                                                recipe.tag = "recipe_kitchen_tip";

                                                recipe.parent_title = data.recipe;
                                                eventListener.setNextItem(recipe);
                                            }
                                        }

                                    });
                                }

                                if (textView != null) {
                                    textView.setText(tmpTitle);
                                }
                                // Estimated button width is title length × 14dp text size + 8dp
                                // padding + 18dp margin. For example, a 5-character title adds
                                // 5×14+8+18 = 96dp. Once the running total reaches the screen
                                // width, the button starts a new row and the total restarts at
                                // that button's own width. A button wider than the screen still
                                // gets a row to itself.
                                currentOffsetWidth += (tmpTitle.length() * textSize) + padding + margin;
                                if (currentOffsetWidth < size.x) {
                                    addParent.addView(flayer);
                                } else {
                                    currentOffsetWidth = (tmpTitle.length() * textSize) + padding + margin;
                                    addParent = (LinearLayout) inflater.inflate(R.layout.kguide_button_layout, null, false);
                                    parentLayout.addView(addParent);
                                    addParent.addView(flayer);
                                }
                            }
                        }
                    }
                } else {
                    itemView.findViewById(ViewIds.recipe_view_guide_button_layout).setVisibility(View.GONE);
                }
            } else {
                itemView.findViewById(ViewIds.recipe_view_guide_button_layout).setVisibility(View.GONE);
            }
        }

        // The timer tutorial fires when the step just before this one has a timer; position 0 has
        // no previous step. Scrolling is stopped first, and the popup is posted to run after
        // binding. list must hold position-1.
        if (position > 0) {
            if (!Api.tutorial_timer) {
                if (list.get(position-1).time > 0) {
                    eventListener.stopScroll();
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        if (mContext instanceof MainActivity) {
                            ((MainActivity) mContext).showTutorialPopup(Tutorial.TUTORIAL_TYPE.MENU_TIMER);
                        } else if (mContext instanceof ContentViewMain) {
                            ((ContentViewMain) mContext).showTutorialPopup(Tutorial.TUTORIAL_TYPE.MENU_TIMER);
                        }
                    }, 0);
                }
            }
        }
    }

    /**
     * The control is created once and kept on the data item. Later calls leave it as is, even when
     * given a different contentView.
     */
    public void recipe_view_step_product(Context mContext, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View contentView) {
        if (data.baseControl == null) {
            data.baseControl = new RecipeViewStepProduct(mContext, fragment, eventListener, data, contentView);
        }

    }

}
