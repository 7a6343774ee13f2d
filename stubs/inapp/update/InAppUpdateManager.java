/*
 * Stand-in for the in-app update helper (package inapp.update, an app-store update service that is
 * not served here). The store is never reached: every check answers that no update is available,
 * so no update flow starts and nothing is ever downloaded. Only the members the app calls.
 */
package inapp.update;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class InAppUpdateManager {

    public interface InAppUpdateHandler {
        void onInAppUpdateError(int code, Throwable error);

        void onInAppUpdateStatus(InAppUpdateStatus status);
    }

    private final AppCompatActivity activity;
    private final int requestCode;
    private Constants.UpdateMode mode = Constants.UpdateMode.FLEXIBLE;
    private boolean resumeUpdates = true;
    private boolean useCustomNotification;
    private String snackBarMessage = "An update has just been downloaded.";
    private String snackBarAction = "RESTART";
    private InAppUpdateHandler handler;
    private final InAppUpdateStatus status = new InAppUpdateStatus();

    private InAppUpdateManager(AppCompatActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static InAppUpdateManager Builder(AppCompatActivity activity, int requestCode) {
        return new InAppUpdateManager(activity, requestCode);
    }

    public InAppUpdateManager resumeUpdates(boolean resumeUpdates) {
        this.resumeUpdates = resumeUpdates;
        return this;
    }

    public InAppUpdateManager mode(Constants.UpdateMode mode) {
        this.mode = mode;
        return this;
    }

    public InAppUpdateManager snackBarMessage(String snackBarMessage) {
        this.snackBarMessage = snackBarMessage;
        return this;
    }

    public InAppUpdateManager snackBarAction(String snackBarAction) {
        this.snackBarAction = snackBarAction;
        return this;
    }

    public InAppUpdateManager useCustomNotification(boolean useCustomNotification) {
        this.useCustomNotification = useCustomNotification;
        return this;
    }

    public InAppUpdateManager handler(InAppUpdateHandler handler) {
        this.handler = handler;
        return this;
    }

    /** Asks the store (logged with the flow's mode); the answer is always "no update available", reported to the handler. */
    public void checkForAppUpdate() {
        Log.i("InAppUpdateManager", mode + " update check: no update available");
        if (handler != null)
            handler.onInAppUpdateStatus(status);
    }

    /** Installs a downloaded update; with nothing downloaded there is nothing to do. */
    public void completeUpdate() {
    }
}
