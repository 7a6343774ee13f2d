/*
 * Robolectric tests of MainActivity's drawer actions, its remote in-app update mode, the one-time
 * tutorials, and the declared Firebase token service. Drawer items are fired through the
 * NavigationView menu, dialogs are read from ShadowDialog, and started intents are taken with
 * getNextStartedActivity, which removes each intent it returns. Tutorials are detected as a
 * TapTargetView among the decor view's direct children, and their shown state is read back from
 * SharedPref. setUp and tearDown start the test server and clear the database as in the rental
 * list tests.
 */
package com.dallador.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dallador.R;
import com.dallador.TestServer;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.utill.SharedPref;
import com.dallador.utill.Utility;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;

import chat_module.chat_bot.ui.ChatBotActivity;
import chat_module.services.firebase.FirebaseInstanceID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SupportShareUpdateTutorialTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
        Utility.saveLocationPref(app, 28.6139, 77.2090);
    }

    @After
    public void tearDown() {
        RentDatabase.getAppDatabase(app).close();
        RentDatabase.destroyInstance();
    }

    /**
     * Each call builds a new MainActivity; a second call in one test sees the preferences the
     * first one wrote.
     */
    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * performIdentifierAction runs the item's handler as a tap would, without opening the drawer.
     */
    private static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /**
     * Checks that the latest dialog is showing and carries exactly this message, then returns it
     * for a button press.
     */
    private static AlertDialog dialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the button posted, such as the dismiss or the started activity,
        // before the caller's checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean showsTutorial(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof TapTargetView) return true;
        return false;
    }

    @Test
    public void supportCallsAndContactEmailsFromTheirDialogsAndCancelCloses() {
        MainActivity main = home();
        drawer(main, R.id.support);
        press(dialog("Need a support? Click on call for customer care service."), DialogInterface.BUTTON_POSITIVE);
        // The intent is taken off the started-activity queue, so each later check sees only newer
        // intents.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + main.getString(R.string.rs_customer_number), call.getDataString());

        drawer(main, R.id.contact);
        press(dialog("Need a contact? Click on email for customer care service."), DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + main.getString(R.string.rs_email), mail.getDataString());

        drawer(main, R.id.support);
        AlertDialog support = dialog("Need a support? Click on call for customer care service.");
        // Cancel must close the dialog and start nothing; the null means the queue is empty,
        // because the earlier intents were already taken.
        press(support, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(support.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareOffersTheStoreLinkAndRateOpensTheStorePage() {
        MainActivity main = home();
        drawer(main, R.id.shareApp);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.dallador"));
        drawer(main, R.id.rateMyApp);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.dallador", rate.getDataString());
    }

    @Test
    public void theRemoteUpdateModeStartsItsUpdateFlowAndAnUnknownOneNone() {
        // Modes pair by index with the first InAppUpdateManager log: "flexible" in lower case
        // still gives the FLEXIBLE check, and "LATER" gives no log, so null.
        String[] modes = {"flexible", "IMMEDIATE", "LATER"};
        String[] checks = {"FLEXIBLE update check: no update available", "IMMEDIATE update check: no update available", null};
        try {
            for (int i = 0; i < modes.length; i++) {
                // The mode is written before each home() so that activity reads it when it starts.
                FirebaseFirestore.getInstance().collection("in_app_update").document("inappupdate")
                        .set(Collections.singletonMap("updateMode", modes[i]));
                // The log is cleared each pass so get(0) is from this pass's activity.
                ShadowLog.clear();
                home();
                String check = ShadowLog.getLogsForTag("InAppUpdateManager").isEmpty() ? null
                        : ShadowLog.getLogsForTag("InAppUpdateManager").get(0).msg;
                assertEquals(checks[i], check);
            }
        } finally {
            // The document is emptied even when an assertion fails, so no later test sees a
            // leftover mode.
            FirebaseFirestore.getInstance().collection("in_app_update").document("inappupdate").set(Collections.emptyMap());
        }
    }

    @Test
    public void theTutorialsShowOnceOnTheHomeFabAndInTheChatBot() {
        MainActivity first = home();
        // The first home screen shows the tutorial and records "home"; the next one built shows
        // none.
        assertTrue(showsTutorial(first));
        assertTrue(SharedPref.getInstance(app).getBoolean("home"));
        assertFalse(showsTutorial(home()));

        drawer(first, R.id.chat_bot);
        Intent bot = shadowOf(first).getNextStartedActivity();
        assertEquals(ChatBotActivity.class.getName(), bot.getComponent().getClassName());
        // The chat bot keeps its own "bot" flag, separate from "home", so it shows its tutorial
        // once too.
        assertTrue(showsTutorial(Robolectric.buildActivity(ChatBotActivity.class, bot).setup().get()));
        assertTrue(SharedPref.getInstance(app).getBoolean("bot"));
        assertFalse(showsTutorial(Robolectric.buildActivity(ChatBotActivity.class, bot).setup().get()));
    }

    @Test
    public void theDeclaredTokenServiceTakesARefreshedTokenAndHomeLogsTheToken() {
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        // Resolving the action within this package checks which service the manifest declares for
        // token events.
        assertEquals(FirebaseInstanceID.class.getName(), app.getPackageManager().resolveService(refresh, 0).serviceInfo.name);
        // startCommand with flags 0 and start id 1 delivers the refresh intent.
        Robolectric.buildService(FirebaseInstanceID.class, refresh).create().startCommand(0, 1);
        assertEquals("token refreshed", ShadowLog.getLogsForTag("token_api").get(0).msg);

        home();
        // MainActivity logs the current token under the "newToken" tag.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), ShadowLog.getLogsForTag("newToken").get(0).msg);
    }
}
