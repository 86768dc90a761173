/*
 * Two paths write the screen. Sensor events go through onSensorChanged into the heading, dial,
 * direction and field views, and location fixes go through onLocationChanged into the coordinate
 * and country views. The screen drives registration through the CompassService methods after
 * binding and around pause. onStartCommand only stores the started flag and asks for one network
 * fix. currentDegree carries the dial's angle from one event to the next, and every view written
 * is a static field of CompassActivity.
 */
package compass.maps.and.direction.navigation.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationListener;

import compass.maps.and.direction.navigation.activities.CompassActivity;
import compass.maps.and.direction.navigation.classes.ReUsableMethods;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * A started and bound service that drives the compass screen (and the digital one, which shares its
 * views): the orientation and magnetic sensors and location updates, written straight into the
 * static views of CompassActivity.
 */
public class FlashServiceForCompass extends Service implements CompassService, SensorEventListener, LocationListener, android.location.LocationListener {
    /** Exact multiples of 90 get one letter, the quarters between them two. */
    private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    /**
     * Opened only in onStartCommand, so a service that is only bound leaves both null.
     */
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    /**
     * Static, and reassigned by onStartCommand and registerLocationListener;
     * unRegisterLocationListener uses whichever was stored last.
     */
    public static LocationManager locman;
    /**
     * The dial's angle after the last animation, always the negated heading. It starts at 0,
     * north.
     */
    private float currentDegree = 0f;
    private SensorManager compas_sensor_manager;
    public LocationListener locationListener = this;
    /**
     * One binder for each service instance, so every bind reaches this same service.
     */
    IBinder mBinder = new MyBinder();

    public class MyBinder extends Binder {
        public FlashServiceForCompass MyServiveInstance() {
            return FlashServiceForCompass.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        pref = getSharedPreferences("MyNewFlash", MODE_PRIVATE);
        edit = pref.edit();
        edit.putBoolean("service_started", true);
        // commit writes synchronously, so the flag is stored by the time this returns.
        edit.commit();
        locman = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (hasLocationPermission()) {
            if (locman.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                // A null looper means the calling thread's looper, here the main thread's. The fix
                // arrives in onLocationChanged.
                locman.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
            }
        }
        // If the process is killed, the system does not recreate the service on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // edit is null when the service was only bound, never started.
        if (edit != null) {
            // Written false so the stored flag follows the service's life.
            edit.putBoolean("service_started", false);
            edit.commit();
        }
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        // Each event comes from one sensor, so at most one of the two type checks matches.
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // Whole degrees, so the exact points can match; a reading that rounds to 360 is north,
            // 0.
            float heading = Math.round(values[0]) % 360;
            CompassActivity.degree.setText(heading + "°");
            // The dial turns against the heading, from where the last turn ended.
            RotateAnimation ra = new RotateAnimation(currentDegree, -heading,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(210);
            // The dial stays at the end angle between events, the angle that currentDegree then
            // records.
            ra.setFillAfter(true);
            CompassActivity.imageView.startAnimation(ra);
            currentDegree = -heading;
            int whole = (int) heading;
            // A multiple of 90 indexes 0, 2, 4 or 6 (N, E, S, W). Any other heading takes its
            // quadrant's odd index: 135 gives 135 / 90 * 2 + 1 = 3, SE, and 300 gives 7, NW.
            CompassActivity.direction.setText(DIRECTIONS[whole % 90 == 0 ? whole / 45 : whole / 90 * 2 + 1]);
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            // The field's magnitude in microtesla: (30, 0, 40) shows "50 ut".
            double emfValue = Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
            // The cast truncates, so 50.9 shows 50.
            CompassActivity.emf.setText((int) emfValue + " ut");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onLocationChanged(Location location) {
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        // Zero counts as N, and likewise as E.
        CompassActivity.txtSN.setText(latitude < 0 ? "S :" : "N :");
        CompassActivity.txtWE.setText(longitude < 0 ? "W :" : "E :");
        CompassActivity.txt_latitude.setText("Lat: " + latitude);
        CompassActivity.txt_longitude.setText("Long: " + longitude);
        // convert formats absolute values, so the hemisphere shows only in txtSN and txtWE.
        String[] latAndLong = new ReUsableMethods(this).convert(latitude, longitude);
        CompassActivity.txt_latitudeValue.setText(latAndLong[0]);
        CompassActivity.txt_longitudeValue.setText(latAndLong[1]);
        // The lookup may block, so it runs on a thread of its own; the country is shown once the
        // geocoder has answered.
        final Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only one address is requested. An IOException or an empty result leaves the
                    // country text as it was.
                    final List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if (addresses != null && addresses.size() > 0) {
                        // post runs the update on the view's thread, since views may only be
                        // changed there.
                        CompassActivity.txt_location.post(new Runnable() {
                            @Override
                            public void run() {
                                // Concatenation turns a null country name into the text null.
                                CompassActivity.txt_location.setText("" + addresses.get(0).getCountryName());
                            }
                        });
                    }
                } catch (IOException e) {
                }
            }
        }).start();
    }

    @Override
    public void registerCompassListener() {
        compas_sensor_manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Orientation comes at game rate so the dial turns smoothly, and the field at the normal
        // rate. Both events land in onSensorChanged.
        compas_sensor_manager.registerListener(this,
                compas_sensor_manager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
        compas_sensor_manager.registerListener(this,
                compas_sensor_manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void UnregisterCompassListener() {
        if (compas_sensor_manager != null) {
            // Removes this listener from every sensor at once. This is skipped when
            // registerCompassListener never ran.
            compas_sensor_manager.unregisterListener(this);
        }
    }

    @Override
    public void registerLocationListener() {
        locman = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (hasLocationPermission()) {
            // Every enabled provider feeds this listener, at most every 30 s and after 2 m.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locman.getAllProviders().contains(provider) && locman.isProviderEnabled(provider)) {
                    locman.requestLocationUpdates(provider, 30000L, 2.0F, this);
                }
            }
        }
    }

    @Override
    public void unRegisterLocationListener() {
        if (locman != null) {
            // Removes this listener from every provider it was registered with.
            locman.removeUpdates(this);
        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
