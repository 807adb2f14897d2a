/*
 * Fetches the settings rows stored for a user id through the shared ORMLite DAO.
 */
package com.telsavan.database.impl;

import android.util.Log;

import com.telsavan.database.ISQLiteSettingsDao;
import com.telsavan.entities.dto.SettingsDto;
import com.j256.ormlite.stmt.QueryBuilder;
import com.fenrotor.transaction.TransactionResult;

import java.util.List;

/**
 * 
 * SQLite DAO implementation class for User's Settings table
 *
 */
public class SQLiteSettingsDao extends SQLiteBaseDao<SettingsDto, Integer> implements ISQLiteSettingsDao{
	private final String TAG = SQLiteSettingsDao.class.getName();
    public SQLiteSettingsDao(){
        super(SettingsDto.class);
    }

    @Override
    public TransactionResult getSettingsByUser(String userID) {
        TransactionResult result = new TransactionResult();
        try{
            QueryBuilder<SettingsDto, Integer> queryBuilder = dao.queryBuilder();
            // Every row with this userId is returned as a list, not just the first.
            queryBuilder.where().eq("userId", userID);
            List<SettingsDto> record = queryBuilder.query();
            // An empty list still sets success, so callers must check its size to tell whether any
            // settings exist; exceptions are logged and leave the result unset.
            if(record != null){
                result.isSuccess = true;
                result.values = record;
            }
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
        return result;
    }
}
