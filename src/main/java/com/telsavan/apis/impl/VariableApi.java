/*
 * Copies server-side variables into local settings for the primary user id stored in shared
 * preferences, using SettingsApi for persistence. Each variable is converted to a SettingsDto,
 * stamped with the user id and saved one at a time. saveUserEnable writes the accountEnable flag
 * that SettingsApi.isAccountEnable later reads.
 */
package com.telsavan.apis.impl;

import android.text.TextUtils;

import com.telsavan.apis.ISettingsApi;
import com.telsavan.apis.IVariableApi;
import com.telsavan.application.FiApplication;
import com.telsavan.entities.dto.SettingsDto;
import com.telsavan.entities.models.VariableModel;
import com.telsavan.restful.IPrivateRestful;
import com.telsavan.restful.PrivateRestful;
import com.telsavan.utility.FiSharedPreference;
import com.fenrotor.apis.BaseApi;
import com.fenrotor.converter.Converter;

import java.util.List;

public class VariableApi extends BaseApi implements IVariableApi {
    private IPrivateRestful priRestful;
    private ISettingsApi settingsApi;

    public VariableApi() {
        priRestful = new PrivateRestful();
        settingsApi = new SettingsApi();
    }

    @Override
    public void getVariable() {
        List<VariableModel> vars = priRestful.getVariable();
        if (vars != null && vars.size() > 0) {
            String userId = FiSharedPreference.userIdPrimary(FiApplication.getInstance().getApplicationContext());
            // Without a stored user id nothing is saved, because every settings row here is
            // written with a user id.
            if (!TextUtils.isEmpty(userId)) {
                for (VariableModel item : vars) {
                    SettingsDto settingsDto = (SettingsDto) Converter.convertToEntity(item, SettingsDto.class, false);
                    settingsDto.setUserId(userId);
                    // Individual save results are ignored, so a failed row does not stop the
                    // remaining ones.
                    settingsApi.saveSettings(settingsDto);
                }
            }
        }
    }

    @Override
    public void saveUserEnable() {
        String userId = FiSharedPreference.userIdPrimary(FiApplication.getInstance().getApplicationContext());
        if (!TextUtils.isEmpty(userId)) {
            SettingsDto settingsDto = new SettingsDto();
            settingsDto.setUserId(userId);
            settingsDto.setVarName("accountEnable");
            // Stored as the string "true", which Boolean.parseBoolean in SettingsApi reads back as
            // true.
            settingsDto.setValue("true");
            settingsApi.saveSettings(settingsDto);
        }
    }
}
