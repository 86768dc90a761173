/*
 * Runs a back-camera preview on a TextureView that it listens to. It rotates ActivityMap's image
 * and sets the heading letters from orientation events, and writes location fixes into
 * ActivityMap's coordinate views and marker. Clients bind, use MyBinder to reach the instance,
 * then call the register and unregister methods to start or stop sensor and location delivery.
 * onStartCommand should run before the preview texture arrives, since it sets the preferences
 * handed to FlashAction and records the running flag that onDestroy clears. The camera, its
 * parameters and the last needle angle live in fields shared across these callbacks.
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
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;

import compass.maps.and.direction.navigation.activities.ActivityMap;
import compass.maps.and.direction.navigation.classes.FlashAction;
import compass.maps.and.direction.navigation.classes.ReUsableMethods;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Implements both the Play services and the platform location listener; the one onLocationChanged
 * satisfies both, as they share its signature, and every fix goes on to getLocationData.
 */
public class FlashServiceForMotorola1 extends Service implements TextureView.SurfaceTextureListener, SensorEventListener, LocationListener, android.location.LocationListener {
    private TextureView mTextureView;
    /**
     * Opened on the first available texture, then released and cleared when the texture is
     * destroyed, so a later texture opens it again; stays null if opening failed.
     */
    Camera cam;
    /**
     * Read once per available texture; the size-change callback edits and reapplies this same
     * object.
     */
    android.hardware.Camera.Parameters camParams;

    SharedPreferences pref;
    SharedPreferences.Editor edit;
    LayoutInflater minflater;
    public static FrameLayout mParentView;
    public FlashAction flashAction;

    private SensorManager  compas_sensor_manager;
    /**
     * Angle the image was last animated to, already negated; each orientation event starts its
     * animation here, so the turn continues from where the last one ended.
     */
    private float currentDegree = 0f;
    public TextView direction,degree;
    public TextView emf;
    public LocationListener locationListener=this;
    /**
     * Static, so all instances of this class share it; set by onStartCommand and
     * registerLocationListener, and null until one of them runs.
     */
    public static LocationManager locman;
    /**
     * Minimum distance in meters between fixes, passed to requestLocationUpdates.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 2;
    /**
     * Minimum time between fixes in milliseconds: 30000 is 30 seconds.
     */
    private static final long MIN_TIME_BW_UPDATES = 30000;

    @Override
    public android.os.IBinder onBind(Intent intent) {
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
    public class MyBinder extends Binder {
        /**
         * Gives a bound client in the same process the service object itself, so it can call the
         * public register and unregister methods.
         */
        public FlashServiceForMotorola1 MyServiveInstance()
        {
            return FlashServiceForMotorola1.this;
        }
    }

    IBinder mBinder = new MyBinder();
    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor mySensor = event.sensor;
        float[] temp = event.values;

        if (mySensor.getType() == Sensor.TYPE_ORIENTATION) {
            // Math.round yields a whole number, so the exact cardinal checks below can match; 89.6
            // rounds to 90 and shows E, while 359.6 rounds to 360, which % 360 turns into 0 and
            // shows N.
            float degrees = Math.round(event.values[0]) % 360;
            // Turns the image about its centre by the negated heading, opposite to the device;
            // with heading 10 then 20 it animates 0 to -10, then -10 to -20.
            RotateAnimation ra = new RotateAnimation(currentDegree, -degrees, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            ra.setDuration(210);
            // Holds the end angle after the 210 ms animation instead of snapping back to the
            // start.
            ra.setFillAfter(true);
            ActivityMap.imageView.startAnimation(ra);
            currentDegree = -degrees;
            // Exact multiples of 90 get one letter; anything strictly between them gets its
            // quadrant, so 135 gives SE.
            if (degrees == 0) {
                ActivityMap.direction.setText("N");
            } else if (degrees == 90) {
                ActivityMap.direction.setText("E");
            } else if (degrees == 180) {
                ActivityMap.direction.setText("S");
            } else if (degrees == 270) {
                ActivityMap.direction.setText("W");
            } else if (degrees > 0 && degrees < 90) {
                ActivityMap.direction.setText("NE");
            } else if (degrees > 90 && degrees < 180) {
                ActivityMap.direction.setText("SE");
            } else if (degrees > 180 && degrees < 270) {
                ActivityMap.direction.setText("SW");
            } else if (degrees > 270 && degrees < 360) {
                ActivityMap.direction.setText("NW");
            }
        }

        if (mySensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            compas_sensor_manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Receives both the periodic fixes and the single start-up fix.
        getLocationData(location);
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
    public int onStartCommand(Intent intent, int flags, int startId) {
        pref= getSharedPreferences("MyNewFlash",MODE_PRIVATE);

        edit=pref.edit();

        // Records in the MyNewFlash file that the service is running; commit writes synchronously,
        // and onDestroy later writes false.
        edit.putBoolean("service_started",true);
        edit.commit();


        locman= (LocationManager) getSystemService(LOCATION_SERVICE);
        // One network fix on start fills the views before any periodic updates exist. With a null
        // Looper, the callback runs on the calling thread's looper.
        // Only with a location permission, as the request throws without one, and only where the
        // device has a network provider.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && locman.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            locman.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
        }

        // The system does not recreate the service if it is killed after this returns.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy(){
       try {

           // edit is set only in onStartCommand, so for a service that was only bound it is null;
           // the exception is printed and the flag left as it was.
           edit.putBoolean("service_started",false);
           edit.commit();

       }catch (NullPointerException e){
           e.printStackTrace();
       }

        Log.d("whyIsnot_null","Ondestroy"+cam);

        super.onDestroy();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (this.cam == null) {
            try {
                // If opening fails, cam stays null and the first call in the next block throws, so
                // no preview starts and flashAction is not created.
                this.cam = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                Log.d("whyIsnot_null","onSurfaceTextureAvailable"+cam);
            } catch (Exception e) {
                Log.d("whyIsnot_null","Some exception ocuured in opening camera"+e);
            }
        }
        try {
            // The texture is attached and the orientation set before the parameters are read and
            // the preview started; 90 degrees matches the portrait view that getOptimalPreviewSize
            // assumes.
            this.cam.setPreviewTexture(surfaceTexture);
            this.cam.setDisplayOrientation(90);
            this.camParams = this.cam.getParameters();
            // pref and edit are the ones set by onStartCommand, and are null if the service was
            // only bound.
            this.flashAction = new FlashAction(this, this.cam, this.camParams,this.pref,this.edit);

            Camera.Size optimalSize = getOptimalPreviewSize(this.camParams.getSupportedPreviewSizes(), width, height);
            // For a 1080x1920 view the target ratio is 1920/1080, about 1.78; a 1920x1080 size
            // matches with height difference 0 and beats 1280x720, which is off by 360.
            this.camParams.setPreviewSize(optimalSize.width, optimalSize.height);
            this.camParams.setJpegQuality(100);
            this.cam.setParameters(this.camParams);
            this.cam.startPreview();
        } catch (Exception e) {
            Log.d("whyIsnot_null","Some exception ocuured "+e);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        // Repeats the size choice for the new view size and restarts the preview.
        // The preview is stopped while its size changes. Without a camera (it failed to open)
        // the throw is only logged, as in onSurfaceTextureAvailable.
        try {
            Camera.Size optimalSize = getOptimalPreviewSize(this.camParams.getSupportedPreviewSizes(), width, height);
            this.camParams.setPreviewSize(optimalSize.width, optimalSize.height);
            this.cam.stopPreview();
            this.cam.setParameters(this.camParams);
            this.cam.startPreview();
        } catch (Exception e) {
            Log.d("whyIsnot_null", "Some exception ocuured " + e);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        try {
            this.cam.stopPreview();
            // With cam cleared, the next available texture opens the camera again; if cam is
            // already null, the exception is only printed.
            this.cam.release();
            this.cam = null;
        }catch (Exception e){
            e.printStackTrace();
        }

        Log.d("whyIsnot_null",""+cam);


        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }




    // Prefers a size matching the view's aspect ratio, otherwise the one closest in height.
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        // A size matches when its width/height lies within 0.1 of the view's height/width; for a
        // 1.78 target that is 1.68 to 1.88.
        double ASPECT_TOLERANCE = 0.1d;
        double targetRatio = ((double) h) / ((double) w);
        if (sizes == null) {
            return null;
        }
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        // The view is portrait and the sizes landscape: a size's height stands for the view's
        // width.
        int targetHeight = w;
        for (Camera.Size size : sizes) {
            double ratio = ((double) size.width) / ((double) size.height);
            // The strict less-than keeps the first of several equally close sizes.
            if (Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE && ((double) Math.abs(size.height - targetHeight)) < minDiff) {
                optimalSize = size;
                minDiff = (double) Math.abs(size.height - targetHeight);
            }
        }
        // Also reached with an empty list, which passes through both loops and returns null.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size2 : sizes) {
                if (((double) Math.abs(size2.height - targetHeight)) < minDiff) {
                    optimalSize = size2;
                    minDiff = (double) Math.abs(size2.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }



    /**
     * A zero latitude or longitude is labelled N or E. The coordinate texts and the marker follow
     * each fix; reverse geocoding may block, so it runs on a thread of its own and only logs the
     * address.
     */
    public void getLocationData(Location location){

        final double longitude = location.getLongitude();
        final double latitude = location.getLatitude();



        if(latitude<0){
            ActivityMap.txtSN.setText("S :");
        }else{
            ActivityMap.txtSN.setText("N :");
        }

        if(longitude<0){
            ActivityMap.txtWE.setText("W :");
        }else  {
            ActivityMap.txtWE.setText("E :");
        }




        if (location != null) {
            ActivityMap.txt_latitude.setText("Lat: " + latitude);
            ActivityMap.txt_longitude.setText("Long: " + longitude);
            ReUsableMethods reUsableMethods =new ReUsableMethods(this);
            // convert returns two strings: the first is shown for latitude, the second for
            // longitude.
            String[] res = reUsableMethods.convert(latitude, longitude);

            ActivityMap.txt_latitudeValue.setText(res[0]);
            ActivityMap.txt_longitudeValue.setText(res[1]);

            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

            // The marker exists only once the map has placed it; until then only the texts change.
            if(ActivityMap.myMarker !=null) {
                ActivityMap.myMarker.setPosition(latLng);

            }

            final Geocoder gcd = new Geocoder(this, Locale.ENGLISH);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Asks for at most one address.
                        List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
                        if (addresses != null && addresses.size() > 0) {
                            Log.d("addresses", "1st " + addresses.get(0));
                        }
                    } catch (IOException e) {
                    }
                }
            }).start();


        }

    }
    public void registerCompassListener(){
        // Must run before any magnetic event can arrive, since onSensorChanged uses
        // compas_sensor_manager, which is set only here.
        compas_sensor_manager=(SensorManager)getSystemService(SENSOR_SERVICE);
        Sensor sensor = compas_sensor_manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Orientation events come at the faster game rate, magnetic ones at the normal rate.
        compas_sensor_manager.registerListener(this, sensor,SensorManager.SENSOR_DELAY_GAME);
        compas_sensor_manager.registerListener(this, compas_sensor_manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),SensorManager.SENSOR_DELAY_NORMAL);

    }

    public void UnregisterCompassListener(){
        if(compas_sensor_manager !=null) {
            // Unregisters every sensor registered for this listener; the null check covers a call
            // made before registerCompassListener.
            compas_sensor_manager.unregisterListener(this);
        }

    }
    public void registerLocationListener(){
        locman= (LocationManager) getSystemService(LOCATION_SERVICE);

        // Without either permission, no request is made and no error is raised.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
               || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            List<String> prov=locman.getAllProviders();
            // Each provider is requested only if the device has it and it is enabled; when both
            // are requested, fixes from each reach getLocationData.
            if(prov.contains(LocationManager.GPS_PROVIDER) && locman.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locman.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            }
            if(prov.contains(LocationManager.NETWORK_PROVIDER) && locman.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locman.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            }
        }

    }
    public void unRegisterLocationListener(){
        try{
            // Removes every request for this listener, both providers and any pending single fix;
            // the NullPointerException is swallowed when locman was never set.
            locman.removeUpdates(this);
        }catch (NullPointerException e){
        }
    }




}
