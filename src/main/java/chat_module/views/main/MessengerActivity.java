package chat_module.views.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import chat_module.common.adapter.view_pager_adapter.HomeFragmentPagerAdapter;
import chat_module.common.custom_view.LoadingDialog;
import chat_module.presenters.BasePresenter;
import chat_module.services.UserChangeListenerService;
import chat_module.views.base.activity.BaseActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.e1;
import com.airbnb.lottie.v0;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dallador.R;

import d.c.a.c_2;

/**
 * Main Activity, it contains a bottom Navigation and 2 tabs of Home and Friends fragment
 * Initialization:
 *      Bottom Navigation will be sync with view pagers' item selected
 *      A UserChangeListenerService will be called to listen if user info had changed
 */
public class MessengerActivity extends BaseActivity implements BottomNavigationView.d_2 {
    Toolbar toolbar;
    BottomNavigationView bottomNavigationView;
    ViewPager viewPager;
    private LoadingDialog loadingDialog;

    private LottieAnimationView animationView;

    @Override
    protected int getLayoutResources() {
        return R.layout.activity_messenger;
    }

    @Override
    protected BasePresenter initPresenter() {
        // This screen has no presenter.
        return null;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {

        toolbar = findViewById(R.id.tool_bar);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        viewPager = findViewById(R.id.view_pager);
        animationView = findViewById(R.id.lottieClear);
        setSupportActionBar(toolbar);

        final androidx.appcompat.app.a_2 actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.s(true);
        }
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        // The listener is registered first, so this initial selection goes through
        // onNavigationItemSelected and moves the pager to the home page.
        bottomNavigationView.setSelectedItemId(R.id.navigation_home);

        loadingDialog = new LoadingDialog(this);
        //start listening user changes
        startService(new Intent(this, UserChangeListenerService.class));

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        HomeFragmentPagerAdapter homeFragmentPagerAdapter = new HomeFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(homeFragmentPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.j_2() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the bottom navigation in step with swipes. The selection calls back into
                // onNavigationItemSelected, which sets the page that is already current, so the
                // round trip ends there.
                bottomNavigationView.setSelectedItemId(HomeFragmentPagerAdapter.getMenuIDByPosition(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    /**
     * Show a tutorial guide at the bottom navigation view
     */
    private void showTutorial() {
        d.c.a.b_2 promptView = d.c.a.b_2.
                l(findViewById(R.id.bottom_navigation), "Get Started", "Type your message here and the AI bot will reply you ");

        promptView.n(R.color.lime);
        promptView.p(R.color.white);
        promptView.w(24);
        promptView.u(R.color.white);
        promptView.f(14);
        promptView.d(R.color.white);
        promptView.s(R.color.white);
        promptView.h(R.color.black);
        promptView.k(true);
        promptView.b(false);
        promptView.t(true);
        promptView.y(false);
        promptView.r(60);

        // Tapping the prompt target plays the welcome animation.
        c_2.s(this, promptView, new c_2.m_2() {

            @Override
            public void onTargetClick(c_2 view) {
                super.onTargetClick(view);
                    displayAnimation("welcome.json");
            }
        });
    }

    private void displayAnimation(final String animFileName) {
        // Posting defers the load to a later pass of the looper of the thread that created the
        // Handler.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                v0.b_2.b(getApplicationContext(), animFileName, new e1() {
                    @Override
                    public void onCompositionLoaded(v0 composition) {
                        animationView.setComposition(composition);
                        animationView.o();
                    }
                });
                // Visibility follows playback, so the animation view shows only while an animation
                // runs.
                animationView.f(new AnimatorListenerAdapter() {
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
        switch (item.getItemId()) {
            case R.id.navigation_home:
                // Menu ids map to pager positions: home is 0 and friends is 1. This must match
                // HomeFragmentPagerAdapter.getMenuIDByPosition, or tab and page drift apart.
                viewPager.setCurrentItem(0);
                break;
            case R.id.navigation_friends:
                viewPager.setCurrentItem(1);
                break;
        }

        // Returning true for every id, including ones not in the switch, lets the navigation mark
        // the tapped item as selected.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        animationView.h();
        animationView = null;
        // Stops the user change service started in initVariables, so it runs only while this
        // activity exists.
        stopService(new Intent(this, UserChangeListenerService.class));
    }

    /**
     * Handle back button
     * @param item: Menu item
     * @return true if event is handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
