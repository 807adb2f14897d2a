package com.telsavan.database;

import com.telsavan.entities.dto.UserDto;
import com.fenrotor.transaction.TransactionResult;

/**
 * interface class for user table on SQLite database
 */
public interface ISQLiteUserDao extends ISQLiteBaseDao<UserDto, Integer>{
	TransactionResult getUserByUserId(String userId);
	TransactionResult deleteUserByUserId(String userId);
}
