/*
 * Keeps the base class's compass cycle, swapping in the map layout, FlashServiceForCompass1 and
 * its binder cast. Once the map has loaded, it publishes the map's marker through a static field.
 */
package compass.maps.and.direction.navigation.activities;

import android.app.Service;
import android.os.IBinder;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import compass.maps.and.direction.navigation.R;
import compass.maps.and.direction.navigation.services.CompassService;
import compass.maps.and.direction.navigation.services.FlashServiceForCompass1;

/** The compass over a map, driven by FlashServiceForCompass1, which moves myMarker to each fix. */
public class MapCompassActivity extends CompassActivity implements OnMapReadyCallback {
    public static Marker myMarker;

    @Override
    protected int layoutId() {
        return R.layout.activity_map_mode;
    }

    @Override
    protected Class<? extends Service> serviceClass() {
        return FlashServiceForCompass1.class;
    }

    @Override
    protected CompassService serviceOf(IBinder binder) {
        return ((FlashServiceForCompass1.MyBinder) binder).MyServiveInstance();
    }

    @Override
    protected void findViews() {
        super.findViews();
        // Cleared on each creation so a marker from an earlier map is not reused. It stays null
        // until onMapReady runs.
        myMarker = null;
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The marker starts at latitude 0, longitude 0 until a fix moves it.
        myMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(0, 0)));
    }
}
