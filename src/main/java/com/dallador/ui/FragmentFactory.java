/*
 * Maps a screen code from RSConstants.Fragment to a new BaseFragment subclass and returns it with
 * its code recorded. The single method first makes sure there is an arguments bundle and stores
 * the code in it under "fragCode". It then picks the fragment class in a switch and sets both the
 * fragCode field and the bundle on the result. Unknown codes fall through the switch and yield
 * null, so callers must check the result before using it.
 */
package com.dallador.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dallador.constants.RSConstants;
import com.dallador.ui.fragment.DashboardFragment;
import com.dallador.ui.fragment.RentFilterFragment;
import com.dallador.ui.fragment.SubCatDashBoardFragment;
import com.dallador.ui.fragment.cart.AddEditShippingAddressFragment;
import com.dallador.ui.fragment.cart.CartFragment;
import com.dallador.ui.fragment.cart.CheckoutFragment;
import com.dallador.ui.fragment.cart.ContactOwnerFragment;
import com.dallador.ui.fragment.cart.MerchantFragment;
import com.dallador.ui.fragment.cart.OrderStatusFragment;
import com.dallador.ui.fragment.cart.PlaceOrderDetailsFragment;
import com.dallador.ui.fragment.cart.ShippingAddressFragment;
import com.dallador.ui.fragment.customeradminpanel.MoreOrderInfoFragment;
import com.dallador.ui.fragment.customeradminpanel.MoreRentDetailsFragment;
import com.dallador.ui.fragment.customeradminpanel.OrderDetailsFragment;
import com.dallador.ui.fragment.customeradminpanel.OrderListFragment;
import com.dallador.ui.fragment.merchantadminpanel.CustomerRentOrderDetailsFragment;
import com.dallador.ui.fragment.merchantadminpanel.CustomerRentOrdersListFragment;
import com.dallador.ui.fragment.merchantadminpanel.MyPostRentFragment;
import com.dallador.ui.fragment.orthers.AboutUsFragment;
import com.dallador.ui.fragment.orthers.FeedbackFragment;
import com.dallador.ui.fragment.postrent.CategoryListFragment;
import com.dallador.ui.fragment.postrent.KYCFragment;
import com.dallador.ui.fragment.postrent.PostRentFragment;
import com.dallador.ui.fragment.postrent.SubCategoryListFragment;
import com.dallador.ui.fragment.postrent.ThankYouPostFragment;
import com.dallador.ui.fragment.profile.ChangePasswordFragment;
import com.dallador.ui.fragment.profile.EditProfileFragment;
import com.dallador.ui.fragment.profile.ProfileDashboardFragment;
import com.dallador.ui.fragment.profile.ProfileFragment;
import com.dallador.ui.fragment.profile.ResetPasswordFragment;
import com.dallador.ui.fragment.profile.UserRegisterFragment;
import com.dallador.ui.fragment.profile.login.LoginDashboardFragment;
import com.dallador.ui.fragment.profile.login.LoginEmailFragment;
import com.dallador.ui.fragment.profile.login.LoginMobileFragment;
import com.dallador.ui.fragment.status.MyFavouriteFragment;

public class FragmentFactory {

    // Creates the fragment for the given fragment code, or null for an unknown code
    public static BaseFragment getInstance(final int fragCode, Bundle arguments, Fragment fragment) {

        // Stays null when no case matches the code.
        BaseFragment frag = null;

        // A null bundle is replaced so every returned fragment carries arguments, which
        // BaseFragment.onResume relies on when it reads the toolbar title.
        if (arguments == null) {
            arguments = new Bundle();
        }

        // Writes into the caller's own bundle when one is passed, so the caller's object also
        // gains the "fragCode" key; for example, getInstance(CART, null, f) returns a CartFragment
        // whose new bundle holds only fragCode = CART.
        arguments.putInt("fragCode", fragCode);

        // Case labels must be distinct compile-time constants, so two RSConstants.Fragment codes
        // with the same value would stop this from compiling; a new screen needs both a constant
        // and a case here, and its class must extend BaseFragment to be assigned to frag.
        switch (fragCode) {
            // Every case builds a fresh instance and nothing is cached, so two calls with the same
            // code give two separate fragments with separate state.
            case RSConstants.Fragment.DASHBOARD:
                frag = new DashboardFragment();
                break;

            case RSConstants.Fragment.POST_RENT_CATEGORY:
                frag = new CategoryListFragment();
                break;

            case RSConstants.Fragment.POST_RENT_SUBCATEGORY:
                frag = new SubCategoryListFragment();
                break;

            case RSConstants.Fragment.SUB_CAT_DASHBOARD:
                frag = new SubCatDashBoardFragment();
                break;

            case RSConstants.Fragment.FILTER_RENT:
                frag = new RentFilterFragment();
                break;

            case RSConstants.Fragment.POST_RENT_DETAILS:
                frag = new PostRentFragment();
                break;

            case RSConstants.Fragment.REGISTER:
                frag = new UserRegisterFragment();
                break;

            case RSConstants.Fragment.KYC:
                frag = new KYCFragment();
                break;

            case RSConstants.Fragment.THANK_YOU_POST:
                frag = new ThankYouPostFragment();
                break;

            case RSConstants.Fragment.EDIT_PROFILE:
                frag = new EditProfileFragment();
                break;

            case RSConstants.Fragment.PROFILE_DASHBOARD:
                frag = new ProfileDashboardFragment();
                break;

            case RSConstants.Fragment.CHANGE_PASSWORD:
                frag = new ChangePasswordFragment();
                break;

            case RSConstants.Fragment.SHIPPING_ADDRESS:
                frag = new ShippingAddressFragment();
                break;

            // The add-address code opens AddEditShippingAddressFragment.
            case RSConstants.Fragment.ADD_NEW_SHIPPING_ADDRESS:
                frag = new AddEditShippingAddressFragment();
                break;

            case RSConstants.Fragment.CHECKOUT:
                frag = new CheckoutFragment();
                break;

            // FVT is the code for MyFavouriteFragment.
            case RSConstants.Fragment.FVT:
                frag = new MyFavouriteFragment();
                break;

            case RSConstants.Fragment.MY_POST_RENT:
                frag = new MyPostRentFragment();
                break;

            // ORDER_PAYMENT_LIST opens OrderListFragment from the customeradminpanel package.
            case RSConstants.Fragment.ORDER_PAYMENT_LIST:
                frag = new OrderListFragment();
                break;

            case RSConstants.Fragment.MERCHANT:
                frag = new MerchantFragment();
                break;

            case RSConstants.Fragment.ORDER_STATUS:
                frag = new OrderStatusFragment();
                break;

            case RSConstants.Fragment.CONTACT_OWNER:
                frag = new ContactOwnerFragment();
                break;

            case RSConstants.Fragment.ABOUT:
                frag = new AboutUsFragment();
                break;

            case RSConstants.Fragment.FEEDBACK:
                frag = new FeedbackFragment();
                break;

            case RSConstants.Fragment.MY_ORDER_DETAILS:
                frag = new OrderDetailsFragment();
                break;

            case RSConstants.Fragment.CART:
                frag = new CartFragment();
                break;

            // PLACE_CART_DETAILS opens PlaceOrderDetailsFragment, not a class from the cart
            // naming.
            case RSConstants.Fragment.PLACE_CART_DETAILS:
                frag = new PlaceOrderDetailsFragment();
                break;

            case RSConstants.Fragment.PROFILE:
                frag = new ProfileFragment();
                break;

            case RSConstants.Fragment.RESET_PASSWORD:
                frag = new ResetPasswordFragment();
                break;

            // The two CUSTOMER_RENT_ORDER codes open merchantadminpanel screens, while the two
            // CUSTOMER_MORE codes below open customeradminpanel screens.
            case RSConstants.Fragment.CUSTOMER_RENT_ORDER:
                frag = new CustomerRentOrdersListFragment();
                break;

            case RSConstants.Fragment.CUSTOMER_RENT_ORDER_DETAILS:
                frag = new CustomerRentOrderDetailsFragment();
                break;

            case RSConstants.Fragment.CUSTOMER_MORE_RENT_ORDER_DETAILS:
                frag = new MoreOrderInfoFragment();
                break;

            case RSConstants.Fragment.CUSTOMER_MORE_RENT_DETAILS:
                frag = new MoreRentDetailsFragment();
                break;

            case RSConstants.Fragment.LOGIN_DASHBOARD:
                frag = new LoginDashboardFragment();
                break;

            case RSConstants.Fragment.LOGIN_EMAIL:
                frag = new LoginEmailFragment();
                break;

            case RSConstants.Fragment.LOGIN_MOBILE:
                frag = new LoginMobileFragment();
                break;
        }

        // Only a matched fragment is changed; the code is kept both in the fragCode field and in
        // the bundle, so getFragCode and getArguments().getInt("fragCode") agree.
        if (arguments != null && frag != null) {
            frag.setFragCode(fragCode);
            frag.setArguments(arguments);
        }

        // Null for an unknown code; in that case the bundle has still been given the fragCode key.
        return frag;
    }
}
