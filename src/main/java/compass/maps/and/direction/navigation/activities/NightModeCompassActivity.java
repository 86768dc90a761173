/*
 * Changes only the layout, the service and the binder cast, which must match it. Every step of the
 * compass cycle comes from the base class.
 */
package compass.maps.and.direction.navigation.activities;

import android.app.Service;
import android.os.IBinder;

import compass.maps.and.direction.navigation.R;
import compass.maps.and.direction.navigation.services.CompassService;
import compass.maps.and.direction.navigation.services.FlashServiceForCompass5;

/** The compass on a dark layout, driven by FlashServiceForCompass5. */
public class NightModeCompassActivity extends CompassActivity {
    @Override
    protected int layoutId() {
        return R.layout.activity_night_mode;
    }

    @Override
    protected Class<? extends Service> serviceClass() {
        return FlashServiceForCompass5.class;
    }

    @Override
    protected CompassService serviceOf(IBinder binder) {
        return ((FlashServiceForCompass5.MyBinder) binder).MyServiveInstance();
    }
}
