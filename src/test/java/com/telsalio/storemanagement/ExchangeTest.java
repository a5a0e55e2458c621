/*
 * Covers the three data-exchange screens, BaseData, Download and Upload, each built through
 * Robolectric after setUp starts a fresh PDADataServer and records a logged-in session for it.
 * Each test presses the screen's button, waits with TestSupport.waitFor until results appear on
 * screen, then checks the printed "合计/成功" counters and the local order states read back through
 * B_OrderInfo. Failure paths come from clearing the active network on the ConnectivityManager
 * shadow or stopping the server before the click. tearDown stops the server after every test.
 */
package com.telsalio.storemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsalio.bll.B_BarcodeInfo;
import com.telsalio.bll.B_OrderInfo;
import com.telsalio.stub.PDADataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Base data download, order download and upload, each against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
    private PDADataServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.loggedIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView or a subclass.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Ticks each given check box; the Download and Upload screens use these boxes to choose which
     * order types they handle.
     */
    private static void check(android.app.Activity screen, int... ids) {
        for (int id : ids) {
            ((CheckBox) screen.findViewById(id)).setChecked(true);
        }
    }

    @Test
    public void baseDataFillsAllNineTables() throws Exception {
        BaseData screen = Robolectric.buildActivity(BaseData.class).setup().get();
        screen.butUpdate.performClick();
        final ListAdapter lines = ((ListView) screen.findViewById(R.id.listUpdate)).getAdapter();
        // The one-second pause lets the background work run while the main looper is not idled, so
        // a count of 1 shows nothing it produced has reached the adapter yet.
        Thread.sleep(1000);
        assertEquals("the worker's lines reach the list only through the main looper", 1, lines.getCount());
        // Eleven lines are expected: the opening line at index 0, one result line per table at
        // indices 1 to 9, and the closing "基础资料更新完成" at index 10.
        TestSupport.waitFor(() -> lines.getCount() == 11 && "基础资料更新完成".equals(lines.getItem(10)));
        assertEquals("商品信息更新结果：3/3", lines.getItem(1));
        for (int i = 1; i <= 9; i++) {
            String line = lines.getItem(i).toString();
            // Each result line ends with two counts after a full-width colon, for example
            // "商品信息更新结果：3/3" splits into "3" and "3". The check needs the second count above zero
            // and both counts equal.
            String[] counts = line.substring(line.indexOf('：') + 1).split("/");
            assertTrue(line, Integer.parseInt(counts[1]) > 0 && counts[0].equals(counts[1]));
        }
        // Looking up one barcode shows the goods rows really reached the local database, not only
        // the counters.
        assertNotNull(B_BarcodeInfo.GetGoodsInfo(screen, "6900000000014"));
    }

    @Test
    public void baseDataWithServerDownOrNoNetwork() throws Exception {
        BaseData screen = Robolectric.buildActivity(BaseData.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored. With no active network, the
        // click only shows a toast and sends no request.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.butUpdate.performClick();
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back but the server stopped, the update still runs to the full 11
        // lines, and each table reports "0/0".
        server.stop();
        screen.butUpdate.performClick();
        final ListAdapter lines = ((ListView) screen.findViewById(R.id.listUpdate)).getAdapter();
        TestSupport.waitFor(() -> lines.getCount() == 11);
        assertEquals("商品信息更新结果：0/0", lines.getItem(1));
    }

    @Test
    public void downloadBringsChosenTypesAndKeepsConfirmedOrders() throws Exception {
        final Download screen = Robolectric.buildActivity(Download.class).setup().get();
        // Only receipt and return orders are chosen; the transfer counter staying empty shows
        // unchosen types are skipped.
        check(screen, R.id.checkboxSH, R.id.checkboxTH);
        screen.findViewById(R.id.btnDown).performClick();
        TestSupport.waitFor(() -> text(screen, R.id.txtCountSH).length() > 0 && text(screen, R.id.txtCountTH).length() > 0);
        assertEquals("合计:2,成功:2", text(screen, R.id.txtCountSH));
        assertEquals("合计:2,成功:2", text(screen, R.id.txtCountTH));
        assertEquals("", text(screen, R.id.txtCountDB));
        // Downloaded orders start in state 0.
        assertEquals(0, B_OrderInfo.GetOrderState(screen, "SH20261105001", 1));

        // a confirmed order is not overwritten by the next download
        B_OrderInfo.Confirm(screen, true, "SH20261105001", 1);
        // A second download of type 1 counts both receipt orders but stores only one; the
        // confirmed order is skipped and keeps state 1.
        assertEquals("合计:2,成功:1", new B_OrderInfo().GetData(screen, 1));
        assertEquals(1, B_OrderInfo.GetOrderState(screen, "SH20261105001", 1));
    }

    @Test
    public void downloadWithNoTypeChosenOrServerDown() throws Exception {
        final Download screen = Robolectric.buildActivity(Download.class).setup().get();
        // With no box ticked the click only shows a toast. The same toast text is also used by the
        // Upload screen.
        screen.findViewById(R.id.btnDown).performClick();
        assertEquals("请选择一个要下载的单据", ShadowToast.getTextOfLatestToast());

        server.stop();
        check(screen, R.id.checkboxPD);
        screen.findViewById(R.id.btnDown).performClick();
        TestSupport.waitFor(() -> text(screen, R.id.txtCountPD).length() > 0);
        // A stopped server gives zero totals on the counter rather than an error message.
        assertEquals("合计:0,成功:0", text(screen, R.id.txtCountPD));
    }

    @Test
    public void uploadSendsConfirmedOrdersAndMarksThemUploaded() throws Exception {
        // Fills the local receipt orders so the Upload screen has something to send.
        TestSupport.download(1);
        final Upload screen = Robolectric.buildActivity(Upload.class).setup().get();
        // Only one of the two receipt orders is confirmed, and only confirmed orders are sent.
        B_OrderInfo.Confirm(screen, true, "SH20261202001", 1);
        check(screen, R.id.checkboxSH);
        screen.findViewById(R.id.btnUpload).performClick();
        TestSupport.waitFor(() -> text(screen, R.id.txtCountSH).length() > 0);

        // Both orders are counted but only the confirmed one succeeds. It moves to state 2, the
        // other stays at 0, and the server recorded exactly one upload whose JSON carries its
        // DJBH.
        assertEquals("合计:2,成功:1", text(screen, R.id.txtCountSH));
        assertEquals(2, B_OrderInfo.GetOrderState(screen, "SH20261202001", 1));
        assertEquals(0, B_OrderInfo.GetOrderState(screen, "SH20261105001", 1));
        assertEquals(1, server.uploads().size());
        assertTrue(server.uploads().get(0).contains("\"DJBH\":\"SH20261202001\""));
    }

    @Test
    public void uploadWithNoTypeChosenOrServerDown() throws Exception {
        TestSupport.download(3);
        final Upload screen = Robolectric.buildActivity(Upload.class).setup().get();
        screen.findViewById(R.id.btnUpload).performClick();
        assertEquals("请选择一个要下载的单据", ShadowToast.getTextOfLatestToast());

        B_OrderInfo.Confirm(screen, true, "TH20261115001", 3);
        // The server is stopped after the confirm, so the upload fails with success 0. The
        // confirmed order keeps state 1 instead of moving to 2.
        server.stop();
        check(screen, R.id.checkboxTH);
        screen.findViewById(R.id.btnUpload).performClick();
        TestSupport.waitFor(() -> text(screen, R.id.txtCountTH).length() > 0);
        assertEquals("合计:2,成功:0", text(screen, R.id.txtCountTH));
        assertEquals(1, B_OrderInfo.GetOrderState(screen, "TH20261115001", 3));
    }
}
