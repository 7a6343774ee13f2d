/*
 * Parses one product's JSON text into fields plus a list of ProductImageVO entries, and exposes
 * them through plain getters and setters. The string constructor reads the scalar fields first
 * with opt lookups, which give defaults for absent keys. Only after that does it require the
 * productImage array, so a missing array leaves the scalars set but imageList null. Text that does
 * not parse as a JSON object is caught and printed, and every field keeps its Java default. The
 * two total methods sum parsed security and cost strings across a list of products and ignore the
 * instance they are called on.
 */
package com.dallador.vo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsVO implements Serializable {

    private boolean featured;
    private String productName;
    /**
     * Kept as text; totalRent parses it with Integer.parseInt, so it must hold a plain integer
     * such as "250".
     */
    private String cost;
    /**
     * NaN when the key is absent, because optDouble falls back to NaN; it stays 0.0 only when JSON
     * parsing failed entirely.
     */
    private double longitude;
    private double latitude;
    private int productId;
    private String categoryName;
    private String subCategoryName;
    private String subSubCategoryName;
    private int categoryId;
    private int subCategoryId;
    private int subSubCategoryId;
    private String productDescription;
    private String dayMonthYearBasis;
    /**
     * Text parsed by totalSecurityMoney; an absent key becomes an empty string, which that method
     * cannot parse.
     */
    private String securityMoney;
    private String Address;
    private String locality;
    private String city;
    private String landmark;
    private String pincode;
    private String KYC;
    private String createdDate;
    private int status;
    /**
     * Filled from the favoriteCount key with optBoolean, so it is true only for a JSON true or the
     * string "true"; a numeric count reads as false.
     */
    private boolean fvt;
    private boolean outOfStock;
    private ArrayList<ProductImageVO> imageList;
    /**
     * Not read by the string constructor; stays 0 unless setTenure is called.
     */
    private int tenure;

    /**
     * Leaves every field at its Java default, including a null imageList, for callers that fill
     * the object through setters.
     */
    public ProductDetailsVO() {
    }

    public ProductDetailsVO(String response) {
        try{
            // Throws JSONException for text that is not a JSON object, which jumps to the catch
            // before any field is set.
            JSONObject mainObj = new JSONObject(response);

            featured = mainObj.optBoolean("featured");
            productName = mainObj.optString("productName");
            cost = mainObj.optString("cost");
            longitude = mainObj.optDouble("longitude");
            latitude = mainObj.optDouble("latitude");
            // The product id arrives under the key id, not productId.
            productId = mainObj.optInt("id");
            categoryName = mainObj.optString("categoryName");
            subCategoryName = mainObj.optString("subCategoryName");
            subSubCategoryName = mainObj.optString("subSubCategoryName");
            categoryId = mainObj.optInt("categoryId");
            subCategoryId = mainObj.optInt("subCategoryId");
            subSubCategoryId = mainObj.optInt("subSubCategoryId");
            productDescription = mainObj.optString("productDescription");
            dayMonthYearBasis = mainObj.optString("dayMonthYearBasis");
            securityMoney = mainObj.optString("securityMoney");
            Address = mainObj.optString("Address");
            locality = mainObj.optString("locality");
            city = mainObj.optString("city");
            landmark = mainObj.optString("landmark");
            pincode = mainObj.optString("pincode");
            KYC = mainObj.optString("KYC");
            createdDate = mainObj.optString("createdDate");
            status = mainObj.optInt("status");
            fvt = mainObj.optBoolean("favoriteCount");
            outOfStock = mainObj.optBoolean("outOfStock");

            // getJSONArray throws when productImage is absent or not an array. The list below is
            // created only after this succeeds, so that case leaves imageList null rather than
            // empty.
            JSONArray imageArray = mainObj.getJSONArray("productImage");
            imageList = new ArrayList<>();

            for(int i=0;i<imageArray.length();i++){
                // Each element is cast to JSONObject; a non-object element throws
                // ClassCastException, which the JSONException catch does not handle.
                imageList.add(new ProductImageVO((JSONObject) imageArray.get(i)));
            }

        }catch (JSONException e){
            // Errors are only printed, so callers get a partly filled object and no signal of
            // failure.
            e.printStackTrace();
        }

    }

    public String getAddress() {
        return Address;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCity() {
        return city;
    }

    public String getCost() {
        return cost;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDayMonthYearBasis() {
        return dayMonthYearBasis;
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up in this object; it
     * may be null, as explained at the productImage lookup.
     */
    public ArrayList<ProductImageVO> getImageList() {
        return imageList;
    }

    public String getKYC() {
        return KYC;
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

    public String getPincode() {
        return pincode;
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

    public String getSecurityMoney() {
        return securityMoney;
    }

    public int getStatus() {
        return status;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public int getSubSubCategoryId() {
        return subSubCategoryId;
    }

    public String getSubSubCategoryName() {
        return subSubCategoryName;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isFvt() {
        return fvt;
    }

    public boolean isOutOfStock() {
        return outOfStock;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDayMonthYearBasis(String dayMonthYearBasis) {
        this.dayMonthYearBasis = dayMonthYearBasis;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setFvt(boolean fvt) {
        this.fvt = fvt;
    }

    public void setImageList(ArrayList<ProductImageVO> imageList) {
        this.imageList = imageList;
    }

    public void setKYC(String KYC) {
        this.KYC = KYC;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOutOfStock(boolean outOfStock) {
        this.outOfStock = outOfStock;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSecurityMoney(String securityMoney) {
        this.securityMoney = securityMoney;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubCategoryId(int subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public void setSubSubCategoryId(int subSubCategoryId) {
        this.subSubCategoryId = subSubCategoryId;
    }

    public void setSubSubCategoryName(String subSubCategoryName) {
        this.subSubCategoryName = subSubCategoryName;
    }
    public int getTenure() {
        return tenure;
    }

    public void setTenure(int tenure) {
        this.tenure = tenure;
    }

    /**
     * Uses only the list argument, not this instance. Example: security strings "500" and "200"
     * give 700, and an empty list gives 0. An empty, null or decimal string such as "10.5" throws
     * NumberFormatException, a null list throws NullPointerException, and sums past
     * Integer.MAX_VALUE wrap around.
     */
    public int totalSecurityMoney(ArrayList<ProductDetailsVO> productList) {
        int securityTotal = 0;
        for (ProductDetailsVO product : productList) {
            securityTotal = securityTotal + Integer.parseInt(product.getSecurityMoney());
        }
        return securityTotal;
    }

    /**
     * Same summing as totalSecurityMoney, applied to each product's cost string: costs "100" and
     * "250" give 350, and any non-integer cost throws NumberFormatException.
     */
    public int totalRent(ArrayList<ProductDetailsVO> productList) {
        int rentTotal = 0;
        for (ProductDetailsVO product : productList) {
            rentTotal = rentTotal + Integer.parseInt(product.getCost());
        }
        return rentTotal;
    }
}
