/*
 * Data access contract for FilterVO: insert, update, delete, clear, and a single-value getAll.
 */
package com.dallador.database.dao;

import com.dallador.vo.FilterVO;

public interface FilterDao {
    int delete(FilterVO filterVO);

    int deleteAll();

    FilterVO getAll();

    void insert(FilterVO filterVO);

    void update(FilterVO filterVO);
}
