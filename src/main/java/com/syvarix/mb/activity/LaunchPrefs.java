package com.syvarix.mb.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the first-launch flag in the "BAPPS" preferences file.
 */
public class LaunchPrefs {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context context;
    /**
     * 0 is Context.MODE_PRIVATE.
     */
    int mode = 0;

    public LaunchPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("BAPPS", mode);
        editor = prefs.edit();
    }

    public boolean isFirstTimeLaunch() {
        // This stays true until setFirstTimeLaunch(false) has been stored.
        return prefs.getBoolean("IsFirstTimeLaunch", true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean("IsFirstTimeLaunch", isFirstTime);
        // commit writes synchronously before returning.
        editor.commit();
    }
}
