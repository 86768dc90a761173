/*
 * Shows a back-camera preview with a compass overlay and a position readout, writing straight into
 * TelescopeCompassActivity's views. Orientation events rotate the dial and set the heading and its
 * letters, and magnetic events set a field-strength figure. Location fixes set hemisphere labels,
 * coordinates and a country name. A client binds, takes the instance from MyBinder and calls the
 * register and unregister methods itself, while the surface callbacks open, resize and release the
 * camera. onStartCommand stores a "service_started" flag and keeps the preferences and editor that
 * FlashAction later receives, and onDestroy clears the flag.
 */
package compass.maps.and.direction.navigation.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;

import compass.maps.and.direction.navigation.activities.TelescopeCompassActivity;
import compass.maps.and.direction.navigation.Utils.FlashAction;
import compass.maps.and.direction.navigation.classes.ReUsableMethods;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Bound service that drives the camera preview, compass dial and location labels of
 * TelescopeCompassActivity by writing into that activity's static views, so those views must exist while
 * it runs. It implements both LocationListener interfaces so the same instance can be passed to
 * either API.
 */
public class FlashServiceForCompass3 extends Service implements TextureView.SurfaceTextureListener, SensorEventListener, LocationListener, android.location.LocationListener {

    /**
     * The back camera, set by a successful open in onSurfaceTextureAvailable and reused while
     * non-null. It is set back to null after release so the next surface opens it again.
     */
    Camera cam;
    Camera.Parameters camParams;
    LayoutInflater minflater;
    /**
     * Rebuilt each time a surface becomes available, from the camera, parameters, preferences and
     * editor current at that moment.
     */
    public FlashAction flashAction;
    /**
     * Both are set in onStartCommand and stay null for a client that only binds without starting
     * the service.
     */
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    public TextView degree;
    public TextView emf;
    public TextView direction;

    /**
     * The angle the dial was left at, which is the negated last heading. The next animation starts
     * from here, so the dial turns on from where it stopped.
     */
    private float currentDegree = 0f;
    private SensorManager compas_sensor_manager;
    private TextureView mTextureView;

    /**
     * Static, and reassigned by both onStartCommand and registerLocationListener.
     * unRegisterLocationListener removes updates through whichever manager was stored last.
     */
    public static LocationManager locman;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 2;
    /**
     * The minimum time between repeating location updates: 1000 * 30 ms, that is 30 seconds.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 30;
    public static FrameLayout mParentView;

    public LocationListener locationListener = this;
    IBinder mBinder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Clients cast the IBinder from onBind to this class and call MyServiveInstance to reach the
     * service object directly, which works only within the same process.
     */
    public class MyBinder extends Binder {
        public FlashServiceForCompass3 MyServiveInstance() {
            return FlashServiceForCompass3.this;
        }
    }


    public FlashServiceForCompass3() {

    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        Sensor sensor = event.sensor;
        float[] values = event.values;

        if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // Math.round on a float gives an int, so the heading is a whole number: 123.4 becomes
            // 123, and 359.6 becomes 360 and then 0.
            float heading = Math.round(event.values[0]) % 360;
            // heading is a float, so 123 is shown as "123.0°".
            TelescopeCompassActivity.degree.setText(heading + "°");
            // create a rotation animation (reverse turn degree degrees)

            RotateAnimation ra = new RotateAnimation(
                    currentDegree,
                    -heading,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            // how long the animation will take place
            ra.setDuration(210);
            // keep the final rotation once the animation ends
            ra.setFillAfter(true);
            // Start the animation

            TelescopeCompassActivity.imageView.startAnimation(ra);

            // The dial turns by the negated heading, opposite to the device. At heading 90 it ends
            // at -90, and that value starts the next animation.
            currentDegree = -heading;

            // Exact multiples of 90 get one letter, anything between gets two, e.g. 45 gives "NE".
            // A reading that rounds to 360 was taken as 0, north, above.
            if (heading == 0) {
                TelescopeCompassActivity.direction.setText("N");
            } else if (heading == 90) {
                TelescopeCompassActivity.direction.setText("E");
            } else if (heading == 180) {
                TelescopeCompassActivity.direction.setText("S");
            } else if (heading == 270) {
                TelescopeCompassActivity.direction.setText("W");
            } else if (heading > 0 && heading < 90) {
                TelescopeCompassActivity.direction.setText("NE");
            } else if (heading > 90 && heading < 180) {
                TelescopeCompassActivity.direction.setText("SE");
            } else if (heading > 180 && heading < 270) {
                TelescopeCompassActivity.direction.setText("SW");
            } else if (heading > 270 && heading < 360) {
                TelescopeCompassActivity.direction.setText("NW");
            }
        }


        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            compas_sensor_manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            // The field's magnitude in microtesla, cut to an int: (30, 40, 0) shows "50 ut".
            TelescopeCompassActivity.emf.setText((int) Math.sqrt((values[0] * values[0]) + (values[1] * values[1]) + (values[2] * values[2])) + " ut");
        }

    }


    @Override
    public void onLocationChanged(Location location) {
        getLocationData(location);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        pref = getSharedPreferences("MyNewFlash", MODE_PRIVATE);
        edit = pref.edit();
        edit.putBoolean("service_started", true);
        // commit writes synchronously, so the flag is stored before location setup begins.
        edit.commit();


        locman = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Asks for one network fix, when a location permission is held; it arrives in
        // onLocationChanged.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Only checks that the network provider exists, not that it is enabled, unlike
            // registerLocationListener.
            if (locman.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                // With a null Looper the fix is delivered on the calling thread, here the main
                // thread, so getLocationData can set view text directly.
                locman.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
            }
        }

        // If the system kills the service, it is not recreated until something starts it again.
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        // edit is set only by onStartCommand. For a service that was only bound, it is null and
        // the NullPointerException is caught here.
        try {
            edit.putBoolean("service_started", false);
            edit.commit();
        } catch (NullPointerException e) {
            e.printStackTrace();

        }
        Log.d("whyIsnot_null", "Ondestroy" + cam);
        super.onDestroy();
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        // A camera still held from an earlier surface is reused instead of being opened again.
        if (cam == null) {
            try {
                cam = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                Log.d("whyIsnot_null", "onSurfaceTextureAvailable" + cam);
            } catch (final Exception e) {
                Log.d("whyIsnot_null", "Some exception ocuured in opening camera" + e);
            }
        }
        // If opening failed, cam is null and this first call throws. The catch below logs it, and
        // the view shows no preview.
        try {
            cam.setPreviewTexture(st);
            // Rotates the landscape sensor image by 90 degrees so it shows upright in a portrait
            // view.
            cam.setDisplayOrientation(90);
            camParams = cam.getParameters();
            flashAction = new FlashAction(this, cam, camParams, pref, edit);
            Camera.Size previewSize = getOptimalPreviewSize(camParams
                    .getSupportedPreviewSizes(), width, height);
            camParams.setPreviewSize(previewSize.width, previewSize.height);
            camParams.setJpegQuality(100);
            // The parameters are applied before startPreview so that the preview starts at the
            // chosen size.
            cam.setParameters(camParams);
            cam.startPreview();
        } catch (final Exception e) {
            Log.d("whyIsnot_null", "Some exception ocuured " + e);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface,
                                            int width, int height) {
        // The preview is stopped while its size changes. Without a camera (it failed to open)
        // the throw is only logged, as in onSurfaceTextureAvailable.
        try {
            Camera.Size previewSize = getOptimalPreviewSize(camParams
                    .getSupportedPreviewSizes(), width, height);
            camParams.setPreviewSize(previewSize.width, previewSize.height);
            cam.stopPreview();
            cam.setParameters(camParams);
            cam.startPreview();
        } catch (Exception e) {
            Log.d("whyIsnot_null", "Some exception ocuured " + e);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        // Releasing the camera frees it for other apps, and nulling it makes the next
        // onSurfaceTextureAvailable open a fresh one.
        try {
            cam.stopPreview();
            cam.release();
            cam = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("whyIsnot_null", "" + cam);
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surface) {

    }


    /**
     * Among sizes whose width/height is within 0.1 of the view's height/width, picks the one whose
     * height is closest to the view width. A 1080x1920 view gives ratio 1.78 and target 1080:
     * 640x480 (1.33) is skipped, 1280x720 is off by 360 and 1920x1080 by 0, so 1920x1080 wins.
     * Strict less-than keeps the first of equally close sizes.
     */
    private Camera.Size getOptimalPreviewSize(final List<Camera.Size> sizes,
                                              final int w, final int h) {
        final double ASPECT_TOLERANCE = 0.1;
        final double targetRatio = (double) h / w;
        if (sizes == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        // The view is portrait and the sizes landscape: a size's height stands for the view's
        // width.
        int targetHeight = w;

        for (final Camera.Size size : sizes) {
            final double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // No size matched the ratio, so the closest height wins whatever its shape. An empty list
        // still gives null.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (final Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Called on the main thread from onLocationChanged. Sets the labels and coordinates before
     * starting the country lookup.
     */
    public void getLocationData(Location location) {

        final double longi = location.getLongitude();
        final double lati = location.getLatitude();

        // A latitude of zero counts as north, and a longitude of zero as east.
        if (lati < 0) {
            TelescopeCompassActivity.txtSN.setText("S :");
        } else {
            TelescopeCompassActivity.txtSN.setText("N :");
        }


        if (longi < 0) {
            TelescopeCompassActivity.txtWE.setText("W :");
        } else {
            TelescopeCompassActivity.txtWE.setText("E :");
        }

        if (location != null) {
            // The coordinate text follows each fix, whatever the geocoder answers.
            TelescopeCompassActivity.txt_latitude.setText("Lat: " + lati);
            TelescopeCompassActivity.txt_longitude.setText("Long: " + longi);
            ReUsableMethods reUsableMethods = new ReUsableMethods(this);
            // convert returns the latitude text first and the longitude text second.
            String[] latilongi = reUsableMethods.convert(lati, longi);
            TelescopeCompassActivity.txt_latitudeValue.setText(latilongi[0]);
            TelescopeCompassActivity.txt_longitudeValue.setText(latilongi[1]);
            // Locale.ENGLISH makes the country name come back in English whatever the device
            // language. Only one result is requested. The lookup may block, so it runs on a
            // thread of its own; an IOException or no address leaves the country unchanged.
            final Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final List<Address> addresses1 = geocoder.getFromLocation(lati, longi, 1);
                        if (addresses1 != null && addresses1.size() > 0) {
                            Log.d("addresses", "1st " + addresses1.get(0));
                            // View text must be set on the UI thread, so the update is posted to
                            // the view rather than done on this worker thread.
                            TelescopeCompassActivity.txt_location.post(new Runnable() {
                                @Override
                                public void run() {
                                    TelescopeCompassActivity.txt_location.setText(addresses1.get(0).getCountryName() + "");
                                }
                            });
                        }
                    } catch (IOException e) {
                    }
                }
            }).start();

            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        }

    }

    /**
     * Orientation events arrive at game rate for a smooth dial, and magnetic events at normal
     * rate; both go to onSensorChanged. No compass updates appear until this is called.
     */
    public void registerCompassListener() {
        compas_sensor_manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        compas_sensor_manager.registerListener(this, compas_sensor_manager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
        compas_sensor_manager.registerListener(this, compas_sensor_manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Removes this listener from every sensor it was registered for. The null check covers a call
     * made before registerCompassListener.
     */
    public void UnregisterCompassListener() {
        if (compas_sensor_manager != null) {
            compas_sensor_manager.unregisterListener(FlashServiceForCompass3.this);
        }
    }


    /**
     * Requests repeating updates from GPS and from the network, each only if a location permission
     * is held and that provider exists and is enabled. Both feed onLocationChanged.
     */
    public void registerLocationListener() {
        locman = (LocationManager) getSystemService(LOCATION_SERVICE);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            if (locman.getAllProviders().contains(LocationManager.GPS_PROVIDER) &&
                    locman.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locman.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES,
                        this);
            }
            if (locman.getAllProviders().contains(LocationManager.NETWORK_PROVIDER) &&
                    locman.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locman.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES,
                        this);
            }
        }
    }


    /**
     * Stops all updates to this listener, including the single network request. A
     * NullPointerException from a locman that was never set is swallowed.
     */
    public void unRegisterLocationListener() {
        try {

            locman.removeUpdates(this);
        } catch (NullPointerException e) {

        }
    }

    /**
     * These provider callbacks of the framework listener are not acted on.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
