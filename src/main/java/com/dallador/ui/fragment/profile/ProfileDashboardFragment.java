/*
 * Shows the signed-in user's account dashboard: a header with avatar, full name and account age,
 * and a fixed list of eight rows whose tap positions onItemClick maps to screens. onCreateView
 * calls bindView, which also builds an auto-managed Google API client; onPause tears that client
 * down, and logout uses it to end the Google sign-in. The options menu offers logout. Logout first
 * asks the application presenter to mark the user offline, and only on success clears Firebase,
 * stored user data, the local user table and the cart count, then restarts MainActivity in a fresh
 * task. context is captured in onAttach and must be set before any of this runs.
 */
package com.dallador.ui.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat_module.AppStatusApplication;
import chat_module.common.utils.ToastUtils;
import chat_module.common.utils.UserAuth;
import chat_module.presenters.OnRequestCompleteListener;
import chat_module.views.main.MessengerActivity;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.adapter.profile.MyAccountAdapter;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.network.image.ImageVolleyRequest;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.ui.activity.CartActivity;
import com.dallador.ui.activity.MainActivity;
import com.dallador.utill.CircleImageView;
import com.dallador.utill.DividerItemDecoration;
import com.dallador.utill.Utility;
import com.dallador.vo.MyAccountVO;

import com.google.android.gms.auth.api.Auth;

import java.util.ArrayList;

/**
 * Acts both as the adapter's row-click listener and as the Google client's connection-failure
 * listener.
 */
public class ProfileDashboardFragment extends BaseFragment implements
        MyAccountAdapter.OnItemClickListener, GoogleApiClient.OnConnectionFailedListener {

    private MyAccountAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Host captured in onAttach; bindView casts it to FragmentActivity, and onItemClick and logout
     * use it for intents and toasts.
     */
    private Context context;
    private boolean success = false;
    private int userId;
    /**
     * Built anew each time bindView runs, disconnected in onPause, and checked with isConnected
     * before the Google sign-out in logout.
     */
    private GoogleApiClient mGoogleApiClient;

    public ProfileDashboardFragment() {
        setFragmentTag("profile_dashboard");
    }

    private void bindView(View rootView) {
        // Requests an ID token for the web client ID resource plus the email; these options are
        // attached to the client through the Google sign-in API below.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        // enableAutoManage ties the client's connect and disconnect to the host activity's
        // lifecycle and reports failures to onConnectionFailed; the cast throws ClassCastException
        // if the host is not a FragmentActivity.
        builder.enableAutoManage((FragmentActivity) context, this);
        builder.addApi(Auth.GOOGLE_SIGN_IN_API, gso);
        mGoogleApiClient = builder.build();

        recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider_recycler));

        ImageLoader mImageLoader;
        CircleImageView image = rootView.findViewById(R.id.image);
        mImageLoader = ImageVolleyRequest.getInstance(context).getImageLoader();
        // The avatar URL is fixed under LIVE_HOST rather than taken from loginUser; the listener
        // shows placeholder_image while loading and on error, and setImageUrl hands the same URL
        // to the view through the shared loader.
        mImageLoader.get(NetworkConstants.LIVE_HOST + "/char1.jpg", ImageLoader.getImageListener(image, R.drawable.placeholder_image, R.drawable.placeholder_image));
        image.setImageUrl(NetworkConstants.LIVE_HOST + "/char1.jpg", mImageLoader);
        image.setBorderColor(Color.parseColor("#A8CBCF"));

        TextView name = (TextView) rootView.findViewById(R.id.name);
        // loginUser comes from BaseFragment and is dereferenced without a null check, so it must
        // be set before the view is created; a null first or last name prints as the text "null".
        name.setText(loginUser.getFirstName() + " " + loginUser.getLastName());

        TextView date = (TextView) rootView.findViewById(R.id.date);
        // Utility.convertDate formats the stored creation timestamp for the "Active Since" line.
        date.setText("Active Since: " + Utility.convertDate(loginUser.getCreateDate()));

        ArrayList<MyAccountVO> row = createList();
        // The adapter reports taps back to onItemClick with the row position, so the list order is
        // the contract between the two.
        adapter = new MyAccountAdapter(context, row, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Row order defines positions 0 to 7 as used by onItemClick; inserting, removing or reordering
     * a row here needs the same change in that switch.
     */
    private ArrayList<MyAccountVO> createList() {
        ArrayList<MyAccountVO> values = new ArrayList<>();
        values.add(new MyAccountVO(R.drawable.ic_payment, "My Orders & Payment Details"));
        values.add(new MyAccountVO(R.drawable.ic_for_rent, "My Posts"));
        values.add(new MyAccountVO(R.drawable.ic_order, "Customer Product Orders & Payment Details"));
        values.add(new MyAccountVO(R.drawable.ic_favorite_red, "My Favourite"));
        values.add(new MyAccountVO(R.drawable.ic_cart_black, "My Cart"));
        values.add(new MyAccountVO(R.drawable.ic_message_black_24dp, "Chats"));
        values.add(new MyAccountVO(R.drawable.ic_edit_profile, "Update Profile"));
        values.add(new MyAccountVO(R.drawable.ic_change_password, "Change Password"));
        return values;
    }

    @Override
    public String getToolbarTitle() {
        return "My Account";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * No view ids are handled here, so clicks reach only the BaseFragment handler.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called and the logout item would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates menu_my_profile, whose logout item is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_my_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_dashboard, container, false);
        bindView(rootView);
        return rootView;
    }

    @Override
    public void onItemClick(int position) {
        // position is the index into createList; each case either loads a fragment through the
        // host BaseActivity with an ADD transaction or starts an activity. A position outside 0 to
        // 7 does nothing.
        switch (position) {
            case 0:
                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.ORDER_PAYMENT_LIST, null, RSConstants.FragTransaction.ADD);
                break;
            case 1:
                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.MY_POST_RENT, null, RSConstants.FragTransaction.ADD);
                break;
            case 2:
                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.CUSTOMER_RENT_ORDER, null, RSConstants.FragTransaction.ADD);
                break;
            case 3:
                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.FVT, null, RSConstants.FragTransaction.ADD);
                break;
            case 4:
                // A count of zero or less shows a toast and does not open CartActivity; logout
                // resets this count with clearCartCount.
                if (Utility.getCartCount(context) <= 0) {
                    Utility.t(context, "Your Shopping Cart is empty");
                } else {
                    Intent intent = new Intent(context, CartActivity.class);
                    startActivity(intent);
                }
                break;
            case 5:
                // Chats open MessengerActivity directly instead of going through loadFragment.
                Intent messengerIntent = new Intent(context, MessengerActivity.class);
                startActivity(messengerIntent);
                break;
            case 6:
                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.PROFILE, null, RSConstants.FragTransaction.ADD);
                break;
            case 7:
                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.CHANGE_PASSWORD, null, RSConstants.FragTransaction.ADD);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Returning true consumes the logout item; returning false lets the activity or other
        // fragments handle any other item.
        if (itemId == R.id.logout) {
            logout();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the lifecycle link made by enableAutoManage and disconnects the client; nothing
        // here reconnects it, and a new client is built only when onCreateView runs bindView
        // again.
        mGoogleApiClient.stopAutoManage(getActivity());
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // Only reports the failure; the dashboard stays usable, and logout skips the Google
        // sign-out while the client is not connected.
        Toast.makeText(context, "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }

    private void logout() {
        ((AppStatusApplication) getActivity().getApplication())
                .getApplicationPresenter().changeOnlineState(false, new OnRequestCompleteListener() {
            @Override
            public void onRequestError(String message) {
                ToastUtils.quickToast(context, R.string.logout_failure);
            }

            @Override
            public void onRequestSuccess() {
                // The messaging topic is named by the user ID, which is read here before UserAuth
                // is cleared below.
                FirebaseMessaging.getInstance().unsubscribeFromTopic(UserAuth.getUserID());
                FirebaseAuth.getInstance().signOut();

                // Stored user state is cleared in several places: UserAuth, the two
                // shared-preference keys held by BaseFragment, and every row of the local user
                // table.
                UserAuth.saveUser(context, null);
                UserAuth.clearAll(context);

                sharedPref.clear("user_id");
                sharedPref.clear("valid_user");

                database.getUserDao().deleteAll();

                // Resets the cart count that onItemClick checks before opening the cart.
                Utility.clearCartCount(context);

                // The result is not awaited. The toast and restart below go ahead whatever the
                // sign-out outcome is; a client not connected (no Play services, or after onPause) has
                // no Google sign-in to end.
                if (mGoogleApiClient.isConnected())
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {

                    }
                });
                Utility.t(context, "Successfully logout");

                // ShortcutManager exists only from API level 25 (N_MR1), so older devices skip
                // shortcut removal.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    context.getSystemService(ShortcutManager.class).removeAllDynamicShortcuts();
                }

                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK with CLEAR_TASK discards the current task's activities and starts
                // MainActivity as the root of a fresh one, so Back cannot return to this signed-in
                // screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(intent);
            }
        });
    }
}
