package com.bradeno.wifetable;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.data.FeedInfo;
import com.bradeno.wifetable.kakao.BaseAppCompatActivity;
import com.bradeno.wifetable.main.MainPresenter;
import com.bradeno.wifetable.models.Banner;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.popup.NoticeEvent;
import com.bradeno.wifetable.popup.RecipeSearch;
import com.bradeno.wifetable.shop.AddOptionFragment;
import com.bradeno.wifetable.tabs.common.CommonTab;
import com.bradeno.wifetable.tabs.ext.StoreBrandMain;
import com.bradeno.wifetable.tabs.ext.StoreExhibitionMain;
import com.bradeno.wifetable.tabs.ext.StoreThemeMain;
import com.bradeno.wifetable.tabs.home.HomeMain;
import com.bradeno.wifetable.tabs.kguide.KGuideMain;
import com.bradeno.wifetable.tabs.more.MoreMain;
import com.bradeno.wifetable.tabs.recipe.RecipeMain;
import com.bradeno.wifetable.tabs.store.StoreMain;
import com.bradeno.wifetable.util.WTFragmentTabHost;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseAppCompatActivity implements DialogInterface.OnDismissListener, RecipeSearch.EventListener, NoticeEvent.NoticeFragmentResult, MainPresenter.View {

  @BindView(android.R.id.tabhost)
  WTFragmentTabHost tabhost;

  public FeedInfo feedInfo;

  public String mCurrFragTag;

  boolean is_click_viewAll = false;

  /**
   * Does nothing until feedInfo is loaded. The flag is stored as the string "on" or "off" and
   * saved right away.
   */
  public void setEnableAutoFeed(boolean enableAutoFeed) {
    if (feedInfo == null) {
      return;
    }

    feedInfo.add("autoFeed", enableAutoFeed ? "on" : "off");
    feedInfo.save();
  }

  public void showOptionFragment(Fragment fragmentByTag, String optionsMethod, List<ProductOption> optionsMust) {
    AddOptionFragment optionFragment = new AddOptionFragment();
    optionFragment.init(fragmentByTag, optionsMethod, optionsMust);
    optionFragment.show(getSupportFragmentManager(), R.ViewIds.bottomsheet);
  }

  public void showPostCode() {
    Intent intent = new Intent(this, PostCodeActivity.class);
    // 500 is the request code that the chosen postcode result comes back with.
    startActivityForResult(intent, 500);
    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
  }

  public void gotoRecipeCategory(String themeId) {
    if (Api.nullOrEmpty(themeId))
      return;

    // The selected id must be set before getSelectThemeName, so the toolbar shows this theme's
    // name.
    Api.themeResult.setSelectId(themeId);

    setToolbarText(Api.getSelectThemeName(), true);

    Recipe recipe = new Recipe(Recipe.ContentType.RECIPE_EXHIBITION);
    recipe.theme_id = themeId;

    if (mCurrFragTag.equals("home")) {
      HomeMain frag = (HomeMain) getSupportFragmentManager().findFragmentByTag("home");
      if (frag != null) {
        frag.setNextItem(recipe);
      }
    }
  }

  /**
   * This acts only while the home tab is current. On other tabs the call does nothing.
   */
  public void gotoKGuideCategory(String themeId) {
    if (themeId == null || themeId.isEmpty()) return;

    if (mCurrFragTag.equals("home")) {

      setToolbarText(Api.kguideCategoryName(themeId), true);

      HomeMain frag = (HomeMain) getSupportFragmentManager().findFragmentByTag("home");
      Recipe recipe = new Recipe(Recipe.ContentType.KGUIDE_EXHIBITION);
      recipe.theme_id = themeId;
      frag.setNextItem(recipe);
    }
  }

  public void gotoShopCategory(String themeId) {
    if (themeId == null || themeId.isEmpty()) return;

    if (mCurrFragTag.equals("home")) {

      // themeId must be a decimal integer string. Only null and empty are filtered above, and
      // anything else makes parseInt throw NumberFormatException.
      setToolbarText(Api.shopCategoryName(Integer.parseInt(themeId)), true);

      HomeMain frag = (HomeMain) getSupportFragmentManager().findFragmentByTag("home");
      Recipe recipe = new Recipe(Recipe.ContentType.SHOP_EXHIBITION);
      recipe.theme_id = themeId;
      frag.setNextItem(recipe);
    }
    else if (mCurrFragTag.equals("recipe")) {
      setToolbarText(Api.shopCategoryName(Integer.parseInt(themeId)), true);

      RecipeMain frag = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
      Recipe recipe = new Recipe(Recipe.ContentType.SHOP_EXHIBITION);
      recipe.theme_id = themeId;
      frag.setNextItem(recipe);
    }
  }

  public void gotoShopHome() {
    if (mCurrFragTag.equals("shop")) {
      StoreMain frag = (StoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
      if (frag != null) {
        frag.gotoHome();
      }
    }
    else if (mCurrFragTag.equals("more")) {
      MoreMain frag = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
      if (frag != null) {
        frag.gotoMyHome();
      }
      // When leaving the more tab, it is first reset to its home, then the switch to shop follows
      // 240 ms later.
      new Handler().postDelayed(() -> { moveTabByTag("shop"); }, 240);
    }
    else {
      new Handler().postDelayed(() -> { moveTabByTag("shop"); }, 240);
    }
  }

  public void gotoBest() {
    // The tab switch runs on a later message, so is_click_viewAll is already true when the shop
    // tab becomes current.
    new Handler().postDelayed(() -> { moveTabByTag("shop"); }, 0);
    is_click_viewAll = true;
  }

  public void gotoMD() {
    new Handler().postDelayed(() -> { moveTabByTag("shop"); }, 0);
    is_click_viewAll = true;
  }

  public void gotoShoppingList() {
    // The bookmark flag is cleared before the more tab is shown, so the shopping list opens and
    // not the bookmarks.
    CommonTab.instance().isBookMark = false;

    if(mCurrFragTag.equals("more")) {
      MoreMain frag = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
      if (frag != null) {
        frag.gotoMyHome();
      }
    } else if(mCurrFragTag.equals("shop")) {
      StoreMain frag = (StoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
      if(frag!=null) {
        frag.gotoHome();
      }
      // When leaving the shop tab, it is first reset to its home, then the switch to more follows
      // 240 ms later.
      new Handler().postDelayed(() -> { moveTabByTag("more"); }, 240);
    } else {
      new Handler().postDelayed(() -> { moveTabByTag("more"); }, 240);
    }
  }

  /**
   * A negative themeId is ignored. mCurrFragTag must already be set, because every goto method
   * calls equals on it.
   */
  public void gotoStoreTheme(final int themeId, final String tag) {
    if (getContext() == null) {
      return;
    }

    if (themeId < 0) {    /* 예외처리 */
      return ;
    }

    if (mCurrFragTag.equals("shop")) {
      startStoreTheme(themeId, tag);
    }
    else if (mCurrFragTag.equals("home")) {
      startStoreThemeForHomeFeed(themeId, tag);
    }
    else if (mCurrFragTag.equals("recipe")) {
      startStoreThemeForRecipe(themeId, tag);
    }
    else if (mCurrFragTag.equals("more")) {
      startStoreThemeForMore(themeId, tag);
    }
    else {
      // The tab is switched first. startStoreTheme runs 240 ms later because it returns without
      // opening anything until the "shop" fragment can be found.
      tabhost.setCurrentTabByTag("shop");

      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          startStoreTheme(themeId, tag);
        }
      }, 240);
    }
  }

  public void gotoStoreTheme_push(final int themeId, final String tag) {
    if (getContext() == null) {
      return;
    }

    if (themeId < 0) {    /* 예외처리 */
      return ;
    }

    if (mCurrFragTag.equals("shop")) {
      startStoreTheme(themeId, tag);
    }
    else {
      // This does not depend on which tab fragment exists: any tab other than shop opens the theme
      // screen after the current layout pass. No slide transition is applied here.
      tabhost.post(new Runnable() {
        @Override
        public void run() {
          Intent intent = new Intent(getContext(), StoreThemeMain.class);
          intent.putExtra("id", themeId);
          intent.putExtra("tag", tag);
          startActivity(intent);
        }
      });
    }
  }

  /**
   * The fragment is only a gate: the theme screen opens only while the shop tab's fragment is
   * attached. The three helpers below do the same for the home, recipe and more tabs.
   */
  private void startStoreTheme(int themeId, String tag) { // StoreMain frag
    StoreMain frag = (StoreMain) getSupportFragmentManager().findFragmentByTag("shop");
    if (frag == null) {
      return;
    }

    Intent intent = new Intent(getContext(), StoreThemeMain.class);
    intent.putExtra("id", themeId);
    intent.putExtra("tag", tag);
    startActivity(intent);

    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
  }

  private void startStoreThemeForHomeFeed(int themeId, String tag) {   // HomeMain frag
    HomeMain frag = (HomeMain) getSupportFragmentManager().findFragmentByTag("home");
    if (frag == null) {
      return;
    }

    Intent intent = new Intent(getContext(), StoreThemeMain.class);
    intent.putExtra("id", themeId);
    intent.putExtra("tag", tag);
    startActivity(intent);

    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
  }

  private void startStoreThemeForRecipe(int themeId, String tag) {  // RecipeMain frag
    RecipeMain frag = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
    if (frag == null) {
      return;
    }

    Intent intent = new Intent(getContext(), StoreThemeMain.class);
    intent.putExtra("id", themeId);
    intent.putExtra("tag", tag);
    startActivity(intent);

    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
  }

  private void startStoreThemeForMore(int themeId, String tag) {    // MoreMain frag
    MoreMain frag = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
    if (frag == null) {
      return;
    }

    Intent intent = new Intent(getContext(), StoreThemeMain.class);
    intent.putExtra("id", themeId);
    intent.putExtra("tag", tag);
    startActivity(intent);

    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
  }

  public void gotoStoreBrand() {
    if (getContext() == null) {
      return;
    }

    // mCurrFragTag is read when the runnable runs, not when this method is called. The second 240
    // ms wait gives the shop tab time to attach its fragment before the lookup. If the fragment is
    // still missing, nothing opens.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!mCurrFragTag.equals("shop")) {
          moveTabByTag("shop");  /* foreground 만들고. */
        }
        new Handler().postDelayed(() -> {          /* 240ms 텀을 두고, */
          StoreMain frag = (StoreMain) getSupportFragmentManager().findFragmentByTag("shop");
          if (frag == null) {
            return;
          }

          Intent intent = new Intent(getContext(), StoreBrandMain.class);
          startActivity(intent);

          overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }, 240);
      }
    }, 240);
  }


  public void gotoStoreExhibition() {
    if (getContext() == null) {
      return;
    }

    // Same two-step delay as gotoStoreBrand: switch to the shop tab, wait, then open the
    // exhibition screen only if the shop fragment is present.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!mCurrFragTag.equals("shop")) {
          moveTabByTag("shop");  /* foreground 만들고. */
        }
        new Handler().postDelayed(() -> {          /* 240ms 텀을 두고, */
          StoreMain frag = (StoreMain) getSupportFragmentManager().findFragmentByTag("shop");
          if (frag == null) {
            return;
          }

          Intent intent = new Intent(getContext(), StoreExhibitionMain.class);
          startActivity(intent);

          overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }, 240);
      }
    }, 240);
  }

  /**
   * The tab is switched at once. The fragment is looked up 240 ms later, after it has been
   * attached. If it is absent then, the coupon list is not opened.
   */
  public void gotoCouponList() {
    moveTabByTag("more");
    new Handler().postDelayed(() -> {
      MoreMain frag = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
      if (frag != null) {
        frag.setNextItem(new Recipe(Recipe.ContentType.COUPON_MY_LIST));
      }
    }, 240);
  }

  public void gotoMyOrder() {
    moveTabByTag("more");
    new Handler().postDelayed(() -> {
      MoreMain frag = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
      if (frag != null) {
        frag.setNextItem(new Recipe(Recipe.ContentType.MY_ORDER));
      }
    }, 240);
  }

  /**
   * The URL needs both "link_type" and "link" query parameters, and "link_name" defaults to "".
   * The method returns true once the link has been handed to handleLink.
   */
  public boolean gotoWebviewLink(String url) {
    if (url == null || url.isEmpty()) {
      return false;
    }
    Uri uri = Uri.parse(url);
    String link_type = uri.getQueryParameter("link_type");

    String link_name = uri.getQueryParameter("link_name");
    if (link_name == null) {
      link_name = "";
    }

    String link = uri.getQueryParameter("link");
    if (link_type == null || link_type.isEmpty() || link == null || link.isEmpty()) {
      return false;
    }

    this.handleLink(link_type, link,link_name);

    if(link_type.equals("recipe"))
    {

    } else if(link_type.equals("kguide")) {

    } else if(link_type.equals("webview")) {

    } else if(link_type.equals("browser")) {

    } else if(link_type.equals("tab")) {
      if(link.equals("product")) {

      } else if(link.equals("mypage")) {
      }
    } else if(link_type.equals("product")) {

    } else if(link_type.equals("product_category")) {

    }

    return true;
  }

  /**
   * Some screens keep their navigation as it is whatever visible says: the coupon screens on home,
   * search results and category on shop, and user home and the coupon screens on more. The
   * "kitchen" tag holds KGuideMain.
   */
  void enableNavigation(boolean visible) {
    if (mCurrFragTag.equals("home")) {
      HomeMain frag = (HomeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
      if (frag == null) {
        return;
      }

      Recipe.ContentType type = frag.getCurrentRecipe().getContentType();
      if (type == Recipe.ContentType.COUPON_REGISTER ||
              type == Recipe.ContentType.COUPON_MY_LIST) {
        return;
      }

      if (visible) {
        frag.mNavigation.showNavigation();
      } else {
        frag.mNavigation.hideNavigation();
      }
    }
    else if (mCurrFragTag.equals("recipe")) {
      RecipeMain frag = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
      if (frag == null) {
        return;
      }

      if (visible) {
        frag.mNavigation.showNavigation();
      }
      else {
        frag.mNavigation.hideNavigation();
      }
    }
    else if (mCurrFragTag.equals("kitchen")) {
      KGuideMain frag = (KGuideMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
      if (frag == null) {
        return;
      }

      if (visible) {
        frag.mNavigation.showNavigation();
      }
      else {
        frag.mNavigation.hideNavigation();
      }
    }
    else if (mCurrFragTag.equals("shop")) {
      StoreMain frag = (StoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
      if (frag == null) {
        return;
      }

      // The shop tab's navigation can be null, so the check comes before getCurrentRecipe is used.
      if (frag.mNavigation == null) {
        return;
      }

      Recipe.ContentType type = frag.getCurrentRecipe().getContentType();
      if (type == Recipe.ContentType.SHOP_SEARCH_DATA ||
              type == Recipe.ContentType.SHOP_CATEGORY) {
        return;
      }

      if (visible) {
        frag.mNavigation.showNavigation();
      }
      else {
        frag.mNavigation.hideNavigation();
      }
    }
    else if (mCurrFragTag.equals("more")) {
      MoreMain frag = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
      if (frag == null) {
        return;
      }

      Recipe.ContentType type = frag.getCurrentRecipe().getContentType();
      if (type == Recipe.ContentType.RECIPE_USER_HOME
          || type == Recipe.ContentType.COUPON_REGISTER
          || type == Recipe.ContentType.COUPON_MY_LIST) {
        return;
      }

      if (visible) {
        frag.mNavigation.showNavigation();
      }
      else {
        frag.mNavigation.hideNavigation();
      }

    }

  }

  /**
   * A banner without both link_type and link is ignored. Banners never carry a link name.
   */
  public void gotoBannerLink(Banner banner) {
    if (banner == null) return;

    if (banner.link_type == null || banner.link_type.isEmpty()) {
      return;
    }

    if (banner.link == null || banner.link.isEmpty()) {
      return;
    }

    String link = banner.link;
    if (link != null) {
      handleLink(banner.link_type, link, "");
    }
  }

  void makeTestNotification(String decoded) {
    try {
      JSONObject msg = new JSONObject(decoded);
      // getString throws if a key is missing. That is caught below and only logged, so no
      // notification is shown. An empty img_url or thumb_img instead falls back to
      // defaultNotification.
      final String title = msg.getString("title");
      final String subject = msg.getString("subject");
      final String img_url = msg.getString("img_url");
      if (img_url.isEmpty()) {
        defaultNotification(msg);
        return;
      }
      final String thumb_img = msg.getString("thumb_img");
      if (thumb_img.isEmpty()) {
        defaultNotification(msg);
        return;
      }

      Intent intent = new Intent(getApplicationContext(), MainActivity.class);
      // CLEAR_TOP brings an existing MainActivity in this task to the front and clears the
      // activities above it, so the push payload reaches that instance.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("push_data", msg.toString());
      // The request code comes from the clock, so each notification gets its own PendingIntent.
      // With a fixed code, FLAG_UPDATE_CURRENT would overwrite the "push_data" extra of
      // notifications already shown.
      final PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(),
              (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

      final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
              .build();
      ImageLoader.getInstance().init(config);
      // The notification is built only after both images have loaded: the big picture first, then
      // the thumbnail inside its callback. Only onLoadingComplete is overridden, so if either load
      // fails, nothing is posted.
      ImageLoader.getInstance().loadImage(img_url, new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, final Bitmap img) {
          ImageLoader.getInstance().loadImage(thumb_img, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
              NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
              Notification noti;

              // Android 8.0 and later need a channel before posting. Creating the "default"
              // channel again with the same id does not add a second channel.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel =
                        new NotificationChannel(
                                "default",
                                getString(R.string.noti_channel_default),
                                NotificationManager.IMPORTANCE_DEFAULT);

                // Configure the notification channel.
                channel.setLightColor(Color.WHITE);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                if(notificationManager != null) {
                  notificationManager.createNotificationChannel(channel);
                }

                noti = new NotificationCompat.Builder(getApplicationContext(), "default")
                        .setSmallIcon(R.drawable.ic_noti)
                        .setContentTitle(title)
                        .setContentText(subject)
                        .setContentIntent(pIntent)
                        .setLargeIcon(getRoundedCornerBitmap(loadedImage))
                        .setColor(ContextCompat.getColor(getApplicationContext(),R.color.noti_app_name_color))
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigLargeIcon(null)
                                .bigPicture(img))
                        .setShowWhen(true)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true) //removing duplicate playing
                        .build();

              } else{
                // Before Android 8.0 the expanded view shows the subject text only. The downloaded
                // big picture and the accent colour are not used in this branch.
                noti = new Notification.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.ic_noti)
                        .setContentTitle(title)
                        .setContentText(subject)
                        .setContentIntent(pIntent)
                        .setLargeIcon(getRoundedCornerBitmap(loadedImage))
                        .setStyle(new Notification.BigTextStyle().bigText(subject))
                        .setShowWhen(true)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .build();
              }

              if (notificationManager != null) {
                // The id is also taken from the clock, so each push is shown as a separate
                // notification. Two pushes posted in the same millisecond share an id, and the
                // second replaces the first.
                notificationManager.notify((int) System.currentTimeMillis(), noti);
              }
              Log.d("_DEBUG_", "[makeNotification] send success!");
            }
          });
        }
      });
    } catch (JSONException je) {
      Log.d("_DEBUG_", "[notificationWithRecipe] json error = " + je.getMessage());
    }
  }


}
