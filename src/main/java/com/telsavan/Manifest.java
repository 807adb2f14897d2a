/*
 * Holds the push-message permission name as a compile-time string constant.
 */
package com.telsavan;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.telsavan.release.permission.C2D_MESSAGE";
    }
}
