/*
 * Answers usage-record queries for one user, or for all users when the user id is empty: rows at
 * or before a date, the single row flagged original, non-original rows on an exact start date, and
 * non-original rows in a trailing week or month window. Dates are compared as millisecond values
 * against the startDate column. Each query catches its own exceptions and returns a
 * TransactionResult whose success flag and values are set only when the query ran and returned
 * something.
 */
package com.telsavan.database.impl;

import android.text.TextUtils;

import com.telsavan.constants.Constants.TimeInterval;
import com.telsavan.database.ISQLiteDataUsageDao;
import com.telsavan.entities.dto.DataUsageDto;
import com.telsavan.utility.DateUtils;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenrotor.transaction.TransactionResult;

import java.util.Date;
import java.util.List;

/**
 * 
 * SQLite DAO implementation class for usage data table
 *
 */
public class SQLiteDataUsageDao extends SQLiteBaseDao<DataUsageDto, Integer> implements ISQLiteDataUsageDao{
	public SQLiteDataUsageDao() {
		super(DataUsageDto.class);
	}

	@Override
	public TransactionResult getDataLatest(String userId, Date date) {
		TransactionResult result = new TransactionResult();
		try {

			StringBuffer clauseQuery = new StringBuffer();
			// The cutoff is written as epoch milliseconds, so a date of 1000 ms gives the clause
			// startDate <= 1000; a null date throws here and the result is returned without the
			// success flag set.
			clauseQuery.append(String.format("%s <= %d","startDate", date.getTime()));

			QueryBuilder<DataUsageDto, Integer> queryBuilder = dao.queryBuilder();
			Where<DataUsageDto, Integer> where = queryBuilder.where();
			where.raw(clauseQuery.toString());

			// userId is bound as an argument rather than concatenated into the raw clause
			if (!TextUtils.isEmpty(userId)){
				where.and();
				where.eq("userId", userId);
			}

			List<DataUsageDto> records = dao.query(queryBuilder.prepare());

			// No ORDER BY is added, so the chosen row is just the last one in the order the
			// database returned them.
			if(records != null && records.size() > 0){
				result.isSuccess = true;
				result.values = records.get(records.size() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public TransactionResult getDataOriginal(String userId) {
		TransactionResult result = new TransactionResult();
		try {
			QueryBuilder<DataUsageDto, Integer> queryBuilder = dao.queryBuilder();
			Where<DataUsageDto, Integer> where = queryBuilder.where();
			where.eq("isOriginal", true);

			if(!TextUtils.isEmpty(userId)){
				where.and();
				where.eq("userId", userId);
			}

			// queryForFirst returns null when nothing matches, which leaves the result
			// unsuccessful.
			DataUsageDto record = queryBuilder.queryForFirst();
			if(record != null){
				result.isSuccess = true;
				result.values = record;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public TransactionResult getDataOnDay(String userId, Date onDay) {
		TransactionResult result = new TransactionResult();
		try {
			QueryBuilder<DataUsageDto, Integer> queryBuilder = dao.queryBuilder();
			// Matches only rows whose startDate equals onDay to the millisecond, and leaves out
			// the original row.
			Where<DataUsageDto, Integer> where = queryBuilder.where();
			where.eq("startDate", onDay.getTime());

			where.and();
			where.eq("isOriginal", false);

			if(!TextUtils.isEmpty(userId)){
				where.and();
				where.eq("userId", userId);
			}

			List<DataUsageDto> records = queryBuilder.query();
			// An empty list still counts as success; only a thrown exception leaves the flag
			// unset.
			if(records != null){
				result.isSuccess = true;
				result.values = records;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public TransactionResult getDataOnWeek(String userId, Date date) {
		TransactionResult result = new TransactionResult();
		try {
			// The window start is whatever DateUtils.addDate gives for minus TOTAL_DAYS_OF_WEEK
			// days; both ends of the range are inclusive.
			Date past7Days = DateUtils.addDate(date, -TimeInterval.TOTAL_DAYS_OF_WEEK);
			QueryBuilder<DataUsageDto, Integer>  queryBuilder = clauseQueryData(userId, past7Days, date);

			List<DataUsageDto> records = dao.query(queryBuilder.prepare());
			if(records != null){
				result.isSuccess = true;
				result.values = records;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public TransactionResult getDataOnMonth(String userId, Date date) {
		TransactionResult result = new TransactionResult();
		try {
			// Same as the weekly window, going back TOTAL_DAYS_OF_MONTH days.
			Date past30Days = DateUtils.addDate(date, -TimeInterval.TOTAL_DAYS_OF_MONTH);
			QueryBuilder<DataUsageDto, Integer>  queryBuilder = clauseQueryData(userId, past30Days, date);

			List<DataUsageDto> records = dao.query(queryBuilder.prepare());
			if(records != null){
				result.isSuccess = true;
				result.values = records;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public TransactionResult saveDataUsage(DataUsageDto dataDto) {
		// Delegates to the inherited save, so the result and failure handling come from BaseDao.
		return save(dataDto);
	}

	@Override
	public TransactionResult removeDataFromDate(Date date) {
		return null;
	}

	private QueryBuilder<DataUsageDto, Integer> clauseQueryData(String userId, Date fromDate, Date toDate) throws Exception {
		StringBuffer clauseQuery = new StringBuffer();
		// Builds an inclusive range plus a non-original filter: for fromDate 100 ms and toDate 900
		// ms the clause reads startDate >= 100 and startDate <= 900 and isOriginal = 0, the 0
		// matching the false used in getDataOnDay.
		clauseQuery.append(String.format("%s >= %d","startDate",fromDate.getTime()));
		clauseQuery.append(String.format(" and %s <= %d", "startDate", toDate.getTime()));
		clauseQuery.append(String.format(" and %s = %d", "isOriginal", 0));

		QueryBuilder<DataUsageDto, Integer> queryBuilder = dao.queryBuilder();
		Where<DataUsageDto, Integer> where = queryBuilder.where();
		where.raw(clauseQuery.toString());

		// userId is bound as an argument rather than concatenated into the raw clause
		if (!TextUtils.isEmpty(userId)){
			where.and();
			where.eq("userId", userId);
		}
		// Returned without running; callers prepare it and execute it through dao.query.
		return queryBuilder;
	}

}
