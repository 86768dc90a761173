// Stand-in for Google Play services (see README): no Google services app runs on these machines.
package com.google.android.gms.ads;

/** Stand-in: the error of an ad that failed to load. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
