/*
 * Describes one image, either a local image held by Uri with a file name or an image read from
 * JSON with a file name and thumbnail. Parcelable lets instances travel in Android Intents and
 * Bundles. The Parcel constructor and writeToParcel must handle the fields in the same order
 * (fileName, uri, thumbnail), or the values read back come out shifted.
 */
package com.dallador.vo;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRentImageVO implements Parcelable {

    private String fileName;
    private Uri uri;
    private String thumbnail;

    protected PostRentImageVO(Parcel in) {
        fileName = in.readString();
        // The Uri class loader lets the Parcel recreate the Uri object it wrote.
        uri = in.readParcelable(Uri.class.getClassLoader());
        thumbnail = in.readString();
    }


    /**
     * Required by the Parcelable contract; Android calls it to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<PostRentImageVO> CREATOR = new Creator<PostRentImageVO>() {
        @Override
        public PostRentImageVO createFromParcel(Parcel in) {
            return new PostRentImageVO(in);
        }

        @Override
        public PostRentImageVO[] newArray(int size) {
            return new PostRentImageVO[size];
        }
    };

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Leaves thumbnail null; writeToParcel still writes it, and it reads back as null.
     */
    public PostRentImageVO(String fileName, Uri uri) {
        this.fileName = fileName;
        this.uri = uri;
    }

    /**
     * Reads the thumbnail from the capitalised "Thumbnail" key and leaves uri null.
     */
    public PostRentImageVO(JSONObject jsonObject)
    {
        this.fileName = jsonObject.optString("fileName");
        this.thumbnail = jsonObject.optString("Thumbnail");
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Writes only fileName, under the lowercase key "filename", and leaves out uri and thumbnail.
     * The catch covers the checked JSONException that put declares.
     */
    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("filename", fileName);
        } catch (JSONException e) {

        }
        return jsonObject;
    }

    public Uri getUri() {
        return uri;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * Returning 0 means the written data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeParcelable(uri, flags);
        dest.writeString(thumbnail);
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
