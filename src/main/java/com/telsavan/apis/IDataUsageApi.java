package com.telsavan.apis;

import com.telsavan.entities.dto.DataUsageDto;

import java.util.Date;
import java.util.List;

public interface IDataUsageApi {
	/**
	 * Overloads take a user id with the counters, the counters alone, or a DTO.
	 */
	boolean saveDataUsage(String userId, long bytesMobileData, long bytesTotalData) ;
	boolean saveDataUsage(long bytesMobileData, long bytesTotalData) ;
	boolean saveDataUsage(DataUsageDto data) ;
	List<DataUsageDto> getDataOnDay(String userId) ;
	List<DataUsageDto> getDataOnDay() ;
	DataUsageDto getDataLatest() ;
	List<DataUsageDto> getDataOnWeek(Date week) ;
	List<DataUsageDto> getDataOnMonth(String userId, Date month) ;
	/**
	 * These overloads take a user id alongside the week or month.
	 */
	List<DataUsageDto> getDataOnWeek(String userId, Date week) ;
	List<DataUsageDto> getDataOnMonth(Date month) ;
	long getTotalWifiData(List<DataUsageDto> rows) ;
	long getTotalMobileData(List<DataUsageDto> rows) ;

	/**
	 * Returns Object, so callers must know which type to cast to.
	 */
	Object convertToRateData(long totalBytes, int mode);

	DataUsageDto getDataOriginal();

	long getTotalDataUsage(List<DataUsageDto> rows);
}
