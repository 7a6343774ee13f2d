/*
 * Collects the KYC details (Aadhar and PAN numbers, account number, account holder name and IFSC
 * code) and posts them together with the logged-in user's id. Each field gets a TWatcher that
 * re-runs the empty-field check after every edit, so its error can show or clear as the user
 * types. On submit, validate checks all fields, and the request goes out only when none is empty
 * and the device is online; otherwise the first empty field is focused and scrolled to. A
 * successful response shows a thank-you toast and restarts MainActivity in a cleared task.
 */
package com.dallador.ui.fragment.postrent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.google.android.material.textfield.TextInputLayout;
import com.dallador.R;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.MainActivity;
import com.dallador.utill.Utility;
import com.dallador.utill.Validation;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class KYCFragment extends BaseFragment {

    private ScrollView scrollView;
    private Button button;
    private EditText inputAadharNum, inputAccountHolderName, inputIFSCCode, inputPanNum, inputAccountNum;
    /**
     * Each input is handed, together with its TextInputLayout and its own error message, to
     * Validation.validateEmptyView.
     */
    private TextInputLayout inputLayoutAadharNum,inputLayoutAccountHolderName, inputLayoutIFSCCode, inputLayoutPanNum, inputLayoutAccountNum;

    private void bindView(View view) {

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        inputAadharNum = (EditText) view.findViewById(R.id.aadhar_num);
        inputAccountHolderName = (EditText) view.findViewById(R.id.account_name);
        inputIFSCCode = (EditText) view.findViewById(R.id.ifsc_code);
        inputPanNum = (EditText) view.findViewById(R.id.pan_num);
        inputAccountNum = (EditText) view.findViewById(R.id.account_num);

        inputLayoutAadharNum = (TextInputLayout) view.findViewById(R.id.input_layout_aadhar_num);
        inputLayoutAccountHolderName = (TextInputLayout) view.findViewById(R.id.input_layout_account_name);
        inputLayoutAccountNum = (TextInputLayout) view.findViewById(R.id.input_layout_account_num);
        inputLayoutPanNum= (TextInputLayout) view.findViewById(R.id.input_layout_pan_num);
        inputLayoutIFSCCode = (TextInputLayout) view.findViewById(R.id.input_layout_ifsc_code);
        button = (Button) view.findViewById(R.id.submit);

        inputAccountHolderName.addTextChangedListener(new TWatcher(inputAccountHolderName));
        inputIFSCCode.addTextChangedListener(new TWatcher(inputIFSCCode));
        inputAadharNum.addTextChangedListener(new TWatcher(inputAadharNum));
        inputPanNum.addTextChangedListener(new TWatcher(inputPanNum));
        inputAccountNum.addTextChangedListener(new TWatcher(inputAccountNum));
        // Clicks go to onClick below, which acts only on the submit id.
        button.setOnClickListener(this);
    }


    /**
     * Keeps the one EditText it was attached to, so afterTextChanged can tell by id which field
     * changed and re-check only that field.
     */
    private class TWatcher implements TextWatcher {

        private View view;


        private TWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The id picks the matching input, layout and message; e.g. typing into ifsc_code
            // re-checks only inputIFSCCode and leaves the other fields' errors as they were.
            switch (view.getId()) {

                case R.id.aadhar_num:
                    Validation.validateEmptyView(inputAadharNum, getActivity(), inputLayoutAadharNum, getString(R.string.err_msg_addhar));
                    break;

                case R.id.account_name:

                    Validation.validateEmptyView(inputAccountHolderName, getActivity(), inputLayoutAccountHolderName, getString(R.string.err_msg_account_holder_name));
                    break;
                case R.id.ifsc_code:
                    Validation.validateEmptyView(inputIFSCCode, getActivity(), inputLayoutIFSCCode, getString(R.string.err_msg_ifsc_code));
                    break;

                case R.id.pan_num:
                    Validation.validateEmptyView(inputPanNum, getActivity(), inputLayoutPanNum, getString(R.string.err_msg_pan));
                    break;

                case R.id.account_num:
                    Validation.validateEmptyView(inputAccountNum, getActivity(), inputLayoutAccountNum, getString(R.string.err_msg_account_num));
                    break;
            }
        }
    }

    /**
     * Each value is the raw text of its field; userId comes from loginUser inherited from
     * BaseFragment.
     */
    private JSONObject jsonObject() {

        JSONObject params = new JSONObject();

        try {

            params.put("userId", loginUser.getUserId());
            params.put("accountNumber", inputAccountNum.getText().toString());
            params.put("accountHolderName", inputAccountHolderName.getText().toString());
            params.put("KYC_AadharCardNumber", inputAadharNum.getText().toString());
            params.put("KYC_PanCardNumber", inputPanNum.getText().toString());
            params.put("IFSC_Code", inputIFSCCode.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    private void requestForKyc() {

        progressDialog.show();

        // Starts from the shared request parameters and adds the KYC fields to them, so the body
        // carries both.
        JSONObject requestParam = Utility.getRequestParam(context, null);
        Utility.addParamJson(requestParam, jsonObject());

        // POST request with auth token, tag 10, default mode
        new NetworkRequester.RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.insertUserAuthentication)
                .setTokenType(1)
                .setReqParams(requestParam)
                .setListener(this)
                .setRequestTag(NetworkConstants.RequestTagType.KYC)
                .setRequestMode(0)
                .build()
                .sendRequest();
    }

    /**
     * Runs every check instead of stopping at the first failure, so all empty fields get their
     * errors at once, and returns the first empty one in the order Aadhar, PAN, account number,
     * account holder name, IFSC, or null when all are filled. Example: with PAN and IFSC empty,
     * both show errors and inputPanNum is returned.
     */
    private View validate() {

        View focusView = null;

        if (!Validation.validateEmptyView(inputAadharNum, getActivity(), inputLayoutAadharNum, getString(R.string.err_msg_addhar))) {
            focusView = inputAadharNum;
        }

        if (!Validation.validateEmptyView(inputPanNum, getActivity(), inputLayoutPanNum, getString(R.string.err_msg_pan))) {
            // The null check keeps the earliest failing field as the focus target, so later
            // failures do not replace it.
            if (focusView == null) {
                focusView = inputPanNum;
            }
        }


        if (!Validation.validateEmptyView(inputAccountNum, getActivity(), inputLayoutAccountNum, getString(R.string.err_msg_account_num))) {
            if (focusView == null) {
                focusView = inputAccountNum;
            }
        }

        if (!Validation.validateEmptyView(inputAccountHolderName, getActivity(), inputLayoutAccountHolderName, getString(R.string.err_msg_account_holder_name))) {
            if (focusView == null) {
                focusView = inputAccountHolderName;
            }
        }
        if (!Validation.validateEmptyView(inputIFSCCode, getActivity(), inputLayoutIFSCCode, getString(R.string.err_msg_ifsc_code))) {
            if (focusView == null) {
                focusView = inputIFSCCode;
            }
        }
        return focusView;
    }

    private boolean validateAll() {

        boolean allValid = true;

        if (!Validation.validateEmptyView(inputAadharNum, getActivity(), inputLayoutAadharNum, getString(R.string.err_msg_addhar)))
            allValid = false;

        if (!Validation.validateEmptyView(inputAccountNum, getActivity(), inputLayoutAccountNum, getString(R.string.err_msg_account_num)))
            allValid = false;

        if (!Validation.validateEmptyView(inputAccountHolderName, getActivity(), inputLayoutAccountHolderName, getString(R.string.err_msg_account_holder_name)))
            allValid = false;

        if (!Validation.validateEmptyView(inputIFSCCode, getActivity(), inputLayoutIFSCCode, getString(R.string.err_msg_ifsc_code)))
            allValid = false;

        if (!Validation.validateEmptyView(inputPanNum, getActivity(), inputLayoutPanNum, getString(R.string.err_msg_pan)))
            allValid = false;

        return allValid;
    }

    @Override
    public void onClick(View v){
        super.onClick(v);

        switch (v.getId()){
            case R.id.submit:
                View focusView = validate();
                // A null result means every field passed; only then is connectivity checked and
                // the request sent.
                if (focusView == null) {
                    if (Utility.isOnline(context))
                        requestForKyc();
                    else
                        Utility.setInternetToast(context);
                } else {
                    focusView.requestFocus();
                    // getTop is the field's offset inside its parent, and it is used as the
                    // vertical scroll position.
                    scrollView.scrollTo(0, focusView.getTop());
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sets the context inherited from BaseFragment, which requestForKyc and the toasts use.
        this.context = context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_kyc, container, false);

        bindView(view);
        return view;
    }

    @Override
    public String getToolbarTitle() {
        return "KYC Details";
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        // Only the dialog is closed, so the typed values stay in place and the user can submit
        // again.
        super.onErrorResponse(error, requestTag);
        progressDialog.cancel();

    }

    @Override
    public void onSuccessResponse(Object result, int requestTag) {
        super.onSuccessResponse(result, requestTag);
        progressDialog.cancel();

        Utility.t(context,"Thank you for Kyc ");

        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing activities, so Back cannot return
        // to this form.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }


}
