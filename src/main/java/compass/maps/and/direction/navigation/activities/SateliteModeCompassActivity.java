/*
 * Turns a Google map to follow the phone's heading, and can mark a target with a line, an address
 * and a distance. Fused location results reach updateLocationUI, which stores the position,
 * redraws the line and works out the magnetic declination once. Accelerometer and magnetic
 * readings reach onSensorChanged, which sets the shared field degree. A 200 ms timer posts
 * degressSet to the main thread to turn the camera once a fix and the declination exist. onResume
 * binds FlashServiceForCompass4 and registers listeners, and onPause saves settings and stops
 * updates. The nested BookDb is a SQLite helper for book and website rows and shares no activity
 * state.
 */
package compass.maps.and.direction.navigation.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.hardware.Camera;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import compass.maps.and.direction.navigation.R;
import compass.maps.and.direction.navigation.TCSCommon.AppController;
import compass.maps.and.direction.navigation.TCSCommon.PrefManagerPurchase;
import compass.maps.and.direction.navigation.TCSCommon.Privacy_Policy_activity;
import compass.maps.and.direction.navigation.TCSCommon.TheCardShop_Const;
import compass.maps.and.direction.navigation.Utils.PrefManager;
import compass.maps.and.direction.navigation.Utils.dataItem;
import compass.maps.and.direction.navigation.services.FlashServiceForCompass4;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class SateliteModeCompassActivity extends AppCompatActivity implements OnMapReadyCallback, SensorEventListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "Log0";
    /**
     * The camera is kept in a static field; onBackPressed releases it and sets it back to null.
     */
    public static Camera mCam;
    /**
     * These views are static, so they outlive one instance; each onCreate assigns them again from
     * the new layout.
     */
    public static ImageView imageView;
    public static TextView emf, txt_latitude, txt_longitude, txt_location, direction, txtSN, txtWE, txt_latitudeValue, txt_longitudeValue;
    /**
     * Only onBackPressed reads this mode, and it resets any other value back to default_mode.
     */
    public String current_MOde = "default_mode";
    private static final String FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    /**
     * Request code passed to startResolutionForResult; onActivityResult reads the user's answer to
     * the location settings dialog under this code.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Code used by requestPermissions() for fine location; onRequestPermissionsResult has branches
     * only for 777 and 999.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Null until onMapReady; the zoom buttons, search, degressSet, updateLocationUI and
     * updateCamera all go through it.
     */
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    private SensorManager mSensorManager;
    /**
     * fAccell and fMagnetic hold the latest accelerometer and magnetic readings; onSensorChanged
     * needs both non-null before it works out a heading.
     */
    private float[] mRotationMatrix, fAccell = null, fMagnetic = null;
    /**
     * nowIdo and nowKeido hold the latitude and longitude of the last fused fix, 0 and 0 until one
     * arrives. The two old values are the pitch and roll in degrees at the last heading update,
     * the baseline for the sensitivity test.
     */
    private double mDeclination, nowIdo = 0, nowKeido = 0, oldSayuuKatamuki = 0, oldZengoKatamuki = 0;
    /**
     * targetLatLng is the marked point: restored from preferences when a target was saved, or set
     * by a map tap; otherwise it stays null.
     */
    private LatLng latLng, nowLatLng, targetLatLng;
    private CameraPosition cameraPosition;
    private MarkerOptions markerOptions;
    private String addressText, language, addressString;
    private GeomagneticField geomagneticFieldl;
    private Switch mapTypeSwitch, degreeSettingSwitch, markSwitch;
    private Window window;
    private RelativeLayout mainRelative;
    private LinearLayout topLinear, greenLinear, blueLinear, pinkLinear, blackLinear, mapLinear, degLinear, markLinear, settingLinear, settingImageLinear, helpImageLinear, btn1, btn2, lineImageLinear;
    /**
     * disAdFlag picks the readout (true shows the address, false the distance). mdGetFlag stops
     * the declination from being worked out again. mapFirstFlag records that the first zoomed
     * camera move is done. markOnFlag means a marker exists and onPause saves its position. adFlag
     * means a saved target still waits for onMapReady to draw it.
     */
    private boolean mapTypeFlag, degreeSettingSwitchFlag, firstSetFlag, disAdFlag, markFlag, lineShowFlag, mapFirstFlag, mdGetFlag, settingFlag, nowPositionButtonFlag, markOnFlag, firstBoolean, adFlag;
    /**
     * Created with the activity on the main thread, so the timer's posts run there.
     */
    private Handler mHandler = new Handler();
    /**
     * Heading in degrees with the declination offset applied; onSensorChanged keeps it in (0,
     * 360]. It is 0 until the first reading.
     */
    private double degree = 0;
    private TextView degreeSettingText, compassSettingText, distanceText;
    private SeekBar degreeSettingSeek, compassSettingSeek;
    /**
     * colorIntFlag picks one of the themes 0 to 3 in setColor; mapIntFlag picks the map type 0 to
     * 3 in setMapType.
     */
    private int compassImageCounter, colorIntFlag, mapIntFlag;
    /**
     * compassKando is the tilt change in degrees that a new heading needs. degreeAutoFloat is the
     * declination, degreeSettingFloat the manual offset, and degreeSettingFloatShow their sum, or
     * the automatic value alone while the switch is on. mapDeg is the camera tilt, a multiple of
     * 10 below 60.
     */
    private float compassKando, degreeAutoFloat = 0, degreeSettingFloat = 0, degreeSettingFloatShow = 0, mapDeg;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor edit;
    /**
     * Each path that adds a line or marker first empties its set, so each set holds at most one
     * element. That lets the old one be removed from the map before a new one is drawn.
     */
    final Set<Polyline> mLine = new HashSet<Polyline>();
    final Set<Marker> mMarker = new HashSet<Marker>();
    /**
     * Grows by one point on every map tap.
     */
    private List<dataItem> data = new ArrayList<>();
    private Polyline line;
    /**
     * Started in onCreate and cancelled in onDestroy; a cancelled Timer can't be scheduled again,
     * so this pair serves one activity instance.
     */
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask = new MainTimerTask();
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * Legacy LocationManager path: the listener passes each fix to setCurrentLocation, which keeps
     * the first one; onResume asks again only while currentLocation is still null.
     */
    private LocationManager locationService = null;
    private LocationListener locationListener;
    private Location currentLocation;
    public PrefManager prefManager;
    LocationManager locman;
    /**
     * Request codes: 999 for the camera permission, 888 for the GPS settings screen, 777 for
     * location permission.
     */
    int Camera_permission_request_code = 999;
    int GPS_ENABLE_REQUEST = 888;
    /**
     * The application object, used to share the page value between activity instances.
     */
    private static AppController appController;
    int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 777;

    /**
     * Fused updates come every 5 s and at most every 2.5 s.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Bundle keys shared by onSaveInstanceState and updateValuesFromBundle.
     */
    private static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    private static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    private FusedLocationProviderClient mFusedLocationClient;

    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    /**
     * mCurrentLocation is the fused fix that updateLocationUI and degressSet use; currentLocation
     * above comes from the legacy path and is kept separately.
     */
    private Location mCurrentLocation;
    /**
     * Boxed, but onCreate sets it to true before anything reads it, so unboxing in onResume and
     * stopLocationUpdates never meets null.
     */
    private Boolean mRequestingLocationUpdates;

    Intent intent;
    /**
     * mBounded turns true in onServiceConnected and mServer is usable from then on; no method in
     * this class sets mBounded back to false.
     */
    boolean mBounded;
    FlashServiceForCompass4 mServer;
    FirebaseAnalytics mFirebaseAnalytics;
    GoogleApiClient mGoogleApiClient;
    FrameLayout myCamPreview;
    /**
     * Minimum movement in metres between fused updates.
     */
    private static final float UPDATA_INTERVAL_DISPLACEMENT = 3;

    RelativeLayout layout;
    PrefManagerPurchase prefManagerPurchase;
    private EditText searchview1;
    private ImageView button1;

    /**
     * The banner width in dp is the screen width in pixels divided by the density; for example
     * 1080 px at density 2.625 gives 411.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Wires views, restores settings, and sets up location, the map, the timer and sensors. Order
     * matters: views used by setColor and updateValuesFromBundle are looked up first, and the
     * location request exists before the settings request is built from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satelite_mode);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // Logs a screen-open event with a fixed id to Firebase Analytics.
        bundle.putInt("CompassSatelliteModeScreenOpenId", 6);
        mFirebaseAnalytics.logEvent("CompassSatelliteModeScreenOpen", bundle);
        prefManagerPurchase = new PrefManagerPurchase(this);
        layout = findViewById(R.id.adView);
        // The banner is added only when the purchase flag is unset and ads are switched on in
        // TheCardShop_Const.
        if (!prefManagerPurchase.getvalue()) {
            if (TheCardShop_Const.isActive_adMob) {
                AdView adView = new AdView(this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(TheCardShop_Const.BANNER_AD_PUB_ID);
                layout.addView(adView);

                adView.loadAd(new AdRequest.Builder().build());
            }
        }
        // The device language is sent with each geocode request in getAddress.
        language = Locale.getDefault().getLanguage();
        // The line starts visible and the readout starts on the address.
        lineShowFlag = true;
        disAdFlag = true;
        sharedPreferences = getSharedPreferences("HONEY_HOUI_SETTING", MODE_PRIVATE);
        // Restores what onPause saved. The defaults apply on first start: sensitivity 1.2,
        // automatic declination on, theme 3 and map type 2.
        compassKando = sharedPreferences.getFloat("kando", 1.2f);
        firstBoolean = sharedPreferences.getBoolean("first", false);
        degreeSettingSwitchFlag = sharedPreferences.getBoolean("degreeSSB", true);
        compassImageCounter = sharedPreferences.getInt("compassSSB", 0);
        colorIntFlag = sharedPreferences.getInt("colorSSB", 3);
        adFlag = sharedPreferences.getBoolean("targetSSB", false);
        mapIntFlag = sharedPreferences.getInt("mapSSB", 2);
        // A target saved at the last pause comes back as targetLatLng and its address; the marker
        // itself is drawn in onMapReady.
        if (adFlag) {
            targetLatLng = new LatLng(sharedPreferences.getFloat("idoSSB", 0), sharedPreferences.getFloat("keidoSSB", 0));
            addressString = sharedPreferences.getString("addressSSB", "");
        }
        // The tilt starts at 0 every time; it isn't saved.
        mapDeg = 0;
        appController = (AppController) getApplication();
        // If the shared page value is 2, the activity finishes. finish() does not return, so the
        // rest of onCreate still runs. onResume sets the value to 2 and onDestroy back to 1.
        if (appController.getPage() == 2) {
            appController.setPage(1);
            finish();
        }
        appController.setPage(1);
        window = this.getWindow();
        greenLinear = findViewById(R.id.greenLinear);
        blueLinear = findViewById(R.id.blueLinear);
        pinkLinear = findViewById(R.id.pinkLinear);
        blackLinear = findViewById(R.id.blackLinear);
        mainRelative = findViewById(R.id.mainRelative);
        topLinear = findViewById(R.id.topLinear);
        degreeSettingText = findViewById(R.id.degreeSettingText);
        compassSettingText = findViewById(R.id.compassSettingText);
        settingLinear = findViewById(R.id.settingLinear);
        degreeSettingSwitch = findViewById(R.id.degreeSettingSwitch);
        degreeSettingSwitch.setChecked(degreeSettingSwitchFlag);
        // setColor needs window, mainRelative, topLinear and settingLinear already assigned, so it
        // runs only after the lookups above.
        setColor();
        degreeSettingText.setText("0");
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        compassSettingSeek = findViewById(R.id.compassSettingSeek);
        degreeSettingSeek = findViewById(R.id.degreeSettingSeek);
        settingLinear.setVisibility(View.GONE);
        // Sensitivity maps to the bar as 20 - kando*10, so the default 1.2 shows 8; the bar's
        // listener in onResume turns progress back into a sensitivity.
        compassSettingText.setText("" + (int) (20 - (compassKando * 10)));
        compassSettingSeek.setProgress((int) (20 - (compassKando * 10)));
        // With automatic declination on, the manual offset bar is hidden.
        if (degreeSettingSwitchFlag) {
            degreeSettingSeek.setVisibility(View.GONE);
        } else {
            degreeSettingSeek.setVisibility(View.VISIBLE);
        }
        // Records that the screen has been opened at least once.
        if (!firstBoolean) {
            edit = sharedPreferences.edit();
            edit.putBoolean("first", true).apply();
        }
        helpImageLinear = findViewById(R.id.helpImageLinear);
        settingImageLinear = findViewById(R.id.settingImageLinear);
        // Set before restoring state so that a saved value from updateValuesFromBundle overrides
        // this default. updateValuesFromBundle redraws distanceText from the restored location.
        mRequestingLocationUpdates = true;
        distanceText = findViewById(R.id.distanceText);
        // Runs after distanceText, the degree views and sharedPreferences are assigned, since
        // updateUI can reach all of them. mMap is still null here, and updateLocationUI catches
        // the resulting exception.
        updateValuesFromBundle(savedInstanceState);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);
        // The callback feeds updateLocationUI; the request must exist before
        // buildLocationSettingsRequest reads it.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady arrives later; until then mMap stays null.
        mapFragment.getMapAsync(this);
        mapTypeSwitch = findViewById(R.id.mapTypeSwitch);
        // Checked before its listener is attached in onResume, so this doesn't move the camera.
        mapTypeSwitch.setChecked(true);
        markSwitch = findViewById(R.id.markSwitch);
        markLinear = findViewById(R.id.markLinear);
        lineImageLinear = findViewById(R.id.lineImageLinear);
        // The marker and line buttons show only when a saved target exists; a map tap shows them
        // later.
        if (adFlag) {
            markLinear.setVisibility(View.VISIBLE);
            lineImageLinear.setVisibility(View.VISIBLE);
        } else {
            markLinear.setVisibility(View.GONE);
            lineImageLinear.setVisibility(View.GONE);
        }
        // Map taps place a target by default; markFlag follows the switch once onResume attaches
        // its listener.
        markSwitch.setChecked(true);
        markFlag = true;
        mapLinear = findViewById(R.id.mapLinear);
        degLinear = findViewById(R.id.degLinear);
        // Starts at once with a 200 ms period; each run posts degressSet to the main thread.
        mTimer.schedule(mTimerTask, 0, 200);
        // The title bar is removed this way only below Android 4.0.
        if (currentapiVersion < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            SateliteModeCompassActivity.this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // A second sensor manager for the orientation sensor; cListener is registered on it in
        // onResume and removed in onStop.
        cSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        cSensor = cSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        locationService = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                setCurrentLocation(location);
            }
        };
        // GPS and network updates come at most every 5 s and 25 m; setCurrentLocation stops both
        // after the first fix.
        if (locationService.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationService.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 25, locationListener);
        }
        if (locationService.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationService.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 25, locationListener);
        }
        // Applies display preferences: location label visibility, keep-screen-on and full screen.
        refreshSpaceLocation();
        screen();
        screen_full();
        button1 = findViewById(R.id.button1);
        searchview1 = findViewById(R.id.searchView1);
        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        // Each zoom button moves the zoom one level with animation.
        btn1.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                mMap.animateCamera(CameraUpdateFactory.zoomIn());

            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {

                mMap.animateCamera(CameraUpdateFactory.zoomOut());
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search = searchview1.getText().toString();
                Geocoder gc = new Geocoder(SateliteModeCompassActivity.this.getBaseContext());
                List<Address> list = null;
                try {
                    // Geocodes the typed text to at most three addresses; the call runs
                    // synchronously on the UI thread.
                    list = gc.getFromLocationName(search, 3);
                    // Only a null list is filtered here. An empty one reaches search, whose get(0)
                    // throws into the catch below and leaves the map unchanged.
                    if (list != null && !list.equals("")) {
                        search(list);
                    }
                } catch (Exception e) {

                }
            }
        });
        prefManager = new PrefManager(this);
        locman = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // connect() inside returns at once; onConnected later sets up the service's location
        // request.
        buildGoogleApiClient();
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
        SensorManager sm =
                (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        assert sm != null;
        // The loop body ignores i. On its first pass it sets deviceHasCompassSensor if an
        // orientation sensor exists, else deviceHasmagneticSensor if a magnetic one does, and
        // stops. With an empty list, or neither sensor, no flag is set.
        List<Sensor> deviceSensors = sm.getSensorList(Sensor.TYPE_ALL);
        for (int i = 0; i < deviceSensors.size(); i++) {
            if (sm.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
                deviceHasCompassSensor = true;
                break;
            } else if (sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
                deviceHasmagneticSensor = true;
                break;
            }
        }
        try {
            // Clears the flag in CompassListMainActivity when an orientation sensor exists and
            // this activity isn't finishing; a NullPointerException here is ignored.
            if (CompassListMainActivity.flag && deviceHasCompassSensor && !isFinishing()) {

                CompassListMainActivity.flag = false;
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * deviceHasCompassSensor decides whether the service's compass listener is registered;
     * listenerRegistered records it, so onPause unregisters only what was registered.
     */
    boolean deviceHasCompassSensor = false;
    boolean deviceHasmagneticSensor = false;
    boolean listenerRegistered = false;

    /**
     * Restores the request flag and the last fix from a recreated instance, then redraws; on a
     * first start the bundle is null and nothing changes.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains(KEY_REQUESTING_LOCATION_UPDATES)) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean(KEY_REQUESTING_LOCATION_UPDATES);
            }
            if (savedInstanceState.keySet().contains("location")) {
                mCurrentLocation = savedInstanceState.getParcelable("location");
            }
            updateUI();
        }
    }

    /**
     * A high-accuracy fused request: every 5 s, at most every 2.5 s, and only after 3 m of
     * movement. onConnected later replaces this object with a 1000 ms balanced-power request.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(UPDATA_INTERVAL_DISPLACEMENT);
    }

    /**
     * Each result replaces mCurrentLocation with the newest fix and redraws through
     * updateLocationUI.
     */
    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                mCurrentLocation = locationResult.getLastLocation();
                updateLocationUI();
            }
        };
    }

    /**
     * The settings request is built from the request as it stands now; startLocationUpdates checks
     * it against the device settings.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * GPS-screen results (888) restart the service's fused updates when GPS is now on, a location
     * permission is held and the service is bound; any exception there is ignored, and other codes
     * go to super. The location settings dialog (code 1) is handled after that.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent input) {
        try {
            if (requestCode == GPS_ENABLE_REQUEST) {
                if (locman.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    if (ContextCompat.checkSelfPermission(this, FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (mBounded) {
                            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                        }
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, input);
            }
        } catch (Exception ignored) {
        }
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i(TAG, "User agreed to make required location settings changes.");
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(TAG, "User chose not to make required location settings changes.");
                        // onResume and stopLocationUpdates both skip their work once this is
                        // false.
                        mRequestingLocationUpdates = false;
                        updateUI();
                        break;
                }
                break;
        }
    }

    /**
     * Checks the device location settings first. On success it asks for fused updates on the main
     * looper with mLocationRequest as it is at that moment, ignoring a SecurityException. On
     * failure it either shows the system dialog, whose answer returns to onActivityResult with
     * code 1, or shows a toast and stops requesting when settings can't be changed.
     */
    private void startLocationUpdates() {
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        try {
                            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                    mLocationCallback, Looper.myLooper());
                        } catch (SecurityException sec) {
                        }
                        updateUI();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(SateliteModeCompassActivity.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i(TAG, "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                Log.e(TAG, errorMessage);
                                Toast.makeText(SateliteModeCompassActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                                mRequestingLocationUpdates = false;
                        }
                        updateUI();
                    }
                });
    }

    /**
     * The one redraw entry point that other methods call.
     */
    private void updateUI() {
        updateLocationUI();
    }

    /**
     * With a fix, this stores the position, re-enables camera turning, updates the readout and
     * replaces the line to the target; the first time only, it also works out the declination.
     * Without a fix, only the readout's click handler is set.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            // Each fix sets this back to true, which re-enables the turning that mapTypeSwitch
            // turned off.
            mapTypeFlag = true;
            nowIdo = mCurrentLocation.getLatitude();
            nowKeido = mCurrentLocation.getLongitude();
            nowLatLng = new LatLng(nowIdo, nowKeido);
            try {
                if (disAdFlag) {
                    distanceText.setText(addressString);
                } else {
                    distanceText.setText(getDistance());
                }
                // Removing each line from the map and from the set together keeps mLine in step
                // with what is drawn.
                Iterator<Polyline> it = mLine.iterator();
                while (it.hasNext()) {
                    Polyline removeLine = it.next();
                    removeLine.remove();
                    it.remove();
                }
                // While mMap is null this throws, and the catch swallows it, so no line appears
                // until a fix arrives after the map is ready.
                line = mMap.addPolyline(new PolylineOptions().
                        add(nowLatLng, targetLatLng).width(7).
                        color(getResources().getColor(R.color.blueTop)));
                mLine.add(line);
            } catch (Exception e) {
            }
            if (!mdGetFlag) {
                // Declination at the current point, at 20 m altitude and the present time; it is
                // computed once per instance because mdGetFlag then stays true.
                geomagneticFieldl = new GeomagneticField(
                        Double.valueOf(nowIdo).floatValue(), Double
                        .valueOf(nowKeido).floatValue(), Double
                        .valueOf(20).floatValue(), new Date().getTime());
                degreeAutoFloat = geomagneticFieldl.getDeclination();
                // Reads the fractional part as minutes and turns it into a decimal fraction: 7.3
                // becomes 7 + 0.3*100/60 = 7.5. degreeText60 reverses this for display, so 7.5
                // shows as 7.3.
                degreeAutoFloat = (int) degreeAutoFloat + ((degreeAutoFloat - (int) degreeAutoFloat) * 100 / 60);
                // Switch on: the automatic value alone. Switch off: add the saved 'henkaku' offset
                // and set the bar to offset*10 + 100, so 1.5 gives 115.
                if (degreeSettingSwitchFlag) {
                    degreeSettingFloatShow = degreeAutoFloat;
                    degreeSettingText.setText("" + decimalReturn(degreeText60(degreeSettingFloatShow), 1));
                } else {
                    degreeSettingFloat = sharedPreferences.getFloat("henkaku", 0);
                    degreeSettingSeek.setProgress((int) (degreeSettingFloat * 10) + 100);
                    degreeSettingFloatShow = degreeAutoFloat + degreeSettingFloat;
                    degreeSettingText.setText("" + decimalReturn(degreeText60(degreeSettingFloatShow), 1));
                }
                mdGetFlag = true;
            }
        }
        // Set again on every call; tapping the readout flips between address and distance.
        distanceText.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                disAdFlag = !disAdFlag;
                if (disAdFlag) {
                    distanceText.setText(addressString);
                } else {
                    distanceText.setText(getDistance());
                }
            }
        });
    }


    /**
     * Removes this activity's fused callback; the request flag is left as it is.
     */
    private void stopLocationUpdates() {
        // onResume starts updates again while mRequestingLocationUpdates is true; only a failed
        // or cancelled location settings check turns it false.
        if (mRequestingLocationUpdates) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // mRequestingLocationUpdates stays true, so onResume requests the
                            // updates again.
                        }
                    });
        } else {
            Log.d(TAG, "stopLocationUpdates: updates never requested, no-op.");
        }
    }


    /**
     * Applies theme colorIntFlag to the status bar (Android 5.0 and later only), the background,
     * and the top and settings bars. A value outside 0 to 3 changes nothing.
     */
    private void setColor() {
        switch (colorIntFlag) {
            case 0:
                if (android.os.Build.VERSION.SDK_INT > 20) {
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.greenTop));
                }
                mainRelative.setBackgroundColor(getResources().getColor(R.color.green));
                topLinear.setBackgroundColor(getResources().getColor(R.color.greenTop));
                settingLinear.setBackgroundColor(getResources().getColor(R.color.greenTop));
                break;
            case 1:
                if (android.os.Build.VERSION.SDK_INT > 20) {
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.blueTop));
                }
                mainRelative.setBackgroundColor(getResources().getColor(R.color.blue));
                topLinear.setBackgroundColor(getResources().getColor(R.color.blueTop));
                settingLinear.setBackgroundColor(getResources().getColor(R.color.blueTop));
                break;
            case 2:
                if (android.os.Build.VERSION.SDK_INT > 20) {
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.pinkTop));
                }
                mainRelative.setBackgroundColor(getResources().getColor(R.color.pink));
                topLinear.setBackgroundColor(getResources().getColor(R.color.pinkTop));
                settingLinear.setBackgroundColor(getResources().getColor(R.color.pinkTop));
                break;
            case 3:
                if (android.os.Build.VERSION.SDK_INT > 20) {
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.blackTop));
                }
                mainRelative.setBackgroundColor(getResources().getColor(R.color.black));
                topLinear.setBackgroundColor(getResources().getColor(R.color.blackTop));
                settingLinear.setBackgroundColor(getResources().getColor(R.color.blackTop));
                break;
        }
    }

    /**
     * True as soon as a running service's class name equals serviceClass's name; false after a
     * full scan without a match.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.d("Stop_servive", "service is still running");
                return true;
            }
        }
        Log.d("Stop_servive", "service is not running");
        return false;
    }

    /**
     * Binds FlashServiceForCompass4 once the camera permission is held, and the bind completes
     * later in mConnection. It then applies display settings and registers the service listeners
     * if already bound. Next it marks the page as 2, starts fused updates or asks for fine
     * location, and attaches all UI and sensor listeners.
     */
    @Override
    protected void onResume() {
        super.onResume();
        intent = new Intent(SateliteModeCompassActivity.this, FlashServiceForCompass4.class);
        if (checkSelfPermission(Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    Camera_permission_request_code);
        } else {
            // Starting the service before binding keeps it running after the activity unbinds; a
            // service already running is only bound.
            if (isMyServiceRunning(FlashServiceForCompass4.class)) {
                bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            } else {
                startService(intent);
                bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            }
        }
        setUserSettings();
        setSelectedCompass();
        // With neither location permission, this asks for fine location (777). Otherwise, if the
        // service is already bound (usually only on a later resume), it registers the compass
        // listener and routes fused updates to the service when the client is connected.
        if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);

        } else {
            if (mBounded) {
                if (deviceHasCompassSensor) {
                    mServer.registerCompassListener();
                    listenerRegistered = true;
                } else {
                    listenerRegistered = false;
                }
                if (mGoogleApiClient == null) {
                    // Returning here would skip every listener below; onCreate sets the client
                    // before any resume.
                    return;
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
                } else {
                    if (mGoogleApiClient.isConnected()) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                    }
                }
            }
        }
        // Lets the next onCreate see through appController that this screen is open; onDestroy
        // sets it back to 1.
        appController.setPage(2);
        // Fine location granted and updates wanted: start them. No fine permission: ask, with a
        // rationale snackbar when due. Granted but not wanted: nothing happens.
        if (mRequestingLocationUpdates && checkPermissions()) {
            startLocationUpdates();
        } else if (!checkPermissions()) {
            requestPermissions();
        }
        updateUI();
        // Theme tiles set colorIntFlag at once; onPause saves it.
        greenLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorIntFlag = 0;
                setColor();
            }
        });
        blueLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorIntFlag = 1;
                setColor();
            }
        });
        pinkLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorIntFlag = 2;
                setColor();
            }
        });
        blackLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorIntFlag = 3;
                setColor();
            }
        });
        helpImageLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The gear toggles the settings panel.
        settingImageLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingFlag = !settingFlag;
                if (settingFlag) {
                    settingLinear.setVisibility(View.VISIBLE);
                } else {
                    settingLinear.setVisibility(View.GONE);
                }
            }
        });
        // On: hide the bar and show the automatic declination. Off: show the bar at the current
        // offset and show declination plus offset. The heading picks up the new
        // degreeSettingFloatShow at its next update in onSensorChanged.
        degreeSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint({"SetTextI18n", "DefaultLocale"})
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                degreeSettingSwitchFlag = isChecked;
                if (degreeSettingSwitchFlag) {
                    degreeSettingSeek.setVisibility(View.GONE);
                    geomagneticFieldl = new GeomagneticField(
                            Double.valueOf(nowIdo).floatValue(), Double
                            .valueOf(nowKeido).floatValue(), Double
                            .valueOf(20).floatValue(), new Date().getTime());
                    degreeSettingFloatShow = degreeAutoFloat;
                    degreeSettingText.setText("" + decimalReturn(degreeText60(degreeSettingFloatShow), 1));
                } else {
                    degreeSettingSeek.setVisibility(View.VISIBLE);
                    degreeSettingSeek.setProgress((int) (degreeSettingFloat * 10) + 100);
                    degreeSettingFloatShow = degreeAutoFloat + degreeSettingFloat;
                    degreeSettingText.setText("" + decimalReturn(degreeText60(degreeSettingFloatShow), 1));
                }
            }
        });
        // Acts only while the automatic switch is off; onPause saves the offset as 'henkaku'.
        degreeSettingSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!degreeSettingSwitchFlag) {
                    // The inverse of setProgress((int) (degreeSettingFloat * 10) + 100): 0 to 202
                    // give -10.0 to +10.2 degrees added to the automatic declination.
                    degreeSettingFloat = (progress - 100) / 10f;
                    degreeSettingFloatShow = degreeAutoFloat + degreeSettingFloat;
                    degreeSettingText.setText("" + decimalReturn(degreeText60(degreeSettingFloatShow), 1));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Progress p gives sensitivity (20 - p) * 0.1 degrees: 8 gives 1.2, and 20 gives 0, where
        // every reading passes the tilt test.
        compassSettingSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                compassKando = (20 - progress) * 0.1F;
                compassSettingText.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Off stops the camera turning and shows the current position north-up, two levels below
        // maximum zoom, at the current tilt. On only resumes turning at the next timer run.
        mapTypeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mapTypeFlag = isChecked;
                if (!mapTypeFlag) {
                    nowLatLng = new LatLng(nowIdo, nowKeido);
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                            .target(nowLatLng)
                            .zoom(mMap.getMaxZoomLevel() - 2)
                            .bearing(0)
                            .tilt(mapDeg)
                            .build()));
                }
            }
        });
        // Decides whether map taps place a target.
        markSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                markFlag = isChecked;
            }
        });
        // Both sensors feed onSensorChanged at normal rate; onPause unregisters them.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
        // cListener runs at game rate until onStop.
        cSensorManager.registerListener(cListener, cSensor, SensorManager.SENSOR_DELAY_GAME);
        refreshSpaceLocation();
        screen();
        screen_full();
        // Asks the legacy providers again only while no legacy fix has been stored.
        if (currentLocation == null) {
            if (locationService.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationService.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 25, locationListener);
            }
            if (locationService.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationService.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 25, locationListener);
            }
        }
    }

    /**
     * While bound, this stops the service's listeners and its fused updates, then saves the
     * settings. The target position is written only while a marker exists. The marker flag is
     * written every time, so a pause without a marker clears the saved target.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mBounded) {
            if (listenerRegistered) {
                mServer.UnregisterCompassListener();
            }
            if (mServer != null) {
                mServer.unRegisterLocationListener();
            }
            if (mGoogleApiClient != null) {
                if (mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mServer.locationListener);
                }
            }
        }
        edit = sharedPreferences.edit();
        edit.putBoolean("degreeSSB", degreeSettingSwitchFlag).apply();
        edit.putFloat("henkaku", degreeSettingFloat).apply();
        edit.putFloat("kando", compassKando).apply();
        edit.putInt("compassSSB", compassImageCounter).apply();
        edit.putInt("colorSSB", colorIntFlag).apply();
        if (markOnFlag) {
            edit.putFloat("idoSSB", Double.valueOf(targetLatLng.latitude).floatValue()).apply();
            edit.putFloat("keidoSSB", Double.valueOf(targetLatLng.longitude).floatValue()).apply();
        }
        edit.putString("addressSSB", addressString).apply();
        edit.putBoolean("targetSSB", markOnFlag).apply();
        edit.putInt("mapSSB", mapIntFlag).apply();
        // Only the accelerometer and magnetic listeners go here; cListener stays until onStop.
        mSensorManager.unregisterListener(this);
        stopLocationUpdates();
    }

    /**
     * Runs every 200 ms from the timer, and turns the camera only when a fused fix exists,
     * mapTypeFlag is set and the declination is known. The first time, it centres on the position
     * two levels below maximum zoom. After that it keeps the user's target and zoom, unless the
     * my-location button recentres once. Exceptions are swallowed.
     */
    @SuppressLint("MissingPermission")
    public void degressSet() {
        try {
            if (mCurrentLocation != null && mapTypeFlag && mdGetFlag) {
                if (mapFirstFlag) {
                    if (nowPositionButtonFlag) {
                        // The bearing is degree minus the offset: with degree 335 from an azimuth
                        // of -30 and an offset of 5, the bearing is 330, the raw azimuth wrapped
                        // into 0 to 360.
                        cameraPosition = new CameraPosition.Builder().target(nowLatLng).zoom(mMap.getCameraPosition().zoom).bearing((float) degree - degreeSettingFloatShow).tilt(mapDeg).build();
                        nowPositionButtonFlag = false;
                    } else {
                        cameraPosition = new CameraPosition.Builder().target(mMap.getCameraPosition().target).zoom(mMap.getCameraPosition().zoom).bearing((float) degree - degreeSettingFloatShow).tilt(mapDeg).build();
                    }
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                } else {
                    cameraPosition = new CameraPosition.Builder().target(nowLatLng).zoom(mMap.getMaxZoomLevel() - 2).bearing((float) degree - degreeSettingFloatShow).build();
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    mapFirstFlag = true;
                }
            }
        } catch (Exception e) {
        }
    }

    // Haversine distance from the current position to the marker, in km.
    public String getDistance() {
        double earthRadius = 6371.01;
        // Without a marker or a position there is no distance to show. Only the first marker the
        // set yields is used.
        if (mMarker.isEmpty() || nowLatLng == null) {
            return "";
        }
        double latDiff = Math.toRadians(mMarker.iterator().next().getPosition().latitude - nowLatLng.latitude);
        double lngDiff = Math.toRadians(mMarker.iterator().next().getPosition().longitude - nowLatLng.longitude);
        double a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2) +
                Math.cos(Math.toRadians(mMarker.iterator().next().getPosition().latitude)) * Math.cos(Math.toRadians(nowLatLng.latitude)) *
                        Math.sin(lngDiff / 2) * Math.sin(lngDiff / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = earthRadius * c;
        int meterConversion = 1;
        // Rounds to three decimals, the nearest metre, and meterConversion of 1 leaves the value
        // unchanged. Points one degree of latitude apart give about 111.195.
        distance = Math.round(meterConversion * distance * Math.pow(10, 3) / meterConversion) / Math.pow(10, 3);
        // decimalReturn then truncates to three places before Km is appended.
        return decimalReturn(distance, 3) + "Km";
    }

    /**
     * Keeps the latest accelerometer and magnetic readings and, once both exist, turns them into
     * azimuth, pitch and roll. The heading in degree changes only when pitch or roll moved by at
     * least compassKando degrees since the last update, or on the very first reading.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // For a rotation-vector event, the bearing is azimuth plus mDeclination, applied straight
        // away through updateCamera.
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);
            float[] orientation = new float[3];
            SensorManager.getOrientation(mRotationMatrix, orientation);
            float bearing = (float) (Math.toDegrees(orientation[0]) + mDeclination);
            updateCamera(bearing);
        }
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Cloned, since the framework can reuse an event's values array.
                fAccell = event.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                fMagnetic = event.values.clone();
                break;
        }
        if (fAccell != null && fMagnetic != null) {
            float[] fR = new float[9];
            SensorManager.getRotationMatrix(fR, null, fAccell, fMagnetic);
            float[] outR = new float[9];
            // Mapping X to X and Y to Y keeps the device's own axes.
            SensorManager.remapCoordinateSystem(fR, SensorManager.AXIS_X, SensorManager.AXIS_Y, outR);
            float[] values = new float[3];
            SensorManager.getOrientation(outR, values);
            // Only update the heading when the tilt changed by more than the sensitivity threshold
            if (oldZengoKatamuki <= Math.toDegrees(values[1]) - compassKando || oldZengoKatamuki >= Math.toDegrees(values[1]) + compassKando
                    || oldSayuuKatamuki <= Math.toDegrees(values[2]) - compassKando || oldSayuuKatamuki >= Math.toDegrees(values[2]) + compassKando) {
                oldZengoKatamuki = Math.toDegrees(values[1]);
                oldSayuuKatamuki = Math.toDegrees(values[2]);
                // Two reflections around 360 leave degree as azimuth plus offset, wrapped into (0,
                // 360]. An azimuth of -30 with offset 5 gives 360 - (-25) = 385, minus 360 is 25,
                // then 360 - 25 = 335.
                degree = 360 - (Math.toDegrees(values[0]) + degreeSettingFloatShow);
                if (degree > 360) {
                    degree = degree - 360;
                }
                if (degree < 0) {
                    degree = degree + 360;
                }
                if (degree == 360) {
                    degree = 0D;
                }
                degree = 360 - degree;
            }
            // The first reading after start sets the baseline and the heading without the tilt
            // test.
            if (!firstSetFlag) {
                oldZengoKatamuki = Math.toDegrees(values[1]);
                oldSayuuKatamuki = Math.toDegrees(values[2]);
                degree = 360 - (Math.toDegrees(values[0]) + degreeSettingFloatShow);
                if (degree > 360) {
                    degree = degree - 360;
                }
                firstSetFlag = true;
                if (degree < 0) {
                    degree = degree + 360;
                }
                if (degree == 360) {
                    degree = 0D;
                }
                degree = 360 - degree;
            }
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts degressSet to mHandler instead of
     * touching the map itself.
     */
    public class MainTimerTask extends TimerTask {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    degressSet();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(KEY_REQUESTING_LOCATION_UPDATES, mRequestingLocationUpdates);
        savedInstanceState.putParcelable("location", mCurrentLocation);
        savedInstanceState.putString(KEY_LAST_UPDATED_TIME_STRING, "");
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * An indefinite snackbar stays until its action is tapped or it is dismissed.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId, View.OnClickListener listener) {
        Snackbar.make(findViewById(android.R.id.content), getString(mainTextStringId), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    /**
     * Only fine location counts here, though other checks in this class also accept coarse.
     */
    private boolean checkPermissions() {
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When the system says a rationale is due, this shows the snackbar and asks only after OK is
     * tapped; otherwise it asks at once. Both paths use code 34.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.");
            showSnackbar(R.string.permission_rationale, android.R.string.ok,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(SateliteModeCompassActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    });
        } else {
            Log.i(TAG, "Requesting permission");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    // Truncates d to flo decimal places.
    public double decimalReturn(double d, double flo) {
        // Example: d 10.37 with flo 1 gives (int) 103.7 = 103, then 10.3. Negatives truncate
        // toward zero, so -2.37 gives -2.3.
        return (int) (d * Math.pow(10, flo)) / Math.pow(10, flo);
    }

    /**
     * A value outside 0 to 3 leaves the map type as it is.
     */
    private void setMapType(int mapType) {
        switch (mapType) {
            case 0:
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case 1:
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case 2:
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case 3:
                mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
        }
    }

    /**
     * Stores the map. Then, only if fine location is granted at this moment, it enables the
     * my-location layer, applies the saved map type, redraws a saved target and attaches all map
     * and button handlers. Without the permission none of these are attached. Exceptions anywhere
     * are swallowed.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(final GoogleMap mMap) {
        this.mMap = mMap;
        try {
            if (ContextCompat.checkSelfPermission(this, FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
                setMapType(mapIntFlag);
                // A target restored in onCreate is drawn once, and markOnFlag makes onPause save
                // it again.
                if (adFlag) {
                    mMarker.add(mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(targetLatLng.latitude, targetLatLng.longitude))
                            .icon(BitmapDescriptorFactory.defaultMarker(60f))));
                    adFlag = false;
                    markOnFlag = true;
                }
                mapLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap steps 0 to 1 to 2 to 3, then 3 wraps to 2, so hybrid and terrain
                        // alternate; only a long press returns to normal (0).
                        mapIntFlag++;
                        if (mapIntFlag == 4) {
                            mapIntFlag = 2;
                        }
                        setMapType(mapIntFlag);
                    }
                });
                mapLinear.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mapIntFlag = 0;
                        setMapType(mapIntFlag);
                        return false;
                    }
                });
                degLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tilt steps 0, 10 and so on up to 50, then back to 0; the current target,
                        // zoom and bearing are kept.
                        mapDeg = mapDeg + 10;
                        if (mapDeg == 60) {
                            mapDeg = 0;
                        }
                        cameraPosition = new CameraPosition.Builder().target(mMap.getCameraPosition().target).zoom(mMap.getCameraPosition().zoom).bearing(mMap.getCameraPosition().bearing).tilt(mapDeg).build();
                        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                });
                markLinear.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onClick(View v) {
                        // Moves to the first marker in mMarker, two levels below maximum zoom.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMarker.iterator().next().getPosition(), mMap.getMaxZoomLevel() - 2));
                    }
                });
                lineImageLinear.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onClick(View v) {
                        // The line is always removed, and drawn again only when turning on.
                        // updateLocationUI draws it again at each fix whatever this flag holds.
                        lineShowFlag = !lineShowFlag;
                        Iterator<Polyline> it = mLine.iterator();
                        while (it.hasNext()) {
                            Polyline removeLine = it.next();
                            removeLine.remove();
                            it.remove();
                        }
                        if (lineShowFlag) {
                            line = mMap.addPolyline(new PolylineOptions().
                                    add(nowLatLng, targetLatLng).width(7).
                                    color(getResources().getColor(R.color.blueTop)));
                            mLine.add(line);
                        }
                    }
                });
                mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public boolean onMyLocationButtonClick() {
                        // Makes the next degressSet run recentre on the current position;
                        // returning false also keeps the map's own move to the location.
                        nowPositionButtonFlag = true;
                        return false;
                    }
                });
                mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // With the mark switch on, a tap replaces the target. It starts the
                        // address lookup, removes the old marker and line, draws new ones from the
                        // current position and records the point. It also shows the marker and
                        // line buttons and refreshes the readout.
                        if (markFlag) {
                            targetLatLng = latLng;
                            // getAddress empties addressString at once and fills it when the reply
                            // arrives, so the address readout set below stays blank until then.
                            getAddress(targetLatLng);
                            Iterator<Marker> it = mMarker.iterator();
                            while (it.hasNext()) {
                                Marker removeMarker = it.next();
                                removeMarker.remove();
                                it.remove();
                            }
                            Iterator<Polyline> it2 = mLine.iterator();
                            while (it2.hasNext()) {
                                Polyline removeLine = it2.next();
                                removeLine.remove();
                                it2.remove();
                            }
                            mMarker.add(mMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(latLng.latitude, latLng.longitude))
                                    .icon(BitmapDescriptorFactory.defaultMarker(60f))));
                            // The current position is rebuilt from nowIdo and nowKeido, which are
                            // 0 and 0 before the first fix.
                            nowLatLng = new LatLng(nowIdo, nowKeido);
                            line = mMap.addPolyline(new PolylineOptions().
                                    add(nowLatLng, latLng).width(7).
                                    color(getResources().getColor(R.color.blueTop)));
                            mLine.add(line);
                            data.add(new dataItem(latLng.latitude, latLng.longitude));
                            markLinear.setVisibility(View.VISIBLE);
                            lineImageLinear.setVisibility(View.VISIBLE);
                            markOnFlag = true;
                            if (disAdFlag) {
                                distanceText.setText(addressString);
                            } else {
                                distanceText.setText(getDistance());
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Looks up an address for the point through a Volley GET and writes it to addressString and,
     * while the readout shows the address, to distanceText.
     */
    private void getAddress(LatLng latLng) {
        // Cleared first, so a failed or empty lookup leaves no old address behind.
        addressString = "";
        // The coordinates go in the address parameter as "lat,lng". language is the device locale
        // language read in onCreate. The service's address is the setting "geocodeUrl", by
        // default Google's geocode web service.
        final String url = sharedPreferences.getString("geocodeUrl", "https://maps.googleapis.com/maps/api/geocode/json")
                + "?address=" + latLng.latitude + "," + latLng.longitude + "&language=" + language;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Takes the first result only; an empty results array throws a
                            // JSONException, which is logged and leaves addressString empty.
                            addressString = response.getJSONArray("results").getJSONObject(0).getString("formatted_address");
                            // Strips the postal code and country names out of the formatted
                            // address. types is a JSON array read as its text, so contains looks
                            // through that text, for example ["postal_code"].
                            for (int rCC = 0; rCC < response.getJSONArray("results").getJSONObject(0).getJSONArray("address_components").length(); rCC++) {
                                String componentType = response.getJSONArray("results").getJSONObject(0).getJSONArray("address_components").getJSONObject(rCC).getString("types");
                                String componentName = response.getJSONArray("results").getJSONObject(0).getJSONArray("address_components").getJSONObject(rCC).getString("long_name");
                                if (componentType.contains("postal_code")) {
                                    addressString = addressString.replace(componentName, "");
                                }
                                if (componentType.contains("country")) {
                                    addressString = addressString.replace(componentName, "");
                                }
                            }
                            // Then drops the listed separator characters left behind, the paired
                            // form with its trailing space first, so no stray space remains.
                            addressString = addressString.replace("\u3001\u3012 ", "");
                            addressString = addressString.replace("\u3012", "");
                            addressString = addressString.replace("\u3001", "");
                            // The reply runs on the main thread, where Volley delivers it, so the
                            // view can be set directly.
                            if (disAdFlag) {
                                distanceText.setText(addressString);
                            }
                        } catch (JSONException e) {
                            Log.d(TAG, "" + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Queued on the application's shared request queue.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Stops the orientation listener registered in onResume.
     */
    @Override
    protected void onStop() {
        cSensorManager.unregisterListener(cListener);
        super.onStop();
    }

    /**
     * Keeps the first non-null fix and stops the legacy updates. A fix that arrives while both
     * providers are off is dropped.
     */
    private void setCurrentLocation(Location location) {
        if (locationService.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (location != null) {
                currentLocation = location;
                locationService.removeUpdates(locationListener);
            }
        } else if (locationService.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (location != null) {
                currentLocation = location;
                locationService.removeUpdates(locationListener);
            }
        }
    }

    /**
     * Shows the location label when the preference 'position' is true, the default, and hides it
     * otherwise.
     */
    private void refreshSpaceLocation() {
        Boolean sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("position", true);
        TextView tv = findViewById(R.id.location);
        if (!sp)
            tv.setVisibility(View.GONE);
        else if (sp)
            tv.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the screen on when 'screen' is set; off by default.
     */
    private void screen() {
        final boolean sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("screen", false);
        if (sp)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else if (!sp)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Switches full screen by 'screen_full'; each branch clears the opposite flag, so the two
     * never hold together.
     */
    private void screen_full() {
        final boolean sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("screen_full", false);
        if (sp) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else if (!sp) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Marks the first geocoded address and zooms to it. The title is the first address line only
     * when there are two or more lines; with one line it reads ", Country". mMap.clear() also
     * removes the target marker and line, while mMarker and mLine keep their entries.
     */
    protected void search(List<Address> addresses) {
        Address address = addresses.get(0);
        latLng = new LatLng(address.getLatitude(), address.getLongitude());
        addressText = String.format("%s, %s",
                address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
                address.getCountryName());
        markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(addressText);
        mMap.clear();
        mMap.addMarker(markerOptions);
        // Moves first, then animates the zoom to 15 at the new point.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
    }

    /**
     * A client with the location API; connect() returns at once, and onConnected or
     * onConnectionFailed follows.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen is no longer open, so the next start shows it again.
        appController.setPage(1);
        mSensorManager = null;
        mTimer.cancel();
        // A turn the timer posted just before still waits on the main thread; drop it too.
        mHandler.removeCallbacksAndMessages(null);
        // Stops any legacy updates still running, as when no fix ever arrived.
        locationService.removeUpdates(locationListener);
        // Back has already unbound; any other end, such as a rotation, unbinds here.
        if (mBounded && !isFinishing()) {
            unbindService(mConnection);
        }

    }

    /**
     * Unregisters the service's location listener, unbinds, empties the camera preview and
     * releases the shared camera, ignoring any exception, then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (!current_MOde.equals("default_mode")) {
            current_MOde = "default_mode";
        }
        if (mBounded) {
            try {
                if (mServer != null) {
                    mServer.unRegisterLocationListener();
                }
                // mBounded stays true after this; onDestroy then sees isFinishing() and doesn't
                // unbind a second time.
                unbindService(mConnection);

                myCamPreview.removeAllViews();
                if (mCam != null) {
                    mCam.release();
                    mCam = null;
                }
            } catch (Exception ignored) {
            }
        }
        super.onBackPressed();
        finish();
    }

    /**
     * Location (777): once either location permission is held, the client exists and the service
     * is bound, fused updates go to the service's listener. Camera (999): on grant, the service is
     * started if needed and bound. Code 34 from requestPermissions() has no branch here, and
     * onResume checks again. Exceptions are swallowed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        try {
            if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_LOCATION) {
                if (results.length > 0) {
                    if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                        if (mGoogleApiClient != null) {
                            if (mBounded) {
                                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                            }
                        }
                    }
                }
            }
            if (requestCode == Camera_permission_request_code) {
                if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isMyServiceRunning(FlashServiceForCompass4.class)) {
                        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                    } else {
                        startService(intent);
                        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Picks the compass image from PrefManager's theme, 0 to 3; any other value keeps the current
     * image.
     */
    public void setSelectedCompass() {
        switch (new PrefManager(this).getSelectedTheme()) {
            case 0:
                imageView.setImageResource(R.drawable.digital_mode_com);
                break;
            case 1:
                imageView.setImageResource(R.drawable.map_mode_com);
                break;
            case 2:
                imageView.setImageResource(R.drawable.reg_mode_com);
                break;
            case 3:
                imageView.setImageResource(R.drawable.set_mode_com);
                break;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Replaces mLocationRequest with a 1000 ms balanced-power request in both branches, and later
     * fused requests, startLocationUpdates included, use it. With GPS on, fine permission and a
     * bound service, it also routes updates to the service and registers its listener.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (locman.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(1000);
            mLocationRequest.setFastestInterval(1000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            if (ContextCompat.checkSelfPermission(SateliteModeCompassActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (mBounded) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                    mServer.registerLocationListener();
                }
            }

        } else {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(1000);
            mLocationRequest.setFastestInterval(1000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Shows or hides the coordinate and angle labels from PrefManager; INVISIBLE keeps their space
     * in the layout.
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
                direction.setVisibility(View.VISIBLE);
            } else {
                direction.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Keeps the position, zoom and tilt and changes only the bearing; mMap must already be set.
     */
    private void updateCamera(float bearing) {
        CameraPosition oldPos = mMap.getCameraPosition();
        CameraPosition pos = CameraPosition.builder(oldPos).bearing(bearing).build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
    }

    /**
     * Inflates the shared main menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Home acts as back. Rate and share need a connection and show a toast otherwise. Contact
     * opens an email chooser and ignores the case of no mail app, and privacy opens the policy
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.rate:
                if (isOnline()) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Opens the store page for this app's package name.
                    i.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + this.getApplicationContext().getPackageName()));
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } else {
                    Toast.makeText(this.getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.share:
                if (isOnline()) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    String shareBody = "Hi! I'm using a Compass Application. Check it out:" + "http://play.google.com/store/apps/details?id=" + this.getApplicationContext().getPackageName();
                    share.putExtra(Intent.EXTRA_TEXT, shareBody);
                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(share, "Share with Friends"));
                } else {
                    Toast.makeText(this.getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.contact:
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                }
                return true;
            case R.id.privacy:
                Intent intent = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True when an active network is connected or connecting; no active network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Orientation sensor state: cListener writes the latest values and azimut, the negated first
     * value.
     */
    private Sensor cSensor;
    private SensorManager cSensorManager;
    private float[] cValues;
    protected float azimut;

    // Converts the fractional part of d from decimal to base-60 notation.
    private double degreeText60(double d) {
        int sei = (int) d;
        double shou = (d - sei) * 60 / 100;
        return sei + shou;
    }

    /**
     * Listener for the orientation sensor, separate from the activity's own sensor callback, so it
     * can be registered and removed on its own.
     */
    private final SensorEventListener cListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            cValues = event.values;
            azimut = -cValues[0];

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Binding callbacks for FlashServiceForCompass4.
     */
    ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            // Only shows a toast; mBounded and mServer keep their values.
            Toast.makeText(SateliteModeCompassActivity.this, "break", Toast.LENGTH_SHORT).show();
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            // From here mServer is usable. The same registration as in onResume runs, since
            // onResume's bound branch is skipped while the bind is pending.
            mBounded = true;
            FlashServiceForCompass4.MyBinder mLocalBinder = (FlashServiceForCompass4.MyBinder) service;
            mServer = mLocalBinder.MyServiveInstance();
            if (deviceHasCompassSensor) {
                mServer.registerCompassListener();
                listenerRegistered = true;
            } else {
                listenerRegistered = false;
            }
            if ((ContextCompat.checkSelfPermission(SateliteModeCompassActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                if (mGoogleApiClient != null) {
                    if (mGoogleApiClient.isConnected()) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                    }
                }
            }
        }

    };

    /**
     * SQLite helper for the database 'bookdb', version 2. Its book table holds display and sort
     * copies of title and author, the file name, added and last-read times, and a status; a webs
     * table holds URL and name. Queries return ids or BookRecord objects, and each cursor is
     * closed by try-with-resources.
     */
    public static class BookDb extends SQLiteOpenHelper {
        private static final String BOOK_ADDED = "added";
        private static final String BOOK_AUTHOR = "author";
        private static final String BOOK_FILENAME = "filename";
        private static final String BOOK_ID = "id";
        private static final String BOOK_LASTREAD = "lastread";
        private static final String BOOK_LIB_AUTHOR = "libauthor";
        private static final String BOOK_LIB_TITLE = "libtitle";
        private static final String BOOK_STATUS = "status";
        private static final String BOOK_TABLE = "book";
        private static final String BOOK_TITLE = "title";
        private static final String DBNAME = "bookdb";
        /**
         * Raising this makes onUpgrade run with the stored version.
         */
        private static final int DBVERSION = 2;
        /**
         * ANY and SEARCH are negative, so getBookIds treats them as no status filter.
         */
        public static final int STATUS_ANY = -1;
        public static final int STATUS_DONE = 128;
        public static final int STATUS_LATER = 32;
        public static final int STATUS_NONE = 0;
        public static final int STATUS_SEARCH = -2;
        public static final int STATUS_STARTED = 8;
        private static final String WEBS_NAME = "name";
        private static final String WEBS_TABLE = "webs";
        private static final String WEBS_URL = "url";
        private final Context context;
        private final Pattern authorRX;
        private final Pattern titleRX;

        public BookDb(Context context) {
            super(context, DBNAME, null, DBVERSION);
            this.context = context;
            // COMMENTS mode ignores the literal spaces in the pattern. It matches an optional
            // title such as Dr. or Mrs, then group 1 the given names, and group 2 the surname with
            // an optional Van, Von, De or St prefix and an optional suffix such as Jr, III or 2nd.
            authorRX = Pattern.compile("^\\s*(?:(?i:"
                    + "sir|lady|rev(?:erend)?|doctor|dr|mr|ms|mrs|miss"
                    + ")\\.?\\s+)? (.+?) (?:\\s+|d')?((?:(?:" + "V[ao]n|De|St\\.?"
                    + ")\\s+)? \\S+ (?:\\s+(?i:" + "jr|sr|\\S{1,5}\\.d|[jm]\\.?d|[IVX]+|1st|2nd|3rd|esq"
                    + ")\\.?)?)$", Pattern.COMMENTS);
            // Group 1 is a leading article such as the, la or der, group 2 the rest of the title;
            // case is ignored.
            titleRX = Pattern.compile("^(a|an|the|la|el|le|eine?|der|die)\\s+(.+)$", Pattern.CASE_INSENSITIVE);
        }

        /**
         * Builds the version-2 schema directly, so onUpgrade runs only for databases created at
         * version 1.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + BOOK_TABLE + "( " + BOOK_ID + " INTEGER PRIMARY KEY,"
                    + BOOK_TITLE + " TEXT," + BOOK_LIB_TITLE + " TEXT," + BOOK_AUTHOR + " TEXT,"
                    + BOOK_LIB_AUTHOR + " TEXT," + BOOK_FILENAME + " TEXT," + BOOK_ADDED + " INTEGER,"
                    + BOOK_LASTREAD + " INTEGER," + BOOK_STATUS + " INTEGER)");
            String[] indexColumns = {BOOK_LIB_TITLE, BOOK_LIB_AUTHOR, BOOK_FILENAME, BOOK_ADDED, BOOK_LASTREAD};
            for (String column : indexColumns) {
                // Indexes the sort and lookup columns, each named ind_ plus the column name.
                db.execSQL("create index ind_" + column + " on " + BOOK_TABLE + " (" + column + ")");
            }
            // url is the primary key, so adding the same URL twice fails.
            db.execSQL("create table " + WEBS_TABLE + "( " + WEBS_URL + " TEXT PRIMARY KEY," + WEBS_NAME + " TEXT)");
        }

        /**
         * From version 1: add status, set every row to NONE (0), then promote rows with a
         * last-read time above 0 to STARTED (8). The order matters, since the second update
         * overrides the first.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                db.execSQL("alter table " + BOOK_TABLE + " add column " + BOOK_STATUS + " INTEGER");
                ContentValues noneValues = new ContentValues();
                noneValues.put(BOOK_STATUS, STATUS_NONE);
                db.update(BOOK_TABLE, noneValues, null, null);
                ContentValues startedValues = new ContentValues();
                startedValues.put(BOOK_STATUS, STATUS_STARTED);
                db.update(BOOK_TABLE, startedValues, BOOK_LASTREAD + ">0", null);
            }
        }

        /**
         * True when any row has this file name.
         */
        public boolean containsBook(String filename) {
            try (Cursor cursor = getReadableDatabase().query(BOOK_TABLE, new String[]{BOOK_ID},
                    BOOK_FILENAME + "=?", new String[]{filename}, null, null, null)) {
                return cursor.moveToNext();
            }
        }

        /**
         * Both overloads return true when at least one row was deleted.
         */
        public boolean removeBook(String filename) {
            return getWritableDatabase().delete(BOOK_TABLE, BOOK_FILENAME + "=?", new String[]{filename}) > 0;
        }

        public boolean removeBook(int id) {
            return getWritableDatabase().delete(BOOK_TABLE, BOOK_ID + "=?", new String[]{"" + id}) > 0;
        }

        /**
         * Sets the last-read time and promotes NONE to STARTED; LATER, DONE and any other status
         * are left alone.
         */
        public void updateLastRead(int id, long lastRead) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(BOOK_LASTREAD, lastRead);
            db.update(BOOK_TABLE, values, BOOK_ID + "=?", new String[]{"" + id});
            ContentValues statusValues = new ContentValues();
            statusValues.put(BOOK_STATUS, STATUS_STARTED);
            db.update(BOOK_TABLE, statusValues, BOOK_ID + "=? and " + BOOK_STATUS + "=" + STATUS_NONE, new String[]{"" + id});
        }

        public void updateStatus(int id, int status) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(BOOK_STATUS, status);
            db.update(BOOK_TABLE, values, BOOK_ID + "=?", new String[]{"" + id});
        }

        /**
         * Null when no row has this id.
         */
        public BookRecord getBookRecord(int id) {
            try (Cursor cursor = getReadableDatabase().query(BOOK_TABLE,
                    new String[]{BOOK_ID, BOOK_FILENAME, BOOK_TITLE, BOOK_AUTHOR, BOOK_LASTREAD, BOOK_ADDED, BOOK_STATUS},
                    BOOK_ID + "=?", new String[]{"" + id}, null, null, null)) {
                if (!cursor.moveToNext()) {
                    return null;
                }
                return getBookRecord(cursor);
            }
        }

        /**
         * Returns -1 when no row has this id.
         */
        public long getLastReadTime(int id) {
            try (Cursor cursor = getReadableDatabase().query(BOOK_TABLE, new String[]{BOOK_LASTREAD},
                    BOOK_ID + "=?", new String[]{"" + id}, null, null, null)) {
                if (!cursor.moveToNext()) {
                    return -1L;
                }
                return cursor.getLong(cursor.getColumnIndex(BOOK_LASTREAD));
            }
        }

        /**
         * Returns -1 when no row has this id.
         */
        public long getAddedTime(int id) {
            try (Cursor cursor = getReadableDatabase().query(BOOK_TABLE, new String[]{BOOK_ADDED},
                    BOOK_ID + "=?", new String[]{"" + id}, null, null, null)) {
                if (!cursor.moveToNext()) {
                    return -1L;
                }
                return cursor.getLong(cursor.getColumnIndex(BOOK_ADDED));
            }
        }

        /**
         * Returns 0 when no row has this id, the same as STATUS_NONE.
         */
        public int getStatus(int id) {
            try (Cursor cursor = getReadableDatabase().query(BOOK_TABLE, new String[]{BOOK_STATUS},
                    BOOK_ID + "=?", new String[]{"" + id}, null, null, null)) {
                if (!cursor.moveToNext()) {
                    return 0;
                }
                return cursor.getInt(cursor.getColumnIndex(BOOK_STATUS));
            }
        }

        /**
         * Id of the book with the highest last-read time above 0, but only if that book is
         * STARTED. A book read at 500 and DONE plus one read at 300 and STARTED give -1. The
         * result is also -1 when no book was read.
         */
        public int getMostRecentlyRead() {
            try (Cursor cursor = getReadableDatabase().rawQuery("select " + BOOK_ID + " from " + BOOK_TABLE
                    + " where " + BOOK_LASTREAD + " = (select max(" + BOOK_LASTREAD + ") from " + BOOK_TABLE
                    + " where " + BOOK_LASTREAD + ">0) and " + BOOK_STATUS + "=" + STATUS_STARTED, null)) {
                if (!cursor.moveToNext()) {
                    return -1;
                }
                return cursor.getInt(cursor.getColumnIndex(BOOK_ID));
            }
        }

        /**
         * Reads one record from the cursor's current row; the cursor must include all seven
         * columns.
         */
        private BookRecord getBookRecord(Cursor cursor) {
            BookRecord record = new BookRecord();
            record.id = cursor.getInt(cursor.getColumnIndex(BOOK_ID));
            record.filename = cursor.getString(cursor.getColumnIndex(BOOK_FILENAME));
            record.title = cursor.getString(cursor.getColumnIndex(BOOK_TITLE));
            record.author = cursor.getString(cursor.getColumnIndex(BOOK_AUTHOR));
            record.lastread = cursor.getLong(cursor.getColumnIndex(BOOK_LASTREAD));
            record.added = cursor.getLong(cursor.getColumnIndex(BOOK_ADDED));
            record.status = cursor.getInt(cursor.getColumnIndex(BOOK_STATUS));
            return record;
        }

        /**
         * All books in ascending order by sort title, by sort author, or, for Default and Added,
         * by added time.
         */
        public List<BookRecord> getBooks(SortOrder sortOrder) {
            SQLiteDatabase db = getReadableDatabase();
            List<BookRecord> books = new ArrayList<>();
            String orderBy;
            switch (sortOrder) {
                case Title:
                    orderBy = BOOK_LIB_TITLE;
                    break;
                case Author:
                    orderBy = BOOK_LIB_AUTHOR;
                    break;
                default:
                    orderBy = BOOK_ADDED;
                    break;
            }
            try (Cursor cursor = db.query(BOOK_TABLE,
                    new String[]{BOOK_ID, BOOK_FILENAME, BOOK_TITLE, BOOK_AUTHOR, BOOK_LASTREAD, BOOK_ADDED, BOOK_STATUS},
                    null, null, null, null, orderBy)) {
                while (cursor.moveToNext()) {
                    books.add(getBookRecord(cursor));
                }
            }
            return books;
        }

        public List<Integer> getBookIds(SortOrder sortOrder, int status) {
            SQLiteDatabase db = getReadableDatabase();
            List<Integer> ids = new ArrayList<>();
            // A negative status, ANY or SEARCH, means no filter.
            String selection = status >= 0 ? BOOK_STATUS + "=" + status : null;
            String orderBy;
            switch (sortOrder) {
                case Title:
                    // Column 2 is added/80000 in SQLite integer division, so added 160000 and
                    // 239999 both fall in step 2. Within a title, newer steps come first.
                    orderBy = BOOK_LIB_TITLE + ", 2 desc";
                    break;
                case Author:
                    orderBy = BOOK_LIB_AUTHOR + ", " + BOOK_LIB_TITLE + ", 2 desc";
                    break;
                case Added:
                    // Newest first, then title and author.
                    orderBy = BOOK_ADDED + " desc, " + BOOK_LIB_TITLE + ", " + BOOK_LIB_AUTHOR;
                    break;
                default:
                    // Status ascending, then newer steps first, then title.
                    orderBy = BOOK_STATUS + ", 2 desc, " + BOOK_LIB_TITLE + " asc";
                    break;
            }
            try (Cursor cursor = db.query(BOOK_TABLE, new String[]{BOOK_ID, BOOK_ADDED + "/80000"}, selection,
                    null, null, null, orderBy)) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getInt(cursor.getColumnIndex(BOOK_ID)));
                }
            }
            return ids;
        }

        /**
         * Substring match on sort title, sort author or both, and % or _ in query keep their LIKE
         * meaning. With both flags the conditions are joined by or, with args in the same order;
         * with neither, every book is returned. The result is ordered by added/90000 ascending,
         * then title and author.
         */
        public List<Integer> searchBooks(String query, boolean byTitle, boolean byAuthor) {
            SQLiteDatabase db = getReadableDatabase();
            List<Integer> ids = new ArrayList<>();
            List<String> args = new ArrayList<>();
            String orderBy = "2";
            String selection;
            if (byTitle) {
                args.add("%" + query + "%");
                orderBy = orderBy + "," + BOOK_LIB_TITLE;
                selection = BOOK_LIB_TITLE + " like ?";
            } else {
                selection = null;
            }
            if (byAuthor) {
                selection = (selection != null ? selection + " or " : "") + BOOK_LIB_AUTHOR + " like ?";
                args.add("%" + query + "%");
                orderBy = orderBy + "," + BOOK_LIB_AUTHOR;
            }
            try (Cursor cursor = db.query(BOOK_TABLE, new String[]{BOOK_ID, BOOK_ADDED + "/90000"}, selection,
                    args.toArray(new String[args.size()]), null, null, orderBy)) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getInt(cursor.getColumnIndex(BOOK_ID)));
                }
            }
            return ids;
        }

        public int addWebsite(String name, String url) {
            return addWebsite(getWritableDatabase(), name, url);
        }

        /**
         * Returns the new row id as an int, or -1 when the insert fails, as for a URL already
         * present.
         */
        private int addWebsite(SQLiteDatabase db, String name, String url) {
            ContentValues values = new ContentValues();
            values.put(WEBS_NAME, name);
            values.put(WEBS_URL, url);
            return (int) db.insert(WEBS_TABLE, null, values);
        }

        /**
         * Maps URL to name in name order, which the LinkedHashMap keeps.
         */
        public Map<String, String> getWebSites() {
            Map<String, String> sites = new LinkedHashMap<>();
            try (Cursor cursor = getReadableDatabase().query(WEBS_TABLE, new String[]{WEBS_URL, WEBS_NAME},
                    null, null, null, null, WEBS_NAME)) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(WEBS_NAME));
                    sites.put(cursor.getString(cursor.getColumnIndex(WEBS_URL)), name);
                }
            }
            return sites;
        }

        /**
         * True when a row was deleted.
         */
        public boolean deleteWebSite(String url) {
            return getWritableDatabase().delete(WEBS_TABLE, WEBS_URL + "=?", new String[]{url}) > 0;
        }

        /** Adds the book with the time of the call as its added time, as TelescopeCompassActivity.BookDb does. */
        public int addBook(String filename, String title, String author) {
            // A second helper is opened on the same context for the insert and closed before its
            // id is returned.
            TelescopeCompassActivity.BookDb books = new TelescopeCompassActivity.BookDb(context);
            int id = books.addBook(filename, title, author, System.currentTimeMillis());
            books.close();
            return id;
        }

        /**
         * Default sorts differently per method: by added time in getBooks, by status in
         * getBookIds.
         */
        public enum SortOrder {
            Default,
            Title,
            Author,
            Added
        }

        /**
         * Inner, not static, so each record needs a BookDb instance, which getBookRecord supplies.
         */
        public class BookRecord {
            public long added;
            public String author;
            public String filename;
            public int id;
            public long lastread;
            public int status;
            public String title;
        }
    }

}
