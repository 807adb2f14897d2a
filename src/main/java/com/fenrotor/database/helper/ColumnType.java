/*
 * Mutable description of one column for DBHelper.executeUpgrade to add to an existing table: the
 * Java class picks the SQLite type through SQLiteDataType, isAllowNull picks the nullable or NOT
 * NULL form, and isUnique adds a unique index.
 */
package com.fenrotor.database.helper;

public final class ColumnType {
    private Class<?> clazzType;

    private boolean isAllowNull;

    private boolean isUnique;

    private boolean isUpdateType;

    /**
     * The shorter constructors chain down to the four-argument one with the defaults nullable, not
     * unique and isUpdateType false, so new ColumnType(String.class) ends up as a nullable VARCHAR
     * column.
     */
    public ColumnType(Class<?> clazzType) {
        this(clazzType, true);
    }

    public ColumnType(Class<?> clazzType, boolean isAllowNull) {
        this(clazzType, isAllowNull, false);
    }

    public ColumnType(Class<?> clazzType, boolean isAllowNull, boolean isUnique) {
        this(clazzType, isAllowNull, isUnique, false);
    }

    public ColumnType(Class<?> clazzType, boolean isAllowNull, boolean isUnique, boolean isUpdateType) {
        this.clazzType = clazzType;
        this.isAllowNull = isAllowNull;
        this.isUnique = isUnique;
        this.isUpdateType = isUpdateType;
    }

    public Class<?> getClazzType() {
        return clazzType;
    }

    public void setClazzType(Class<?> clazzType) {
        this.clazzType = clazzType;
    }

    public boolean isAllowNull() {
        return isAllowNull;
    }

    public void setIsAllowNull(boolean isAllowNull) {
        this.isAllowNull = isAllowNull;
    }

    public boolean isUnique() {
        return isUnique;
    }

    public void setIsUnique(boolean isUnique) {
        this.isUnique = isUnique;
    }

    public boolean isUpdateType() {
        return isUpdateType;
    }

    public void setIsUpdateType(boolean isUpdateType) {
        this.isUpdateType = isUpdateType;
    }
}
