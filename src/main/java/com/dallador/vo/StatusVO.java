/*
 * Builds a summary of one order from a JSON object, reading productName, productDescription,
 * orderId and fileName with opt lookups, so absent keys give empty strings or 0 rather than
 * errors.
 */
package com.dallador.vo;

import java.io.Serializable;

import org.json.JSONObject;

public class StatusVO implements Serializable {

    private String productDescription;
    private String productName;
    /**
     * Exposed through getId and setId rather than under its own name.
     */
    private int orderId;
    private String imagePath;

    public StatusVO(JSONObject jsonObject) {
        productName = jsonObject.optString("productName");
        productDescription = jsonObject.optString("productDescription");
        orderId = jsonObject.optInt("orderId");
        // The image path comes from the fileName key.
        imagePath = jsonObject.optString("fileName");
    }

    public int getId() {
        return orderId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductName() {
        return productName;
    }

    public void setId(int orderId) {
        this.orderId = orderId;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

}
