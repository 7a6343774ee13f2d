/*
 * Holds one rent payment record read from a JSON object in the constructor and exposed read-only
 * through getters. Absent keys yield false, 0 or empty strings, and dates stay as the received
 * text without being parsed.
 */
package com.dallador.vo.customer;

import java.io.Serializable;

import org.json.JSONObject;

public class RentDetailsVO implements Serializable {

    private boolean paymentStatus;
    private int orderId;
    /**
     * Filled from the id key, separate from orderId.
     */
    private int id;
    private String paymentDate;
    private String startDate;
    private String endDate;
    private String paymentId;
    private int rentAmount;

    public RentDetailsVO(JSONObject jsonObject) {
        paymentStatus = jsonObject.optBoolean("paymentStatus");
        orderId = jsonObject.optInt("orderId");
        id = jsonObject.optInt("id");
        paymentDate = jsonObject.optString("paymentDate");
        startDate = jsonObject.optString("startDate");
        endDate = jsonObject.optString("endDate");
        paymentId = jsonObject.optString("paymentId");
        // optInt coerces numeric text, so "1200" gives 1200 and "12.5" gives 12.
        rentAmount = jsonObject.optInt("rentAmount");
    }

    public String getEndDate() {
        return endDate;
    }

    public int getId() {
        return id;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public int getRentAmount() {
        return rentAmount;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * False both when unpaid and when the key is absent.
     */
    public boolean isPaymentStatus() {
        return paymentStatus;
    }
}
