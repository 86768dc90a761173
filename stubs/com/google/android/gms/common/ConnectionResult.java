// Stand-in for Google Play services (see README): no Google services app runs on these machines.
package com.google.android.gms.common;

/** Stand-in: the outcome of a failed connection to Google Play services (never reported here). */
public class ConnectionResult {
}
