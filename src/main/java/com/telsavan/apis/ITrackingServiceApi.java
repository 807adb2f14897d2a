/*
 * Declares starting tracking with data monitoring, a given interval or the default, and stopping
 * it.
 */
package com.telsavan.apis;

public interface ITrackingServiceApi {
	void startWithDataMonitor() ;
	void start(long interval) ;
	void start() ;
	void stop() ;
}
