/*
 * Data access contract for ProductVO rows: insert, update, delete, clear and list all.
 */
package com.dallador.database.dao;

import com.dallador.vo.ProductVO;

import java.util.List;

public interface ProductDao {
    int delete(ProductVO productVO);

    int deleteAll();

    List<ProductVO> getAll();

    void insert(ProductVO productVO);

    void update(ProductVO productVO);
}
