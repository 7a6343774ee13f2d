package com.dallador.vo;

import org.json.JSONObject;

/**
 * A product in the user's favourites, as the favourite list reply holds it.
 */
public class FvtVO
{
    private String productName,cost,imagePath;
    private int id;

    public FvtVO(JSONObject jsonObject)
    {
        id = jsonObject.optInt("id");
        productName = jsonObject.optString("productName");
        cost = jsonObject.optString("cost");
        // The image path comes from the "fileName" key, as in AllProductVO.
        imagePath = jsonObject.optString("fileName");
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
}
