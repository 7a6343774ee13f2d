/*
 * Holds one product record parsed from a JSON object, or built empty and filled in through
 * setters. Implementing Serializable lets the whole record be passed wherever Java serialization
 * is used. The JSON constructor reads each field once with the org.json opt getters, so a missing
 * key never throws and leaves a default value instead.
 */
package com.dallador.vo;

import java.io.Serializable;

import org.json.JSONObject;

public class AllProductVO implements Serializable
{
    private String productName,cost,imagePath;
    private int id;
    private double latitude,longitude;
    private boolean kycCount,featured;

    /**
     * Missing keys give "" for the strings, 0 for id, false for both flags and NaN for the
     * coordinates, so a check for a missing position should use Double.isNaN rather than a test
     * for zero.
     */
    public AllProductVO(JSONObject jsonObject)
    {
        productName = jsonObject.optString("productName");
        cost = jsonObject.optString("cost");
        longitude = jsonObject.optDouble("longitude");
        latitude = jsonObject.optDouble("latitude");
        id = jsonObject.optInt("id");
        // The image path is read from the "fileName" key, not from a key matching the field name.
        imagePath = jsonObject.optString("fileName");
        kycCount = jsonObject.optBoolean("kycCount");
        featured = jsonObject.optBoolean("featured");
    }

    /**
     * Leaves the strings null and the numbers at zero, which differs from the defaults the JSON
     * constructor produces.
     */
    public AllProductVO() {

    }


    public String getCost() {
        return cost;
    }

    public int getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProductName() {
        return productName;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isKycCount() {
        return kycCount;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setKycCount(boolean kycCount) {
        this.kycCount = kycCount;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
