package com.dallador.vo;

/**
 * A row of table PRODUCT (see ProductDao_Impl): a posted product and the user it belongs to.
 */
public class ProductVO
{
    private int productId,userId;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
