package com.telsalio.storemanagement;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telsalio.bll.Basecls;
import com.telsalio.bll.B_BarcodeInfo;
import com.telsalio.bll.B_BrandInfo;
import com.telsalio.bll.B_ColorInfo;
import com.telsalio.bll.B_GoodsInfo;
import com.telsalio.bll.B_OrderInfo;
import com.telsalio.bll.B_SizeInfo;
import com.telsalio.bll.B_StockInfo;
import com.telsalio.stub.PDADataServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

/** Shared set-up: the stand-in server on 127.0.0.1 and SysConfig as a login leaves it. */
class TestSupport {
    static final String PASSWORD = "123456";

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in on a free port and saves the service and update addresses as settings. */
    static PDADataServer startServer() {
        // Port 0 takes any free port; the data file path is relative to the working directory.
        PDADataServer server = PDADataServer.start(0, new File(PDADataServer.DEFAULT_DATA_FILE));
        // commit() writes synchronously, so the addresses are stored before any activity reads
        // them.
        app().getSharedPreferences("SysConfig", Context.MODE_PRIVATE).edit()
                .putString("WEBSERVICEADDRESS", server.serviceUrl())
                .putString("UPDATEADDRESS", server.updateUrl()).commit();
        return server;
    }

    /** SysConfig's statics outlive a test, so each test starts from the defaults. */
    static void resetConfig(String serviceUrl) {
        // Every static is cleared here; a new SysConfig field not added to this list would carry
        // over between tests.
        SysConfig.UserNo = SysConfig.enPwd = SysConfig.UserName = SysConfig.ShopName = SysConfig.ShopNo = "";
        SysConfig.password = SysConfig.UPDATEADDRESS = "";
        SysConfig.WEBSERVICEADDRESS = serviceUrl;
        SysConfig.IsInsertSH = SysConfig.IsInsertDB = SysConfig.IsInsertTH = SysConfig.IsInsertPD = false;
        SysConfig.IsOverchargeSH = SysConfig.IsOverchargeDB = SysConfig.IsOverchargeTH = SysConfig.IsOverchargePD = false;
        SysConfig.ControlMode = 0;
    }

    /** The app started (Login readies the local tables) and SysConfig as an online login of admin (shop S001) leaves it. */
    static void loggedIn(PDADataServer server) {
        // Login runs before resetConfig, so whatever it leaves in SysConfig is overwritten by the
        // values below.
        Robolectric.buildActivity(Login.class).setup();
        resetConfig(server.serviceUrl());
        SysConfig.UserNo = "admin";
        // findUser compares enPwd with the passWord it receives, so the data file's admin entry
        // must hold this same digest.
        SysConfig.enPwd = PDADataServer.md5Base64(PASSWORD);
        SysConfig.UserName = "管理员";
        SysConfig.ShopNo = "S001";
        SysConfig.ShopName = "一号店";
    }

    /** The goods, barcodes, colours, sizes, brands and stock the scan joins need, and orders of the given types. */
    static void download(int... orderTypes) {
        Basecls[] kinds = {new B_GoodsInfo(), new B_BarcodeInfo(), new B_ColorInfo(), new B_SizeInfo(),
                new B_BrandInfo(), new B_StockInfo()};
        for (Basecls kind : kinds) {
            kind.GetData(app());
        }
        // With no arguments this loop does nothing, so only the base tables are downloaded.
        for (int type : orderTypes) {
            new B_OrderInfo().GetData(app(), type);
        }
    }

    /** A long press on a row of the list, then a tap on the context menu's item with that title. */
    static void longPress(ListView list, int position, String title) {
        // Runs pending layout so the list has child views; getChildAt gives null for a position
        // that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // showContextMenuForChild returns false when no context menu is shown, which fails the
        // test here.
        assertTrue(list.showContextMenuForChild(list.getChildAt(position)));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by their text; the first item with that title is the one clicked.
            if (title.equals(items.getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                // Runs the work the click posts before the caller makes its assertions.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Runs the main looper until the condition holds (a worker thread posts its result there). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 50 ms, about 10 seconds, with the looper run before each check.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // One last check after the timeout, so a failure reports "timed out".
        assertTrue("timed out", condition.call());
    }
}
