/*
 * Runs the main messenger screen: a two-page ViewPager and a bottom navigation bar that update
 * each other, so tapping a tab and swiping a page stay in step. Tab taps map Home to page 0 and
 * Friends to page 1. Page changes map back through HomeFragmentPagerAdapter.getMenuIDByPosition. A
 * UserChangeListenerService is started when the views are set up and stopped in onDestroy. A
 * Lottie view can play a one-shot asset animation that shows itself when it starts and hides
 * itself when it ends.
 */
package chat_module.views.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import chat_module.common.adapter.view_pager_adapter.HomeFragmentPagerAdapter;
import chat_module.common.custom_view.LoadingDialog;
import chat_module.presenters.BasePresenter;
import chat_module.services.UserChangeListenerService;
import chat_module.views.base.activity.BaseActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.airbnb.lottie.LottieComposition;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dallador.R;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * Main Activity, it contains a bottom Navigation and 2 tabs of Home and Friends fragment
 * Initialization:
 *      Bottom Navigation will be sync with view pagers' item selected
 *      A UserChangeListenerService will be called to listen if user info had changed
 */
public class MessengerActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    Toolbar toolbar;
    BottomNavigationView bottomNavigationView;
    ViewPager viewPager;
    private LoadingDialog loadingDialog;

    /**
     * Set to null in onDestroy after its animation is cancelled, so nothing may use it after the
     * activity is destroyed.
     */
    private LottieAnimationView animationView;

    @Override
    protected int getLayoutResources() {
        // The layout must contain the tool_bar, bottom_navigation, view_pager and lottieClear ids
        // looked up in initVariables.
        return R.layout.activity_messenger;
    }

    @Override
    protected BasePresenter initPresenter() {
        // This screen has no presenter, so null is returned.
        return null;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {

        toolbar = findViewById(R.id.tool_bar);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        viewPager = findViewById(R.id.view_pager);
        animationView = findViewById(R.id.lottieClear);
        // The toolbar must be installed here before getSupportActionBar is called, or the action
        // bar returned would not wrap this toolbar.
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();

        // getSupportActionBar may return null, so the up arrow is only enabled when an action bar
        // exists.
        if (actionBar != null) {
            // Taps on the up arrow arrive as android.R.id.home in onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The listener is registered before the Home item is selected, so that selection is also
        // routed through onNavigationItemSelected.
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        bottomNavigationView.setSelectedItemId(R.id.navigation_home);

        loadingDialog = new LoadingDialog(this);
        //start listening user changes
        startService(new Intent(this, UserChangeListenerService.class));

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        HomeFragmentPagerAdapter homeFragmentPagerAdapter = new HomeFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(homeFragmentPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Turns the page position back into a menu id so a swipe highlights the matching
                // tab. setSelectedItemId also fires onNavigationItemSelected, which sets the page
                // that is already shown.
                bottomNavigationView.setSelectedItemId(HomeFragmentPagerAdapter.getMenuIDByPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Show a tutorial guide at the bottom navigation view
     */
    private void showTutorial() {
        TapTarget promptView = TapTarget.
                forView(findViewById(R.id.bottom_navigation), "Get Started", "Type your message here and the AI bot will reply you ");

        promptView.outerCircleColor(R.color.lime);
        promptView.targetCircleColor(R.color.white);
        promptView.titleTextSize(24);
        promptView.titleTextColor(R.color.white);
        promptView.descriptionTextSize(14);
        promptView.descriptionTextColor(R.color.white);
        promptView.textColor(R.color.white);
        promptView.dimColor(R.color.black);
        promptView.drawShadow(true);
        // With cancelable false, tapping outside does not dismiss the prompt, so it closes through
        // the target tap, which starts the welcome animation.
        promptView.cancelable(false);
        promptView.tintTarget(true);
        promptView.transparentTarget(false);
        promptView.targetRadius(60);

        TapTargetView.showFor(this, promptView, new TapTargetView.Listener() {

            @Override
            public void onTargetClick(TapTargetView view) {
                super.onTargetClick(view);
                    displayAnimation("welcome.json");
            }
        });
    }

    private void displayAnimation(final String animFileName) {
        // Runs on the looper of the calling thread; the asset is loaded asynchronously, and play
        // starts only once the composition has arrived.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                LottieComposition.Factory.fromAssetFileName(getApplicationContext(), animFileName, new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        animationView.setComposition(composition);
                        animationView.playAnimation();
                    }
                });
                // The view becomes visible when playback starts and is removed from layout (GONE)
                // when it ends.
                animationView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animationView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        animationView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Any other item id leaves the page unchanged, but true is still returned, so the item is
        // shown as selected.
        switch (item.getItemId()) {
            case R.id.navigation_home:
                viewPager.setCurrentItem(0);
                break;
            case R.id.navigation_friends:
                viewPager.setCurrentItem(1);
                break;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animation is cancelled before the field is cleared so nothing keeps running on a
        // destroyed view.
        animationView.cancelAnimation();
        animationView = null;
        stopService(new Intent(this, UserChangeListenerService.class));
    }

    /**
     * Handle back button
     * @param item: Menu item
     * @return true if event is handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow acts like the back button, and the event is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
