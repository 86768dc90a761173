// Stand-in for Google Maps (see README): no Google services app runs on these machines.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in: a plain view in place of the map's tiles. getMapAsync hands its GoogleMap to the
 * callback on the main looper; a tap on the view calls the map's click listener with the LatLng
 * under the tap (Web Mercator around the camera's target at its zoom, turned by its bearing; the
 * tilt is left out).
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && map.mapClickListener != null) {
                    map.mapClickListener.onMapClick(latLngAt(v, event.getX(), event.getY()));
                }
                return true;
            }
        });
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private LatLng latLngAt(View view, float x, float y) {
        CameraPosition camera = map.getCameraPosition();
        double density = view.getResources().getDisplayMetrics().density;
        double worldSize = 256 * Math.pow(2, camera.zoom);
        // The tap's offset from the view's centre in dp, turned from the screen to north-up.
        double dx = (x - view.getWidth() / 2.0) / density;
        double dy = (y - view.getHeight() / 2.0) / density;
        double bearing = Math.toRadians(camera.bearing);
        double east = dx * Math.cos(bearing) - dy * Math.sin(bearing);
        double south = dx * Math.sin(bearing) + dy * Math.cos(bearing);
        double latitude = Math.toRadians(camera.target.latitude);
        double worldX = (camera.target.longitude + 180) / 360 * worldSize + east;
        double worldY = (1 - Math.log(Math.tan(latitude) + 1 / Math.cos(latitude)) / Math.PI) / 2 * worldSize + south;
        double longitude = worldX / worldSize * 360 - 180;
        double tapLatitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / worldSize))));
        return new LatLng(tapLatitude, longitude);
    }
}
