package com.telsavan.apis.impl;

import com.telsavan.apis.IDataUsageApi;
import com.telsavan.constants.Constants.DataUsageConfig;
import com.telsavan.database.ISQLiteDataUsageDao;
import com.telsavan.entities.dto.DataUsageDto;
import com.telsavan.factory.SQLiteFactory;
import com.telsavan.utility.DateUtils;
import com.fenrotor.apis.BaseApi;
import com.fenrotor.transaction.TransactionResult;

import java.util.Date;
import java.util.List;

public class DataUsageApi extends BaseApi implements IDataUsageApi {
	private ISQLiteDataUsageDao dataDao;

	public DataUsageApi() {
		dataDao = (ISQLiteDataUsageDao) SQLiteFactory.getInstance().factory(
				ISQLiteDataUsageDao.class);
	}

	@Override
	public DataUsageDto getDataLatest() {
		TransactionResult resultQuery = dataDao.getDataLatest("",
				DateUtils.getCurrentDateExclude(true));
		// Returns null when the query fails, so callers must check for it.
		return resultQuery.isSuccess ? (DataUsageDto) resultQuery.values : null;
	}

	@Override
	public DataUsageDto getDataOriginal() {
		TransactionResult resultQuery = dataDao.getDataOriginal("");
		return resultQuery.isSuccess ? (DataUsageDto) resultQuery.values : null;
	}

	@Override
	public List<DataUsageDto> getDataOnDay() {
		return getDataOnDay("");
	}

	@Override
	public List<DataUsageDto> getDataOnDay(String userId) {
		TransactionResult resultQuery = dataDao.getDataOnDay(userId,
				DateUtils.getCurrentDateExclude(true));
		return resultQuery.isSuccess ? (List<DataUsageDto>) resultQuery.values
				: null;
	}

	@Override
	public List<DataUsageDto> getDataOnWeek(Date date) {
		return getDataOnWeek("", date);
	}

	@Override
	public List<DataUsageDto> getDataOnWeek(String userId, Date date) {
		TransactionResult resultQuery = dataDao.getDataOnWeek(userId, date);
		return resultQuery.isSuccess ? (List<DataUsageDto>) resultQuery.values
				: null;
	}

	@Override
	public List<DataUsageDto> getDataOnMonth(Date date) {
		return getDataOnMonth("", date);
	}

	@Override
	public List<DataUsageDto> getDataOnMonth(String userId, Date date) {
		TransactionResult resultQuery = dataDao.getDataOnMonth(userId, date);
		return resultQuery.isSuccess ? (List<DataUsageDto>) resultQuery.values
				: null;
	}

	@Override
	public long getTotalMobileData(List<DataUsageDto> data) {
		long result = 0;
		// A null or empty list gives 0.
		if (data != null && data.size() > 0) {
			for (DataUsageDto item : data) {
				result += item.getCarrierData();
			}
		}
		return result;
	}

	@Override
	public long getTotalWifiData(List<DataUsageDto> data) {
		long result = 0;
		if (data != null && data.size() > 0) {
			for (DataUsageDto item : data) {
				result += item.getWifiData();
			}
		}
		return result;
	}

	@Override
	public long getTotalDataUsage(List<DataUsageDto> data) {
		long result = 0;
		if (data != null && data.size() > 0) {
			for (DataUsageDto item : data) {
				result += item.getTotalDataUsage();
			}
		}
		return result;
	}

	@Override
	public boolean saveDataUsage(long bytesMobileData, long bytesTotalData) {
		return saveDataUsage("", bytesMobileData, bytesTotalData);
	}

	@Override
	public boolean saveDataUsage(DataUsageDto dataDto) {
		TransactionResult resultQuery = dataDao.saveDataUsage(dataDto);
		return resultQuery.isSuccess;
	}

	@Override
	public boolean saveDataUsage(String userId, long bytesMobileData,
			long bytesTotalData) {
		TransactionResult result = new TransactionResult();
		Date curDate = DateUtils.getCurrentDateExclude(true);
		DataUsageDto data = getDataLatest(), dataOriginal;
		// Mobile bytes are kept as given, and wifi is whatever part of the total is not mobile.
		// For example, a total of 5000 with mobile 2000 gives wifi 3000; if mobile is at or above
		// the total, wifi is 0.
		long newCarrierData = bytesMobileData > 0 ? bytesMobileData : 0;
		long newWifiData = bytesTotalData > bytesMobileData ? bytesTotalData
				- bytesMobileData : 0;

		if (newCarrierData < 0 || newWifiData < 0) {
			// Insure traffic data never small than 0
			return result.isSuccess;
		}

		// The original record holds the counter values of the latest reading, and each reading
		// stores only the use since it.
		dataOriginal = getDataOriginal();
		if (dataOriginal != null) {
			long carrierCounter = newCarrierData, wifiCounter = newWifiData;

			// Calculate for current usage
			if (newCarrierData >= dataOriginal.getCarrierData()) {
				newCarrierData -= dataOriginal.getCarrierData();
			}
			// If the total counter is below the baseline (the counters were reset), the raw total
			// is taken as usage rather than a negative difference.
			newWifiData = bytesTotalData >= dataOriginal.getTotalDataUsage() ? bytesTotalData
					- dataOriginal.getTotalDataUsage() : bytesTotalData;
			// For example, a total of 10000, a baseline total of 4000 and mobile of 1000 after the
			// baseline give 5000 of wifi.
			newWifiData -= newCarrierData;
			if (newWifiData <= 0) {
				newWifiData = 0;
			}
			// The next reading is measured from this one
			dataOriginal.setCarrierData(carrierCounter);
			dataOriginal.setWifiData(wifiCounter);
			dataOriginal.setTotalDataUsage(bytesTotalData);
			dataDao.save(dataOriginal);

			// Start a new record unless the latest one is today's
			if (data.isOriginal()
					|| data.getStartDate() != curDate.getTime()) {
				data = new DataUsageDto();
				data.setStartDate(curDate.getTime());
			} else {
				// Same day: add this reading's use to the latest record
				curDate = DateUtils.getDateExclude(new Date(), true);
			}
		} else {
			// Can not find original data >>> save new original
			data = new DataUsageDto();
			// On the very first call the raw counters are saved as the original record, which
			// later calls use as the baseline.
			data.setStartDate(curDate.getTime());
			data.setIsOriginal(true);
		}

		// Save data usage
		data.setEndDate(curDate.getTime());
		// Increments are added onto the record, so its total always grows by mobile plus wifi.
		data.setCarrierData(data.getCarrierData() + newCarrierData);
		data.setWifiData(data.getWifiData() + newWifiData);
		data.setTotalDataUsage(data.getTotalDataUsage() + newCarrierData
				+ newWifiData);
		result = dataDao.saveDataUsage(data);
		return result.isSuccess;
	}

	/**
	 * Convert data usage to rate data.
	 * @param totalBytes
	 */
	@Override
	public Object convertToRateData(final long totalBytes, final int mode) {
		// The result is [value, unit label].
		Object[] resultObj = new Object[2];
		// Convert to Kb
		double kb = totalBytes / 1024.0;

		// Convert to Mb
		double mb = kb / 1024;

		// Convert to Gb
		double gb = mb / 1024;

		// Convert to final type
		switch (mode) {
		// Modes 1, 2 and 3 add a day, week or month suffix, and the largest unit of at least 1 is
		// chosen. For example, 3145728 bytes gives 3.0 with "Mb/da".
		case DataUsageConfig.DAY_DATA_USAGE:
			if (gb >= 1.0) {
				resultObj[0] = gb;
				resultObj[1] = "Gb/da";
				return resultObj;
			}

			if (mb >= 1.0) {
				resultObj[0] = mb;
				resultObj[1] = "Mb/da";
				return resultObj;
			}
			resultObj[0] = kb;
			resultObj[1] = "Kb/da";
			return resultObj;
		case DataUsageConfig.WEEK_DATA_USAGE:
			if (gb >= 1.0) {
				resultObj[0] = gb;
				resultObj[1] = "Gb/we";
				return resultObj;
			}

			if (mb >= 1.0) {
				resultObj[0] = mb;
				resultObj[1] = "Mb/we";
				return resultObj;
			}
			resultObj[0] = kb;
			resultObj[1] = "Kb/we";
			return resultObj;
		case DataUsageConfig.MONTH_DATA_USAGE:
			if (gb >= 1.0) {
				resultObj[0] = gb;
				resultObj[1] = "Gb/mo";
				return resultObj;
			}

			if (mb >= 1.0) {
				resultObj[0] = mb;
				resultObj[1] = "Mb/mo";
				return resultObj;
			}
			resultObj[0] = kb;
			resultObj[1] = "Kb/mo";
			return resultObj;
		// Any other mode returns the array with both entries null.
		default:
			break;
		}
		return resultObj;
	}
}
