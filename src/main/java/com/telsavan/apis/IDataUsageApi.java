package com.telsavan.apis;

import com.telsavan.entities.dto.DataUsageDto;

import java.util.Date;
import java.util.List;

public interface IDataUsageApi {
	/**
	 * Overloads take a date string with per-day totals, bare totals, or a DTO.
	 */
	boolean saveDataUsage(String date, long mobilePerDate, long wifiPerDate) ;
	boolean saveDataUsage(long mobile, long wifi) ;
	boolean saveDataUsage(DataUsageDto data) ;
	List<DataUsageDto> getDataOnDay(String date) ;
	List<DataUsageDto> getDataOnDay() ;
	DataUsageDto getDataLatest() ;
	List<DataUsageDto> getDataOnWeek(Date week) ;
	List<DataUsageDto> getDataOnMonth(String date, Date month) ;
	/**
	 * These overloads take a date string alongside the week or month.
	 */
	List<DataUsageDto> getDataOnWeek(String date, Date week) ;
	List<DataUsageDto> getDataOnMonth(Date month) ;
	long getTotalWifiData(List<DataUsageDto> rows) ;
	long getTotalMobileData(List<DataUsageDto> rows) ;

	/**
	 * Returns Object, so callers must know which type to cast to.
	 */
	Object convertToRateData(long totalByte, int base);

	DataUsageDto getDataOriginal();

	long getTotalDataUsage(List<DataUsageDto> rows);
}
