// Stand-in for Logentries' AndroidLogger, which is not served here; it writes to android.util.Log, not to the network.
package com.logentries.logger;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class AndroidLogger {

    private static final String TAG = "Logentries";

    private AndroidLogger() {
    }

    public static AndroidLogger createInstance(Context context, boolean useHttpPost, boolean useSsl,
            boolean isUsingDataHub, String dataHubAddress, int dataHubPort, String token,
            boolean logHostName) throws IOException {
        return new AndroidLogger();
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
