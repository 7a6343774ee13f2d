/*
 * Reads the message part of a server reply from a JSONObject: the key, text and type are copied
 * out once in the constructor, and the source object is kept for raw access.
 */
package com.dallador.network.entity;

import com.dallador.network.constants.JsonKeyConstants;

import org.json.JSONObject;

public class ResponseMessageVO {

    private JSONObject responseJson;

    private String messageKey;

    private int messageType;

    public ResponseMessageVO(JSONObject responseJson) {
        this.responseJson = responseJson;
        // The opt reads never throw: a missing string comes back empty and a missing type comes
        // back as 0.
        this.messageKey = responseJson.optString(JsonKeyConstants.Key.MSG_KEY);
        this.defaultMessage = responseJson.optString(JsonKeyConstants.Key.MSG);
        this.messageType = responseJson.optInt(JsonKeyConstants.Key.MSG_TYPE);
    }

    private String defaultMessage;

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public int getMessageType() {
        return messageType;
    }

    public JSONObject getResponseJson() {
        return responseJson;
    }

    public boolean isSuccessResponse() {
        // Type 0 means success, so a message with no type field also counts as success.
        return messageType == 0;
    }

    public void setDefaultMessage(String defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}
