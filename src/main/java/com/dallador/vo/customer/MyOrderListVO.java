/*
 * Maps one entry of a customer's order list from a flat JSON object. The fields are filled once in
 * the constructor and exposed only through getters, so instances are read-only afterwards. Every
 * value is read with an opt lookup, so absent keys give empty strings, 0, false or NaN instead of
 * exceptions. Several fields are stored under names that differ from their keys, and the
 * merchant-acceptance flag is the only value that can be null.
 */
package com.dallador.vo.customer;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable; every field is a String, a boxed Boolean or a primitive, so default Java
 * serialization covers the whole object.
 */
public class MyOrderListVO implements Serializable {

    private   Boolean isRentStartStatus;
    private String courierType;
    private String courierTrackingId;
    private String courierName;
    private Boolean isCourierStatus;
    private int tenureDuration;
    private boolean outOfStock;
    private int orderId;
    private int productId;
    private String productName;
    private String productDescription;
    private String paymentId;
    private int shippingId;
    private String name;
    private String phoneNumber;
    private String addressType;
    private int userId;
    private String address;
    private String locality;
    private String city;
    private String pincode;
    private String state;
    private String date;
    private String dayMonthYearBasis;
    private int securityAmount;
    private int rentAmount;
    private String fileName;
    private String landmark;
    private double longitude;
    private double latitude;
    /**
     * Stays null when the response carries no decision, so callers must test for null before
     * unboxing getProductAcceptedMerchant.
     */
    private Boolean isProductAcceptedMerchant;
    private Boolean isProductCancelCustomer;
    private String email;
    private String mobile;

    public MyOrderListVO(JSONObject jsonObject) {

        // optBoolean never yields null, so this field and the other Boolean fields, except
        // isProductAcceptedMerchant, are always non-null after construction.
        isRentStartStatus = jsonObject.optBoolean("isRentStartStatus");
        courierType = jsonObject.optString("courierType");
        courierTrackingId = jsonObject.optString("courierTrackingId");
        courierName = jsonObject.optString("courierName");
        isCourierStatus = jsonObject.optBoolean("isCourierStatus");
        tenureDuration = jsonObject.optInt("tenureDuration");
        outOfStock = jsonObject.optBoolean("outOfStock");
        orderId = jsonObject.optInt("orderId");
        productId = jsonObject.optInt("productId");
        productName = jsonObject.optString("productName");
        productDescription = jsonObject.optString("productDescription");
        paymentId = jsonObject.optString("paymentId");
        shippingId = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        phoneNumber = jsonObject.optString("phoneNumber");
        addressType = jsonObject.optString("addressType");
        userId = jsonObject.optInt("userId");
        address = jsonObject.optString("address");
        locality = jsonObject.optString("locality");
        city = jsonObject.optString("city");
        pincode = jsonObject.optString("pincode");
        state = jsonObject.optString("state");
        // date and the other text fields are stored exactly as received, with no parsing or
        // validation.
        date = jsonObject.optString("date");
        dayMonthYearBasis = jsonObject.optString("dayMonthYearBasis");
        // securityMoney and cost are coerced by optInt: "250" gives 250, "10.5" gives 10, and
        // non-numeric text gives 0.
        securityAmount = jsonObject.optInt("securityMoney");
        rentAmount = jsonObject.optInt("cost");
        fileName = jsonObject.optString("fileName");
        landmark = jsonObject.optString("landmark");
        email = jsonObject.optString("email");
        mobile = jsonObject.optString("mobile");
        // optDouble yields NaN for absent coordinates, and every numeric comparison with NaN is
        // false.
        latitude = jsonObject.optDouble("latitude");
        longitude = jsonObject.optDouble("longitude");
        isProductCancelCustomer = jsonObject.optBoolean("isProductCancelCustomer");
        // Three-state read. An absent key, for which optString gives an empty string, or a JSON
        // null or "null" text gives null. Any other value goes to optBoolean, so true or "true"
        // gives TRUE and everything else gives FALSE. The conditional has type Boolean, so the
        // null branch is never unboxed; changing the field to a primitive boolean would throw
        // NullPointerException here.
        isProductAcceptedMerchant = (jsonObject.optString("isProductAccpetedMerchent").isEmpty()||jsonObject.optString("isProductAccpetedMerchent").equalsIgnoreCase("null")) ? null : jsonObject.optBoolean("isProductAccpetedMerchent");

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

    public String getCourierName() {
        return courierName;
    }

    public Boolean getCourierStatus() {
        return isCourierStatus;
    }

    public String getCourierTrackingId() {
        return courierTrackingId;
    }

    public String getCourierType() {
        return courierType;
    }

    public String getDate() {
        return date;
    }

    public String getDayMonthYearBasis() {
        return dayMonthYearBasis;
    }

    public String getEmail() {
        return email;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLandmark() {
        return landmark;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocality() {
        return locality;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public int getOrderId() {
        return orderId;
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

    public Boolean getProductAcceptedMerchant() {
        return isProductAcceptedMerchant;
    }

    public Boolean getProductCancelCustomer() {
        return isProductCancelCustomer;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Holds the cost key as an int, unlike ProductDetailsVO, where cost stays text.
     */
    public int getRentAmount() {
        return rentAmount;
    }

    public int getSecurityAmount() {
        return securityAmount;
    }

    /**
     * Returns the value read from the id key, not from a separate shipping key.
     */
    public int getShippingId() {
        return shippingId;
    }

    public String getState() {
        return state;
    }

    public int getTenureDuration() {
        return tenureDuration;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isOutOfStock() {
        return outOfStock;
    }
}
