/*
 * Handles an uncaught throwable by writing its stack trace to a file in a directory on external
 * storage, then exits with status 0, also when writing fails.
 */
package com.fenrotor.utils;

import android.os.Environment;

import java.io.File;
import java.io.PrintStream;

public class HandleException implements java.lang.Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File fileDirectory = new File(Environment.getExternalStorageDirectory() + "/Fi/");
        try {
            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }
            File file = new File(fileDirectory.getPath() + "/FiTest.txt");
            // This constructor creates or truncates the file, so each crash replaces the previous
            // trace.
            PrintStream ps = new PrintStream(file);
            ex.printStackTrace(ps);
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(0);
        }
    }
}
