/*
 * Splits a server reply into its message object, wrapped in ResponseMessageVO, and its result
 * object. The message getters and the success check delegate to that wrapper.
 */
package com.dallador.network.entity;

import com.dallador.network.constants.JsonKeyConstants;

import org.json.JSONObject;

public class ResponseVO {

    private ResponseMessageVO responseMessageVO;

    private JSONObject resultJson;

    public ResponseVO(JSONObject responseJson) {
        this.responseMessageVO = new ResponseMessageVO(responseJson.optJSONObject(JsonKeyConstants.Key.MSG));
        // optJSONObject yields null when the response key is absent or not an object, so callers
        // must check the result for null.
        this.resultJson = responseJson.optJSONObject(JsonKeyConstants.Key.RESPONSE);
    }

    public String getDefaultMessage() {
        return responseMessageVO.getDefaultMessage();
    }

    public String getMessageKey() {
        return responseMessageVO.getMessageKey();
    }

    public ResponseMessageVO getResponseMessageVO() {
        return responseMessageVO;
    }

    public JSONObject getResultJson() {
        return resultJson;
    }

    public boolean isSuccessResponse() {
        return responseMessageVO.isSuccessResponse();
    }
}
