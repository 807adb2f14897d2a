/*
 * Drives the usage tracker end to end. Signing in and opening the main screen must schedule a
 * repeating wake-up alarm aimed at TrackingReceiver, and each tick() of that alarm turns the
 * change in the traffic counters the test sets into saved readings for today. Logging out, or a
 * tick with no active network, must leave no alarm scheduled.
 */
package com.telsavan.device;

import android.app.AlarmManager;

import com.telsavan.apis.impl.DataUsageApi;
import com.telsavan.apis.impl.TrackingServiceApi;
import com.telsavan.entities.dto.DataUsageDto;
import com.telsavan.service.TrackingReceiver;
import com.telsavan.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tracking: the repeating alarm that MainActivity starts reaches TrackingReceiver, which saves readings. */
public class TrackingTest extends OnPhone {

    @Test
    public void alarmSavesTheReadingsUntilLogout() throws Exception {
        traffic(5000, 5000);
        signIn("tracking@example.com", "Device Test");
        MainActivity main = main();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm must repeat every 10000 ms, that is every 10 seconds.
        assertEquals(10000L, alarm.interval);
        assertEquals(TrackingReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        tick();
        // Between the two ticks the first counter rises by MB and the second by 3 * MB. The test
        // expects MB of mobile data and 2 * MB of Wi-Fi, which is the difference. None of the 5000
        // bytes already present at the first tick may count.
        traffic(5000 + MB, 5000 + 3 * MB);
        tick();
        List<DataUsageDto> today = new DataUsageApi().getDataOnDay();
        assertEquals(MB, new DataUsageApi().getTotalMobileData(today));
        assertEquals(2 * MB, new DataUsageApi().getTotalWifiData(today));

        logOut(main);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void aTickWithNoNetworkStopsTracking() throws Exception {
        new TrackingServiceApi().start();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        tick();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
