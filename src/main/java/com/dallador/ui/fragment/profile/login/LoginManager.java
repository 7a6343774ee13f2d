/*
 * Builds the JSON bodies for the mobile and email lookups, user authentication, product update and
 * cart upload requests as static helpers. Each method creates a new JSONObject, puts its fields
 * and returns it. A JSONException is only printed, and the object is then returned with whatever
 * fields were put before it. Callers merge the result into the shared request parameters.
 */
package com.dallador.ui.fragment.profile.login;

import android.content.Context;

import chat_module.common.adapter.recycler_view_adapter.DateTimeUtils;

import com.dallador.utill.SharedPref;
import com.dallador.utill.Utility;
import com.dallador.vo.CartVO;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {




    public static JSONObject jsonObjectForMobile(String mobile) {
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    public static JSONObject jsonObjectForEmail(String email) {
        JSONObject object = new JSONObject();
        try {
            object.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * Authentication body: the entered email or mobile under id, the fcm_token and device_id
     * values saved in SharedPref, the fixed device type android, the current date and time, and
     * the device maker and version from Utility.
     */
    public static JSONObject jsonObjectAuth(Context context, String emailMobileNumber) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", emailMobileNumber);
            object.put("fcmToken", SharedPref.getInstance(context).getString("fcm_token"));
            object.put("deviceId", SharedPref.getInstance(context).getString("device_id"));
            object.put("deviceType", "android");
            object.put("loginTime", DateTimeUtils.getDateAndTime());
            object.put("deviceName", Utility.getManufactureName());
            object.put("deviceVersion", Utility.getDeviceVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject jsonObjectUpdateProduct(int userId, int proDId) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("productId", proDId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Cart upload body: product id and tenure come from the cart item, and userId comes from the
     * caller.
     */
    public static JSONObject addToCartJson(CartVO cartVO, int userId) {
        JSONObject object = new JSONObject();
        try {
            object.put("productId", cartVO.getProductId());
            object.put("userId", userId);
            object.put("tenure", cartVO.getTenure());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


}
