package com.telsavan.database;

import com.telsavan.entities.dto.UserDto;
import com.fenrotor.transaction.TransactionResult;

/**
 * interface class for user table on SQLite database
 */
public interface ISQLiteUserDao extends ISQLiteBaseDao<UserDto, Integer>{
	TransactionResult getUserByUserId(String userId);
	/**
	 * The email is matched against the userId column.
	 */
	TransactionResult deleteUserByEmail(String email);
}
