package com.dallador.ui.activity;

import android.os.Bundle;

import com.dallador.constants.RSConstants;

/**
 * Hosts the owner's contact details of a product ("product_id", "isFeatured"): code 31 for a
 * logged-in user, otherwise the login chooser (code 41) with login_type CONTACT_OWNER, which goes
 * on to 31 with the same arguments once logged in.
 */
public class ContactOwnerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            return;
        Bundle bundle = new Bundle();
        if (getIntent().getExtras() != null)
            bundle.putAll(getIntent().getExtras());
        if (loginUser != null && loginUser.isLoggedIn()) {
            loadFragment(RSConstants.Fragment.CONTACT_OWNER, bundle, RSConstants.FragTransaction.REPLACE);
        } else {
            bundle.putInt("login_type", RSConstants.LoginType.CONTACT_OWNER);
            loadFragment(RSConstants.Fragment.LOGIN_DASHBOARD, bundle, RSConstants.FragTransaction.REPLACE);
        }
    }
}
