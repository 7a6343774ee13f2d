/*
 * Holds a configuration record that Gson fills from JSON, matching each field to the snake_case
 * key in its @SerializedName annotation rather than to the Java field name. There is no
 * constructor or parsing logic, and the getters and setters only pass values through. A key absent
 * from the JSON leaves its field at the Java default: null for strings and 0 for the ints.
 */
package com.dallador.vo;

import com.google.gson.annotations.SerializedName;

public class AppConfigVO {

    /**
     * Gson reads the annotated private fields directly by reflection, so renaming a Java field is
     * harmless, but changing an annotation value breaks the link to its JSON key.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("type")
    private String type;

    @SerializedName("google_place_key")
    private String googlePlaceKey;

    @SerializedName("google_direction_key")
    private String googleDirectionKey;

    /**
     * The Java name uses the camel case "DialogFlow" while the key is "dialogflow_access_token";
     * only the annotation connects the two.
     */
    @SerializedName("dialogflow_access_token")
    private String dialogFlowAccessToken;

    @SerializedName("firebase_server_key")
    private String firebaseServerKey;

    @SerializedName("rez_pay_live")
    private String rezPayLive;

    @SerializedName("rez_pay_test")
    private String rezPayTest;

    /**
     * Declared as an int, so a JSON value with a fraction or a non-numeric string makes Gson throw
     * for the whole parse rather than skipping this one field.
     */
    @SerializedName("version")
    private int version;

    public String getDialogFlowAccessToken() {
        return dialogFlowAccessToken;
    }
    public String getFirebaseServerKey() {
        return firebaseServerKey;
    }
    public String getGoogleDirectionKey() {
        return googleDirectionKey;
    }
    public String getGooglePlaceKey() {
        return googlePlaceKey;
    }

    public int getId() {
        return id;
    }

    public String getRezPayLive() {
        return rezPayLive;
    }

    public String getRezPayTest() {
        return rezPayTest;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public void setDialogFlowAccessToken(String dialogFlowAccessToken) {
        this.dialogFlowAccessToken = dialogFlowAccessToken;
    }
    public void setFirebaseServerKey(String firebaseServerKey) {
        this.firebaseServerKey = firebaseServerKey;
    }

    public void setGoogleDirectionKey(String googleDirectionKey) {
        this.googleDirectionKey = googleDirectionKey;
    }

    public void setGooglePlaceKey(String googlePlaceKey) {
        this.googlePlaceKey = googlePlaceKey;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRezPayLive(String rezPayLive) {
        this.rezPayLive = rezPayLive;
    }

    public void setRezPayTest(String rezPayTest) {
        this.rezPayTest = rezPayTest;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
