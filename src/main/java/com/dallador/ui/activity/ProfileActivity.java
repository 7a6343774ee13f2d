package com.dallador.ui.activity;

import android.os.Bundle;

import com.dallador.constants.RSConstants;

/**
 * Hosts the account screens: the My Account dashboard (code 21) for a logged-in user, otherwise the
 * login chooser (code 41) with login_type PROFILE, which returns to 21 once logged in.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            return;
        if (loginUser != null && loginUser.isLoggedIn()) {
            loadFragment(RSConstants.Fragment.PROFILE_DASHBOARD, null, RSConstants.FragTransaction.REPLACE);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("login_type", RSConstants.LoginType.PROFILE);
            loadFragment(RSConstants.Fragment.LOGIN_DASHBOARD, bundle, RSConstants.FragTransaction.REPLACE);
        }
    }
}
