// Stand-in for Google Maps (see README): no Google services app runs on these machines.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Stand-in: a change of the camera, applied to its current position. */
public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition camera);
}
