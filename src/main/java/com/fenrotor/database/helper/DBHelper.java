/*
 * Abstract ORMLite open helper that creates and upgrades the tables for a list of entity classes.
 * insertTables must store that list before the database is first opened, because onCreate and
 * onUpgrade only walk tableClass, which starts empty. When the version grows, the helper either
 * drops and recreates every listed table or hands over to upgradeDatabase; executeUpgrade adds new
 * columns to tables that already exist, driven by ColumnType descriptions.
 */
package com.fenrotor.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.fenrotor.enums.SQLiteDataType;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class DBHelper extends OrmLiteSqliteOpenHelper implements IDBHelper {
    private List<Class<?>> tableClass;
    /**
     * Chooses the upgrade path in onUpgrade: true drops and recreates every table, losing their
     * rows; false calls upgradeDatabase.
     */
    private boolean needDropDatabase;

    public DBHelper(Context context, String databaseName, int databaseVersion, boolean needDropDatabase) {
        super(context, databaseName, null, databaseVersion);
        this.tableClass = new LinkedList<>();
        this.needDropDatabase = needDropDatabase;
    }

    /**
     * Convenience constructors open version 1 with drop-on-upgrade on; the one-argument form also
     * names the file dbdefault.db.
     */
    public DBHelper(Context context) {
        this(context, "dbdefault.db");
    }

    public DBHelper(Context context, String databaseName) {
        this(context, databaseName,1, true);
    }

    @Override
    public final void insertTables(Class<?> ... classes) {
        try {
            // Arrays.asList gives a fixed-size view of the varargs array, and a later call
            // replaces the list rather than appending to it.
            this.tableClass = Arrays.asList(classes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase sqlDb, ConnectionSource connection) {
        try {
            for (int i = 0; i < tableClass.size(); i++) {
                TableUtils.createTableIfNotExists(connection, tableClass.get(i));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Rethrown, so the open fails and rolls back: the version is not set and the next open
            // creates the tables again.
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqlDb, ConnectionSource connection, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            try {
                if (needDropDatabase) {
                    for (int i = 0; i < tableClass.size(); i++) {
                        // The true flag tells ORMLite to ignore errors, so a table that was never
                        // created does not stop the loop.
                        TableUtils.dropTable(connection, tableClass.get(i), true);
                    }
                    onCreate(sqlDb, connection);
                } else {
                    upgradeDatabase(sqlDb, connection, oldVersion, newVersion);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Rethrown, so the upgrade rolls back and the old version stays to be upgraded
                // again at the next open.
                throw new IllegalStateException(ex);
            }
        }
    }

    public final void setDropDatabase(boolean isDropDB) {
        this.needDropDatabase = isDropDB;
    }

    @Override
    public void upgradeDatabase(SQLiteDatabase sqlDb, ConnectionSource connection, int oldVersion, int newVersion) {
        // The default upgrade leaves existing tables and their columns as they are and only
        // creates missing tables; an override can call executeUpgrade to add columns.
        onCreate(sqlDb, connection);
    }

    public final boolean executeUpgrade(Dao dao, String tableName, Map<String, ColumnType> columns) {
        boolean result = false;

        try {
            String pragmaQuery = "pragma table_info('%s')";
            String alterQuery = "alter table '%s' add column %s %s";
            String uniqueQuery = "create unique index index_unique_%s_%s on %s(%s)";
            pragmaQuery = String.format(pragmaQuery, tableName);

            GenericRawResults<String[]> resultQuery = dao.queryRaw(pragmaQuery);
            List<String[]> rawResults = resultQuery.getResults();
            resultQuery.close();
            boolean isColumnExist = false;
            for (String columnName : columns.keySet()) {
                isColumnExist = false;
                // column name is the second field of each pragma table_info row
                for (String[] columnsValue : rawResults) {
                    if (columnName.equalsIgnoreCase(columnsValue[1])) {
                        isColumnExist = true;
                        break;
                    }
                }
                if (!isColumnExist) {
                    ColumnType column = columns.get(columnName);
                    String dataType = SQLiteDataType.getValueByClazz(column.getClazzType(), column.isAllowNull());
                    dao.executeRaw(String.format(alterQuery, tableName, columnName, dataType));
                    if (column.isUnique()) {
                        dao.executeRaw(String.format(uniqueQuery, tableName, columnName, tableName, columnName));
                    }
                }
            }
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }
}
