// Stand-in for Google Play services (see README): no Google services app runs on these machines.
package com.google.android.gms.common.api;

/** Stand-in: a failed call with its status code. */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
