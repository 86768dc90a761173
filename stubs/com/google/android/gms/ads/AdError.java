// Stand-in for Google Play services (see README): no Google services app runs on these machines.
package com.google.android.gms.ads;

/** Stand-in: an ad error with its code and message. */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
