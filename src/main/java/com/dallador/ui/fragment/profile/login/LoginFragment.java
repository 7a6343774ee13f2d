/*
 * Signs a user in by email and password, by a mobile number confirmed with a Firebase SMS code, or
 * by a Google account exchanged for a Firebase credential, then completes the login with the app's
 * server. Sign-ins that do not branch to the registration screen end in getTokenRequest, whose
 * token callback posts USER_AUTHENTICATE; that reply goes through loginInteractor and then
 * saveUser. Every server reply lands in onSuccessResponse and is dispatched by its request tag.
 * After login, locally stored cart items are posted one by one, driven by counter, and the screen
 * then moves on according to the "login_type" argument, so an arguments Bundle must be supplied.
 */
package com.dallador.ui.fragment.profile.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chat_module.common.adapter.recycler_view_adapter.DateTimeUtils;
import chat_module.common.utils.ToastUtils;
import chat_module.common.utils.UserAuth;
import chat_module.models.User;
import chat_module.presenters.auth.login.LoginInteractor;
import chat_module.presenters.auth.login.LoginInteractorImpl;
import chat_module.presenters.auth.login.OnLoginCompleteListener;
import chat_module.presenters.auth.register.RegisterInteractor;
import chat_module.presenters.auth.register.RegisterInteractorImpl;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.GoogleAuthProvider;
import androidx.fragment.app.FragmentActivity;
import com.facebook.CallbackManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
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
import com.google.android.gms.auth.api.Auth;
import com.google.firebase.FirebaseTooManyRequestsException;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener for the auto-managed Google client and
 * TokenResponseListener for getTokenRequest; onClick, onSuccessResponse and onErrorResponse
 * override base class methods, and progressDialog and database are used without being declared
 * here, so they come from BaseFragment.
 */
public class LoginFragment extends BaseFragment implements GoogleApiClient.OnConnectionFailedListener, TokenManager.TokenResponseListener {
    /**
     * Base Variable Declaration
     */
    private Context context;

    /**
     * View Object Declaration
     */
    private EditText inputEmail;
    /**
     * The password layout is hidden for mobile numbers and shown for emails once the server has
     * validated the typed value.
     */
    private TextInputLayout inputLayoutEmail,inputLayoutPassword;
    /**
     * Starts the USER_VALIDATE request, but only after validate() passes.
     */
    private Button buttonContinue;
    /**
     * Opens the reset password screen; it is visible only on the email route.
     */
    private TextView resetPassword;

    /**
     * Holds the "success" flag of the last USER_VALIDATE reply: true leads on to login, false to
     * the register screen.
     */
    private boolean success;
    /**
     * Submits the SMS code typed into the OTP layout.
     */
    private Button singIn;
    /**
     * Set from a successful Google sign-in result and never cleared here, so from then on
     * jsonObjectAuth sends its email instead of the typed text.
     */
    GoogleSignInAccount account;
    /**
     * Request code that pairs the startActivityForResult call in signIn with the check in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Firebase user id, set after a Google or phone sign-in succeeds and passed to loginInteractor
     * in the USER_AUTHENTICATE step; on the email route it stays null unless an earlier sign-in
     * set it.
     */
    private String firebaseID;
    private EditText inputPassword;

    /**
     * One Firebase Auth instance serves both the Google and the phone credentials.
     */
    private FirebaseAuth mAuth;
    /**
     * Bound to the hosting activity by enableAutoManage in bindView and released again in onPause.
     */
    private GoogleApiClient mGoogleApiClient;
    private CallbackManager mCallbackManager;

    SignInButton signInButton;
    private RegisterInteractor registerInteractor;
    /**
     * On the email route login is called twice: first with a null Firebase id to check the
     * password, then again after the USER_AUTHENTICATE reply with firebaseID.
     */
    private LoginInteractor loginInteractor;


    /**
     * Shown when phone verification fails or the entered code is rejected; hidden once a code is
     * sent or verification completes.
     */
    private Button resend;
    /**
     * Holds the SMS code; it is filled in automatically when Firebase returns the code in
     * onVerificationCompleted.
     */
    EditText verify;
    /**
     * Status line for phone auth errors and for login progress text.
     */
    private TextView message;

    /**
     * Server user id read in saveUser; addToCartJson and jsonObjectUpdateProduct send it, so those
     * requests must run after saveUser, which the call order here ensures.
     */
    private int userId;

    /**
     * Token from TokenManager; it is sent with USER_AUTHENTICATE and afterwards stored on the
     * local user record.
     */
    private String token;
    private LinearLayout otpLayout;
    /**
     * At most one of otpLayout and registerLayout is shown at a time, as set by
     * setOtpLayoutVisibility and setRegisterLayoutVisibility.
     */
    private RelativeLayout registerLayout;

    /**
     * Created in bindView and passed to every verifyPhoneNumber call, so a first send and a resend
     * report back through the same handlers.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    /**
     * Both this and mVerificationId are set in onCodeSent and stay null until a code has been
     * sent.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private String mVerificationId;

    /**
     * Index of the next cart item to post; it only grows, by one per ADD_TO_CART reply. Example:
     * with two cart items, items 0 and 1 are posted, and the reply to the second makes it 2, which
     * equals the cart size and ends the upload.
     */
    private int counter = 0;
    /**
     * Snapshot of the cart taken in bindView; updateCartToServer reads the DAO again rather than
     * using this list.
     */
    private List<CartVO> cartVOArrayList;

    /**
     * Empty constructor to set fragment tag.
     */

    public LoginFragment() {
        setFragmentTag("login");
    }


    /**
     * Set label
     *
     * @return string
     */
    @Override
    public String getToolbarTitle() {
        return "Login / Register";
    }

    /**
     * The context is kept because later steps cast it to FragmentActivity and Activity; the host
     * must be a FragmentActivity, or the cast in bindView throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Bind Views.
     *
     * @param view View
     *            Object.
     */
    private void bindView(View view) {
        // Runs from onCreateView, so the Google client, listeners and phone callbacks are all
        // rebuilt each time the view is created.
        mAuth = FirebaseAuth.getInstance();
        registerInteractor = new RegisterInteractorImpl();
        // requestIdToken is required here because firebaseAuthWithGoogle builds its Firebase
        // credential from the account's ID token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail().build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .enableAutoManage((FragmentActivity) context, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        signInButton = view.findViewById(R.id.sign_in_button);
        mCallbackManager = CallbackManager.Factory.create();
        signInButton.setSize(SignInButton.SIZE_WIDE);
        // Every button in this screen reports to onClick, which switches on the view id.
        signInButton.setOnClickListener(this);
        loginInteractor = new LoginInteractorImpl(context);
        inputEmail = view.findViewById(R.id.email);
        resetPassword = view.findViewById(R.id.resetPassword);
        resetPassword.setOnClickListener(this);

        registerLayout = view.findViewById(R.id.registerLayout);
        message = view.findViewById(R.id.msg);
        singIn = view.findViewById(R.id.singIn);
        singIn.setOnClickListener(this);

        resend = view.findViewById(R.id.resend);
        resend.setOnClickListener(this);

        verify = view.findViewById(R.id.verify);
        otpLayout = view.findViewById(R.id.otpLayout);
        inputPassword = view.findViewById(R.id.password);
        inputLayoutEmail = view.findViewById(R.id.input_layout_email);
        inputLayoutPassword = view.findViewById(R.id.input_layout_password);
        buttonContinue = view.findViewById(R.id.continue_login);
        // Re-validates the email field on every edit, using the same digits-or-email rule as
        // validate().
        inputEmail.addTextChangedListener(new TWatcher(inputEmail));
        buttonContinue.setOnClickListener(this);


        cartVOArrayList = database.getCartDao().getAll();
        // Firebase reports the phone verification outcome through these handlers, and each one
        // shows or hides the OTP and resend views to match.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Dismisses any progress dialog still showing, then switches to the OTP layout.
                progressDialog.dismiss();
                // This callback will be invoked in two situations:
                // 1 - Instant verification. In some cases the phone number can be instantly
                //     verified without needing to send or enter a verification code.
                // 2 - Auto-retrieval. On some devices Google Play services can automatically
                //     detect the incoming verification SMS and perform verification without
                //     user action.
                mVerificationInProgress = false;
                setOtpLayoutVisibility();
                resend.setVisibility(View.GONE);

                // The SMS code is null when the number was verified instantly, so in that case the
                // field gets a hint instead of text.
                if (credential != null) {
                    if (credential.getSmsCode() != null) {
                        verify.setText(credential.getSmsCode());
                    } else {
                        verify.setHint("Enter verification code");
                    }
                }


                // Signs in straight away with the credential Firebase supplied, without waiting
                // for the singIn button.
                signInWithPhoneAuthCredential(credential);


            }




            @Override
            public void onVerificationFailed(FirebaseException e) {
                // This callback is invoked in an invalid request for verification is made,
                // for instance if the the phone number format is not valid.

                progressDialog.dismiss();
                // Resend is offered again, and for the two known exception types the raw Firebase
                // message is replaced with a plainer one.
                resend.setVisibility(View.VISIBLE);
                message.setText(e.getMessage());
                mVerificationInProgress = false;
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    message.setText("Invalid phone number.");
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // SMS quota exceeded
                    message.setText("The SMS quota for the project has been exceeded");
                }
            }

            // The verification id and resend token saved here are what the singIn and resend
            // clicks read later.
            @Override
            public void onCodeSent(String verificationId,
            PhoneAuthProvider.ForceResendingToken token) {
                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.




                // Save verification ID and resending token so we can use them later
                resend.setVisibility(View.GONE);
                setOtpLayoutVisibility();
                mVerificationId = verificationId;
                mResendToken = token;

            }
        };


    }


    /**
     * Only RC_SIGN_IN is handled. firebaseAuthWithGoogle runs only when result.isSuccess() is true, and
     * the account is kept for jsonObjectAuth and registerUser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                account = result.getSignInAccount();

                firebaseAuthWithGoogle(account);
            }
        }
    }


    /**
     * onCreateView Callback.
     *
     * @param inflater  LayoutInflater
     *                 Object.
     * @param container ViewGroup
     *                 Object
     * @return View the root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // bindView is called before returning the view, so every field it sets is ready by the
        // time a click can arrive.
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        bindView(rootView);
        return rootView;
    }


    /**
     * Validates the user details .
     *
     * @return A boolean value specifying validation result.
     */
    private boolean validate() {


        if (Validation.isDigits(inputEmail.getText().toString().trim())) {
            if (!Validation.validateMobile(inputEmail, getActivity(), inputLayoutEmail, false)) {
                return false;
            }

        } else {
            if (!Validation.validateEmail(inputEmail, getActivity(), inputLayoutEmail, false)) {
                return false;
            }

        }

        return true;
    }


    /**
     * onSuccessResponse Callback.
     */
    @Override
    public void onSuccessResponse(Object response, int requestTag) {
        super.onSuccessResponse(response, requestTag);
        // The dialog is cancelled for every tag first; the steps that send new requests show it
        // again.
        progressDialog.cancel();
        try {
            switch (requestTag) {
                case NetworkConstants.RequestTagType.USER_VALIDATE:
                    JSONObject jsonObjectSignUp = new JSONObject(response.toString());
                    // optBoolean returns false when the key is missing, so a reply without
                    // "success" goes to the register screen.
                    success = jsonObjectSignUp.optBoolean("success");

                    if (success) {

                        // Mobile logins need no password, so the password field and the reset link
                        // are hidden for them.
                        if(Validation.isDigits(inputEmail.getText().toString().trim())){
                            inputLayoutPassword.setVisibility(View.GONE);
                            resetPassword.setVisibility(View.GONE);

                        }else {
                            inputLayoutPassword.setVisibility(View.VISIBLE);
                            resetPassword.setVisibility(View.VISIBLE);

                        }

                        if (Utility.isOnline(context)) {
                            if(Validation.isDigits(inputEmail.getText().toString().trim())){
                                // The typed digits get the fixed "+91" prefix, and the result of
                                // the send arrives in mCallbacks.
                                startPhoneNumberVerification("+91" + inputEmail.getText().toString());
                            }else {
                                // Email route: the password form is shown, and if no password has
                                // been typed yet only an error is set; the user then has to press
                                // continue again, which repeats USER_VALIDATE before the login
                                // runs.
                                setRegisterLayoutVisibility();


                                if(TextUtils.isEmpty(inputPassword.getText().toString())){
                                    inputLayoutPassword.setError(context.getString(R.string.enter_password));

                                }else {
                                    progressDialog.show();
                                    // First login check, with a null Firebase id; on success the
                                    // user is saved and the token step starts, which in turn leads
                                    // to USER_AUTHENTICATE.
                                    loginInteractor.login(inputEmail.getText().toString(),inputPassword.getText().toString(),null, new OnLoginCompleteListener() {
                                        @Override
                                        public void onLoginSuccess(User user) {
                                            progressDialog.cancel();
                                            UserAuth.saveUser(context, user);
                                            message.setText("Please Wait...");
                                            getTokenRequest();
                                        }

                                        // Request errors appear on the password field, while wrong
                                        // credentials show a toast instead.
                                        @Override
                                        public void onRequestError(String error) {
                                            progressDialog.cancel();

                                            inputLayoutPassword.setError(error);
                                        }

                                        @Override
                                        public void onWrongEmailOrPassword() {
                                           progressDialog.cancel();
                                           ToastUtils.quickToast(context, R.string.wrong_email_or_password);
                                        }
                                    });
                                }

                            }


                        } else {
                            Utility.setInternetToast(context);
                        }
                    } else {
                        // The server did not report success, so the typed email or number is
                        // stored as "email_mobile" in this fragment's own arguments, and that same
                        // Bundle is passed to the register screen.
                        inputLayoutPassword.setVisibility(View.GONE);
                        resetPassword.setVisibility(View.GONE);

                        getArguments().putString("email_mobile", inputEmail.getText().toString());
                        ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.REGISTER, getArguments(), RSConstants.FragTransaction.ADD);
                    }
                    break;
                // loginInteractor runs again, now with firebaseID; only its success passes the
                // server reply to saveUser, so if it fails nothing is saved locally and no cart
                // upload starts.
                case NetworkConstants.RequestTagType.USER_AUTHENTICATE:
                    loginInteractor.login(inputEmail.getText().toString(),inputPassword.getText().toString(),firebaseID, new OnLoginCompleteListener() {
                        @Override
                        public void onLoginSuccess(User user) {
                            UserAuth.saveUser(context, user);
                            message.setText("Done");
                             saveUser(response.toString());
                        }

                        @Override
                        public void onRequestError(String error) {
                                // Any other login error shows only a generic toast.
                                ToastUtils.quickToast(context, R.string.unexpected_error_occurred);
                        }

                        @Override
                        public void onWrongEmailOrPassword() {
                                ToastUtils.quickToast(context, R.string.wrong_email_or_password);
                        }
                    });

                    break;

                // A successful product update after a POST_RENT login opens the thank-you screen;
                // any other reply changes nothing.
                case NetworkConstants.RequestTagType.UPDATE_PRODUCT_DETAILS:
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.optBoolean("success")) {
                        ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.THANK_YOU_POST, null, RSConstants.FragTransaction.ADD);
                    }
                    break;
                case NetworkConstants.RequestTagType.ADD_TO_CART:
                     // Move on to the next cart item
                     updateCartToServer(++counter);
                    break;

            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is only logged; the dialog was already cancelled
            // above.
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        super.onErrorResponse(error, requestTag);
        // A failed request of any tag shows the error's text and cancels the dialog.
        Utility.t(context, error.toString());
        progressDialog.cancel();
    }

    /**
     * Asks TokenManager for a token; the result comes back through onSuccessToken or onErrorToken.
     */
    private void getTokenRequest() {
        progressDialog.show();

        new TokenManager.RequestBuilder(context).setListener(this).build().getFbToken();
    }

    /**
     * Builds and sends the request for one of three tags; any other tag returns at default before
     * sending, which keeps the null builder from reaching the final line. USER_VALIDATE goes out
     * with token type 0 and no token, the other two with token type 1.
     */
    private void requestFor(int requestTag, String token) {
        progressDialog.show();
        NetworkRequester.RequestBuilder requestBuilder = null;
        switch (requestTag) {
            case NetworkConstants.RequestTagType.USER_VALIDATE:
                JSONObject jsonValidateUser = Utility.getRequestParam(context, null);
                // The body carries either "mobile" or "email", depending on whether the typed text
                // is all digits.
                Utility.addParamJson(jsonValidateUser, jsonObjectForEmailOrMobile());
                requestBuilder = new NetworkRequester.RequestBuilder(context).setRequestType(1)
                        .setUrl(NetworkConstants.isUserValidation).setReqParams(jsonValidateUser)
                        .setListener(this).setRequestTag(requestTag).setTokenType(0);
                break;
            case NetworkConstants.RequestTagType.USER_AUTHENTICATE:
                // The token from onSuccessToken goes into the base parameters only for this
                // request.
                JSONObject jsonLogin = Utility.getRequestParam(context, token);
                Utility.addParamJson(jsonLogin, jsonObjectAuth());
                requestBuilder = new NetworkRequester.RequestBuilder(context).setRequestType(1)
                        .setUrl(NetworkConstants.userAuthenticate).setReqParams(jsonLogin).setTokenType(1).setListener(this);
                requestBuilder.setRequestTag(requestTag);
                break;
            case NetworkConstants.RequestTagType.UPDATE_PRODUCT_DETAILS:
                JSONObject jsonObject = Utility.getRequestParam(context, null);
                Utility.addParamJson(jsonObject, jsonObjectUpdateProduct());
                requestBuilder = new NetworkRequester.RequestBuilder(context).setRequestType(1)
                        .setUrl(NetworkConstants.updateProductDetails)
                        .setReqParams(jsonObject).setListener(this).setTokenType(1);
                requestBuilder.setRequestTag(requestTag);
                break;
            default:
                return;

        }
        requestBuilder.setRequestMode(0).build().sendRequest();
    }

    /**
     * Posts one cart item under the ADD_TO_CART tag; its reply makes onSuccessResponse call
     * updateCartToServer with the next index.
     */
    private void requestForSaveCart(CartVO cartVO) {
        progressDialog.show();
        JSONObject jsonObject = Utility.getRequestParam(context, null);
        Utility.addParamJson(jsonObject, addToCartJson(cartVO));
        new NetworkRequester.RequestBuilder(context).setRequestType(1)
                .setUrl(NetworkConstants.addToCart)
                .setListener(this).setReqParams(jsonObject).setTokenType(1)
                .setRequestTag(NetworkConstants.RequestTagType.ADD_TO_CART).setRequestMode(0).build().sendRequest();

    }


    /**
     * Handles the USER_AUTHENTICATE reply. Its "response" field holds a JSON string that is parsed
     * a second time; the user id goes into prefs and the user table, and the stored row is then
     * read back so the token can be attached to it.
     */
    public void saveUser(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optBoolean("success")) {
                JSONObject responseObject = new JSONObject(jsonObject.optString("response"));
                SharedPref pref = new SharedPref(context);

                // Kept for the cart and product requests that follow this step.
                userId = responseObject.optInt("userId");

                pref.saveInt("user_id", responseObject.optInt("userId"));
                database.getUserDao().insert(new UserVO(responseObject));

                // Looks the row up by the id just saved in prefs, so the token lands on the record
                // that was just inserted.
                UserVO user = RentDatabase.getAppDatabase(context).getUserDao().getUserData(SharedPref.getInstance(context).getInt("user_id"));
                if (user != null) {
                    user.setFirebaseToken(token);
                    RentDatabase.getAppDatabase(context).getUserDao().update(user);
                }

                // Starts the cart upload from counter, which is 0 on a first login.
                updateCartToServer(counter);
            } else {
                Utility.t(context, "User Name and password not match ");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Posts cart items one at a time until position reaches the cart size, then clears the cart
     * and routes by "login_type". Example: an empty cart has size 0, so a call with position 0
     * goes straight to routing.
     */
    private void updateCartToServer(int position) {
        if (position == database.getCartDao().getAll().size()) {
            database.getCartDao().deleteAll();
            // CART and CONTACT_OWNER pass the arguments on, PROFILE replaces the screen with the
            // dashboard and no arguments, and any other type leaves the screen as it is.
            if (getArguments().getInt("login_type") == RSConstants.LoginType.POST_RENT) {
                // getInt returns 0 for a missing key, so a POST_RENT login without "product_id"
                // stops here with no request and no navigation.
                if (getArguments().getInt("product_id") == 0) return;
                if (Utility.isOnline(context)) {
                    requestFor(NetworkConstants.RequestTagType.UPDATE_PRODUCT_DETAILS, null);
                } else {
                    Utility.setInternetToast(context);
                }
            } else if (getArguments().getInt("login_type") == RSConstants.LoginType.CART) {
                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.CHECKOUT, getArguments(), RSConstants.FragTransaction.ADD);
            } else if (getArguments().getInt("login_type") == RSConstants.LoginType.PROFILE) {
                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.PROFILE_DASHBOARD, null, RSConstants.FragTransaction.REPLACE);

            } else if (getArguments().getInt("login_type") == RSConstants.LoginType.CONTACT_OWNER) {
                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.CONTACT_OWNER, getArguments(), RSConstants.FragTransaction.REPLACE);
            }
        } else {
            if (Utility.isOnline(context)) {
                // The DAO list is read afresh on each step, so its order must stay the same
                // between calls for the index to reach every item exactly once.
                requestForSaveCart(database.getCartDao().getAll().get(position));
            } else {
                Utility.setInternetToast(context);
            }
        }
    }


    /**
     * Request body for UPDATE_PRODUCT_DETAILS: the server user id from saveUser and the product id
     * taken from the arguments.
     */
    private JSONObject jsonObjectUpdateProduct() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("productId", getArguments().getInt("product_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Request body for a single cart item: its product id, the server user id and its tenure.
     */
    private JSONObject addToCartJson(CartVO vo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productId", vo.getProductId());
            jsonObject.put("userId", userId);
            jsonObject.put("tenure", vo.getTenure());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Override
    public void onSuccessToken(String token) {
        // Stored so that saveUser can later attach it to the local user record.
        this.token = token;
        requestFor(NetworkConstants.RequestTagType.USER_AUTHENTICATE, token);
    }

    @Override
    public void onErrorToken(String errorMessage) {
        progressDialog.cancel();
        ToastUtils.quickToast(context, R.string.unexpected_error_occurred);
    }


    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any handling, whichever view was clicked.
        Utility.hideKeyboardFrom(context, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.continue_login:
                // When validation fails, nothing more happens here.
                if (!validate()) {
                } else {
                    if (Utility.isOnline(context)) {
                        requestFor(NetworkConstants.RequestTagType.USER_VALIDATE, null);
                    } else {
                        Utility.setInternetToast(context);
                    }
                }
                break;
            case R.id.resetPassword:
                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.RESET_PASSWORD, getArguments(), RSConstants.FragTransaction.ADD);

                break;

            case R.id.sign_in_button:
                signIn();
                break;
            case R.id.singIn:

                String code = verify.getText().toString();
                // An empty code is rejected before any Firebase call is made.
                if (TextUtils.isEmpty(code)) {
                    verify.setError("Verification code cannot be empty.");
                    return;
                }

                // mVerificationId was saved in onCodeSent.
                verifyPhoneNumberWithCode(mVerificationId, code);
                break;
            case R.id.resend:
                // Resent to the same number as startPhoneNumberVerification, with its prefix.
                resendVerificationCode("+91" + inputEmail.getText().toString(), mResendToken);
                break;
        }
    }

    private void signIn() {
        // The intent comes from the client built in bindView, whose options request an ID token
        // and the email.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Only the ID token is passed; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener((Activity) context, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            boolean isNewUser = task.getResult().getAdditionalUserInfo().isNewUser();
                            firebaseID = task.getResult().getUser().getUid();
                            if (isNewUser)
                                registerUser(credential);
                            else {
                                getTokenRequest();

                            }


                        }
                    }
                });
    }

    /**
     * Passes the Google email, the Firebase credential and the account to the register screen
     * through this fragment's arguments; it reads the account field set in onActivityResult.
     */
    private void registerUser(AuthCredential credential) {
        getArguments().putString("email_mobile", account.getEmail());
        getArguments().putParcelable("credential", credential);
        getArguments().putParcelable("account", account);
        ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.REGISTER, getArguments(), RSConstants.FragTransaction.ADD);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Shown when the auto-managed Google client fails to connect.
        Toast.makeText(context, "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only afterTextChanged does any work, and only for the email view; unlike validate(), it
     * tests the untrimmed text.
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
            switch (view.getId()) {
                case R.id.email:
                    if (Validation.isDigits(editable.toString())) {
                        Validation.validateMobile(inputEmail, getActivity(), inputLayoutEmail, false);
                    } else {
                        Validation.validateEmail(inputEmail, getActivity(), inputLayoutEmail, false);
                    }

                    break;

            }
        }
    }


    /**
     * Firebase waits up to 60 seconds to pick up the code automatically, and every outcome is
     * delivered to mCallbacks on the activity.
     */
    private void startPhoneNumberVerification(String phoneNumber)
    {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, (Activity) context,mCallbacks);
        // Set after the request is made and cleared again by the completed and failed callbacks;
        // onSaveInstanceState writes it out.
        mVerificationInProgress = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The activity accepts only one auto-managed client per id, and bindView builds a new one
        // whenever the view is created again, so the current client is released here.
        mGoogleApiClient.stopAutoManage(getActivity());
        mGoogleApiClient.disconnect();
    }




    /**
     * Combines the saved verification id with the typed code into a credential and signs in with
     * it.
     */
    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * The resend token makes Firebase send a fresh code to the same number, and the result again
     * reaches mCallbacks.
     */
    private void resendVerificationCode(String phoneNumber,
                                        PhoneAuthProvider.ForceResendingToken token) {
        progressDialog.show();
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, (Activity)context, mCallbacks,token);
    }




    /**
     * Shared by automatic verification and the singIn button: success records the Firebase id and
     * starts the token step, while failure shows Firebase's message.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        progressDialog.show();
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener((Activity) context, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information


                            firebaseID = task.getResult().getUser().getUid();
                            getTokenRequest();


                        } else {
                            // Sign in failed, display a message and update the UI
                            message.setText(task.getException().getMessage());
                            // The verification code entered was invalid: a resend is offered.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException)
                                resend.setVisibility(View.VISIBLE);
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Signs out of both Firebase and the Google client; the Google sign-out result is ignored.
     */
    private void signOut() {
        mAuth.signOut();
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {

            }
        });
    }

    /**
     * Written under KEY_VERIFY_IN_PROGRESS whenever the instance state is saved.
     */
    private boolean mVerificationInProgress = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_VERIFY_IN_PROGRESS, mVerificationInProgress);
    }

    private static final String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";



    /**
     * Switches to SMS code entry; called when a code is sent or verification completes.
     */
    private void setOtpLayoutVisibility(){
        otpLayout.setVisibility(View.VISIBLE);
        registerLayout.setVisibility(View.GONE);
    }

    /**
     * Switches to the email and password form; used only on the email route.
     */
    private void setRegisterLayoutVisibility(){
        otpLayout.setVisibility(View.GONE);
        registerLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Picks the key using the same all-digits test as validate(), but the value sent is the
     * untrimmed text.
     */
    private JSONObject jsonObjectForEmailOrMobile() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (Validation.isDigits(inputEmail.getText().toString().trim())) {
                jsonObject.put("mobile", inputEmail.getText().toString());
            } else {
                jsonObject.put("email", inputEmail.getText().toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private JSONObject jsonObjectAuth() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the Google account's email when a Google sign-in result has been stored, and
            // otherwise the typed email or the mobile digits without the prefix.
            jsonObject.put("id",account!=null ? account.getEmail() : inputEmail.getText().toString());
            // The FCM token and the device id come from values saved earlier in SharedPref under
            // "fcm_token" and "device_id".
            jsonObject.put("fcmToken", SharedPref.getInstance(context).getString("fcm_token"));
            jsonObject.put("deviceId", SharedPref.getInstance(context).getString("device_id"));
            jsonObject.put("deviceType", "android");
            jsonObject.put("loginTime", DateTimeUtils.getDateAndTime());
            jsonObject.put("deviceName", Utility.getManufactureName());
            jsonObject.put("deviceVersion", Utility.getDeviceVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
