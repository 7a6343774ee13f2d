/*
 * Looks up the owner of the product whose id is in the "product_id" argument, and shows their
 * phone number and email with call and email buttons. Building the view sends an owner-info
 * request tagged 29. A successful reply fills the UI and then sends a second request tagged 30
 * with the user and product ids. The proceed button leaves this screen by restarting MainActivity
 * as the only activity in a new task.
 */
package com.dallador.ui.fragment.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallador.R;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.MainActivity;
import com.dallador.utill.Utility;
import com.dallador.vo.UserVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactOwnerFragment extends BaseFragment {

    private Context context;
    private TextView call, email;
    /**
     * Owner details, taken from the last element of the tag-29 reply.
     */
    private UserVO userVO;
    private Button callNowBtn, emailBtn, proceed;
    private LinearLayout callLayout,emailLayout;

    public ContactOwnerFragment() {
    }

    @Override
    public String getToolbarTitle() {
        return "Rent Shutter";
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
        View view = inflater.inflate(R.layout.fragment_contact_owner, container, false);
        bindView(view);
        return view;

    }

    /**
     * Arguments must be set before this runs, because the request body reads "product_id" from
     * them; if the key is missing, Bundle.getInt gives 0.
     */
    private void bindView(View view) {
        this.callLayout = (LinearLayout) view.findViewById(R.id.callLayout);
        this.emailLayout = (LinearLayout) view.findViewById(R.id.emailLayout);
        this.call = view.findViewById(R.id.call);
        this.email = view.findViewById(R.id.email);
        this.callNowBtn = view.findViewById(R.id.callNow);
        this.emailBtn = view.findViewById(R.id.emailbtn);
        this.proceed = view.findViewById(R.id.submit);
        if (Utility.isOnline(context)) {
            requestForOwnerInfo(NetworkConstants.contactOwnerInfo);
        } else {
            Utility.setInternetToast(context);
        }

        // NEW_TASK together with CLEAR_TASK drops every activity in the current task, so back does
        // not return to this flow.
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }


    private JSONObject ownerInfoJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productId", getArguments().getInt("product_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Body for the tag-30 request: the signed-in user's id plus the same product id used for the
     * owner lookup.
     */
    private JSONObject productRequestGeneratorJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", loginUser.getUserId());
            jsonObject.put("productId", getArguments().getInt("product_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Each contact row is hidden when its value is null or empty; the text and click handlers are
     * set either way.
     */
    private void updateUI(final UserVO userVO) {
        emailLayout.setVisibility((userVO.getEmail() == null || userVO.getEmail().isEmpty()) ? View.GONE:View.VISIBLE);
        callLayout.setVisibility((userVO.getMobile() == null || userVO.getMobile().isEmpty()) ? View.GONE:View.VISIBLE);
        call.setText(userVO.getMobile());
        email.setText(userVO.getEmail());
        callNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The country code and number are joined as plain strings with nothing between
                // them.
                Utility.phoneCall(userVO.getMobileCountryCode()+userVO.getMobile(), context);
            }
        });
        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.email(userVO.getEmail(), context);
            }
        });
    }

    /**
     * Shows the progress dialog that onSuccessResponse cancels; the reply returns with tag 29.
     */
    private void requestForOwnerInfo(String url) {
        progressDialog.show();
        JSONObject reqParams = Utility.getRequestParam(context, null);
        Utility.addParamJson(reqParams, ownerInfoJson());
        NetworkRequester.RequestBuilder requestBuilder = new NetworkRequester.RequestBuilder(context);
        requestBuilder.setRequestType(1).
                setUrl(url).setListener(this).setReqParams(reqParams).
                setRequestTag(29).setRequestMode(0).build().sendRequest();
    }

    /**
     * Sent only after a successful owner lookup, and shows no progress dialog of its own.
     */
    private void requestForProductRequestGenerator() {
        JSONObject reqParams = Utility.getRequestParam(context, null);
        Utility.addParamJson(reqParams, productRequestGeneratorJson());
        NetworkRequester.RequestBuilder requestBuilder = new NetworkRequester.RequestBuilder(context);
        requestBuilder.setRequestType(1).
                setUrl(NetworkConstants.productRequestGenerator).setTokenType(1).
                setListener(this).setReqParams(reqParams).setRequestTag(30).
                setRequestMode(0).build().sendRequest();
    }

    @Override
    public void onSuccessResponse(Object response, int requestTag) {
        progressDialog.cancel();
        switch (requestTag) {
            // owner info
            case 29:
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // optBoolean gives false when "success" is absent or not a boolean, so such a
                    // reply changes nothing and sends no second request.
                    Boolean success = jsonObject.optBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        // Each element overwrites userVO and runs updateUI again, so when there
                        // are several owners the last one is shown. An empty array leaves the
                        // views as laid out but still sends the tag-30 request.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            userVO = new UserVO((JSONObject) jsonArray.get(i));
                            updateUI(userVO);
                        }
                        requestForProductRequestGenerator();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
