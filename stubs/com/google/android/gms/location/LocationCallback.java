// Stand-in for Google Play services (see README): no Google services app runs on these machines.
package com.google.android.gms.location;

/** Stand-in: receives the fixes that a FusedLocationProviderClient delivers. */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
