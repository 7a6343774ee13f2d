/*
 * Runs email login as a two-step screen backed by server calls, then uploads the local cart and
 * moves on to the next screen. The first tap checks only the email and asks the server whether it
 * is registered: unknown emails go to registration, and known ones reveal the password field. The
 * second tap signs in through LoginInteractor, fetches a Firebase token via TokenManager,
 * authenticates with the server using that token, stores the user locally and sends the cart items
 * one request at a time. Network replies arrive in onSuccessResponse or onErrorResponse keyed by
 * request tag, and each request shows the progress dialog that its reply cancels.
 */
package com.dallador.ui.fragment.profile.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import chat_module.common.utils.ToastUtils;
import chat_module.common.utils.UserAuth;
import chat_module.models.User;
import chat_module.presenters.auth.login.LoginInteractor;
import chat_module.presenters.auth.login.LoginInteractorImpl;
import chat_module.presenters.auth.login.OnLoginCompleteListener;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.ui.fragment.profile.TokenManager;
import com.dallador.utill.SharedPref;
import com.dallador.utill.Utility;
import com.dallador.utill.Validation;
import com.dallador.vo.CartVO;
import com.dallador.vo.UserVO;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginEmailFragment extends BaseFragment implements TokenManager.TokenResponseListener {
    private EditText inputEmail, inputPassword;
    private TextInputLayout inputLayoutEmail, inputLayoutPassword;
    private FirebaseAuth mAuth;
    private LoginInteractor loginInteractor;
    private Button buttonContinue;
    private TextView resetPassword;
    /**
     * userId comes from the authenticate reply and is sent with the cart and product updates.
     * counter is the index of the next local cart item to upload, and it only grows.
     */
    private int userId, counter = 0;
    /**
     * The Firebase token from onSuccessToken, which saveUser writes into the stored user row.
     */
    private String token;

    public LoginEmailFragment() {
        // Required empty public constructor
        setFragmentTag("login");
    }

    /**
     * Called from onCreateView, so the interactor gets the context already stored by onAttach.
     */
    private void bindView(View view) {
        mAuth = FirebaseAuth.getInstance();
        loginInteractor = new LoginInteractorImpl(context);
        inputEmail = (EditText) view.findViewById(R.id.email);
        inputPassword = (EditText) view.findViewById(R.id.password);
        inputLayoutEmail = (TextInputLayout) view.findViewById(R.id.input_layout_email);
        inputLayoutPassword = (TextInputLayout) view.findViewById(R.id.input_layout_password);
        buttonContinue = (Button) view.findViewById(R.id.continue_login);
        buttonContinue.setOnClickListener(this);
        resetPassword = (TextView) view.findViewById(R.id.resetPassword);
        resetPassword.setOnClickListener(this);
    }


    @Override
    public String getToolbarTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Utility.hideKeyboardFrom(context, view);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.continue_login:

                // Visibility of the password layout records which step the screen is in. Hidden
                // means only the email is checked; visible means both fields are checked before
                // the same USER_VALIDATE call is sent again.
                if (inputLayoutPassword.getVisibility() == View.VISIBLE) {
                    View focusView = validatePassword();
                    if (focusView != null) {
                        // Focus moves to the first invalid field and nothing is sent.
                        focusView.requestFocus();
                    } else if (Utility.isOnline(context)) {
                        requestFor(NetworkConstants.RequestTagType.USER_VALIDATE, null);
                    } else
                        Utility.setInternetToast(context);

                } else {
                    if (!validate()) {
                        return;
                    } else if (Utility.isOnline(context)) {
                        requestFor(NetworkConstants.RequestTagType.USER_VALIDATE, null);
                    } else
                        Utility.setInternetToast(context);
                }
                break;
            case R.id.resetPassword:
                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.RESET_PASSWORD, getArguments(), RSConstants.FragTransaction.ADD);
                break;
        }
    }

    /**
     * Handles the USER_AUTHENTICATE reply, whose body needs success true and a JSON string under
     * response that holds userId and the user fields. A false flag only shows a toast and bad JSON
     * is only logged, so in both cases the flow stops here.
     */
    public void saveUser(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optBoolean("success")) {
                JSONObject jsonObjectResponse = new JSONObject(jsonObject.optString("response"));
                SharedPref mSharedPref = new SharedPref(context);
                userId = jsonObjectResponse.optInt("userId");
                // The id is saved before the row is read back, because the lookup below takes
                // user_id from shared preferences.
                mSharedPref.saveInt("user_id", jsonObjectResponse.optInt("userId")); // adding user_id in shared pref.

                // saving user in room db.
                database.getUserDao().insert(new UserVO(jsonObjectResponse));
                // The newly inserted row is fetched again so the token can be attached. The cart
                // upload then starts from the current counter, which is 0 on a first login.
                UserVO userVO = RentDatabase.getAppDatabase(context).getUserDao().getUserData(SharedPref.getInstance(context).getInt("user_id"));
                if (userVO != null) {
                    userVO.setFirebaseToken(token);
                    // update token in user table
                    RentDatabase.getAppDatabase(context).getUserDao().update(userVO);
                }
                // goto update cart to server
                updateCartToServer(counter);


            } else
                Utility.t(context, "User Name and password not match ");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login_email, container, false);
        bindView(view);
        return view;
    }

    private boolean validate() {
        if (!Validation.validateEmail(inputEmail, getActivity(), inputLayoutEmail, false))
            return false;
        else
            return true;
    }

    /**
     * Both validators always run, so both fields can show their errors, but focus goes to the
     * email when both fail. Returns null when both fields pass.
     */
    private View validatePassword() {
        View focusView = null;
        if (!Validation.validateEmail(inputEmail, getActivity(), inputLayoutEmail, false))
            focusView = inputEmail;
        if (!Validation.validateEmptyView(inputPassword, getActivity(), inputLayoutPassword, getString(R.string.enter_password)) && focusView == null)
            focusView = inputPassword;
        return focusView;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError, int reqTag) {
        super.onErrorResponse(volleyError, reqTag);
        // A failed request of any tag shows the Volley error text and closes the dialog.
        Utility.t(context, volleyError.toString());
        progressDialog.cancel();
    }

    @Override
    public void onSuccessResponse(Object response, int reqTag) {
        super.onSuccessResponse(response, reqTag);
        // Cancelled first for every reply; branches that start another request show it again.
        progressDialog.cancel();
        try {
            switch (reqTag) {
                case NetworkConstants.RequestTagType.USER_VALIDATE:   // check whether the email is registered
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.optBoolean("success")) {
                        // Success means the email is registered. On the second step the chat login
                        // runs; on the first step the password field and reset link are revealed
                        // and the button is relabelled.
                        if (inputLayoutPassword.getVisibility() == View.VISIBLE) {

                            if (Utility.isOnline(context)) {
                                progressDialog.show();
                                loginInteractor.login(inputEmail.getText().toString(), inputPassword.getText().toString(), null, new OnLoginCompleteListener() {

                                    @Override
                                    public void onLoginSuccess(final User user) {
                                        progressDialog.cancel();
                                        UserAuth.saveUser(context, user);
                                        // The dialog closed above is opened again by
                                        // getTokenRequest, so it stays visible until the token
                                        // step and the server authentication reply.
                                        getTokenRequest();

                                    }

                                    @Override
                                    public void onWrongEmailOrPassword() {
                                        progressDialog.cancel();
                                        ToastUtils.quickToast(context, R.string.wrong_email_or_password);
                                    }

                                    @Override
                                    public void onRequestError(String message) {
                                        progressDialog.cancel();
                                        inputLayoutPassword.setError(getString(R.string.invalid_password));
                                    }

                                });

                            } else
                                Utility.setInternetToast(context);
                        } else {
                            buttonContinue.setText("Login");
                            inputLayoutPassword.setVisibility(View.VISIBLE);
                            resetPassword.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An unregistered email resets the screen to step one. It passes isValidCC
                        // false and the typed email to the registration screen through this
                        // fragment's arguments, which must be non-null.
                        inputLayoutPassword.setVisibility(View.GONE);
                        buttonContinue.setText("Next");
                        resetPassword.setVisibility(View.GONE);
                        getArguments().putBoolean("isValidCC", false);
                        getArguments().putString("email_mobile", inputEmail.getText().toString());
                        ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.REGISTER, getArguments(), RSConstants.FragTransaction.ADD);
                    }

                    break;
                case NetworkConstants.RequestTagType.USER_AUTHENTICATE:
                    saveUser(response.toString());
                    break;
                case NetworkConstants.RequestTagType.UPDATE_PRODUCT_DETAILS:
                    JSONObject replyObject = new JSONObject(response.toString());
                    // Only a success flag leads on to the thank-you screen; otherwise the screen
                    // stays as it is.
                    if (replyObject.optBoolean("success"))
                        ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.THANK_YOU_POST, null, RSConstants.FragTransaction.ADD);
                    break;
                case NetworkConstants.RequestTagType.ADD_TO_CART:
                    // Any ADD_TO_CART reply moves on to the next item, whatever its content.
                    // Example with two cart items: saveUser sends item 0, the first reply sends
                    // item 1, and the second reply makes counter 2, equal to the cart size, which
                    // ends the upload.
                    updateCartToServer(++counter);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * TokenManager reports back through its shared instance, whose listener build() has just set
     * to this fragment, so onSuccessToken or onErrorToken finishes this step.
     */
    private void getTokenRequest() {
        progressDialog.show();
        TokenManager.RequestBuilder builder = new TokenManager.RequestBuilder(context);
        builder.setListener(this).build().getFbToken();
    }

    /**
     * Builds and sends one POST for each tag. Only USER_AUTHENTICATE puts the Firebase token into
     * the base parameters; the other tags pass null.
     */
    private void requestFor(int req_tag, String token) {
        progressDialog.show();
        NetworkRequester.RequestBuilder builder = null;
        JSONObject jsonObjectReqParam;
        switch (req_tag) {
            case NetworkConstants.RequestTagType.USER_VALIDATE:
                jsonObjectReqParam = Utility.getRequestParam(context, null);
                Utility.addParamJson(jsonObjectReqParam, LoginManager.jsonObjectForEmail(inputEmail.getText().toString()));
                builder = new NetworkRequester.RequestBuilder(context).setRequestType(Request.Method.POST).setUrl(NetworkConstants.isUserValidation).setReqParams(jsonObjectReqParam)
                        .setListener(this).setRequestTag(req_tag).setTokenType(0);
                break;
            case NetworkConstants.RequestTagType.USER_AUTHENTICATE:
                jsonObjectReqParam = Utility.getRequestParam(context, token);
                Utility.addParamJson(jsonObjectReqParam, LoginManager.jsonObjectAuth(context, inputEmail.getText().toString()));
                builder = new NetworkRequester.RequestBuilder(context).setRequestType(Request.Method.POST).setUrl(NetworkConstants.userAuthenticate).setReqParams(jsonObjectReqParam)
                        .setTokenType(1).setListener(this);
                break;
            case NetworkConstants.RequestTagType.UPDATE_PRODUCT_DETAILS:
                jsonObjectReqParam = Utility.getRequestParam(context, null);
                Utility.addParamJson(jsonObjectReqParam, LoginManager.jsonObjectUpdateProduct(userId, getArguments().getInt("product_id")));
                builder = new NetworkRequester.RequestBuilder(context).setRequestType(Request.Method.POST).setUrl(NetworkConstants.updateProductDetails).setReqParams(jsonObjectReqParam)
                        .setListener(this).setTokenType(1);
                break;
            // Unknown tags return here, because builder would still be null at the send call
            // below.
            default:
                return;
        }
        builder.setRequestMode(0).setRequestTag(req_tag).build().sendRequest();
    }


    @Override
    public void onSuccessToken(String token) {
        // Stored for saveUser, which runs when the authenticate reply arrives.
        this.token = token;
        requestFor(NetworkConstants.RequestTagType.USER_AUTHENTICATE, token);
    }

    @Override
    public void onErrorToken(String error) {
        // Reached after four failed token attempts, and it closes the dialog opened by
        // getTokenRequest.
        progressDialog.cancel();
        ToastUtils.quickToast(context, R.string.unexpected_error_occurred);
    }

    /**
     * Sends one cart item together with the signed-in userId, and its reply comes back under
     * ADD_TO_CART.
     */
    private void requestForSaveCart(CartVO paramVO) {
        progressDialog.show();
        JSONObject jsonObjectReqParam = Utility.getRequestParam(context, null);
        Utility.addParamJson(jsonObjectReqParam, LoginManager.addToCartJson(paramVO, userId));
        new NetworkRequester.RequestBuilder(context).setRequestType(Request.Method.POST).setUrl(NetworkConstants.addToCart)
                .setListener(this).setReqParams(jsonObjectReqParam).setTokenType(1).setRequestTag(NetworkConstants.RequestTagType.ADD_TO_CART).setRequestMode(0).build().sendRequest();

    }

    /**
     * Uploads the cart item at index loc. Once loc equals the number of stored items, it clears
     * the local cart and routes by the login_type argument. An empty cart goes straight to the
     * routing branch with loc 0.
     */
    private void updateCartToServer(int loc) {
        if (loc == database.getCartDao().getAll().size()) {
            database.getCartDao().deleteAll();
            // CART, PROFILE and CONTACT_OWNER each open a screen; any other type except POST_RENT
            // clears the cart and stays put.
            if (getArguments().getInt("login_type") != RSConstants.LoginType.POST_RENT) {
                if (getArguments().getInt("login_type") == RSConstants.LoginType.CART) {
                    ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.CHECKOUT, getArguments(), RSConstants.FragTransaction.ADD);
                } else if (getArguments().getInt("login_type") == RSConstants.LoginType.PROFILE) {
                    ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.PROFILE_DASHBOARD, null, RSConstants.FragTransaction.REPLACE);
                } else if (getArguments().getInt("login_type") == RSConstants.LoginType.CONTACT_OWNER) {
                    ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.CONTACT_OWNER, getArguments(), RSConstants.FragTransaction.REPLACE);
                }
                return;
            } else {
                // For POST_RENT, a product_id of 0 ends here without a message; any other id is
                // sent as a product update when online.
                if (getArguments().getInt("product_id") == 0)
                    return;
                if (Utility.isOnline(this.context)) {
                    requestFor(NetworkConstants.RequestTagType.UPDATE_PRODUCT_DETAILS, null);
                    return;
                }
            }
        } else {
            if (Utility.isOnline(this.context)) {
                requestForSaveCart(database.getCartDao().getAll().get(loc));
                return;
            }
        }
        // Reached only when offline, from either the product update branch or the item upload
        // branch.
        Utility.setInternetToast(this.context);
    }
}
