package com.telsavan.constants;

import com.telsavan.application.FiApplication;
import com.logentries.logger.AndroidLogger;

import java.io.IOException;

/**
 * Process-wide mutable state, held by a single instance that is created on first use.
 */
public final class AppConfig {
	
	/**
	 * Config for application: true or false
	 *
	 */
	public interface AppConfigDefined{
		/** Show or hide some features for the sales team build */
		public static final boolean APP_ONLY_FOR_SALE_TEAM = true;
	}
	
	private int windowHeight = 0;

	private int windowWidth = 0;

	private boolean navigateWebAuthentication = false;

	private static AppConfig instance = null;
	
	private AndroidLogger logger;
	
	private AppConfig() {
	}

	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public int getWindowHeight() {
		return windowHeight;
	}

	public void setWindowHeight(int windowHeight) {
		this.windowHeight = windowHeight;
	}

	public int getWindowWidth() {
		return windowWidth;
	}

	public void setWindowWidth(int windowWidth) {
		this.windowWidth = windowWidth;
	}

	public boolean isNavigateWebAuthentication() {
		return navigateWebAuthentication;
	}

	public void setNavigateWebAuthentication(boolean navigateWebAuthentication) {
		this.navigateWebAuthentication = navigateWebAuthentication;
	}

	/**
	 * The logger is created on first request. If creation throws IOException, it stays null and
	 * the next call tries again, so callers must handle null.
	 */
	public AndroidLogger getLogger() {
		if (logger == null) {
			try {
				logger = AndroidLogger.createInstance(FiApplication.getInstance().getApplicationContext(), false, true,
						false, null, 0, "YOUR_LOGENTRIES_TOKEN", true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return logger;
	}

	public void setLogger(AndroidLogger logger) {
		this.logger = logger;
	}

	/**
	 * bssid currently being connected to
	 */
	public String connectingBssid = "";
	
	/**
	 * whether the welcome message has been received
	 */
	private boolean isGotWelcomeMessage = false;
	
	/**
	 *  bssid of the message
	 */
	private String welcomeMessageBssid = "";

	/**
	 * True only when the flag is set and the stored BSSID matches ignoring case. A message for
	 * "aa:bb" does not count for "cc:dd", and a message got off Wi-Fi (a null BSSID) counts for no
	 * network.
	 */
	public boolean isGotWelcomeMessage(String bssid) {
		return isGotWelcomeMessage && welcomeMessageBssid != null && welcomeMessageBssid.equalsIgnoreCase(bssid);
	}

	/**
	 * The flag and the BSSID are always set together, so the flag always refers to the stored
	 * BSSID.
	 */
	public void setGotWelcomeMessage(boolean isGotWelcomeMessage, String bssid) {
		this.isGotWelcomeMessage = isGotWelcomeMessage;
		welcomeMessageBssid = bssid;
	}

	public String getRetryConnectWifiBssid() {
		return retryConnectWifiBssid;
	}

	public void setRetryConnectWifiBssid(String retryConnectWifiBssid) {
		this.retryConnectWifiBssid = retryConnectWifiBssid;
	}

	/**
	 * Starts as "" rather than null, like the other BSSID fields.
	 */
	private String retryConnectWifiBssid = "";
}
