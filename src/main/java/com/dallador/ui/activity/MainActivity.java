/*
 * Runs the app's main screen: it sets up the toolbar, the bottom app bar with its FAB, the side
 * drawer and the bottom navigation, and loads the dashboard fragment when online. The toolbar menu
 * is built in onCreateOptionsMenu from the loaded fragment's code, which decides whether the cart,
 * location and search items appear. The location chip and the drawer read the stored place name
 * from sharedPref, and onResume reloads the dashboard when the stored latitude and longitude have
 * changed. A Firestore document chooses a flexible or immediate in-app update, whose progress
 * comes back through the InAppUpdateHandler callbacks and onActivityResult.
 */
package com.dallador.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import java.text.SimpleDateFormat;
import android.net.ParseException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.core.view.MenuItemCompat;

import chat_module.chat_bot.ui.ChatBotActivity;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomappbar.BottomAppBarTopEdgeTreatment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.map.placeapi.PickLocationActivity;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.network.image.ImageVolleyRequest;
import com.dallador.network.interfaces.NetworkResponseListener;
import com.dallador.utill.BottomAppBarCutCornersTopEdge;
import com.dallador.utill.CircleImageView;
import com.dallador.utill.SharedPref;
import com.dallador.utill.Utility;
import com.dallador.vo.CategoryVO;

import com.android.volley.NetworkError;
import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import inapp.update.InAppUpdateManager;

import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends BaseActivity
        implements NetworkResponseListener, Toolbar.OnMenuItemClickListener, InAppUpdateManager.InAppUpdateHandler {

    /**
     * Passed to InAppUpdateManager.Builder and matched again in onActivityResult, so both places
     * must keep using this constant.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    private static final String TAG = "MainActivity";
    private ViewGroup mSelectedImagesContainer;
    public Toolbar toolbar;
    protected BottomAppBar bar;
    protected FloatingActionButton fab;
    //DrawerLayout
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private BottomNavigationView navigation;
    private TextView location;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private NavigationView navigationView;
    private ImageView locationImage;
    private HorizontalScrollView horizontalScrollView;
    private ArrayList<CategoryVO> categoryArrayList;
    //In App Update
    private InAppUpdateManager inAppUpdateManager;
    /**
     * The "latitude,longitude" string seen on the last onResume; it is null until the first
     * resume, so the first resume never reloads the dashboard.
     */
    private String shownPlace;


    /**
     * Bottom navigation handler: home replaces the current fragment with the dashboard, and
     * profile opens ProfileActivity; returning true marks the tapped item as selected, while any
     * other id returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            MenuItem home = navigation.getMenu().findItem(R.id.navigation_home);
            MenuItem profile = navigation.getMenu().findItem(R.id.navigation_profile);

            switch (item.getItemId()) {
                case R.id.navigation_home:
                    loadFragment(RSConstants.Fragment.DASHBOARD, null, RSConstants.FragTransaction.REPLACE);
                    return true;
                case R.id.navigation_profile:
                    // The toolbar title is set before ProfileActivity is started, so it is already
                    // in place when the user returns.
                    toolbar.setTitle("Rent Shutter");
                    Intent intent=new Intent(MainActivity.this, ProfileActivity.class);
                    startActivity(intent);
                    return true;
            }
            return false;
        }
    };

    /**
     * Builds the toolbar menu for the fragment with the given code, hooks up search submission,
     * swaps the cart and location items for custom action views, and then shows or hides those
     * items; it is called only from onCreateOptionsMenu once a fragment is loaded.
     */
    private void inflateToolbar(int menuId, int fragCode) {
        toolbar.inflateMenu(menuId);
        toolbar.setOnMenuItemClickListener(this);
        final MenuItem searchMenuItem = toolbar.getMenu().findItem(R.id.menu_action_search);
        // The cast requires the search item in menuId to declare the appcompat SearchView as its
        // action view.
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The widget is collapsed before the filter screen opens, so on return the toolbar
                // shows its icons rather than an open search field.
                searchView.setIconified(true);
                searchView.clearFocus();
                MenuItemCompat.collapseActionView(searchMenuItem);

                // A submitted query opens RentFilterActivity only when the device is online, with
                // the text under "search" and the "dashboard" flag set to true; offline it only
                // shows the internet toast.
                if (Utility.isOnline(MainActivity.this)) {
                    Intent intent = new Intent(MainActivity.this, RentFilterActivity.class);
                    intent.putExtra("search", query);
                    intent.putExtra("dashboard", true);
                    startActivity(intent);
                } else {
                    Utility.setInternetToast(MainActivity.this);
                }
                // Returning false leaves SearchView free to run its default submit action after
                // this handler.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        final MenuItem cartItem = toolbar.getMenu().findItem(R.id.cart);
        final MenuItem item = toolbar.getMenu().findItem(R.id.menu_location);
        final MenuItem searchMenu = toolbar.getMenu().findItem(R.id.menu_action_search);
        // The badge layout is attached before the counter is refreshed, since the cart count is
        // drawn inside that layout.
        MenuItemCompat.setActionView(cartItem, R.layout.menu_cart_badge);
        Utility.updateCartCounterUI(toolbar, this);
        // Taps land on the image inside the custom badge layout, so the listener is set there;
        // onMenuItemClick handles no toolbar items.
        ImageView cartImageView = MenuItemCompat.getActionView(cartItem).findViewById(R.id.cart_btn);
        cartImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.onCartMenuItemClicked(MainActivity.this);
            }
        });
        // The location layout has to be attached first, because updateLocationUI casts this item's
        // action view to LinearLayout and looks up its children.
        MenuItemCompat.setActionView(item, R.layout.menu_location);
        updateLocationUI();
        // Cart, location and search are only shown for fragment codes 2 and 19
        boolean visible = fragCode == RSConstants.Fragment.DASHBOARD || fragCode == RSConstants.Fragment.FILTER;
        cartItem.setVisible(visible);
        item.setVisible(visible);
        searchMenu.setVisible(visible);

    }

    /**
     * Replaces the current fragment with the dashboard; onCreate, the bottom navigation, onResume
     * and the permission result all reload the dashboard through this path.
     */
    private void loadDashboard() {
        loadFragment(RSConstants.Fragment.DASHBOARD, null, RSConstants.FragTransaction.REPLACE);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    /**
     * Starts a flexible update, which downloads in the background and shows the snackbar text and
     * action set here; each call builds a new manager and overwrites the field that
     * onActivityResult and onInAppUpdateStatus use.
     */
    private void openFlexible() {
        inAppUpdateManager = InAppUpdateManager.Builder(this, REQ_CODE_VERSION_UPDATE);
        inAppUpdateManager.resumeUpdates(true);
        inAppUpdateManager.mode(inapp.update.Constants.UpdateMode.FLEXIBLE);
        inAppUpdateManager.snackBarMessage("An update has just been downloaded.");
        inAppUpdateManager.snackBarAction("RESTART");
        inAppUpdateManager.useCustomNotification(true);
        inAppUpdateManager.handler(this);
        inAppUpdateManager.checkForAppUpdate();
    }

    /**
     * Same flow as openFlexible, but in immediate mode with no snackbar settings; it also replaces
     * the stored manager.
     */
    private void openImmediate() {
        inAppUpdateManager = InAppUpdateManager.Builder(this, REQ_CODE_VERSION_UPDATE);
        inAppUpdateManager.resumeUpdates(true);
        inAppUpdateManager.mode(inapp.update.Constants.UpdateMode.IMMEDIATE);
        inAppUpdateManager.handler(this);
        inAppUpdateManager.checkForAppUpdate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 18 is accepted without any action.
            case 18:
                break;
            // This request code must match the one passed to InAppUpdateManager.Builder in openFlexible
            // and openImmediate. It is only sent after one of them has run, so inAppUpdateManager
            // is set by then.
            case REQ_CODE_VERSION_UPDATE:
                // Any result other than RESULT_OK, including a cancel, runs the update check
                // again, so a declined immediate update is offered again.
                if (resultCode != RESULT_OK) {
                    // If the update is canceled or fails, restart the update flow
                    inAppUpdateManager.checkForAppUpdate();
                    Log.d(TAG, "Update flow failed! Result code: " + resultCode);
                }
                break;
        }
    }

    /**
     * Set up here all things for bottomAppBar & FAB here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        bar = findViewById(R.id.bar);
        fab = findViewById(R.id.fab);
        mSelectedImagesContainer = findViewById(R.id.selected_photos_container);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, PostRentActivity.class);
                startActivity(intent);

            }
        });
        // Turns off the collapsing layout's own title, so only the toolbar's title is drawn.
        collapsingToolbarLayout.setTitleEnabled(false);
        // Set up toolbar
        setSupportActionBar(toolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call
        if (getSupportActionBar() != null) {
            final ActionBar actionbar = getSupportActionBar();
            actionbar.setHomeAsUpIndicator(R.drawable.ic_menu);
            actionbar.setDisplayHomeAsUpEnabled(true);
            // The dashboard is loaded here only when an action bar exists and the device is
            // online; offline the screen stays empty until onResume sees a new place or the
            // permission result reloads it.
            if (Utility.isOnline(this)) {
                loadDashboard();
            } else {
                Utility.setInternetToast(this);
            }
        }
        // setupDrawerContent and onResume both read sharedPref, so this assignment has to come
        // before the drawer setup.
        sharedPref = new SharedPref(this);
        //DrawerLayout
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The toggle is tied to the toolbar, but the drawer is opened by onOptionsItemSelected
        // when the home button is tapped.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            setupDrawerContent(navigationView);
        }
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);


        // The "home" flag is saved before the tutorial is shown, so the FAB tutorial appears only
        // while that flag is unset, once per stored preferences.
        if (!SharedPref.getInstance(this).getBoolean("home")) {
            SharedPref.getInstance(this).saveBoolean("home", true);
            Utility.showTutorial(this, fab, "Click here to start renting", "If you’ve ever felt guilty about buying something that you’ve used only a couple of times, or you want to try something before buying it – then Rent shutter is for you!", "home");
        }
        // The instance token is only logged; because the listener is bound to this activity, it is
        // not called after the activity stops.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {

                String newToken = instanceIdResult.getToken();
                Log.e("newToken", newToken);

            }
        });
        // The bar is reshaped after its views are found, because the top edge reads its cradle
        // values from the FAB's shape model and from the bar.
        setUpBottomAppBarShapeAppearance();
        showInAppUpdate();

    }


    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        // When no fragment is loaded yet, no menu is inflated, but returning true still lets the
        // empty menu be shown.
        if (loadedFragment != null)
            inflateToolbar(R.menu.menu_main, loadedFragment.getFragCode());
        return true;
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestId) {
        // The progress dialog is dismissed first, then the Volley error class is mapped to a
        // toast; a TimeoutError, for example, gives the timeout text, and any class not listed
        // gives the generic message.
        progressDialog.cancel();
        String message = null;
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

        Utility.t(this, message);

    }

    @Override
    public void onSuccessResponse(Object response, int requestId) {
        // A successful response only dismisses the progress dialog; its contents are not read
        // here.
        progressDialog.cancel();

    }


    @Override
    protected void onResume() {
        super.onResume();
        Utility.updateCartCounterUI(toolbar, this);
        // A place set in PickLocationActivity: the drawer and the dashboard (and its toolbar chip) follow it.
        String place = sharedPref.getString("latitude") + "," + sharedPref.getString("longitude");
        if (shownPlace != null && !place.equals(shownPlace) && Utility.isOnline(this)) {
            navigationView.getMenu().findItem(R.id.location).setTitle(sharedPref.getString("loc_name") != null ? sharedPref.getString("loc_name") : "Invalid City");
            loadDashboard();
        }
        // shownPlace is updated even when the device is offline, so a place changed while offline
        // does not trigger a reload on a later resume.
        shownPlace = place;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first grant result for request code 1340 is checked; if it is granted, the
        // dashboard is reloaded.
        if (requestCode == 1340) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadDashboard();
            }
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button, shown with the menu icon set in onCreate, opens the drawer from the
        // start side.
        if (item.getItemId() == android.R.id.home) {
            // open the left view from here
            mDrawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false means no toolbar item click is handled here.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true lets the options menu be shown without changes.
        AppCompatDelegate.getDefaultNightMode();
        return true;
    }

    /**
     * Shows a dialog whose Call button dials the customer number from resources; Cancel only
     * closes the dialog.
     */
    public void open(String msg, String title) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this,R.style.ThemeOverlay_Catalog_MaterialAlertDialog_OutlinedButton);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utility.phoneCall(MainActivity.this.getResources().getString(R.string.rs_customer_number), MainActivity.this);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    /**
     * Same dialog pattern as open, but the positive button opens an email to the address in
     * resources.
     */
    public void openEmail(String msg, String title) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this,R.style.ThemeOverlay_Catalog_MaterialAlertDialog_OutlinedButton);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("Email", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utility.email(MainActivity.this.getResources().getString(R.string.rs_email), MainActivity.this);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    /**
     * Fills the toolbar's location chip with the stored place name, or "Invalid City" when none is
     * stored, and makes both the icon and the text open PickLocationActivity; the new place is
     * picked up in onResume.
     */
    public void updateLocationUI() {
        View view = MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.menu_location));
        LinearLayout linearLayout = (LinearLayout) view;
        location = linearLayout.findViewById(R.id.location);
        locationImage = linearLayout.findViewById(R.id.loc_image);
        location.setText(sharedPref.getString("loc_name") != null ? sharedPref.getString("loc_name") : "Invalid City");

        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PickLocationActivity.class);
                startActivity(intent);
            }
        });
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PickLocationActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Setting up of the navigation drawer contents here
     *
     * @param navigationView
     */
    private void setupDrawerContent(NavigationView navigationView) {
        // inflateHeaderView adds a new header each time it runs; this method is called only once,
        // from onCreate.
        View header = navigationView.inflateHeaderView(R.layout.nav_header);
        TextView user = header.findViewById(R.id.user);
        TextView login = header.findViewById(R.id.login);
        RelativeLayout profileRow = header.findViewById(R.id.r1);
        CircleImageView profilePic = header.findViewById(R.id.image);
        TextView date = header.findViewById(R.id.date);
        // A logged-in user sees the profile row with name, picture and join date; otherwise only
        // the LOGIN/REGISTER text is shown.
        if (loginUser != null && loginUser.isLoggedIn()) {
            login.setVisibility(View.GONE);
            profileRow.setVisibility(View.VISIBLE);
            user.setText(loginUser.getFirstName() + " " + loginUser.getLastName());
            ImageLoader imageLoader = ImageVolleyRequest.getInstance(this).getImageLoader();
            // The picture is requested from a fixed path on the host, the same for every user,
            // with the placeholder used while loading and on error.
            imageLoader.get(NetworkConstants.LIVE_HOST + "/char1.jpg",
                    ImageLoader.getImageListener(profilePic,
                            R.drawable.placeholder_image,
                            R.drawable.placeholder_image));
            profilePic.setImageUrl(NetworkConstants.LIVE_HOST + "/char1.jpg", imageLoader);
            profilePic.setBorderColor(Color.parseColor("#A8CBCF"));
            // The stored create date is parsed with a literal T and a literal Z, so the time is
            // read in the device's default time zone and then shown as day/month/year.
            SimpleDateFormat createDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat shownDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date createDate = null;
            try {
                if (loginUser.getCreateDate() != null)
                    createDate = createDateFormat.parse(loginUser.getCreateDate());
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
            // If the create date is null or does not match the pattern, createDate stays null and the
            // "Active Since" text is left as the layout has it.
            if (createDate != null) {
                date.setText("Active Since: " + shownDateFormat.format(createDate));
            }
        } else {
            profileRow.setVisibility(View.GONE);
            login.setVisibility(View.VISIBLE);
            login.setText("LOGIN/REGISTER");

        }
        // Both the profile row and the login text open ProfileActivity, whichever of them is
        // visible.
        profileRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                startActivity(intent);
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                startActivity(intent);
            }
        });

        // The drawer's location item shows the same stored name as the toolbar chip, with the same
        // fallback.
        MenuItem location = navigationView.getMenu().findItem(R.id.location);
        location.setTitle(sharedPref.getString("loc_name") != null ? sharedPref.getString("loc_name") : "Invalid City");
        // Close the navigation drawer when an item is selected.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        Intent intent = null;
                        // The tapped item is checked and the drawer closed before the switch, so
                        // this also happens for items that only open a dialog or share.
                        menuItem.setChecked(true);
                        mDrawerLayout.closeDrawers();// close drawer when item is tapped
                        // Cases that break leave an intent to start below; cases that return true,
                        // including default, handle the tap themselves or ignore it, so
                        // startActivity never receives null.
                        switch (menuItem.getItemId()) {

                            case R.id.profile:

                                intent = new Intent(MainActivity.this, ProfileActivity.class);
                                break;

                            case R.id.location:

                                intent = new Intent(MainActivity.this, PickLocationActivity.class);
                                break;

                            case R.id.terms:
                                intent = new Intent(MainActivity.this, PrivacyActivity.class);
                                // Both the terms and privacy items open PrivacyActivity; only the
                                // "url_type" extra tells it which page to load.
                                intent.putExtra("url_type", NetworkConstants.URLType.TERMS);
                                break;
                            case R.id.privacy:
                                intent = new Intent(MainActivity.this, PrivacyActivity.class);
                                intent.putExtra("url_type", NetworkConstants.URLType.PRIVACY);
                                break;
                            case R.id.about:
                                intent = new Intent(MainActivity.this, AboutUsActivity.class);
                                break;
                            case R.id.support:
                                open("Need a support? Click on call for customer care service.", "Customer Support");
                                return true;

                            case R.id.contact:
                                openEmail("Need a contact? Click on email for customer care service.", "Contact Us");
                                return true;
                            case R.id.shareApp:
                                Utility.shareApp(MainActivity.this);
                                return true;
                            case R.id.rateMyApp:
                                Utility.rateApp(MainActivity.this);
                                return true;

                            case R.id.chat_bot:
                                intent = new Intent(MainActivity.this, ChatBotActivity.class);
                                break;
                            case R.id.nav_feedback:
                                intent = new Intent(MainActivity.this, FeedbackActivity.class);
                                break;
                            case R.id.nav_post_rent:
                                intent = new Intent(MainActivity.this, PostRentActivity.class);
                                break;
                            default:
                                return true;

                        }
                        startActivity(intent);
                        return true;
                    }
                });
    }

    /**
     * Replaces the bottom app bar's top edge with a cradle that matches the FAB's corners, reusing
     * the bar's margin, radius and vertical offset.
     */
    private void setUpBottomAppBarShapeAppearance() {
        ShapeAppearanceModel fabShapeAppearanceModel = fab.getShapeAppearanceModel();
        BottomAppBarTopEdgeTreatment cutCornersFab;
        // The cut-corner top edge is used only when both corner treatments read from the FAB's
        // shape model are CutCornerTreatment; otherwise the stock edge is used. Both take the same three cradle
        // values from the bar.
        boolean useCutCornerBottomEdge = fabShapeAppearanceModel.getBottomLeftCorner() instanceof CutCornerTreatment
                && fabShapeAppearanceModel.getBottomRightCorner() instanceof CutCornerTreatment;
        if (useCutCornerBottomEdge) {
            cutCornersFab = new BottomAppBarCutCornersTopEdge(bar.getFabCradleMargin(),
                    bar.getFabCradleRoundedCornerRadius(),
                    bar.getCradleVerticalOffset());
        } else {
            cutCornersFab = new BottomAppBarTopEdgeTreatment(bar.getFabCradleMargin(),
                    bar.getFabCradleRoundedCornerRadius(),
                    bar.getCradleVerticalOffset());
        }

        // The bar's background is cast to MaterialShapeDrawable; any other background drawable type throws
        // ClassCastException here.
        MaterialShapeDrawable babBarMaterialShapeDrawable = (MaterialShapeDrawable) bar.getBackground();
        ShapeAppearanceModel oldBabBarShapeAppearanceModel = babBarMaterialShapeDrawable.getShapeAppearanceModel();
        // The existing model is copied with toBuilder so that only the top edge changes and the
        // bar's corners and other edges stay as they were.
        ShapeAppearanceModel.Builder newAppearanceModelBuilder = oldBabBarShapeAppearanceModel.toBuilder();
        newAppearanceModelBuilder.setTopEdge(cutCornersFab);
        ShapeAppearanceModel newShapeAppearanceModel = newAppearanceModelBuilder.build();

        babBarMaterialShapeDrawable.setShapeAppearanceModel(newShapeAppearanceModel);
    }

    /**
     * Reads the updateMode field of the in_app_update/inappupdate Firestore document; "flexible"
     * or "FLEXIBLE" starts openFlexible, "immediate" starts openImmediate, and any other value, a
     * missing field or a failed read starts no update.
     */
    private void showInAppUpdate() {
        final FirebaseFirestore db = FirebaseFirestore.getInstance();

        db.collection("in_app_update").document("inappupdate").get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        String updateMode = (String) document.getData().get("updateMode");
                        if (updateMode != null && !TextUtils.isEmpty(updateMode)) {
                            if (updateMode.equalsIgnoreCase("FLEXIBLE")) {
                                openFlexible();
                            } else if (updateMode.equalsIgnoreCase("IMMEDIATE")) {
                                openImmediate();
                            }
                        }
                    } else {
                        Log.d(TAG, "DocumentSnapshot such document");
                    }
                } else {
                    Log.d(TAG, "DocumentSnapshot get failed with ", task.getException());
                }

            }
        });
    }

    @Override
    public void onInAppUpdateError(int code, Throwable error) {
    }

    @Override
    public void onInAppUpdateStatus(inapp.update.InAppUpdateStatus status) {
        // As soon as a download is reported as finished, the update is completed through the
        // manager created by openFlexible or openImmediate.
        if (status.isDownloaded()) {
            inAppUpdateManager.completeUpdate();
        }
    }
}
