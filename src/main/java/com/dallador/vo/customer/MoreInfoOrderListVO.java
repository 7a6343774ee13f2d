/*
 * Reads one ordered product from a JSON object into fields that are fixed at construction and
 * exposed only through getters.
 */
package com.dallador.vo.customer;

import org.json.JSONObject;

/**
 * One product of an order, as the order info reply lists it. Amounts are read as in MyOrderListVO:
 * the rent from "cost" and the deposit from "securityMoney".
 */
public class MoreInfoOrderListVO {

    private String productName;
    private String productDescription;
    private String date;
    private String fileName;
    /**
     * optInt converts a numeric string and drops any fraction: a "cost" of "499.9" becomes 499,
     * and a missing key becomes 0.
     */
    private int rentAmount;
    private int securityAmount;
    private double latitude;
    private double longitude;

    /**
     * Text fields come back as an empty string, not null, when the key is absent.
     */
    public MoreInfoOrderListVO(JSONObject jsonObject) {
        productName = jsonObject.optString("productName");
        productDescription = jsonObject.optString("productDescription");
        date = jsonObject.optString("date");
        fileName = jsonObject.optString("fileName");
        rentAmount = jsonObject.optInt("cost");
        securityAmount = jsonObject.optInt("securityMoney");
        // optDouble gives NaN for a missing or non-numeric key, so an absent position reads as
        // NaN, not 0. A caller placing it on a map should check Double.isNaN first.
        latitude = jsonObject.optDouble("latitude");
        longitude = jsonObject.optDouble("longitude");
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getDate() {
        return date;
    }

    public String getFileName() {
        return fileName;
    }

    public int getRentAmount() {
        return rentAmount;
    }

    public int getSecurityAmount() {
        return securityAmount;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
