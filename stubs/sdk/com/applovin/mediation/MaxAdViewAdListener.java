// Stand-in for the ad SDK (com.applovin), which no registry here serves: its ads never fill, and it opens no connection.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
