package com.dallador.vo.merchent;

import org.json.JSONObject;

/**
 * A product the user has posted for rent, as the merchant product list reply holds it.
 */
public class MyPostRentVO
{
    private String productName,cost,imagePath;
    private int id;
    private double latitude,longitude;
    private boolean outOfStock;

    public MyPostRentVO(JSONObject jsonObject)
    {
        id = jsonObject.optInt("id");
        productName = jsonObject.optString("productName");
        cost = jsonObject.optString("cost");
        latitude = jsonObject.optDouble("latitude");
        longitude = jsonObject.optDouble("longitude");
        // The image path comes from the "fileName" key, as in AllProductVO.
        imagePath = jsonObject.optString("fileName");
        outOfStock = jsonObject.optBoolean("outOfStock");
    }

    public int getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getCost() {
        return cost;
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

    public boolean isOutOfStock() {
        return outOfStock;
    }
}
