/*
 * Sets TrafficStats counters, fires the tracking alarm and reads the data-usage section's total,
 * unit label, shares and pie slices in its day and week views.
 */
package com.telsavan.device;

import android.view.View;

import com.telsavan.R;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.chart.PieGraph;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Data usage (drawer item 3): the readings DataMonitor takes, shown as totals and shares. */
public class DataUsageTest extends OnPhone {

    @Test
    public void dataUsageShowsMobileAgainstWifiPerDayAndWeek() throws Exception {
        // Before any tick there is no usage yet: the total reads 0, the unit is Kb, and the shares
        // are 0% and 100%.
        traffic(1000, 1000);
        signIn("usage@example.com", "Device Test");
        MainActivity main = main();

        final View screen = open(main, 3, "DATA_SAVING_TAG");
        waitFor("the day's totals", () -> text(screen, R.id.tv_rate_label).equals("Kb/da"));
        assertEquals("0", text(screen, R.id.tv_total_data_usage));
        assertEquals("0%", text(screen, R.id.tv_percent_mobile));
        assertEquals("100%", text(screen, R.id.tv_percent_wifi));

        // After the tick the counters have grown by 1 MB on mobile and 4 MB in all, so the week
        // shows 4 Mb, mobile 1 of 4 (25%) and Wi-Fi 3 of 4 (75%), and the two pie slices carry the
        // same numbers.
        traffic(1000 + MB, 1000 + 4 * MB);
        tick();
        screen.findViewById(R.id.btn_data_usage_week).performClick();
        waitFor("the week's totals", () -> text(screen, R.id.tv_rate_label).equals("Mb/we"));
        assertEquals("4", text(screen, R.id.tv_total_data_usage));
        assertEquals("25%", text(screen, R.id.tv_percent_mobile));
        assertEquals("75%", text(screen, R.id.tv_percent_wifi));
        PieGraph mobile = (PieGraph) screen.findViewById(R.id.grap_carrier_data);
        assertEquals(25f, mobile.getSlices().get(0).getValue(), 0f);
        assertEquals(75f, ((PieGraph) screen.findViewById(R.id.grap_wifi_data)).getSlices().get(0).getValue(), 0f);

        // Back on the day view, the total stays 4, now in Mb.
        screen.findViewById(R.id.btn_data_usage_day).performClick();
        waitFor("the day's totals again", () -> text(screen, R.id.tv_rate_label).equals("Mb/da"));
        assertEquals("4", text(screen, R.id.tv_total_data_usage));
    }
}
