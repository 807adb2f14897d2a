/*
 * Schedules periodic broadcasts to TrackingReceiver with AlarmManager, using the application
 * context captured at construction. Each start variant first cancels any existing alarm, then sets
 * an inexact repeating RTC_WAKEUP alarm whose first firing is one interval from now. stop also
 * halts DataMonitor before it cancels the alarm.
 */
package com.telsavan.apis.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telsavan.apis.ITrackingServiceApi;
import com.telsavan.application.FiApplication;
import com.telsavan.constants.Constants.TimeInterval;
import com.telsavan.operation.DataMonitor;
import com.telsavan.operation.WifiHandler;
import com.telsavan.service.TrackingReceiver;
import com.fenrotor.apis.BaseApi;

public class TrackingServiceApi extends BaseApi implements ITrackingServiceApi {
    private Context context;

    public TrackingServiceApi() {
        context = FiApplication.getInstance().getAppContext();
    }

    @Override
    public void start() {
        startAlarm(TimeInterval.TIME_TRACKING_INTERVAL_DEFAULT);
    }

    @Override
    public void start(long timeInterval) {
        startAlarm(timeInterval);
    }

    @Override
    public void startWithDataMonitor() {
        WifiHandler.getInstance().processTrackingDataUsage();
        startAlarm(TimeInterval.TIME_TRACKING_INTERVAL_DEFAULT);
    }

    @Override
    public void stop() {
        DataMonitor.getInstance().stopMonitor();
        stopAlarm();
    }

    private void startAlarm(long timeInterval) {
        // Cancelling first keeps a single schedule: the PendingIntent is built identically each
        // time, so a new start replaces the existing alarm rather than adding a second one.
        stopAlarm();
        long currentTime = System.currentTimeMillis();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, TrackingReceiver.class), 0);
        // Inexact repeating lets the system batch deliveries. For example, an interval of 60000
        // first fires about 60000 ms after now, then roughly every 60000 ms.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, currentTime + timeInterval, timeInterval, pi);
    }

    private void stopAlarm() {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The request code 0 and the Intent target must match startAlarm, so that cancel finds the
        // same PendingIntent.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, TrackingReceiver.class), 0);
        am.cancel(pi);
    }
}
