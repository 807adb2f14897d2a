/*
 * Reads device-wide byte counters from Android's TrafficStats through one lazily created shared
 * instance. Each getter samples the receive and transmit counters, stores them and their sum in
 * the private endRate holder, and returns the sum. The values are cumulative since boot, not
 * differences between calls. networkBSSID is only stored and returned, and the counters don't
 * depend on it.
 */
package com.telsavan.operation;

import android.net.TrafficStats;

public class DataMonitor {

    private static DataMonitor instance = null;
    private RateDataUsage endRate = new RateDataUsage();
    private String networkBSSID;
    private boolean isMonitorRunning;


    private DataMonitor() {

    }

    public static synchronized DataMonitor getInstance() {
        if (instance == null) {
            instance = new DataMonitor();
        }
        return instance;
    }

    public boolean isMonitorRunning() {
        return isMonitorRunning;
    }

    public String getNetworkBSSID(){
        return networkBSSID;
    }

    public void setNetworkBSSID(String networkBSSID) {
        this.networkBSSID = networkBSSID;
    }

    public void stopMonitor() {
        isMonitorRunning = false;
    }

    /**
     * Mobile interfaces only: for example 1,000 received plus 400 sent gives 1,400 bytes. If the
     * device doesn't support the counters, TrafficStats returns UNSUPPORTED (-1) for each, so the
     * sum is -2.
     */
    public long getTotalMobileNetworkUsage() {
        endRate.mobileRxBytes = TrafficStats.getMobileRxBytes();
        endRate.mobileTxBytes = TrafficStats.getMobileTxBytes();
        endRate.totalMobileNetworkUsage = (endRate.mobileRxBytes + endRate.mobileTxBytes);
        return endRate.totalMobileNetworkUsage;
    }

    /**
     * Covers all interfaces, Wi-Fi included, so this total is at least the mobile total whenever
     * both are supported.
     */
    public long getTotalDataUsage() {
        endRate.totalRxBytes = TrafficStats.getTotalRxBytes();
        endRate.totalTxBytes = TrafficStats.getTotalTxBytes();

        endRate.totalDataUsage = (endRate.totalRxBytes + endRate.totalTxBytes);
        return endRate.totalDataUsage;
    }

    /**
     * Holds the last sample of each counter; both getters overwrite it on every call.
     */
    private static class RateDataUsage {
        public long mobileRxBytes;
        public long mobileTxBytes;
        public long totalMobileNetworkUsage;
        public long totalRxBytes;
        public long totalTxBytes;
        public long totalDataUsage;
    }

}
