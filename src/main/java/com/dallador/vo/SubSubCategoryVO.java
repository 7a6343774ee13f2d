/*
 * Holds one sub-sub-category entry read from a JSON object, with getters and setters for every
 * field. Unlike SubCategoryVO it does not implement Serializable, so placing an instance inside a
 * serialized object graph makes serialization throw NotSerializableException.
 */
package com.dallador.vo;

import org.json.JSONObject;

public class SubSubCategoryVO {

    private int id;
    private int categoryId;
    private int subCategoryId;
    /**
     * Read with optInt, so a non-numeric status value or an absent key yields 0.
     */
    private int status;
    private String createdDate;
    private String subSubCategoryName;

    public SubSubCategoryVO(JSONObject jsonObject) {

        // Absent numeric keys default to 0, which callers cannot tell apart from a real value of
        // 0.
        id = jsonObject.optInt("id");
        categoryId = jsonObject.optInt("categoryId");
        subCategoryId = jsonObject.optInt("subCategoryId");
        status = jsonObject.optInt("status");
        createdDate = jsonObject.optString("createdDate");
        subSubCategoryName = jsonObject.optString("subSubCategoryName");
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

    public int getStatus() {
        return status;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public String getSubSubCategoryName() {
        return subSubCategoryName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubCategoryId(int subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setSubSubCategoryName(String subSubCategoryName) {
        this.subSubCategoryName = subSubCategoryName;
    }
}
