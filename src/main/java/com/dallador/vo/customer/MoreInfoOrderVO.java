/*
 * Parses an order's detail JSON into a list of MoreInfoOrderListVO items, one shipping address and
 * a payment id, and offers totals and a currency symbol over such a list. The constructor works in
 * a fixed order: product list, then shippingAddress, then paymentDetail. A JSONException at any
 * step skips the remaining steps, so later fields stay null while earlier ones stay filled. The
 * total and currency methods take the list as an argument rather than reading this object's own
 * list.
 */
package com.dallador.vo.customer;

import android.content.Context;

import com.dallador.utill.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreInfoOrderVO {

    private String date;
    private ArrayList<MoreInfoOrderListVO> moreInfoOrderListVOS;
    private String phoneNumber;
    private String addressType;
    private String address;
    private String locality;
    private String city;
    private String pincode;
    private String state;
    private String landmark;
    private String name;
    private String paymentId;

    public MoreInfoOrderVO(JSONObject mainObj) {

        try {
            // Created before the lookup below, so a missing productList leaves an empty list
            // rather than null.
            moreInfoOrderListVOS = new ArrayList<>();
            JSONArray jsonArray = mainObj.getJSONArray("productList");

            for (int i = 0; i < jsonArray.length(); i++) {
                // Non-object elements throw ClassCastException, which escapes the catch.
                moreInfoOrderListVOS.add(new MoreInfoOrderListVO((JSONObject) jsonArray.get(i)));
            }

            JSONObject jsonObjectshippingAddress = mainObj.getJSONObject("shippingAddress");
            name = jsonObjectshippingAddress.optString("name");
            phoneNumber = jsonObjectshippingAddress.optString("phoneNumber");
            addressType = jsonObjectshippingAddress.optString("addressType");
            address = jsonObjectshippingAddress.optString("address");
            locality = jsonObjectshippingAddress.optString("locality");
            city = jsonObjectshippingAddress.optString("city");
            pincode = jsonObjectshippingAddress.optString("pincode");
            state = jsonObjectshippingAddress.optString("state");
            landmark = jsonObjectshippingAddress.optString("landmark");

            JSONObject jsonObjectPaymentDetail = mainObj.getJSONObject("paymentDetail");
            // paymentId comes from the id key of the nested paymentDetail object.
            paymentId = jsonObjectPaymentDetail.optString("id");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each iteration overwrites result, so the value comes only from the last item's coordinates;
     * an empty list returns null.
     */
    public String currencySymbol(ArrayList<MoreInfoOrderListVO> orderList, Context context){
        String result = null;
        for (MoreInfoOrderListVO obj : orderList) {
            result = Utility.getCurrencySymbol(obj.getLatitude(),obj.getLongitude(),context);
        }
        return result;
    }


    public String getAddress() {
        return address;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getCity() {
        return city;
    }

    public String getDate() {
        return date;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getLocality() {
        return locality;
    }

    public ArrayList<MoreInfoOrderListVO> getMoreInfoOrderListVOS() {
        return moreInfoOrderListVOS;
    }

    public String getName() {
        return name;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPincode() {
        return pincode;
    }

    public String getState() {
        return state;
    }

    /**
     * Sums getRentAmount over the list: rents 500 and 300 give 800, an empty list gives 0, and a
     * null list throws NullPointerException.
     */
    public int totalRent(ArrayList<MoreInfoOrderListVO> orderList) {

        int rentAmount = 0;
        for (MoreInfoOrderListVO obj : orderList) {
            rentAmount = rentAmount + obj.getRentAmount();
        }
        return rentAmount;
    }

    /**
     * Same summing over getSecurityAmount; large totals wrap around past Integer.MAX_VALUE.
     */
    public int totalSecurityMoney(ArrayList<MoreInfoOrderListVO> orderList){
        int securityAmount = 0;
        for (MoreInfoOrderListVO obj : orderList) {
            securityAmount = securityAmount + obj.getSecurityAmount();
        }
        return securityAmount;
    }
}
