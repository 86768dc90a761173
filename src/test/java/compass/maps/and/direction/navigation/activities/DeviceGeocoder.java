package compass.maps.and.direction.navigation.activities;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The device's geocoder service for the tests and the start: it answers every lookup, by place
 * or by name, with the places given here (Robolectric's own shadow answers only per instance, and
 * the app makes a new Geocoder for each lookup). While slow is set, the network is slow: a lookup
 * by place answers once slow is counted down, or after two seconds.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    static final List<Address> places = new ArrayList<>();
    static CountDownLatch slow;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        try {
            if (slow != null) {
                slow.await(2, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return new ArrayList<>(places.subList(0, Math.min(maxResults, places.size())));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : places) {
            if (found.size() < maxResults && place.getFeatureName() != null
                    && place.getFeatureName().toLowerCase().contains(locationName.toLowerCase())) {
                found.add(place);
            }
        }
        return found;
    }
}
