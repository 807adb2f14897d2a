package com.telsavan.factory;

import com.telsavan.database.impl.SQLiteDataUsageDao;
import com.telsavan.database.impl.SQLiteMerchantDao;
import com.telsavan.database.impl.SQLiteSettingsDao;
import com.telsavan.database.impl.SQLiteTokenDao;
import com.telsavan.database.impl.SQLiteUserDao;
import com.fenrotor.entities.dto.BaseIntDto;
import com.fenrotor.factory.BaseDaoFactory;

/**
 * This is the factory class which uses for initializing all DAO (Data Access Object) classes or Data Managers
 */
public class SQLiteFactory extends BaseDaoFactory<BaseIntDto> {

    private static SQLiteFactory instance = null;

    /**
     * Get instance of DAO container class
     */
    public static synchronized SQLiteFactory getInstance() {
        // Synchronized lazy creation, so binding runs once. bindClasses must follow the
        // assignment, because it binds onto instance and does nothing while instance is null.
        if (instance == null) {
            instance = new SQLiteFactory();
            instance.bindClasses();
        }
        return instance;
    }

    /**
     * This method uses for binding all DAO classes to the factory
     */
    @Override
    public void bindClasses() {
        // Binds onto the singleton rather than this, so a call before getInstance has run is a
        // no-op.
        if (instance != null) {
            instance.bind(SQLiteUserDao.class);
            instance.bind(SQLiteTokenDao.class);
            instance.bind(SQLiteSettingsDao.class);
            instance.bind(SQLiteMerchantDao.class);
            instance.bind(SQLiteDataUsageDao.class);
        }
    }
}
