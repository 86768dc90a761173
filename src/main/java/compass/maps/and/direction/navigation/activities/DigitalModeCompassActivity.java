package compass.maps.and.direction.navigation.activities;

import compass.maps.and.direction.navigation.R;

/** The compass screen with the heading shown as large digits; the same views and service. */
public class DigitalModeCompassActivity extends CompassActivity {
    @Override
    protected int layoutId() {
        return R.layout.activity_digital_mode;
    }
}
