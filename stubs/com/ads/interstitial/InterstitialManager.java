// Stand-in for the interstitial ad helper: never has an ad to show.
package com.ads.interstitial;

import android.app.Application;

public class InterstitialManager {
    public static boolean isLoaded(Application app) {
        return false;
    }

    public static void show() {
    }
}
