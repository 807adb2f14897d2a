/*
 * Reads and writes per-user settings rows, which are name/value pairs in SettingsDto, through a
 * SQLite DAO obtained from SQLiteFactory, and exposes typed lookups for specific flags. The lookup
 * methods take a list, usually produced by getSettingsByUser, scan it by case-insensitive variable
 * name and parse the value. getConnectPingInterval does that load itself for the primary user id
 * kept in shared preferences. Sending feedback is the only call that goes to the REST client.
 */
package com.telsavan.apis.impl;

import android.text.TextUtils;

import com.telsavan.apis.ISettingsApi;
import com.telsavan.application.FiApplication;
import com.telsavan.database.ISQLiteSettingsDao;
import com.telsavan.entities.dto.SettingsDto;
import com.telsavan.entities.models.SendFeedbackModel;
import com.telsavan.factory.SQLiteFactory;
import com.telsavan.restful.IPrivateRestful;
import com.telsavan.restful.PrivateRestful;
import com.telsavan.utility.FiSharedPreference;
import com.fenrotor.apis.BaseApi;
import com.fenrotor.transaction.TransactionResult;

import java.util.ArrayList;

public class SettingsApi extends BaseApi implements ISettingsApi {
    private ISQLiteSettingsDao settingsDao;
    private IPrivateRestful privateRestful;

    public SettingsApi() {
        // The factory returns a generic DAO that is cast to the settings interface.
        settingsDao = (ISQLiteSettingsDao) SQLiteFactory.getInstance().factory(ISQLiteSettingsDao.class);
        privateRestful = new PrivateRestful();
    }

    @Override
    public boolean saveSettings(SettingsDto entity) {
        TransactionResult result = settingsDao.save(entity);
        return result.isSuccess;
    }

    @Override
    public boolean saveSettings(ArrayList<SettingsDto> listEntity) {
        // Saves the entries in order and stops at the first failure, returning false, so later
        // entries are not attempted. An empty list also returns false because result starts false.
        boolean result = false;
        for (SettingsDto entity : listEntity) {
            result = this.saveSettings(entity);
            if (!result) {
                break;
            }
        }
        return result;
    }

    @Override
    public ArrayList<SettingsDto> getSettingsByUser(String userId) {
        // Returns an empty list rather than null when the DAO reports failure.
        ArrayList<SettingsDto> result = new ArrayList<>();
        TransactionResult cmd = settingsDao.getSettingsByUser(userId);
        if (cmd.isSuccess) {
            result = (ArrayList<SettingsDto>) cmd.values;
        }
        return result;
    }

    @Override
    public boolean isAccountEnable(ArrayList<SettingsDto> settings) {
        boolean result = false;
        // When several entries share the name, the last one in the list wins, and a missing entry
        // leaves the default false. Boolean.parseBoolean treats anything other than "true" (in any
        // case) as false.
        for (SettingsDto item : settings) {
            if (!TextUtils.isEmpty(item.getVarName())) {
                if (item.getVarName().equalsIgnoreCase("accountEnable")) {
                    result = Boolean.parseBoolean(item.getValue());
                }
            }
        }
        return result;
    }

    @Override
    public boolean isAgreement(ArrayList<SettingsDto> settings) {
        boolean result = false;
        for (SettingsDto item : settings) {
            if (!TextUtils.isEmpty(item.getVarName())) {
                if (item.getVarName().equalsIgnoreCase("agreement")) {
                    result = Boolean.parseBoolean(item.getValue());
                }
            }
        }
        return result;
    }

    @Override
    public boolean isFirstTimeDetail(ArrayList<SettingsDto> settings) {
        boolean result = false;
        for (SettingsDto item : settings) {
            if (!TextUtils.isEmpty(item.getVarName())) {
                if (item.getVarName().equalsIgnoreCase("FIRST_TIME_DETAIL")) {
                    result = Boolean.parseBoolean(item.getValue());
                }
            }
        }
        // The stored flag marks the screen as already seen, so the result is inverted: an absent
        // entry or "false" returns true (first time), and "true" returns false.
        return !result;
    }

    @Override
    public boolean isFirstTimeMap(ArrayList<SettingsDto> settings) {
        boolean result = false;
        for (SettingsDto item : settings) {
            if (!TextUtils.isEmpty(item.getVarName())) {
                if (item.getVarName().equalsIgnoreCase("FIRST_TIME_MAP")) {
                    result = Boolean.parseBoolean(item.getValue());
                }
            }
        }
        // Inverted as in isFirstTimeDetail, so having no FIRST_TIME_MAP entry means first time.
        return !result;
    }

    @Override
    public boolean sendFeedback(String message) {
        SendFeedbackModel model = new SendFeedbackModel();
        model.setMessage(message);
        return privateRestful.sendFeedback(model);
    }

    @Override
    public long getConnectPingInterval() {
        ArrayList<SettingsDto> settings = this.getSettingsByUser(FiSharedPreference.userIdPrimary(FiApplication.getInstance().getAppContext()));
        // The default of 10000 applies when no pingInterval setting is stored, and a stored value
        // such as "30000" overrides it. Long.parseLong throws NumberFormatException on a
        // non-numeric value.
        long result = 10000L;
        for (SettingsDto item : settings) {
            if (!TextUtils.isEmpty(item.getVarName())) {
                if (item.getVarName().equalsIgnoreCase("pingInterval")) {
                    result = Long.parseLong(item.getValue());
                }
            }
        }
        return result;
    }
}
