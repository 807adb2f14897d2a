package com.telsavan.database;

import com.telsavan.entities.dto.TokenDto;
import com.fenrotor.transaction.TransactionResult;

/**
 * interface class for Token table on SQLite database
 */
public interface ISQLiteTokenDao extends ISQLiteBaseDao<TokenDto, Integer>{
	/**
	 * Returns the first token row for the user, if any.
	 */
	TransactionResult getTokenByUserId(String userId);
}
