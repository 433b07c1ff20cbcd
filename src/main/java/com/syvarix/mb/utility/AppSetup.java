/*
 * On the first launch, shows a one-button welcome dialog tagged setup_dialog and clears the
 * first-launch flag in LaunchPrefs right away. The flag is cleared when the dialog is shown, not
 * when it is answered, so closing the app before answering still keeps the notice from showing
 * again.
 */
package com.syvarix.mb.utility;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.syvarix.mb.R;
import com.syvarix.mb.activity.LaunchPrefs;

/**
 * On the first launch only, shows a welcome notice and records that the app has been launched.
 */
public class AppSetup {

    public static void setup(Activity activity, FragmentManager fragmentManager) {
        LaunchPrefs prefs = new LaunchPrefs(activity);
        if (prefs.isFirstTimeLaunch()) {
            ConfirmDialogFragment.newInstance(activity.getString(R.string.welcome_title),
                            activity.getString(R.string.welcome_message), activity.getString(R.string.ok), null, "setup")
                    .show(fragmentManager, "setup_dialog");
            prefs.setFirstTimeLaunch(false);
        }
    }
}
