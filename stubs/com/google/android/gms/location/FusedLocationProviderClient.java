// Stand-in for Google Play services (see README): no Google services app runs on these machines.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in: the fused fixes are those of Android's LocationManager, from its GPS and network
 * providers while enabled, handed to each callback or listener until it is removed.
 */
public class FusedLocationProviderClient {
    private static final Map<Object, android.location.LocationListener> registered = new HashMap<>();
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        register(request, callback, new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        }, looper);
        return Task.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        remove(callback);
        return Task.forResult(null);
    }

    Location getLastLocation() {
        Location last = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = manager().getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }

    /**
     * Only the providers enabled at this moment are subscribed, and the request's priority and
     * fastest interval go unused, whereas the Play services fused provider takes both into
     * account.
     */
    void register(LocationRequest request, Object key, android.location.LocationListener listener, Looper looper) {
        remove(key);
        registered.put(key, listener);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager().isProviderEnabled(provider)) {
                manager().requestLocationUpdates(provider, request.interval, request.smallestDisplacement, listener,
                        looper != null ? looper : Looper.getMainLooper());
            }
        }
    }

    void remove(Object key) {
        android.location.LocationListener listener = registered.remove(key);
        if (listener != null) {
            manager().removeUpdates(listener);
        }
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
