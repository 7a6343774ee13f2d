/*
 * Holds one merchant-side rent order, filled once from a JSONObject in the constructor and then
 * read through getters, with setters for some fields. A missing key never throws: optString gives
 * an empty string, optInt zero, optBoolean false and optDouble NaN. Some keys feed two fields, so
 * "rentAmount" becomes both the text cost and the int rentAmount, and "userId" becomes both
 * custUserId and userId. The merchant-acceptance flag is the one field that can be null after
 * construction, meaning no decision is recorded.
 */
package com.dallador.vo.merchent;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Value object for merchant orders rent
 */
public class MerchantOrdersRentVO implements Serializable{

	private String courierType;

	private String courierTrackingId;

	private String courierName;

	/**
	 * Never null after construction, because optBoolean returns a primitive false when the key is
	 * absent.
	 */
	private Boolean isCourierStatus;

	private Boolean isRentStartStatus;

	/**
	 * Zero when "tenureDuration" is absent or not numeric.
	 */
	private int tenureDuration;

	private String custUserId;

	private String custPaymentId;

	private int orderId;

	private String productName;

	/**
	 * Text form of the "rentAmount" key, so a JSON value of 1500 gives "1500" here and 1500 in
	 * rentAmount.
	 */
	private String cost;

	/**
	 * Filled from the generic "id" key of the source object.
	 */
	private int productId;

	private String imagePath;

	private String customerName;

	private String customerEmail;

	private String customerMobile;

	private String securityAmount;

	private String name;

	private String phoneNumber;

	private String addressType;

	private int userId;

	private String address;

	private String locality;

	private String city;

	private String pincode;

	private String state;

	private String productDescription;

	private String shippingDate;

	private String dayMonthYearBasis;

	private int rentAmount;

	/**
	 * NaN rather than zero when the key is missing, so check absence with Double.isNaN; the same
	 * holds for longitude.
	 */
	private double latitude;

	private double longitude;

	private Boolean isProductCancelCustomer;

	/**
	 * Tri-state: TRUE or FALSE when the source carries a value, null when the key is absent or
	 * holds JSON null.
	 */
	private Boolean isProductAcceptedMerchant;

	/**
	 * The constructor never sets this, so it stays null until setLandmark is called.
	 */
	private String landmark;

	/**
	 * jsonObj must not be null, since the first optString call would throw a NullPointerException.
	 */
	public MerchantOrdersRentVO(JSONObject jsonObj){
		this.courierType = jsonObj.optString("courierType");

		this.courierTrackingId = jsonObj.optString("courierTrackingId");

		this.courierName = jsonObj.optString("courierName");

		this.isCourierStatus = jsonObj.optBoolean("isCourierStatus");

		this.isRentStartStatus = jsonObj.optBoolean("isRentStartStatus");

		this.tenureDuration = jsonObj.optInt("tenureDuration");

		// Reads "userId" as text; the int userId field below reads the same key, so a non-numeric
		// value leaves userId at 0 while this keeps the text.
		this.custUserId = jsonObj.optString("userId");

		this.custPaymentId = jsonObj.optString("paymentId");

		this.orderId = jsonObj.optInt("orderId");

		this.productName = jsonObj.optString("productName");

		this.cost = jsonObj.optString("rentAmount");

		this.productId = jsonObj.optInt("id");

		this.imagePath = jsonObj.optString("fileName");

		this.customerName = jsonObj.optString("customerName");

		this.customerEmail = jsonObj.optString("customerEmail");

		this.customerMobile = jsonObj.optString("customerMobile");

		this.securityAmount = jsonObj.optString("securityAmount");

		this.name = jsonObj.optString("name");

		this.phoneNumber = jsonObj.optString("phoneNumber");

		this.addressType = jsonObj.optString("addressType");

		this.userId = jsonObj.optInt("userId");

		this.address = jsonObj.optString("address");

		this.locality = jsonObj.optString("locality");

		this.city = jsonObj.optString("city");

		this.pincode = jsonObj.optString("pincode");

		this.state = jsonObj.optString("state");

		this.productDescription = jsonObj.optString("productDescription");

		// Reads the key spelled "shipingDate", so a key spelled any other way leaves this field
		// empty.
		this.shippingDate = jsonObj.optString("shipingDate");

		this.dayMonthYearBasis = jsonObj.optString("dayMonthYearBasis");

		// A fractional JSON number such as 1500.75 loses its fraction here, while cost keeps the
		// full text.
		this.rentAmount = jsonObj.optInt("rentAmount");

		this.latitude = jsonObj.optDouble("latitude");

		this.longitude = jsonObj.optDouble("longitude");

		this.isProductCancelCustomer = jsonObj.optBoolean("isProductCancelCustomer");

		// optString returns an empty string for an absent key and "null" for JSON null, so both
		// cases give a null field. Any other value goes through optBoolean, so true or "TRUE"
		// gives TRUE, and a value such as "yes" gives FALSE.
		this.isProductAcceptedMerchant = (!jsonObj.optString("isProductAccpetedMerchent").isEmpty() && !jsonObj.optString("isProductAccpetedMerchent").equalsIgnoreCase("null")) ? jsonObj.optBoolean("isProductAccpetedMerchent") : null;
	}
	
	public String getCourierType() {
		return this.courierType;
	}

	public String getCourierTrackingId() {
		return this.courierTrackingId;
	}

	public String getCourierName() {
		return this.courierName;
	}

	/**
	 * The getter drops the "is" prefix of the field, so the JavaBean property name is
	 * courierStatus.
	 */
	public Boolean getCourierStatus() {
		return this.isCourierStatus;
	}

	public Boolean getRentStartStatus() {
		return this.isRentStartStatus;
	}

	public int getTenureDuration() {
		return this.tenureDuration;
	}

	public String getCustUserId() {
		return this.custUserId;
	}

	public String getCustPaymentId() {
		return this.custPaymentId;
	}

	public int getOrderId() {
		return this.orderId;
	}


	public String getProductName() {
		return this.productName;
	}

	public String getCost() {
		return this.cost;
	}

	public int getProductId() {
		return this.productId;
	}

	public String getImagePath() {
		return this.imagePath;
	}

	public String getCustomerName() {
		return this.customerName;
	}

	public String getCustomerEmail() {
		return this.customerEmail;
	}

	public String getCustomerMobile() {
		return this.customerMobile;
	}

	public String getSecurityAmount() {
		return this.securityAmount;
	}

	public String getName() {
		return this.name;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public String getAddressType() {
		return this.addressType;
	}

	public int getUserId() {
		return this.userId;
	}

	public String getAddress() {
		return this.address;
	}

	public String getLocality() {
		return this.locality;
	}

	public String getCity() {
		return this.city;
	}

	public String getPincode() {
		return this.pincode;
	}

	public String getState() {
		return this.state;
	}


	public String getProductDescription() {
		return this.productDescription;
	}

	public String getShippingDate() {
		return this.shippingDate;
	}

	public String getDayMonthYearBasis() {
		return this.dayMonthYearBasis;
	}

	public int getRentAmount() {
		return this.rentAmount;
	}

	public double getLatitude() {
		return this.latitude;
	}

	public double getLongitude() {
		return this.longitude;
	}

	/**
	 * Always TRUE or FALSE, unlike getProductAcceptedMerchant, which can return null.
	 */
	public Boolean getProductCancelCustomer() {
		return this.isProductCancelCustomer;
	}

	public Boolean getProductAcceptedMerchant() {
		return this.isProductAcceptedMerchant;
	}

	public void setCustPaymentId(String custPaymentId) {
		this.custPaymentId = custPaymentId;
	}

	/**
	 * Changes only the text id, so getUserId keeps its value from construction.
	 */
	public void setCustUserId(String custUserId) {
		this.custUserId = custUserId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * Updates only the text cost, so getRentAmount still returns the constructor's value unless
	 * setRentAmount is also called.
	 */
	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setCustomerEmail(String customerEmail) {
		this.customerEmail = customerEmail;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}

	public void setSecurityAmount(String securityAmount) {
		this.securityAmount = securityAmount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}

	/**
	 * Changes only the int id and leaves custUserId as it was.
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public void setShippingDate(String shippingDate) {
		this.shippingDate = shippingDate;
	}

	public void setDayMonthYearBasis(String dayMonthYearBasis) {
		this.dayMonthYearBasis = dayMonthYearBasis;
	}

	/**
	 * Updates only the int amount and leaves cost as it was.
	 */
	public void setRentAmount(int rentAmount) {
		this.rentAmount = rentAmount;
	}
	
	public String getLandmark() {
		return this.landmark;
	}

	/**
	 * The only way to give landmark a value, since the JSON constructor ignores it.
	 */
	public void setLandmark(String landmark) {
		this.landmark = landmark;
	}
}
