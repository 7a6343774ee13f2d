/*
 * Runs the app headless from its launcher activity, or from the one named by the activity
 * property. It starts each activity the current one launches in turn and saves the last screen as
 * a PNG. Before launching, it starts TestServer and an AgentApiServer, grants location, and places
 * the device at the first city in DeviceGeocoder's table. Each activity's main looper is run for
 * three seconds so responses can come back before the next step.
 */
package com.dallador;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import agentapi.AgentApiServer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a person would: the stand-in server and agent run, the device is in New Delhi, the
 * launcher activity opens (or -Dactivity=.SomeActivity), each activity it starts in turn, and the
 * last one's screen is saved to target/screenshot.png. Run it with `mvn -q test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        TestServer.start();
        // The agent's address is set as a property before any activity is built.
        System.setProperty("dallador.dialogflow.url", AgentApiServer.start(0).serviceUrl());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.6139);
        here.setLongitude(77.2090);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        String name = System.getProperty("activity");
        Intent intent = name == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setComponent(new ComponentName(app, app.getPackageName() + name));
        Activity activity = start(intent);
        // Stops when nothing was started, or when the started intent has no component, such as a
        // dial intent.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null
                && next.getComponent() != null; ) {
            activity = start(next);
        }

        View screen = activity.getWindow().getDecorView();
        // The size comes from the class's 360 by 640 dp, xhdpi qualifiers (2 px per dp). NATIVE
        // graphics mode is what lets draw() render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File out = new File("target/screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot of " + activity.getClass().getName() + ": " + out.getAbsolutePath());
    }

    /** Starts the activity and lets its requests to the stand-in server come back. */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Always waits the full three seconds of wall time, running the main looper every 20 ms so
        // callbacks posted from other threads are handled.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the run instead of shortening the wait.
                throw new IllegalStateException(e);
            }
        }
        return activity;
    }
}
