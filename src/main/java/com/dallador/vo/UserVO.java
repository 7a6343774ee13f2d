/*
 * Holds one user, filled either through the setters after the empty constructor or from a server
 * user object in the JSON constructor. The JSON constructor does not read firebaseToken or
 * logoutState; these two come only from their setters. mobileCountryCode has no setter and is set
 * only from JSON. loggedIn and logoutState are kept as separate flags, and neither one changes the
 * other.
 */
package com.dallador.vo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The signed-in user: the one row of table USER (see UserDao_Impl) and the user object of the
 * server's replies. A user read from the server is signed in unless the reply says otherwise.
 */
public class UserVO implements Serializable
{
    private int userId;
    /**
     * From JSON, a missing key gives an empty string; after the empty constructor, the fields stay
     * null until set.
     */
    private String email,mobile,firstName,lastName,address,city,state,pincode,landmark,createDate,profilePic,firebaseToken;
    /**
     * This stays null on a user built with the empty constructor, since only the JSON constructor
     * fills it.
     */
    private String mobileCountryCode;
    /**
     * logoutState is never read from a reply and starts false; only setLogoutState changes it.
     */
    private boolean loggedIn,logoutState;

    /**
     * This leaves userId 0, every string null and both flags false, for the caller to fill through
     * the setters.
     */
    public UserVO() {

    }

    public UserVO(JSONObject jsonObject)
    {
        // A reply without "userId" gives 0 here.
        userId = jsonObject.optInt("userId");
        email = jsonObject.optString("email");
        mobile = jsonObject.optString("mobile");
        mobileCountryCode = jsonObject.optString("mobileCountryCode");
        firstName = jsonObject.optString("firstName");
        lastName = jsonObject.optString("lastName");
        address = jsonObject.optString("address");
        city = jsonObject.optString("city");
        state = jsonObject.optString("state");
        pincode = jsonObject.optString("pincode");
        landmark = jsonObject.optString("landmark");
        createDate = jsonObject.optString("createDate");
        profilePic = jsonObject.optString("profilePic");
        // The default of true means a reply with no "loggedIn" key marks the user signed in; only
        // an explicit false clears it.
        loggedIn = jsonObject.optBoolean("loggedIn", true);
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileCountryCode() {
        return mobileCountryCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLogoutState() {
        return logoutState;
    }

    public void setLogoutState(boolean logoutState) {
        this.logoutState = logoutState;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    /**
     * This is null unless setFirebaseToken was called, because neither constructor fills it.
     */
    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }
}
