package com.telsalio.storemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telsalio.dal.Database;
import com.telsalio.stub.PDADataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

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
        TestSupport.app().getSharedPreferences("SysConfig", 0).edit()
                .putString("UserNo", "admin").putString("password", TestSupport.PASSWORD).commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();

        assertEquals("admin", ((EditText) login.findViewById(R.id.editUserName)).getText().toString());
        assertEquals(TestSupport.PASSWORD, ((EditText) login.findViewById(R.id.editPwd)).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.checkBox)).isChecked());
        assertTrue(login.getTitle().toString().endsWith("(Ver1.0)"));
        assertTrue(new Database(login).checkTableExists("SysUser"));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(update);
        assertTrue(shadowOf(update).getMessage().toString().contains("2.0"));
        assertTrue(login.isFinishing());
    }
}
