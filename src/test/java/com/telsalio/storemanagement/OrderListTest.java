/*
 * Exercises CommonOrderList, the order list for one type, after all four order types are
 * downloaded from a per-test PDADataServer. Rows are read from the adapter's Cursor as "number
 * state scanned/total;". Actions go through the long-press menu (TestSupport.longPress by item
 * title), item taps and the search dialog opened from the condition field. Toasts carry each
 * action's outcome. Taps lead to ChildOrderList, CommonScanFrm or a refusal, depending on the
 * order type and whether sub-orders exist.
 */
package com.telsalio.storemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.telsalio.bll.B_OrderInfo;
import com.telsalio.stub.PDADataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    private PDADataServer server;
    private CommonOrderList screen;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.loggedIn(server);
        TestSupport.download(1, 2, 3, 4);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(int type) {
        Intent intent = new Intent(TestSupport.app(), CommonOrderList.class).putExtra("OrderType", type);
        // The main looper is idled after setup so work posted while opening, such as loading the
        // list, has run before rows are read.
        screen = Robolectric.buildActivity(CommonOrderList.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row as "number state scanned/total". */
    private String rows() {
        ListAdapter adapter = screen.list.getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Column 0 is the order number; the state name and scan count are found by column
            // name, so renaming those query columns breaks this helper.
            Cursor c = (Cursor) adapter.getItem(i);
            text.append(c.getString(0)).append(' ').append(c.getString(c.getColumnIndex("OrderStateName")))
                    .append(' ').append(c.getString(c.getColumnIndex("ScanNumber"))).append(';');
        }
        return text.toString();
    }

    private void menu(int position, String title) {
        TestSupport.longPress(screen.list, position, title);
    }

    private void tap(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt needs the row to be laid out, hence the idle first; the row id passed is
        // always 0.
        screen.list.performItemClick(screen.list.getChildAt(position), position, 0);
    }

    private void search(String orderNo, String begin, String end, int state) {
        screen.findViewById(R.id.editCondition).performClick();
        // Fills the dialog's number, start and end date fields, clicks the given radio button id
        // (such as R.id.rbAll or R.id.rb1), then the positive button applies the filter.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editOrderNo)).setText(orderNo);
        ((EditText) dialog.findViewById(R.id.editStartDate)).setText(begin);
        ((EditText) dialog.findViewById(R.id.editEndDate)).setText(end);
        dialog.findViewById(state).performClick();
        dialog.findViewById(R.id.tv_positive).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void listsTheShopsOrdersOfEachType() {
        // Expected title suffix for order types 1 to 4, in that order.
        String[] titles = {"收货单", "调拔单", "退货单", "盘点单"};
        String[] expected = {
                "SH20261105001 未确认 0/10;SH20261202001 未确认 0/10;",
                "DB20261110001 未确认 0/3;",
                "TH20261115001 未确认 0/2;TH20261205001 未确认 0/2;",
                "PD20261130001 未确认 0/29;"};
        for (int type = 1; type <= 4; type++) {
            open(type);
            assertEquals(expected[type - 1], rows());
            assertTrue(screen.getTitle().toString().endsWith("-" + titles[type - 1]));
        }
    }

    @Test
    public void searchFiltersByNumberDateAndState() {
        open(1);
        // A partial order number matches one order, and the condition field then shows the number
        // and the state choice joined by a comma.
        search("1202", "", "", R.id.rbAll);
        assertEquals("SH20261202001 未确认 0/10;", rows());
        assertEquals("1202,全部", ((EditText) screen.findViewById(R.id.editCondition)).getText().toString());
        // A date range keeps only the order dated inside it.
        search("", "2026-11-01", "2026-11-30", R.id.rbAll);
        assertEquals("SH20261105001 未确认 0/10;", rows());
        // The old cursor is kept to show that running a new search closes the previous one.
        Cursor before = screen.cursor;
        // With a slash-form start date and no end date, both orders are listed again.
        search("", "2026/11/01", "", R.id.rbAll);
        assertEquals("SH20261105001 未确认 0/10;SH20261202001 未确认 0/10;", rows());
        assertTrue(before.isClosed());
        B_OrderInfo.Confirm(screen, true, "SH20261202001", 1);
        // R.id.rb1 narrows the list to confirmed orders, so only the order just confirmed remains.
        search("", "", "", R.id.rb1);
        assertEquals("SH20261202001 已确认 0/10;", rows());
    }

    @Test
    public void confirmUnconfirmDeleteAndRefresh() {
        open(1);
        menu(0, "确认");
        assertEquals("确认成功！", toast());
        // Confirmed orders sort below unconfirmed ones, so the order confirmed at position 0 is
        // now at position 1.
        assertEquals("SH20261202001 未确认 0/10;SH20261105001 已确认 0/10;", rows());
        // Deleting is refused while the order is confirmed. Unconfirming moves it back to position
        // 0, where the delete then removes it.
        menu(1, "删除");
        assertEquals("已确认，无法删除", toast());
        menu(1, "反确认");
        assertEquals("反确认成功！", toast());
        menu(0, "删除");
        assertEquals("删除成功", toast());
        assertEquals("SH20261202001 未确认 0/10;", rows());
        // Confirming through B_OrderInfo does not change the screen until "刷新" reruns the query.
        B_OrderInfo.Confirm(screen, true, "SH20261202001", 1);
        menu(0, "刷新");
        assertEquals("SH20261202001 已确认 0/10;", rows());
    }

    @Test
    public void packageOnReturnOrderThenTapOpensItsBoxes() {
        open(3);
        // Creating a box on a return order makes the next tap open ChildOrderList with type 5, the
        // type used for boxes.
        menu(0, "生成箱号");
        assertEquals("生成成功", toast());
        tap(0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChildOrderList.class.getName(), next.getComponent().getClassName());
        assertEquals("TH20261115001", next.getStringExtra("OrderNo"));
        assertEquals(5, next.getIntExtra("OrderType", 0));
    }

    @Test
    public void stocktakeNeedsSubOrderFromAreaDialog() {
        open(4);
        // A stocktake order with no sub-order refuses the tap with a toast and starts nothing.
        tap(0);
        assertEquals("未生成子单不能盘点", toast());
        menu(0, "生成子单");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("A1");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("生成成功", toast());
        assertTrue(B_OrderInfo.IsExistsSub(screen, "PD20261130001", 4));
        tap(0);
        // Only this second tap started an activity, so the popped intent is the stocktake scan
        // with type 4.
        assertEquals(4, shadowOf(screen).getNextStartedActivity().getIntExtra("OrderType", 0));
    }

    @Test
    public void tapWithoutSubOrdersOpensScanScreen() {
        open(2);
        tap(0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonScanFrm.class.getName(), next.getComponent().getClassName());
        assertEquals("DB20261110001", next.getStringExtra("OrderNo"));
        assertEquals(2, next.getIntExtra("OrderType", 0));
        // A transfer order with no sub-orders goes straight to scanning with IsSub 0.
        assertEquals(0, next.getIntExtra("IsSub", -1));
    }

    @Test
    public void uploadRefusesUnconfirmedAndSendsConfirmed() throws Exception {
        open(1);
        menu(0, "上传");
        // The upload result arrives later, so the test polls for the toast instead of reading it
        // at once.
        TestSupport.waitFor(() -> toast().contains("未确认不允许上传"));
        menu(0, "确认");
        // After its confirm the order has moved to position 1, so the upload targets that
        // position.
        menu(1, "上传");
        TestSupport.waitFor(() -> toast().startsWith("上传结果:合计:1,成功:1"));
        assertEquals(2, B_OrderInfo.GetOrderState(screen, "SH20261105001", 1));
        assertEquals(1, server.uploads().size());
        assertTrue(server.uploads().get(0).contains("SH20261105001"));
        // The uploaded order, now state 2, is no longer listed, leaving only the other receipt
        // order.
        assertEquals("SH20261202001 未确认 0/10;", rows());
    }
}
