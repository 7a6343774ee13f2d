/*
 * Robolectric tests that open the About and Feedback screens from the home screen's navigation
 * drawer, then check what each screen shows, starts and validates. Before each test, TestServer is
 * started and a location preference is stored. After each test, the shared RentDatabase is closed
 * and its instance destroyed. openFromDrawer builds MainActivity, fires one drawer item, asserts
 * which activity was started, and builds that activity from the captured intent. The screen under
 * test therefore gets exactly the extras the app sent.
 */
package com.dallador.ui.fragment.orthers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dallador.R;
import com.dallador.TestServer;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.ui.activity.AboutUsActivity;
import com.dallador.ui.activity.FeedbackActivity;
import com.dallador.ui.activity.MainActivity;
import com.dallador.utill.Utility;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutUsAndFeedbackTest {

    /**
     * JUnit creates a new test instance per test method, so this is read again for each test from
     * the application Robolectric prepared for it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
        // Stored before any activity is built, so screens that read the saved location while being
        // created find a value.
        Utility.saveLocationPref(app, 28.6139, 77.2090);
    }

    @After
    public void tearDown() {
        // The database the test's activities opened is closed before destroyInstance, so no open
        // connection reaches the next test's application.
        RentDatabase.getAppDatabase(app).close();
        RentDatabase.destroyInstance();
    }

    /** The home screen's drawer item, and the screen it starts. */
    private <T extends Activity> T openFromDrawer(int item, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Robolectric records started intents instead of launching them; this takes the oldest
        // unread one, or null if nothing was started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent rather than a new one keeps any extras the drawer
        // handler put on it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aboutShowsTheVersionCallsOnceTheCallPermissionIsGrantedAndEmails() {
        AboutUsActivity about = openFromDrawer(R.id.about, AboutUsActivity.class);
        assertEquals("Version : 2.1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

        // With the permission not yet held, the click only requests CALL_PHONE. Robolectric
        // records the request and also logs the system's REQUEST_PERMISSIONS intent, which must be
        // read before the call intent can be.
        about.findViewById(R.id.callNow).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(about).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(about).getNextStartedActivity().getAction());
        // Robolectric does not answer permission requests by itself. The grant is made first so
        // the app sees CALL_PHONE as held, then the result is delivered by hand with the recorded
        // request code.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        about.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+911140000000", call.getDataString());

        // The email button needs no permission, so its SENDTO intent is the next one started
        // straight away.
        about.findViewById(R.id.emailbtn).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@dallador.example", mail.getDataString());
    }

    @Test
    public void feedbackIsCheckedThenSentAndThanked() {
        FeedbackActivity feedback = openFromDrawer(R.id.nav_feedback, FeedbackActivity.class);
        EditText email = feedback.findViewById(R.id.email);
        EditText mobile = feedback.findViewById(R.id.mobile);
        EditText comment = feedback.findViewById(R.id.comment);
        View form = feedback.findViewById(R.id.r1);
        // An incomplete address, a five-digit number and an empty comment must each put an error
        // on its own input layout on submit.
        email.setText("asha@");
        mobile.setText("98765");
        feedback.findViewById(R.id.submit).performClick();
        assertNotNull(((TextInputLayout) feedback.findViewById(R.id.input_layout_email)).getError());
        assertNotNull(((TextInputLayout) feedback.findViewById(R.id.input_layout_mobile)).getError());
        assertEquals(feedback.getString(R.string.err_msg_feedback), ((TextInputLayout) feedback.findViewById(R.id.input_layout_comment)).getError().toString());
        // After the failed submit, focus ends on the email field rather than on a later one.
        assertTrue(email.isFocused());

        // Sets ratings 1, 2, 3 and 4 on the four bars, so the reset checked below can be told
        // apart from the values typed.
        int[] ratings = {R.id.exp, R.id.product, R.id.value, R.id.service};
        for (int i = 0; i < ratings.length; i++)
            ((RatingBar) feedback.findViewById(ratings[i])).setRating(i + 1);
        email.setText("asha@example.com");
        mobile.setText("9876543210");
        comment.setText("Easy to rent a camera");
        feedback.findViewById(R.id.submit).performClick();
        // The thank-you panel appears only after the send completes, so the test waits for it
        // instead of asserting at once.
        TestServer.waitFor(() -> feedback.findViewById(R.id.r2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, form.getVisibility());
        assertEquals("", email.getText().toString());
        // The experience bar was set to 1 but reads 5 after sending, so the form resets its
        // ratings to 5 rather than keeping the input.
        assertEquals(5f, ((RatingBar) feedback.findViewById(R.id.exp)).getRating(), 0f);
    }
}
