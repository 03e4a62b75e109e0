package com.bradeno.wifetable.tabs.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.R.ViewIds;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.FeedNew;
import com.bradeno.wifetable.models.Theme;
import com.bradeno.wifetable.tabs.control.HomeBanner1;
import com.bradeno.wifetable.tabs.control.HomeBanner2;
import com.bradeno.wifetable.tabs.control.HomeBanner3;
import com.bradeno.wifetable.tabs.control.HomeCategoryProduct;
import com.bradeno.wifetable.tabs.control.HomeFeedExhibition1;
import com.bradeno.wifetable.tabs.control.HomeFeedExhibition2;
import com.bradeno.wifetable.tabs.control.HomeFeedNotice;
import com.bradeno.wifetable.tabs.control.HomeFeedYoutubeContent;
import com.bradeno.wifetable.tabs.control.HomeMainCategory1;
import com.bradeno.wifetable.tabs.control.HomeMainCategory2;
import com.bradeno.wifetable.tabs.control.HomeMainCategoryProudctV4;
import com.bradeno.wifetable.tabs.control.HomeMainInfluencer;
import com.bradeno.wifetable.tabs.control.HomeMainNewCuisine;
import com.bradeno.wifetable.tabs.control.HomeMainPopularProduct;
import com.bradeno.wifetable.tabs.control.HomeMainStyle;
import com.bradeno.wifetable.tabs.control.HomeMainTableMentor;
import com.bradeno.wifetable.tabs.control.HomeMainTableMentorTypeB;
import com.bradeno.wifetable.tabs.control.HomeVideoProduct;
import com.bradeno.wifetable.tabs.control.RecipeViewTitle;
import com.bradeno.wifetable.ui.WebImageView;
import com.thefinestartist.ytpa.YouTubePlayerActivity;
import com.thefinestartist.ytpa.enums.Orientation;

/**
 * Binds one home/recipe feed row per method. Each method takes the element's data and the row's
 * itemView; the simple rows are filled here, and the rest hand off to a control object that is
 * created once per element.
 */
public class CommonElementProc {

    public void home_main_type_one(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        LinearLayout toggle_line_1 = (LinearLayout)itemView.findViewById(ViewIds.ll_line_1);
        LinearLayout toggle_line_2 = (LinearLayout)itemView.findViewById(ViewIds.ll_line_2);
        FrameLayout content = (FrameLayout) itemView.findViewById(ViewIds.FL_content);

        WebImageView image = (WebImageView) itemView.findViewById(ViewIds.content_image);
        image.loadImage(element.homeFeedNew.img);

        if(element.homeFeedNew.name.length() <= 10) {
            toggle_line_1.setVisibility(View.VISIBLE);
            toggle_line_2.setVisibility(View.GONE);

            TextView title = (TextView) itemView.findViewById(ViewIds.content_title_small);
            TextView title2 = (TextView) itemView.findViewById(ViewIds.content_title_large);
            TextView tag = (TextView) itemView.findViewById(ViewIds.content_tag_text);
            LinearLayout bg_tag = (LinearLayout) itemView.findViewById(ViewIds.content_tag);

            if(element.homeFeedNew.title != null){
                title.setText(element.homeFeedNew.title);
            }

            if(element.homeFeedNew.name != null){
                title2.setText(element.homeFeedNew.name);
            }

            tag.setText(element.homeFeedNew.label.name);

            // The tag background changes only for "best_product", or for "product" whose label is
            // exactly "Limited" or "NEW" (case-sensitive). In every other case the view keeps the
            // background it already had.
            if(element.homeFeedNew.template.equals("best_product")) {
                bg_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_best));
            }else if(element.homeFeedNew.template.equals("product")){
                if(element.homeFeedNew.label.name.equals("Limited")) {
                    bg_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_limited));
                }else if(element.homeFeedNew.label.name.equals("NEW")){
                    bg_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded));
                }
            }

        }else{
            toggle_line_1.setVisibility(View.GONE);
            toggle_line_2.setVisibility(View.VISIBLE);

            TextView title = (TextView) itemView.findViewById(ViewIds.content_title_small2);
            TextView title2 = (TextView) itemView.findViewById(ViewIds.content_title_large2);
            TextView tag = (TextView) itemView.findViewById(ViewIds.content_tag_text2);
            LinearLayout bg_tag = (LinearLayout) itemView.findViewById(ViewIds.content_tag2);

            if(element.homeFeedNew.title != null){
                title.setText(element.homeFeedNew.title);
            }

            if(element.homeFeedNew.name != null){
                title2.setText(element.homeFeedNew.name);
            }

            tag.setText(element.homeFeedNew.label.name);

            if(element.homeFeedNew.template.equals("best_product")) {
                bg_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_best));
            }else if(element.homeFeedNew.template.equals("product")){
                if(element.homeFeedNew.label.name.equals("Limited")) {
                    bg_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_limited));
                }else if(element.homeFeedNew.label.name.equals("NEW")){
                    bg_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded));
                }
            }
        }

        // link must hold a decimal integer. Otherwise parseInt throws NumberFormatException when
        // the card is tapped, not at bind time.
        content.setOnClickListener(v -> {
            ((MainActivity)context).goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, Integer.parseInt(element.homeFeedNew.link));
        });

    }

    public void home_main_video_product(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter){

        // Controls with an adapter are stored in baseControl2 and the others in baseControl, so
        // the two kinds never overwrite each other on one element.
        if(element.baseControl2 == null){
            element.baseControl2 = new HomeVideoProduct(context, fragment, listener, element, itemView, adapter);
        }
    }

    public void home_main_new_cuisine(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position) {

        // The control is built on the first bind only and kept on the element, so later binds of
        // the same element reuse it instead of rebuilding.
        if (element.baseControl == null) {
            element.baseControl = new HomeMainNewCuisine(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_influencer(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position){

        if(element.baseControl == null){
            element.baseControl = new HomeMainInfluencer(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_popular_product(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position){

        if(element.baseControl == null){
            element.baseControl = new HomeMainPopularProduct(context, fragment, listener, element, itemView);
        }

    }

    public void home_main_category_1(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position) {
        if (element.baseControl == null) {
            element.baseControl = new HomeMainCategory1(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_category_2(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position){

        if(element.baseControl == null){
            element.baseControl = new HomeMainCategory2(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_table_mentor(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position){

        if(element.baseControl == null){
            element.baseControl = new HomeMainTableMentor(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_table_mentor_type_b(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position){

        if(element.baseControl == null){
            element.baseControl = new HomeMainTableMentorTypeB(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_style(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position){

        if(element.baseControl == null){
            element.baseControl = new HomeMainStyle(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_category_product_v4(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position){

        if(element.baseControl == null){
            element.baseControl = new HomeMainCategoryProudctV4(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_category_product(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) { // 가로 상품

        if (element.baseControl2 == null) {
            element.baseControl2 = new HomeCategoryProduct(context, fragment, listener, element, itemView, adapter);
        }
    }

    public void home_main_banner(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter){

        if (element.baseControl == null) {
            element.baseControl = new HomeBanner1(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_banner2(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter){

        if (element.baseControl == null) {
            element.baseControl = new HomeBanner2(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_banner3(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter){

        if (element.baseControl == null) {
            element.baseControl = new HomeBanner3(context, fragment, listener, element, itemView);
        }
    }

    public void home_main_tag(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        TextView title = ((TextView) itemView.findViewById(ViewIds.title));
        title.setText(element.title);

        TextView more = (TextView)itemView.findViewById(ViewIds.more);
        ImageView youtube = (ImageView)itemView.findViewById(ViewIds.iv_youtube);

        // Visibility of "more" and the YouTube icon is set only for "best_product"; for other
        // templates both keep their current state.
        if(element.homeFeedNew.template.equals("best_product")) {
            more.setVisibility(View.VISIBLE);
            youtube.setVisibility(View.GONE);

            more.setOnClickListener(v -> {
                // The flag is set before gotoBest(), so anything that call reads already sees it
                // as true.
                Api.isgotoBest = true;
                ((MainActivity)context).gotoBest();
            });

        }

    }

    // home - best 상품 태그
    public void home_main_best_tag(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        ((TextView) itemView.findViewById(ViewIds.title)).setText(element.title);
    }

    // home - >youtube 컨텐츠 가로
    public void home_main_video_content(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        // Only the first item is shown, so items must hold at least one entry or get(0) throws
        // IndexOutOfBoundsException.
        FeedNew feedNew = element.homeFeedNew.items.get(0);

        String image = "";
        if(feedNew.thumbnail != null){
            image = feedNew.thumbnail;
        }

        WebImageView v_image = (WebImageView) itemView.findViewById(ViewIds.content_image);
        v_image.loadImage(image);

        TextView tags = (TextView) itemView.findViewById(ViewIds.content_tags);

        TextView title = (TextView) itemView.findViewById(ViewIds.content_title);
        title.setText(feedNew.title);

        // The click handler is attached only inside this branch, so an item whose tags are null
        // gets no player on tap.
        if (feedNew.tags != null) {
            String tgJoin = "";

            for (int i = 0; i < feedNew.tags.size(); i++) {
                // Every tag gets a "#" prefix and a trailing space: ["a", "b"] becomes "#a #b ".
                tgJoin = tgJoin + "#" + feedNew.tags.get(i) + " ";
            }

            if (tags != null) {
                tags.setText(tgJoin);
            }

            String[] s = feedNew.video.split("/");

            // the video id is the last non-empty path segment of a youtube.com url
            String temp = "";
            if (feedNew.video.contains("youtube.com")) {
                for (int i = s.length - 1; i >= 0; i--) {
                    if (!s[i].isEmpty()){
                        temp = s[i];
                        break;
                    }
                }
            }

            // The lambda needs an effectively final copy, because temp is reassigned inside the
            // loop above.
            String finalTemp = temp;
            v_image.setOnClickListener(v -> {
                Orientation orientation = Orientation.AUTO;

                Intent intent = new Intent(context, YouTubePlayerActivity.class);
                intent.putExtra("video_id", finalTemp);
                intent.putExtra("orientation", orientation);
                intent.putExtra("show_audio_ui", false);
                intent.putExtra("handle_error", true);
                context.startActivity(intent);

            });
        }

    }

    public void home_feed_tag(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        TextView more = (TextView)itemView.findViewById(ViewIds.more);

        // Opens the YouTube recipe list through the listener instead of starting an activity
        // directly.
        more.setOnClickListener(v -> {
            listener.setNextItem(new Recipe(Recipe.ContentType.RECIPE_YOUTUBE));
        });
    }

    public void home_main_exhibition(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        // The template is checked only when baseControl is still null, so the variant chosen on
        // the first bind stays for the life of the element.
        if(element.homeFeedNew.template.equals("category1")) {
            if (element.baseControl == null) {
                element.baseControl = new HomeFeedExhibition1(context, fragment, listener, element, itemView);
            }
        }else{
            if (element.baseControl == null) {
                element.baseControl = new HomeFeedExhibition2(context, fragment, listener, element, itemView);
            }
        }

    }

    public void home_youtube_content(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        if (element.baseControl == null) {
            element.baseControl = new HomeFeedYoutubeContent(context, fragment, listener, element, itemView);
        }
    }

    public void home_youtube_list(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        // image
        String image = element.thumbnail;

        WebImageView v_image = ((WebImageView) itemView.findViewById(ViewIds.recomm_img));
        v_image.loadImage(image);

        // tag
        TextView v_tag = ((TextView) itemView.findViewById(ViewIds.recomm_tag));
        // A null tag list leaves the text empty instead of skipping setText, so a reused view does
        // not keep the old tags.
        String tgJoin = "";
        if (element.tags != null) {
            for (int i = 0; i < element.tags.size(); i++) {
                tgJoin = tgJoin + "#" + element.tags.get(i) + " ";
            }
        }
        if (v_tag != null) {
            v_tag.setText(tgJoin);
        }

        // title
        TextView v_title = ((TextView) itemView.findViewById(ViewIds.recomm_title));
        // String.valueOf makes a null title show as the text "null" instead of throwing.
        v_title.setText(String.valueOf(element.title));

        v_image.setOnClickListener(v -> {
            String temp = "";

            // The id is parsed on each click rather than at bind time, so element.video must be
            // non-null when the tap happens. It is scanned from the end the same way as in
            // home_main_video_content.
            String[] s = element.video.split("/");

            if (element.video.contains("youtube.com")) {
                for (int i = s.length - 1; i >= 0; i--) {
                    if (!s[i].isEmpty()){
                        temp = s[i];
                        break;
                    }
                }
            }

            Orientation orientation = Orientation.AUTO;

            Intent intent = new Intent(context, YouTubePlayerActivity.class);
            intent.putExtra("video_id", temp);
            intent.putExtra("orientation", orientation);
            intent.putExtra("show_audio_ui", false);
            intent.putExtra("handle_error", true);
            context.startActivity(intent);

        });

    }

    // home - 카카오톡 상담요청 버튼
    public void home_main_requestKakao(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        itemView.findViewById(ViewIds.cs_call).setOnClickListener(v -> {
            // ACTION_DIAL only fills in the dialer and needs no call permission; the user still
            // presses call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-0000"));
            MainActivity.getActivity().startActivity(callIntent);
        });

        itemView.findViewById(ViewIds.cs_kakao).setOnClickListener(v -> {

            boolean check = false;

            PackageManager pkm = context.getPackageManager();

            try {
                // getPackageInfo throws NameNotFoundException when the package is not installed,
                // and that is what sends the user to the store prompt below.
                pkm.getPackageInfo("com.kakao.talk", PackageManager.GET_ACTIVITIES);
                check = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                check = false;
            }

            if(check){
                MLAlertDialog.requestKakao(context, false,"main");
            }else{
                MLAlertDialog.requestPlayStoreToKakao(MainActivity.getActivity(), "최신버전의 카카오톡이 필요합니다", () -> {
                    // market: URIs are handled by the installed store app. If nothing handles
                    // them, startActivity throws ActivityNotFoundException.
                    Uri uri = Uri.parse("market://details?id=com.kakao.talk");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(it);
                });
            }

        });
    }

    public void home_main_notice(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        if (element.baseControl == null) {
            element.baseControl = new HomeFeedNotice(context, fragment, listener, element, itemView);
        }
    }

    public void recipe_main_content(Context context, CommonAdapter.EventListener listener, ContentElementData element, View itemView, int position, CommonAdapter adapter) {

        MainActivity mainActivity = MainActivity.getActivity();
        // Only the first row sets the title image color and, from it, the toolbar: a bright color
        // gets TextColorA and a dark one gets TextColorB.
        if (position == 0) {
            listener.setTitleImgColor(Api.parseColor(element.title_img_color));

            if (Api.isBrightColor(listener.getTitleImgColor())) {
                mainActivity.setToolbarColor(ContextCompat.getColor(context, R.color.TextColorA), true);
            }
            else {
                mainActivity.setToolbarColor(ContextCompat.getColor(context, R.color.TextColorB), true);
            }
        }

        // image
        if (adapter.imageView != null) {
            adapter.imageView.loadImage(element.title_image);
        }

        // title
        if (adapter.autofitTextViewTitle != null) {
            adapter.autofitTextViewTitle.setText(element.title);
        }

        // title_desc
        if (adapter.autofitTextViewTitleDesc != null) {
            adapter.autofitTextViewTitleDesc.setText(element.title_desc);
        }

        // Item Background Color
        if (element.color_code != null) {
            itemView.findViewById(ViewIds.home_main_item_color).setBackgroundColor(Api.parseColor(element.color_code));
        }

        itemView.findViewById(ViewIds.home_main_item_layout).setOnClickListener(v -> {
            // The element token identifies which recipe the detail screen opens.
            Recipe recipe = new Recipe(Recipe.ContentType.RECIPE_VIEW, element.token);


            listener.setNextItem(recipe);
        });

        // Text and image sizes may have changed above, so a new layout pass is asked for.
        itemView.requestLayout();

        // mark
        if (adapter.markImageView != null) { // exist mark image
            if (element.mark_img) {
                adapter.markImageView.setVisibility(View.VISIBLE);
            }
            else {
                // INVISIBLE keeps the mark's space in the layout, so rows line up whether or not
                // they have a mark.
                adapter.markImageView.setVisibility(View.INVISIBLE);
            }
        }

        // 테마 아이콘
        if (adapter.themeImageView != null && element.themeId > 0) {
            // The theme is looked up only for a positive themeId; when no theme matches, the icon
            // is left as it was.
            Theme theme = Api.findThemeById(String.valueOf(element.themeId));

            if(theme != null) {
                String iconUrl = theme.getIconUrl();
                adapter.themeImageView.loadImage(iconUrl);
            }
        }

        // 테마 제목
        if (adapter.themeTextView != null && element.themeId > 0) {
            // Looked up again here, so the title can be filled even when themeImageView is absent.
            Theme theme = Api.findThemeById(String.valueOf(element.themeId));

            if(theme != null) {
                adapter.themeTextView.setText(theme.name);
            }

        }
    }

    public void recipe_view_head(final ContentElementData element, final CommonAdapter adapter) {
        final MainActivity act = MainActivity.getActivity();

        // With no activity there is nothing to launch the video player from, so a video element
        // falls through to the still-image branch with the play button hidden.
        if (element.isVideo && act != null) {
            adapter.imageView.setVisibility(View.VISIBLE);
            adapter.imageView.loadImage(element.title_image);

            if (adapter.btnPlayImageView != null) {
                adapter.btnPlayImageView.setVisibility(View.VISIBLE);
                adapter.btnPlayImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        act.gotoExoVideoActivity(element.video, element.title, element.title_image);
                    }
                });
            }
        }
        else {
            // adapter.imageView is used without a null check here, unlike in recipe_main_content,
            // so this row's layout must provide it.
            adapter.imageView.setVisibility(View.VISIBLE);
            adapter.imageView.loadImage(element.title_image);

            if (adapter.btnPlayImageView != null) {
                adapter.btnPlayImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void recipe_view_title(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView) {

        if (element.baseControl == null) {
            element.baseControl = new RecipeViewTitle(context, fragment, listener, element, itemView);
        }
    }

}
