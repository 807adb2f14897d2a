/*
 * Tracks data usage. It saves usage, fetches day, week and month totals for a date, and sums or
 * converts byte counts from a DataUsageDto list by rate type.
 */
package com.telsavan.controller;

import com.telsavan.entities.dto.DataUsageDto;
import com.fenrotor.controller.IBaseController;

import java.util.Date;
import java.util.List;

public interface IDataUsageController extends IBaseController {
    /**
     * Codes run 0 to 8 in triples, one triple per period.
     */
    int GET_DATA_TOTAL_DAY = 0;
    int GET_DATA_TOTAL_DAY_SUCCESS = 1;
    int GET_DATA_TOTAL_DAY_FAIL = 2;
    int GET_DATA_TOTAL_WEEK = 3;
    int GET_DATA_TOTAL_WEEK_SUCCESS = 4;
    int GET_DATA_TOTAL_WEEK_FAIL = 5;
    int GET_DATA_TOTAL_MONTH = 6;
    int GET_DATA_TOTAL_MONTH_SUCCESS = 7;
    int GET_DATA_TOTAL_MONTH_FAIL = 8;

    public void saveDataUsage();

    public void getDataTotalDay(Date date);

    public void getDataTotalWeek(Date date);

    public void getDataTotalMonth(Date date);

    /**
     * The total, wifi and carrier sums share one signature and each returns a long.
     */
    public long getDataTotalByListDataDto(List<DataUsageDto> listData, int rateType);

    public long getDataWifiByListDataDto(List<DataUsageDto> listData, int rateType);

    public long getDataCarrierByListDataDto(List<DataUsageDto> listData, int rateType);

    /**
     * Returns Object, so callers must cast to whatever type the implementation produces.
     */
    public Object convertDataToRate(long byteTotal, int rateType);
}
