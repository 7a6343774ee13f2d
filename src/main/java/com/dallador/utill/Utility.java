package com.dallador.utill;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.dallador.R;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.ui.activity.CartActivity;
import com.dallador.vo.UserVO;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the screens: the request envelope that NetworkRequester reads, connectivity,
 * messages and logging, the cart badge, places and dates, and the intents for calls, mail and
 * sharing.
 */
public class Utility {

    private static final String TAG = "Dallador";

    /**
     * The request envelope: {"auth": {"Authorization": "Bearer <token>"}, "params": []}. Without a
     * token the one stored for the signed-in user is used; a guest's envelope has no "auth".
     */
    public static JSONObject getRequestParam(Context context, String token) {
        JSONObject request = new JSONObject();
        try {
            if (token == null) {
                UserVO userVO = RentDatabase.getAppDatabase(context).getUserDao()
                        .getUserData(SharedPref.getInstance(context).getInt("user_id"));
                if (userVO != null)
                    token = userVO.getFirebaseToken();
            }
            if (token != null) {
                JSONObject auth = new JSONObject();
                auth.put("Authorization", "Bearer " + token);
                request.put("auth", auth);
            }
            request.put("params", new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /** Appends a body object to the envelope's "params". */
    public static void addParamJson(JSONObject request, JSONObject params) {
        try {
            JSONArray array = request.optJSONArray("params");
            if (array == null) {
                array = new JSONArray();
                request.put("params", array);
            }
            array.put(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The value of key in the envelope's params (or at its top level), or null when absent. */
    public static String fetchValueFromReqParam(String key, JSONObject request) {
        if (request.has(key))
            return request.optString(key);
        JSONArray array = request.optJSONArray("params");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject params = array.optJSONObject(i);
                if (params != null && params.has(key))
                    return params.optString(key);
            }
        }
        return null;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void setInternetToast(Context context) {
        t(context, "No internet connection, please check your network");
    }

    public static void t(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void m(String msg) {
        Log.d(TAG, msg);
    }

    /** The currency symbol of the country at the point, or of the device's locale when unknown. */
    public static String getCurrencySymbol(double latitude, double longitude, Context context) {
        Locale locale = Locale.getDefault();
        String countryCode = getCountryCode(latitude, longitude, context);
        if (!countryCode.isEmpty())
            locale = new Locale("", countryCode);
        try {
            return Currency.getInstance(locale).getSymbol(locale);
        } catch (IllegalArgumentException e) {
            return Currency.getInstance(Locale.getDefault()).getSymbol();
        }
    }

    /** The ISO country code of the point (e.g. "IN"), or "" when it cannot be geocoded. */
    public static String getCountryCode(double latitude, double longitude, Context context) {
        Address address = getAddress(latitude, longitude, context);
        return address == null || address.getCountryCode() == null ? "" : address.getCountryCode();
    }

    /** The city of the point, or null when it cannot be geocoded. */
    public static String getCity(double latitude, double longitude, Context context) {
        Address address = getAddress(latitude, longitude, context);
        return address == null ? null : address.getLocality();
    }

    /** The parts of the point's address: address_line, city, state, postal_code, country, sub_locality, locality. */
    public static HashMap<String, String> getCompleteAddress(double latitude, double longitude, Context context) {
        HashMap<String, String> map = new HashMap<>();
        Address address = getAddress(latitude, longitude, context);
        if (address != null) {
            map.put("address_line", address.getAddressLine(0));
            map.put("city", address.getLocality());
            map.put("state", address.getAdminArea());
            map.put("postal_code", address.getPostalCode());
            map.put("country", address.getCountryName());
            map.put("sub_locality", address.getSubLocality());
            map.put("locality", address.getLocality());
        }
        return map;
    }

    /** Stores the user's location (as text, BaseFragment parses it) and the name of its city. */
    public static void saveLocationPref(Context context, double latitude, double longitude) {
        SharedPref sharedPref = SharedPref.getInstance(context);
        sharedPref.saveString("latitude", String.valueOf(latitude));
        sharedPref.saveString("longitude", String.valueOf(longitude));
        sharedPref.saveString("loc_name", getCity(latitude, longitude, context));
    }

    /** The great-circle distance in km between two points, with one decimal. */
    public static String distFromKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return String.format(Locale.US, "%.1f", 6371 * 2 * Math.asin(Math.sqrt(a)));
    }

    /** A server time stamp (yyyy-MM-dd'T'HH:mm:ss.SSS'Z') as a date to show. */
    public static String convertDate(String date) {
        return reformat(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    }

    /** A server date (yyyy-MM-dd) as a date to show. */
    public static String convertPlainDate(String date) {
        return reformat(date, "yyyy-MM-dd");
    }

    private static String reformat(String date, String pattern) {
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new SimpleDateFormat(pattern, Locale.US).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    public static void addCartCount(int count, Context context) {
        SharedPref.getInstance(context).saveInt("cart", count);
    }

    public static void clearCartCount(Context context) {
        addCartCount(0, context);
    }

    public static int getCartCount(Context context) {
        return SharedPref.getInstance(context).getInt("cart");
    }

    /** Shows the cart count on the toolbar's cart item (its action view menu_cart_badge); none at 0. */
    public static void updateCartCounterUI(Toolbar toolbar, Activity activity) {
        MenuItem cart = toolbar.getMenu().findItem(R.id.cart);
        if (cart == null || cart.getActionView() == null)
            return;
        TextView badge = cart.getActionView().findViewById(R.id.cart_badge);
        int count = getCartCount(activity);
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public static void onCartMenuItemClicked(Activity activity) {
        activity.startActivity(new Intent(activity, CartActivity.class));
    }

    public static void glideFetchImage(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String getManufactureName() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Opens the dialler with the number. */
    public static void phoneCall(String number, Context context) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /** Opens a mail app to the address. */
    public static void email(String address, Context context) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /** Opens the app's page in the store app, or in the browser without one. */
    public static void rateApp(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static void showSingleAlert(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    /** Points the user at a view with a title and a text, once (the caller keeps the key's flag). */
    public static void showTutorial(Activity activity, View view, String title, String text, String key) {
        TapTargetView.showFor(activity, TapTarget.forView(view, title, text).cancelable(true));
    }

    private static Address getAddress(double latitude, double longitude, Context context) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty())
                return addresses.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
