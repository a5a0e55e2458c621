/*
 * Drives the Login activity against a PDADataServer started per test, with
 * TestSupport.resetConfig("") clearing the static SysConfig fields beforehand. The tests cover
 * startup, online login, errors and offline login. At startup the screen refills a remembered
 * account, creates the local tables, shows an update prompt and closes on an unknown device
 * serial. An online login fills SysConfig from the server and stores the user locally, while input
 * or server errors keep the screen open. Offline login is checked against a user stored with
 * B_SysUser.Save. The screen opened next is popped from the activity shadow's queue of started
 * intents.
 */
package com.telsalio.storemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telsalio.bll.B_SysUser;
import com.telsalio.dal.Database;
import com.telsalio.model.M_UserInfo;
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
public class LoginTest {
    private PDADataServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.resetConfig("");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startFillsSavedAccountAndClosesOnUnknownSerial() {
        // Mode 0 is MODE_PRIVATE; the screen reads these two keys back to fill both fields and
        // tick the remember box.
        TestSupport.app().getSharedPreferences("SysConfig", 0).edit()
                .putString("UserNo", "admin").putString("password", TestSupport.PASSWORD).commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();

        assertEquals("admin", ((EditText) login.findViewById(R.id.editUserName)).getText().toString());
        assertEquals(TestSupport.PASSWORD, ((EditText) login.findViewById(R.id.editPwd)).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.checkBox)).isChecked());
        assertTrue(login.getTitle().toString().endsWith("(Ver1.0)"));
        // Building the screen creates the local schema, including the djbh_sub column on
        // OrderInfo.
        assertTrue(new Database(login).checkTableExists("SysUser"));
        assertTrue(new Database(login).checkColumnExists("OrderInfo", "djbh_sub"));
        // The update dialog's message names version 2.0 while the title ends in "(Ver1.0)"; the
        // activity is finishing because the device serial is refused.
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(update);
        assertTrue(shadowOf(update).getMessage().toString().contains("2.0"));
        assertTrue(login.isFinishing());
    }

    /**
     * Fills the fields directly and clicks the login button. With offline set, the login is
     * checked against the local user table instead of the server.
     */
    private Login loginWith(String user, String pwd, boolean offline) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.txtUserName.setText(user);
        login.txtUserPwd.setText(pwd);
        login.checkIsOffline.setChecked(offline);
        login.btn.performClick();
        return login;
    }

    private static String openedScreen(Login login) {
        // getNextStartedActivity removes the intent it returns, so each start is seen once; null
        // means the login stayed on this screen.
        Intent next = shadowOf(login).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void onlineLoginSavesUserAppliesServerParametersAndOpensMenu() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The trailing newline in the user name moves focus to the password field. The newline
        // after the password submits the login, so no button click is needed.
        login.txtUserName.setText("admin\n");
        assertTrue(login.txtUserPwd.hasFocus());
        login.chIsSave.setChecked(true);
        login.txtUserPwd.setText(TestSupport.PASSWORD + "\n");

        assertEquals(MainActivity.class.getName(), openedScreen(login));
        // After an online login, the shop, service and update addresses, the insert and overcharge
        // flags and the control mode all come from the server into SysConfig's static fields.
        assertEquals("一号店", SysConfig.ShopName);
        assertEquals("S001", SysConfig.ShopNo);
        assertEquals(server.serviceUrl(), SysConfig.WEBSERVICEADDRESS);
        assertEquals(server.updateUrl(), SysConfig.UPDATEADDRESS);
        assertTrue(SysConfig.IsInsertSH && SysConfig.IsInsertTH && SysConfig.IsInsertPD && !SysConfig.IsInsertDB);
        assertTrue(SysConfig.IsOverchargeSH && !SysConfig.IsOverchargeTH);
        assertEquals(0, SysConfig.ControlMode);
        // The online login also stored the user locally, so a local B_SysUser.Login now succeeds.
        assertNotNull(B_SysUser.Login(login, "admin", TestSupport.PASSWORD));
        // Clearing SysConfig and reloading it shows that ticking the remember box wrote the user
        // and password to the preferences.
        TestSupport.resetConfig("");
        SysConfig.LoadConfig(login);
        assertEquals("admin", SysConfig.UserNo);
        assertEquals(TestSupport.PASSWORD, SysConfig.password);
    }

    @Test
    public void loginErrorsShowTheirMessageAndStay() {
        assertNull(openedScreen(loginWith("admin", "", false)));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(openedScreen(loginWith("", TestSupport.PASSWORD, false)));
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertNull(openedScreen(loginWith("admin", "wrong", false)));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // Once the server is stopped, even correct credentials fail online with the same toast as
        // a wrong password.
        server.stop();
        assertNull(openedScreen(loginWith("admin", TestSupport.PASSWORD, false)));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineLoginChecksTheLocallySavedUser() {
        // The screen is built only so the local tables exist before the user is saved.
        Robolectric.buildActivity(Login.class).setup();
        M_UserInfo user = new M_UserInfo();
        user.user_name = "admin";
        user.User_name2 = "管理员";
        user.Khdm = "S001";
        user.Khmc = "一号店";
        user.pwd = TestSupport.PASSWORD;
        user.EnPwd = "hash";
        assertTrue(B_SysUser.Save(TestSupport.app(), user));
        // Stopping the server shows the offline path never contacts it.
        server.stop();

        assertNull(openedScreen(loginWith("admin", "wrong", true)));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), openedScreen(loginWith("admin", TestSupport.PASSWORD, true)));
        assertEquals("S001", SysConfig.ShopNo);
        // A successful offline login copies the shop number and the stored EnPwd into SysConfig.
        assertEquals("hash", SysConfig.enPwd);
    }
}
