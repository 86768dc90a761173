/*
 * Shows a compass image over a live camera preview, with optional readouts for latitude,
 * longitude, angle, place and field strength, and also holds a SQLite helper for a book table and
 * a website table. onCreate builds the screen, adds a banner ad unless a purchase flag is set,
 * starts connecting the Google API client, switches to telescope mode and opens the camera.
 * onResume gets camera permission, then starts and binds FlashServiceForCompass3. Once the binder
 * arrives, the service's compass listener and fused location updates are registered. onPause
 * removes those registrations, and back press unbinds the service and releases the static camera.
 */
package compass.maps.and.direction.navigation.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;

import compass.maps.and.direction.navigation.R;
import compass.maps.and.direction.navigation.TCSCommon.PrefManagerPurchase;
import compass.maps.and.direction.navigation.TCSCommon.TheCardShop_Const;
import compass.maps.and.direction.navigation.Utils.PrefManager;
import compass.maps.and.direction.navigation.services.CameraPreview3;
import compass.maps.and.direction.navigation.services.FlashServiceForCompass3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the API client callbacks so that onConnected can build mLocationRequest once the
 * client from buildGoogleApiClient connects, and start updates if the service is already bound.
 */
public class TelescopeCompassActivity extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    public static final String ACTION_SHOW_LAST_STATUS = "com.example.bookreader.SHOW_LAST_STATUS";
    private static final String ACTION_SHOW_OPEN = "com.example.bookreader.SHOW_OPEN_BOOKS";
    private static final String ACTION_SHOW_UNREAD = "com.example.bookreader.SHOW_UNREAD_BOOKS";

    public static final String prefname = "booklist";
    /**
     * The views are static, so they belong to the class rather than to one activity instance, and
     * each onCreate overwrites them with views from the newest layout.
     */
    public static ImageView imageView;
    /**
     * onCreate starts the camera preview only while this is false; when it is true, only the image
     * is swapped.
     */
    public static boolean isSurfaceAlive = false;
    /**
     * Static camera handle. StartCameraPreview opens camera 0 into it when null and reuses it
     * otherwise. onBackPressed releases it and sets it back to null, so the next preview opens a
     * fresh one.
     */
    public static Camera mCam = null;
    public static TextView emf;
    public static TextView degree;
    public static TextView direction;
    public static TextView txtSN;
    public static TextView txtWE;
    public static TextView txt_latitude;
    public static TextView txt_longitude;
    public static TextView txt_location;
    public static TextView txt_latitudeValue;
    public static TextView txt_longitudeValue;
    private static boolean alreadyStarted = false;
    Intent intent;
    LocationManager locman;
    RelativeLayout layout;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    /**
     * Toggled by the lock menu item; locking unregisters the compass listener and unlocking
     * registers it again.
     */
    boolean compass_locked = false;
    CameraPreview3 cameraPreview;
    FrameLayout myCamPreview;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Service instance taken from the binder in onServiceConnected; it is null until then, so its
     * uses are guarded by mBounded or a null check.
     */
    FlashServiceForCompass3 mServer;
    public PrefManager prefManager;
    PrefManagerPurchase prefManagerPurchase;
    private int recentread;
    private boolean showingSearch;
    private Toolbar toolbar;
    private boolean openLastread;
    private TextView tv;
    /**
     * Request codes that tell the callbacks apart in onRequestPermissionsResult and
     * onActivityResult.
     */
    int Camera_permission_request_code = 999;
    int GPS_ENABLE_REQUEST = 888;
    int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 777;
    /**
     * Starts as "default_mode", so every new instance takes the branch in onCreate that switches
     * to "telescope_mode"; onBackPressed sets "standard_mode".
     */
    public String current_MOde = "default_mode";
    /**
     * Set by the sensor loop in onCreate; only deviceHasCompassSensor decides whether the compass
     * listener is registered.
     */
    boolean deviceHasCompassSensor = false;
    boolean deviceHasmagneticSensor = false;
    /**
     * Records whether registerCompassListener was the last call, so onPause and the lock item
     * unregister only a listener that was registered.
     */
    boolean listenerRegistered = false;
    private int showStatus = 0;


    /**
     * Runs once per instance: layout, analytics, ad, API client, view lookups, telescope mode with
     * camera preview, and sensor detection, in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telescope_mode);
        // Logs one analytics event with a fixed int parameter each time this screen is created.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putInt("CompassTelescopeModeScreenOpenId", 7);
        mFirebaseAnalytics.logEvent("CompassTelescopeModeScreenOpen", bundle);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        prefManagerPurchase = new PrefManagerPurchase(this);
        layout = findViewById(R.id.adView);
        // The banner is added only when the purchase flag is false and ads are switched on in the
        // constants; otherwise the adView container stays empty.
        if (!prefManagerPurchase.getvalue() && TheCardShop_Const.isActive_adMob) {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(getAdSize());
            mAdView.setAdUnitId(TheCardShop_Const.BANNER_AD_PUB_ID);
            layout.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }


        // This must be set before onResume, because setUserSettings does nothing while prefManager
        // is null.
        prefManager = new PrefManager(TelescopeCompassActivity.this);
        locman = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The client connects asynchronously, and mLocationRequest stays null until onConnected
        // builds it.
        buildGoogleApiClient();


        // The lookups must come before setSelectedCompass and setUserSettings, which dereference
        // these static views.
        degree = findViewById(R.id.txtDegree);
        // Shows 180 followed by the degree sign until another value is written.
        degree.setText("180\u00B0");
        imageView = findViewById(R.id.imgCompass);
        emf = findViewById(R.id.txt_emf);
        txt_latitude = findViewById(R.id.txt_latittude);
        txt_longitude = findViewById(R.id.txt_longitude);
        txt_location = findViewById(R.id.txt_location);
        direction = findViewById(R.id.txt_direction);
        txtSN = findViewById(R.id.txtSN);
        txtWE = findViewById(R.id.txtWE);
        txt_latitudeValue = findViewById(R.id.txt_latitudeValue);
        txt_longitudeValue = findViewById(R.id.txt_longitudeValue);
        myCamPreview = findViewById(R.id.mySurfaceView);

        // Sets the themed image, but the telescope block below replaces it with the telescopic
        // image.
        setSelectedCompass();

        if (current_MOde.equalsIgnoreCase("telescope_mode")) {
            Log.d("TAGG:", "telescope_mode");
        } else {
            current_MOde = "telescope_mode";
            // Both branches show the telescopic image. The camera preview is started first only
            // when no surface is alive.
            if (isSurfaceAlive) {
                if(mServer != null) {
                    mServer.unRegisterLocationListener();
                }
                imageView.setImageResource(R.drawable.telescopic_compass);
            } else {
                if(mServer != null) {
                    mServer.unRegisterLocationListener();
                }
                // Without camera permission, Camera.open fails inside StartCameraPreview and the
                // exception is caught; onRequestPermissionsResult calls it again after a grant.
                StartCameraPreview();
                imageView.setImageResource(R.drawable.telescopic_compass);
            }
        }


        SensorManager mySensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        assert mySensorManager != null;
        // The sensor list is used only as the pass count of the loop below.
        List<Sensor> deviceSensors = mySensorManager.getSensorList(Sensor.TYPE_ALL);


        for (int i = 0; i < deviceSensors.size(); i++) {

            // The test does not depend on i, so the loop decides on its first pass. Orientation wins,
            // and the magnetic flag is set only when there is no orientation sensor. With an empty
            // sensor list, neither flag is set.
            if (mySensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
                deviceHasCompassSensor = true;
                break;
            } else if (mySensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
                deviceHasmagneticSensor = true;
                break;
            }
        }

        // When the static flag on CompassListMainActivity is set, it is cleared only if this
        // activity is not finishing and an orientation sensor was found; a NullPointerException
        // here is swallowed.
        try {
            if (CompassListMainActivity.flag) {
                if (!isFinishing() && deviceHasCompassSensor) {

                    CompassListMainActivity.flag = false;
                }
            }
        } catch (NullPointerException e) {
        }

    }

    /**
     * Compares each running service's class name with the given class and returns true on the
     * first match, false when none matches. onResume and the permission callback use it to decide
     * whether startService is needed before binding.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.d("Stop_servive", "service is still running");
                return true;
            }
        }

        return false;
    }

    /**
     * Runs on every return to the screen. It asks for or uses camera permission, reapplies the
     * visibility settings and theme, and then, if a location permission exists and the service is
     * already bound, registers the listeners again after onPause removed them.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Kept in a field so that onRequestPermissionsResult can reuse it for the deferred start
        // and bind.
        intent = new Intent(TelescopeCompassActivity.this, FlashServiceForCompass3.class);

        // The flash service is started and bound only after camera permission is granted.
        // Otherwise onRequestPermissionsResult does the same start and bind, and starts the camera
        // preview, once the user allows it.
        if (checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    Camera_permission_request_code);
        } else {
            // Starting the service before binding keeps it started apart from the binding, so it
            // stays alive after unbindService; a service created only by BIND_AUTO_CREATE stops
            // once its last client unbinds.
            if (isMyServiceRunning(FlashServiceForCompass3.class)) {
                bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            } else {
                startService(intent);
                bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            }
        }


        // Applied on every resume, so changes made in CompassSettings show up on return.
        setUserSettings();
        // Runs after the telescopic image is set in onCreate. For a stored theme of 0 to 3 the
        // themed image replaces it, and any other value leaves the current image.
        setSelectedCompass();
        // Location permission is requested only when both fine and coarse are missing; after that
        // the flow continues in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(TelescopeCompassActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
        } else {
            // On the first resume, binding is still pending, so mBounded is false and
            // onServiceConnected does this registration instead.
            if (mBounded) {
                if (deviceHasCompassSensor) {
                    mServer.registerCompassListener();
                    listenerRegistered = true;
                } else {
                    listenerRegistered = false;
                }
                if (mGoogleApiClient == null) {
                    return;
                }
                // With only coarse permission granted, this asks for fine and returns before any
                // updates are requested.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
                    return;
                }
                // Updates go to the service's own listener, so location fixes are handled by the
                // service rather than the activity.
                if (mGoogleApiClient.isConnected())
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
            }

        }
    }

    /**
     * Removes what onResume, onServiceConnected or onConnected registered, but keeps the binding
     * so the next onResume can register again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mBounded) {
            if (listenerRegistered) {
                mServer.UnregisterCompassListener();
            }
            if(mServer != null) {
                mServer.unRegisterLocationListener();
            }
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                // Passes the same listener object that was given to requestLocationUpdates, which
                // is how the fused API matches the request to remove.
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mServer.locationListener);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back has already unbound; any other end, such as a rotation, unbinds here.
        if (mBounded && !isFinishing()) {
            unbindService(mConnection);
        }
    }

    /**
     * Sets the mode, removes the location listener, unbinds, and releases the camera before
     * leaving. Any exception in that cleanup is swallowed, so the activity still finishes.
     */
    @Override
    public void onBackPressed() {
        if (!current_MOde.equals("standard_mode"))
            current_MOde = "standard_mode";
        if (mBounded) {
            try {
                if(mServer != null) {
                    mServer.unRegisterLocationListener();
                }
                // mBounded stays true after this unbind, and onDestroy avoids a second unbind by
                // checking isFinishing.
                unbindService(mConnection);
                // The preview views are removed before the camera is released, so no preview is
                // left holding it.
                myCamPreview.removeAllViews();
                if (mCam != null) {
                    mCam.release();
                    mCam = null;
                }
            } catch (Exception e) {
            }
        }
        // super.onBackPressed normally finishes the activity already, and finish makes sure it
        // ends.
        super.onBackPressed();
        finish();
    }

    /**
     * Set true when the binder arrives, and checked before mServer is used in the lifecycle and
     * menu methods.
     */
    boolean mBounded;

    /**
     * Connection callbacks run on the main thread. The binder cast holds only for an in-process
     * binder of FlashServiceForCompass3.MyBinder.
     */
    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Shows a short "break" toast when the service connection drops unexpectedly.
            Toast.makeText(TelescopeCompassActivity.this, "break", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            mBounded = true;
            FlashServiceForCompass3.MyBinder mLocalBinder = (FlashServiceForCompass3.MyBinder) service;
            mServer = mLocalBinder.MyServiveInstance();
            // Repeats the registration from onResume, which covers the first bind, when onResume
            // ran before the binder existed.
            if (deviceHasCompassSensor) {
                mServer.registerCompassListener();
                listenerRegistered = true;
            } else {
                listenerRegistered = false;
            }
            if (ContextCompat.checkSelfPermission(TelescopeCompassActivity.this, Manifest.permission.
                    ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // onConnected and this callback can arrive in either order. Whichever runs second
                // finds the other ready and starts location updates.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                }
            }
        }
    };

    /**
     * Handles both request codes. Location grants start fused updates if the service is bound. A
     * camera grant does the service start and bind that onResume skipped, then opens the preview.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_LOCATION) {
                if (grantResults.length > 0) {
                    // Continues if either fine or coarse is now granted, checked against the
                    // current permission state rather than against grantResults.
                    if (ContextCompat.checkSelfPermission(TelescopeCompassActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(TelescopeCompassActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Needs a bound service for its listener. If the service is not bound yet,
                    // onServiceConnected or onConnected requests updates later.
                    if (mGoogleApiClient != null && mBounded) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                    }

                }
            }
            // The location branch does not return, so control reaches this check, which a location
            // code never matches.
            if (requestCode == Camera_permission_request_code) {
                // When request is cancelled, the results array are empty
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    if (isMyServiceRunning(FlashServiceForCompass3.class)) {
                        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                    } else {
                        startService(intent);
                        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                    }
                    // The camera could not open in onCreate without the permission.
                    StartCameraPreview();
                }
                return;
            }
        } catch (Exception e) {
        }

    }

    /**
     * No action is taken on failure or suspension, so location updates are simply not requested.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * On return with GPS_ENABLE_REQUEST, starts updates if GPS is now on, a location permission is
     * held and the service is bound. Every other code goes to super, and exceptions are swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            if (requestCode == GPS_ENABLE_REQUEST) {
                if (locman.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (mBounded)
                            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                    }
                }
            } else
                super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }


    /**
     * With an open camera, it adds a new CameraPreview3 to the container without clearing it. With
     * no camera, it tries to open camera 0, clears the container and adds the preview; if opening
     * fails, mCam stays null and the preview is still built with it. Called from onCreate, the
     * container has not been laid out yet, so the width and height passed are both 0.
     */
    public void StartCameraPreview() {
        try {
            if (mCam != null) {
                cameraPreview = new CameraPreview3(this, mCam, myCamPreview.getWidth(), myCamPreview.getHeight());
                myCamPreview.setVisibility(View.VISIBLE);
                myCamPreview.addView(cameraPreview);
            } else {
                try {

                    mCam = Camera.open(0);
                } catch (Exception e) {
                    Log.d("whyIsnot_null", "Error while opening camera" + e);

                }
                try {

                    myCamPreview.removeAllViews();
                    cameraPreview = new CameraPreview3(this, mCam, myCamPreview.getWidth(), myCamPreview.getHeight());
                    myCamPreview.setVisibility(View.VISIBLE);
                    myCamPreview.addView(cameraPreview);
                } catch (Exception ignored) {

                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads the stored theme index from a new PrefManager. Indexes 0 and 1 both show
     * digital_mode_com, 2 shows map_mode_com and 3 shows reg_mode_com; any other value leaves the
     * image unchanged.
     */
    public void setSelectedCompass() {

        PrefManager manager = new PrefManager(TelescopeCompassActivity.this);
        int selected = manager.getSelectedTheme();

        switch (selected) {

            case (0): {
                imageView.setImageResource(R.drawable.digital_mode_com);
                break;
            }
            case (1): {
                imageView.setImageResource(R.drawable.digital_mode_com);
                break;
            }
            case (2): {
                imageView.setImageResource(R.drawable.map_mode_com);
                break;
            }
            case (3): {
                imageView.setImageResource(R.drawable.reg_mode_com);
                break;
            }
        }


    }



    /**
     * Both branches build the same request: a 1000 ms interval and fastest interval at balanced
     * power priority, so later callers have a request to use. Only when the GPS provider is on and
     * fine permission is held does it also query the last location and, if the service is bound,
     * request updates and call registerLocationListener.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {


        if (locman.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(1000);
            mLocationRequest.setFastestInterval(1000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                if (mBounded) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                    mServer.registerLocationListener();
                }
            }
        } else {
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(1000);
            mLocationRequest.setFastestInterval(1000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }
    }

    /**
     * Registers this activity for the connection and failure callbacks and adds the location API.
     * connect returns at once, and the result arrives in onConnected or onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();

    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive anchored
     * banner; for example, 1080 pixels at density 2.75 gives 392.7, which the cast cuts to 392.
     */
    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public final String SHOW_STATUS = "showStatus";
    private static final String LASTSHOW_STATUS_KEY = "LastshowStatus";
    private static final String ENABLE_DRAG_SCROLL_KEY = "dragscroll";
    private static final String ENABLE_SCREEN_PAGE_KEY = "screenpaging";
    private static final String STARTWITH_KEY = "startwith";
    private static final String SORTORDER_KEY = "sortorder";
    private static final int STARTLASTREAD = 1;
    private static final int STARTOPEN = 2;
    private static final int STARTALL = 3;

    private SharedPreferences data;

    /**
     * Four preference flags each switch a group of views between VISIBLE and INVISIBLE. INVISIBLE
     * keeps the views' space, so hiding one group does not shift the others. It does nothing while
     * prefManager is null.
     */
    private void setUserSettings() {
        if (prefManager != null) {


            if (prefManager.ShowLatLng()) {
                txt_latitude.setVisibility(View.VISIBLE);
                txt_longitude.setVisibility(View.VISIBLE);
                txt_latitudeValue.setVisibility(View.VISIBLE);

                txt_longitudeValue.setVisibility(View.VISIBLE);
            } else {
                txt_latitude.setVisibility(View.INVISIBLE);
                txt_longitude.setVisibility(View.INVISIBLE);
                txt_latitudeValue.setVisibility(View.INVISIBLE);

                txt_longitudeValue.setVisibility(View.INVISIBLE);
            }

            if (prefManager.ShowAngles()) {
                degree.setVisibility(View.VISIBLE);
                direction.setVisibility(View.VISIBLE);
            } else {
                degree.setVisibility(View.INVISIBLE);
                direction.setVisibility(View.INVISIBLE);
            }

            if (prefManager.ShowLocation()) {
                txt_location.setVisibility(View.VISIBLE);

            } else {
                txt_location.setVisibility(View.INVISIBLE);

            }
            if (prefManager.ShowEmf()) {
                emf.setVisibility(View.VISIBLE);
            } else {
                emf.setVisibility(View.INVISIBLE);
            }


        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.compass_menu, menu);

        return true;
    }

    /**
     * Settings and themes open other activities. Home runs onBackPressed, so the up arrow does the
     * same cleanup as back. Ids not handled here go to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {



            case R.id.action_settings:
                startActivity(new Intent(this, CompassSettings.class));
                return true;
            case R.id.action_lock:
                // Locking only flips the flag when the service is not bound. Unlocking registers
                // again only on a device with an orientation sensor.
                if (!compass_locked) {

                    if (mBounded) {
                        if (listenerRegistered) {
                            mServer.UnregisterCompassListener();
                        }
                    }

                    compass_locked = true;
                } else {
                    if (mBounded) {

                        if (deviceHasCompassSensor) {
                            mServer.registerCompassListener();
                            listenerRegistered = true;
                        } else {
                            listenerRegistered = false;
                        }
                    }

                    compass_locked = false;
                }
                return true;
            case R.id.action_compass_themes:
                startActivity(new Intent(this, CompassThemes.class));
                return true;
            case android.R.id.home:

                onBackPressed();
                return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * SQLite helper for a book table and a website table at schema version 2. It is nested static,
     * so it can be built with any Context and no activity instance. Each method gets its database
     * from the helper, which keeps the open connection between calls.
     */
    public static class BookDb extends SQLiteOpenHelper {
        private static final String DBNAME = "bookdb";

        private static final String BOOK_TABLE = "book";
        private static final String BOOK_ID = "id";
        private static final String BOOK_TITLE = "title";
        private static final String BOOK_LIB_TITLE = "libtitle";
        private static final String BOOK_AUTHOR = "author";
        private static final String BOOK_LIB_AUTHOR = "libauthor";
        private static final String BOOK_FILENAME = "filename";
        private static final String BOOK_ADDED = "added";
        private static final String BOOK_LASTREAD = "lastread";
        private static final String BOOK_STATUS = "status";

        private static final String WEBS_TABLE = "webs";
        private static final String WEBS_URL = "url";
        private static final String WEBS_NAME = "name";


        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade with the old number on databases that
         * already exist; version 2 added the status column.
         */
        private static final int DBVERSION = 2;

        /**
         * authorRX splits a personal name into given names (group 1) and a surname with an
         * optional particle and suffix (group 2); titleRX splits a leading article (group 1) from
         * the rest of the title (group 2).
         */
        private final Pattern authorRX;
        private final Pattern titleRX;

        private final Context context;

        public BookDb(Context context) {
            super(context, DBNAME, null, DBVERSION);
            this.context = context;

            // This pattern is compiled with Pattern.COMMENTS, so the literal spaces here are
            // ignored and only \s matches whitespace. An optional case-insensitive honorific comes
            // first, then a lazy group 1, then group 2. For example, "Dr. John Smith Jr." gives
            // group 1 "John" and group 2 "Smith Jr.".
            String name_rx_intro="(?:(?i:"+"sir|lady|rev(?:erend)?|"+
                    "doctor|dr|mr|ms|mrs|miss"+
                    ")\\.?\\s+)?"+
                    " (.+?) (?:\\s+|d')?"+
                    "((?:(?:"+"V[ao]n|De|St\\.?"+")\\s+)?"+
                    " \\S+ (?:\\s+(?i:"+"jr|sr|"+
                    "\\S{1,5}\\.d|[jm]\\.?d|[IVX]+|"+
                    "1st|2nd|3rd|esq"+")\\.?)?)";
            // The ^\s* and $ anchors mean the whole author string must match, with leading spaces
            // allowed.
            authorRX = Pattern.compile("^\\s*"+name_rx_intro+"$", Pattern.COMMENTS);

            // Matches without regard to case and needs whitespace after the article, so "the
            // hobbit" gives group 1 "the" and group 2 "hobbit", while "theory" does not match.
            titleRX = Pattern.compile("^(a|an|the|la|el|le|eine?|der|die)\\s+(.+)$", Pattern.CASE_INSENSITIVE);
        }

        /**
         * SQLiteOpenHelper calls this only when the database file does not exist yet. The book
         * table is created with the status column already in place, five columns get an index
         * named ind_ plus the column name, and websites are keyed by url.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + BOOK_TABLE +
                    "( " + BOOK_ID + " INTEGER PRIMARY KEY," +
                    BOOK_TITLE + " TEXT," +
                    BOOK_LIB_TITLE + " TEXT," +
                    BOOK_AUTHOR + " TEXT," +
                    BOOK_LIB_AUTHOR + " TEXT," +
                    BOOK_FILENAME + " TEXT," +
                    BOOK_ADDED + " INTEGER," +
                    BOOK_LASTREAD + " INTEGER," +
                    BOOK_STATUS + " INTEGER)");

            for (String col : new String[]{BOOK_LIB_TITLE, BOOK_LIB_AUTHOR, BOOK_FILENAME, BOOK_ADDED, BOOK_LASTREAD}) {
                db.execSQL("create index ind_" + col + " on " + BOOK_TABLE + " (" + col + ")");
            }
            db.execSQL("create table " + WEBS_TABLE +
                    "( " + WEBS_URL + " TEXT PRIMARY KEY," +
                    WEBS_NAME + " TEXT)");
        }

        /**
         * From version 1, it adds the status column, sets every row to STATUS_NONE, and then sets
         * rows with lastread above 0 to STATUS_STARTED. The second update must come after the
         * first, or read books would end up as STATUS_NONE.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                // version 2 adds the status column
                db.execSQL("alter table " + BOOK_TABLE +
                        " add column " + BOOK_STATUS + " INTEGER");

                ContentValues values = new ContentValues();
                values.put(BOOK_STATUS, STATUS_NONE);
                db.update(BOOK_TABLE, values, null, null);

                values = new ContentValues();
                values.put(BOOK_STATUS, STATUS_STARTED);
                db.update(BOOK_TABLE, values, BOOK_LASTREAD + ">0", null);
            }
        }

        /**
         * True if at least one row has exactly this filename; only the id column is fetched.
         */
        public boolean containsBook(String bookfilename) {
            SQLiteDatabase db = getReadableDatabase();

            try (Cursor bookCursor = db.query(BOOK_TABLE, new String[]{BOOK_ID},
                    BOOK_FILENAME + "=?", new String[]{bookfilename}, null, null, null)) {
                return bookCursor.moveToNext();
            }
        }

        /**
         * Returns -1 for a null or already stored filename, and otherwise the row id from insert,
         * which is itself -1 when the insert fails. Blank titles and authors get defaults, and the
         * lowercase sort keys libtitle and libauthor are derived before the row is written.
         */
        public int addBook(String filename, String title, String author, long added) {
            if (filename == null || containsBook(filename)) {
                return -1;
            }

            if (title == null || title.trim().length() == 0) {
                // The greedy match removes everything up to the last slash, so
                // "/sdcard/books/moby.epub" becomes "moby.epub".
                title = filename.replaceAll(".*/", "");
            }
            if (author == null || author.trim().length() == 0) {
                author = "Unknown";
            }

            String libtitle = title.toLowerCase();
            Matcher m = titleRX.matcher(libtitle);
            // For example, "The Hobbit" becomes the sort key "hobbit, the".
            if (m.find()) {
                libtitle = m.group(2)+", "+m.group(1);
            }

            String libauthor = author;
            // An author that already contains a comma is kept as given; otherwise a match is
            // reordered, so "Dr. John Smith Jr." becomes "smith jr., john" after the lowercase
            // step below.
            if (!author.contains(",")) {
                m = authorRX.matcher(author);
                if (m.find()) {
                    libauthor = m.group(2)+", "+m.group(1);
                }
            }
            libauthor = libauthor.toLowerCase();

            SQLiteDatabase db = getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(BOOK_TITLE, title);
            values.put(BOOK_LIB_TITLE, libtitle);
            values.put(BOOK_AUTHOR, author);
            values.put(BOOK_LIB_AUTHOR, libauthor);
            values.put(BOOK_FILENAME, filename);
            values.put(BOOK_ADDED, added);
            // -1 marks a book never read; getMostRecentlyRead only considers lastread values above
            // 0.
            values.put(BOOK_LASTREAD, -1);
            values.put(BOOK_STATUS, STATUS_NONE);

            return (int) db.insert(BOOK_TABLE, null, values);

        }

        /**
         * Two updates: the first always sets lastread, and the second moves the status to STARTED
         * only from NONE, so a book marked LATER or DONE keeps its status.
         */
        public void updateLastRead(int id, long lastread) {
            SQLiteDatabase db = getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(BOOK_LASTREAD, lastread);
            db.update(BOOK_TABLE, values,
                    BOOK_ID + "=?", new String[]{Integer.toString(id)});

            values = new ContentValues();
            values.put(BOOK_STATUS, STATUS_STARTED);

            db.update(BOOK_TABLE, values, BOOK_ID + "=? and " + BOOK_STATUS + "=" + STATUS_NONE, new String[]{Integer.toString(id)});

        }

        /**
         * Stored status values are 0, 8, 32 and 128. The two negative values are never stored, and
         * getBookIds treats any negative status as no filter.
         */
        public static final int STATUS_NONE = 0;
        public static final int STATUS_STARTED = 8;
        public static final int STATUS_LATER = 32;
        public static final int STATUS_DONE = 128;

        public static final int STATUS_ANY = -1;
        public static final int STATUS_SEARCH = -2;

        /**
         * Overwrites the status of the given id with any value, without checking it; an unknown id
         * updates no rows.
         */
        public void updateStatus(int id, int status) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(BOOK_STATUS, status);
            db.update(BOOK_TABLE, values,
                    BOOK_ID + "=?", new String[]{Integer.toString(id)});
        }

        /**
         * Returns null when no row has this id.
         */
        public BookRecord getBookRecord(int id) {
            SQLiteDatabase db = getReadableDatabase();
            try (Cursor bookCursor = db.query(BOOK_TABLE,
                    new String[]{BOOK_ID, BOOK_FILENAME, BOOK_TITLE, BOOK_AUTHOR, BOOK_LASTREAD, BOOK_ADDED, BOOK_STATUS},
                    BOOK_ID + "=?", new String[]{Integer.toString(id)}, null, null, null)) {
                if (bookCursor.moveToNext()) {
                    return getBookRecord(bookCursor);
                }
                return null;
            }
        }

        /**
         * Returns -1 both for a missing id and for a stored book that was never read.
         */
        public long getLastReadTime(int id) {
            SQLiteDatabase db = getReadableDatabase();
            try (Cursor bookCursor = db.query(BOOK_TABLE,
                    new String[]{BOOK_LASTREAD},
                    BOOK_ID + "=?", new String[]{Integer.toString(id)}, null, null, null)) {
                if (bookCursor.moveToNext()) {
                    return bookCursor.getLong(bookCursor.getColumnIndex(BOOK_LASTREAD));
                }
                return -1;
            }
        }

        public long getAddedTime(int id) {
            SQLiteDatabase db = getReadableDatabase();
            try (Cursor bookCursor = db.query(BOOK_TABLE,
                    new String[]{BOOK_ADDED},
                    BOOK_ID + "=?", new String[]{Integer.toString(id)}, null, null, null)) {
                if (bookCursor.moveToNext()) {
                    return bookCursor.getLong(bookCursor.getColumnIndex(BOOK_ADDED));
                }
                return -1;
            }
        }

        /**
         * Returns 0 for a missing id, which is the same as STATUS_NONE for a stored book.
         */
        public int getStatus(int id) {
            SQLiteDatabase db = getReadableDatabase();
            try (Cursor bookCursor = db.query(BOOK_TABLE,
                    new String[]{BOOK_STATUS},
                    BOOK_ID + "=?", new String[]{Integer.toString(id)}, null, null, null)) {
                if (bookCursor.moveToNext()) {
                    return bookCursor.getInt(bookCursor.getColumnIndex(BOOK_STATUS));
                }
                return 0;
            }
        }

        /**
         * The subquery finds the largest lastread above 0 across all books, and the outer query
         * also requires STATUS_STARTED. So if the most recently read book is LATER or DONE, the
         * result is -1 rather than the next book; with ties, the first row returned wins.
         */
        public int getMostRecentlyRead() {
            SQLiteDatabase db = getReadableDatabase();
            String query = "select " + BOOK_ID +
                    " from " + BOOK_TABLE +
                    " where " + BOOK_LASTREAD + " = (select max(" + BOOK_LASTREAD + ") from " + BOOK_TABLE + " where " + BOOK_LASTREAD + ">0)" +
                    " and " + BOOK_STATUS + "=" + STATUS_STARTED;
            try (Cursor bookCursor = db.rawQuery(query, null)) {
                if (bookCursor.moveToNext()) {
                    return bookCursor.getInt(bookCursor.getColumnIndex(BOOK_ID));
                }
                return -1;
            }
        }

        public static enum SortOrder {
            Default, Title, Author, Added
        }

        /**
         * Reads the cursor's current row by column name without moving it, so the projection must
         * contain all seven columns.
         */
        private BookRecord getBookRecord(Cursor bookCursor) {
            BookRecord br = new BookRecord();
            br.id = bookCursor.getInt(bookCursor.getColumnIndex(BOOK_ID));
            br.filename = bookCursor.getString(bookCursor.getColumnIndex(BOOK_FILENAME));
            br.title = bookCursor.getString(bookCursor.getColumnIndex(BOOK_TITLE));
            br.author = bookCursor.getString(bookCursor.getColumnIndex(BOOK_AUTHOR));
            br.lastread = bookCursor.getLong(bookCursor.getColumnIndex(BOOK_LASTREAD));
            br.added = bookCursor.getLong(bookCursor.getColumnIndex(BOOK_ADDED));
            br.status = bookCursor.getInt(bookCursor.getColumnIndex(BOOK_STATUS));

            return br;
        }

        /**
         * Title and Author sort on the lowercase sort keys; Added, Default and any other value
         * sort by added time, ascending.
         */
        public List<BookRecord> getBooks(SortOrder sortOrder) {
            SQLiteDatabase db = getReadableDatabase();
            List<BookRecord> out = new ArrayList<>();
            String orderby;
            switch (sortOrder) {
                case Title:
                    orderby = BOOK_LIB_TITLE;
                    break;
                case Author:
                    orderby = BOOK_LIB_AUTHOR;
                    break;
                case Added:
                case Default:
                default:
                    orderby = BOOK_ADDED;
            }

            try (Cursor bookCursor = db.query(BOOK_TABLE,
                    new String[]{BOOK_ID, BOOK_FILENAME, BOOK_TITLE, BOOK_AUTHOR, BOOK_LASTREAD, BOOK_ADDED, BOOK_STATUS},
                    null, null, null, null, orderby)) {
                while (bookCursor.moveToNext()) {
                    out.add(getBookRecord(bookCursor));
                }
            }
            return out;
        }

        /**
         * The second projected column is added/80000, integer division since both operands are
         * integers, and "2 desc" sorts on it. Added values 160000 and 239999 both give 2 and so
         * tie, and the next key decides. Default puts status ascending first (0, 8, 32, 128), then
         * the newest bucket, then the title.
         */
        public List<Integer> getBookIds(SortOrder sortOrder, int status) {
            SQLiteDatabase db = getReadableDatabase();
            List<Integer> out = new ArrayList<Integer>();
            String orderby;

            String where = null;
            // A negative status, such as STATUS_ANY or STATUS_SEARCH, leaves where null, so every
            // book is returned.
            if (status >= 0) {
                where = BOOK_STATUS + "=" + status;
            }

            switch (sortOrder) {
                case Title:
                    orderby = BOOK_LIB_TITLE + ", 2 desc";
                    break;
                case Author:
                    orderby = BOOK_LIB_AUTHOR + ", " + BOOK_LIB_TITLE + ", 2 desc";
                    break;
                case Added:
                    orderby = BOOK_ADDED + " desc, " + BOOK_LIB_TITLE + ", " + BOOK_LIB_AUTHOR;
                    break;
                case Default:
                default:
                    orderby = BOOK_STATUS + ", 2 desc, " + BOOK_LIB_TITLE + " asc";

            }

            try (Cursor bookCursor = db.query(BOOK_TABLE,
                    new String[]{BOOK_ID, BOOK_ADDED + "/80000"},
                    where, null, null, null, orderby)) {
                while (bookCursor.moveToNext()) {
                    out.add(bookCursor.getInt(bookCursor.getColumnIndex(BOOK_ID)));
                }
            }
            return out;
        }

        /**
         * Matches the fragment anywhere in the lowercase sort keys, with OR when both flags are
         * set; SQLite LIKE ignores case for ASCII, and a % or _ inside the fragment acts as a
         * wildcard. With neither flag set, select is null and all books come back. Results are
         * ordered by added/90000 ascending, then by the searched columns.
         */
        public List<Integer> searchBooks(String bookfragment, boolean searchTitle, boolean searchAuthor) {
            SQLiteDatabase db = getReadableDatabase();
            List<Integer> out = new ArrayList<>();

            String select = null;
            List<String> selectArgs = new ArrayList<>();
            String orderby = "2";
            if (searchTitle) {
                select = BOOK_LIB_TITLE + " like ?";
                selectArgs.add("%" + bookfragment + "%");
                orderby += "," + BOOK_LIB_TITLE;
            }
            if (searchAuthor) {
                select = ((select != null) ? select + " or " : "") + BOOK_LIB_AUTHOR + " like ?";
                selectArgs.add("%" + bookfragment + "%");
                orderby += "," + BOOK_LIB_AUTHOR;
            }
            try (Cursor bookCursor = db.query(BOOK_TABLE,
                    new String[]{BOOK_ID, BOOK_ADDED + "/90000"},
                    select, selectArgs.toArray(new String[selectArgs.size()]), null, null, orderby)) {
                while (bookCursor.moveToNext()) {
                    out.add(bookCursor.getInt(bookCursor.getColumnIndex(BOOK_ID)));
                }
            }
            return out;
        }

        /**
         * An inner class, so each record is tied to a BookDb instance; getBookRecord(Cursor)
         * creates and fills them.
         */
        public class BookRecord {
            public int id;
            public String filename;
            public String title;
            public String author;
            public int status;
            public long lastread;
            public long added;
        }

        /**
         * Returns the new row id, or -1 when insert fails, for example on a url that is already
         * stored, since url is the primary key.
         */
        public int addWebsite(String name, String url) {
            SQLiteDatabase db = getWritableDatabase();
            return addWebsite(db, name, url);
        }

        private int addWebsite(SQLiteDatabase db, String name, String url) {
            ContentValues values = new ContentValues();
            values.put(WEBS_NAME, name);
            values.put(WEBS_URL, url);
            return (int) db.insert(WEBS_TABLE, null, values);
        }




        /**
         * Rows come sorted by name, and the LinkedHashMap keeps that order. The map is keyed by
         * url, which the primary key makes unique.
         */
        public Map<String, String> getWebSites() {

            SQLiteDatabase db = getReadableDatabase();
            Map<String, String> out = new LinkedHashMap<String, String>();
            try (Cursor cursor = db.query(WEBS_TABLE,
                    new String[]{WEBS_URL, WEBS_NAME},
                    null, null, null, null, WEBS_NAME)) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(WEBS_NAME));
                    String url = cursor.getString(cursor.getColumnIndex(WEBS_URL));
                    out.put(url, name);
                }
            }
            return out;
        }

        /**
         * True when a row was removed; url is the primary key, so at most one row can match.
         */
        public boolean deleteWebSite(String url) {
            SQLiteDatabase db = getWritableDatabase();
            int rows = db.delete(WEBS_TABLE, WEBS_URL+"=?", new String[]{url});
            return rows > 0;
        }
    }


}
