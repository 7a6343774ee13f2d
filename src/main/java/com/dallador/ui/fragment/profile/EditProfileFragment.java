/*
 * Shows the logged-in user's profile for editing and saves changes to the server and the local
 * database. bindView fills the fields from loginUser, locks email and mobile, and attaches live
 * validators to the two name fields. onClick validates and calls requestFor, which posts the
 * merged JSON body through NetworkRequester. When the server reports success, onSuccessResponse
 * copies the field values back into loginUser, writes it through the user DAO and pops the back
 * stack; otherwise it closes the dialog or shows a toast.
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

import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.dallador.R;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.utill.Utility;
import com.dallador.utill.Validation;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileFragment extends BaseFragment {

    private TextInputLayout inputLayoutFirstName, inputLayoutLastName;
    private EditText inputFirstName, inputLastName,
            inputEmail, inputMobile,
            inputCity, inputLandmark,
            inputAddress, inputState,
            inputPinCode;
    private Button buttonSubmit;
    /**
     * Set in onAttach and null before attachment; the request builder and the database lookup both
     * depend on it.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public String getToolbarTitle() {
        return "Update Profile";
    }

    /**
     * Binds every view and then fills the fields from loginUser. A stored value is shown only when
     * it is neither null nor the text "null" in any letter case, so null, "null" and "NULL" all
     * give an empty field. setKeyListener(null) keeps email and mobile visible but uneditable. If
     * loginUser is null, every field stays empty.
     */
    private void bindView(View v) {
        inputCity = (EditText) v.findViewById(R.id.city);
        inputAddress = (EditText) v.findViewById(R.id.address);
        inputPinCode = (EditText) v.findViewById(R.id.pincode);
        inputState = (EditText) v.findViewById(R.id.state);
        inputLandmark = (EditText) v.findViewById(R.id.landmark);

        inputEmail = (EditText) v.findViewById(R.id.email);
        inputMobile = (EditText) v.findViewById(R.id.mobile);
        inputLastName = (EditText) v.findViewById(R.id.last_name);
        inputFirstName = (EditText) v.findViewById(R.id.first_name);

        inputLayoutFirstName = (TextInputLayout) v.findViewById(R.id.input_layout_first_name);
        inputLayoutLastName = (TextInputLayout) v.findViewById(R.id.input_layout_last_name);
        buttonSubmit = (Button) v.findViewById(R.id.register);
        inputLastName.addTextChangedListener(new TWatcher(inputLastName));
        inputFirstName.addTextChangedListener(new TWatcher(inputFirstName));
        buttonSubmit.setOnClickListener(this);

        if (loginUser != null) {
            inputCity.setText(loginUser.getCity() != null && !loginUser.getCity().equalsIgnoreCase("null") ? loginUser.getCity() : "");
            inputAddress.setText(loginUser.getAddress() != null && !loginUser.getAddress().equalsIgnoreCase("null") ? loginUser.getAddress() : "");
            inputPinCode.setText(loginUser.getPincode() != null && !loginUser.getPincode().equalsIgnoreCase("null") ? loginUser.getPincode() : "");
            inputState.setText(loginUser.getState() != null && !loginUser.getState().equalsIgnoreCase("null") ? loginUser.getState() : "");
            inputLandmark.setText(loginUser.getLandmark() != null && !loginUser.getLandmark().equalsIgnoreCase("null") ? loginUser.getLandmark() : "");
            inputEmail.setText(loginUser.getEmail() != null && !loginUser.getEmail().equalsIgnoreCase("null") ? loginUser.getEmail() : "");
            inputEmail.setKeyListener(null);
            inputMobile.setText(loginUser.getMobile() != null && !loginUser.getMobile().equalsIgnoreCase("null") ? loginUser.getMobile() : "");
            inputMobile.setKeyListener(null);
            inputLastName.setText(loginUser.getLastName() != null && !loginUser.getLastName().equalsIgnoreCase("null") ? loginUser.getLastName() : "");
            inputFirstName.setText(loginUser.getFirstName() != null && !loginUser.getFirstName().equalsIgnoreCase("null") ? loginUser.getFirstName() : "");
        }
    }

    /**
     * Trims only the first and last names; address, city, landmark, pincode and state are sent as
     * typed. Email and mobile are not sent, in line with their locked fields. A JSONException is
     * only printed, so the object may be partial.
     */
    private JSONObject jsonObjectUpdateProfile() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", loginUser.getUserId());
            jsonObject.put("firstName", inputFirstName.getText().toString().trim());
            jsonObject.put("lastName", inputLastName.getText().toString().trim());
            jsonObject.put("address", inputAddress.getText().toString());
            jsonObject.put("city", inputCity.getText().toString());
            jsonObject.put("landmark", inputLandmark.getText().toString());
            jsonObject.put("pincode", inputPinCode.getText().toString());
            jsonObject.put("state", inputState.getText().toString());
            jsonObject.put("profilePic", "www.ggoo.com");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utility.e("json", jsonObject.toString());
        return jsonObject;
    }

    /**
     * Shows the dialog and, for UPDATE_PROFILE, merges the common parameters from
     * Utility.getRequestParam with the profile fields and sends them to profileUpdate. The reply
     * comes back to onSuccessResponse or onErrorResponse under the same tag.
     */
    private void requestFor(int requestCode) {
        progressDialog.show();
        if (requestCode == NetworkConstants.RequestTagType.UPDATE_PROFILE) {
            JSONObject jsonObject = Utility.getRequestParam(context, null);
            Utility.addParamJson(jsonObject, jsonObjectUpdateProfile());
            new NetworkRequester.RequestBuilder(context).
                    setRequestType(1).
                    setUrl(NetworkConstants.profileUpdate).
                    setReqParams(jsonObject).
                    setListener(this).
                    setRequestTag(NetworkConstants.RequestTagType.UPDATE_PROFILE).
                    setRequestMode(0).
                    build().
                    sendRequest();
        }
    }

    private boolean validate() {
        // Both checks always run so each field shows its own error.
        return Validation.validateEmptyView(inputFirstName, getActivity(), inputLayoutFirstName, getString(R.string.err_msg_first_name)) &
                Validation.validateEmptyView(inputLastName, getActivity(), inputLayoutLastName, getString(R.string.err_msg_last_name));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_update_profile, container, false);
        bindView(v);
        return v;
    }

    /**
     * Submits only when both names are non-empty; no connectivity check is made before requestFor.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register:
                if (validate()) {
                    requestFor(NetworkConstants.RequestTagType.UPDATE_PROFILE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reruns the matching empty-name check on every edit so the error appears or clears while
     * typing; the two name fields are the only ones with a watcher.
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
            switch (view.getId()) {
                case R.id.first_name:
                    Validation.validateEmptyView(inputFirstName,
                            getActivity(), inputLayoutFirstName, getString(R.string.err_msg_first_name));
                    break;
                case R.id.last_name:
                    Validation.validateEmptyView(inputLastName,
                            getActivity(), inputLayoutLastName, getString(R.string.err_msg_last_name));
                    break;
            }
        }
    }

    /**
     * On success, loginUser is updated from the fields, not from the response body, so the stored
     * copy matches what was sent: trimmed names and the other fields as typed. For example, a
     * first name of " Ann " is saved as "Ann". A missing or false success flag leaves loginUser
     * unchanged and shows a toast. A body that is not valid JSON is only printed.
     */
    @Override
    public void onSuccessResponse(Object response, int requestCode) {
        super.onSuccessResponse(response, requestCode);
        progressDialog.cancel();
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            if (jsonObject.optBoolean("success")) {
                loginUser.setCity(inputCity.getText().toString());
                loginUser.setAddress(inputAddress.getText().toString());
                loginUser.setPincode(inputPinCode.getText().toString());
                loginUser.setState(inputState.getText().toString());
                loginUser.setLandmark(inputLandmark.getText().toString());
                loginUser.setLastName(inputLastName.getText().toString().trim());
                loginUser.setFirstName(inputFirstName.getText().toString().trim());

                RentDatabase.getAppDatabase(context).getUserDao().update(loginUser);
                // Pop the whole back stack (inclusive flag).
                ((BaseActivity) getContext()).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                Utility.t(context, "Something wrong");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * After the super call, only closes the dialog; the fields and loginUser stay as they were.
     */
    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        super.onErrorResponse(error, requestCode);
        progressDialog.cancel();
    }
}
