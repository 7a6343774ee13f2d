/*
 * Lets a signed-in user change their password through FirebaseAuth. bindView wires the three
 * fields to live validators and the submit button to onClick, which validates, checks the network,
 * reauthenticates with the old password and then calls updatePassword. On success, updatePassword
 * calls reloadLogin, which refreshes the Firebase user and replaces this screen with the profile
 * dashboard. The progressDialog from BaseFragment is shown before each async step and dismissed in
 * every callback branch. A second path, requestFor, builds a JSON body from loginUser and the
 * fields and posts it through NetworkRequester, with onSuccessResponse and onErrorResponse
 * handling the reply.
 */
package com.dallador.ui.fragment.profile;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.utill.Utility;
import com.dallador.utill.Validation;

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends BaseFragment {

    private TextInputLayout inputLayoutOldPassword, inputLayoutPassword, inputLayoutConfirmPassword;
    private EditText inputOldPassword, inputPassword, inputConfirmPassword;
    private Button buttonSubmit;
    /**
     * Kept from onAttach so validators, toasts and request builders have a context; it is null
     * until the fragment is attached.
     */
    private Context context;
    /**
     * Assigned in bindView, so it is null until onCreateView has run; onClick, updatePassword and
     * reloadLogin all read it.
     */
    private FirebaseAuth mAuth;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public String getToolbarTitle() {
        return "Change Password";
    }

    /**
     * Must run once per inflated view, before any click or text change, because every field and
     * mAuth are assigned here. Each EditText gets its own TWatcher holding that view, so the
     * watcher can pick the matching validator by id. setOnClickListener(this) routes the submit
     * button to this fragment's onClick, whose listener role comes from BaseFragment.
     */
    private void bindView(View v) {
        mAuth = FirebaseAuth.getInstance();
        inputOldPassword = (EditText) v.findViewById(R.id.old_password);
        inputPassword = (EditText) v.findViewById(R.id.password);
        inputConfirmPassword = (EditText) v.findViewById(R.id.confirm_password);

        inputLayoutOldPassword = (TextInputLayout) v.findViewById(R.id.input_layout_old_password);
        inputLayoutPassword = (TextInputLayout) v.findViewById(R.id.input_layout_password);
        inputLayoutConfirmPassword = (TextInputLayout) v.findViewById(R.id.input_layout_confirm_password);
        buttonSubmit = (Button) v.findViewById(R.id.register);

        inputPassword.addTextChangedListener(new TWatcher(inputPassword));
        inputConfirmPassword.addTextChangedListener(new TWatcher(inputConfirmPassword));
        inputOldPassword.addTextChangedListener(new TWatcher(inputOldPassword));
        buttonSubmit.setOnClickListener(this);
    }

    /**
     * Trims the old and new passwords before putting them. The confirm field is left out because
     * onClick has already checked that it matches. A JSONException is only printed, so the object
     * can come back partly filled. For example, typing " abc123 " sends "abc123".
     */
    private JSONObject jsonObjectChangePassword() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", loginUser.getUserId());
            jsonObject.put("oldPassword", inputOldPassword.getText().toString().trim());
            jsonObject.put("password", inputPassword.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utility.e("json", jsonObject.toString());
        return jsonObject;
    }


    /**
     * Reached only from updatePassword, after a successful update while online. reload() refreshes
     * the cached FirebaseUser so later reads see the current account state. Both outcomes dismiss
     * the dialog that updatePassword showed, but only success moves on to the dashboard.
     */
    private void reloadLogin() {
        // Assumes a user is still signed in, as it was for the reauthenticate call just before.
        mAuth.getCurrentUser().reload()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            progressDialog.dismiss();
                            ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.PROFILE_DASHBOARD, getArguments(), RSConstants.FragTransaction.REPLACE);
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Merges the shared parameters from Utility.getRequestParam with the userId and passwords and
     * posts them to updatePassword. This fragment is the listener, so the reply arrives in
     * onSuccessResponse or onErrorResponse tagged CHANGE_PASSWORD.
     */
    private void requestFor(int requestCode) {
        progressDialog.show();
        if (requestCode == NetworkConstants.RequestTagType.CHANGE_PASSWORD) {
            JSONObject jsonObject = Utility.getRequestParam(context, null);
            Utility.addParamJson(jsonObject, jsonObjectChangePassword());
            new NetworkRequester.RequestBuilder(context).
                    setRequestType(1).
                    setUrl(NetworkConstants.updatePassword).
                    setReqParams(jsonObject).
                    setListener(this).
                    setRequestTag(NetworkConstants.RequestTagType.CHANGE_PASSWORD).
                    setRequestMode(0).
                    build().
                    sendRequest();
        }
    }

    /**
     * Checks the old, new and confirm fields; the old password must not be empty, as it signs the
     * user in again before the change.
     */
    private boolean validate() {
        // All checks always run so each field shows its own error.
        return Validation.validateEmptyView(inputOldPassword, getActivity(), inputLayoutOldPassword, getString(R.string.err_msg_old_password)) &
                Validation.validatePassword(inputPassword, getActivity(), inputLayoutPassword) &
                Validation.validatePassword(inputConfirmPassword, getActivity(), inputLayoutConfirmPassword);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_password, container, false);
        bindView(v);
        return v;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register:
                Utility.hideKeyboardFrom(context, v);
                // validate() runs first so each field's error can show. The match check runs only
                // when all pass, because && short-circuits.
                if (validate() && Validation.validateSamePassword(inputPassword.getText().toString(),
                        inputConfirmPassword.getText().toString(),
                        inputConfirmPassword, getActivity(), inputLayoutConfirmPassword)) {
                    if (Utility.isOnline(context)) {
                        // Shown here and dismissed in every branch of the callbacks. The old
                        // password signs the user in again before the update.
                        progressDialog.show();
                        FirebaseUser user = mAuth.getCurrentUser();
                        // The credential pairs the account email with the old password exactly as
                        // typed, without trimming.
                        user.reauthenticate(EmailAuthProvider.getCredential(user.getEmail(), inputOldPassword.getText().toString()))
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            updatePassword(user);
                                        } else {
                                            progressDialog.dismiss();
                                            // An invalid-credentials failure maps to a fixed
                                            // message; any other failure shows the exception's own
                                            // message.
                                            Utility.t(context, task.getException() instanceof FirebaseAuthInvalidCredentialsException
                                                    ? "Old password does not match" : task.getException().getMessage());
                                        }
                                    }
                                });
                    } else {
                        progressDialog.dismiss();
                        Utility.setInternetToast(context);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs only after a successful reauthentication, while the dialog from onClick is still
     * showing. The new password is taken untrimmed from the field. On success it closes the dialog
     * and, if still online, reopens it and hands off to reloadLogin. If offline, it shows the
     * connectivity toast instead.
     */
    private void updatePassword(FirebaseUser user) {
        user.updatePassword(inputPassword.getText().toString())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            if (task.isSuccessful()) {
                                progressDialog.dismiss();
                                if (Utility.isOnline(context)) {
                                    progressDialog.show();
                                    reloadLogin();
                                } else {
                                    progressDialog.dismiss();
                                    Utility.setInternetToast(context);
                                }
                            } else {
                                progressDialog.dismiss();
                            }
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Each field has its own watcher, and the view it was built with decides which validator runs,
     * so errors update on each edit rather than only at submit.
     */
    private class TWatcher implements TextWatcher {
        private View view;

        private TWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            // The confirm field only runs the password rules here; its match with the new password
            // is checked only on submit.
            switch (view.getId()) {
                case R.id.old_password:
                    Validation.validateEmptyView(inputOldPassword,
                            getActivity(), inputLayoutOldPassword, getString(R.string.err_msg_old_password));
                    break;
                case R.id.password:
                    Validation.validatePassword(inputPassword,
                            getActivity(), inputLayoutPassword);
                    break;
                case R.id.confirm_password:
                    Validation.validatePassword(inputConfirmPassword,
                            getActivity(), inputLayoutConfirmPassword);
                    break;
            }
        }
    }

    /**
     * Handles the reply to requestFor. A success flag of true clears all three fields and loads
     * the dashboard with an ADD transaction. Any other reply, including one with no flag, since
     * optBoolean then gives false, shows the old-password message. A body that is not valid JSON
     * is only printed.
     */
    @Override
    public void onSuccessResponse(Object response, int requestCode) {
        super.onSuccessResponse(response, requestCode);
        progressDialog.cancel();
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            if (jsonObject.optBoolean("success")) {
                Utility.t(context, "Successfully Change Password");
                inputPassword.setText("");
                inputOldPassword.setText("");
                inputConfirmPassword.setText("");
                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.PROFILE_DASHBOARD, getArguments(), RSConstants.FragTransaction.ADD);
            }else {
                Utility.t(context, "Old password does not match");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * After the super call, only closes the dialog; the fields keep their text.
     */
    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        super.onErrorResponse(error, requestCode);
        progressDialog.cancel();
    }
}
