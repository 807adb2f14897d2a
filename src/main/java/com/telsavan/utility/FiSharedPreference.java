/*
 * Reads and writes app-wide values in one private SharedPreferences file named
 * FI_SHAREDPREFERENCE. Every method opens that file into the static mPref on first use, with the
 * Context it is given, and reuses it afterwards. The updateSharedPreferrence overloads store a
 * boolean, String, int or long under any key. The readers return the value under one fixed key
 * constant, falling back to "" or false when nothing was stored there.
 */
package com.telsavan.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class FiSharedPreference {

    /**
     * Set by whichever method runs first and never reset, so once it is set the Context passed to
     * later calls is not used to open the file.
     */
    private static SharedPreferences mPref;
    public static final String FI_SHAREDPREFERENCE="FI_SHAREDPREFERENCE";

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a read
     * right after sees the new value without waiting for the disk.
     */
    public static void updateSharedPreferrence(Context cont, String tag, boolean value) {
        if(mPref==null){
            mPref = cont.getSharedPreferences(FI_SHAREDPREFERENCE, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor mPrefsEditor = mPref.edit();
        mPrefsEditor.putBoolean(tag, value);
        mPrefsEditor.apply();
    }

    public static void updateSharedPreferrence(Context cont, String tag, String value) {
        if(mPref==null){
            mPref = cont.getSharedPreferences(FI_SHAREDPREFERENCE, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor mPrefsEditor = mPref.edit();
        mPrefsEditor.putString(tag, value);
        mPrefsEditor.apply();
    }

    public static void updateSharedPreferrence(Context cont, String tag, int value) {
        if(mPref==null){
            mPref = cont.getSharedPreferences(FI_SHAREDPREFERENCE, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor mPrefsEditor = mPref.edit();
        mPrefsEditor.putInt(tag, value);
        mPrefsEditor.apply();
    }

    public static void updateSharedPreferrence(Context cont, String tag, long value) {
        if(mPref==null){
            mPref = cont.getSharedPreferences(FI_SHAREDPREFERENCE, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor mPrefsEditor = mPref.edit();
        mPrefsEditor.putLong(tag, value);
        mPrefsEditor.apply();
    }


    public final static String FI_PRIMARY_EMAIL="FI_PRIMARY_EMAIL";
    public static String emaiPrimary(Context cont){
        if(mPref==null){
            mPref = cont.getSharedPreferences(FI_SHAREDPREFERENCE, Context.MODE_PRIVATE);
        }
        // Returns "" both when the key was never written and when "" was stored, so callers cannot
        // tell the two apart.
        return  mPref.getString(FI_PRIMARY_EMAIL,"");
    }

    public final static String FI_PRIMARY_ID="FI_PRIMARY_ID";
    public static String userIdPrimary(Context cont){
        if(mPref==null){
            mPref = cont.getSharedPreferences(FI_SHAREDPREFERENCE, Context.MODE_PRIVATE);
        }
        return  mPref.getString(FI_PRIMARY_ID,"");
    }

    public final static String FI_GCM_ID="FI_GCM_ID";
    public static String myGCMId(Context cont){
        if(mPref==null){
            mPref = cont.getSharedPreferences(FI_SHAREDPREFERENCE, Context.MODE_PRIVATE);
        }
        return  mPref.getString(FI_GCM_ID,"");
    }


    public static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";


    public static boolean haveLearnSlideMenu(Context cont){
        if(mPref==null){
            mPref = cont.getSharedPreferences(FI_SHAREDPREFERENCE, Context.MODE_PRIVATE);
        }
        // Stays false until true is written under PREF_USER_LEARNED_DRAWER through the boolean
        // overload.
        return  mPref.getBoolean(PREF_USER_LEARNED_DRAWER,false);
    }

}
