// Stand-in for the ad SDK (com.applovin), which no registry here serves: its ads never fill, and it opens no connection.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
