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

    public MyPostRentVO(JSONObject routeData)
    {
        id = routeData.optInt("id");
        productName = routeData.optString("productName");
        cost = routeData.optString("cost");
        latitude = routeData.optDouble("latitude");
        longitude = routeData.optDouble("longitude");
        // The image path comes from the "fileName" key, as in AllProductVO.
        imagePath = routeData.optString("fileName");
        outOfStock = routeData.optBoolean("outOfStock");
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
