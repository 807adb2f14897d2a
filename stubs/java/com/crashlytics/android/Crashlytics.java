// Stand-in for the Crashlytics kit, which is not served here; no crash reports are sent.
package com.crashlytics.android;

public class Crashlytics {
}
