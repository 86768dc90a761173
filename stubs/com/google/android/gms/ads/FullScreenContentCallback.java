// Stand-in for Google Play services (see README): no Google services app runs on these machines.
package com.google.android.gms.ads;

/** Stand-in: what a full-screen ad reports while it is shown. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
