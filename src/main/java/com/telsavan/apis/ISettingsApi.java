/*
 * Declares saving and reading per-user settings lists, flag checks over those lists, feedback
 * sending and the connect ping interval.
 */
package com.telsavan.apis;

import com.telsavan.entities.dto.SettingsDto;

import java.util.ArrayList;

public interface ISettingsApi {
	boolean saveSettings(ArrayList<SettingsDto> arrayList);
	boolean saveSettings(SettingsDto settingDto);
	ArrayList<SettingsDto> getSettingsByUser(String userId);
	/**
	 * Each flag check reads a list passed in, such as one returned by getSettingsByUser.
	 */
	boolean isFirstTimeDetail(ArrayList<SettingsDto> settingsDtos);
	boolean isFirstTimeMap(ArrayList<SettingsDto> settingsDtos);
	boolean isAccountEnable(ArrayList<SettingsDto> settingsDtos);
	boolean isAgreement(ArrayList<SettingsDto> settingsDtos);

	boolean sendFeedback(String message);

	long getConnectPingInterval();
}
