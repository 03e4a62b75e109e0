package com.bradeno.wifetable;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradeno.wifetable.tabs.store.StoreHome;
import com.bradeno.wifetable.tabs.store.StoreMain;

import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Host helpers of the shop job tests. */
final class ShopHost {
    private ShopHost() {
    }

    /** What the stand-in answers the seed user (or a guest) on a GET, as text. */
    static String get(String path, boolean signedIn) {
        String sep = path.contains("?") ? "&" : "?";
        String url = System.getProperty("wifetable.server") + path + (signedIn ? sep + "provider=email&uid=cook%40example.com&token=at-email-1" : "");
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the shop tab and waits for the server menu to become the store's tabs. */
    static StoreMain openShop(MainActivity main) {
        main.tabhost.getTabWidget().getChildAt(2).performClick();
        Host.idle(100);
        StoreMain store = (StoreMain) main.getSupportFragmentManager().findFragmentByTag("shop");
        Host.waitUntil("store menu", () -> store.viewPager.getAdapter() != null);
        return store;
    }

    /** The store home list once its blocks are in, laid out. */
    static View storeHome(MainActivity main) {
        openShop(main);
        Host.waitUntil("store home", () -> {
            StoreHome home = fragment(main, StoreHome.class);
            return home != null && home.getContentList().size() > 1;
        });
        View list = fragment(main, StoreHome.class).getRecyclerView();
        layout(list);
        return list;
    }

    /**
     * Opens a product from the store home's category block: the block's tab (fl_kitchen = first category,
     * fl_food = second), then its n-th product; returns the product page once its bottom bar shows.
     */
    static FragmentActivity product(MainActivity main, int tab, int productLayout) {
        View home = storeHome(main);
        all(home, tab).get(0).performClick();
        layout(home);
        all(home, productLayout).get(0).performClick();
        FragmentActivity page = Host.start(Host.nextStarted());
        Host.waitUntil("product page", () -> page.findViewById(R.id.bottom_button_p).getVisibility() == View.VISIBLE);
        return page;
    }

    /** Taps the product page's buy bar; the option sheet's view, or null when none opened. */
    static View sheet(FragmentActivity page) {
        page.findViewById(R.id.bottom_button_bg_p).performClick();
        Host.idle(100);
        Fragment sheet = page.getSupportFragmentManager().findFragmentByTag("multi_option");
        return sheet == null ? null : sheet.getView();
    }

    /** Opens the sheet's option list and taps the option at index. */
    static void pick(View sheet, int index) {
        sheet.findViewById(R.id.option_1_title_container).performClick();
        ((ViewGroup) sheet.findViewById(R.id.option_1_row_container)).getChildAt(index).performClick();
        Host.idle(100);
    }

    /** The fragment of a type the activity holds, or null. */
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** Taps a button of the dialog on screen. */
    static void tapAlert(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Host.idle(100);
    }

    /** Lets the network answer while the main looper runs, for calls that change nothing on screen. */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        Host.waitUntil("settled", () -> System.currentTimeMillis() > end);
    }

    /** Lays a view out tall enough to bind all its rows. */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 8000);
    }

    /** Shown views under root with the given id, in layout order. */
    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id && root.isShown()) out.add(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), id));
        return out;
    }

    /** Texts of the shown text views with the given id. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (View v : all(root, id)) out.add(((TextView) v).getText().toString());
        return out;
    }

}
