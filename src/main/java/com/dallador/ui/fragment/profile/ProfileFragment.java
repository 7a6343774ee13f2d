/*
 * Shows the signed-in user's profile details and allows editing only once the email is verified.
 * bindView fills the name, three address lines, email, mobile and account date from loginUser,
 * showing empty text for any field that is null or the string "null". It also creates a Firebase
 * auth-state listener, which onStart registers and onStop removes. That listener stores the
 * current FirebaseUser in user, reloads it, and shows the verifyEmail link only while the address
 * is unverified. verifyEmail sends a verification mail, the register button opens the edit screen,
 * and requestFor sends a profile update handled in onSuccessResponse and onErrorResponse.
 */
package com.dallador.ui.fragment.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.android.volley.toolbox.ImageLoader;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.network.image.ImageVolleyRequest;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.utill.CircleImageView;
import com.dallador.utill.Utility;

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends BaseFragment {

    private Context context;
    private Button buttonSubmit;
    private TextView verifyEmail;
    private TextView name, date, email, mobile, address_one, address_two, address_three;

    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Set only by the auth-state listener; while it is null the register button does nothing.
     */
    FirebaseUser user;

    private void bindView(View rootView) {
        mAuth = FirebaseAuth.getInstance();
        name = rootView.findViewById(R.id.name);
        date = rootView.findViewById(R.id.date);
        email = rootView.findViewById(R.id.email);
        verifyEmail = rootView.findViewById(R.id.verifyEmail);
        // Both clickable views route to onClick, which switches on their ids.
        verifyEmail.setOnClickListener(this);
        mobile = rootView.findViewById(R.id.mobile);
        address_one = rootView.findViewById(R.id.address_one);
        address_two = rootView.findViewById(R.id.address_two);
        address_three = rootView.findViewById(R.id.address_three);
        buttonSubmit = rootView.findViewById(R.id.register);
        buttonSubmit.setOnClickListener(this);

        // With no loginUser every field keeps its layout text and mAuthListener stays null, so
        // onStart and onStop skip the listener.
        if (loginUser != null) {
            String address_two_str;
            // A field is shown only if it is neither null nor the text "null" in any case; for
            // example landmark "Near Park" with a null city gives "Near Park " with a trailing
            // space, and both null give an empty line.
            if (loginUser.getLandmark() != null && !loginUser.getLandmark().equalsIgnoreCase("null")) {
                address_two_str = loginUser.getLandmark() + " ";
            } else {
                address_two_str = "";
            }

            if (loginUser.getCity() != null && !loginUser.getCity().equalsIgnoreCase("null")) {
                address_two_str = address_two_str + loginUser.getCity();
            } else {
                address_two_str = address_two_str + "";
            }

            address_two.setText(address_two_str);

            if (loginUser.getAddress() != null && !loginUser.getAddress().equalsIgnoreCase("null")) {
                address_one.setText(loginUser.getAddress());
            } else {
                address_one.setText("");
            }

            String address_three_str;
            // State and pincode follow the same rule: a null state with pincode "12345" gives just
            // "12345".
            if (loginUser.getState() != null && !loginUser.getState().equalsIgnoreCase("null")) {
                address_three_str = loginUser.getState() + " ";
            } else {
                address_three_str = "";
            }

            if (loginUser.getPincode() != null && !loginUser.getPincode().equalsIgnoreCase("null")) {
                address_three_str = address_three_str + loginUser.getPincode();
            } else {
                address_three_str = address_three_str + "";
            }

            address_three.setText(address_three_str);

            if (loginUser.getEmail() != null && !loginUser.getEmail().equalsIgnoreCase("null")) {
                email.setText(loginUser.getEmail());
            } else {
                email.setText("");
            }

            if (loginUser.getMobile() != null && !loginUser.getMobile().equalsIgnoreCase("null")) {
                mobile.setText(loginUser.getMobile());
            } else {
                mobile.setText("");
            }

            String name_str;
            // A missing first name leaves only the last name with no leading space; a missing last
            // name leaves a trailing space.
            if (loginUser.getFirstName() != null && !loginUser.getFirstName().equalsIgnoreCase("null")) {
                name_str = loginUser.getFirstName() + " ";
            } else {
                name_str = "";
            }

            if (loginUser.getLastName() != null && !loginUser.getLastName().equalsIgnoreCase("null")) {
                name_str = name_str + loginUser.getLastName();
            } else {
                name_str = name_str + "";
            }

            name.setText(name_str);

            ImageLoader mImageLoader;
            CircleImageView image = rootView.findViewById(R.id.image);
            mImageLoader = ImageVolleyRequest.getInstance(context).getImageLoader();
            // The avatar URL is fixed under LIVE_HOST, with placeholder_image shown while loading
            // and on error.
            mImageLoader.get(NetworkConstants.LIVE_HOST + "/char1.jpg", ImageLoader.getImageListener(image, R.drawable.placeholder_image, R.drawable.placeholder_image));
            image.setImageUrl(NetworkConstants.LIVE_HOST + "/char1.jpg", mImageLoader);
            image.setBorderColor(Color.parseColor("#A8CBCF"));

            // This local shadows the date field but looks up the same view by id.
            TextView date = rootView.findViewById(R.id.date);

            // The 'Z' is quoted, so it is matched as a literal; the time is read in UTC, as the
            // 'Z' means, and shown in the device's zone.
            SimpleDateFormat inputPattern = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            inputPattern.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The android.icu formatter classes require API level 24 or higher.
            SimpleDateFormat outputPattern = new SimpleDateFormat("dd/MM/yyyy");
            Date dateObj = null;
            // parse declares java.text.ParseException, and the android.net.ParseException catch
            // covers that unchecked type; on either failure dateObj stays null and the date view
            // keeps its layout text.
            try {
                dateObj = inputPattern.parse(loginUser.getCreateDate());
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }

            if (dateObj != null) {
                date.setText("Active Since: " + outputPattern.format(dateObj));
            }

            // Firebase calls this when it is registered and on each sign-in or sign-out. The
            // visibility set here uses the cached verification flag, and reloadLogin then corrects
            // it from the refreshed account. A null user leaves the view unchanged.
            mAuthListener = new FirebaseAuth.AuthStateListener() {
                @Override
                public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                    user = firebaseAuth.getCurrentUser();
                    if (user != null) {
                        reloadLogin();

                        if (user.isEmailVerified()) {
                            verifyEmail.setVisibility(View.GONE);
                        } else {
                            verifyEmail.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
        }
    }

    /**
     * verifyEmail is hidden when the reload succeeded and the email is verified, and shown
     * otherwise.
     */
    private void reloadLogin() {
        // reload fetches the account from Firebase, so a verification completed outside the app is
        // seen without signing in again.
        mAuth.getCurrentUser().reload().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful() && user.isEmailVerified()) {
                    verifyEmail.setVisibility(View.GONE);
                } else {
                    verifyEmail.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void requestFor(int requestTag) {
        // The dialog shown here is cancelled in onSuccessResponse or onErrorResponse; a tag other
        // than UPDATE_PROFILE sends nothing.
        progressDialog.show();
        JSONObject reqParam;
        if (requestTag == NetworkConstants.RequestTagType.UPDATE_PROFILE) {
            // The request body comes from Utility.getRequestParam with no extra data, and this
            // fragment receives the response tagged UPDATE_PROFILE.
            reqParam = Utility.getRequestParam(context, null);

            new NetworkRequester.RequestBuilder(context)
                    .setRequestType(1)
                    .setUrl(NetworkConstants.profileUpdate)
                    .setReqParams(reqParam)
                    .setListener(this)
                    .setRequestTag(NetworkConstants.RequestTagType.UPDATE_PROFILE)
                    .setRequestMode(0)
                    .build()
                    .sendRequest();
        }
    }

    @Override
    public String getToolbarTitle() {
        return "Profile";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.verifyEmail:
                // Disabled while the send is pending so repeated taps do not send several mails;
                // it is re-enabled in the completion callback whatever the result.
                verifyEmail.setEnabled(false);
                final FirebaseUser firebaseUser = mAuth.getCurrentUser();
                firebaseUser.sendEmailVerification()
                        .addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setMessage("Verification email sent to " + firebaseUser.getEmail());
                                    builder.setCancelable(false);
                                    builder.setNegativeButton(android.R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    builder.show();
                                } else {
                                    // On failure the message of the Firebase exception is shown as
                                    // a long toast.
                                    Toast.makeText(context,
                                            task.getException().getMessage(),
                                            Toast.LENGTH_LONG).show();
                                }
                                verifyEmail.setEnabled(true);
                            }
                        });
                break;
            case R.id.register:
                // user is null until the auth listener has run, and then the tap does nothing.
                // isEmailVerified reflects the last reload; a verified email opens EDIT_PROFILE,
                // otherwise a dialog asks for verification.
                if (user != null) {
                    if (user.isEmailVerified()) {
                        ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.EDIT_PROFILE, null, RSConstants.FragTransaction.ADD);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Please verify email address to continue update profile.");
                        builder.setCancelable(false);
                        builder.setNegativeButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    }
                }

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        bindView(rootView);
        return rootView;
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        super.onErrorResponse(error, requestTag);
        // Cancels the dialog shown in requestFor after the base handler has run.
        progressDialog.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the listener is active only between start and
        // stop. mAuthListener exists only when loginUser was non-null in bindView.
        if (mAuthListener != null) {
            mAuth.addAuthStateListener(mAuthListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    @Override
    public void onSuccessResponse(Object response, int requestTag) {
        super.onSuccessResponse(response, requestTag);
        progressDialog.cancel();
        try {
            JSONObject resJson = new JSONObject(response.toString());
            // optBoolean gives false when "success" is missing or not a boolean, which leads to
            // the "Something wrong" toast.
            if (resJson.optBoolean("success")) {
                // Writes the current loginUser to the local user table. It then pops every
                // back-stack entry (null name with INCLUSIVE), returning to the state before any
                // entry was added.
                RentDatabase.getAppDatabase(context).getUserDao().update(loginUser);
                ((BaseActivity) getContext()).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                Utility.t(context, "Something wrong");
            }
        } catch (JSONException e) {
            // Malformed JSON only logs a stack trace; the dialog has already been cancelled.
            e.printStackTrace();
        }
    }
}
