/*
 * Declares operations on AppConfigVO: read one record, insert, update, and deletes that return an
 * int.
 */
package com.dallador.database.dao;

import com.dallador.vo.AppConfigVO;

public interface AppConfigDao {

    AppConfigVO getAppConfig();

    void insert(AppConfigVO appConfigVO);

    void update(AppConfigVO appConfigVO);

    int delete(AppConfigVO appConfigVO);

    int deleteAll();
}
