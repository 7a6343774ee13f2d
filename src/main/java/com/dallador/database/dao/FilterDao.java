package com.dallador.database.dao;

import com.dallador.vo.FilterVO;

/**
 * getAll returns a single filter, not a list, and may be null.
 */
public interface FilterDao {
    int delete(FilterVO noteList);

    int deleteAll();

    FilterVO getAll();

    void insert(FilterVO noteList);

    void update(FilterVO noteList);
}
