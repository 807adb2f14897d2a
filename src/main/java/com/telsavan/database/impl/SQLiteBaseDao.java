/*
 * Gives each table DAO its ORMLite Dao by looking up the entity class on the shared
 * DatabaseHelper.
 */
package com.telsavan.database.impl;

import android.content.Context;

import com.telsavan.application.FiApplication;
import com.telsavan.database.ISQLiteBaseDao;
import com.telsavan.database.helper.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.fenrotor.database.daos.BaseDao;

/**
 * 
 * SQLite DAO implementation class
 *
 */
public class SQLiteBaseDao<T, I> extends BaseDao<T, I> implements ISQLiteBaseDao<T, I>{
	/**
	 * Field initializers run before the constructor body, so the context is set by the time the
	 * helper is requested.
	 */
	private Context context = FiApplication.getInstance().getApplicationContext();
    public SQLiteBaseDao(){
    }
    /**
     * Opens the writable database before fetching the DAO; if either step throws, the stack trace
     * is printed and dao stays unassigned.
     */
    public SQLiteBaseDao(Class<?> clazz){
    	DatabaseHelper dbHelper;
		try {
			dbHelper = DatabaseHelper.getHelper(context);
			if (dbHelper != null){
				dbHelper.getWritableDatabase();
				dao = (Dao<T, I>) dbHelper.getDao(clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
