/*
 * Drives the style writer for a signed-in Kakao influencer. openWriter reaches StyleWriteMain once
 * its draft id exists, and pick and answer hand it picker and child-screen results through
 * Robolectric's shadows. myStyle and menu follow the my-style screen the app opens after each
 * change. One test writes, edits and deletes a post, checking each step on the server through
 * style(). Another checks that a photo added on the add page is uploaded. A third checks that
 * refused uploads are dropped with a toast while the rest is published.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Served;
import com.bradeno.wifetable.models.StyleDetailData;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.ext.StyleMyPageFragment;
import com.bradeno.wifetable.tabs.ext.StyleWriteMain;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** An influencer writes a style post (FAB -> sheet -> writer: two gallery photos, tags, description, publish), edits it and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class StyleWriteTest {
    /**
     * Kept so the refused-upload test can grow the draft directly on the backend.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    @Test
    public void influencerWritesEditsAndDeletesAPost() throws Exception {
        MainActivity main = Host.launchMain();
        StyleWriteMain writer = openWriter(main);
        // The writer asks for the gallery as it opens; that request intent is needed to answer it.
        Intent picker = shadowOf(writer).getNextStartedActivityForResult().intent;
        // Two content URIs go in one ClipData, each backed by a JPEG registered on the shadow
        // content resolver: one 400x300, one 300x400.
        ClipData photos = ClipData.newRawUri("", Uri.parse("content://gallery.example/images/1"));
        photos.addItem(new ClipData.Item(Uri.parse("content://gallery.example/images/2")));
        shadowOf(writer.getContentResolver()).registerInputStream(photos.getItemAt(0).getUri(), StyleHost.jpeg(400, 300));
        shadowOf(writer.getContentResolver()).registerInputStream(photos.getItemAt(1).getUri(), StyleHost.jpeg(300, 400));
        Intent picked = new Intent();
        picked.setClipData(photos);
        // Hands the photos back as the picker's result, which sets off their upload.
        shadowOf(writer).receiveResult(picker, Activity.RESULT_OK, picked);
        View page = writer.getWindow().getDecorView();
        // Uploads are over once no progress_bar is visible.
        StyleHost.await("uploaded", () -> StyleHost.find(page, View.class, v -> v.getId() == R.id.progress_bar && v.getVisibility() == View.VISIBLE) == null);

        // Each add button starts a screen for a result; answer launches it, runs the steps given,
        // and passes that screen's result back to the writer.
        page.findViewById(R.id.style_write_item_add_hashtag).performClick();
        answer(writer, tags -> {
            type(tags, "집밥");
            // Waits for the search result row reading 게시물2개 and taps its parent.
            StyleHost.await("tag found", () -> StyleHost.text(tags.getWindow().getDecorView(), "게시물2개") != null);
            ((View) StyleHost.text(tags.getWindow().getDecorView(), "게시물2개").getParent()).performClick();
        });
        page.findViewById(R.id.style_write_item_add_recipe).performClick();
        answer(writer, recipes -> {
            type(recipes, "김치");
            View list = recipes.getWindow().getDecorView();
            // btn_check exists only once a search result row is shown.
            StyleHost.await("recipe found", () -> StyleHost.find(list, View.class, v -> v.getId() == R.id.btn_check) != null);
            StyleHost.find(list, View.class, v -> v.getId() == R.id.btn_check).performClick();
            list.findViewById(R.id.bottom_btn).performClick();
        });
        page.findViewById(R.id.style_write_item_add_product).performClick();
        answer(writer, point -> {
            View editor = point.getWindow().getDecorView();
            editor.findViewById(R.id.add_product_tag).performClick();
            // Touches the photo at its horizontal middle, 100 px down, to place a product point;
            // the product screen answered next is the one this touch asks for.
            View photo = editor.findViewById(R.id.RL);
            photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, photo.getWidth() / 2f, 100, 0));
            answer(point, products -> {
                type(products, "된장");
                View list = products.getWindow().getDecorView();
                StyleHost.await("product found", () -> StyleHost.find(list, View.class, v -> v.getId() == R.id.btn_check) != null);
                StyleHost.find(list, View.class, v -> v.getId() == R.id.btn_check).performClick();
                // Picking a product raises an option sheet tagged multi_option_style; its inner
                // bottom button confirms the choice.
                StyleHost.await("option sheet", () -> products.getSupportFragmentManager().findFragmentByTag("multi_option_style") != null);
                products.getSupportFragmentManager().findFragmentByTag("multi_option_style").getView().findViewById(R.id.bottom_btn_inner_layout).performClick();
            });
            // btn_ok closes the point editor so answer can hand its result to the writer.
            editor.findViewById(R.id.btn_ok).performClick();
        });
        // The writer's summary rows must show the tag, the recipe found by the search for 김치, and
        // one product.
        assertEquals("#집밥", Host.text(page, R.id.style_write_item_hashtags));
        assertEquals("김치찌개", Host.text(page, R.id.style_write_item_recipes));
        assertEquals("1", Host.text(page, R.id.style_write_item_product_count));
        ((EditText) page.findViewById(R.id.edit_content)).setText("오늘의 집밥 한 상");
        // Publishing opens my style; myStyle(2) waits for it, expects two styles and returns the
        // newest card, the new post.
        page.findViewById(R.id.btn_write_ok).performClick();
        View card = myStyle(2);
        // The saved post has one content per photo, with the description, tag, recipe and product
        // point on the first.
        StyleDetailData post = style(writer.style_id);
        assertEquals(2, post.styles_contents.size());
        assertEquals("오늘의 집밥 한 상", post.styles_contents.get(0).description);
        assertEquals("집밥", post.styles_contents.get(0).hashtags.get(0).name);
        assertEquals("김치찌개", post.styles_contents.get(0).recipes.get(0).title);
        assertEquals("재래식 된장 1kg", post.styles_contents.get(0).styles_contents_points.get(0).more_product.product.name);
        RecyclerView feed = StyleHost.kitchenTab(main);
        // Pull to refresh reloads the feed, which must then hold one post more than the seed's 1 +
        // 3 + 2 rows.
        StyleHost.pull(feed);
        StyleHost.await("feed", () -> feed.getAdapter().getItemCount() == 1 + 4 + 2);

        // menu opens the card's post and its overflow sheet; edit starts a new writer loaded with
        // this post.
        menu(card).findViewById(R.id.btn_edit).performClick();
        StyleWriteMain editor = Host.start(Host.nextStarted());
        View edit = editor.getWindow().getDecorView();
        ViewGroup pages = edit.findViewById(R.id.viewpager);
        // The pages are the photos plus the add page, so 3 means both photos loaded, and the
        // description must be filled too.
        StyleHost.await("post to edit", () -> pages.getChildCount() == 3 && "오늘의 집밥 한 상".contentEquals(((EditText) edit.findViewById(R.id.edit_content)).getText()));
        ((EditText) edit.findViewById(R.id.edit_content)).setText("수정한 집밥 한 상");
        // Removes the second photo's page, leaving one content after the save.
        pages.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        edit.findViewById(R.id.btn_write_ok).performClick();
        // Saving the edit opens my style again, still with two styles.
        card = myStyle(2);
        assertEquals(1, style(writer.style_id).styles_contents.size());
        assertEquals("수정한 집밥 한 상", style(writer.style_id).styles_contents.get(0).description);

        // The delete is confirmed through AccountHost; then my style lists one style and the
        // post's detail answers 404.
        menu(card).findViewById(R.id.btn_delete).performClick();
        AccountHost.confirm();
        myStyle(1);
        assertEquals(404, RestClient.getClient().loadStyleDetail(writer.style_id).execute().code());
    }

    @Test
    public void photoAddedOnTheAddPageAsClipDataIsUploaded() throws Exception {
        MainActivity main = Host.launchMain();
        StyleWriteMain writer = openWriter(main);
        // The one picked photo becomes the draft's first content on the server.
        pick(writer, "content://gallery.example/images/1");
        StyleHost.await("first photo", () -> style(writer.style_id).styles_contents.size() == 1);
        View page = writer.getWindow().getDecorView();
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        Host.idle(300);
        // With one photo, page 1 is the add page; its empty slot starts a second picker, answered
        // by the next pick.
        StyleHost.find(page, View.class, v -> v.getId() == R.id.style_add_empty && v.isShown()).performClick();
        Host.idle(300);
        pick(writer, "content://gallery.example/images/2");
        StyleHost.await("second photo", () -> style(writer.style_id).styles_contents.size() == 2);
    }

    @Test
    public void photosWhoseUploadFailsAreDroppedAndThePostIsPublished() throws Exception {
        MainActivity main = Host.launchMain();
        StyleWriteMain writer = openWriter(main);
        // The server takes at most 10 photos a style and this draft already holds 9: of three picked photos it refuses the last two.
        JsonArray styles = Served.root(server).getAsJsonArray("styles");
        // Copies the first content of styles[1] nine times into the last style, the draft, with
        // ids 900..908; at the limit of 10, one of the three picked photos fits.
        for (int i = 0; i < 9; i++) {
            JsonObject photo = styles.get(1).getAsJsonObject().getAsJsonArray("contents").get(0).getAsJsonObject().deepCopy();
            photo.addProperty("id", 900 + i);
            styles.get(styles.size() - 1).getAsJsonObject().getAsJsonArray("contents").add(photo);
        }
        pick(writer, "content://gallery.example/images/1", "content://gallery.example/images/2", "content://gallery.example/images/3");
        View page = writer.getWindow().getDecorView();
        // The title (1/1) means one photo page is left, and no visible progress_bar means every
        // upload has been answered.
        BooleanSupplier onePhotoLeft = () -> "(1/1)".equals(Host.text(page, R.id.title))
                && StyleHost.find(page, View.class, v -> v.getId() == R.id.progress_bar && v.getVisibility() == View.VISIBLE) == null;
        StyleHost.await("uploads answered", onePhotoLeft);
        // The refused uploads are reported by this toast.
        assertEquals("이미지 업로드에 실패했습니다", ShadowToast.getTextOfLatestToast());
        // A photo added on the add page is refused too.
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        Host.idle(300);
        StyleHost.find(page, View.class, v -> v.getId() == R.id.style_add_empty && v.isShown()).performClick();
        Host.idle(300);
        pick(writer, "content://gallery.example/images/4");
        // After the fourth photo is refused, one page is still all the writer holds.
        StyleHost.await("added photo answered", onePhotoLeft);
        ((EditText) page.findViewById(R.id.edit_content)).setText("한 장만");
        page.findViewById(R.id.btn_write_ok).performClick();
        myStyle(2);
        // The accepted photo is content index 9, after the nine copies, and carries the
        // description.
        assertEquals("한 장만", style(writer.style_id).styles_contents.get(9).description);
    }

    /** The writer opened from the shortcut sheet, once its draft style exists. */
    private static StyleWriteMain openWriter(MainActivity main) {
        StyleHost.openShortcutSheet(main);
        StyleHost.tapOnShortcutSheet(main, R.id.btn_style_write);
        // Read permission is granted before the writer starts, since it asks for the gallery as it
        // opens.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        StyleWriteMain writer = Host.start(Host.nextStarted());
        Host.idle(600);
        // style_id turns positive once the draft exists on the server; every later check reads the
        // post by this id.
        StyleHost.await("draft", () -> writer.style_id > 0);
        return writer;
    }

    /** Hands gallery photos to the picker the writer asked for, as ClipData as many pickers do. */
    private static void pick(StyleWriteMain writer, String... uris) {
        // Takes the latest picker request, so pick must follow a step that opened one.
        Intent picker = shadowOf(writer).getNextStartedActivityForResult().intent;
        ClipData photos = ClipData.newRawUri("", Uri.parse(uris[0]));
        for (int i = 1; i < uris.length; i++) photos.addItem(new ClipData.Item(Uri.parse(uris[i])));
        // A supplier rather than one stream gives each read of a URI a fresh JPEG.
        for (String uri : uris) shadowOf(writer.getContentResolver()).registerInputStreamSupplier(Uri.parse(uri), () -> StyleHost.jpeg(400, 300));
        Intent picked = new Intent();
        picked.setClipData(photos);
        shadowOf(writer).receiveResult(picker, Activity.RESULT_OK, picked);
    }

    /** "My style" as the app opens it after a change: waits for it, checks how many styles it lists; returns the newest one's card. */
    private static View myStyle(int styles) {
        // Peeks instead of taking, so the wait leaves the intent for Host.nextStarted() below.
        StyleHost.await("my style opened", () -> shadowOf(Host.app()).peekNextStartedActivity() != null
                && "style_mypage".equals(shadowOf(Host.app()).peekNextStartedActivity().getStringExtra("type")));
        RedirectActivity mine = Host.start(Host.nextStarted());
        RecyclerView list = StyleHost.find(mine.getWindow().getDecorView(), RecyclerView.class, r -> r.getAdapter() instanceof StyleMyPageFragment.StyleMyPageAdapter);
        StyleHost.await("my style", () -> list.getAdapter().getItemCount() > 0);
        // The list has one row beyond its styles: for 2 styles, 3 rows, with the newest card at
        // position 1.
        assertEquals(1 + styles, list.getAdapter().getItemCount());
        list.scrollToPosition(1);
        StyleHost.await("card", () -> list.findViewHolderForAdapterPosition(1) != null);
        return list.findViewHolderForAdapterPosition(1).itemView;
    }

    /** Opens the post of a "my style" card and its menu (edit, delete); returns the menu's view. */
    private static View menu(View card) {
        // The card's context is the my-style RedirectActivity, so the post opens in it and the
        // sheet is found in its fragment manager.
        RedirectActivity mine = (RedirectActivity) card.getContext();
        card.performClick();
        View root = mine.getWindow().getDecorView();
        StyleHost.await("post", () -> StyleHost.find(root, View.class, v -> v.getId() == R.id.btn_overflow && v.isShown()) != null);
        StyleHost.find(root, View.class, v -> v.getId() == R.id.btn_overflow && v.isShown()).performClick();
        Host.idle(300);
        return mine.getSupportFragmentManager().findFragmentByTag("style_detail_write_bottomSheet").getView();
    }

    /** Opens the screen the caller asked for a result, lets the user act on it, and hands its result back to the caller. */
    private static void answer(Activity caller, Consumer<RedirectActivity> use) {
        // Takes the caller's pending request, runs the screen, then feeds its result code and
        // intent back through the shadow, as a finishing activity would.
        Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        RedirectActivity screen = Host.start(asked);
        Host.idle(300);
        use.accept(screen);
        shadowOf(caller).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Types a search word into the screen's search field and taps search. */
    private static void type(Activity screen, String word) {
        ((EditText) screen.findViewById(R.id.edit_content)).setText(word);
        screen.findViewById(R.id.btn_search).performClick();
    }

    /**
     * Synchronous detail fetch; IO failures become unchecked so lambdas can call it.
     */
    private static StyleDetailData style(int id) {
        try {
            return RestClient.getClient().loadStyleDetail(id).execute().body().data;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
