/*
 * Reads and deletes user rows keyed by the userId column, returning TransactionResult objects from
 * the shared ORMLite DAO instead of throwing.
 */
package com.telsavan.database.impl;

import android.util.Log;

import com.telsavan.database.ISQLiteUserDao;
import com.telsavan.entities.dto.UserDto;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.fenrotor.transaction.TransactionResult;

/**
 * 
 * SQLite DAO implementation class for User table
 *
 */
public class SQLiteUserDao extends SQLiteBaseDao<UserDto, Integer> implements ISQLiteUserDao{
	private final String TAG = SQLiteUserDao.class.getName();
    public SQLiteUserDao(){
        super(UserDto.class);
    }

    @Override
    public TransactionResult getUserByUserId(String userId) {
        TransactionResult result = new TransactionResult();
        try{
            QueryBuilder<UserDto, Integer> queryBuilder = dao.queryBuilder();
            // SelectArg makes userId a bound argument of the prepared statement rather than text
            // inside the SQL.
            Where<UserDto, Integer> where = queryBuilder.where();
            where.eq("userId", new SelectArg(userId));
            // If several rows share the id, only the first is returned; if none match, the result
            // stays unsuccessful.
            UserDto record = queryBuilder.queryForFirst();
            if(record != null){
                result.isSuccess = true;
                result.values = record;
            }
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
        return result;
    }

	@Override
	public TransactionResult deleteUserByUserId(String userId) {
		TransactionResult result = new TransactionResult();
		try{
			// Delegates to BaseDao's deleteByField; on an exception the error is logged and the
			// unset result created above is returned.
			result = deleteByField("userId", userId);
		}catch (Exception e){
			Log.e(TAG, e.getMessage());
		}
		return result;
	}
}
