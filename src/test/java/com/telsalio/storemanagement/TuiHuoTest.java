/*
 * Exercises the return-order screen (TuiHuo, opened with order type 3) under Robolectric: its list
 * tab, the order picker feeding the scan tab, and the long-press menus for order detail and box
 * sub-orders. setUp logs in as admin of shop S001 and downloads the type-3 orders into the local
 * tables. It keeps the activity controller so a test can pause and resume the screen. Some results
 * arrive through the main looper, so the tests idle it before reading views.
 */
package com.telsalio.storemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsalio.stub.PDADataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TuiHuoTest {
    private PDADataServer server;
    /**
     * Kept so a test can cycle the activity through pause and resume after another screen
     * finishes.
     */
    private ActivityController<TuiHuo> controller;
    private TuiHuo screen;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.loggedIn(server);
        // Fetches only type-3 orders, together with the goods, barcode, colour, size, brand and
        // stock tables.
        TestSupport.download(3);
        Intent intent = new Intent(TestSupport.app(), TuiHuo.class).putExtra("OrderType", 3);
        controller = Robolectric.buildActivity(TuiHuo.class, intent).setup();
        screen = controller.get();
        // Runs work posted to the main looper during creation, so the tabs are filled before any
        // test reads them.
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View scanTab() {
        // Page 1 of the screen's list holds the scan tab; page 0 is the OrderList that the tests
        // cast to.
        return screen.list.get(1).getView();
    }

    private String text(int id) {
        return ((TextView) scanTab().findViewById(id)).getText().toString();
    }

    @Test
    public void listTabShowsTheReturnOrders() {
        ListView orders = ((OrderList) screen.list.get(0)).list;
        assertEquals(2, orders.getAdapter().getCount());
        // Each adapter item is a Cursor whose column 0 is the order number, and the two return
        // orders are expected in this order.
        assertEquals("TH20261115001", ((Cursor) orders.getAdapter().getItem(0)).getString(0));
        assertEquals("TH20261205001", ((Cursor) orders.getAdapter().getItem(1)).getString(0));
        assertTrue(screen.getTitle().toString().endsWith("-退货单"));
        screen.list.get(0).getView().findViewById(R.id.editCondition).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.editStartDate)).setText("2026/11/20");
        search.findViewById(R.id.tv_positive).performClick();
        assertEquals(2, ((OrderList) screen.list.get(0)).list.getAdapter().getCount());
    }

    @Test
    public void selectedOrderTakesTheScannedBarcode() {
        scanTab().findViewById(R.id.btnSelect).performClick();
        Intent select = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderSelect.class.getName(), select.getComponent().getClassName());
        // The picker receives the order type as the string 3, although this screen itself was
        // opened with the int extra 3.
        assertEquals("3", select.getStringExtra("OrderType"));

        // The picker is built by hand from the captured intent, because Robolectric records a
        // started activity but does not launch it.
        OrderSelect picker = Robolectric.buildActivity(OrderSelect.class, select).setup().get();
        idle();
        picker.list.performItemClick(picker.list.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());

        // Pausing and resuming mimics coming back from the picker. The assertions then expect the
        // chosen order, TH20261115001, on the scan tab.
        controller.pause().resume();
        idle();
        assertEquals("TH20261115001", text(R.id.txtOrderNo));
        ((EditText) scanTab().findViewById(R.id.editBarcode)).setText("6900000000014\n");
        // Scanning a barcode from the chosen order saves at once and moves the scan count to 1/2.
        assertEquals("保存成功！", text(R.id.txtResult));
        assertEquals("1/2", text(R.id.txtScanNumber));
    }

    @Test
    public void detailMenuListsEveryLineOfTheOrder() {
        // Long-presses the first order and picks 明细, which must open an OrderDetailDialog listing
        // both lines of that order.
        TestSupport.longPress(((OrderList) screen.list.get(0)).list, 0, "明细");
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof OrderDetailDialog);
        assertEquals(2, ((ListView) detail.findViewById(R.id.listOrder)).getAdapter().getCount());
    }

    @Test
    public void subOrderMenuOpensTheBoxesOfTheReturnOrder() {
        // Boxes are first made from the separate CommonOrderList screen. Its 生成箱号 item, confirmed
        // by the toast 生成成功, creates what ChildOrderList lists afterwards.
        CommonOrderList orders = Robolectric.buildActivity(CommonOrderList.class,
                new Intent().putExtra("OrderType", 3)).setup().get();
        TestSupport.longPress(orders.list, 0, "生成箱号");
        assertEquals("生成成功", ShadowToast.getTextOfLatestToast());

        TestSupport.longPress(((OrderList) screen.list.get(0)).list, 0, "子单明细");
        Intent child = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChildOrderList.class.getName(), child.getComponent().getClassName());
        // Built from the intent that TuiHuo started; after idling it must show one box, numbered
        // 001.
        ChildOrderList boxes = Robolectric.buildActivity(ChildOrderList.class, child).setup().get();
        idle();
        assertEquals(1, boxes.list.getCount());
        assertEquals("001", ((TextView) boxes.list.getChildAt(0).findViewById(R.id.txtOrderNo)).getText().toString());
    }
}
