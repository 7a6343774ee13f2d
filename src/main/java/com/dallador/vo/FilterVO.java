/*
 * Holds search filter choices as a mutable bean: category, subcategory and sub-subcategory ids
 * with their display names, a price range, a product name, a position and a location range. It has
 * no explicit constructor and no logic, so every field stays at 0, 0.0 or null until a setter
 * runs. Serializable lets the whole filter be passed as one object.
 */
package com.dallador.vo;

import java.io.Serializable;

public class FilterVO implements Serializable {
    /**
     * The ids default to 0, so a reader cannot tell an unset id from a real id of 0.
     */
    private int catId, subCatId, subSubCatId, id;
    /**
     * Prices are kept as strings, so nothing here checks that they are numeric or that minPrice
     * does not exceed maxPrice.
     */
    private String catName, subCatName, subSubCatName, minPrice, maxPrice, productName;
    /**
     * Coordinates default to 0.0 until set, which is itself a valid position, so an unset location
     * cannot be detected from these values alone.
     */
    private double latitude, longitude;
    /**
     * Stored as a whole number, with no bound and no unit set by this class.
     */
    private int locationRange;

    public int getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLocationRange() {
        return locationRange;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getProductName() {
        return productName;
    }

    public int getSubCatId() {
        return subCatId;
    }

    public String getSubCatName() {
        return subCatName;
    }

    public int getSubSubCatId() {
        return subSubCatId;
    }

    public String getSubSubCatName() {
        return subSubCatName;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationRange(int locationRange) {
        this.locationRange = locationRange;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    public void setSubCatName(String subCatName) {
        this.subCatName = subCatName;
    }

    public void setSubSubCatId(int subSubCatId) {
        this.subSubCatId = subSubCatId;
    }

    public void setSubSubCatName(String subSubCatName) {
        this.subSubCatName = subSubCatName;
    }
}
