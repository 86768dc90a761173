// Stand-in for Google Maps (see README): no Google services app runs on these machines.
package com.google.android.gms.maps.model;

import java.util.Collection;

/** Stand-in: a line on a map, which remove() takes off it. */
public class Polyline {
    private final Collection<Object> shapes;

    public Polyline(Collection<Object> shapes, PolylineOptions options) {
        this.shapes = shapes;
    }

    public void remove() {
        shapes.remove(this);
    }
}
