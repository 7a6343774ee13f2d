/*
 * Wraps an arbitrary data object with a selection flag that starts false and is changed through
 * setSelected; callers cast getDataObj back to the type they expect.
 */
package com.dallador.vo;

public class SearchDataFilterVO {

    private Object dataObj;
    private boolean isSelected;

    public SearchDataFilterVO(Object dataObj) {
        this.dataObj = dataObj;
    }

    public Object getDataObj() {
        return dataObj;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDataObj(Object dataObj) {
        this.dataObj = dataObj;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
