/*
 * Combines a rent summary from the nested securityAmountInfo object with a list of RentDetailsVO
 * records from rentDetailsList. The constructor reads the summary first. If securityAmountInfo is
 * missing, the JSONException skips everything, leaving the numbers at 0 and the strings and the
 * list null.
 */
package com.dallador.vo.customer;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RentVO implements Serializable {

    private int securityAmount;
    private String date;
    private String tenureStartDate;
    private String paymentId;
    private int tenureDuration;
    private int rentAmount;
    private ArrayList<RentDetailsVO> rentDetailsVOS;

    public RentVO(JSONObject mainObj) {

        try {
            JSONObject jsonObject = mainObj.getJSONObject("securityAmountInfo");
            securityAmount = jsonObject.optInt("securityAmount");
            date = jsonObject.optString("date");
            tenureStartDate = jsonObject.optString("tenureStartDate");
            paymentId = jsonObject.optString("paymentId");
            tenureDuration = jsonObject.optInt("tenureDuration");
            rentAmount = jsonObject.optInt("rentAmount");

            // Created only after the summary is read, so a present summary with a missing
            // rentDetailsList gives an empty list, while a missing summary gives null.
            rentDetailsVOS = new ArrayList<>();
            JSONArray jsonArray = mainObj.getJSONArray("rentDetailsList");

            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements must be JSON objects; anything else throws ClassCastException, which
                // the catch does not handle.
                rentDetailsVOS.add(new RentDetailsVO((JSONObject) jsonArray.get(i)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getDate() {
        return date;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public int getRentAmount() {
        return rentAmount;
    }

    public ArrayList<RentDetailsVO> getRentDetailsVOS() {
        // Returns the internal list, so changes made by the caller affect this object.
        return rentDetailsVOS;
    }

    public int getSecurityAmount() {
        return securityAmount;
    }

    public int getTenureDuration() {
        return tenureDuration;
    }

    public String getTenureStartDate() {
        return tenureStartDate;
    }


}
