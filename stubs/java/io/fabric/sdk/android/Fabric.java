// Stand-in for Fabric (io.fabric.sdk.android), which is not served here; it sends nothing.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Object... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Object kit : kits) {
                Log.i(TAG, "Started " + kit.getClass().getSimpleName());
            }
        }
        return singleton;
    }
}
