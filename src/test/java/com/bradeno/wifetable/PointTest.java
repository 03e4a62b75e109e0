/*
 * Seeds the backend with 23 point-use records, opens the point history from the my page menu, and
 * checks that the list first holds 20 point rows and reaches 25 once scrolled past its end. The
 * test and cells share only the activity: cells reads the first fragment's private contentList by
 * reflection on each call. It keeps only entries with a pointUseList, so the counts leave out any
 * other rows in that list.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import backend.BackendServer;
import backend.Served;

import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentElementData.DataType;
import com.bradeno.wifetable.tabs.ext.PointUseListFrag;

/** The point history from the my page, 20 entries a page, the next page by offset on scrolling. */
@RunWith(RobolectricTestRunner.class)
public class PointTest {
    @Test
    public void pointHistoryLoadsTheNextPageWhenScrolledToTheEnd() throws Exception {
        BackendServer server = Host.server();
        // Record i carries amount -10*i, so record 23 carries -230, the amount the test expects in
        // the first row.
        for (int i = 1; i <= 23; i++)
            Served.add(server, "points", JsonParser.parseString("{\"m_id\":1,\"amount\":-" + (i * 10) + ",\"created_at\":\"2024-05-01T00:00:00.000Z\","
                    + "\"expire_at\":\"2099-12-31T00:00:00.000Z\",\"point_type\":\"use\",\"type_title\":\"order " + i + "\"}"));
        MainActivity main = Host.launchMain();
        Host.signIn(main);
        MyOrderTest.myPageMenu(main);
        MyOrderTest.row(main, DataType.TYPE_MYPAGEMAIN_TOP_MENU_NEW).findViewById(R.id.btn_point).performClick();
        FragmentActivity points = Host.start(Host.nextStarted());
        // Both the fragment and a first page of exactly 20 rows must be present before the
        // fragment can be cast and its list scrolled.
        Host.waitRunning("history", () -> points.getSupportFragmentManager().getFragments().size() > 0
                && cells(points).size() == 20);

        PointUseListFrag frag = (PointUseListFrag) points.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rv = frag.getView().findViewById(R.id.recycler_view);
        // Scrolling to position 20 and then 100 more pixels pushes the list past its last loaded
        // row, which is what asks for the next offset.
        rv.scrollToPosition(20);
        rv.scrollBy(0, 100);
        // 25 rows is more than the 23 records added here, so at least two rows come from what the
        // server already holds.
        Host.waitRunning("second page", () -> cells(points).size() == 25);
        // 3000 at index 24 is a positive amount, so it is none of the negative records seeded
        // above.
        assertEquals(-230, cells(points).get(0).pointUseList.amount);
        assertEquals(3000, cells(points).get(24).pointUseList.amount);
    }

    static List<ContentElementData> cells(FragmentActivity points) {
        try {
            Field f = PointUseListFrag.class.getDeclaredField("contentList");
            f.setAccessible(true);
            // The unchecked cast relies on fragment 0 being the PointUseListFrag and on
            // contentList holding ContentElementData.
            List<ContentElementData> all = (List<ContentElementData>) f.get(points.getSupportFragmentManager().getFragments().get(0));
            java.util.ArrayList<ContentElementData> out = new java.util.ArrayList<>();
            for (ContentElementData d : all) if (d.pointUseList != null) out.add(d);
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
