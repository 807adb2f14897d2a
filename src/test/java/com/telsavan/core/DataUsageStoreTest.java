package com.telsavan.core;

import com.telsavan.AppTest;
import com.telsavan.apis.impl.DataUsageApi;
import com.telsavan.entities.dto.DataUsageDto;
import com.telsavan.utility.DateUtils;

import org.junit.Test;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Traffic counter readings kept per day and summed per day, week and month. */
public class DataUsageStoreTest extends AppTest {

    @Test
    public void readingsAddUpToTodaysUsage() {
        DataUsageApi api = new DataUsageApi();
        // The first reading is the baseline: mobile 1000, Wi-Fi 4000.
        assertTrue(api.saveDataUsage(1000, 5000));
        assertTrue(api.getDataOnDay().isEmpty());
        assertTrue(api.saveDataUsage(1500, 7000));
        assertTrue(api.saveDataUsage(1800, 8000));

        List<DataUsageDto> today = api.getDataOnDay();
        assertEquals(1, today.size());
        assertEquals(800, api.getTotalMobileData(today));
        assertEquals(2200, api.getTotalWifiData(today));
        assertEquals(3000, api.getTotalDataUsage(today));
        assertArrayEquals(new Object[]{2.9296875, "Kb/da"}, (Object[]) api.convertToRateData(api.getTotalDataUsage(today), 1));
    }

    @Test
    public void weekAndMonthSumTheirDaysOnly() {
        DataUsageApi api = new DataUsageApi();
        Date midnight = DateUtils.getCurrentDateExclude(true);
        long[][] days = {{0, 1}, {6, 10}, {7, 100}, {29, 1000}, {30, 10000}};
        for (long[] day : days) {
            api.saveDataUsage(row(DateUtils.addDate(midnight, (int) -day[0]), day[1], false));
        }
        api.saveDataUsage(row(midnight, 100000, true));

        Date now = new Date();
        assertEquals(11, api.getTotalMobileData(api.getDataOnWeek(now)));
        assertEquals(22, api.getTotalWifiData(api.getDataOnWeek(now)));
        assertEquals(1111, api.getTotalMobileData(api.getDataOnMonth(now)));
        assertEquals(3333, api.getTotalDataUsage(api.getDataOnMonth(now)));
        assertEquals(0, api.getTotalDataUsage(null));
    }

    @Test
    public void negativeDeltasAreDiscarded() {
        DataUsageApi api = new DataUsageApi();
        api.saveDataUsage(1000, 5000);
        api.saveDataUsage(1500, 7000);
        // Mobile went down, Wi-Fi up: only the Wi-Fi growth counts.
        api.saveDataUsage(1400, 7200);
        List<DataUsageDto> today = api.getDataOnDay();
        assertEquals(500, api.getTotalMobileData(today));
        assertEquals(1800, api.getTotalWifiData(today));

        // Both below the latest record (counters reset): a new record starts.
        api.saveDataUsage(1200, 5500);
        today = api.getDataOnDay();
        assertEquals(2, today.size());
        assertEquals(700, api.getTotalMobileData(today));
        assertEquals(2100, api.getTotalWifiData(today));
    }

    @Test
    public void baselineWithoutMobileTrafficIsFilledWhenItAppears() {
        DataUsageApi api = new DataUsageApi();
        api.saveDataUsage(0, 3000);
        api.saveDataUsage(400, 3500);
        api.saveDataUsage(600, 4000);
        List<DataUsageDto> today = api.getDataOnDay();
        assertEquals(200, api.getTotalMobileData(today));
        assertEquals(300, api.getTotalWifiData(today));
        assertEquals(400L, (long) api.getDataOriginal().getCarrierData());
    }

    @Test
    public void ratesPickTheLargestWholeUnit() {
        DataUsageApi api = new DataUsageApi();
        assertArrayEquals(new Object[]{3.0, "Mb/da"}, (Object[]) api.convertToRateData(3L << 20, 1));
        assertArrayEquals(new Object[]{2.0, "Gb/we"}, (Object[]) api.convertToRateData(2L << 30, 2));
        assertArrayEquals(new Object[]{2.0, "Kb/mo"}, (Object[]) api.convertToRateData(2048, 3));
        assertArrayEquals(new Object[]{1.0, "Gb/mo"}, (Object[]) api.convertToRateData(1L << 30, 3));
        assertArrayEquals(new Object[]{null, null}, (Object[]) api.convertToRateData(2048, 0));
    }

    private static DataUsageDto row(Date day, long mobile, boolean original) {
        DataUsageDto row = new DataUsageDto();
        row.setStartDate(day.getTime());
        row.setEndDate(day.getTime());
        row.setCarrierData(mobile);
        row.setWifiData(2 * mobile);
        row.setTotalDataUsage(3 * mobile);
        row.setIsOriginal(original);
        return row;
    }
}
