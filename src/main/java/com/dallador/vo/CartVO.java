package com.dallador.vo;

import android.content.Context;

import com.dallador.utill.Utility;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One cart line. Money values stay strings and are only parsed as int when summed by the list
 * helpers below.
 */
public class CartVO implements Serializable
{
    private String productName,cost,fileName,dayMonthYearBasis,securityMoney;
    private int productId,tenure,status,cartId;
    private boolean outOfStock;
    private double latitude, longitude;

    /**
     * productId comes from "id", and cartId from its own "cartId" key. A missing numeric key gives
     * 0, a missing string gives "", and missing coordinates give NaN.
     */
    public CartVO(JSONObject routeData)
    {
        productName = routeData.optString("productName");
        cost  = routeData.optString("cost");
        productId = routeData.optInt("id");
        cartId = routeData.optInt("cartId");
        fileName = routeData.optString("fileName");
        dayMonthYearBasis = routeData.optString("dayMonthYearBasis");
        securityMoney = routeData.optString("securityMoney");
        tenure = routeData.optInt("tenure");
        status = routeData.optInt("status");
        outOfStock = routeData.optBoolean("outOfStock");
        longitude = routeData.optDouble("longitude");
        latitude = routeData.optDouble("latitude");
    }

    public CartVO() {

    }

    /**
     * Ignores this instance; each pass overwrites the result, so the symbol comes from the last
     * item's coordinates. An empty list returns null.
     */
    public String currencySymbol(ArrayList<CartVO> returnCurrencySymbol, Context context) {
        String currencySymbol = null;
        for (CartVO currency : returnCurrencySymbol)
        {
           currencySymbol = Utility.getCurrencySymbol(currency.getLatitude(), currency.getLongitude(), context);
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
     * True if any item in the list is out of stock; false for an empty list. Does not read this
     * instance's own flag.
     */
    public boolean isOutOfStock(ArrayList<CartVO> returnOutOfStock)
    {
        boolean isTrue = false;
        for (CartVO outOfStock : returnOutOfStock)
        {
            if (outOfStock.isOutOfStock()){
                isTrue = true;
            }
        }
        return isTrue;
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
     * Sums every item's cost as a whole number, e.g. "100" and "250" give 350; an empty list gives
     * 0. A cost of "" or "99.5" throws NumberFormatException, and a large total wraps around int.
     */
    public int totalRent(ArrayList<CartVO> returnTotalRent)
    {
        int totalRent = 0;
        for (CartVO totalRentCost : returnTotalRent)
        {
            totalRent =totalRent + Integer.parseInt(totalRentCost.getCost());
        }
        return totalRent;
    }

    /**
     * Same rules as totalRent, applied to securityMoney.
     */
    public int totalSecurityMoney(ArrayList<CartVO> returnSecurityMoney)
    {
        int totalSecurityMoney = 0;
        for (CartVO securityMoneyAmount : returnSecurityMoney)
        {
            totalSecurityMoney = totalSecurityMoney + Integer.parseInt(securityMoneyAmount.getSecurityMoney());
        }
        return totalSecurityMoney;
    }
}
