/*
 * Signs a user in by phone number through a chain of steps, each started from the previous step's
 * callback. The continue button validates the number and asks the server whether it is registered.
 * An unknown number is sent to registration, and a known one gets an SMS code through the phone
 * auth provider. After the credential signs in, a token is fetched, the server authenticates the
 * user, the chat user is loaded and the profile is stored locally. Locally saved cart items are
 * then uploaded one request at a time, with the counter field as the cursor, before the fragment
 * routes onward by the login_type argument.
 */
package com.dallador.ui.fragment.profile.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat_module.presenters.auth.login.LoginInteractor;
import chat_module.presenters.auth.login.LoginInteractorImpl;
import chat_module.presenters.auth.login.OnLoginCompleteListener;
import chat_module.common.utils.ToastUtils;
import chat_module.common.utils.UserAuth;
import chat_module.models.User;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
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

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMobileFragment extends BaseFragment implements TokenManager.TokenResponseListener {

    private CountryCodePicker ccp;
    private EditText inputMobile;
    private RelativeLayout registerLayout;
    private LoginInteractor loginInteractor;
    private Button loginButton, nextButton;
    private TextView message;
    private FirebaseAuth mAuth;
    /**
     * Set by onCodeSent and read when the typed code is turned into a credential; it stays null
     * until a code has been sent.
     */
    private String mVerificationId;
    /**
     * Resend token from onCodeSent, passed back by the resend button to ask for a fresh SMS.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    private Button resendButton;
    private LinearLayout otpLayout;
    private EditText inputVerify;
    /**
     * Token received in onSuccessToken; it is sent with the authenticate request and later stored
     * on the saved UserVO.
     */
    private String token;

    /**
     * True from the start of verification until it completes or fails.
     */
    private boolean mVerificationInProgress = false;
    private TextInputLayout inputLayoutMobile, inputLayoutVerify;
    /**
     * Server user id parsed in saveUser; every cart upload and the product update send it, so
     * those requests must come after saveUser.
     */
    private int userId;
    private boolean success;
    private List<CartVO> cartVOArrayList;
    /**
     * Index of the next cart item to upload; it starts at 0 and each ADD_TO_CART reply moves it on
     * by one.
     */
    private int counter = 0;
    /**
     * Uid of the signed-in phone account, set on a successful credential sign-in and passed to the
     * chat login.
     */
    private String firebaseID;

    public LoginMobileFragment() {
        setFragmentTag("login");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_mobile, container, false);
        bindView(view);
        return view;
    }

    /**
     * Wires the views, routes all three buttons to this fragment's onClick, and links the picker
     * to the mobile field so the full number and its validity come from the picker. The
     * verification callbacks are created here, so starting or resending verification only works
     * after the view is bound.
     */
    private void bindView(View view) {
        mAuth = FirebaseAuth.getInstance();
        loginInteractor = new LoginInteractorImpl(context);
        cartVOArrayList = database.getCartDao().getAll();
        ccp = view.findViewById(R.id.ccp);
        inputMobile = view.findViewById(R.id.email);
        registerLayout = view.findViewById(R.id.registerLayout);
        message = view.findViewById(R.id.msg);
        loginButton = view.findViewById(R.id.singIn);
        resendButton = view.findViewById(R.id.resend);
        inputVerify = view.findViewById(R.id.verify);
        otpLayout = view.findViewById(R.id.otpLayout);
        inputLayoutMobile = view.findViewById(R.id.input_layout_email);
        inputLayoutVerify = view.findViewById(R.id.input_layout_verify);
        nextButton = view.findViewById(R.id.continue_login);
        nextButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        ccp.registerCarrierNumberEditText(inputMobile);
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            // Runs when the provider verifies the number without the user typing the code; it
            // hides resend, switches to the code layout and signs in.
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                resendButton.setVisibility(View.GONE);
                progressDialog.dismiss();

                mVerificationInProgress = false;
                setOtpLayoutVisibility();

                // When the credential carries the code, it is shown. Either way it is used for
                // sign-in straight away: an instant verification's credential has no code.
                if (credential != null) {
                    if (credential.getSmsCode() != null) {
                        inputVerify.setText(credential.getSmsCode());
                    } else {
                        inputVerify.setHint("Enter verification code");
                    }
                    signInWithPhoneAuthCredential(credential);
                }
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                progressDialog.dismiss();
                resendButton.setVisibility(View.VISIBLE);
                message.setText(e.getMessage());
                mVerificationInProgress = false;
                Utility.t(context, "Server Error Please contact Acme Lease Team.");

            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                resendButton.setVisibility(View.GONE);
                progressDialog.dismiss();
                setOtpLayoutVisibility();

                mVerificationId = verificationId;
                mResendToken = token;

            }
        };
    }

    /**
     * Shows the dialog and signs in with the credential; the result comes to a listener tied to
     * the hosting activity. Success records the account uid and continues with the token request.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        progressDialog.show();
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(((Activity) context), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            firebaseID = task.getResult().getUser().getUid();

                            getTokenRequest();

                        } else {
                            Utility.t(context, task.getException().getMessage());
                            // Only a wrong code offers a resend; any failure closes the dialog.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException)
                                resendButton.setVisibility(View.VISIBLE);
                            progressDialog.dismiss();
                        }
                    }
                });
    }


    /**
     * Asks TokenManager for a token with this fragment as listener; the answer arrives in
     * onSuccessToken or onErrorToken.
     */
    private void getTokenRequest() {
        progressDialog.show();
        new TokenManager.RequestBuilder(context)
                .setListener(this)
                .build()
                .getFbToken();
    }

    /**
     * Starts SMS verification for a number with a leading plus, with a 60 second timeout; the
     * results arrive through mCallbacks, bound to the hosting activity.
     */
    private void startPhoneNumberVerification(String phoneNumber) {
        PhoneAuthProvider.getInstance()
                .verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, (Activity) context,
                        mCallbacks);

        mVerificationInProgress = true;
    }

    @Override
    public void onSuccessToken(String token) {
        this.token = token;
        requestFor(NetworkConstants.RequestTagType.USER_AUTHENTICATE, token);
    }

    @Override
    public void onErrorToken(String errorMessage) {
        progressDialog.cancel();
        ToastUtils.quickToast(context, R.string.unexpected_error_occurred);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onSuccessResponse(Object object, int requestCode) {
        super.onSuccessResponse(object, requestCode);
        progressDialog.cancel();
        try {
            switch (requestCode) {
                case NetworkConstants.RequestTagType.USER_AUTHENTICATE:
                    // The chat user of this phone sign-in (firebaseID) is loaded first, as the
                    // registration does; logout and the chats need it.
                    loginInteractor.login(inputMobile.getText().toString(), "", firebaseID, new OnLoginCompleteListener() {
                        @Override
                        public void onLoginSuccess(User user) {
                            UserAuth.saveUser(context, user);
                            saveUser(object.toString());
                        }

                        @Override
                        public void onWrongEmailOrPassword() {
                        }

                        @Override
                        public void onRequestError(String message) {
                            ToastUtils.quickToast(context, R.string.unexpected_error_occurred);
                        }
                    });
                    break;
                case NetworkConstants.RequestTagType.USER_VALIDATE:
                    // A true success means the mobile is already registered, so an SMS code is
                    // requested. False or a missing key sends the user to registration, with the
                    // number, its country code and isValidCC added to the arguments.
                    success = new JSONObject(object.toString()).optBoolean("success");
                    if (success) {
                        if (Utility.isOnline(context)) {
                            startPhoneNumberVerification(ccp.getFullNumberWithPlus());
                        } else {
                            Utility.setInternetToast(context);
                        }
                    } else {
                        getArguments().putBoolean("isValidCC", true);
                        getArguments().putString("email_mobile", inputMobile.getText().toString());
                        getArguments().putString("country_code", ccp.getSelectedCountryCode());
                        ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.REGISTER, getArguments(), RSConstants.FragTransaction.ADD);
                    }
                    break;

                case NetworkConstants.RequestTagType.UPDATE_PRODUCT_DETAILS:
                    // Only a true success moves to the thank-you screen; otherwise the fragment
                    // stays as it is.
                    if (new JSONObject(object.toString()).optBoolean("success")) {
                        ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.THANK_YOU_POST, null, RSConstants.FragTransaction.ADD);
                    }
                    break;

                case NetworkConstants.RequestTagType.ADD_TO_CART:
                    // move on to the next cart item once the current one is saved
                    updateCartToServer(++counter);
                    break;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches to code entry and refreshes the message with the number taken from the picker.
     */
    private void setOtpLayoutVisibility() {
        otpLayout.setVisibility(View.VISIBLE);
        registerLayout.setVisibility(View.GONE);
        setMessage();

    }

    /**
     * Used by the Wrong Number link to go back to number entry.
     */
    private void setRegisterLayoutVisibility() {
        otpLayout.setVisibility(View.GONE);
        registerLayout.setVisibility(View.VISIBLE);

    }


    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        super.onErrorResponse(error, requestCode);
        Utility.t(context, error.toString());
        progressDialog.cancel();
    }

    @Override
    public void onClick(View view) {
        Utility.hideKeyboardFrom(context, view);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.continue_login:
                // Only a number that passes Validation gets the listener. The validate request is
                // sent from it when the picker reports the number valid, and an invalid report
                // puts an error on the mobile field.
                if (validate())
                    ccp.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
                        @Override
                        public void onValidityChanged(boolean isValidNumber) {
                            if (isValidNumber) {
                                if (Utility.isOnline(context)) {
                                    requestFor(NetworkConstants.RequestTagType.USER_VALIDATE, null);
                                } else {
                                    Utility.setInternetToast(context);
                                }
                            } else {
                                inputLayoutMobile.setError("Mobile Number is not valid");

                            }

                        }
                    });
                break;

            case R.id.singIn:
                // The code is checked only for emptiness here; a wrong code fails in
                // signInWithPhoneAuthCredential, which then shows resend.
                String code = inputVerify.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    inputLayoutVerify.setError("Verification code cannot be empty.");
                    return;
                }
                verifyPhoneNumberWithCode(mVerificationId, code);
                break;

            case R.id.resend:
                resendVerificationCode(ccp.getFullNumberWithPlus(), mResendToken);
                break;
        }

    }

    /**
     * Builds the waiting message with the formatted number and a pink underlined link; clicking
     * the link goes back to the number layout and clears the field.
     */
    private void setMessage() {
        SpannableString ss = new SpannableString("Waiting to automatically detect an SMS set to " + ccp.getFormattedFullNumber() + ". \nWrong Number?");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                setRegisterLayoutVisibility();
                inputMobile.setText(null);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#ec1673"));

            }
        };
        // the last 13 characters are the "Wrong Number?" link
        ss.setSpan(clickableSpan, ss.length() - 13, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the span's click would not reach the TextView.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setText(ss);

    }

    /**
     * True only when Validation.validateMobile accepts the mobile field; it is given the layout so
     * it can show its error there.
     */
    private boolean validate() {
        if (Validation.validateMobile(inputMobile, getActivity(), inputLayoutMobile, true)) {
            return true;
        }
        return false;
    }

    /**
     * Turns the stored verification id and the typed code into a credential and signs in with it.
     */
    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * Asks for a new SMS to the same number, passing the stored resend token; the outcome comes
     * through the same callbacks as the first request.
     */
    private void resendVerificationCode(String phoneNumber,
                                        PhoneAuthProvider.ForceResendingToken token) {
        progressDialog.show();
        PhoneAuthProvider.getInstance()
                .verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, (Activity) context, mCallbacks, token);
    }

    /**
     * Stores the authenticated user. The reply's response field holds a JSON string, which is
     * parsed a second time. Its userId goes to the field and to SharedPref under user_id, and a
     * UserVO built from it is inserted, then read back by that id to attach the token. Only then
     * does the cart upload start, since the upload sends userId.
     */
    public void saveUser(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optBoolean("success")) {
                JSONObject responseObject = new JSONObject(jsonObject.optString("response"));
                SharedPref pref = new SharedPref(context);
                userId = responseObject.optInt("userId");

                pref.saveInt("user_id", responseObject.optInt("userId"));
                RentDatabase.getAppDatabase(context).getUserDao().insert(new UserVO(responseObject));
                UserVO vo = RentDatabase.getAppDatabase(context).getUserDao().getUserData(SharedPref.getInstance(context).getInt("user_id"));
                if (vo != null) {
                    vo.setFirebaseToken(token);
                    RentDatabase.getAppDatabase(context).getUserDao().update(vo);
                }
                updateCartToServer(counter);

            } else {
                Utility.t(context, "User Name and password not match ");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the local cart one item per call. While index is below the cart size, it sends the
     * item at index, and each reply advances counter and calls back here. Once index equals the
     * size, the local cart is cleared and the login_type argument picks the next screen. Example:
     * with two items, calls with 0 and 1 send them, and the call with 2 deletes both and routes;
     * an empty cart routes at once.
     */
    private void updateCartToServer(int index) {
        if (index == database.getCartDao().getAll().size()) {
            database.getCartDao().deleteAll();
            // POST_RENT with product_id 0 stops here with no navigation; a nonzero id sends the
            // product update, whose reply leads to the thank-you screen.
            if (getArguments().getInt("login_type") == RSConstants.LoginType.POST_RENT) {

                if (getArguments().getInt("product_id") == 0) {
                    return;
                } else {

                    if (Utility.isOnline(context)) {
                        requestFor(NetworkConstants.RequestTagType.UPDATE_PRODUCT_DETAILS, null);
                    } else {
                        Utility.setInternetToast(context);
                    }

                }

            } else if (getArguments().getInt("login_type") == RSConstants.LoginType.CART) {

                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.CHECKOUT, getArguments(), RSConstants.FragTransaction.ADD);
            } else if (getArguments().getInt("login_type") == RSConstants.LoginType.PROFILE) {
                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.PROFILE_DASHBOARD, null, RSConstants.FragTransaction.REPLACE);

            } else if (getArguments().getInt("login_type") == RSConstants.LoginType.CONTACT_OWNER) {
                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.CONTACT_OWNER, getArguments(), RSConstants.FragTransaction.REPLACE);

            }


        } else {
            // Offline, the chain stops with a toast and counter stays at this index.
            if (Utility.isOnline(context)) {
                requestForSaveCart(database.getCartDao().getAll().get(index));
            } else {
                Utility.setInternetToast(context);
            }
        }

    }

    /**
     * Builds the request for the given tag over the shared base params from
     * Utility.getRequestParam, adding the body from LoginManager. Authenticate passes the token
     * into the base params and uses token type 1; validate uses no token and type 0. The tag set
     * at the end routes the reply back to onSuccessResponse.
     */
    private void requestFor(int requestCode, String token) {

        progressDialog.show();
        NetworkRequester.RequestBuilder requestBuilder = new NetworkRequester.RequestBuilder(context);
        switch (requestCode) {

            case NetworkConstants.RequestTagType.USER_AUTHENTICATE:
                JSONObject reqLoginJson = Utility.getRequestParam(context, token);
                Utility.addParamJson(reqLoginJson, LoginManager.jsonObjectAuth(context, inputMobile.getText().toString()));
                requestBuilder.setRequestType(1).setUrl(NetworkConstants.userAuthenticate).setReqParams(reqLoginJson).setTokenType(1).setListener(LoginMobileFragment.this);

                break;
            case NetworkConstants.RequestTagType.USER_VALIDATE:
                JSONObject reqForMobileJson = Utility.getRequestParam(context, null);
                Utility.addParamJson(reqForMobileJson, LoginManager.jsonObjectForMobile(inputMobile.getText().toString()));
                requestBuilder.setRequestType(1).setUrl(NetworkConstants.isUserValidation).setReqParams(reqForMobileJson).setListener(LoginMobileFragment.this).setRequestTag(NetworkConstants.RequestTagType.USER_VALIDATE).setTokenType(0);

                break;

            case NetworkConstants.RequestTagType.UPDATE_PRODUCT_DETAILS:

                JSONObject updateProductJson = Utility.getRequestParam(context, null);
                // userId must already be set by saveUser; product_id comes from the arguments.
                Utility.addParamJson(updateProductJson, LoginManager.jsonObjectUpdateProduct(userId, getArguments().getInt("product_id")));
                requestBuilder.setRequestType(1).setUrl(NetworkConstants.updateProductDetails).setReqParams(updateProductJson).setListener(LoginMobileFragment.this).setTokenType(1);

                break;

            // Any other code sends nothing.
            default:
                return;
        }
        requestBuilder.setRequestTag(requestCode).setRequestMode(0).build().sendRequest();

    }

    /**
     * Sends one cart item with its product id, its tenure and the server userId, tagged
     * ADD_TO_CART so that its reply advances the upload chain.
     */
    private void requestForSaveCart(CartVO cartVO) {
        progressDialog.show();
        JSONObject reqCartJson = Utility.getRequestParam(context, null);
        Utility.addParamJson(reqCartJson, LoginManager.addToCartJson(cartVO, userId));
        new NetworkRequester.RequestBuilder(context).setRequestType(1).setUrl(NetworkConstants.addToCart).setListener(LoginMobileFragment.this).setReqParams(reqCartJson).setTokenType(1).setRequestTag(NetworkConstants.RequestTagType.ADD_TO_CART).setRequestMode(0).build().sendRequest();

    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.app_name);
    }
}
