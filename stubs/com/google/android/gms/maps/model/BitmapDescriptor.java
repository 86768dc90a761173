// Stand-in for Google Maps (see README): no Google services app runs on these machines.
package com.google.android.gms.maps.model;

/** Stand-in: a marker icon, here the hue of the default marker. */
public class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
