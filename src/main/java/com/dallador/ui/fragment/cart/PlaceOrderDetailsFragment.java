/*
 * Shows the totals of a cart passed in through the fragment arguments and, when Proceed is tapped,
 * sends the user on to checkout or to login. bindView reads the cart list and fills the three
 * total fields through CartVO helpers. It also wires the button, which hands the same arguments
 * bundle to the next fragment.
 */
package com.dallador.ui.fragment.cart;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.vo.CartVO;

import java.util.ArrayList;

public class PlaceOrderDetailsFragment extends BaseFragment {
    private Bundle bundle;
    private TextView totalDeposit, totalPayout, totalRent;
    private Button proceed;
    private ArrayList<CartVO> cartList;

    public PlaceOrderDetailsFragment() {
        this.setFragmentTag("PlaceOrderDetails");
    }

    /**
     * Runs from onCreateView, so the arguments must already hold the serialized cart list under
     * "cart_list" before the view is created.
     */
    private void bindView(View rootView) {
        bundle = getArguments();
        cartList = (ArrayList<CartVO>) bundle.getSerializable("cart_list");
        proceed = rootView.findViewById(R.id.submit);
        totalDeposit = rootView.findViewById(R.id.deposit);
        totalPayout = rootView.findViewById(R.id.payout);
        totalRent = rootView.findViewById(R.id.rent);
        // Each total is written as the cart's currency symbol, a space, then the sum. Both the
        // payout and deposit fields show the security-money total.
        totalRent.setText(new CartVO().currencySymbol(cartList,context)+" "+ new CartVO().totalRent(cartList));
        totalPayout.setText(new CartVO().currencySymbol(cartList,context)+" "+new CartVO().totalSecurityMoney(cartList));
        totalDeposit.setText(new CartVO().currencySymbol(cartList,context)+" "+new CartVO().totalSecurityMoney(cartList));
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart and login type are written into this fragment's own arguments. That
                // same bundle goes to whichever fragment loads next, so it receives the cart and a
                // login type of CART.
                getArguments().putSerializable("cart_list", cartList);
                getArguments().putInt("login_type", RSConstants.LoginType.CART);
                // There are three outcomes. With no user, the login dashboard opens. A logged-in
                // user goes to checkout. A user object that reports logged out makes the tap do
                // nothing.
                if(loginUser!=null){
                    if (!loginUser.isLoggedIn()) {
                        return;
                    }
                    ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.CHECKOUT, getArguments(), RSConstants.FragTransaction.ADD);
                }else {
                    ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.LOGIN_DASHBOARD, getArguments(), RSConstants.FragTransaction.ADD);
                }
            }
        });

    }

    @Override
    public String getToolbarTitle() {
        return "Cart";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(
                R.layout.fragment_place_order_details, container, false);
        bindView(rootView);
        return rootView;
    }
}
