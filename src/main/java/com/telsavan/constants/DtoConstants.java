/*
 * Holds setting key strings, such as "agreement" and "pingInterval", in one nested interface.
 */
package com.telsavan.constants;

public interface DtoConstants {
	public interface SettingsConstants {

		public static final String VAR_AGREEMENT_KEY = "agreement";

		public static final String VAR_ACCOUNT_ENABLE_KEY = "accountEnable";

		public static final String VAR_FIRST_TIME_DETAIL = "FIRST_TIME_DETAIL";

		public static final String VAR_FIRST_TIME_MAP = "FIRST_TIME_MAP";
		
		public static final String PING_INTERVAL = "pingInterval";
	}
}
