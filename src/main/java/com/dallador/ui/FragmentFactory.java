package com.dallador.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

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

/**
 * Maps integer screen codes to new fragment instances. Adding a screen needs an unused code and a
 * case here.
 */
public class FragmentFactory {

    // Creates the fragment for the given fragment code, or null for an unknown code
    public static BaseFragment getInstance(final int fragCode, Bundle arguments, Fragment fragment) {

        BaseFragment frag = null;

        // A missing Bundle is replaced so the code is always recorded and the fragment always gets
        // arguments, which getToolbarTitle requires.
        if (arguments == null) {
            arguments = new Bundle();
        }

        // This writes into the caller's Bundle, so "fragCode" stays in any Bundle the caller
        // passed in.
        arguments.putInt("fragCode", fragCode);

        // Mapped codes are 2, 10–12, 14–18 and 20–45. Codes 3–9, 13, 19, anything below 2 and
        // anything above 45 fall through and give null.
        switch (fragCode) {
            case 2:
                frag = new DashboardFragment();
                break;

            case 10:
                frag = new CategoryListFragment();
                break;

            case 11:
                frag = new SubCategoryListFragment();
                break;

            case 44:
                frag = new SubCatDashBoardFragment();
                break;

            case 45:
                frag = new RentFilterFragment();
                break;

            case 12:
                frag = new PostRentFragment();
                break;

            case 14:
                frag = new UserRegisterFragment();
                break;

            case 15:
                frag = new KYCFragment();
                break;

            case 16:
                frag = new ThankYouPostFragment();
                break;

            case 20:
                frag = new EditProfileFragment();
                break;

            case 21:
                frag = new ProfileDashboardFragment();
                break;

            case 22:
                frag = new ChangePasswordFragment();
                break;

            case 24:
                frag = new ShippingAddressFragment();
                break;

            case 25:
                frag = new AddEditShippingAddressFragment();
                break;

            case 23:
                frag = new CheckoutFragment();
                break;

            case 26:
                frag = new MyFavouriteFragment();
                break;

            case 27:
                frag = new MyPostRentFragment();
                break;

            case 28:
                frag = new OrderListFragment();
                break;

            case 29:
                frag = new MerchantFragment();
                break;

            case 30:
                frag = new OrderStatusFragment();
                break;

            case 31:
                frag = new ContactOwnerFragment();
                break;

            case 32:
                frag = new AboutUsFragment();
                break;

            case 33:
                frag = new FeedbackFragment();
                break;

            case 34:
                frag = new OrderDetailsFragment();
                break;

            case 17:
                frag = new CartFragment();
                break;

            case 18:
                frag = new PlaceOrderDetailsFragment();
                break;

            case 35:
                frag = new ProfileFragment();
                break;

            case 36:
                frag = new ResetPasswordFragment();
                break;

            case 37:
                frag = new CustomerRentOrdersListFragment();
                break;

            case 38:
                frag = new CustomerRentOrderDetailsFragment();
                break;

            case 39:
                frag = new MoreOrderInfoFragment();
                break;

            case 40:
                frag = new MoreRentDetailsFragment();
                break;

            case 41:
                frag = new LoginDashboardFragment();
                break;

            case 42:
                frag = new LoginEmailFragment();
                break;

            case 43:
                frag = new LoginMobileFragment();
                break;
        }

        if (arguments != null && frag != null) {
            // The code is kept both in the field and in the "fragCode" argument. When the system
            // re-creates the fragment, only the argument survives, and the field is back to -1.
            frag.setFragCode(fragCode);
            frag.setArguments(arguments);
        }

        // Null for an unmapped code, so callers must check before using it.
        return frag;
    }
}
