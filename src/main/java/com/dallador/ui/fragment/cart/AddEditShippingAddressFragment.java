/*
 * Lets the user enter a shipping address and either create it or, when the arguments carry type
 * EDIT with a serialized address, prefill the form and update that address. Each required field
 * gets a TWatcher that re-runs its check as the user types, and validate() runs every check again
 * on submit and returns the first failing field. A passing form is turned into JSON by
 * jsonObjectAddress(), merged into the common request parameters and sent with tag 15 (add) or 16
 * (update). The response handler uses the same tag to tell the two calls apart and, on success,
 * pops the back stack to the "shipping_address" entry. The "type" argument is read in several
 * places, so add or edit mode must be set in the arguments before the view is created.
 */
package com.dallador.ui.fragment.cart;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.google.android.material.textfield.TextInputLayout;
import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.utill.Utility;
import com.dallador.utill.Validation;
import com.dallador.vo.ShippingAddressVO;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEditShippingAddressFragment extends BaseFragment {
    /**
     * Landmark is the only input without a matching layout or watcher, so it is never validated
     * and is sent as typed.
     */
    private EditText inputName, inputMobile, inputAddress, inputLocality, inputCity, inputPinCode, inputLandmark, inputState;
    private TextInputLayout inputLayoutName, inputLayoutMobile, inputLayoutAddress, inputLayoutLocality, inputLayoutCity, inputLayoutPinCode, inputLayoutState;
    private RadioGroup radioGroup;
    private RadioButton workRadioButton, homeRadioButton;
    /**
     * Set in onAttach, which runs before onCreateView, so bindView and all request code can use
     * it.
     */
    private Context context;
    private ScrollView scrollView;
    private Button buttonSubmit;
    /**
     * Filled only in edit mode; updateUI reads it to prefill the form and jsonObjectAddress reads
     * its id as shippingId.
     */
    private ShippingAddressVO shippingAddressVO;

    private void bindView(View v) {
        radioGroup = v.findViewById(R.id.radiotype);
        workRadioButton = v.findViewById(R.id.work);
        homeRadioButton = v.findViewById(R.id.homeRadio);
        scrollView = v.findViewById(R.id.scrollView);
        inputName = v.findViewById(R.id.name);
        inputMobile = v.findViewById(R.id.mobile);
        inputAddress = v.findViewById(R.id.address);
        inputLocality = v.findViewById(R.id.locality);
        inputCity = v.findViewById(R.id.city);
        inputPinCode = v.findViewById(R.id.pincode);
        inputLandmark = v.findViewById(R.id.landmark);
        inputState = v.findViewById(R.id.state);

        inputLayoutName = v.findViewById(R.id.input_layout_name);
        inputLayoutMobile = v.findViewById(R.id.input_layout_mobile);
        inputLayoutState = v.findViewById(R.id.input_layout_state);
        inputLayoutPinCode = v.findViewById(R.id.input_layout_pincode);
        inputLayoutCity = v.findViewById(R.id.input_layout_city);
        inputLayoutLocality = v.findViewById(R.id.input_layout_locality);
        inputLayoutAddress = v.findViewById(R.id.input_layout_address);

        buttonSubmit = v.findViewById(R.id.register);

        // Watchers are attached before updateUI runs, so prefilling in edit mode also runs each
        // field's check and sets or clears its error.
        inputAddress.addTextChangedListener(new TWatcher(inputAddress));
        inputName.addTextChangedListener(new TWatcher(inputName));
        inputMobile.addTextChangedListener(new TWatcher(inputMobile));
        inputLocality.addTextChangedListener(new TWatcher(inputLocality));
        inputCity.addTextChangedListener(new TWatcher(inputCity));
        inputPinCode.addTextChangedListener(new TWatcher(inputPinCode));
        inputState.addTextChangedListener(new TWatcher(inputState));

        // The fragment itself is the listener; onClick reacts only to R.id.register.
        buttonSubmit.setOnClickListener(this);
        // Edit mode needs both arguments: "type" equal to RSConstants.AddressType.EDIT and a
        // ShippingAddressVO under "address"; any other type leaves the form empty for a new
        // address.
        if (getArguments() != null) {
            if (getArguments().getInt("type") == RSConstants.AddressType.EDIT) {
                shippingAddressVO = (ShippingAddressVO) getArguments().getSerializable("address");
                updateUI();
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_shapping_address, container, false);
        bindView(v);
        return v;
    }

    /**
     * Builds the address body from the current field values. Name and mobile are trimmed; the
     * other fields are sent exactly as typed, including landmark, which may be empty.
     */
    private JSONObject jsonObjectAddress() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", inputName.getText().toString().trim());
            jsonObject.put("phoneNumber", inputMobile.getText().toString().trim());
            jsonObject.put("address", inputAddress.getText().toString());
            jsonObject.put("locality", inputLocality.getText().toString());
            jsonObject.put("city", inputCity.getText().toString());
            jsonObject.put("landmark", inputLandmark.getText().toString());
            jsonObject.put("pincode", inputPinCode.getText().toString());
            jsonObject.put("state", inputState.getText().toString());
            // Stays null when neither radio button is checked; org.json put with a null value
            // removes the key, so the body then has no addressType.
            String addressType = null;
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.homeRadio:
                    addressType = "Home";
                    break;
                case R.id.work:
                    addressType = "Work";
                    break;
            }
            jsonObject.put("addressType", addressType);
            jsonObject.put("userId", loginUser.getUserId());

            // Uses the same mode test as onClick and bindView, so shippingId is added only when
            // shippingAddressVO was set from the arguments.
            if (getArguments() != null && getArguments().getInt("type") == RSConstants.AddressType.EDIT)
                jsonObject.put("shippingId", shippingAddressVO.getAddressId());

        } catch (JSONException e) {
            // A failed put is only logged, so the partly built object is still returned and sent.
            e.printStackTrace();
        }
        Utility.e("json", jsonObject.toString());
        return jsonObject;
    }

    /**
     * Shows the progress dialog, which onSuccessResponse or onErrorResponse cancels. Tag 15 posts
     * a new address and tag 16 an update; both merge jsonObjectAddress into the shared request
     * parameters and differ only in URL.
     */
    private void requestFor(int requestTag) {
        progressDialog.show();
        JSONObject jsonObject;
        NetworkRequester.RequestBuilder builder;
        switch (requestTag) {
            case 15:
                jsonObject = Utility.getRequestParam(context, null);
                Utility.addParamJson(jsonObject, jsonObjectAddress());
                builder = new NetworkRequester.RequestBuilder(context)
                        .setRequestType(1)
                        .setUrl(NetworkConstants.addShippingAddress)
                        .setTokenType(1)
                        .setReqParams(jsonObject)
                        .setListener(this)
                        .setRequestTag(requestTag)
                        .setRequestMode(0);
                builder.build().sendRequest();
                break;
            case 16:
                jsonObject = Utility.getRequestParam(context, null);
                Utility.addParamJson(jsonObject, jsonObjectAddress());
                builder = new NetworkRequester.RequestBuilder(context)
                        .setRequestType(1)
                        .setUrl(NetworkConstants.updateShippingAddress)
                        .setTokenType(1)
                        .setReqParams(jsonObject)
                        .setListener(this)
                        .setRequestTag(requestTag)
                        .setRequestMode(0);
                builder.build().sendRequest();
                break;
        }


    }

    @Override
    public String getToolbarTitle() {
        // For example, a "type" argument equal to EDIT gives "Edit Shipping Address"; no arguments
        // or any other type gives "Add Shipping Address".
        return getArguments() != null && getArguments().getInt("type") == RSConstants.AddressType.EDIT ? "Edit Shipping Address" : "Add Shipping Address";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register:
                // validate returns null only when every checked field passes.
                View focusView = validate();
                if (focusView == null) {
                    if (getArguments() != null && getArguments().getInt("type") == RSConstants.AddressType.EDIT) {
                        // Connectivity is checked before requestFor, so when offline only a toast
                        // is shown, nothing is sent and the progress dialog is never opened.
                        if (Utility.isOnline(context))
                            requestFor(16);
                        else
                            Utility.setInternetToast(context);
                    } else {
                        if (Utility.isOnline(context))
                            requestFor(15);
                        else
                            Utility.setInternetToast(context);
                    }

                } else {
                    // Focuses the first failing field and scrolls the ScrollView to that field's
                    // top offset within its parent so its error is in view.
                    focusView.requestFocus();
                    scrollView.scrollTo(0, focusView.getTop());
                }

        }
    }

    @Override
    public void onSuccessResponse(Object response, int requestTag) {
        super.onSuccessResponse(response, requestTag);
        // Cancelled before the tag is examined, so the dialog closes whatever the outcome.
        progressDialog.cancel();
        switch (requestTag) {
            case 15:
                try {
                    // Tag 15 parses the response's string form, while tag 16 below casts the
                    // response to JSONObject directly.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // A missing or false "success" gives false from optBoolean and shows the error
                    // toast instead of leaving the screen.
                    if (jsonObject.optBoolean("success"))
                        // pop back to the shipping address list
                        ((BaseActivity) getContext()).getSupportFragmentManager().
                                popBackStack("shipping_address", 0);
                    else
                        Utility.t(context, "Something wrong");
                } catch (JSONException e) {
                    // A response that is not valid JSON is only logged; the form stays open with
                    // no toast.
                    e.printStackTrace();
                }
                break;
            case 16:
                // popBackStack with flags 0 pops every entry above the one named
                // "shipping_address", leaving that list on top.
                if (((JSONObject) response).optBoolean("success"))
                    ((BaseActivity) getContext()).getSupportFragmentManager().
                            popBackStack("shipping_address", 0);
                else
                    Utility.t(context, "Something wrong");
                break;
        }

    }

    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        super.onErrorResponse(error, requestTag);
        // Only the dialog is closed on failure; the form keeps its values so the user can submit
        // again.
        progressDialog.cancel();
    }


    /**
     * Runs every check without stopping early, so every invalid field shows its error at once, and
     * returns the first failing field in the order address, locality, city, pin code, state, name,
     * mobile. For example, with city and name both empty, both show errors and city is returned.
     * Returns null when all pass.
     */
    private View validate() {
        View focusView = null;
        if (!Validation.validateEmptyView(inputAddress, getActivity(), inputLayoutAddress,
                getString(R.string.err_msg_Address))) {
            focusView = inputAddress;
        }
        if (!Validation.validateEmptyView(inputLocality, getActivity(), inputLayoutLocality,
                getString(R.string.err_msg_locality))) {
            if (focusView == null) {
                focusView = inputLocality;
            }
        }
        if (!Validation.validateEmptyView(inputCity, getActivity(), inputLayoutCity,
                getString(R.string.err_msg_city))) {
            if (focusView == null) {
                focusView = inputCity;
            }
        }

        if (!Validation.validateEmptyView(inputPinCode, getActivity(), inputLayoutPinCode,
                getString(R.string.err_msg_pincode))) {
            if (focusView == null) {
                focusView = inputPinCode;
            }
        }
        if (!Validation.validateEmptyView(inputState, getActivity(), inputLayoutState,
                getString(R.string.err_msg_state))) {
            if (focusView == null) {
                focusView = inputState;
            }
        }

        if (!Validation.validateEmptyView(inputName, getActivity(), inputLayoutName,
                getString(R.string.err_msg_name))) {
            if (focusView == null) {
                focusView = inputName;
            }
        }

        // Mobile uses its own validator instead of the empty check, called with the same arguments
        // as in TWatcher so both give the same result.
        if (!Validation.validateMobile(inputMobile, getActivity(), inputLayoutMobile, true)) {
            if (focusView == null) {
                focusView = inputMobile;
            }
        }
        return focusView;
    }


    /**
     * Re-runs one field's check after each edit, chosen by the id of the view it was built with;
     * the checks and messages match validate, so live errors and submit errors agree. Ids without
     * a case do nothing.
     */
    private class TWatcher implements TextWatcher {

        private View view;

        private TWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            switch (view.getId()) {
                case R.id.address:
                    Validation.validateEmptyView(inputAddress, getActivity(), inputLayoutAddress,
                            getString(R.string.err_msg_Address));
                    break;
                case R.id.locality:
                    Validation.validateEmptyView(inputLocality, getActivity(), inputLayoutLocality,
                            getString(R.string.err_msg_locality));
                    break;

                case R.id.city:
                    Validation.validateEmptyView(inputCity, getActivity(), inputLayoutCity,
                            getString(R.string.err_msg_city));
                    break;

                case R.id.pincode:
                    Validation.validateEmptyView(inputPinCode, getActivity(), inputLayoutPinCode,
                            getString(R.string.err_msg_pincode));
                    break;

                case R.id.state:
                    Validation.validateEmptyView(inputState, getActivity(), inputLayoutState,
                            getString(R.string.err_msg_state));
                    break;

                case R.id.name:
                    Validation.validateEmptyView(inputName, getActivity(), inputLayoutName,
                            getString(R.string.err_msg_name));
                    break;
                case R.id.mobile:
                    Validation.validateMobile(inputMobile, getActivity(), inputLayoutMobile, true);
                    break;
            }
        }
    }

    /**
     * Prefills the form from shippingAddressVO. Any address type other than "Home", compared
     * ignoring case, checks the work button, so "home" selects home and "Office" selects work.
     */
    private void updateUI() {
        if (shippingAddressVO.getAddressType().equalsIgnoreCase("Home"))
            homeRadioButton.setChecked(true);
        else
            workRadioButton.setChecked(true);

        inputName.setText(shippingAddressVO.getName());
        inputMobile.setText(shippingAddressVO.getMobile());
        inputAddress.setText(shippingAddressVO.getAddress());
        inputLocality.setText(shippingAddressVO.getLocality());
        inputCity.setText(shippingAddressVO.getCity());
        inputPinCode.setText(shippingAddressVO.getPinCode());
        inputState.setText(shippingAddressVO.getState());
        inputLandmark.setText(shippingAddressVO.getLandmark());
    }
}
