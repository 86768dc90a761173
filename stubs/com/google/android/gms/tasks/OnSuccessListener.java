// Stand-in for Google Play services (see README): no Google services app runs on these machines.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
