/*
 * Reads the stored token row for a user id through the shared ORMLite DAO.
 */
package com.telsavan.database.impl;

import android.util.Log;

import com.telsavan.database.ISQLiteTokenDao;
import com.telsavan.entities.dto.TokenDto;
import com.j256.ormlite.stmt.QueryBuilder;
import com.fenrotor.transaction.TransactionResult;

/**
 * 
 * SQLite DAO implementation class for Token table
 *
 */
public class SQLiteTokenDao extends SQLiteBaseDao<TokenDto, Integer> implements ISQLiteTokenDao{
	private final String TAG = SQLiteTokenDao.class.getName();
    public SQLiteTokenDao(){
        super(TokenDto.class);
    }


    @Override
    public TransactionResult getTokenByUserId(String userId) {
        TransactionResult result = new TransactionResult();
        try{
            QueryBuilder<TokenDto, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("userId", userId);
            // queryForFirst takes one row even if several share the userId, and returns null when
            // none do, which leaves the result unsuccessful.
            TokenDto record = queryBuilder.queryForFirst();
            if(record != null){
                result.isSuccess = true;
                result.values = record;
            }
        }catch (Exception e){
            // Exceptions are only logged, so the caller gets the same unset result as for a
            // missing token.
            Log.e(TAG, e.getMessage());
        }
        return result;
    }
}
