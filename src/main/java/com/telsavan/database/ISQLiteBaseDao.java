package com.telsavan.database;

import com.fenrotor.database.daos.IBaseDao;

/**
 * Base interface class for data access on SQLite database
 */
public interface ISQLiteBaseDao<T , I> extends IBaseDao<T, I> {
	
}
