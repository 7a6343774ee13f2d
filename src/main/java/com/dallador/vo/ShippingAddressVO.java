/*
 * Builds one address from a JSON object of the server's address list and maps the server's key
 * names onto fields. There are no setters, so an address is fixed once built.
 */
package com.dallador.vo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A shipping address of the user; Serializable, as it is handed on in a Bundle.
 */
public class ShippingAddressVO implements Serializable
{
    /**
     * This is read from the server's "id" key, and a missing key gives 0.
     */
    private int addressId;
    private String name,mobile,address,locality,city,pinCode,state,landmark,addressType;

    /**
     * optString gives an empty string for a missing key, so no field is ever null. Note that
     * "phoneNumber" fills mobile and "pincode" fills pinCode.
     */
    public ShippingAddressVO(JSONObject jsonObject)
    {
        addressId = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        mobile = jsonObject.optString("phoneNumber");
        address = jsonObject.optString("address");
        locality = jsonObject.optString("locality");
        city = jsonObject.optString("city");
        pinCode = jsonObject.optString("pincode");
        state = jsonObject.optString("state");
        landmark = jsonObject.optString("landmark");
        addressType = jsonObject.optString("addressType");
    }

    public int getAddressId() {
        return addressId;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getLocality() {
        return locality;
    }

    public String getCity() {
        return city;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getState() {
        return state;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getAddressType() {
        return addressType;
    }
}
