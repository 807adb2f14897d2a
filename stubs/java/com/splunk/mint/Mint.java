// Stand-in for Splunk Mint, which is not served here; no session data is sent.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public class Mint {

    private static final String TAG = "Mint";

    private Mint() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
        Log.i(TAG, "Session started");
    }
}
