/*
 * Final screen after a rental post: asks the server whether the logged-in user's KYC is already
 * valid and offers KYC only when it is not. bindView wires the two buttons and, when online, sends
 * the validation request. onSuccessResponse reads "isValid", and when it is true it saves it to
 * shared preferences and hides the KYC button and text; otherwise it shows them. The KYC button
 * first asks the inherited LocationFragment for a location, and onLocationReceived turns that into
 * a country code before opening the KYC fragment. The home button clears the saved flag and
 * restarts MainActivity in a fresh task.
 */
package com.dallador.ui.fragment.postrent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.LocationFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.ui.activity.MainActivity;
import com.dallador.utill.Utility;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ThankYouPostFragment extends LocationFragment {

    private Button kyc, home;
    private TextView kycTxt;

    private void bindView(View view) {

        kycTxt = (TextView) view.findViewById(R.id.kycTxt);
        kyc = (Button) view.findViewById(R.id.kyc);
        kyc.setOnClickListener(this);
        home = (Button) view.findViewById(R.id.home);
        home.setOnClickListener(this);

        if (Utility.isOnline(context))
            requestForValidateUserAuthentication();
        else
            Utility.setInternetToast(context);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.home:
                // Removes the flag that onSuccessResponse stores, before leaving for the home
                // screen.
                sharedPref.clear(RSConstants.SharePrefName.VALIDATE_USER_AUTHENTICATE);
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK drops the existing activities, so Back does
                // not return to this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;

            case R.id.kyc:
                // The result comes back through onLocationReceived, which does not check this
                // request code.
                requestForLocation(1);
                break;


        }
    }

    @Override
    public void onLocationReceived(int requestCode, boolean isSuccess) {
        super.onLocationReceived(requestCode, isSuccess);

        // If the location lookup fails, nothing further happens here.
        if (isSuccess) {
            // KYC is only offered in India
            if (Utility.getCountryCode(getLatitudeLoc(), getLongitudeLoc(), context).equalsIgnoreCase("IN"))
                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.KYC, null, RSConstants.FragTransaction.ADD);
            else
                Utility.showSingleAlert(context, "Sorry for your inconvenience!" +
                        " This service is not applicable for your country. We will update this feature soon.");

        }

    }

    private JSONObject jsonObjectForValidateUserAuthentication() {

        JSONObject params = new JSONObject();

        try {

            // The body holds only the logged-in user's id, added below to the shared request
            // parameters.
            params.put("userId", loginUser.getUserId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    private void requestForValidateUserAuthentication() {
        progressDialog.show();

        JSONObject requestParam = Utility.getRequestParam(context, null);
        Utility.addParamJson(requestParam, jsonObjectForValidateUserAuthentication());

        // POST request with auth token, tag 26, default mode
        new NetworkRequester.RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.validateUserAuthentication)
                .setTokenType(1)
                .setListener(this)
                .setReqParams(requestParam)
                .setRequestTag(NetworkConstants.RequestTagType.VALIDATE_USER_AUTHENTICATE)
                .setRequestMode(0)
                .build()
                .sendRequest();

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

        View view = inflater.inflate(R.layout.fragment_thank_you_post, container, false);

        bindView(view);
        return view;
    }

    @Override
    public String getToolbarTitle() {
        return "Post Rent";
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        super.onErrorResponse(error, requestTag);
        // On error only the dialog closes; the KYC button and text keep the visibility the layout
        // gave them.
        progressDialog.cancel();
    }

    @Override
    public void onSuccessResponse(Object result, int requestTag) {
        super.onSuccessResponse(result, requestTag);
        progressDialog.cancel();
        try {

            JSONObject jsonObject = new JSONObject(result.toString());

            // Only a true result is stored, so false leaves any earlier stored value unchanged; a
            // missing "isValid" key throws JSONException, which is logged and changes no views.
            if (jsonObject.getBoolean("isValid")) {
                sharedPref.saveBoolean(RSConstants.SharePrefName.VALIDATE_USER_AUTHENTICATE, jsonObject.getBoolean("isValid"));
                kyc.setVisibility(View.GONE);
                kycTxt.setVisibility(View.GONE);
            } else {
                kyc.setVisibility(View.VISIBLE);
                kycTxt.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
