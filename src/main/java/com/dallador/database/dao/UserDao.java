/*
 * Declares the persistence operations for UserVO records: insert, update, delete, clear, and two
 * single-user lookups.
 */
package com.dallador.database.dao;

import com.dallador.vo.UserVO;

public interface UserDao {

   public UserVO loginUser();

    public void insert(UserVO userVO);

    public void update( UserVO userVO );

    public int delete( UserVO userVO );

    public int deleteAll();

    UserVO getUserData(int userId);
}
