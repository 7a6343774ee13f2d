/*
 * Opens the feedback screen only on first creation; after re-creation the restored fragment stays
 * and no second copy is loaded.
 */
package com.dallador.ui.activity;

import android.os.Bundle;

import com.dallador.constants.RSConstants;

/**
 * Hosts the app feedback screen (code 33).
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            loadFragment(RSConstants.Fragment.FEEDBACK, null, RSConstants.FragTransaction.REPLACE);
    }
}
