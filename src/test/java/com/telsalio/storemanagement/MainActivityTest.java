/*
 * Checks the main menu built after TestSupport.loggedIn. Its header shows shop, user and device
 * serial, and a nine-tile grid has items that are maps keyed "ItemTextView" and "ItemImageView".
 * Each tile is clicked in turn, and the intent it started is popped from the activity shadow and
 * compared with the expected screen. The back key should raise an exit confirmation dialog.
 */
package com.telsalio.storemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.telsalio.stub.PDADataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private PDADataServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.loggedIn(server);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void menuShowsShopUserSerialAndEachTileOpensItsScreen() {
        assertEquals("(一号店)", ((TextView) main.findViewById(R.id.txtShopName)).getText().toString());
        assertEquals("(管理员)", ((TextView) main.findViewById(R.id.txtUserName)).getText().toString());
        assertEquals("SN:STANDIN-0000", ((TextView) main.findViewById(R.id.txtDeviceId)).getText().toString());

        GridView grid = (GridView) main.findViewById(R.id.MyGridView);
        // Expected target by tile position: the first four tiles open CommonOrderList for order
        // types 1 to 4, then goods query, base data, download, upload and settings.
        Class<?>[] screens = {CommonOrderList.class, CommonOrderList.class, CommonOrderList.class, CommonOrderList.class,
                ShangPin.class, BaseData.class, Download.class, Upload.class, SysSet.class};
        assertEquals(screens.length, grid.getAdapter().getCount());
        assertEquals("商品查询", ((Map<?, ?>) grid.getAdapter().getItem(4)).get("ItemTextView"));
        assertEquals(R.drawable.chaxun, ((Map<?, ?>) grid.getAdapter().getItem(4)).get("ItemImageView"));
        for (int i = 0; i < screens.length; i++) {
            // The adapter's own view is passed as the clicked view, and the position doubles as
            // the row id.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i < 4) {
                // Tile i carries OrderType i + 1, so tile 0 opens type 1 and tile 3 opens type 4.
                assertEquals(i + 1, next.getIntExtra("OrderType", 0));
            }
        }
    }

    @Test
    public void backAsksWhetherToExit() {
        // The back key goes straight to onKeyDown; the activity answers with a confirmation dialog
        // instead of closing at once.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("是否确定退出程序？", shadowOf(dialog).getMessage().toString());
    }
}
