/*
 * Shows the login entry screen with three buttons, each of which adds another screen on top: email
 * login, mobile login or registration. Every button forwards this fragment's own arguments
 * unchanged, so whatever the caller put there reaches the next screen.
 */
package com.dallador.ui.fragment.profile.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.utill.Utility;

public class LoginDashboardFragment extends BaseFragment {

    private Button email,mobile,register;

    /**
     * The tag is set here, in the constructor, so it is in place before the fragment is attached
     * or shown.
     */
    public LoginDashboardFragment() {
        // Required empty public constructor
        setFragmentTag("login");
    }

    /**
     * Called from onCreateView after inflation, and each button sends its taps to this fragment's
     * onClick, so the layout must contain all three ids.
     */
    private void bindView(View view) {
        email = (Button) view.findViewById(R.id.email_login);
        email.setOnClickListener(this);
        mobile = (Button) view.findViewById(R.id.mobile_login);
        mobile.setOnClickListener(this);
        register = (Button) view.findViewById(R.id.register);
        register.setOnClickListener(this);
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden first, using the context stored in onAttach, and the base class
        // then sees the click before the switch picks the next screen.
        Utility.hideKeyboardFrom(context,view);
        super.onClick(view);
        switch (view.getId())
        {
            // Each case adds the new screen through the hosting activity, which must be a
            // BaseActivity or the cast throws ClassCastException.
            case R.id.email_login:
                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.LOGIN_EMAIL, getArguments(), RSConstants.FragTransaction.ADD);
                break;
            case R.id.mobile_login:
                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.LOGIN_MOBILE, getArguments(), RSConstants.FragTransaction.ADD);
                break;
            // As the last case, register needs no break.
            case R.id.register:
                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.REGISTER, getArguments(), RSConstants.FragTransaction.ADD);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the inherited context field set, because onClick reads it while the fragment is
        // attached.
        this.context=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login_dashboard, container, false);
        bindView(view);
        return view;
    }
}
