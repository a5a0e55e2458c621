/*
 * Drives the goods query screen (ShangPin) under Robolectric against a local PDADataServer. Each
 * test starts the server, sets SysConfig as an admin login of shop S001 leaves it, builds the
 * screen, and stops the server afterwards. One test runs the date-range and name search; the other
 * runs the barcode lookup against downloaded local tables.
 */
package com.telsalio.storemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShangPinTest {
    private PDADataServer server;
    private ShangPin screen;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.loggedIn(server);
        screen = Robolectric.buildActivity(ShangPin.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills the start date, end date and name fields, presses search and hands back the result
     * list, which the callers read straight after the click.
     */
    private ListView search(String begin, String end, String name) {
        ((EditText) screen.findViewById(R.id.editStartDate)).setText(begin);
        ((EditText) screen.findViewById(R.id.editEndDate)).setText(end);
        ((EditText) screen.findViewById(R.id.editGoodsName)).setText(name);
        screen.findViewById(R.id.btnSearch).performClick();
        return (ListView) screen.findViewById(R.id.listGoods);
    }

    @Test
    public void serverSearchListsLinesInRangeOrSaysNoneFound() {
        ListView found = search("2026-11-01", "2026-11-30", "衬衫");
        assertTrue(found.getAdapter().getCount() > 0);
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            String row = found.getAdapter().getItem(i).toString();
            assertTrue(row, row.contains("男士衬衫") && row.contains("2026-11"));
        }

        // No shirt lines fall in January, so the same search yields an empty list and leaves
        // 未查询到数据 as the latest toast.
        assertEquals(0, search("2026-01-01", "2026-01-31", "衬衫").getAdapter().getCount());
        assertEquals("未查询到数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void barcodeLookupShowsLocalGoodsAndStock() {
        // Runs after the screen is built, so the lookup below must read the local goods, barcode
        // and stock tables when a code arrives rather than when the screen is created.
        TestSupport.download();
        TextView stock = (TextView) screen.findViewById(R.id.txtStock);
        ((EditText) screen.findViewById(R.id.editBarcode)).setText("6900000000014\n");
        assertTrue(stock.getText().toString(), stock.getText().toString().contains("男士衬衫(SP001)"));
        assertTrue(stock.getText().toString().endsWith("库存:20"));

        ((EditText) screen.findViewById(R.id.editBarcode)).setText("0000\n");
        assertEquals("条码不存在或无库存", stock.getText().toString());
    }
}
