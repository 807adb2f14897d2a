/*
 * Keeps one process-wide helper for the app's SQLite file, registers the six entity tables with
 * the parent DBHelper when that helper is built, and runs per-table upgrade hooks after the
 * parent's own upgrade step. Every DAO in the impl package reaches the database through getHelper.
 */
package com.telsavan.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telsavan.application.FiApplication;
import com.telsavan.constants.Constants.DatabaseConfig;
import com.telsavan.entities.dto.BaseFiDto;
import com.telsavan.entities.dto.DataUsageDto;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.dto.PhonesDto;
import com.telsavan.entities.dto.SettingsDto;
import com.telsavan.entities.dto.TokenDto;
import com.telsavan.entities.dto.UserDto;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.fenrotor.database.helper.DBHelper;

/**
 * Database handler
 *
 */
public class DatabaseHelper extends DBHelper {
    /**
     * Filled lazily by getHelper and never reset, so every caller shares the same instance.
     */
    private static DatabaseHelper helper = null;

    private DatabaseHelper(Context context) {
        super(context, DatabaseConfig.DB_NAME, DatabaseConfig.DB_VERSION, true);
        initTable();
    }

    /**
     * Synchronized so that concurrent first calls build only one helper; the context is used only
     * on the call that creates it and is ignored on later calls.
     */
    public synchronized static DatabaseHelper getHelper(Context context) {
        if (helper == null) {
            helper = new DatabaseHelper(context);
        }
        return helper;
    }

    /**
     * Registration runs from the constructor, so it happens once per helper instance.
     */
    private void initTable() {
        Class[] classes = new Class[]{UserDto.class,
                PhonesDto.class,
                TokenDto.class,
                SettingsDto.class,
                MerchantDto.class,
                DataUsageDto.class
        };
        super.insertTables(classes);
    }

    @Override
    public void upgradeDatabase(SQLiteDatabase sqlDb, ConnectionSource connection, int oldVersion, int newVersion) {
        // The parent's upgrade runs first so the hooks below see its result; an exception in the
        // hooks is printed and swallowed, and the method still returns normally.
        super.upgradeDatabase(sqlDb, connection, oldVersion, newVersion);
        Context context = FiApplication.getInstance().getApplicationContext();
        try {
            Dao baseDao = DatabaseHelper.getHelper(context).getDao(BaseFiDto.class);
            upgradeUserTable(baseDao);
            upgradeMerchantTable(baseDao);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Upgrade hook for new columns of the user table; currently empty
     *
     * @param baseDao
     */
    private void upgradeUserTable(Dao baseDao) {

    }

    /**
     * Upgrade hook for new columns of the merchant table; currently empty
     *
     * @param baseDao
     */
    private void upgradeMerchantTable(Dao baseDao) {


    }
}
