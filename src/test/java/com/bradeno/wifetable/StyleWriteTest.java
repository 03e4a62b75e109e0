package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bradeno.wifetable.models.StyleDetailData;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.ext.StyleFloatingBottomSheetDialog;
import com.bradeno.wifetable.tabs.ext.StyleWriteMain;

/** J22: an influencer writes a style post: FAB -> sheet -> writer, photo from the gallery uploaded, description, publish. */
@RunWith(RobolectricTestRunner.class)
public class StyleWriteTest {
    @Before
    public void setUp() {
        StyleHost.server();
    }

    @Test
    public void influencerPublishesAPhotoPost() throws Exception {
        MainActivity main = Host.launchMain();
        StyleHost.signInKakao(main);
        View root = StyleHost.kitchenTab(main).getRootView();
        StyleHost.await("fab", () -> root.findViewById(R.id.btn_style).isShown());
        root.findViewById(R.id.btn_style).performClick();
        Host.idle(300);
        StyleFloatingBottomSheetDialog sheet = (StyleFloatingBottomSheetDialog) main.getSupportFragmentManager().findFragmentByTag("style_write_bottomSheet");
        sheet.getView().findViewById(R.id.btn_style_write).performClick();
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        StyleWriteMain writer = Host.start(Host.nextStarted());
        Host.idle(600);
        Intent picker = shadowOf(writer).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://gallery.example/images/1");
        shadowOf(writer.getContentResolver()).registerInputStream(photo, StyleHost.jpeg(400, 300));
        shadowOf(writer).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        StyleHost.await("uploaded", () -> StyleWriteMain.arr_styles_content_id.size() == 1);
        View page = writer.getWindow().getDecorView();
        page.findViewById(R.id.style_write_item_add_hashtag).performClick();
        Intent tagSearch = shadowOf(writer).getNextStartedActivityForResult().intent;
        RedirectActivity tags = Host.start(tagSearch);
        View tagRoot = tags.getWindow().getDecorView();
        ((EditText) tagRoot.findViewById(R.id.edit_content)).setText("집밥");
        tagRoot.findViewById(R.id.btn_search).performClick();
        StyleHost.await("tag found", () -> StyleHost.text(tagRoot, "게시물2개") != null);
        ((View) StyleHost.text(tagRoot, "게시물2개").getParent()).performClick();
        shadowOf(writer).receiveResult(tagSearch, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("#집밥", ((TextView) page.findViewById(R.id.style_write_item_hashtags)).getText().toString());
        ((EditText) page.findViewById(R.id.edit_content)).setText("오늘의 집밥 한 상");
        page.findViewById(R.id.btn_write_ok).performClick();
        StyleHost.await("published", () -> style(writer.style_id).publish_at != null);
        StyleDetailData post = style(writer.style_id);
        assertEquals("오늘의 집밥 한 상", post.styles_contents.get(0).description);
        assertEquals("집밥", post.styles_contents.get(0).hashtags.get(0).name);
    }

    private static StyleDetailData style(int id) {
        try {
            return RestClient.getClient().loadStyleDetail(id).execute().body().data;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
