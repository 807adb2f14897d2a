package com.fenrotor.database.helper;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * Database helper: the entity classes it creates tables for and its upgrade step.
 */
public interface IDBHelper {
    void insertTables(Class<?>... classes);

    void upgradeDatabase(SQLiteDatabase sqlDb, ConnectionSource connection, int oldVersion, int newVersion);
}
