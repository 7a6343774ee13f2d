/*
 * Represents one cart line parsed from JSON, and also carries helpers that work over a whole list
 * of cart lines. These helpers sum rent and security money, check stock and pick a currency
 * symbol. They ignore the fields of the object they are called on and read only the list passed
 * in, so any instance can be the receiver, even one from the empty constructor. Amounts arrive as
 * strings and are converted with Integer.parseInt only when totals are computed, so a bad amount
 * shows up at that point and not at parse time.
 */
package com.dallador.vo;

import android.content.Context;

import com.dallador.utill.Utility;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class CartVO implements Serializable
{
    private String productName,cost,fileName,dayMonthYearBasis,securityMoney;
    private int productId,tenure,status,cartId;
    private boolean outOfStock;
    private double latitude, longitude;

    /**
     * Missing keys give "" for strings, 0 for ints, false for outOfStock and NaN for the
     * coordinates. The product id comes from the "id" key, while the cart id has its own "cartId"
     * key.
     */
    public CartVO(JSONObject jsonObject)
    {
        productName = jsonObject.optString("productName");
        cost  = jsonObject.optString("cost");
        productId = jsonObject.optInt("id");
        cartId = jsonObject.optInt("cartId");
        fileName = jsonObject.optString("fileName");
        dayMonthYearBasis = jsonObject.optString("dayMonthYearBasis");
        securityMoney = jsonObject.optString("securityMoney");
        tenure = jsonObject.optInt("tenure");
        status = jsonObject.optInt("status");
        outOfStock = jsonObject.optBoolean("outOfStock");
        longitude = jsonObject.optDouble("longitude");
        latitude = jsonObject.optDouble("latitude");
    }

    public CartVO() {

    }

    /**
     * Calls Utility.getCurrencySymbol for every item but keeps only the last result, so the symbol
     * follows the final item's coordinates. An empty list returns null.
     */
    public String currencySymbol(ArrayList<CartVO> cartList, Context context) {
        String currencySymbol = null;
        for (CartVO item : cartList)
        {
           currencySymbol = Utility.getCurrencySymbol(item.getLatitude(), item.getLongitude(), context);
        }
        return currencySymbol;
    }

    public int getCartId() {
        return cartId;
    }

    public String getCost() {
        return cost;
    }

    public String getDayMonthYearBasis() {
        return dayMonthYearBasis;
    }

    public String getFileName() {
        return fileName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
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

    public int getTenure() {
        return tenure;
    }

    public boolean isOutOfStock() {
        return outOfStock;
    }

    /**
     * Returns true if at least one item is flagged out of stock. It scans the whole list without
     * stopping early, and an empty list gives false.
     */
    public boolean isOutOfStock(ArrayList<CartVO> cartList)
    {
        boolean anyOutOfStock = false;
        for (CartVO item : cartList)
        {
            if (item.isOutOfStock()){
                anyOutOfStock = true;
            }
        }
        return anyOutOfStock;
    }

    public void setCartId(int cartId) {
        this.cartId = cartId;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setDayMonthYearBasis(String dayMonthYearBasis) {
        this.dayMonthYearBasis = dayMonthYearBasis;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOutOfStock(boolean outOfStock) {
        this.outOfStock = outOfStock;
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

    public void setTenure(int tenure) {
        this.tenure = tenure;
    }

    /**
     * Adds each item's cost as an int; for example, costs "100" and "250" give 350. A cost that is
     * not a plain integer string, including the "" left by a missing key, makes parseInt throw
     * NumberFormatException. Very large sums wrap around the int range.
     */
    public int totalRent(ArrayList<CartVO> cartList)
    {
        int totalRent = 0;
        for (CartVO item : cartList)
        {
            totalRent =totalRent + Integer.parseInt(item.getCost());
        }
        return totalRent;
    }

    /**
     * Works like totalRent but on securityMoney, with the same parse failure for empty or
     * non-integer values. An empty list returns 0.
     */
    public int totalSecurityMoney(ArrayList<CartVO> cartList)
    {
        int totalSecurityMoney = 0;
        for (CartVO item : cartList)
        {
            totalSecurityMoney = totalSecurityMoney + Integer.parseInt(item.getSecurityMoney());
        }
        return totalSecurityMoney;
    }
}
