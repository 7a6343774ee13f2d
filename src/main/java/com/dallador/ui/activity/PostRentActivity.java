package com.dallador.ui.activity;

import android.os.Bundle;

import com.dallador.constants.RSConstants;

/**
 * Hosts posting a rental: the category list (code 10) is the root, then subcategory, details, KYC and thank-you screens.
 */
public class PostRentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            loadFragment(RSConstants.Fragment.POST_RENT_CATEGORY, null, RSConstants.FragTransaction.REPLACE);
    }
}
