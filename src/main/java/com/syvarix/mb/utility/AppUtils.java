/*
 * Small static helpers that screens call, passing themselves as the activity. The share, rate and
 * more-apps actions each build a store URL and fire an intent: share sends text through a chooser,
 * and the other two open the page with ACTION_VIEW through openPage. confirmExit shows a
 * ConfirmDialogFragment whose answer returns to the hosting activity.
 */
package com.syvarix.mb.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.syvarix.mb.R;

/**
 * Connectivity check, the share and store intents, and the exit prompt.
 */
public class AppUtils {

    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";
    private static final String DEVELOPER_PAGE = "https://play.google.com/store/apps/developer?id=";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports false when the service is unavailable, when there is no active network, or when
        // the active one is not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void shareApp(Activity activity) {
        share(activity, activity.getString(R.string.app_name) + " " + STORE_PAGE + activity.getPackageName());
    }

    public static void rateApp(Activity activity) {
        openPage(activity, STORE_PAGE + activity.getPackageName());
    }

    public static void moreApps(Activity activity) {
        openPage(activity, DEVELOPER_PAGE + activity.getString(R.string.developer_id));
    }

    /**
     * Asks to close the app; the answer comes back to the activity's ConfirmListener as "exit".
     */
    public static void confirmExit(Activity activity) {
        // The activity must be a FragmentActivity, because the cast is what reaches its support
        // fragment manager; any other activity type throws ClassCastException. The
        // "dialog_fragment" tag is what finds the dialog again.
        ConfirmDialogFragment.newInstance(activity.getString(R.string.exit), activity.getString(R.string.close_prompt),
                        activity.getString(R.string.yes), activity.getString(R.string.no), "exit")
                .show(((FragmentActivity) activity).getSupportFragmentManager(), "dialog_fragment");
    }

    public static void share(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_header)));
    }

    public static void reportError(Activity activity) {
        Log.e("AppUtils", "An action failed on " + activity.getLocalClassName());
    }

    private static void openPage(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
