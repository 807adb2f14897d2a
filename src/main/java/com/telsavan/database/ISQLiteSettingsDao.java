package com.telsavan.database;

import com.telsavan.entities.dto.SettingsDto;
import com.fenrotor.transaction.TransactionResult;

/**
 * interface class for User Settings table on SQLite database
 */
public interface ISQLiteSettingsDao extends ISQLiteBaseDao<SettingsDto, Integer>{
	/**
	 * Returns all settings rows for the user as a list.
	 */
	TransactionResult getSettingsByUser(String userID);
}
