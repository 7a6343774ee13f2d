package com.dallador.vo;

import android.net.Uri;
import android.os.Parcel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Image reference for a product. The JSON constructor fills only fileName and thumbnail and leaves
 * uri null. A Uri is not serializable, so uri is left out when the object is serialized.
 */
public class ProductImageVO implements Serializable {

    private String fileName;
    private transient Uri uri;
    private String thumbnail;

    /**
     * Reads in the order fileName, uri, thumbnail; whatever wrote the parcel must use the same
     * order.
     */
    protected ProductImageVO(Parcel in) {
        fileName = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        thumbnail = in.readString();
    }

    public ProductImageVO(String fileName, Uri uri) {
        this.fileName = fileName;
        this.uri = uri;
    }

    public ProductImageVO(JSONObject jsonObject) {


        fileName = jsonObject.optString("fileName");
        // The key is "Thumbnail" with a capital T.
        thumbnail = jsonObject.optString("Thumbnail");
    }

    public String getFileName() {
        return fileName;
    }

    public JSONObject getJSONObject(){
        JSONObject mainObj = new JSONObject();

        try {

            // Only the name is written, under "filename".
            mainObj.put("filename",fileName);

        } catch (JSONException e) {
        }

        return mainObj;
    }

    public String getThumbnail(){
        return thumbnail;
    }

    public Uri getUri() {
        return uri;
    }



    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setThumbnail(String thumbnail){
        this.thumbnail = thumbnail;
    }
    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
