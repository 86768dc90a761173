/*
 * Bound and started Android service that drives a night-mode compass screen by writing straight
 * into static views of NightModeCompassActivity. Orientation and magnetic readings become a
 * rotating dial, a heading, a direction label and a field strength, and location fixes become
 * coordinate text and a country name. Clients bind, take the instance from MyBinder, then call the
 * register and unregister methods; onStartCommand records a "service_started" preference and asks
 * for one network fix. As a TextureView listener it opens camera 0, sizes the preview and builds a
 * FlashAction, releasing the camera when the surface goes. The preferences reach FlashAction only
 * if onStartCommand ran first.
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

import compass.maps.and.direction.navigation.activities.NightModeCompassActivity;
import compass.maps.and.direction.navigation.Utils.FlashAction;
import compass.maps.and.direction.navigation.classes.ReUsableMethods;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class FlashServiceForCompass5 extends Service implements CompassService, TextureView.SurfaceTextureListener, SensorEventListener, LocationListener, android.location.LocationListener {
    /**
     * Opened in onSurfaceTextureAvailable and set back to null once onSurfaceTextureDestroyed
     * releases it; camParams is read from it and applied back to it.
     */
    Camera cam;
    Camera.Parameters camParams;
    /**
     * Static and set by both onStartCommand and registerLocationListener;
     * unRegisterLocationListener needs one of them to have run.
     */
    public static LocationManager locman;
    /**
     * Minimum movement, in meters, between location updates.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 2;
    /**
     * Minimum time between location updates: 30 seconds, in milliseconds.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 30;
    /**
     * Holds the negated last heading so that each rotation starts where the previous one stopped.
     */
    private float currentDegree = 0f;
    public TextView degree, direction;
    public TextView emf;
    private String best;
    /**
     * Set only in registerCompassListener, which must run before any sensor event can arrive here.
     */
    private SensorManager compas_sensor_manager;
    public LocationListener locationListener = this;
    public FlashAction flashAction;
    public static FrameLayout mParentView;
    /**
     * Both stay null unless onStartCommand ran, which is why onDestroy catches a
     * NullPointerException.
     */
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    LayoutInflater minflater;
    private TextureView mTextureView;

    public FlashServiceForCompass5() {
    }

    /**
     * One binder per service, returned from every onBind.
     */
    IBinder mBinder = new MyBinder();

    /**
     * A plain Binder subclass, so clients in the same process get the service object itself.
     */
    public class MyBinder extends Binder {
        public FlashServiceForCompass5 MyServiveInstance() {
            return FlashServiceForCompass5.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return mBinder;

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
    public void onSensorChanged(SensorEvent event) {


        // Both registered sensors report here, and the sensor type chooses the branch.
        Sensor sensor = event.sensor;
        float[] values = event.values;
        if (sensor.getType() == Sensor.TYPE_ORIENTATION) {

            // Rounding to whole degrees is what lets the exact N, E, S and W checks ever match;
            // for example 89.6 becomes 90 and shows "E". A reading that rounds to 360 is north, 0.
            float degree = Math.round(event.values[0]) % 360;
           NightModeCompassActivity.degree.setText(degree + "°");
            // The dial turns opposite the heading, about its centre, so its north mark keeps
            // pointing north; a heading of 90 rotates it to -90. fillAfter keeps the final angle
            // once the 210 ms animation ends.
            RotateAnimation rotateAnimation = new RotateAnimation(currentDegree, -degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(210);

            rotateAnimation.setFillAfter(true);

            NightModeCompassActivity.imageView.startAnimation(rotateAnimation);
            currentDegree = -degree;
            // Every whole value from 0 to 359 falls in exactly one branch, so each reading gets a
            // label.
            if (degree == 0) {

                NightModeCompassActivity.direction.setText("N");


            } else if (degree == 90) {

                NightModeCompassActivity.direction.setText("E");

            } else if (degree == 180) {

                NightModeCompassActivity.direction.setText("S");

            } else if (degree == 270) {

                NightModeCompassActivity.direction.setText("W");

            }
            //northEast
            else if (degree > 0 && degree < 90) {

                NightModeCompassActivity.direction.setText("NE");

            }
            //southEast
            else if (degree > 90 && degree < 180) {

                NightModeCompassActivity.direction.setText("SE");

            }
            //southWest
            else if (degree > 180 && degree < 270) {

                NightModeCompassActivity.direction.setText("SW");

            }
            //northWest
            else if (degree > 270 && degree < 360) {
                NightModeCompassActivity.direction.setText("NW");
            }

        }


        // providing the magnetic sensor to measure emf
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {


            if (compas_sensor_manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {

                // Field strength is the vector length sqrt(x² + y² + z²) in microtesla, cut to an
                // int; a reading of (30, 0, 40) shows "50 ut".
                NightModeCompassActivity.emf.setText((int) (Math.sqrt((values[0] * values[0]) + (values[1] *
                        values[1]) + (values[2] * values[2]))) + " ut");


            }

        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Both listener interfaces declare this same signature, so GPS, network and single-update
     * fixes all land here.
     */
    @Override
    public void onLocationChanged(Location location) {

        getLocationData(location);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        pref = getSharedPreferences("MyNewFlash", MODE_PRIVATE);
        edit = pref.edit();
        // commit writes synchronously, so the flag is stored before the service carries on.
        edit.putBoolean("service_started", true);
        edit.commit();


            locman = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only with a location permission, as the request throws without one.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                if (locman.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                    // With a null looper the single fix is delivered on the calling thread's
                    // looper and reaches onLocationChanged.
                    locman.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
                }


            }


        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;


    }

    @Override
    public void onProviderDisabled(String provider) {


    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


    @Override
    public void onDestroy() {
        try {
            // If the service was only bound, edit is null and the throw is caught, so onDestroy
            // still reaches super.onDestroy.
            edit.putBoolean("service_started", false);
            edit.commit();


        }catch (NullPointerException e){
            e.printStackTrace();
        }


        Log.d("whyIsnot_null","Ondestroy"+cam);
        super.onDestroy();

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

        // A camera left open from an earlier surface is reused instead of opened again.
        if (cam==null){
            try {
                // If opening fails, cam stays null and the next block throws on it; that throw is
                // only logged.
                cam = Camera.open(0);

                Log.d("whyIsnot_null","onSurfaceTextureAvailable"+cam);
            } catch (Exception ex) {
                Log.d("whyIsnot_null","Some exception ocuured in opening camera" + ex);
            }
        }

        try {
            cam.setPreviewTexture(surfaceTexture);
           // Rotates the landscape camera image by 90 degrees for a portrait display.
           cam.setDisplayOrientation(90);
            camParams = cam.getParameters();

            flashAction=new FlashAction(this,cam,camParams,pref,edit);

            // A null size list yields a null size here, and the resulting throw is caught below.
            Camera.Size optimumSize = getOptimalPreviewSize(camParams.getSupportedPreviewSizes(), width, height);
             camParams.setPreviewSize(optimumSize.width, optimumSize.height);
           camParams.setJpegQuality(100);
            // The new parameters are applied before the preview starts.
            cam.setParameters(camParams);
            cam.startPreview();
        } catch (Exception ex) {
             Log.d("whyIsnot_null","Some exception ocuured "+ex);
        }

    }


    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        // The preview is stopped while its size changes. Without a camera (it failed to open)
        // the throw is only logged, as in onSurfaceTextureAvailable.
        try {
            Camera.Size optimumSize = getOptimalPreviewSize(camParams.getSupportedPreviewSizes(), width, height);
            camParams.setPreviewSize(optimumSize.width, optimumSize.height);
            cam.stopPreview();
            cam.setParameters(camParams);
            cam.startPreview();
        } catch (Exception e) {
            Log.d("whyIsnot_null", "Some exception ocuured " + e);
        }
    }

    /**
     * Releasing frees the camera, and setting cam to null makes the next available surface reopen
     * it. A null cam throws on stopPreview, which is caught. Returning true tells the TextureView
     * that nothing renders into this texture any more.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {

        try { cam.stopPreview(); cam.release(); cam = null; }
        catch (Exception e){
            e.printStackTrace();
        }

        Log.d("whyIsnot_null",""+cam);
        return true;

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
    /**
     * Two passes. The first keeps sizes whose ratio is within 0.1 of the target and picks the one
     * whose height is nearest w. For a 1080x1920 view and sizes 1920x1080, 1280x720 and 640x480,
     * the last is rejected (1.33) and 1920x1080 wins (difference 0 against 360). The second pass
     * ignores ratio. On ties, strict comparison keeps the earlier size. An empty list returns
     * null.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        // The target is h / w while each size is width / height, because preview sizes are
        // landscape and the display is rotated 90. A 1080x1920 view gives 1.78, which a 1920x1080
        // size matches. Likewise a size's height is compared with the view's width.
        double targetRatio = (double) h / w;

        // Try to find an size match aspect ratio and size
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;


        // Kept apart from minDiff so the fallback pass starts from scratch.
        double minSizeDiff = Double.MAX_VALUE;

        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - w) < minSizeDiff) {
                optimalSize = size;
                minSizeDiff = Math.abs(size.height - w);
            }
        }

        if (optimalSize != null) return optimalSize;


        // Cannot find one that matches the aspect ratio, go with optimal height
        for (Camera.Size size : sizes) {
            if (Math.abs(size.height - w) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - w);
            }
        }

        return optimalSize;
    }

    /**
     * Fills the hemisphere labels, coordinates and converted values, then looks up the country in
     * the background.
     */
    public void getLocationData(Location location) {

        final double longitude = location.getLongitude();
        final double latitude = location.getLatitude();


        // A latitude of exactly 0 counts as north, and a longitude of 0 below counts as east.
        if (latitude < 0) {
            NightModeCompassActivity.txtSN.setText("S :");
        } else {
            NightModeCompassActivity.txtSN.setText("N :");

        }
        if (longitude < 0) {
            NightModeCompassActivity.txtWE.setText("W :");
        } else {
            NightModeCompassActivity.txtWE.setText(("E :"));
        }


        if (location != null) {
            // The coordinate text follows each fix, whatever the geocoder answers.
            NightModeCompassActivity.txt_latitude.setText("Lat: " + latitude);
            NightModeCompassActivity.txt_longitude.setText("Long: " + longitude);
            // The returned array carries the latitude text at index 0 and the longitude text at
            // index 1.
            String[] latitudeAndLongitudeValue = new ReUsableMethods(this).convert
                    (latitude, longitude);
            NightModeCompassActivity.txt_latitudeValue.setText(latitudeAndLongitudeValue[0]);
            NightModeCompassActivity.txt_longitudeValue.setText(latitudeAndLongitudeValue[1]);
            final Geocoder gcd = new Geocoder(this, Locale.ENGLISH);
            // This asks for at most one address, on a thread of its own as the lookup may block.
            // An IOException or no address leaves the country unchanged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final List<Address> addresses = gcd.getFromLocation(latitude, longitude,
                                1);
                        if (addresses != null && addresses.size() > 0) {
                            Log.d("addresses", "1st " + addresses.get(0));
                            // Views may only be changed on the UI thread, so the text is posted
                            // from the worker thread.
                            NightModeCompassActivity.txt_location.post(new Runnable() {
                                @Override
                                public void run() {
                                    NightModeCompassActivity.txt_location.setText(addresses.get(0).getCountryName() + "");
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
     * Both sensors report to this service. Orientation uses the faster game rate for a smooth
     * dial; the field strength uses the normal rate.
     */
    public void registerCompassListener() {

        compas_sensor_manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Register for compas sensor listener
        compas_sensor_manager.registerListener(this, compas_sensor_manager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);

        // Register for magnetic sensor listener to check EMF
        compas_sensor_manager.registerListener(this, compas_sensor_manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);


    }

    /**
     * A single call removes both sensor registrations. The null check covers a service whose
     * listener was never registered.
     */
    public void UnregisterCompassListener() {
        if (compas_sensor_manager != null)
            compas_sensor_manager.unregisterListener(this);

    }

    /**
     * Each provider is requested only if the device has it and it is enabled, with the same 30 s
     * and 2 m limits, and fixes from both arrive in onLocationChanged. Without a location
     * permission nothing is requested.
     */
    public void registerLocationListener() {

        locman = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // getting GPS status
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            boolean isGPSEnabled = locman.getAllProviders().contains(LocationManager.GPS_PROVIDER);
            if (isGPSEnabled && locman.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locman.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            }

        boolean isNetworkEnabled = locman.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);

        if (isNetworkEnabled && locman.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locman.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
        }
    }


    }
    /**
     * Removes every request made with this listener, including a pending single update; if locman
     * was never set, the NullPointerException is swallowed.
     */
    public void unRegisterLocationListener(){
        try{
            locman.removeUpdates(this);
        }catch (NullPointerException e){

        }



    }
}
