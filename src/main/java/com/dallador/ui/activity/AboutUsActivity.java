/*
 * Opens the About Us screen only on first creation; after re-creation the restored fragment stays
 * and no second copy is loaded.
 */
package com.dallador.ui.activity;

import android.os.Bundle;

import com.dallador.constants.RSConstants;

/**
 * Hosts the About Us screen (code 32).
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            loadFragment(RSConstants.Fragment.ABOUT, null, RSConstants.FragTransaction.REPLACE);
    }
}
