package com.telsavan.database;

import com.telsavan.entities.dto.DataUsageDto;
import com.fenrotor.transaction.TransactionResult;

import java.util.Date;

/**
 * Interface class for UsageData table on SQLite database
 */
public interface ISQLiteDataUsageDao extends ISQLiteBaseDao<DataUsageDto, Integer>{
	
	/**
	 * Get latest data usage before date
	 * @param userId
	 * @param date
	 * @return
	 */
	TransactionResult getDataLatest(String userId, Date date);
	
	/**
	 * Get data original
	 * @param userId
	 * @return
	 */
	TransactionResult getDataOriginal(String userId);
	
	/**
	 * Get data on day
	 * @param userId
	 * @param onDay
	 * @return
	 */
	TransactionResult getDataOnDay(String userId, Date onDay);
	
	/**
	 * Get data on week
	 * @param userId
	 * @param date
	 * @return
	 */
	TransactionResult getDataOnWeek(String userId, Date date);
	
	/**
	 * Get data on month 
	 * @param userId
	 * @param date
	 * @return
	 */
	TransactionResult getDataOnMonth(String userId, Date date);
	
	/**
	 * Save data usage to SQlite database
	 * @param dataDto
	 * @return
	 */
	TransactionResult saveDataUsage(DataUsageDto dataDto);
	
	/**
	 * Remove data from date
	 * @param date
	 * @return
	 */
	TransactionResult removeDataFromDate(Date date);
	
}
