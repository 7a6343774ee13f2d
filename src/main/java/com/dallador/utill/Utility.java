package com.dallador.utill;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.vo.UserVO;

import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the screens: the request envelope that NetworkRequester reads, connectivity,
 * messages and logging.
 */
public class Utility {

    private static final String TAG = "RentShutter";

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
        if (countryCode != null && !countryCode.isEmpty())
            locale = new Locale("", countryCode);
        try {
            return Currency.getInstance(locale).getSymbol(locale);
        } catch (IllegalArgumentException e) {
            return Currency.getInstance(Locale.getDefault()).getSymbol();
        }
    }

    /** The ISO country code of the point (e.g. "IN"), or null when it cannot be geocoded. */
    public static String getCountryCode(double latitude, double longitude, Context context) {
        Address address = getAddress(latitude, longitude, context);
        return address == null ? null : address.getCountryCode();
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
