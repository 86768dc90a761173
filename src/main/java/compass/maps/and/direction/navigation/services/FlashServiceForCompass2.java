/*
 * Runs as a bound service that writes compass, magnetic-field, location and camera preview data
 * straight into CameraCompassActivity's static views. A client binds, takes the instance from
 * MyBinder, and calls registerCompassListener and registerLocationListener itself, with the
 * matching unregister methods when done. Orientation events rotate the compass image and set the
 * degree and direction labels. Magnetic events show the field strength, and each location fix
 * fills the coordinate labels and, after a background geocoder lookup, the country label. When the
 * service is also started, onStartCommand opens the "MyNewFlash" preferences that feed the
 * FlashAction built when the camera preview starts on the TextureView's surface.
 */
package compass.maps.and.direction.navigation.services;

import android.Manifest;
import android.app.Service;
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
import android.view.TextureView;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationListener;

import compass.maps.and.direction.navigation.Utils.FlashAction;
import compass.maps.and.direction.navigation.classes.ReUsableMethods;
import compass.maps.and.direction.navigation.activities.CameraCompassActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The class implements both the Play services and the platform LocationListener. Each declares
 * onLocationChanged(Location), so one method serves both, and LocationManager calls the platform
 * one here.
 */
public class FlashServiceForCompass2 extends Service implements CompassService, TextureView.SurfaceTextureListener, SensorEventListener, LocationListener, android.location.LocationListener {
    Camera.Parameters camParams;
    Camera cam;
    public FlashAction flashAction;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    /**
     * Static, so every instance of this class shares it. onStartCommand and
     * registerLocationListener set it, and unRegisterLocationListener reads it.
     */
    public static LocationManager locman;
    /**
     * End angle of the last rotation, so each new animation starts where the previous one left the
     * image.
     */
    private float currentDegree = 0f;
    private SensorManager compas_sensor_manager;

    public TextView direction, degree, emf;

    public LocationListener locationListener = this;

    IBinder mBinder = new MyBinder();

    public class MyBinder extends Binder {
        /**
         * Returns the outer service, so a bound client can call its register and unregister
         * methods directly.
         */
        public FlashServiceForCompass2 MyServiveInstance() {
            return FlashServiceForCompass2.this;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void onCreate() {
        super.onCreate();
    }


    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        Sensor s = sensorEvent.sensor;
        float[] values = sensorEvent.values;

        if (s.getType() == Sensor.TYPE_ORIENTATION) {

            // The heading is rounded to whole degrees, so only exact values such as 180 give a
            // cardinal letter. A heading that rounds to 360 is north, 0.
            float degre = Math.round(sensorEvent.values[0]) % 360;
            // degre is a float, so a heading of 90 shows as "90.0°".
            CameraCompassActivity.degree.setText(degre + "°");

            // The image turns by the negative heading, so its north mark keeps pointing north
            // while the device turns; a heading of 270 rotates it to -270.
            float degree = -degre;
            RotateAnimation ra = new RotateAnimation(
                    currentDegree,
                    degree,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            // how long the animation will take place
            ra.setDuration(210);

            // keep the end state after the animation finishes
            ra.setFillAfter(true);

            // Start the animation
            CameraCompassActivity.imageView.startAnimation(ra);
            currentDegree = degree;
            // Exact cardinal values are tested first, so 270 gives "W" rather than falling into a
            // range. Every other value from 1 to 359 lands in one of the four open ranges.
            if (degre == 0) {
                CameraCompassActivity.direction.setText("N");
            } else if (degre == 90) {
                CameraCompassActivity.direction.setText("E");
            } else if (degre == 180) {
                CameraCompassActivity.direction.setText("S");
            } else if (degre == 270) {
                CameraCompassActivity.direction.setText("W");
            } else if ((degre > 0) && (degre < 90)) {
                CameraCompassActivity.direction.setText("NE");
            } else if ((degre > 90) && (degre < 180)) {
                CameraCompassActivity.direction.setText("SE");
            } else if ((degre > 180) && (degre < 270)) {
                CameraCompassActivity.direction.setText("SW");
            } else if ((degre > 270) && (degre < 360)) {
                CameraCompassActivity.direction.setText("NW");
            }
        }
        // registerCompassListener sets compas_sensor_manager and requests these events, so it is
        // not null when one arrives.
        if (s.getType() == Sensor.TYPE_MAGNETIC_FIELD && compas_sensor_manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
            // The strength is the length of the field vector in microtesla, truncated by the cast.
            // For example, 30, 40 and 0 give "50 ut".
            double emfValue = Math.sqrt((values[0] * values[0]) + (values[1] * values[1]) + (values[2] * values[2]));
            CameraCompassActivity.emf.setText((int) emfValue + " ut");
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Both the single fix requested in onStartCommand and the periodic fixes from
        // registerLocationListener arrive here.
        getLocationData(location);
    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {


    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // The preferences and editor are set only here, so FlashAction and onDestroy see them only
        // after the service has been started, not merely bound.
        pref = getSharedPreferences("MyNewFlash", MODE_PRIVATE);
        edit = pref.edit();
        edit.putBoolean("service_started", true);
        // commit writes synchronously, so the flag is stored before the location request below.
        edit.commit();
        locman = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (locman.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                // With a null Looper the one fix is delivered on this thread's looper, which for
                // onStartCommand is the main thread.
                locman.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
            }
        }
        // The system does not recreate the service if it kills it while it is started.
        return START_NOT_STICKY;
    }


    public void onDestroy() {
        // edit is null when the service was only bound and never started. The NullPointerException
        // is caught so that super.onDestroy still runs.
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
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // An open camera is reused; onSurfaceTextureDestroyed sets cam to null, so a new surface
        // opens camera 0 again.
        if (cam == null) {
            // if the camera is not available, get it
            try {
                cam = Camera.open(0);
                Log.d("whyIsnot_null", "onSurfaceTextureAvailable" + cam);
            } catch (Exception e) {
                Log.d("whyIsnot_null", "Some exception ocuured in opening camera" + e);
            }
        }

        try {
            // If opening failed, cam is still null and this line throws, so the catch below skips
            // the whole setup.
            cam.setPreviewTexture(surfaceTexture);

            cam.setDisplayOrientation(90);
            camParams = cam.getParameters();
            // Built before the preview size is set, from the same Parameters object and from the
            // preferences opened in onStartCommand, which are null if the service was never
            // started.
            flashAction = new FlashAction(this, cam, camParams, pref, edit);
            // The surface's own size picks the preview size. A null result makes the next line
            // throw into the catch.
            Camera.Size previewSize = this.getOptimalPreviewSize(camParams.getSupportedPreviewSizes(), width, height);
            camParams.setPreviewSize(previewSize.width, previewSize.height);
            camParams.setJpegQuality(100);
            cam.setParameters(camParams);
            // Starting the camera preview has to be the last command
            // in our sequence of camera preview commands.
            cam.startPreview();
        } catch (Exception e) {
            Log.d("whyIsnot_null", "Some exception ocuured " + e);

        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        // The preview is stopped while its size changes. Without a camera (it failed to open)
        // the throw is only logged, as in onSurfaceTextureAvailable.
        try {
            Camera.Size previewSize = this.getOptimalPreviewSize(camParams.getSupportedPreviewSizes(), width, height);
            camParams.setPreviewSize(previewSize.width, previewSize.height);
            cam.stopPreview();
            cam.setParameters(camParams);
            cam.startPreview();
        } catch (Exception e) {
            Log.d("whyIsnot_null", "Some exception ocuured " + e);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Takes care of things when SurfaceTexture is being destroyed
        // Stop the camera preview

        try {
            // The preview stops before the camera is released, and clearing cam lets a later
            // onSurfaceTextureAvailable open it again.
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
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Picks the supported size whose height is nearest w, first among sizes within 0.1 of the
     * target ratio, then among all sizes. For example, a 1080x1920 view gives a target of about
     * 1.78, which 1920x1080 matches. Ties keep the earliest size, and a null list returns null.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        // Height over width of the view, compared in the loop with each size's width over height.
        double targetRatio = (double) h / w;

        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        // The view is portrait and the sizes landscape: a size's height stands for the view's
        // width.
        int targetHeight = w;

        // Smallest height gap among sizes that match the ratio. It is kept apart from minDiff, so
        // the fallback pass starts fresh.
        double minAspectRatioDiff = Double.MAX_VALUE;

        // first look for the closest height among sizes matching the aspect ratio
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            if (Math.abs(size.height - targetHeight) < minAspectRatioDiff) {
                optimalSize = size;
                minAspectRatioDiff = Math.abs(size.height - targetHeight);
            }
        }

        if (optimalSize != null)
            return optimalSize;

        // otherwise ignore the aspect ratio
        for (Camera.Size size : sizes) {
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        return optimalSize;
    }

    public void getLocationData(Location location) {
        final double longitude = location.getLongitude();
        final double latitude = location.getLatitude();
        // Zero counts as north or east. For example, latitude 48.8 gives "N :" and longitude -2.3
        // gives "W :".
        if (latitude < 0) {
            CameraCompassActivity.txtSN1.setText("S :");
        } else {
            CameraCompassActivity.txtSN1.setText("N :");
        }
        if (longitude < 0) {
            CameraCompassActivity.txtWE1.setText("W :");
        } else {
            CameraCompassActivity.txtWE1.setText("E :");
        }
        if (location != null) {
            // The coordinate text follows each fix, whatever the geocoder answers.
            CameraCompassActivity.txt_latitude1.setText("Lat: " + latitude);
            CameraCompassActivity.txt_longitude1.setText("Long: " + longitude);
            // Element 0 holds the latitude text and element 1 the longitude text.
            String[] latandlong = this.convert(latitude, longitude);
            CameraCompassActivity.txt_latitudeValue1.setText(latandlong[0]);
            CameraCompassActivity.txt_longitudeValue1.setText(latandlong[1]);
            // The locale sets the language of the address fields, so the country name comes back
            // in English.
            final Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
            // Geocoder performs a blocking lookup, so it runs on a thread of its own. An
            // IOException or no address leaves the country unchanged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Asks for at most one address. The list is final so that the posted
                        // Runnable below can read it.
                        final List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                        if (addresses != null && addresses.size() > 0) {
                            Log.d("addresses", "1st " + addresses.get(0));
                            // The country comes from the first address only, shown on the main
                            // thread.
                            CameraCompassActivity.txt_location1.post(new Runnable() {
                                @Override
                                public void run() {
                                    // If the address has no country name, the concatenation shows
                                    // the text "null".
                                    CameraCompassActivity.txt_location1.setText("" + addresses.get(0).getCountryName());
                                }
                            });
                        }
                    } catch (IOException e) {
                    }
                }
            }).start();
        }
    }


    // formats both coordinates as degrees, minutes and rounded seconds
    public String[] convert(double latitude, double longitude) {
        return new ReUsableMethods(this).convert(latitude, longitude);
    }


    public void registerCompassListener() {

        compas_sensor_manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Orientation events, which drive the animation and the degree label, come at the game
        // rate. Magnetic-field events feed the strength label at the normal rate.
        compas_sensor_manager.registerListener(this,
                compas_sensor_manager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);

        compas_sensor_manager.registerListener(this,
                compas_sensor_manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void UnregisterCompassListener() {
        // compas_sensor_manager is null until registerCompassListener runs. One call removes this
        // listener from every sensor it was registered for.
        if (compas_sensor_manager != null)
            compas_sensor_manager.unregisterListener(this);

    }

    public void registerLocationListener() {
        locman = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Without fine or coarse location permission nothing is registered and no periodic fixes
        // arrive.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (locman.getAllProviders().contains(LocationManager.GPS_PROVIDER) && locman.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Each provider is asked only if it exists and is enabled. Updates come at most
                // every 30 s and only after 2 m of movement, and both providers feed
                // onLocationChanged.
                locman.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        30000L, 2.0F, this);
            }
            if (locman.getAllProviders().contains(LocationManager.NETWORK_PROVIDER) && locman.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locman.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        30000L, 2.0F, this);
            }
        }

    }

    public void unRegisterLocationListener() {

        try {
            // locman is null if neither onStartCommand nor registerLocationListener has run. The
            // exception is swallowed, so the call then does nothing.
            locman.removeUpdates(this);

        } catch (NullPointerException e) {
        }

    }


}
