/*
 * Fetches stored data-usage records for a day, week or month on background threads, and sums or
 * formats them through the data-usage API. The get methods report through notifyMessage: a SUCCESS
 * code with the list, or a FAIL code with whatever the API returned. handleMessage dispatches
 * nothing, so callers invoke the methods directly. The totals methods and saveDataUsage run
 * synchronously on the caller's thread.
 */
package com.telsavan.controller.impl;

import android.content.Context;

import com.telsavan.apis.IDataUsageApi;
import com.telsavan.apis.impl.DataUsageApi;
import com.telsavan.application.FiApplication;
import com.telsavan.controller.IDataUsageController;
import com.telsavan.entities.dto.DataUsageDto;
import com.telsavan.operation.DataMonitor;
import com.fenrotor.controller.BaseController;

import java.util.Date;
import java.util.List;

public class DataUsageController extends BaseController implements IDataUsageController {
	private Context context;
	private IDataUsageApi dataUsageApi;

	public DataUsageController() {
		this(FiApplication.getInstance().getApplicationContext());
	}

	public DataUsageController(Context context) {
		this.context = context;
		initController();
		initApis();
	}

	private void initController() {
	}

	private void initApis() {
		dataUsageApi = new DataUsageApi();
	}

	@Override
	public boolean handleMessage (int what, Object data) {
		// No message codes are handled, and false is always returned.
		return false;
	}

	@Override
	public void getDataTotalDay (final Date date) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<DataUsageDto> listData = dataUsageApi.getDataOnDay();
				// On failure the list is still passed, so listeners may receive null or an empty
				// list.
				if (listData != null && listData.size() > 0) {
					notifyMessage(GET_DATA_TOTAL_DAY_SUCCESS, 0, 0, listData);
				} else {
					notifyMessage(GET_DATA_TOTAL_DAY_FAIL, 0, 0, listData);
				}
			}
		}).start();
	}

	@Override
	public void getDataTotalMonth (final Date date) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<DataUsageDto> listData = dataUsageApi.getDataOnMonth(date);
				if (listData != null && listData.size() > 0) {
					notifyMessage(GET_DATA_TOTAL_MONTH_SUCCESS, 0, 0, listData);
				} else {
					notifyMessage(GET_DATA_TOTAL_MONTH_FAIL, 0, 0, listData);
				}
			}
		}).start();
	}

	@Override
	public void getDataTotalWeek (final Date date) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<DataUsageDto> listData = dataUsageApi.getDataOnWeek(date);
				if (listData != null && listData.size() > 0) {
					notifyMessage(GET_DATA_TOTAL_WEEK_SUCCESS, 0, 0, listData);
				} else {
					notifyMessage(GET_DATA_TOTAL_WEEK_FAIL, 0, 0, listData);
				}
			}
		}).start();
	}

	@Override
	public long getDataCarrierByListDataDto (List<DataUsageDto> listData,int mode) {
		// The mobile, total and Wi-Fi totals each come from a separate API method over the list
		// the caller supplies, such as one delivered with a SUCCESS code.
		long dataCarrier = dataUsageApi.getTotalMobileData(listData);
		return dataCarrier;
	}

	@Override
	public long getDataTotalByListDataDto (List<DataUsageDto> listData,int mode) {
		long dataTotal = dataUsageApi.getTotalDataUsage(listData);
		return dataTotal;
	}

	@Override
	public long getDataWifiByListDataDto (List<DataUsageDto> listData,int mode) {
		long dataWifi = dataUsageApi.getTotalWifiData(listData);
		return dataWifi;
	}

	@Override
	public Object convertDataToRate(long data, int mode) {
		// The result is returned as Object, so callers must cast it to the type the API produces
		// for the given mode.
		return dataUsageApi.convertToRateData(data, mode);
	}

	@Override
	public void saveDataUsage() {
		DataMonitor dataMonitor = DataMonitor.getInstance();
		// Reads the current counters from the DataMonitor singleton, passing mobile-network usage
		// first and overall usage second.
		dataUsageApi.saveDataUsage(dataMonitor.getTotalMobileNetworkUsage(), dataMonitor.getTotalDataUsage());
	}
}
