/*
 * Starts the PDADataServer and saves an admin login in the "SysConfig" preferences. It then finds
 * the manifest's launcher activity and builds it through Robolectric's full setup. The view tree
 * under android.R.id.content is printed depth-first by print, followed by any alert dialog raised
 * during startup and whether the activity is already finishing. Nothing is asserted; the printed
 * lines are the whole result.
 */
package com.telsalio.storemanagement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsalio.stub.PDADataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start command (mvn -q test -Dtest=AppStart), not part of the suite: Robolectric
 * starts the manifest's launcher activity, with the stand-in web service on 127.0.0.1 and the
 * saved settings pointing at it, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server runs before the screen is built, so any request the screen makes during setup
        // reaches it; it is stopped only after everything has been printed.
        PDADataServer server = TestSupport.startServer();
        Context app = TestSupport.app();
        // what a login with 记住密码 saved on an earlier start
        app.getSharedPreferences("SysConfig", Context.MODE_PRIVATE).edit()
                .putString("UserNo", "admin").putString("password", TestSupport.PASSWORD).commit();
        // The class name comes from the launch intent, so the printout follows whichever activity
        // the manifest marks as launcher. asSubclass throws ClassCastException if that class is
        // not an Activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        System.out.println("== " + launch.getComponent().getShortClassName() + " (service " + server.serviceUrl() + ")");
        System.out.println("title: " + screen.getTitle());
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content));
        // getLatestAlertDialog gives null when no dialog was shown during setup, which is why the
        // check is needed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
        // isFinishing is true when the activity called finish during setup; the printed text reads
        // that as the device serial being refused.
        System.out.println("device serial check: " + (screen.isFinishing() ? "serial not on the list, the screen closes" : "passed"));
        server.stop();
    }

    private static void print(View view) {
        // Views without an id get an empty label, and getResourceEntryName gives only the entry
        // part of the id's name.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // CompoundButton is a TextView subclass, so it must be tested first; otherwise check boxes
        // would print as plain text without their checked state.
        if (view instanceof CompoundButton) {
            System.out.println(id + ": [" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + ((TextView) view).getText());
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Password fields are masked per character, so a four-character password prints as
            // "****".
            boolean hidden = text.getTransformationMethod() instanceof PasswordTransformationMethod;
            System.out.println(id + ": " + (hidden ? text.getText().toString().replaceAll(".", "*") : text.getText()));
        } else if (view instanceof ImageView) {
            System.out.println(id + ": (image)");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
