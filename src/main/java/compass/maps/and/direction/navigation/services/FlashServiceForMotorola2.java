/*
 * Runs a back-camera preview on a TextureView and fills ActivityCamera's overlay: needle rotation,
 * heading letters and degrees from orientation events, field strength from magnetometer events,
 * and coordinates plus country name from location fixes. Bound clients get the instance through
 * MyBinder and switch sensor and location delivery on and off with the register and unregister
 * methods. onStartCommand stores the preferences that FlashAction receives when the texture
 * arrives, and flags the service as running until onDestroy. The camera, its parameters and the
 * last needle angle are fields shared across the callbacks.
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

import compass.maps.and.direction.navigation.activities.ActivityCamera;
import compass.maps.and.direction.navigation.classes.FlashAction;
import compass.maps.and.direction.navigation.classes.ReUsableMethods;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Both the Play services and the platform location listener interfaces are met by the one
 * onLocationChanged, which sends every fix to getLocationData.
 */
public class FlashServiceForMotorola2 extends Service implements TextureView.SurfaceTextureListener, SensorEventListener ,LocationListener,android.location.LocationListener{
    private TextureView mTextureView;
    /**
     * Held from the first available texture until the texture is destroyed, then set back to null
     * so a later texture reopens it; null too when opening failed.
     */
    Camera cam;
    /**
     * Read once per available texture and reused by the size-change callback to change the preview
     * size.
     */
    android.hardware.Camera.Parameters camParams;

    SharedPreferences pref;
    SharedPreferences.Editor edit;
    LayoutInflater minflater;
    public static FrameLayout mParentView;
    public FlashAction flashAction;
    private String best;

    private SensorManager  compas_sensor_manager;
    /**
     * The negated heading of the last animation, used as the next animation's start angle.
     */
    private float currentDegree = 0f;
    public TextView direction,degree;
    public TextView emf;
    public LocationListener locationListener=this;
    /**
     * Static, so every instance of this class shares it; null until onStartCommand or
     * registerLocationListener sets it.
     */
    public static LocationManager locman;
    /**
     * Minimum distance in meters between fixes given to requestLocationUpdates.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 2;
    /**
     * Minimum time between fixes in milliseconds, here 30 seconds.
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
         * Returns the outer service, so a client bound in the same process calls its methods
         * directly.
         */
        public FlashServiceForMotorola2 MyServiveInstance()
        {
            return FlashServiceForMotorola2.this;
        }
    }

    IBinder mBinder = new MyBinder();
    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor mySensor = event.sensor;
        float[] temp = event.values;

        if (mySensor.getType() == Sensor.TYPE_ORIENTATION) {
            // Rounding gives a whole number, so the exact checks at 0, 90, 180 and 270 can match;
            // 359.6 becomes 360, which % 360 turns into 0.
            float degrees = Math.round(event.values[0]) % 360;
            // degrees is a float, so a heading of 45 shows as 45.0 followed by the degree sign.
            ActivityCamera.degree.setText(degrees+"\u00B0");
            // Rotates the image about its centre from the previous end angle to the negated
            // heading, so it turns opposite to the device.
            RotateAnimation ra = new RotateAnimation(currentDegree, -degrees, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            ra.setDuration(210);
            // Leaves the image at the end angle once the 210 ms animation finishes.
            ra.setFillAfter(true);
            ActivityCamera.imageView.startAnimation(ra);
            currentDegree = -degrees;
            // Exact multiples of 90 show one letter; values strictly between show the quadrant, so
            // 200 gives SW.
            if (degrees == 0) {
                ActivityCamera.direction.setText("N");
            } else if (degrees == 90) {
                ActivityCamera.direction.setText("E");
            } else if (degrees == 180) {
                ActivityCamera.direction.setText("S");
            } else if (degrees == 270) {
                ActivityCamera.direction.setText("W");
            } else if (degrees > 0 && degrees < 90) {
                ActivityCamera.direction.setText("NE");
            } else if (degrees > 90 && degrees < 180) {
                ActivityCamera.direction.setText("SE");
            } else if (degrees > 180 && degrees < 270) {
                ActivityCamera.direction.setText("SW");
            } else if (degrees > 270 && degrees < 360) {
                ActivityCamera.direction.setText("NW");
            }
        }

        if (mySensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            // compas_sensor_manager is set in registerCompassListener, the only place this
            // listener is registered, so it is non-null whenever an event arrives.
            Sensor mySensor2 = compas_sensor_manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if(mySensor2!=null) {
                // Field strength is the length of the x, y, z vector in microtesla, cut to an int:
                // readings 30, 40 and 0 give 50 and show as 50 ut, while 49.9 would show 49.
                int value = (int) Math.sqrt(temp[0] * temp[0] + temp[1] * temp[1] + temp[2] * temp[2]);
                ActivityCamera.emf.setText(value + " ut");
            }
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

        // Marks the service as running in the MyNewFlash file; commit stores it before returning,
        // and onDestroy writes false.
        edit.putBoolean("service_started",true);
        edit.commit();


        locman= (LocationManager) getSystemService(LOCATION_SERVICE);

        // A single network fix fills the views at start. A null Looper delivers it on the calling
        // thread's looper.
        // Only with a location permission, as the request throws without one, and only where the
        // device has a network provider.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && locman.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            locman.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
        }

        // If the system kills the service after this returns, it does not restart it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy(){
        try {

            // edit comes only from onStartCommand; for a service that was only bound it is null,
            // and the exception is printed with the flag unchanged.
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
                // A failed open leaves cam null, so the next block throws at its first call; the
                // preview does not start and flashAction stays unset.
                this.cam = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                Log.d("whyIsnot_null","onSurfaceTextureAvailable"+cam);
            } catch (Exception e) {
                Log.d("whyIsnot_null","Some exception ocuured in opening camera"+e);
            }
        }
        try {
            // The texture and display orientation are set before the parameters are read and the
            // preview started; 90 degrees fits the portrait view that getOptimalPreviewSize
            // assumes.
            this.cam.setPreviewTexture(surfaceTexture);
            this.cam.setDisplayOrientation(90);
            this.camParams = this.cam.getParameters();
            // Receives pref and edit from onStartCommand, which are null if the service was only
            // bound.
            this.flashAction = new FlashAction(this, this.cam, this.camParams,this.pref,this.edit);

            Camera.Size optimalSize = getOptimalPreviewSize(this.camParams.getSupportedPreviewSizes(), width, height);
            // For a 720x1280 view the target ratio is about 1.78; 1280x720 matches with height
            // difference 0, ahead of 1920x1080, which is off by 360.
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
        // Picks a size for the new dimensions and restarts the preview with it.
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
            // Clearing cam lets the next available texture open the camera again; when cam is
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
        // A size matches when its width/height is within 0.1 of the view's height/width; for a
        // 1.33 target that is 1.23 to 1.43.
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
            // The strict less-than keeps the earliest of equally close sizes.
            if (Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE && ((double) Math.abs(size.height - targetHeight)) < minDiff) {
                optimalSize = size;
                minDiff = (double) Math.abs(size.height - targetHeight);
            }
        }
        // An empty list also ends here, passing through both loops and returning null.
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
     * Hemisphere labels follow the sign, with zero counted as N or E. The coordinate texts follow
     * each fix; geocoding may block, so it runs on a thread of its own, and an IOException leaves
     * the country unchanged.
     */
    public void getLocationData(Location location){

        final double longitude = location.getLongitude();
        final double latitude = location.getLatitude();



        if(latitude<0){
            ActivityCamera.txtSN1.setText("S :");
        }else{
            ActivityCamera.txtSN1.setText("N :");
        }

        if(longitude<0){
            ActivityCamera.txtWE1.setText("W :");
        }else  {
            ActivityCamera.txtWE1.setText("E :");
        }




        if (location != null) {
            ActivityCamera.txt_latitude1.setText("Lat: " + latitude);
            ActivityCamera.txt_longitude1.setText("Long: " + longitude);
            ReUsableMethods reUsableMethods =new ReUsableMethods(this);
            // convert returns two strings: the first is shown for latitude, the second for
            // longitude.
            String[] res = reUsableMethods.convert(latitude, longitude);

            ActivityCamera.txt_latitudeValue1.setText(res[0]);
            ActivityCamera.txt_longitudeValue1.setText(res[1]);
            final Geocoder gcd = new Geocoder(this, Locale.ENGLISH);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Requests at most one address; the country below updates only when the
                        // geocoder returns one.
                        final List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
                        if (addresses != null && addresses.size() > 0) {
                            Log.d("addresses", "1st " + addresses.get(0));
                            // Country of the first returned address, shown on the main thread.
                            ActivityCamera.txt_location1.post(new Runnable() {
                                @Override
                                public void run() {
                                    // addresses is read from the posted Runnable, which is why it
                                    // is declared final.
                                    ActivityCamera.txt_location1.setText("" + addresses.get(0).getCountryName());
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
    public void registerCompassListener(){


        // Must run before magnetic events arrive, since onSensorChanged reads
        // compas_sensor_manager, which only this method sets.
        compas_sensor_manager=(SensorManager)getSystemService(SENSOR_SERVICE);
        Sensor sensor = compas_sensor_manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Orientation uses the faster game rate; the magnetic sensor below uses the normal rate.
        compas_sensor_manager.registerListener(this, sensor,SensorManager.SENSOR_DELAY_GAME);
        compas_sensor_manager.registerListener(this, compas_sensor_manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),SensorManager.SENSOR_DELAY_NORMAL);


    }



    public void UnregisterCompassListener(){
        if(compas_sensor_manager !=null) {
            // Removes every sensor registered for this listener; the null check covers a call made
            // before registerCompassListener.
            compas_sensor_manager.unregisterListener(this);

        }

    }
    public void registerLocationListener(){

        locman= (LocationManager) getSystemService(LOCATION_SERVICE);

        // Without either location permission, nothing is requested and no error is raised.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            List<String> prov=locman.getAllProviders();
            // A provider is requested only if the device has it and it is enabled; with both
            // requested, fixes from each reach getLocationData.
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
            // Drops every request for this listener, both providers and any pending single fix; a
            // NullPointerException from an unset locman is swallowed.
            locman.removeUpdates(this);
        }catch (NullPointerException e){
        }
    }





}
