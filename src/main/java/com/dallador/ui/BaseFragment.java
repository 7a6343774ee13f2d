/*
 * Serves as the shared base for the app's screens and ties each one to its host activity through
 * FragmentInteractionListener. onAttach stores the context and host, and fails at once if the
 * activity lacks that interface. onCreate then uses that context to open the database, build a
 * loading dialog and load the logged-in user by the stored "user_id". On resume the host is asked
 * to set up the toolbar from the fragment's arguments and title, and the user is loaded again.
 * Volley errors are turned into a user message by error type, and enter or exit animations drive
 * the host's transit flag.
 */
package com.dallador.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import chat_module.common.custom_view.LoadingDialog;

import com.razorpay.PaymentResultListener;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.network.interfaces.NetworkResponseListener;
import com.dallador.utill.SharedPref;
import com.dallador.utill.Utility;
import com.dallador.vo.UserVO;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class BaseFragment extends Fragment implements NetworkResponseListener, View.OnClickListener, DialogInterface.OnClickListener, PaymentResultListener {

    /**
     * Host activity cast in onAttach and set to null in onDetach, so it can only be used between
     * those two callbacks.
     */
    public FragmentInteractionListener fragListener;
    public RentDatabase database;
    /**
     * Stays -1 unless setFragCode is called; FragmentFactory sets it on every fragment it returns.
     */
    public int fragCode = -1;
    public boolean isActivityCreated;
    /**
     * Assigned in onAttach, which Android runs before onCreate, so the SharedPref and user lookups
     * in onCreate see a non-null context.
     */
    public Context context;
    public LoadingDialog progressDialog;
    public SharedPref sharedPref;
    /**
     * Read in onCreate and again in each onResume, so a user changed while the screen was paused
     * is picked up on return.
     */
    public UserVO loginUser;

    private String fragmentTag;

    public BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = RentDatabase.getAppDatabase(getActivity());
        // Adjust-pan shifts the window instead of resizing it when the keyboard opens, and this
        // applies to the whole activity window, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setCancelable(false);
        sharedPref = new SharedPref(context);
        loginUser = RentDatabase.getAppDatabase(context).getUserDao().getUserData(sharedPref.getInt("user_id"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        // A host that does not implement the interface fails here at attach time, not later on
        // first use of fragListener.
        if (context instanceof FragmentInteractionListener) {
            fragListener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement FragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onSuccessResponse(Object response, int requestId) {
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        // When the superclass gives no animation but a resource id was passed, the animation is
        // loaded from that resource; with nextAnim 0, anim stays null and no flag is set.
        if (anim == null && nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }

        if (anim != null) {
            // Keeps the host's transit flag true for exactly the span of this fragment's enter or
            // exit animation. The host is held here, since the animation can end after onDetach.
            final FragmentInteractionListener host = fragListener;
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    host.setTransitAnimationFlag(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    host.setTransitAnimationFlag(false);
                }
            });
        }
        return anim;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arguments come from FragmentFactory, which always attaches a bundle; getToolbarTitle
        // reads "title" from it, so a fragment without arguments would throw here unless it
        // overrides that method.
        fragListener.setupToolbar(getArguments(), this, getToolbarTitle());
        loginUser = RentDatabase.getAppDatabase(context).getUserDao().getUserData(sharedPref.getInt("user_id"));
    }

    /**
     * Returns null when the bundle has no "title" key; subclasses can override it to supply their
     * own text.
     */
    public String getToolbarTitle() {
        return getArguments().getString("title");
    }

    public interface FragmentInteractionListener {

        void loadFragment(int fragCode, Bundle bundle, int imgTransition);

        void setTransitAnimationFlag(boolean isRunning);

        void setupToolbar(Bundle bundle, Fragment fragment, String title);

        void toggleDrawerLock(boolean status);
    }

    public int getFragCode() {
        return fragCode;
    }

    public void setFragCode(int fragCode) {
        this.fragCode = fragCode;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }


    public double getLatitudeLoc() {
        // Reads the coordinate saved as text under "latitude"; Double.parseDouble throws if that
        // text is not a number.
        return Double.parseDouble(sharedPref.getString("latitude"));
    }

    public double getLongitudeLoc() {
        // Same as getLatitudeLoc, but for the text saved under "longitude".
        return Double.parseDouble(sharedPref.getString("longitude"));
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestId) {
        // Checks run top to bottom and the first matching type wins; AuthFailureError gets the
        // same connection message as network failures, and any unlisted error type gets the
        // generic text.
        String message = "";

        if (error instanceof NetworkError) {
            message = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ServerError) {
            message = "The server could not be found. Please try again after some time!!";
        } else if (error instanceof AuthFailureError) {
            message = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ParseError) {
            message = "Parsing error! Please try again after some time!!";
        } else if (error instanceof NoConnectionError) {
            message = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof TimeoutError) {
            message = "Connection TimeOut! Please check your internet connection.";
        } else {
            message = "Something wrong please check";
        }

        Utility.t(getActivity(), message);
    }


    /**
     * The dialog and payment callbacks below are empty here, so only subclasses that override them
     * react.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onPaymentSuccess(String paymentId) {

    }

    @Override
    public void onPaymentError(int code, String response) {

    }

    /**
     * Default returns false; subclasses can override it to return true.
     */
    public boolean onBackEvent() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, anything still reaching fragListener sees null; a late animation callback
        // uses the host it kept.
        fragListener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
