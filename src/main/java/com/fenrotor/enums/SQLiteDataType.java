/*
 * Maps Java wrapper classes to the column type text that DBHelper.executeUpgrade uses, in a
 * nullable and a NOT NULL form.
 */
package com.fenrotor.enums;

public enum SQLiteDataType {
    /**
     * The NOT NULL forms carry a default because SQLite refuses to add a NOT NULL column to a
     * table without a non-null default.
     */
    TEXT(String.class, "VARCHAR", "VARCHAR NOT NULL DEFAULT \"\""),
    INTEGER(Integer.class, "INTEGER", "INTEGER NOT NULL DEFAULT 0"),
    REALDOUBLE(Double.class, "REAL", "REAL NOT NULL DEFAULT 0"),
    REALFLOAT(Float.class, "REAL", "REAL NOT NULL DEFAULT 0"),
    ;

    private Class<?> classType;
    private String value;
    private String valueNotNull;

    SQLiteDataType(Class<?> clazz, String value, String valueNotNull) {
        this.classType = clazz;
        this.value = value;
        this.valueNotNull = valueNotNull;
    }

    public Class<?> getClassType() {
        return classType;
    }

    public String getValue() {
        return value;
    }

    public String getValueNotNull() {
        return valueNotNull;
    }

    /**
     * Matches by class identity, so int.class finds nothing. An unmatched class falls back to
     * plain VARCHAR even when isAllowNull is false, while Double.class with false gives REAL NOT
     * NULL DEFAULT 0.
     */
    public static String getValueByClazz(Class<?> clazz, boolean isAllowNull) {
        String result = TEXT.getValue();
        for (SQLiteDataType it : values()) {
            if (it.getClassType() == clazz) {
                if (isAllowNull) {
                    result = it.getValue();
                } else {
                    result = it.getValueNotNull();
                }
                break;
            }
        }

        return result;
    }
}
