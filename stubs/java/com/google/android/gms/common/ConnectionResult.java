// Stand-in for Google Play services' ConnectionResult (the Play services app is not on these machines).
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
