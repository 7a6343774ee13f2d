package com.dallador.ui.activity;

import android.os.Bundle;

import com.dallador.constants.RSConstants;

/**
 * Hosts the rental lists. A toolbar search ("search", "dashboard" = true) opens the rent list (code
 * 45) at once; a category tile ("categoryVO", "dashboard" = false) opens its subcategories (code
 * 44), which then load 45 for the chosen subcategory. The Intent extras become the arguments.
 */
public class RentFilterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            return;
        Bundle bundle = new Bundle();
        if (getIntent().getExtras() != null)
            bundle.putAll(getIntent().getExtras());
        if (bundle.getBoolean("dashboard"))
            loadFragment(RSConstants.Fragment.FILTER_RENT, bundle, RSConstants.FragTransaction.REPLACE);
        else
            loadFragment(RSConstants.Fragment.SUB_CAT_DASHBOARD, bundle, RSConstants.FragTransaction.REPLACE);
    }
}
