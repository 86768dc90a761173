// Stand-in for Google Play services (see README): no Google services app runs on these machines.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/** Stand-in: the location requests whose settings are to be checked. */
public class LocationSettingsRequest {
    final List<LocationRequest> requests;

    private LocationSettingsRequest(List<LocationRequest> requests) {
        this.requests = requests;
    }

    public static class Builder {
        private final List<LocationRequest> requests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(requests);
        }
    }
}
