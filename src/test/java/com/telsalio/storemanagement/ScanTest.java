/*
 * Exercises CommonScanFrm, the scanning screen for one order, with receipt (type 1) and return
 * (type 3) orders downloaded before each test. Barcodes arrive by typing into editBarcode with a
 * trailing newline or through the scanner broadcast. After the main looper is idled, the result
 * text, counters and list are checked against OrderDetail, StockInfo and OrderInfo rows read with
 * raw SQL. SysConfig flags set inside a test (IsInsert*, IsOvercharge*, ControlMode) decide which
 * save rules apply. Alert dialogs are reset in setUp so a null latest dialog means none was shown.
 */
package com.telsalio.storemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsalio.dal.Database;
import com.telsalio.stub.PDADataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    static final String SH = "SH20261105001", TH = "TH20261115001";
    /**
     * Barcodes as the assertions resolve them: M01 and L01 are SP001 in colour 01, sizes M and L,
     * and SP003 is SP003 in colour 01, size 110.
     */
    static final String M01 = "6900000000014", L01 = "6900000000021", SP003 = "6900000000069";
    private PDADataServer server;
    private CommonScanFrm frm;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.loggedIn(server);
        TestSupport.download(1, 3);
        ShadowAlertDialog.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(Intent intent) {
        frm = Robolectric.buildActivity(CommonScanFrm.class, intent).setup().get();
    }

    /**
     * Opens a whole order rather than a box: IsSub 0 and an empty OrderNo_Sub.
     */
    private void open(String orderNo, int type) {
        open(new Intent(TestSupport.app(), CommonScanFrm.class).putExtra("OrderNo", orderNo)
                .putExtra("OrderType", type).putExtra("IsSub", 0).putExtra("OrderNo_Sub", ""));
    }

    private String text(int id) {
        return ((TextView) frm.findViewById(id)).getText().toString();
    }

    /**
     * The trailing newline triggers the save; the looper is idled so posted updates land before
     * txtResult is read.
     */
    private String scan(String code) {
        ((EditText) frm.findViewById(R.id.editBarcode)).setText(code + "\n");
        shadowOf(Looper.getMainLooper()).idle();
        return text(R.id.txtResult);
    }

    /**
     * Presses the difference dialog's positive button, so it is used only where scanned counts
     * differ from the order's, the case in which that dialog appears.
     */
    private void confirm() {
        frm.findViewById(R.id.btnSubmit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void check(int id, boolean on) {
        ((CheckBox) frm.findViewById(id)).setChecked(on);
    }

    private static String query(String sql) {
        Cursor c = new Database(TestSupport.app()).GetData(sql);
        // Returns the first column of the first row, or null when no row matches, for example when
        // a line was never written.
        String v = c.moveToNext() ? c.getString(0) : null;
        c.close();
        return v;
    }

    private static String scanned(String djbh, String spdm, String gg1, String gg2) {
        // The key values are concatenated into the SQL; the test codes contain no quotes.
        return query("select ScanNumber from OrderDetail where djbh='" + djbh + "' and spdm='" + spdm
                + "' and gg1dm='" + gg1 + "' and gg2dm='" + gg2 + "'");
    }

    private static String stock(String spdm, String gg1, String gg2) {
        return query("select SL from StockInfo where spdm='" + spdm + "' and gg1dm='" + gg1 + "' and gg2dm='" + gg2 + "'");
    }

    private static String state(String djbh) {
        return query("select OrderState from OrderInfo where djbh='" + djbh + "'");
    }

    /**
     * Matches adapter items by their toString, for example an item containing "男士衬衫(SP001)" and
     * "ScanNumber=1/5"; null items are skipped.
     */
    private boolean listed(String goods, String count) {
        ListView list = (ListView) frm.findViewById(R.id.listOrder);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row != null && row.toString().contains(goods) && row.toString().contains("ScanNumber=" + count)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void typedBarcodeSavesLineAndListsIt() {
        open(SH, 1);
        assertEquals("保存成功！", scan(M01));
        // txtScanNumber shows the whole order, 1 of 10, while the list line shows that goods line,
        // 1 of 5.
        assertEquals("1/10", text(R.id.txtScanNumber));
        assertEquals("", text(R.id.editBarcode));
        assertTrue(listed("男士衬衫(SP001)", "1/5"));
        assertEquals("1", scanned(SH, "SP001", "01", "M"));
    }

    /** Brings the list's last row into view, as a user's scroll does, and stops there. */
    private int scrollToEnd() {
        // Selects the last position, footer included, then reports an idle scroll state as a
        // user's scroll would; the adapter count returned shows whether another page was loaded.
        ListView list = (ListView) frm.findViewById(R.id.listOrder);
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        frm.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        return frm.adapter.getCount();
    }

    @Test
    public void scrollToFooterLoadsNextPageAfterEachReload() {
        // IsInsertSH lets barcodes that are not on the order be added as new lines, growing the
        // list past one page.
        SysConfig.IsInsertSH = true;
        open(SH, 1);
        scan("6900000000038");
        scan("6900000000052");
        scan(SP003);
        // The first page holds 5 rows, and reaching the footer loads one more, giving 6. A new
        // scan reloads from the first page, back to 5, and scrolling loads the sixth row again.
        assertEquals(5, frm.adapter.getCount());
        assertEquals(6, scrollToEnd());
        scan(M01);
        assertEquals(5, frm.adapter.getCount());
        assertEquals(6, scrollToEnd());
    }

    @Test
    public void scannerBroadcastSavesLine() {
        open(SH, 1);
        // The byte array carries two trailing NUL bytes while "length" is 13, the barcode's
        // length; the save succeeding shows only those 13 bytes are read.
        byte[] code = (M01 + "\0\0").getBytes();
        // The action and extra names must match what the screen's receiver reads.
        frm.sendBroadcast(new Intent("urovo.rcv.message").putExtra("barocode", code).putExtra("length", 13));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存成功！", text(R.id.txtResult));
        assertEquals("1", scanned(SH, "SP001", "01", "M"));
    }

    @Test
    public void unknownBarcodeIsReported() {
        open(SH, 1);
        assertEquals("商品信息不存在！", scan("123"));
    }

    @Test
    public void batchModeSavesEnteredCount() {
        open(SH, 1);
        // In batch mode each scan asks for a count; entering 3 saves three pieces in one scan.
        check(R.id.checkBatch, true);
        scan(M01);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请录入扫描件数", shadowOf(dialog).getMessage().toString());
        ((EditText) shadowOf(dialog).getView()).setText("3");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存成功！", text(R.id.txtResult));
        assertEquals("3", scanned(SH, "SP001", "01", "M"));
        assertTrue(listed("男士衬衫(SP001)", "3/5"));
    }

    @Test
    public void confirmWithDifferenceAsksFirst() {
        open(SH, 1);
        // With nothing scanned the details differ from the order, so Submit asks first; the state
        // stays 0 until the positive button sets it to 1.
        frm.findViewById(R.id.btnSubmit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该单据明细存在差异，是否确定提交？", shadowOf(dialog).getMessage().toString());
        assertEquals("0", state(SH));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确认成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", state(SH));
    }

    @Test
    public void confirmWithoutDifferenceAsksNothing() {
        // This return order expects 2 of SP003, so two scans match it exactly and Submit confirms
        // without a dialog.
        open("TH20261205001", 3);
        scan(SP003);
        scan(SP003);
        frm.findViewById(R.id.btnSubmit).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("确认成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", state("TH20261205001"));
    }

    @Test
    public void uploadSendsConfirmedOrder() throws Exception {
        open(SH, 1);
        scan(M01);
        frm.findViewById(R.id.btnUpLoad).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("上传结果:未确认不允许上传", ShadowToast.getTextOfLatestToast());
        // Clearing the toast makes the next wait hold until the new upload result appears, not the
        // earlier refusal.
        ShadowToast.reset();
        confirm();
        frm.findViewById(R.id.btnUpLoad).performClick();
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传结果"));
        assertEquals("上传结果:合计:1,成功:1", ShadowToast.getTextOfLatestToast());
        assertEquals("2", state(SH));
        assertEquals(1, server.uploads().size());
        assertTrue(server.uploads().get(0).contains(SH));
    }

    @Test
    public void saveRulesAppendOverReceiptAndConfirmed() {
        open(TH, 3);
        // SP003 is not on this return order, so it is refused while IsInsertTH is false. M01
        // expects 1, so a second scan is refused until IsOverchargeTH is set.
        assertEquals("不允许追加", scan(SP003));
        assertEquals("保存成功！", scan(M01));
        assertEquals("不允许超收", scan(M01));
        SysConfig.IsOverchargeTH = true;
        assertEquals("保存成功！", scan(M01));
        assertEquals("2", scanned(TH, "SP001", "01", "M"));
        // Each return scan takes one from stock, so 20 drops to 18 after two scans; the take-back
        // test restores it to 20.
        assertEquals("18", stock("SP001", "01", "M"));
        SysConfig.IsInsertTH = true;
        assertEquals("保存成功！", scan(SP003));
        assertEquals("1", scanned(TH, "SP003", "01", "110"));
        // The order still differs from its expected counts, so confirm() finds the dialog;
        // afterwards scanning is refused.
        confirm();
        assertEquals("已确认，无法扫描", scan(M01));
    }

    @Test
    public void stockShortRefusedOrWarnedByControlMode() {
        SysConfig.IsInsertTH = true;
        // ControlMode 1 refuses a scan when stock is short and writes no line (null). ControlMode
        // 0 saves the scan with a warning, and stock goes from 0 to -1.
        SysConfig.ControlMode = 1;
        open(TH, 3);
        assertEquals("库存不足！", scan(L01));
        assertNull(scanned(TH, "SP001", "01", "L"));
        SysConfig.ControlMode = 0;
        assertEquals("扫描成功，但库存不足！", scan(L01));
        assertEquals("1", scanned(TH, "SP001", "01", "L"));
        assertEquals("-1", stock("SP001", "01", "L"));
    }

    @Test
    public void cancelModeTakesScanBack() {
        SysConfig.IsInsertTH = true;
        open(TH, 3);
        // checkCancel turns scans into take-backs. Taking back more than was scanned is refused,
        // and so is taking back a line with nothing scanned. After one real scan of M01, a
        // take-back returns the line to 0 and stock to 20.
        check(R.id.checkCancel, true);
        assertEquals("拣出数据不能大于扫描数量", scan(M01));
        assertEquals("未扫描不能撤消", scan(SP003));
        check(R.id.checkCancel, false);
        scan(M01);
        check(R.id.checkCancel, true);
        assertEquals("保存成功！", scan(M01));
        assertEquals("0", scanned(TH, "SP001", "01", "M"));
        assertEquals("20", stock("SP001", "01", "M"));
    }

    @Test
    public void boxOfReturnOrderTakesScans() {
        // Walks from the return order list through box creation into the box list (type 5), then
        // into the box's own scan screen (IsSub 1).
        CommonOrderList orders = Robolectric.buildActivity(CommonOrderList.class,
                new Intent().putExtra("OrderType", 3)).setup().get();
        TestSupport.longPress(orders.list, 0, "生成箱号");
        assertEquals("生成成功", ShadowToast.getTextOfLatestToast());
        orders.list.performItemClick(orders.list.getChildAt(0), 0, 0);
        Intent child = shadowOf(orders).getNextStartedActivity();
        assertEquals(5, child.getIntExtra("OrderType", 0));
        ChildOrderList boxes = Robolectric.buildActivity(ChildOrderList.class, child).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, boxes.list.getCount());
        assertEquals("001", ((TextView) boxes.list.getChildAt(0).findViewById(R.id.txtOrderNo)).getText().toString());
        boxes.list.performItemClick(boxes.list.getChildAt(0), 0, 0);
        Intent box = shadowOf(boxes).getNextStartedActivity();
        assertEquals(1, box.getIntExtra("IsSub", 0));
        open(box);
        assertEquals("001", text(R.id.txtOrderNo));
        assertEquals("保存成功！", scan(M01));
        // Box scans are stored under the order number with the box number appended and leave the
        // parent order's line at 0; inside the box the line shows 1/1.
        assertEquals("1", scanned(TH + "001", "SP001", "01", "M"));
        assertEquals("0", scanned(TH, "SP001", "01", "M"));
        assertTrue(listed("男士衬衫(SP001)", "1/1"));
        check(R.id.checkCancel, true);
        scan(M01);
        check(R.id.checkCancel, false);
        assertEquals("保存成功！", scan(M01));
        // After a take-back and a rescan, the box holds one detail row summing to 1; a further
        // scan exceeds the box's 1 and is refused.
        assertEquals("1/1", query("select count(*)||'/'||sum(ScanNumber) from OrderDetail where djbh='" + TH + "001'"));
        assertEquals("不允许超收", scan(M01));
        // Uploading from a box's scan screen is refused at once with a toast, so no wait is
        // needed.
        frm.findViewById(R.id.btnUpLoad).performClick();
        assertEquals("退货单据不能直接上传！", ShadowToast.getTextOfLatestToast());
    }
}
