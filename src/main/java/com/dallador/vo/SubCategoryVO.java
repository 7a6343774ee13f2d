/*
 * Holds one sub-category read from a JSON object, where absent keys give 0 or an empty string.
 * Only categoryId can be changed after construction.
 */
package com.dallador.vo;

import java.io.Serializable;

import org.json.JSONObject;

public class SubCategoryVO implements Serializable {

    private int id;
    private int categoryId;
    private String subCategoryName;
    private String createdDate;
    /**
     * Kept as text here, while SubSubCategoryVO stores its status as an int.
     */
    private String status;

    public SubCategoryVO(JSONObject jsonObject) {

        id = jsonObject.optInt("id");
        categoryId = jsonObject.optInt("categoryId");
        subCategoryName = jsonObject.optString("subCategoryName");
        createdDate = jsonObject.optString("createdDate");
        // optString turns a JSON null into the text "null", not a Java null.
        status = jsonObject.optString("status");
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
