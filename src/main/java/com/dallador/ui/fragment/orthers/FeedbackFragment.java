/*
 * A feedback form with four star ratings, an email, a mobile number and a comment. Each text field
 * is checked on every edit by TWatcher, and all three are checked again on submit. On submit,
 * validate returns the first invalid view in the order email, mobile, comment, and that view gets
 * focus. If all are valid and the device is online, one request is sent with tag RS_FEEDBACK_APP.
 * A reply with "success" true swaps the form for a thanks layout and resets the inputs.
 */
package com.dallador.ui.fragment.orthers;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.dallador.R;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.utill.CustomRatingBar;
import com.dallador.utill.Utility;
import com.dallador.utill.Validation;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends BaseFragment {

    private EditText inputEmail, inputMobile, inputUserComment;
    private Button buttonSubmit;
    private CustomRatingBar exp,product,value,service;
    private TextInputLayout inputLayoutEmail, inputLayoutMobile, inputLayoutUserComment;
    /**
     * r1 holds the form and r2 the thank-you message; only one of them is made visible after a
     * successful submit.
     */
    private RelativeLayout formLayout,thanksLayout;

    public FeedbackFragment() {
        // Required empty public constructor
    }

    private void bindView(View view){

        formLayout = view.findViewById(R.id.r1);
        thanksLayout = view.findViewById(R.id.r2);

        exp = view.findViewById(R.id.exp);
        product = view.findViewById(R.id.product);
        value = view.findViewById(R.id.value);
        service = view.findViewById(R.id.service);
        inputEmail = view.findViewById(R.id.email);
        inputMobile = view.findViewById(R.id.mobile);
        inputUserComment = view.findViewById(R.id.comment);
        inputLayoutMobile = view.findViewById(R.id.input_layout_mobile);
        buttonSubmit = view.findViewById(R.id.submit);

        inputLayoutEmail = view.findViewById(R.id.input_layout_email);
        inputLayoutUserComment = view.findViewById(R.id.input_layout_comment);
        // The watchers are added before the pre-fill below, so setting the user's email and mobile
        // also runs their validation.
        inputMobile.addTextChangedListener(new TWatcher(inputMobile));
        inputEmail.addTextChangedListener(new TWatcher(inputEmail));
        inputUserComment.addTextChangedListener(new TWatcher(inputUserComment));

        // Pre-fill happens only when a user object exists and reports being logged in; otherwise
        // the fields start with their layout text.
        if (loginUser != null && loginUser.isLoggedIn()) {
            inputEmail.setText(loginUser.getEmail());
            inputMobile.setText(loginUser.getMobile());
        }

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View focusView = validate();

                // A null focusView means all three validators passed. Otherwise the first failing
                // field gets focus and nothing is sent.
                if (null == focusView) {
                    if (Utility.isOnline(context)) {
                        requestFor(NetworkConstants.RequestTagType.RS_FEEDBACK_APP);
                    } else {
                        Utility.setInternetToast(context);
                    }
                } else {
                    focusView.requestFocus();
                }
            }
        });


    }

    private void requestFor(int requestCode) {
        progressDialog.show();
        // Only RS_FEEDBACK_APP builds a request. The dialog is shown before the switch.
        switch (requestCode) {
            // app level feedback
            case NetworkConstants.RequestTagType.RS_FEEDBACK_APP:
                // The rating and form values from reviewObject are merged into the base parameters
                // from Utility.getRequestParam.
                JSONObject requestParams = Utility.getRequestParam(context, null);
                Utility.addParamJson(requestParams, reviewObject());
                new NetworkRequester.RequestBuilder(context)
                        .setRequestType(1)
                        .setUrl(NetworkConstants.getUserAppLevelFeedback)
                        .setReqParams(requestParams)
                        .setListener(this)
                        .setRequestTag(NetworkConstants.RequestTagType.RS_FEEDBACK_APP)
                        .setRequestMode(0)
                        .build()
                        .sendRequest();
                break;
        }

    }

    private JSONObject reviewObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each of the four ratings is sent as a Float under its own key, read from the
            // CustomRatingBar at submit time.
            jsonObject.put("experience",Float.valueOf(exp.getScore()));
            jsonObject.put("quality_of_product",Float.valueOf(product.getScore()));
            jsonObject.put("value_of_money",Float.valueOf(value.getScore()));
            jsonObject.put("quality_of_service",Float.valueOf(service.getScore()));
            // Text fields are sent as entered, with no trimming.
            jsonObject.put("user_comment", inputUserComment.getText().toString());
            jsonObject.put("email", inputEmail.getText().toString());
            jsonObject.put("mobile", inputMobile.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();

        }
        return jsonObject;
    }

    private View validate() {
        // Every validator is called even after an earlier one fails, so each field is checked.
        // focusView keeps only the first failure. Example: with a valid email, a bad mobile and an
        // empty comment, mobile and comment both fail and focus goes to mobile.
        View focusView = null;
        if (!Validation.validateEmail(inputEmail, getActivity(), inputLayoutEmail, true)) {
            focusView = inputEmail;
        }
        if (!Validation.validateMobile(inputMobile, getActivity(), inputLayoutMobile, true) && focusView == null) {
            focusView = inputMobile;
        }

        if (!Validation.validateEmptyView(inputUserComment, getActivity(), inputLayoutUserComment,getString(R.string.err_msg_feedback)) && focusView == null) {
            focusView = inputUserComment;
        }
        return focusView;
    }

    @Override
    public String getToolbarTitle() {
        return "Feedback";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onSuccessResponse(Object response, int requestTag) {
        super.onSuccessResponse(response, requestTag);
        progressDialog.cancel();
        try {
            JSONObject mainObject = new JSONObject(response.toString());
            // optBoolean returns false when "success" is missing, so that reply takes the
            // "Something wrong" branch.
            boolean success = mainObject.optBoolean("success");
            if (success){
                formLayout.setVisibility(View.GONE);
                thanksLayout.setVisibility(View.VISIBLE);

                // The inputs are cleared and all four ratings are set back to 5 so the form starts
                // fresh if it is shown again.
                inputMobile.setText("");
                inputEmail.setText("");
                inputUserComment.setText("");
                exp.setScore(5);
                product.setScore(5);
                service.setScore(5);
                value.setScore(5);
            }else {
                Utility.t(context,"Something wrong");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that cannot be parsed as a JSON object shows the same toast as a false
            // "success".
            Utility.t(context,"Something wrong");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        super.onErrorResponse(error, requestTag);
        // Errors only dismiss the dialog; the form and its values are left unchanged.
        progressDialog.cancel();
    }

    /**
     * One watcher class serves all three fields and chooses the validator by the watched view's
     * id.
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
        public void afterTextChanged(Editable editable) {
            // Only afterTextChanged does any work. An id other than email, mobile or comment runs
            // no validation.
            int id = view.getId();
            if (id == R.id.email) {
                Validation.validateEmail(inputEmail, getActivity(), inputLayoutEmail, true);
            } else if (id == R.id.mobile) {
                Validation.validateMobile(inputMobile, getActivity(), inputLayoutMobile, true);
            }else if (id == R.id.comment) {
                Validation.validateEmptyView(inputUserComment, getActivity(), inputLayoutUserComment,getString(R.string.err_msg_feedback));
            }
        }
    }
}
