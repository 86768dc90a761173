// Stand-in for Google Maps (see README): no Google services app runs on these machines.
package com.google.android.gms.maps.model;

import java.util.Collection;

/** Stand-in: a marker on a map, which remove() takes off it. */
public class Marker {
    private final Collection<Object> shapes;
    private LatLng position;

    public Marker(Collection<Object> shapes, MarkerOptions options) {
        this.shapes = shapes;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        shapes.remove(this);
    }
}
