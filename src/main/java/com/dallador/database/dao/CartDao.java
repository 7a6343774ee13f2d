/*
 * Declares CartVO operations: list all, fetch one by int id, insert, update, and deletes that
 * return an int.
 */
package com.dallador.database.dao;

import com.dallador.vo.CartVO;

import java.util.List;

public interface CartDao {
    List<CartVO> getAll();

    CartVO cartVo(int id);

    void insert(CartVO cartVO);

    void update(CartVO cartVO);

    int delete(CartVO cartVO);

    int deleteAll();
}
