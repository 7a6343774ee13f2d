/*
 * Runs new-user sign-up as a chain of stages, each started from the callback of the one before.
 * The form is checked on the device, then the server is asked whether the email or mobile is
 * already taken. If neither is, Firebase phone verification sends an SMS code and the form is
 * swapped for a code-entry panel. The verified phone credential signs in, or links to the current
 * user, and the email/password credential is linked to the same Firebase account. That account is
 * registered through the register interactor and posted to the server, followed by a token fetch,
 * a server authenticate call and a chat login. Finally the user is stored locally, local cart rows
 * are uploaded one request at a time, and the next screen is picked from the login_type argument.
 */
package com.dallador.ui.fragment.profile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import chat_module.common.custom_view.LoadingDialog;
import chat_module.common.utils.ToastUtils;
import chat_module.common.utils.UserAuth;
import chat_module.models.User;
import chat_module.presenters.auth.login.LoginInteractor;
import chat_module.presenters.auth.login.LoginInteractorImpl;
import chat_module.presenters.auth.login.OnLoginCompleteListener;
import chat_module.presenters.auth.register.OnRegisterCompleteListener;
import chat_module.presenters.auth.register.RegisterInteractor;
import chat_module.presenters.auth.register.RegisterInteractorImpl;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.FirebaseUser;
import com.hbb20.CountryCodePicker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.ui.fragment.profile.login.LoginManager;
import com.dallador.utill.SharedPref;
import com.dallador.utill.Utility;
import com.dallador.utill.Validation;
import com.dallador.vo.CartVO;
import com.dallador.vo.UserVO;

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button it binds and as the response listener for every
 * request it sends, so onClick and onSuccessResponse dispatch on view id and request tag. It also
 * receives token results for the step that comes after server registration.
 */
public class UserRegisterFragment extends BaseFragment implements TokenManager.TokenResponseListener {
    private EditText inputEmail, inputMobile, inputLastName, inputFirstName, inputPassword, inputConfirmPassword;
    private TextInputLayout inputLayoutFirstName, inputLayoutEmail, inputLayoutLastName, inputLayoutPassword, inputLayoutConfirmPassword, inputLayoutMobile;
    private Button buttonSubmit;
    private Context context;
    private ScrollView scrollView;
    private CountryCodePicker ccp;
    private Button singIn, resendButton;
    private TextView message;
    /**
     * Holds the token from onSuccessToken. It is sent with the authenticate request and later
     * written into the stored user row by saveUser.
     */
    private String token;
    private LinearLayout registerLayout, otpLayout;
    private EditText inputVerify;
    private FirebaseAuth mAuth;
    private LoginInteractor loginInteractor;
    private RegisterInteractor registerInteractor;
    /**
     * Holds the Firebase uid set once the email link and interactor registration succeed. The chat
     * login in the USER_AUTHENTICATE branch reads it.
     */
    private String firebaseID;
    /**
     * Holds the server user id parsed in saveUser, and is zero until then. The cart uploads and
     * the product update are sent under this id.
     */
    private int userId;
    /**
     * Holds the phone-verified Firebase user, kept so createEmailLogin can delete it when linking
     * the email credential fails.
     */
    private FirebaseUser mobileUser;
    /**
     * mVerificationId and mResendToken both come from onCodeSent. The sign-in button needs the id
     * to build a credential from the typed code, and the resend button needs the token.
     */
    private String mVerificationId;
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    private LoadingDialog loadingDialog;
    private static final String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";
    private boolean mVerificationInProgress = false;
    private String data;
    /**
     * Index of the next local cart row to upload. It starts at zero and is advanced only by each
     * ADD_TO_CART response.
     */
    private int counter=0;

    @Override
    public String getToolbarTitle() {
        return getString(R.string.app_name);
    }

    /**
     * Inflates the layout and wires it up; bindView relies on context, which onAttach has already
     * set because attach comes before view creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_register, container, false);
        bindView(view);
        return view;
    }

    /**
     * Creates the auth helpers and binds every view, then pre-fills the form from the arguments.
     * It also builds the phone-verification callbacks, which must exist before
     * startPhoneNumberVerification or resendVerificationCode passes them on.
     */
    private void bindView(View view) {
        mAuth = FirebaseAuth.getInstance();
        loginInteractor = new LoginInteractorImpl(context);
        registerInteractor = new RegisterInteractorImpl();
        loadingDialog = new LoadingDialog(context);
        registerLayout = (LinearLayout) view.findViewById(R.id.registerLayout);
        message = (TextView) view.findViewById(R.id.msg);
        ccp = (CountryCodePicker) view.findViewById(R.id.ccp);
        singIn = (Button) view.findViewById(R.id.singIn);
        singIn.setOnClickListener(this);
        resendButton = (Button) view.findViewById(R.id.resend);
        resendButton.setOnClickListener(this);
        inputVerify = (EditText) view.findViewById(R.id.verify);
        otpLayout = (LinearLayout) view.findViewById(R.id.otpLayout);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        inputEmail = (EditText) view.findViewById(R.id.email);
        inputMobile = (EditText) view.findViewById(R.id.mobile);
        inputLastName = (EditText) view.findViewById(R.id.last_name);
        inputFirstName = (EditText) view.findViewById(R.id.first_name);
        inputPassword = (EditText) view.findViewById(R.id.password);
        inputConfirmPassword = (EditText) view.findViewById(R.id.confirm_password);
        inputLayoutFirstName = (TextInputLayout) view.findViewById(R.id.input_layout_first_name);
        inputLayoutEmail = (TextInputLayout) view.findViewById(R.id.input_layout_email);
        inputLayoutLastName = (TextInputLayout) view.findViewById(R.id.input_layout_last_name);
        inputLayoutPassword = (TextInputLayout) view.findViewById(R.id.input_layout_password);
        inputLayoutConfirmPassword = (TextInputLayout) view.findViewById(R.id.input_layout_confirm_password);
        inputLayoutMobile = (TextInputLayout) view.findViewById(R.id.input_layout_mobile);
        buttonSubmit = (Button) view.findViewById(R.id.register);
        // Each watcher is told which field it serves, so typing re-validates only that field and
        // shows its error at once.
        inputMobile.addTextChangedListener(new TWatcher(inputMobile));
        inputEmail.addTextChangedListener(new TWatcher(inputEmail));
        inputLastName.addTextChangedListener(new TWatcher(inputLastName));
        inputPassword.addTextChangedListener(new TWatcher(inputPassword));
        inputConfirmPassword.addTextChangedListener(new TWatcher(inputConfirmPassword));
        inputFirstName.addTextChangedListener(new TWatcher(inputFirstName));
        // Lets the picker read the carrier number from the mobile field, so getFullNumberWithPlus
        // and getFormattedFullNumber combine the chosen country code with whatever is typed there.
        ccp.registerCarrierNumberEditText(inputMobile);
        buttonSubmit.setOnClickListener(this);
        // A caller may pass one email_mobile string: an all-digit value goes to the mobile field
        // and anything else to the email field.
        if (getArguments() != null) {
            if (getArguments().getString("email_mobile") != null) {
                if (Validation.isDigits(getArguments().getString("email_mobile"))) {
                    inputMobile.setText(getArguments().getString("email_mobile"));
                    inputMobile.clearFocus();
                } else {
                    inputEmail.setText(getArguments().getString("email_mobile"));
                    inputEmail.clearFocus();
                }
            }
            // The country code is parsed and applied only when the caller also sets isValidCC, so
            // an unvetted code string never reaches Integer.parseInt.
            if ((getArguments().getString("country_code") != null) && (getArguments().getBoolean("isValidCC"))) {
                ccp.setCountryForPhoneCode(Integer.parseInt(getArguments().getString("country_code")));
            }
        }
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            // Fires when the SMS goes out. It shows the code panel and keeps the id and resend
            // token that the sign-in and resend buttons need later.
            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                resendButton.setVisibility(View.GONE);
                progressDialog.dismiss();
                setOtpLayoutVisibility();
                mVerificationId = verificationId;
                mResendToken = token;
            }

            // Fires when the code is retrieved or verified on the device. It skips the manual
            // button and signs in straight away, filling the code field first when the credential
            // carries the code.
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                resendButton.setVisibility(View.GONE);
                progressDialog.dismiss();
                mVerificationInProgress = false;
                setOtpLayoutVisibility();
                // An instant verification gives a valid credential with no SMS code: it signs in
                // all the same.
                if (credential != null) {
                    if (credential.getSmsCode() != null) {
                        inputVerify.setText(credential.getSmsCode());
                    } else {
                        inputVerify.setHint("Enter verification code");
                    }
                    signInWithPhoneAuthCredential(credential);
                }
            }

            // The provider's error text is shown in the message view, and the resend button is
            // made visible so the user can try again.
            @Override
            public void onVerificationFailed(FirebaseException e) {
                progressDialog.dismiss();
                resendButton.setVisibility(View.VISIBLE);
                message.setText(e.getMessage());
                mVerificationInProgress = false;
                Utility.t(context, "Server Error Please contact Lenspoint Team.");
            }
        };
    }

    /**
     * Swaps to the code-entry panel and rebuilds the message text, so the text always shows the
     * number currently held by the picker.
     */
    private void setOtpLayoutVisibility() {
        otpLayout.setVisibility(View.VISIBLE);
        registerLayout.setVisibility(View.GONE);
        setMessage();
    }

    /**
     * On the success branch the form is shown again with an error on the email field. Otherwise only a
     * toast appears.
     */
    private void deleteUser(FirebaseUser user) {
        // Runs when the email cannot be linked to the phone-verified account. Deleting that
        // account keeps a half-made user from remaining in Firebase.
        user.delete().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    setRegisterLayoutVisibility();
                    inputLayoutEmail.setError("Email is already exits");
                } else {
                    Toast.makeText(context, "Something wrong please contact Lenspoint", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Goes back to the registration form. This is used by the "Wrong Number?" link and after the
     * phone user has been deleted.
     */
    private void setRegisterLayoutVisibility() {
        otpLayout.setVisibility(View.GONE);
        registerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Asks Firebase to send an SMS to the full international number with a 60-second timeout for
     * automatic detection. The outcome arrives in mCallbacks.
     */
    private void startPhoneNumberVerification(String phoneNumber) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, (Activity) context, mCallbacks);
        mVerificationInProgress = true;
    }

    /**
     * Builds a credential from the stored verification id and the typed code, then follows the
     * same sign-in path as automatic verification.
     */
    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * Same request as the first send, but it passes the token from onCodeSent so Firebase sends a
     * new SMS for that number.
     */
    private void resendVerificationCode(String phoneNumber, PhoneAuthProvider.ForceResendingToken token) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, (Activity) context, mCallbacks, token);
    }

    /**
     * When the arguments carry a "credential" entry, the phone credential is linked to the user
     * already signed in instead of signing a new user in. Either way, success keeps the user and
     * moves on to linking the email.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        if (getArguments().getParcelable("credential") != null) {
            mAuth.getCurrentUser().linkWithCredential(credential).addOnCompleteListener((Activity) context, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        mobileUser = task.getResult().getUser();
                        createEmailLogin();
                    } else {
                        Utility.t(context, task.getException().getMessage());
                        // Only a wrong code offers a resend; any failure closes the dialog.
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException)
                            resendButton.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            mAuth.signInWithCredential(credential).addOnCompleteListener((Activity) context, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        mobileUser = task.getResult().getUser();
                        createEmailLogin();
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

    }

    /**
     * Builds the waiting text that ends with a tappable "Wrong Number?". Tapping it returns to the
     * form and empties the mobile field so a new number can be typed.
     */
    private void setMessage() {
        SpannableString clickString = new SpannableString("Waiting to automatically detect an SMS set to " + ccp.getFormattedFullNumber() + ". \n" + "Wrong Number?");
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View widget) {
                setRegisterLayoutVisibility();
                inputMobile.setText(null);
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#ec1673"));
            }
        };
        // The span covers exactly the last 13 characters, the length of "Wrong Number?", so only
        // that phrase is clickable.
        clickString.setSpan(clickableSpan, clickString.length() - "Wrong Number?".length(), clickString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not send touches to the ClickableSpan.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setText(clickString);
    }


    /**
     * Handles three buttons. Register checks the form and asks the server whether the user exists;
     * sign-in checks the typed SMS code; resend asks for a new SMS.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register:
                // validate returns the first invalid field, or null when all pass; password
                // matching is checked only after that.
                View view = validate();
                if (view == null) {
                    if (Validation.validateSamePassword(inputPassword.getText().toString(), inputConfirmPassword.getText().toString(), inputConfirmPassword, getActivity(), inputLayoutConfirmPassword)) {
                        if (Utility.isOnline(context)) {
                            requestFor(NetworkConstants.RequestTagType.REGISTER_VALIDATE, null);
                        } else {
                            Utility.setInternetToast(context);
                        }
                    }
                } else {
                    view.requestFocus();
                    // Scrolls so the first invalid field is at the top of the scroll view. getTop
                    // is measured from the field's parent.
                    scrollView.scrollTo(0, view.getTop());
                }
                break;
            case R.id.singIn:
                // An empty code stops here with an inline error, before the dialog opens or a
                // credential is built.
                String code = inputVerify.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    inputVerify.setError("Cannot be empty.");
                    return;
                }
                progressDialog.show();
                verifyPhoneNumberWithCode(mVerificationId, code);
                break;
            case R.id.resend:
                // Reuses the number currently in the picker and the token from the last
                // onCodeSent.
                resendVerificationCode(ccp.getFullNumberWithPlus(), mResendToken);
                break;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the whole fragment, because the helpers, toasts and requests all use it, and
        // the Firebase calls cast it to Activity.
        this.context = context;
    }

    /**
     * Live validator for one field, chosen by that field's id. It only shows errors; submission is
     * still gated by validate.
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

        /**
         * The confirm field is checked only as a password here; its match with the password field
         * is tested on submit.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.first_name:
                    Validation.validateEmptyView(inputFirstName, getActivity(), inputLayoutFirstName, getString(R.string.err_msg_first_name));
                    break;
                case R.id.last_name:
                    Validation.validateEmptyView(inputLastName, getActivity(), inputLayoutLastName, getString(R.string.err_msg_last_name));
                    break;
                case R.id.email:
                    Validation.validateEmail(inputEmail, getActivity(), inputLayoutEmail, true);
                    break;
                case R.id.mobile:
                    Validation.validateMobile(inputMobile, getActivity(), inputLayoutMobile, true);
                    break;
                case R.id.password:
                    Validation.validatePassword(inputPassword, getActivity(), inputLayoutPassword);
                    break;
                case R.id.confirm_password:
                    Validation.validatePassword(inputConfirmPassword, getActivity(), inputLayoutConfirmPassword);
                    break;
            }
        }
    }

    /**
     * Runs every check, never stopping at the first failure, so every bad field shows its error at
     * once. It reports the first failure in form order: email, mobile, first name, last name,
     * password, confirm. For example, a bad mobile and an empty last name both show errors, and
     * the mobile field is returned.
     */
    private View validate() {
        View view = null;
        if (!Validation.validateEmail(inputEmail, getActivity(), inputLayoutEmail, true)) {
            view = inputEmail;
        }
        if (!Validation.validateMobile(inputMobile, getActivity(), inputLayoutMobile, true)) {
            if (view == null) {
                view = inputMobile;
            }
        }
        if (!Validation.validateEmptyView(inputFirstName, getActivity(), inputLayoutFirstName, getString(R.string.err_msg_first_name))) {
            if (view == null) {
                view = inputFirstName;
            }
        }
        if (!Validation.validateEmptyView(inputLastName, getActivity(), inputLayoutLastName, getString(R.string.err_msg_last_name))) {
            if (view == null) {
                view = inputLastName;
            }
        }
        if (!Validation.validatePassword(inputPassword, getActivity(), inputLayoutPassword)) {
            if (view == null) {
                view = inputPassword;
            }
        }
        if (!Validation.validatePassword(inputConfirmPassword, getActivity(), inputLayoutConfirmPassword)) {
            if (view == null) {
                view = inputConfirmPassword;
            }
        }
        return view;
    }

    /**
     * The dialog is closed before every branch; each branch that starts another request reopens it
     * through requestFor or getTokenRequest.
     */
    @Override
    public void onSuccessResponse(Object response, int requestTag) {
        super.onSuccessResponse(response, requestTag);
        progressDialog.cancel();
        switch (requestTag) {
            // check whether the email/mobile is already registered
            case NetworkConstants.RequestTagType.REGISTER_VALIDATE:
                try {
                    // Here success true means the email or mobile already exists, so only a false
                    // answer starts phone verification.
                    if (new JSONObject(response.toString()).optBoolean("success")) {
                        Utility.t(context, "Email Address/Mobile Number already in use please check.");
                    } else {
                        startPhoneNumberVerification(ccp.getFullNumberWithPlus());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // user registration
            case NetworkConstants.RequestTagType.USER_REGISTER:
                try {
                    if (new JSONObject(response.toString()).optBoolean("success")) {
                        getTokenRequest();
                    } else {
                        Utility.t(context, "Something wrong");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // user authentication
            case NetworkConstants.RequestTagType.USER_AUTHENTICATE:
                // The chat login uses the same email and password plus the Firebase uid from
                // createEmailLogin. Only its success goes on to saveUser, with the authenticate
                // response captured from this branch.
                loginInteractor.login(inputEmail.getText().toString(), inputPassword.getText().toString(), firebaseID, new OnLoginCompleteListener() {
                    @Override
                    public void onLoginSuccess(User user) {
                        UserAuth.saveUser(context, user);
                        saveUser(response.toString());
                    }

                    @Override
                    public void onWrongEmailOrPassword() {
                        ToastUtils.quickToast(context, R.string.wrong_email_or_password);
                    }

                    @Override
                    public void onRequestError(String message) {
                        ToastUtils.quickToast(context, R.string.unexpected_error_occurred);
                    }
                });
                break;
            // cart item saved, continue with the next one
            case NetworkConstants.RequestTagType.ADD_TO_CART:
                // Moves the index to the next row before sending it; updateCartToServer ends the
                // chain when the index reaches the row count.
                updateCartToServer(++counter);
                break;
            // product details updated
            case NetworkConstants.RequestTagType.UPDATE_PRODUCT_DETAILS:
                try {
                    if (new JSONObject(response.toString()).optBoolean("success")) {
                        ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.THANK_YOU_POST, null, RSConstants.FragTransaction.ADD);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Runs after the server has accepted the registration; the token result arrives in
     * onSuccessToken or onErrorToken.
     */
    private void getTokenRequest() {
        progressDialog.show();
        new TokenManager.RequestBuilder(context)
                .setListener(this)
                .build()
                .getFbToken();
    }

    @Override
    public void onSuccessToken(String token) {
        progressDialog.cancel();
        this.token = token;
        // The token is also kept in the field, because saveUser later writes it into the stored
        // user row.
        requestFor(NetworkConstants.RequestTagType.USER_AUTHENTICATE, token);
    }

    /**
     * A token failure only closes the dialog, and the chain stops before the authenticate step.
     */
    @Override
    public void onErrorToken(String error) {
        progressDialog.cancel();
    }

    /**
     * Any request error closes the dialog and sends nothing further, so the chain stops at
     * whichever step failed.
     */
    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        super.onErrorResponse(error, requestTag);
        progressDialog.cancel();
    }

    /**
     * Builds one of four POST-style requests, each with the common parameters plus its own JSON
     * body. Only the authenticate call uses the token argument, and both the authenticate and
     * product update requests call setTokenType(1).
     */
    private void requestFor(int requestCode, String token) {
        progressDialog.show();
        NetworkRequester.RequestBuilder builder;
        switch (requestCode) {
            case NetworkConstants.RequestTagType.REGISTER_VALIDATE:
                JSONObject validateParams = Utility.getRequestParam(context, null);
                Utility.addParamJson(validateParams, jsonObjectEmailMobile());
                builder = new NetworkRequester.RequestBuilder(context)
                        .setRequestType(1)
                        .setUrl(NetworkConstants.validateAlreadyRegisterUser)
                        .setReqParams(validateParams)
                        .setListener(this)
                        .setRequestTag(NetworkConstants.RequestTagType.REGISTER_VALIDATE);
                break;
            case NetworkConstants.RequestTagType.USER_REGISTER:
                JSONObject registerParams = Utility.getRequestParam(context, null);
                Utility.addParamJson(registerParams, jsonObjectRegister());
                builder = new NetworkRequester.RequestBuilder(context)
                        .setRequestType(1)
                        .setUrl(NetworkConstants.userRegister)
                        .setReqParams(registerParams)
                        .setListener(this)
                        .setRequestTag(NetworkConstants.RequestTagType.USER_REGISTER);
                break;
            case NetworkConstants.RequestTagType.USER_AUTHENTICATE:
                JSONObject authParams = Utility.getRequestParam(context, token);
                Utility.addParamJson(authParams, LoginManager.jsonObjectAuth(context, inputEmail.getText().toString()));
                builder = new NetworkRequester.RequestBuilder(context)
                        .setRequestType(1)
                        .setUrl(NetworkConstants.userAuthenticate)
                        .setReqParams(authParams)
                        .setListener(this)
                        .setTokenType(1)
                        .setRequestTag(NetworkConstants.RequestTagType.USER_AUTHENTICATE);
                break;
            case NetworkConstants.RequestTagType.UPDATE_PRODUCT_DETAILS:
                JSONObject updateProductParams = Utility.getRequestParam(context, null);
                Utility.addParamJson(updateProductParams, LoginManager.jsonObjectUpdateProduct(userId, getArguments().getInt("product_id")));
                builder = new NetworkRequester.RequestBuilder(context)
                        .setRequestType(1)
                        .setUrl(NetworkConstants.updateProductDetails)
                        .setReqParams(updateProductParams)
                        .setListener(this)
                        .setRequestTag(NetworkConstants.RequestTagType.UPDATE_PRODUCT_DETAILS)
                        .setTokenType(1);

                break;
            // Any other code returns before a request is built or sent.
            default:
                return;
        }
        builder.setRequestMode(0).build().sendRequest();

    }

    /**
     * Body for the existence check: the raw, untrimmed mobile and email text.
     */
    private JSONObject jsonObjectEmailMobile() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", inputMobile.getText().toString());
            jsonObject.put("email", inputEmail.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Links the email and password to the phone-verified Firebase user, so one account holds both
     * credentials. It then registers that uid, name, email and full number with the register
     * interactor before the server registration request.
     */
    public void createEmailLogin() {

        AuthCredential credential = EmailAuthProvider.getCredential(inputEmail.getText().toString(), inputPassword.getText().toString());
        mAuth.getCurrentUser().linkWithCredential(credential).addOnCompleteListener((Activity) context, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    FirebaseUser user = task.getResult().getUser();
                    registerInteractor.register(user.getUid(), inputEmail.getText().toString(), inputFirstName.getText().toString(), inputLastName.getText().toString(), ccp.getFullNumberWithPlus(), new OnRegisterCompleteListener() {
                        @Override
                        public void onRegisterSuccess(String success) {
                            // Reads the uid again from the link result and keeps it for the chat
                            // login in the USER_AUTHENTICATE branch.
                            firebaseID = task.getResult().getUser().getUid();
                            // Server registration (tag 4) runs only after register() on the
                            // interactor succeeds. onRequestError closes the dialog and says so.
                            requestFor(NetworkConstants.RequestTagType.USER_REGISTER, null);
                        }

                        @Override
                        public void onRequestError(String message) {
                            progressDialog.dismiss();
                            ToastUtils.quickToast(context, R.string.unexpected_error_occurred);
                        }
                    });
                } else {
                    // If linking fails, the phone user is deleted so the user can register again;
                    // deleteUser then shows the form with the email error.
                    deleteUser(mobileUser);
                    Toast.makeText(context, "Authentication failed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Body for server registration. Text fields are trimmed, and the country code is taken
     * separately from the bare mobile digits.
     */
    private JSONObject jsonObjectRegister() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("firstName", inputFirstName.getText().toString().trim());
            jsonObject.put("lastName", inputLastName.getText().toString().trim());
            jsonObject.put("email", inputEmail.getText().toString().trim());
            jsonObject.put("mobile", inputMobile.getText().toString().trim());
            jsonObject.put("password", inputPassword.getText().toString().trim());
            jsonObject.put("mobileCountryCode", ccp.getSelectedCountryCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Handles the authenticate response: "response" holds a nested JSON value, read as a string
     * and parsed again. The user id goes to the field, shared preferences and the local database.
     */
    public void saveUser(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optBoolean("success")) {
                JSONObject responseObject = new JSONObject(jsonObject.optString("response"));
                SharedPref sharedPref = new SharedPref(context);
                userId = responseObject.optInt("userId");
                sharedPref.saveInt("user_id", responseObject.optInt("userId"));
                database.getUserDao().insert(new UserVO(responseObject));
                // Reads the row back by the saved id so the token can be written into it. If no
                // row is found, the token update is skipped.
                UserVO userVO = RentDatabase.getAppDatabase(context).getUserDao().getUserData(SharedPref.getInstance(context).getInt("user_id"));
                if(userVO!=null) {
                    userVO.setFirebaseToken(token);
                    RentDatabase.getAppDatabase(context).getUserDao().update(userVO);
                }
                // Clearing the fields fires each TWatcher, so validation runs on the now-empty
                // text.
                setDataRegister();
                // Starts the cart upload at the current index; with no local cart rows, this goes
                // straight to navigation.
                updateCartToServer(counter);
            } else {
                Utility.t(context, "Something wrong");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties all six form fields after a successful save.
     */
    public void setDataRegister(){
        inputPassword.setText("");
        inputMobile.setText("");
        inputConfirmPassword.setText("");
        inputEmail.setText("");
        inputFirstName.setText("");
        inputLastName.setText("");
    }

    /**
     * Uploads one cart row per call and continues from each ADD_TO_CART response. For two rows:
     * index 0 sends row 0, the reply moves to 1 and sends row 1, the next reply gives 2, which
     * equals the count. The local cart is then emptied and navigation runs.
     */
    private void updateCartToServer(int count) {
        if (count == database.getCartDao().getAll().size()) {
            database.getCartDao().deleteAll();
            // Any login_type except POST_RENT opens the screen for that type. POST_RENT instead
            // posts a product update when a nonzero product_id was passed.
            if (getArguments().getInt("login_type") != RSConstants.LoginType.POST_RENT) {
                if (getArguments().getInt("login_type") == RSConstants.LoginType.CART) {
                    ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.CHECKOUT, getArguments(), RSConstants.FragTransaction.ADD);
                } else if (getArguments().getInt("login_type") == RSConstants.LoginType.PROFILE) {
                    ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.PROFILE_DASHBOARD, null, RSConstants.FragTransaction.REPLACE);
                } else if (getArguments().getInt("login_type") == RSConstants.LoginType.CONTACT_OWNER) {
                    ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.CONTACT_OWNER, getArguments(), RSConstants.FragTransaction.REPLACE);
                }
            } else {
                // A successful product update leads to the thank-you screen in the
                // UPDATE_PRODUCT_DETAILS branch of onSuccessResponse.
                if (getArguments().getInt("product_id") != 0) {
                    if (Utility.isOnline(context)) {
                        requestFor(NetworkConstants.RequestTagType.UPDATE_PRODUCT_DETAILS, null);
                    } else {
                        Utility.setInternetToast(context);
                    }
                }
            }
        } else {
            if (Utility.isOnline(context)) {
                // The row list is read again on each call, and the index picks the row to send.
                // When offline, a toast is shown and no further rows are sent.
                CartVO cartVO = database.getCartDao().getAll().get(count);
                requestForSaveCart(cartVO);
            } else {
                Utility.setInternetToast(context);
            }
        }

    }

    /**
     * Sends one cart row under the server user id; its response advances the index through the
     * ADD_TO_CART branch.
     */
    private void requestForSaveCart(CartVO cartVO) {
        progressDialog.show();
        JSONObject object = Utility.getRequestParam(context, null);
        Utility.addParamJson(object, LoginManager.addToCartJson(cartVO, userId));
        new NetworkRequester.RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.addToCart)
                .setListener(this)
                .setReqParams(object)
                .setTokenType(1)
                .setRequestTag(NetworkConstants.RequestTagType.ADD_TO_CART)
                .setRequestMode(0)
                .build().sendRequest();
    }
}
