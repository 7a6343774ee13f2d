/*
 * Holds one category read from a JSON object. Its only constructor takes that object, and fileName
 * is the single field that can be changed afterwards through a setter.
 */
package com.dallador.vo;

import java.io.Serializable;

import org.json.JSONObject;

public class CategoryVO implements Serializable
{
    private String fileName,categoryName,createdDate,status;
    private int id;

    /**
     * The opt getters never throw, so a missing key leaves 0 for id and "" for the string fields.
     */
    public CategoryVO(JSONObject jsonObject)
    {
        id = jsonObject.optInt("id");
        categoryName = jsonObject.optString("categoryName");
        createdDate = jsonObject.optString("createdDate");
        status = jsonObject.optString("status");
        fileName = jsonObject.optString("fileName");
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getFileName() {
        return fileName;
    }

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
