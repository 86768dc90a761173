// Stand-in for Google Play services (see README): no Google services app runs on these machines.
package com.google.android.gms.ads;

/** Stand-in: an ad request carries nothing. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
