// Stand-in for Google Maps (see README): no Google services app runs on these machines.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
