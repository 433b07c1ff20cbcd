/*
 * Keeps a single boolean first-launch flag in the private "BAPPS" preferences file.
 * isFirstTimeLaunch reports true until setFirstTimeLaunch stores a value, and commit writes it
 * synchronously before returning.
 */
package com.syvarix.mb.activity;

import android.content.Context;
import android.content.SharedPreferences;

public class LaunchPrefs {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context context;

    public LaunchPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("BAPPS", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public boolean isFirstTimeLaunch() {
        return prefs.getBoolean("IsFirstTimeLaunch", true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean("IsFirstTimeLaunch", isFirstTime);
        editor.commit();
    }
}
