package com.dallador.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import chat_module.common.custom_view.LoadingDialog;

import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.FragmentFactory;
import com.dallador.utill.SharedPref;
import com.dallador.vo.UserVO;
import com.razorpay.PaymentResultListener;

/**
 * Host of the app's screens: each screen is a BaseFragment, made by FragmentFactory from its code
 * and shown in R.id.container under the toolbar. Back-stack entries are named by the fragment's
 * tag, so a screen can pop back to a named one. Payment results reach the fragment on show.
 */
public class BaseActivity extends AppCompatActivity implements BaseFragment.FragmentInteractionListener, PaymentResultListener {

    protected LoadingDialog progressDialog;
    public SharedPref sharedPref;
    public UserVO loginUser;
    public BaseFragment loadedFragment;
    protected boolean isTransitAnimation;
    private Toolbar toolbar;

    /** The content layout; it holds a Toolbar R.id.toolbar and the fragment container R.id.container. */
    protected int getLayoutResource() {
        return R.layout.activity_base;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        sharedPref = new SharedPref(this);
        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);
        loginUser = RentDatabase.getAppDatabase(this).getUserDao().getUserData(sharedPref.getInt("user_id"));
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void loadFragment(int fragCode, Bundle bundle, int imgTransition) {
        BaseFragment fragment = FragmentFactory.getInstance(fragCode, bundle, null);
        if (fragment == null)
            return;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment current = manager.findFragmentById(R.id.container);
        if (imgTransition == RSConstants.FragTransaction.ADD) {
            transaction.add(R.id.container, fragment, fragment.getFragmentTag());
            // The covered screen drops its view; popping back rebuilds it (a reloaded list) and resumes it.
            // The first screen is the root: popping the whole stack returns to it.
            if (current != null)
                transaction.setMaxLifecycle(current, Lifecycle.State.CREATED).addToBackStack(fragment.getFragmentTag());
        } else {
            // A replacing screen becomes the host's first screen: the screens under it go.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.replace(R.id.container, fragment, fragment.getFragmentTag());
        }
        transaction.commitAllowingStateLoss();
        loadedFragment = fragment;
    }

    @Override
    public void setTransitAnimationFlag(boolean isRunning) {
        isTransitAnimation = isRunning;
    }

    @Override
    public void setupToolbar(Bundle bundle, Fragment fragment, String title) {
        loadedFragment = (BaseFragment) fragment;
        if (title != null && getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
        invalidateOptionsMenu();
    }

    @Override
    public void toggleDrawerLock(boolean status) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (loadedFragment != null && loadedFragment.onBackEvent())
            return;
        super.onBackPressed();
    }

    @Override
    public void onPaymentSuccess(String paymentId) {
        if (loadedFragment != null)
            loadedFragment.onPaymentSuccess(paymentId);
    }

    @Override
    public void onPaymentError(int code, String response) {
        if (loadedFragment != null)
            loadedFragment.onPaymentError(code, response);
    }
}
