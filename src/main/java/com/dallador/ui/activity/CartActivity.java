package com.dallador.ui.activity;

import android.os.Bundle;

import com.dallador.constants.RSConstants;

/**
 * Hosts the cart: code 17, then the order details, checkout and payment screens.
 */
public class CartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            loadFragment(RSConstants.Fragment.CART, null, RSConstants.FragTransaction.REPLACE);
    }
}
