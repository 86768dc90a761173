// Stand-in for Google Play services (see README): no Google services app runs on these machines.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
