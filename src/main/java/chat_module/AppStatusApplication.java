/*
 * Creates the application presenter, loads the stored chat user into UserAuth's memory before any
 * screen runs, and registers itself for activity lifecycle callbacks. A count of started
 * activities drives the presenter's online state, and only the moves between zero and one call
 * changeOnlineState.
 */
package chat_module;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import chat_module.common.utils.UserAuth;
import chat_module.presenters.main.ApplicationPresenter;
import chat_module.presenters.main.ApplicationPresenterImpl;

/**
 * The application. It loads the logged-in chat user, and keeps the user's online state: online
 * while any screen of the app is started, offline when the last one stops.
 */
public class AppStatusApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private ApplicationPresenter applicationPresenter;
    /**
     * Going from one screen to another starts the new activity before the old one stops, so the
     * count goes 1, 2, 1 and no state change is sent.
     */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationPresenter = new ApplicationPresenterImpl();
        // Fills UserAuth's memory copy from the preferences so getUserID works from the first
        // screen; the returned user is not kept here.
        UserAuth.getUserInfo(this);
        registerActivityLifecycleCallbacks(this);
    }

    public ApplicationPresenter getApplicationPresenter() {
        return applicationPresenter;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only the first start (0 to 1) reports
        // online.
        if (startedActivities++ == 0)
            applicationPresenter.changeOnlineState(true, null);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pre-decrement compares the new value, so only the last stop (1 to 0) reports
        // offline.
        if (--startedActivities == 0)
            applicationPresenter.changeOnlineState(false, null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
