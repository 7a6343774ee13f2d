/*
 * Asks Firebase to send a password-reset email to the entered address. A tap on the register
 * button hides the keyboard, checks the email with Validation.validateEmail, checks connectivity,
 * and checks the email again against Patterns.EMAIL_ADDRESS. Only then does it call
 * sendPasswordReset. On success the form in registerLayout is swapped for otpLayout; on failure
 * the form stays visible and Firebase's error message is shown as a toast.
 */
package com.dallador.ui.fragment.profile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.dallador.R;
import com.dallador.ui.BaseFragment;
import com.dallador.utill.Utility;
import com.dallador.utill.Validation;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class ResetPasswordFragment extends BaseFragment {

    private Context context;
    private EditText inputEmail;
    private TextInputLayout inputLayoutEmail;
    private Button buttonSubmit;
    private LinearLayout otpLayout, registerLayout;
    private FirebaseAuth mAuth;
    private PhoneAuthProvider.ForceResendingToken mResendToken;

    private void bindView(View rootView) {
        mAuth = FirebaseAuth.getInstance();
        inputEmail = rootView.findViewById(R.id.email);
        inputLayoutEmail = rootView.findViewById(R.id.input_layout_email);
        buttonSubmit = rootView.findViewById(R.id.register);
        registerLayout = rootView.findViewById(R.id.registerLayout);
        otpLayout = rootView.findViewById(R.id.otpLayout);
        buttonSubmit.setOnClickListener(this);
    }

    /**
     * The progress dialog is dismissed on both branches of the completion callback; the text is
     * sent exactly as typed, without trimming.
     */
    private void sendPasswordReset() {
        progressDialog.show();
        mAuth.sendPasswordResetEmail(inputEmail.getText().toString())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            setOtpLayoutVisibility();
                            progressDialog.dismiss();
                        } else {
                            setRegisterLayoutVisibility();
                            progressDialog.dismiss();
                            Utility.t(context, task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * otpLayout and registerLayout are shown one at a time, and these two helpers are the only
     * places that switch them.
     */
    private void setOtpLayoutVisibility() {
        otpLayout.setVisibility(View.VISIBLE);
        registerLayout.setVisibility(View.GONE);
    }

    private void setRegisterLayoutVisibility() {
        otpLayout.setVisibility(View.GONE);
        registerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns inputEmail when it fails Validation.validateEmail, so onClick can focus it, or null
     * when it passes.
     */
    private View validate() {
        if (!Validation.validateEmail(inputEmail, getActivity(), inputLayoutEmail, true)) {
            return inputEmail;
        }

        return null;
    }

    /**
     * Second check, run after the connectivity test. Empty text sets "Required.", and text that
     * does not match Patterns.EMAIL_ADDRESS, such as "abc" with no @, sets "Invalid.". A matching
     * address clears any error and returns true.
     */
    private boolean validateEmail(EditText editText) {
        String email = editText.getText().toString();
        if (TextUtils.isEmpty(email)) {
            editText.setError("Required.");
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            editText.setError("Invalid.");
            return false;
        } else {
            editText.setError(null);
        }

        return true;
    }


    @Override
    public String getToolbarTitle() {
        return "Reset Password";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The keyboard is hidden for every click, before the id is checked.
        Utility.hideKeyboardFrom(context, view);
        switch (view.getId()) {
            case R.id.register:
                View errorView = validate();
                if (errorView == null) {
                    // When offline, a tap shows the internet toast and never reaches Firebase.
                    if (Utility.isOnline(context)) {
                        if (validateEmail(inputEmail)) {
                            sendPasswordReset();
                        }
                    } else {
                        Utility.setInternetToast(context);
                    }
                } else {
                    errorView.requestFocus();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reset_password, container, false);
        bindView(rootView);
        return rootView;
    }
}
