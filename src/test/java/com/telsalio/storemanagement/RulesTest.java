/*
 * Checks lower-level rules directly, without driving screens. Database.excuteSQL runs a batch as
 * all-or-nothing, and B_SysUser stores and matches names containing single quotes. The rest cover
 * box numbering on return orders, SysConfig round-tripping through SetConfig and LoadConfig, and
 * TextHelper.Write appending to a file on external storage. Only the box test needs the server,
 * and it stops the server before the database work.
 */
package com.telsalio.storemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;

import com.telsalio.bll.B_OrderInfo;
import com.telsalio.bll.B_SysUser;
import com.telsalio.dal.Database;
import com.telsalio.model.M_UserInfo;
import com.telsalio.publics.TextHelper;
import com.telsalio.stub.PDADataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The local database, quoting, number and settings rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static int count(Database db, String table) {
        // The table name is concatenated into the query; the cursor is closed after the single
        // count is read.
        Cursor cursor = db.GetData("Select count(1) from " + table);
        cursor.moveToNext();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }

    @Test
    public void batchIsAllOrNothing() {
        Database db = new Database(TestSupport.app());
        // The second statement targets a missing table, so the batch returns false and the first
        // insert is undone as well, leaving the count at 0.
        assertFalse(db.excuteSQL(Arrays.asList("Insert into BrandInfo(PPDM,PPMC) values('P1','一')",
                "Insert into NoSuchTable values(1)")));
        assertEquals(0, count(db, "BrandInfo"));
        assertTrue(db.excuteSQL(Arrays.asList("Insert into BrandInfo(PPDM,PPMC) values('P1','一')",
                "Insert into BrandInfo(PPDM,PPMC) values('P2','二')")));
        assertEquals(2, count(db, "BrandInfo"));
    }

    @Test
    public void nameWithQuoteIsSavedAndFound() {
        // Built only so the local tables exist before saving.
        Robolectric.buildActivity(Login.class).setup();
        M_UserInfo user = new M_UserInfo();
        // Single quotes in the name and password would break SQL built by plain concatenation;
        // saving, logging in and reading back the display name all have to cope with them.
        user.user_name = "o'brien";
        user.User_name2 = "O'Brien";
        user.Khdm = "S001";
        user.Khmc = "一号店";
        user.pwd = "p'w";
        user.EnPwd = "x";
        assertTrue(B_SysUser.Save(TestSupport.app(), user));
        M_UserInfo found = B_SysUser.Login(TestSupport.app(), "o'brien", "p'w");
        assertNotNull(found);
        assertEquals("O'Brien", found.User_name2);
    }

    @Test
    public void firstBoxOfReturnOrderIsNumberedFromNone() {
        PDADataServer server = TestSupport.startServer();
        TestSupport.loggedIn(server);
        TestSupport.download(3);
        // The server is stopped before packaging, so box creation works only on local data.
        server.stop();
        assertEquals("生成成功", B_OrderInfo.CreatePackage(TestSupport.app(), "TH20261115001", 3));
        // Two CreatePackage calls make two boxes; under type 5, GetSubNo then reports "002" and
        // GetBoxNumber reports 2.
        assertEquals("生成成功", B_OrderInfo.CreatePackage(TestSupport.app(), "TH20261115001", 3));
        assertEquals("002", B_OrderInfo.GetSubNo(TestSupport.app(), "TH20261115001", 5));
        assertEquals(2, B_OrderInfo.GetBoxNumber(TestSupport.app(), "TH20261115001", 5));
    }

    @Test
    public void settingsAreSavedAndLoadedBack() {
        // The address set here must survive a save, a full reset and a reload, along with the
        // user, shop, overcharge flag and control mode.
        TestSupport.resetConfig("http://127.0.0.1:1/PDADataService.asmx");
        SysConfig.UserNo = "admin";
        SysConfig.ShopNo = "S001";
        SysConfig.IsOverchargePD = true;
        SysConfig.ControlMode = 1;
        SysConfig.SetConfig(TestSupport.app());
        TestSupport.resetConfig("");
        SysConfig.LoadConfig(TestSupport.app());
        assertEquals("admin", SysConfig.UserNo);
        assertEquals("S001", SysConfig.ShopNo);
        assertTrue(SysConfig.IsOverchargePD);
        assertEquals(1, SysConfig.ControlMode);
        assertEquals("http://127.0.0.1:1/PDADataService.asmx", SysConfig.WEBSERVICEADDRESS);
    }

    @Test
    public void errorLogIsAppended() throws Exception {
        assertTrue(TextHelper.Write(TestSupport.app(), "first;", "errorLog"));
        assertTrue(TextHelper.Write(TestSupport.app(), "second;", "errorLog"));
        File log = new File(Environment.getExternalStorageDirectory(), "telsalio/errorLog.txt");
        // Two writes under "errorLog" leave both texts in order in telsalio/errorLog.txt, which
        // shows appending rather than overwriting.
        assertEquals("first;second;", new String(Files.readAllBytes(log.toPath()), "UTF-8"));
    }
}
