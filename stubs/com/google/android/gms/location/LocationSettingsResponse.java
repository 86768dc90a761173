// Stand-in for Google Play services (see README): no Google services app runs on these machines.
package com.google.android.gms.location;

/** Stand-in: the answer of a location settings check that passed. */
public class LocationSettingsResponse {
}
