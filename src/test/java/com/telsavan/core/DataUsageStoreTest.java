/*
 * Checks the per-day store behind DataUsageApi. Rows written directly are summed over week and
 * month windows, and raw counter readings become per-day use by taking the change since the
 * previous reading. The counter test moves today's rows to yesterday by rewriting their start
 * date, then feeds more readings as on a new day, and lastly lower readings as after a restart.
 * Totals are then turned into value and unit pairs for display.
 */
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
    public void weekAndMonthSumTheirDaysOnly() {
        DataUsageApi api = new DataUsageApi();
        Date midnight = DateUtils.getCurrentDateExclude(true);
        // Each pair is days before today and mobile bytes; row() sets Wi-Fi to twice and the total
        // to three times that. The week keeps days 0 and 6: mobile 1+10=11, Wi-Fi 22. The month
        // keeps days 0 to 29: mobile 1111, total 3333. Days 7 and 30 fall just outside.
        long[][] days = {{0, 1}, {6, 10}, {7, 100}, {29, 1000}, {30, 10000}};
        for (long[] day : days) {
            api.saveDataUsage(row(DateUtils.addDate(midnight, (int) -day[0]), day[1], false));
        }
        // This 100000 row, flagged original, adds to none of the sums below, so original rows are
        // left out.
        api.saveDataUsage(row(midnight, 100000, true));

        Date now = new Date();
        assertEquals(11, api.getTotalMobileData(api.getDataOnWeek(now)));
        assertEquals(22, api.getTotalWifiData(api.getDataOnWeek(now)));
        assertEquals(1111, api.getTotalMobileData(api.getDataOnMonth(now)));
        assertEquals(3333, api.getTotalDataUsage(api.getDataOnMonth(now)));
        // A null list totals 0 rather than throwing.
        assertEquals(0, api.getTotalDataUsage(null));
    }

    @Test
    public void eachReadingAddsOnlyItsOwnUseFromDayToDay() {
        DataUsageApi api = new DataUsageApi();
        long mb = 1 << 20;
        // At install the counters stand at mobile 1 MB, all 3 MB: the baseline; the alarm fires
        // twice a day.
        assertTrue(api.saveDataUsage(mb, 3 * mb));
        assertTrue(api.getDataOnDay().isEmpty());
        api.saveDataUsage(mb, 3 * mb);
        // Against the baseline 1 and 3 MB: mobile 6-1=5 MB, total 28-3=25 MB, so Wi-Fi is 25-5=20
        // MB. The repeated reading before it adds nothing.
        api.saveDataUsage(6 * mb, 28 * mb);
        assertEquals(5 * mb, api.getTotalMobileData(api.getDataOnDay()));
        assertEquals(20 * mb, api.getTotalWifiData(api.getDataOnDay()));

        // The day ends; the next one uses 1 MB mobile and 12 MB Wi-Fi.
        Date yesterday = DateUtils.addDate(DateUtils.getCurrentDateExclude(true), -1);
        for (DataUsageDto row : api.getDataOnDay()) {
            row.setStartDate(yesterday.getTime());
            api.saveDataUsage(row);
        }
        // From 6 and 28 MB to 7 and 41 MB: mobile 1 MB, total 13 MB, Wi-Fi 12 MB. The week then
        // holds yesterday's 25 plus today's 13, 38 MB, and the repeated reading adds nothing.
        api.saveDataUsage(7 * mb, 41 * mb);
        api.saveDataUsage(7 * mb, 41 * mb);
        assertEquals(mb, api.getTotalMobileData(api.getDataOnDay()));
        assertEquals(12 * mb, api.getTotalWifiData(api.getDataOnDay()));
        assertEquals(38 * mb, api.getTotalDataUsage(api.getDataOnWeek(new Date())));

        // The phone restarts: the counters begin again, and all they hold is new use.
        api.saveDataUsage(mb / 2, 2 * mb);
        assertEquals(mb + mb / 2, api.getTotalMobileData(api.getDataOnDay()));
        assertEquals(13 * mb + mb / 2, api.getTotalWifiData(api.getDataOnDay()));
        // 1.5 MB over period 1 comes back as 1.5 with the day suffix.
        assertArrayEquals(new Object[]{1.5, "Mb/da"}, (Object[]) api.convertToRateData(api.getTotalMobileData(api.getDataOnDay()), 1));
    }

    @Test
    public void ratesPickTheLargestWholeUnit() {
        DataUsageApi api = new DataUsageApi();
        // Periods 1, 2 and 3 give the day, week and month suffixes, and 0 gives nulls. The unit is
        // the largest one with a whole count: 2048 bytes is 2 Kb, 1<<30 is 1 Gb.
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
