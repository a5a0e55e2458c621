/*
 * Checks that the settings screen (SysSet) shows the service and update addresses and the flags
 * and stock-control mode held in SysConfig's statics. It also checks that each dialog the screen
 * opens pre-ticks the matching option. setUp saves the server's addresses in the SysConfig
 * preferences and clears the statics, without any login.
 */
package com.telsalio.storemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telsalio.stub.PDADataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SysSetTest {
    private PDADataServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // The static service address is left empty, so the addresses asserted below can only come
        // from the preferences that startServer wrote.
        TestSupport.resetConfig("");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the view of the most recently shown dialog, so each lookup below reads the dialog
     * opened by the click just before it.
     */
    private static View dialogView() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    @Test
    public void showsAddressesFlagsAndStockControlMode() {
        // Set before the activity is built. IsInsertSH and IsOverchargeTH stay false from
        // resetConfig, which the unticked boxes below check.
        SysConfig.IsInsertTH = true;
        SysConfig.IsOverchargeSH = true;
        SysConfig.ControlMode = 1;
        SysSet set = Robolectric.buildActivity(SysSet.class).setup().get();

        assertEquals(server.serviceUrl(), ((TextView) set.findViewById(R.id.editServiceAddr)).getText().toString());
        assertEquals(server.updateUrl(), ((TextView) set.findViewById(R.id.editUpdateAddr)).getText().toString());
        // ControlMode 1 shows as 强制, and the stock-type dialog opened below must have ra2 ticked
        // for it.
        assertEquals("强制", ((TextView) set.findViewById(R.id.txtStockType)).getText().toString());

        set.findViewById(R.id.txtIsAdd).performClick();
        assertTrue(((CheckBox) dialogView().findViewById(R.id.checkboxTH)).isChecked());
        assertFalse(((CheckBox) dialogView().findViewById(R.id.checkboxSH)).isChecked());
        set.findViewById(R.id.txtOverCharge).performClick();
        assertTrue(((CheckBox) dialogView().findViewById(R.id.checkboxSH)).isChecked());
        assertFalse(((CheckBox) dialogView().findViewById(R.id.checkboxTH)).isChecked());
        set.findViewById(R.id.txtStockType).performClick();
        assertTrue(((RadioButton) dialogView().findViewById(R.id.ra2)).isChecked());
    }
}
