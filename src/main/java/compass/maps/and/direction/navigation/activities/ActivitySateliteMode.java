/*
 * Shows a map whose bearing follows the device heading, lets the user tap a target point, and
 * draws a line plus distance or address text from the current position to that point. Fused
 * location results land in mCurrentLocation and pass through updateLocationUI, which sets
 * nowLatLng, redraws the line and works out the declination offset once; accelerometer and
 * magnetometer events in onSensorChanged update degree. A Timer fires every 200 ms and posts
 * degressSet to the main thread, where degree and the offset become a camera bearing. Settings are
 * read from the HONEY_HOUI_SETTING preferences in onCreate and written back in onPause, and a
 * bound FlashServiceForMotorola4 gets fused location updates and a compass listener while the
 * screen is resumed.
 */
package compass.maps.and.direction.navigation.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.ads.mediation.admob.AdMobAdapter;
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

import compass.maps.and.direction.navigation.ChangeConsent_Activity;
import compass.maps.and.direction.navigation.Privacy_Policy_activity;
import compass.maps.and.direction.navigation.R;
import compass.maps.and.direction.navigation.SharedPreferences.PrefManager;
import compass.maps.and.direction.navigation.TheCardShop_Const;
import compass.maps.and.direction.navigation.classes.ReUsableMethods;
import compass.maps.and.direction.navigation.map.AppController;
import compass.maps.and.direction.navigation.map.Util;
import compass.maps.and.direction.navigation.map.dataItem;
import compass.maps.and.direction.navigation.services.CameraPreview;
import compass.maps.and.direction.navigation.services.FlashServiceForMotorola4;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySateliteMode extends AppCompatActivity implements OnMapReadyCallback, SensorEventListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Fastest rate at which the fused client may deliver updates for the request built in
     * createLocationRequest; it is half of UPDATE_INTERVAL_IN_MILLISECONDS.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 2500;
    /**
     * Bundle keys written by onSaveInstanceState; updateValuesFromBundle reads back only the
     * location and requesting-updates keys.
     */
    private static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    /**
     * Request code given to startResolutionForResult; onActivityResult matches it to learn whether
     * the user accepted the location settings change.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    private static final String TAG = "Log0";
    /**
     * Smallest displacement in metres between fused updates, so moves shorter than 3 m produce no
     * callback.
     */
    private static final float UPDATA_INTERVAL_DISPLACEMENT = 3.0f;
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    /**
     * Application object cast in onCreate; onResume sets its page to 2, onDestroy sets it to 1,
     * and onCreate finishes a new instance that finds 2.
     */
    private static AppController appController;
    /**
     * Static views assigned by findViewById in each onCreate and read by setUserSettings and
     * setSelectedCompass during onResume.
     */
    public static TextView direction;
    public static TextView emf;
    public static ImageView imageView;
    public static boolean isSurfaceAlive;
    public static Camera mCam;
    public static Marker myMarker;
    public static TextView txtSN;
    public static TextView txtWE;
    public static TextView txt_latitude;
    public static TextView txt_latitudeValue;
    public static TextView txt_location;
    public static TextView txt_longitude;
    public static TextView txt_longitudeValue;
    MenuItem actionCaliberation;
    MenuItem actionCompassMode;
    MenuItem actionCompassThemes;
    MenuItem actionLock;
    private boolean adFlag;
    private String addressString;
    private String addressText;
    int ads_const;
    /**
     * Negated first value of the orientation sensor, stored by cListener; refreshDirection and
     * refreshDirectionLocationUnknown use its absolute value as the heading in degrees.
     */
    protected float azimut;
    private LinearLayout blackLinear;
    private LinearLayout blueLinear;
    private LinearLayout btn1;
    private LinearLayout btn2;
    private ImageView button1;
    private Sensor cSensor;
    private SensorManager cSensorManager;
    private float[] cValues;
    private CameraPosition cameraPosition;
    CameraPreview cameraPreview;
    private int colorIntFlag;
    private int compassImageCounter;
    /**
     * Tilt dead band in degrees for onSensorChanged: a new heading is taken only when pitch or
     * roll moves at least this far from the last accepted reading. The seek bar shows 20 -
     * compassKando * 10, so the default 1.2 appears as 8.
     */
    private float compassKando;
    private SeekBar compassSettingSeek;
    private TextView compassSettingText;
    private Location currentLocation;
    private LinearLayout degLinear;
    private SeekBar degreeSettingSeek;
    private Switch degreeSettingSwitch;
    /**
     * True uses the computed declination alone as the offset; false adds the manual seek offset
     * degreeSettingFloat to it. Stored under degreeSSB with default true.
     */
    private boolean degreeSettingSwitchFlag;
    private TextView degreeSettingText;
    private Dialog dialog;
    private boolean direct;
    /**
     * Chooses what distanceText shows: the address when true, the getDistance string when false; a
     * tap on the text flips it.
     */
    private boolean disAdFlag;
    private Point displaySize;
    private TextView distanceText;
    private SharedPreferences.Editor edit;
    private boolean firstBoolean;
    private boolean firstSetFlag;
    private GeomagneticField geomagneticFieldl;
    private LinearLayout greenLinear;
    private ImageView helpImage;
    private LinearLayout helpImageLinear;
    private double home_lat;
    private double home_long;
    Intent intent;
    private String language;
    private LatLng latLng;
    RelativeLayout layout;
    private Polyline line;
    private LinearLayout lineImageLinear;
    private boolean lineShowFlag;
    private LocationListener locationListener;
    private TextView locationTv;
    LocationManager locman;
    /**
     * Set true in onServiceConnected and guards the uses of mServer in the lifecycle and
     * permission callbacks, since mServer stays null until the binding completes.
     */
    boolean mBounded;
    private Location mCurrentLocation;
    private double mDeclination;
    private FusedLocationProviderClient mFusedLocationClient;
    GoogleApiClient mGoogleApiClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private GoogleMap mMap;
    private Boolean mRequestingLocationUpdates;
    private float[] mRotationMatrix;
    private SensorManager mSensorManager;
    FlashServiceForMotorola4 mServer;
    private SettingsClient mSettingsClient;
    private RelativeLayout mainRelative;
    /**
     * Camera tilt in degrees, stepped by degLinear through 0, 10, 20, 30, 40, 50 and back to 0;
     * degressSet applies it after the first centering.
     */
    private float mapDeg;
    /**
     * False until degressSet has done its first centering at max zoom minus 2; after that the
     * camera keeps the user's target and zoom and only the bearing changes.
     */
    private boolean mapFirstFlag;
    private SupportMapFragment mapFragment;
    /**
     * Map type index for setMapType: 0 normal, 1 satellite, 2 hybrid, 3 terrain; stored under
     * mapSSB with default 2.
     */
    private int mapIntFlag;
    private LinearLayout mapLinear;
    /**
     * When false, degressSet leaves the camera alone. updateLocationUI sets it true on each fix
     * and mapTypeSwitch sets it to the switch state.
     */
    private boolean mapTypeFlag;
    private Switch mapTypeSwitch;
    /**
     * Map taps place a target only while this is true; markSwitch sets it.
     */
    private boolean markFlag;
    private LinearLayout markLinear;
    /**
     * True once a target marker exists; onPause then saves the target coordinates and stores this
     * value under targetSSB, which drives the restore in the next onCreate.
     */
    private boolean markOnFlag;
    private Switch markSwitch;
    private MarkerOptions markerOptions;
    /**
     * Set after the declination has been computed from the first fix, so later fixes skip the
     * GeomagneticField work; degressSet waits for it.
     */
    private boolean mdGetFlag;
    private boolean mode;
    FrameLayout myCamPreview;
    private double nowIdo;
    private double nowKeido;
    private LatLng nowLatLng;
    /**
     * Set by the my-location button; the next degressSet recenters on nowLatLng once and clears
     * it.
     */
    private boolean nowPositionButtonFlag;
    private LinearLayout pinkLinear;
    private boolean position;
    public PrefManager prefManager;
    private EditText searchview1;
    private ImageView settingImage;
    private LinearLayout settingImageLinear;
    private LinearLayout settingLinear;
    private View settingOffView;
    private SharedPreferences sharedPreferences;
    SharedPreferences spref;
    private LatLng targetLatLng;
    Toolbar toolbar;
    private LinearLayout topLinear;
    private Window window;
    /**
     * Preference keys for the HONEY_HOUI_SETTING file named by preName. onCreate reads several of
     * the same keys as literals, so a key change has to be made in both places.
     */
    private final String addressStringPre;
    private final String colorIntFlagPre;
    private final String compassImageCounterPre;
    private List<dataItem> data;
    /**
     * Heading in degrees from onSensorChanged; degressSet subtracts degreeSettingFloatShow from it
     * to get the camera bearing.
     */
    private double degree;
    /**
     * Declination from GeomagneticField after the rescaling in updateLocationUI.
     */
    private float degreeAutoFloat;
    /**
     * Manual offset in degrees from degreeSettingSeek; progress p gives (p - 100) / 10, saved
     * under henkaku.
     */
    private float degreeSettingFloat;
    /**
     * Offset actually applied: degreeAutoFloat alone with the switch on, degreeAutoFloat +
     * degreeSettingFloat with it off. onSensorChanged adds it to degree and degressSet subtracts
     * it again.
     */
    private float degreeSettingFloatShow;
    private final String degreeSettingSwitchBooleanPre;
    /**
     * Latest accelerometer and magnetometer readings; null until the first event of each type, and
     * onSensorChanged computes no heading until both are set.
     */
    private float[] fAccell;
    private float[] fMagnetic;
    private final String firstBooleanPre;
    private final String henkakufloatPre;
    private final String idoFloatPre;
    private final String kandofloatPre;
    private final String keidoFloatPre;
    /**
     * Created in the constructor, so it posts to the thread that built the activity, the main
     * thread; MainTimerTask needs it because Timer runs tasks on its own thread while GoogleMap
     * calls belong on the main thread.
     */
    private Handler mHandler;
    /**
     * Map objects currently drawn for the target; the handlers remove each from the map and from
     * its set before adding a replacement.
     */
    final Set<Polyline> mLine;
    final Set<Marker> mMarker;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private final String mapFlagPre;
    /**
     * Pitch and roll in degrees at the last accepted sensor reading, compared with the new reading
     * using compassKando as the band.
     */
    private double oldSayuuKatamuki;
    private double oldZengoKatamuki;
    private final String preName;
    /**
     * Open state of the settings panel, flipped by settingImageLinear.
     */
    private boolean settingFlag;
    private final String targetFlagPre;
    /**
     * Listener for the orientation sensor cSensor, registered in onResume and removed in onStop.
     */
    private final SensorEventListener cListener;
    int currentapiVersion;
    Date date;
    private LocationManager locationService;
    int Camera_permission_request_code;
    int GPS_ENABLE_REQUEST;
    int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION;
    public Activity activity;
    boolean compass_locked;
    public String current_MOde;
    /**
     * Set by the sensor probe at the end of onCreate; deviceHasCompassSensor decides whether the
     * service's compass listener is registered.
     */
    boolean deviceHasCompassSensor;
    boolean deviceHasmagneticSensor;
    /**
     * Records whether registerCompassListener ran, so onPause unregisters only in that case.
     */
    boolean listenerRegistered;
    ServiceConnection mConnection;

    /**
     * Runs on the Timer's background thread every 200 ms and hands degressSet to mHandler, which
     * moves the map work onto the main thread.
     */
    public class MainTimerTask extends TimerTask {
        public void run() {
            mHandler.post(new Runnable() {
                public void run() {
                    degressSet();
                }
            });
        }
    }

    /**
     * Runs before onCreate, so only plain values, the handler, the timer task and the listener
     * objects are built here; views and preferences are set up in onCreate.
     */
    public ActivitySateliteMode() {
        this.mLine = new HashSet<>();
        this.mMarker = new HashSet<>();
        this.data = new ArrayList<>();
        this.addressStringPre = "addressSSB";
        this.targetFlagPre = "targetSSB";
        this.colorIntFlagPre = "colorSSB";
        this.kandofloatPre = "kando";
        this.compassImageCounterPre = "compassSSB";
        this.mapFlagPre = "mapSSB";
        this.keidoFloatPre = "keidoSSB";
        this.idoFloatPre = "idoSSB";
        this.degreeSettingSwitchBooleanPre = "degreeSSB";
        this.henkakufloatPre = "henkaku";
        this.firstBooleanPre = "first";
        this.preName = "HONEY_HOUI_SETTING";
        this.fAccell = null;
        this.fMagnetic = null;
        this.oldZengoKatamuki = 0.0d;
        this.oldSayuuKatamuki = 0.0d;
        this.degree = 0.0d;
        this.mHandler = new Handler();
        this.mTimer = new Timer();
        this.mTimerTask = new MainTimerTask();
        this.settingFlag = false;
        this.degreeSettingFloat = 0.0f;
        this.degreeSettingFloatShow = 0.0f;
        this.degreeAutoFloat = 0.0f;
        this.cListener = new SensorEventListener() {
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            // Keeps the orientation values and the negated azimuth, and rereads three default
            // preferences on every event at game rate.
            public void onSensorChanged(SensorEvent sensorEvent) {
                ActivitySateliteMode.this.cValues = sensorEvent.values;
                ActivitySateliteMode.this.azimut = -ActivitySateliteMode.this.cValues[0];
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivitySateliteMode.this.getBaseContext());
                ActivitySateliteMode.this.direct = defaultSharedPreferences.getBoolean("direction", true);
                ActivitySateliteMode.this.position = defaultSharedPreferences.getBoolean("position", true);
                ActivitySateliteMode.this.mode = defaultSharedPreferences.getBoolean("mode_on_off", true);
            }
        };
        this.currentapiVersion = Build.VERSION.SDK_INT;
        this.date = new Date();
        this.locationService = null;
        this.Camera_permission_request_code = 999;
        this.GPS_ENABLE_REQUEST = 888;
        this.MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 777;
        this.activity = this;
        this.compass_locked = false;
        this.current_MOde = "default_mode";
        this.deviceHasCompassSensor = false;
        this.deviceHasmagneticSensor = false;
        this.listenerRegistered = false;
        this.mConnection = new ServiceConnection() {
            // Runs after bindService from onResume or onRequestPermissionsResult; the binder is
            // cast to the service's MyBinder to reach the instance. Fused updates go to the
            // service's listener only when fine location is granted and the API client has already
            // connected; otherwise onConnected does the forwarding later.
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                ActivitySateliteMode.this.mBounded = true;
                ActivitySateliteMode.this.mServer = ((FlashServiceForMotorola4.MyBinder) iBinder).MyServiveInstance();
                if (ActivitySateliteMode.this.deviceHasCompassSensor) {
                    ActivitySateliteMode.this.mServer.registerCompassListener();
                    ActivitySateliteMode.this.listenerRegistered = true;
                } else {
                    ActivitySateliteMode.this.listenerRegistered = false;
                }
                if (ContextCompat.checkSelfPermission(ActivitySateliteMode.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivitySateliteMode.this.mGoogleApiClient != null && ActivitySateliteMode.this.mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(ActivitySateliteMode.this.mGoogleApiClient,
                            ActivitySateliteMode.this.mLocationRequest, ActivitySateliteMode.this.mServer.locationListener);
                }
            }

            // Only shows a short toast when the service connection drops.
            public void onServiceDisconnected(ComponentName componentName) {
                Toast.makeText(ActivitySateliteMode.this, "break", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * The "npa" extra set to "1" asks AdMob for a non-personalized ad; onCreate uses it when
     * ads_const is not 0.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("npa", "1");
        return bundle;
    }

    /**
     * The adaptive banner needs the width in dp, pixels divided by density: 1080 px at density
     * 2.625 gives 411.43, cast to 411.
     */
    private AdSize getAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) displayMetrics.widthPixels) / displayMetrics.density));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_satelite_mode);
        // ads_const of 0 builds a plain ad request; any other value adds the non-personalized
        // bundle.
        this.spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        this.ads_const = this.spref.getInt("ads_const", 0);
        this.layout = findViewById(R.id.adView);
        // The banner is created only when this constant is set; otherwise the ad container stays
        // empty.
        if (TheCardShop_Const.isActive_adMob) {
            if (this.ads_const == 0) {
                AdView adView = new AdView(this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(TheCardShop_Const.BANNER_AD_PUB_ID);
                this.layout.addView(adView);
                adView.loadAd(new AdRequest.Builder().build());
            } else {
                AdView adView = new AdView(this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(TheCardShop_Const.BANNER_AD_PUB_ID);
                this.layout.addView(adView);
                adView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build());
            }
        }
        this.language = Locale.getDefault().getLanguage();
        this.lineShowFlag = true;
        this.disAdFlag = true;
        this.sharedPreferences = getSharedPreferences("HONEY_HOUI_SETTING", MODE_PRIVATE);
        // Defaults when no value is saved: dead band 1.2, automatic declination on, black theme
        // (3) and hybrid map (2).
        this.compassKando = this.sharedPreferences.getFloat("kando", 1.2f);
        this.firstBoolean = this.sharedPreferences.getBoolean("first", false);
        this.degreeSettingSwitchFlag = this.sharedPreferences.getBoolean(this.degreeSettingSwitchBooleanPre, true);
        this.compassImageCounter = this.sharedPreferences.getInt("compassSSB", 0);
        this.colorIntFlag = this.sharedPreferences.getInt("colorSSB", 3);
        this.adFlag = this.sharedPreferences.getBoolean("targetSSB", false);
        this.mapIntFlag = this.sharedPreferences.getInt("mapSSB", 2);
        // The target is restored only when targetSSB is true, which onPause writes from
        // markOnFlag; onMapReady then draws the restored marker and clears adFlag.
        if (this.adFlag) {
            this.targetLatLng = new LatLng(this.sharedPreferences.getFloat("idoSSB", 0.0f), this.sharedPreferences.getFloat("keidoSSB", 0.0f));
            this.addressString = this.sharedPreferences.getString("addressSSB", "");
        }
        this.mapDeg = 0.0f;
        appController = (AppController) getApplication();
        // finish does not stop onCreate, so the rest of this method still runs for an instance
        // that is about to close.
        if (appController.getPage() == 2) {
            appController.setPage(1);
            finish();
        }
        appController.setPage(1);
        this.window = getWindow();
        this.displaySize = Util.getDisplaySize(this);
        this.dialog = new Dialog(this);
        this.greenLinear = findViewById(R.id.greenLinear);
        this.blueLinear = findViewById(R.id.blueLinear);
        this.pinkLinear = findViewById(R.id.pinkLinear);
        this.blackLinear = findViewById(R.id.blackLinear);
        this.mainRelative = findViewById(R.id.mainRelative);
        this.topLinear = findViewById(R.id.topLinear);
        this.degreeSettingText = findViewById(R.id.degreeSettingText);
        this.compassSettingText = findViewById(R.id.compassSettingText);
        this.settingLinear = findViewById(R.id.settingLinear);
        this.settingOffView = findViewById(R.id.settingOffView);
        this.degreeSettingSwitch = findViewById(R.id.degreeSettingSwitch);
        this.degreeSettingSwitch.setChecked(this.degreeSettingSwitchFlag);
        // setColor touches window, mainRelative, topLinear and settingLinear, so it has to come
        // after their lookups above.
        setColor();
        this.degreeSettingText.setText("0");
        this.mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        this.compassSettingSeek = findViewById(R.id.compassSettingSeek);
        this.degreeSettingSeek = findViewById(R.id.degreeSettingSeek);
        this.settingLinear.setVisibility(View.GONE);
        // Shows the dead band as a 0 to 20 progress value: compassKando 1.2 gives 20 - 12 = 8, and
        // the compassSettingSeek listener inverts it.
        this.compassSettingText.setText("" + ((int) (20.0f - (this.compassKando * 10.0f))));
        this.compassSettingSeek.setProgress((int) (20.0f - (this.compassKando * 10.0f)));
        // The manual offset bar is shown only while automatic declination is off.
        if (this.degreeSettingSwitchFlag) {
            this.degreeSettingSeek.setVisibility(View.GONE);
        } else {
            this.degreeSettingSeek.setVisibility(View.VISIBLE);
        }
        if (!this.firstBoolean) {
            this.edit = this.sharedPreferences.edit();
            this.edit.putBoolean(this.firstBooleanPre, true).apply();
        }
        this.helpImageLinear = findViewById(R.id.helpImageLinear);
        this.settingImageLinear = findViewById(R.id.settingImageLinear);
        this.helpImage = findViewById(R.id.helpImage);
        this.settingImage = findViewById(R.id.settingImage);
        // Set before the bundle can override it; onResume reads it to decide whether to start
        // fused updates.
        this.mRequestingLocationUpdates = true;
        updateValuesFromBundle(bundle);
        this.mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        this.mSettingsClient = LocationServices.getSettingsClient(this);
        // createLocationRequest has to run before buildLocationSettingsRequest, which copies
        // mLocationRequest into the settings request.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        this.mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady arrives later and sets mMap; the zoom buttons, degressSet and
        // updateLocationUI all need it.
        this.mapFragment.getMapAsync(this);
        this.mapTypeSwitch = findViewById(R.id.mapTypeSwitch);
        this.mapTypeSwitch.setChecked(true);
        this.markSwitch = findViewById(R.id.markSwitch);
        this.markLinear = findViewById(R.id.markLinear);
        this.distanceText = findViewById(R.id.distanceText);
        this.lineImageLinear = findViewById(R.id.lineImageLinear);
        if (this.adFlag) {
            this.markLinear.setVisibility(View.VISIBLE);
            this.lineImageLinear.setVisibility(View.VISIBLE);
        } else {
            this.markLinear.setVisibility(View.GONE);
            this.lineImageLinear.setVisibility(View.GONE);
        }
        this.markSwitch.setChecked(true);
        this.markFlag = true;
        this.mapLinear = findViewById(R.id.mapLinear);
        this.degLinear = findViewById(R.id.degLinear);
        // The timer starts at once; degressSet does nothing until a fix and the declination exist,
        // and its catch absorbs calls made while mMap is still null.
        this.mTimer.schedule(this.mTimerTask, 0, 200);
        if (this.currentapiVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        this.cSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        this.cSensor = this.cSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        this.locationService = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Framework listener used for a single fix: setCurrentLocation removes it after the first
        // non-null location.
        this.locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                ActivitySateliteMode.this.setCurrentLocation(location);
            }

            public void onProviderDisabled(String provider) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };
        // Each enabled provider is asked for updates every 5 s or 25 m; a disabled provider is
        // skipped.
        if (this.locationService.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            this.locationService.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 25.0f, this.locationListener);
        }
        if (this.locationService.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            this.locationService.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 25.0f, this.locationListener);
        }
        refreshSpaceLocation();
        screen();
        screen_full();
        this.button1 = findViewById(R.id.button1);
        this.searchview1 = findViewById(R.id.searchView1);
        this.btn1 = findViewById(R.id.btn1);
        this.btn2 = findViewById(R.id.btn2);
        this.btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivitySateliteMode.this.mMap.animateCamera(CameraUpdateFactory.zoomIn());
            }
        });
        this.btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivitySateliteMode.this.mMap.animateCamera(CameraUpdateFactory.zoomOut());
            }
        });
        this.button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Geocoder returns up to 3 matches and search uses the first; any exception,
                // including list.get(0) on an empty result inside search, is absorbed here.
                String query = ActivitySateliteMode.this.searchview1.getText().toString();
                Geocoder geocoder = new Geocoder(ActivitySateliteMode.this.getBaseContext());
                try {
                    List<Address> fromLocationName = geocoder.getFromLocationName(query, 3);
                    if (fromLocationName != null && !fromLocationName.equals("")) {
                        ActivitySateliteMode.this.search(fromLocationName);
                    }
                } catch (Exception e) {
                }
            }
        });
        this.prefManager = new PrefManager(this);
        this.locman = (LocationManager) getSystemService(LOCATION_SERVICE);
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
        this.myCamPreview = findViewById(R.id.mySurfaceView);
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        assert sensorManager != null;
        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
        // Each pass makes the same two checks, so the outcome is settled on the first pass:
        // deviceHasCompassSensor when an orientation sensor exists, otherwise
        // deviceHasmagneticSensor when a magnetic one does; an empty sensor list leaves both
        // false.
        for (int index = 0; index < sensorList.size(); index++) {
            if (sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
                this.deviceHasCompassSensor = true;
                break;
            }
            if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
                this.deviceHasmagneticSensor = true;
                break;
            }
        }
        try {
            // Clears the static flag on ActivityMain only when it is set, a compass sensor was
            // found and the activity is not finishing.
            if (ActivityMain.flag && this.deviceHasCompassSensor && !isFinishing()) {
                ActivityMain.flag = false;
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Restores the two values written by onSaveInstanceState; a missing key keeps the value set in
     * onCreate, and a null bundle on first launch changes nothing.
     */
    private void updateValuesFromBundle(Bundle bundle) {
        if (bundle != null) {
            if (bundle.keySet().contains(KEY_REQUESTING_LOCATION_UPDATES)) {
                this.mRequestingLocationUpdates = bundle.getBoolean(KEY_REQUESTING_LOCATION_UPDATES);
            }
            if (bundle.keySet().contains(KEY_LOCATION)) {
                this.mCurrentLocation = bundle.getParcelable(KEY_LOCATION);
            }
            updateUI();
        }
    }

    /**
     * 5 s interval, 2.5 s fastest, high accuracy and a 3 m minimum move. onConnected later
     * replaces mLocationRequest with a 1 s balanced request, while mLocationSettingsRequest keeps
     * the one built from this.
     */
    private void createLocationRequest() {
        this.mLocationRequest = new LocationRequest();
        this.mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        this.mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        this.mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        this.mLocationRequest.setSmallestDisplacement(UPDATA_INTERVAL_DISPLACEMENT);
    }

    private void createLocationCallback() {
        this.mLocationCallback = new LocationCallback() {
            // Only the newest location of the batch is kept, and the UI is refreshed from it.
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                ActivitySateliteMode.this.mCurrentLocation = locationResult.getLastLocation();
                ActivitySateliteMode.this.updateLocationUI();
            }
        };
    }

    /**
     * Wraps mLocationRequest as it is at this moment; startLocationUpdates checks the device
     * settings against it.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(this.mLocationRequest);
        this.mLocationSettingsRequest = builder.build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the GPS settings screen, fused updates go to the service only when GPS
        // is now on, some location permission is granted and the service is bound; other codes go
        // to super. Any exception here is absorbed so the settings check below still runs.
        try {
            if (requestCode == this.GPS_ENABLE_REQUEST) {
                if (this.locman.isProviderEnabled(LocationManager.GPS_PROVIDER) && ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) && this.mBounded)) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(this.mGoogleApiClient, this.mLocationRequest, this.mServer.locationListener);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                Log.i(TAG, "User agreed to make required location settings changes.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "User chose not to make required location settings changes.");
                // False keeps onResume from calling startLocationUpdates again, and
                // onSaveInstanceState carries the false value across recreation.
                this.mRequestingLocationUpdates = false;
                updateUI();
            }
        }
    }

    private void startLocationUpdates() {
        // Checks device settings first; on success updates are requested on the current looper,
        // the main one, since the task listeners are tied to this activity.
        this.mSettingsClient.checkLocationSettings(this.mLocationSettingsRequest).addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i(ActivitySateliteMode.TAG, "All location settings are satisfied.");
                try {
                    // A SecurityException from a permission revoked after the check is absorbed,
                    // and no updates arrive.
                    ActivitySateliteMode.this.mFusedLocationClient.requestLocationUpdates(ActivitySateliteMode.this.mLocationRequest, ActivitySateliteMode.this.mLocationCallback, Looper.myLooper());
                } catch (SecurityException e) {
                }
                ActivitySateliteMode.this.updateUI();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            public void onFailure(Exception exc) {
                // RESOLUTION_REQUIRED opens the system dialog whose answer reaches
                // onActivityResult with REQUEST_CHECK_SETTINGS; SETTINGS_CHANGE_UNAVAILABLE toasts
                // and turns updates off; other codes only refresh the UI.
                int statusCode = ((ApiException) exc).getStatusCode();
                if (statusCode != LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    if (statusCode == LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE) {
                        String str = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        Log.e(ActivitySateliteMode.TAG, str);
                        Toast.makeText(ActivitySateliteMode.this, str, Toast.LENGTH_LONG).show();
                        ActivitySateliteMode.this.mRequestingLocationUpdates = false;
                    }
                } else {
                    Log.i(ActivitySateliteMode.TAG, "Location settings are not satisfied. Attempting to upgrade location settings ");
                    try {
                        ((ResolvableApiException) exc).startResolutionForResult(ActivitySateliteMode.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendException) {
                        Log.i(ActivitySateliteMode.TAG, "PendingIntent unable to execute request.");
                    }
                }
                ActivitySateliteMode.this.updateUI();
            }
        });
    }

    private void updateUI() {
        updateLocationUI();
    }

    private void updateLocationUI() {
        // With no location yet, only the click listener at the end is set.
        if (this.mCurrentLocation != null) {
            // Every fix sets this, so a fix after the map-type switch was turned off lets
            // degressSet rotate the camera again.
            this.mapTypeFlag = true;
            this.nowIdo = this.mCurrentLocation.getLatitude();
            this.nowKeido = this.mCurrentLocation.getLongitude();
            this.nowLatLng = new LatLng(this.nowIdo, this.nowKeido);
            try {
                if (this.disAdFlag) {
                    this.distanceText.setText(this.addressString);
                } else {
                    this.distanceText.setText(getDistance());
                }
                // The old line is removed first so a single line joins position and target; with
                // no target yet, or before onMapReady, the draw throws and the catch skips it.
                Iterator<Polyline> it = this.mLine.iterator();
                while (it.hasNext()) {
                    it.next().remove();
                    it.remove();
                }
                this.line = this.mMap.addPolyline(new PolylineOptions().add(this.nowLatLng, this.targetLatLng).width(7.0f).color(getResources().getColor(R.color.blueTop)));
                this.mLine.add(this.line);
            } catch (Exception e) {
            }
            if (!this.mdGetFlag) {
                // Declination is computed once from the first fix at an assumed altitude of 20 m
                // and the current time.
                this.geomagneticFieldl = new GeomagneticField((float) this.nowIdo, (float) this.nowKeido, 20.0f, new Date().getTime());
                float declination = this.geomagneticFieldl.getDeclination();
                this.degreeAutoFloat = declination;
                // Rescales the fraction by 100/60: declination 7.5 becomes 7 + 0.5 * 100 / 60 =
                // 7.8333, and degreeText60 turns it back into 7.5 for display. A negative value
                // such as -3.25 becomes -3.4167 and displays as -3.2 after decimalReturn truncates
                // toward zero.
                this.degreeAutoFloat = (int) declination + (declination - (int) declination) * 100.0f / 60.0f;
                if (this.degreeSettingSwitchFlag) {
                    this.degreeSettingFloatShow = this.degreeAutoFloat;
                    this.degreeSettingText.setText("" + decimalReturn(degreeText60(this.degreeSettingFloatShow), 1.0d));
                } else {
                    this.degreeSettingFloat = this.sharedPreferences.getFloat(this.henkakufloatPre, 0.0f);
                    // Moves the bar to the saved manual offset: an offset of -2.5 gives progress
                    // -25 + 100 = 75.
                    this.degreeSettingSeek.setProgress(((int) (this.degreeSettingFloat * 10.0f)) + 100);
                    this.degreeSettingFloatShow = this.degreeAutoFloat + this.degreeSettingFloat;
                    this.degreeSettingText.setText("" + decimalReturn(degreeText60(this.degreeSettingFloatShow), 1.0d));
                }
                this.mdGetFlag = true;
            }
        }
        // Called from onCreate before the view is looked up when state is restored
        if (this.distanceText == null) {
            return;
        }
        // Set on every call, replacing the previous listener; the tap flips disAdFlag and shows
        // the address or the distance.
        this.distanceText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivitySateliteMode.this.disAdFlag = !ActivitySateliteMode.this.disAdFlag;
                if (ActivitySateliteMode.this.disAdFlag) {
                    ActivitySateliteMode.this.distanceText.setText(ActivitySateliteMode.this.addressString);
                } else {
                    ActivitySateliteMode.this.distanceText.setText(ActivitySateliteMode.this.getDistance());
                }
            }
        });
    }

    private void stopLocationUpdates() {
        // Removal runs only when updates were requested; the flag is left unchanged either way.
        if (this.mRequestingLocationUpdates) {
            this.mFusedLocationClient.removeLocationUpdates(this.mLocationCallback).addOnCompleteListener(this, new OnCompleteListener<Void>() {
                public void onComplete(Task<Void> task) {
                    // mRequestingLocationUpdates stays true, so onResume requests the updates
                    // again.
                }
            });
        } else {
            Log.d(TAG, "stopLocationUpdates: updates never requested, no-op.");
        }
    }

    private void setColor() {
        // Applies one of four palettes (0 green, 1 blue, 2 pink, 3 black) to the status bar,
        // background, top bar and settings panel. setStatusBarColor exists from API 21, hence the
        // version test; an out-of-range value leaves the colors as they are.
        switch (this.colorIntFlag) {
            case 0:
                if (Build.VERSION.SDK_INT > 20) {
                    this.window.setStatusBarColor(ContextCompat.getColor(this, R.color.greenTop));
                }
                this.mainRelative.setBackgroundColor(getResources().getColor(R.color.green));
                this.topLinear.setBackgroundColor(getResources().getColor(R.color.greenTop));
                this.settingLinear.setBackgroundColor(getResources().getColor(R.color.greenTop));
                return;
            case 1:
                if (Build.VERSION.SDK_INT > 20) {
                    this.window.setStatusBarColor(ContextCompat.getColor(this, R.color.blueTop));
                }
                this.mainRelative.setBackgroundColor(getResources().getColor(R.color.blue));
                this.topLinear.setBackgroundColor(getResources().getColor(R.color.blueTop));
                this.settingLinear.setBackgroundColor(getResources().getColor(R.color.blueTop));
                return;
            case 2:
                if (Build.VERSION.SDK_INT > 20) {
                    this.window.setStatusBarColor(ContextCompat.getColor(this, R.color.pinkTop));
                }
                this.mainRelative.setBackgroundColor(getResources().getColor(R.color.pink));
                this.topLinear.setBackgroundColor(getResources().getColor(R.color.pinkTop));
                this.settingLinear.setBackgroundColor(getResources().getColor(R.color.pinkTop));
                return;
            case 3:
                if (Build.VERSION.SDK_INT > 20) {
                    this.window.setStatusBarColor(ContextCompat.getColor(this, R.color.blackTop));
                }
                this.mainRelative.setBackgroundColor(getResources().getColor(R.color.black));
                this.topLinear.setBackgroundColor(getResources().getColor(R.color.blackTop));
                this.settingLinear.setBackgroundColor(getResources().getColor(R.color.blackTop));
                return;
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From Android M the camera permission gates the service: when missing it is requested and
        // the binding moves to onRequestPermissionsResult. A running service is only bound;
        // otherwise it is started first so it is not tied to this binding alone.
        this.intent = new Intent(this, FlashServiceForMotorola4.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, this.Camera_permission_request_code);
            } else if (new ReUsableMethods(this).isMyServiceRunning(FlashServiceForMotorola4.class)) {
                bindService(this.intent, this.mConnection, BIND_AUTO_CREATE);
            } else {
                startService(this.intent);
                bindService(this.intent, this.mConnection, BIND_AUTO_CREATE);
            }
        } else if (new ReUsableMethods(this).isMyServiceRunning(FlashServiceForMotorola4.class)) {
            bindService(this.intent, this.mConnection, BIND_AUTO_CREATE);
        } else {
            startService(this.intent);
            bindService(this.intent, this.mConnection, BIND_AUTO_CREATE);
        }
        setUserSettings();
        setSelectedCompass();
        // Without fine or coarse location, fine location is requested and the rest waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, this.MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
        } else if (this.mBounded) {
            if (this.deviceHasCompassSensor) {
                this.mServer.registerCompassListener();
                this.listenerRegistered = true;
            } else {
                this.listenerRegistered = false;
            }
            if (this.mGoogleApiClient != null) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, this.MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
                } else if (this.mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(this.mGoogleApiClient, this.mLocationRequest, this.mServer.locationListener);
                }
            } else {
                // Reached when bound with no API client: onResume returns here, so the page value,
                // fused updates, listeners and sensors below are not set up in this pass.
                return;
            }
        }
        appController.setPage(2);
        // Starts the fused updates when they are wanted and fine location is granted; without fine
        // location it asks for it, with a rationale when the system suggests one.
        if (this.mRequestingLocationUpdates && checkPermissions()) {
            startLocationUpdates();
        } else if (!checkPermissions()) {
            requestPermissions();
        }
        updateUI();
        // The click and change listeners are attached on each resume; attaching again replaces the
        // earlier ones.
        this.greenLinear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivitySateliteMode.this.colorIntFlag = 0;
                ActivitySateliteMode.this.setColor();
            }
        });
        this.blueLinear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivitySateliteMode.this.colorIntFlag = 1;
                ActivitySateliteMode.this.setColor();
            }
        });
        this.pinkLinear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivitySateliteMode.this.colorIntFlag = 2;
                ActivitySateliteMode.this.setColor();
            }
        });
        this.blackLinear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivitySateliteMode.this.colorIntFlag = 3;
                ActivitySateliteMode.this.setColor();
            }
        });
        this.helpImageLinear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        this.settingImageLinear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivitySateliteMode.this.settingFlag = !ActivitySateliteMode.this.settingFlag;
                if (ActivitySateliteMode.this.settingFlag) {
                    ActivitySateliteMode.this.settingLinear.setVisibility(View.VISIBLE);
                    ActivitySateliteMode.this.settingOffView.setVisibility(View.VISIBLE);
                    return;
                }
                ActivitySateliteMode.this.settingLinear.setVisibility(View.GONE);
                ActivitySateliteMode.this.settingOffView.setVisibility(View.GONE);
            }
        });
        this.degreeSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // On: hides the bar and uses the computed declination alone. Off: shows the bar at the
            // saved offset and adds it, e.g. auto 7.8333 plus -2.5 gives 5.3333, shown as 5.2.
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ActivitySateliteMode.this.degreeSettingSwitchFlag = isChecked;
                if (ActivitySateliteMode.this.degreeSettingSwitchFlag) {
                    ActivitySateliteMode.this.degreeSettingSeek.setVisibility(View.GONE);
                    ActivitySateliteMode.this.geomagneticFieldl = new GeomagneticField((float) ActivitySateliteMode.this.nowIdo, (float) ActivitySateliteMode.this.nowKeido, 20.0f, new Date().getTime());
                    ActivitySateliteMode.this.degreeSettingFloatShow = ActivitySateliteMode.this.degreeAutoFloat;
                    ActivitySateliteMode.this.degreeSettingText.setText("" + ActivitySateliteMode.this.decimalReturn(ActivitySateliteMode.this.degreeText60(ActivitySateliteMode.this.degreeSettingFloatShow), 1.0d));
                    return;
                }
                ActivitySateliteMode.this.degreeSettingSeek.setVisibility(View.VISIBLE);
                ActivitySateliteMode.this.degreeSettingSeek.setProgress(((int) (ActivitySateliteMode.this.degreeSettingFloat * 10.0f)) + 100);
                ActivitySateliteMode.this.degreeSettingFloatShow = ActivitySateliteMode.this.degreeAutoFloat + ActivitySateliteMode.this.degreeSettingFloat;
                ActivitySateliteMode.this.degreeSettingText.setText("" + ActivitySateliteMode.this.decimalReturn(ActivitySateliteMode.this.degreeText60(ActivitySateliteMode.this.degreeSettingFloatShow), 1.0d));
            }
        });
        this.degreeSettingSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignored while automatic declination is on. Progress 75 gives -2.5; with
                // degreeAutoFloat 7.8333 the applied offset is 5.3333, and degreeText60 and
                // decimalReturn show 5.2.
                if (!ActivitySateliteMode.this.degreeSettingSwitchFlag) {
                    // The inverse of setProgress((int) (degreeSettingFloat * 10) + 100).
                    ActivitySateliteMode.this.degreeSettingFloat = (progress - 100) / 10.0f;
                    ActivitySateliteMode.this.degreeSettingFloatShow = ActivitySateliteMode.this.degreeAutoFloat + ActivitySateliteMode.this.degreeSettingFloat;
                    ActivitySateliteMode.this.degreeSettingText.setText("" + ActivitySateliteMode.this.decimalReturn(ActivitySateliteMode.this.degreeText60(ActivitySateliteMode.this.degreeSettingFloatShow), 1.0d));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.compassSettingSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 8 gives a 1.2 degree band, progress 20 gives 0 so any tilt change
                // updates the heading, and progress 0 gives 2.0.
                ActivitySateliteMode.this.compassKando = (20 - progress) * 0.1f;
                ActivitySateliteMode.this.compassSettingText.setText("" + progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.mapTypeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ActivitySateliteMode.this.mapTypeFlag = isChecked;
                // Turning the switch off stops rotation in degressSet and snaps the camera to
                // north-up at max zoom minus 2 around the last known position, keeping the current
                // tilt.
                if (!ActivitySateliteMode.this.mapTypeFlag) {
                    ActivitySateliteMode.this.nowLatLng = new LatLng(ActivitySateliteMode.this.nowIdo, ActivitySateliteMode.this.nowKeido);
                    ActivitySateliteMode.this.mMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(ActivitySateliteMode.this.nowLatLng).zoom(ActivitySateliteMode.this.mMap.getMaxZoomLevel() - 2.0f).bearing(0.0f).tilt(ActivitySateliteMode.this.mapDeg).build()));
                }
            }
        });
        this.markSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ActivitySateliteMode.this.markFlag = isChecked;
            }
        });
        // Both readings feed onSensorChanged at normal rate; onPause removes them with a single
        // unregisterListener(this).
        this.mSensorManager.registerListener(this, this.mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        this.mSensorManager.registerListener(this, this.mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
        // Orientation events feed cListener at game rate; onStop removes this one.
        this.cSensorManager.registerListener(this.cListener, this.cSensor, SensorManager.SENSOR_DELAY_GAME);
        // The preference-driven location view and window flags are reapplied on each resume, so
        // changes made on other screens take effect on return.
        refreshSpaceLocation();
        screen();
        screen_full();
        // If no framework fix arrived yet, updates are requested again; setCurrentLocation removes
        // them after the first fix.
        if (this.currentLocation == null) {
            if (this.locationService.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                this.locationService.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 25.0f, this.locationListener);
            }
            if (this.locationService.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                this.locationService.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 25.0f, this.locationListener);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Service listeners are removed only when bound; the compass listener only if it was
        // registered.
        if (this.mBounded) {
            if (this.listenerRegistered) {
                this.mServer.UnregisterCompassListener();
            }
            if (this.mServer != null) {
                this.mServer.unRegisterLocationListener();
            }
            if (this.mGoogleApiClient != null && this.mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(this.mGoogleApiClient, this.mServer.locationListener);
            }
        }
        // One editor is used throughout; each apply commits what has been put so far without
        // blocking.
        this.edit = this.sharedPreferences.edit();
        this.edit.putBoolean(this.degreeSettingSwitchBooleanPre, this.degreeSettingSwitchFlag).apply();
        this.edit.putFloat(this.henkakufloatPre, this.degreeSettingFloat).apply();
        this.edit.putFloat("kando", this.compassKando).apply();
        this.edit.putInt("compassSSB", this.compassImageCounter).apply();
        this.edit.putInt(this.colorIntFlagPre, this.colorIntFlag).apply();
        // Coordinates are saved only when a target exists; targetSSB stores markOnFlag so the next
        // onCreate knows whether they are valid.
        if (this.markOnFlag) {
            this.edit.putFloat(this.idoFloatPre, (float) this.targetLatLng.latitude).apply();
            this.edit.putFloat(this.keidoFloatPre, (float) this.targetLatLng.longitude).apply();
        }
        this.edit.putString(this.addressStringPre, this.addressString).apply();
        this.edit.putBoolean(this.targetFlagPre, this.markOnFlag).apply();
        this.edit.putInt("mapSSB", this.mapIntFlag).apply();
        this.mSensorManager.unregisterListener(this);
        stopLocationUpdates();
    }

    public void degressSet() {
        // Runs every 200 ms on the main thread and needs a fix, rotation enabled and the
        // declination. The bearing is degree minus degreeSettingFloatShow, undoing the offset
        // onSensorChanged added, e.g. degree 37.5 minus 7.5 gives 30. Exceptions, such as mMap
        // still being null, are absorbed.
        try {
            if (this.mCurrentLocation != null && this.mapTypeFlag && this.mdGetFlag) {
                if (this.mapFirstFlag) {
                    // After the my-location button, the camera recenters on the current position
                    // once; otherwise the user's current target and zoom are kept.
                    if (this.nowPositionButtonFlag) {
                        this.cameraPosition = new CameraPosition.Builder().target(this.nowLatLng).zoom(this.mMap.getCameraPosition().zoom).bearing(((float) this.degree) - this.degreeSettingFloatShow).tilt(this.mapDeg).build();
                        this.nowPositionButtonFlag = false;
                    } else {
                        this.cameraPosition = new CameraPosition.Builder().target(this.mMap.getCameraPosition().target).zoom(this.mMap.getCameraPosition().zoom).bearing(((float) this.degree) - this.degreeSettingFloatShow).tilt(this.mapDeg).build();
                    }
                    this.mMap.moveCamera(CameraUpdateFactory.newCameraPosition(this.cameraPosition));
                    return;
                }
                // First centering: current position at max zoom minus 2 with no tilt; later passes
                // take the branch above.
                this.cameraPosition = new CameraPosition.Builder().target(this.nowLatLng).zoom(this.mMap.getMaxZoomLevel() - 2.0f).bearing(((float) this.degree) - this.degreeSettingFloatShow).build();
                this.mMap.moveCamera(CameraUpdateFactory.newCameraPosition(this.cameraPosition));
                this.mapFirstFlag = true;
            }
        } catch (Exception e) {
        }
    }

    public String getDistance() {
        // Without a marker or a position there is no distance to show.
        if (this.mMarker.isEmpty() || this.nowLatLng == null) {
            return "";
        }
        // Haversine distance from the first marker in mMarker to the current position. From (0, 0)
        // to (0, 1): a = sin^2(0.008727) = 7.615e-5, c = 0.017453 rad, times 6371.01 gives
        // 111.195, shown as "111.195Km".
        double radians = Math.toRadians(this.mMarker.iterator().next().getPosition().latitude - this.nowLatLng.latitude);
        double radians2 = Math.toRadians(this.mMarker.iterator().next().getPosition().longitude - this.nowLatLng.longitude);
        double d = radians / 2.0d;
        double sin = (Math.sin(d) * Math.sin(d)) + (Math.cos(Math.toRadians(this.mMarker.iterator().next().getPosition().latitude)) * Math.cos(Math.toRadians(this.nowLatLng.latitude)) * Math.sin(radians2 / 2.0d) * Math.sin(radians2 / 2.0d));
        // Math.round(x * 1000) / 1000 rounds to three decimals; decimalReturn then truncates to
        // three decimals, which leaves that value as it is in most cases.
        double pow = Math.pow(10.0d, 3.0d);
        return decimalReturn(((double) Math.round(((Math.atan2(Math.sqrt(sin), Math.sqrt(1.0d - sin)) * 2.0d) * 6371.01d) * pow)) / pow, 3.0d) + "Km";
    }

    public void onSensorChanged(SensorEvent sensorEvent) {
        int type = sensorEvent.sensor.getType();
        if (type == Sensor.TYPE_ACCELEROMETER) {
            // The framework may reuse the values array, so each reading is copied.
            this.fAccell = sensorEvent.values.clone();
        } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
            this.fMagnetic = sensorEvent.values.clone();
        } else if (type == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(this.mRotationMatrix, sensorEvent.values);
            float[] rotationOrientation = new float[3];
            SensorManager.getOrientation(this.mRotationMatrix, rotationOrientation);
            updateCamera((float) (this.mDeclination + Math.toDegrees(rotationOrientation[0])));
        }
        if (this.fAccell != null && this.fMagnetic != null) {
            float[] rotationMatrix = new float[9];
            SensorManager.getRotationMatrix(rotationMatrix, null, this.fAccell, this.fMagnetic);
            float[] remappedMatrix = new float[9];
            // AXIS_X and AXIS_Y keep the device axes as they are, so the remapped matrix matches
            // the input; getOrientation then gives azimuth, pitch and roll in radians.
            SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Y, remappedMatrix);
            float[] orientation = new float[3];
            SensorManager.getOrientation(remappedMatrix, orientation);
            // True when pitch or roll differs from the last accepted value by compassKando or
            // more. With a band of 1.2 and last pitch 10, pitch 11 is ignored and 11.3 is
            // accepted. Only pitch and roll enter the test, so azimuth changes are taken when one
            // of them also moves past the band.
            if (this.oldZengoKatamuki <= Math.toDegrees(orientation[1]) - this.compassKando || this.oldZengoKatamuki >= Math.toDegrees(orientation[1]) + this.compassKando || this.oldSayuuKatamuki <= Math.toDegrees(orientation[2]) - this.compassKando || this.oldSayuuKatamuki >= Math.toDegrees(orientation[2]) + this.compassKando) {
                this.oldZengoKatamuki = Math.toDegrees(orientation[1]);
                this.oldSayuuKatamuki = Math.toDegrees(orientation[2]);
                // Adds the offset and wraps: azimuth 30 with offset 7.5 gives 322.5, then 360 -
                // 322.5 = 37.5. Azimuth -100 with offset 0 gives 460, wrapped to 100, then 260.
                this.degree = 360.0d - (Math.toDegrees(orientation[0]) + this.degreeSettingFloatShow);
                if (this.degree > 360.0d) {
                    this.degree = this.degree - 360.0d;
                }
                if (this.degree < 0.0d) {
                    this.degree = this.degree + 360.0d;
                }
                if (this.degree == 360.0d) {
                    this.degree = 0.0d;
                }
                this.degree = 360.0d - this.degree;
            }
            // The first reading is accepted whatever the tilt, so degree has a value before the
            // dead band applies.
            if (!this.firstSetFlag) {
                this.oldZengoKatamuki = Math.toDegrees(orientation[1]);
                this.oldSayuuKatamuki = Math.toDegrees(orientation[2]);
                this.degree = 360.0d - (Math.toDegrees(orientation[0]) + this.degreeSettingFloatShow);
                if (this.degree > 360.0d) {
                    this.degree = this.degree - 360.0d;
                }
                this.firstSetFlag = true;
                if (this.degree < 0.0d) {
                    this.degree = this.degree + 360.0d;
                }
                if (this.degree == 360.0d) {
                    this.degree = 0.0d;
                }
                this.degree = 360.0d - this.degree;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Saved so updateValuesFromBundle can restore the update choice and last location after
        // recreation.
        bundle.putBoolean(KEY_REQUESTING_LOCATION_UPDATES, this.mRequestingLocationUpdates);
        bundle.putParcelable(KEY_LOCATION, this.mCurrentLocation);
        bundle.putString(KEY_LAST_UPDATED_TIME_STRING, "");
        super.onSaveInstanceState(bundle);
    }

    /**
     * The snackbar stays until its action is tapped, which triggers the permission request.
     */
    private void showSnackbar(int mainTextId, int actionTextId, View.OnClickListener listener) {
        Snackbar.make(findViewById(android.R.id.content), getString(mainTextId), Snackbar.LENGTH_INDEFINITE).setAction(getString(actionTextId), listener).show();
    }

    /**
     * Only fine location counts here, unlike the checks elsewhere that also accept coarse
     * location.
     */
    private boolean checkPermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        // When the system suggests a rationale, the request waits for the snackbar tap; otherwise
        // it is made at once. Both use REQUEST_PERMISSIONS_REQUEST_CODE.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.");
            showSnackbar(R.string.permission_rationale, android.R.string.ok, new View.OnClickListener() {
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(ActivitySateliteMode.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
                }
            });
            return;
        }
        Log.i(TAG, "Requesting permission");
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    public double decimalReturn(double d, double d2) {
        // Truncates toward zero to d2 decimals: 7.86 with 1 gives (int) 78.6 = 78, so 7.8; -2.55
        // gives -25, so -2.5.
        return (int) (Math.pow(10.0d, d2) * d) / Math.pow(10.0d, d2);
    }

    private void setMapType(int i) {
        // Index 0 normal, 1 satellite, 2 hybrid, 3 terrain; other values change nothing.
        switch (i) {
            case 0:
                this.mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                return;
            case 1:
                this.mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                return;
            case 2:
                this.mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                return;
            case 3:
                this.mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                return;
            default:
                return;
        }
    }

    public void onMapReady(GoogleMap googleMap) {
        // mMap is set first, but the handlers and the restored marker are attached only when fine
        // location is granted; without it the map shows and taps do nothing.
        this.mMap = googleMap;
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                this.mMap.setMyLocationEnabled(true);
                setMapType(this.mapIntFlag);
                if (this.adFlag) {
                    // Draws the target saved in onPause with a hue-60 marker; adFlag is cleared so
                    // it is drawn only once.
                    this.mMarker.add(this.mMap.addMarker(new MarkerOptions().position(new LatLng(this.targetLatLng.latitude, this.targetLatLng.longitude)).icon(BitmapDescriptorFactory.defaultMarker(60.0f))));
                    this.adFlag = false;
                    this.markOnFlag = true;
                }
                this.mapLinear.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Taps cycle 2, 3, 2, 3 (hybrid and terrain); from 0 after a long press
                        // they go through 1 first.
                        ActivitySateliteMode.this.mapIntFlag = ActivitySateliteMode.this.mapIntFlag + 1;
                        if (ActivitySateliteMode.this.mapIntFlag == 4) {
                            ActivitySateliteMode.this.mapIntFlag = 2;
                        }
                        ActivitySateliteMode.this.setMapType(ActivitySateliteMode.this.mapIntFlag);
                    }
                });
                this.mapLinear.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        // A long press returns to the normal map type.
                        ActivitySateliteMode.this.mapIntFlag = 0;
                        ActivitySateliteMode.this.setMapType(ActivitySateliteMode.this.mapIntFlag);
                        return false;
                    }
                });
                this.degLinear.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Steps of 10 add exactly in float, so the comparison with 60 does match
                        // and the tilt wraps to 0.
                        ActivitySateliteMode.this.mapDeg = ActivitySateliteMode.this.mapDeg + 10.0f;
                        if (ActivitySateliteMode.this.mapDeg == 60.0f) {
                            ActivitySateliteMode.this.mapDeg = 0.0f;
                        }
                        ActivitySateliteMode.this.cameraPosition = new CameraPosition.Builder().target(ActivitySateliteMode.this.mMap.getCameraPosition().target).zoom(ActivitySateliteMode.this.mMap.getCameraPosition().zoom).bearing(ActivitySateliteMode.this.mMap.getCameraPosition().bearing).tilt(ActivitySateliteMode.this.mapDeg).build();
                        ActivitySateliteMode.this.mMap.moveCamera(CameraUpdateFactory.newCameraPosition(ActivitySateliteMode.this.cameraPosition));
                    }
                });
                this.markLinear.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Zooms onto the first stored target marker at max zoom minus 2.
                        ActivitySateliteMode.this.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ActivitySateliteMode.this.mMarker.iterator().next().getPosition(), ActivitySateliteMode.this.mMap.getMaxZoomLevel() - 2.0f));
                    }
                });
                this.lineImageLinear.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Each tap removes the line, then redraws it from nowLatLng to
                        // targetLatLng only when the flag became true.
                        ActivitySateliteMode.this.lineShowFlag = !ActivitySateliteMode.this.lineShowFlag;
                        Iterator<Polyline> it = ActivitySateliteMode.this.mLine.iterator();
                        while (it.hasNext()) {
                            it.next().remove();
                            it.remove();
                        }
                        if (ActivitySateliteMode.this.lineShowFlag) {
                            ActivitySateliteMode.this.line = ActivitySateliteMode.this.mMap.addPolyline(new PolylineOptions().add(ActivitySateliteMode.this.nowLatLng, ActivitySateliteMode.this.targetLatLng).width(7.0f).color(ActivitySateliteMode.this.getResources().getColor(R.color.blueTop)));
                            ActivitySateliteMode.this.mLine.add(ActivitySateliteMode.this.line);
                        }
                    }
                });
                this.mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    public boolean onMyLocationButtonClick() {
                        // Returning false keeps the map's own recentering, and the flag makes the
                        // next degressSet center on nowLatLng too.
                        ActivitySateliteMode.this.nowPositionButtonFlag = true;
                        return false;
                    }
                });
                this.mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    public void onMapClick(LatLng latLng) {
                        if (ActivitySateliteMode.this.markFlag) {
                            ActivitySateliteMode.this.targetLatLng = latLng;
                            // getAddress resets addressString to "" at once and fills it when the
                            // response arrives, so the text set below shows an empty address until
                            // then.
                            ActivitySateliteMode.this.getAddress(ActivitySateliteMode.this.targetLatLng);
                            Iterator<Marker> it = ActivitySateliteMode.this.mMarker.iterator();
                            while (it.hasNext()) {
                                it.next().remove();
                                it.remove();
                            }
                            Iterator<Polyline> it2 = ActivitySateliteMode.this.mLine.iterator();
                            while (it2.hasNext()) {
                                it2.next().remove();
                                it2.remove();
                            }
                            ActivitySateliteMode.this.mMarker.add(ActivitySateliteMode.this.mMap.addMarker(new MarkerOptions().position(new LatLng(latLng.latitude, latLng.longitude)).icon(BitmapDescriptorFactory.defaultMarker(60.0f))));
                            // Rebuilt from nowIdo and nowKeido, which are 0, 0 before the first
                            // fix.
                            ActivitySateliteMode.this.nowLatLng = new LatLng(ActivitySateliteMode.this.nowIdo, ActivitySateliteMode.this.nowKeido);
                            ActivitySateliteMode.this.line = ActivitySateliteMode.this.mMap.addPolyline(new PolylineOptions().add(ActivitySateliteMode.this.nowLatLng, latLng).width(7.0f).color(ActivitySateliteMode.this.getResources().getColor(R.color.blueTop)));
                            ActivitySateliteMode.this.mLine.add(ActivitySateliteMode.this.line);
                            // Each tap appends to data; nothing in this class removes entries.
                            ActivitySateliteMode.this.data.add(new dataItem(latLng.latitude, latLng.longitude));
                            ActivitySateliteMode.this.markLinear.setVisibility(View.VISIBLE);
                            ActivitySateliteMode.this.lineImageLinear.setVisibility(View.VISIBLE);
                            ActivitySateliteMode.this.markOnFlag = true;
                            if (ActivitySateliteMode.this.disAdFlag) {
                                ActivitySateliteMode.this.distanceText.setText(ActivitySateliteMode.this.addressString);
                            } else {
                                ActivitySateliteMode.this.distanceText.setText(ActivitySateliteMode.this.getDistance());
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    private void getAddress(LatLng latLng) {
        // Cleared first so distanceText shows nothing rather than the previous address while the
        // request is pending or after it fails.
        this.addressString = "";
        // The request sends "lat,lng" as the address parameter plus the device language, and goes
        // through the application's shared Volley queue.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://maps.googleapis.com/maps/api/geocode/json?address=" + latLng.latitude + "," + latLng.longitude + "&language=" + this.language, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject jSONObject) {
                try {
                    ActivitySateliteMode.this.addressString = jSONObject.getJSONArray("results").getJSONObject(0).getString("formatted_address");
                    // getString on the "types" array returns its JSON text, so contains is a
                    // substring test on that text; postal code and country long names are removed
                    // from the formatted address.
                    for (int i = 0; i < jSONObject.getJSONArray("results").getJSONObject(0).getJSONArray("address_components").length(); i++) {
                        String types = jSONObject.getJSONArray("results").getJSONObject(0).getJSONArray("address_components").getJSONObject(i).getString("types");
                        String longName = jSONObject.getJSONArray("results").getJSONObject(0).getJSONArray("address_components").getJSONObject(i).getString("long_name");
                        if (types.contains("postal_code")) {
                            ActivitySateliteMode.this.addressString = ActivitySateliteMode.this.addressString.replace(longName, "");
                        }
                        if (types.contains("country")) {
                            ActivitySateliteMode.this.addressString = ActivitySateliteMode.this.addressString.replace(longName, "");
                        }
                    }
                    // Removes the three listed character sequences, the longest first so the
                    // shorter ones do not break it apart.
                    ActivitySateliteMode.this.addressString = ActivitySateliteMode.this.addressString.replace("、〒 ", "");
                    ActivitySateliteMode.this.addressString = ActivitySateliteMode.this.addressString.replace("〒", "");
                    ActivitySateliteMode.this.addressString = ActivitySateliteMode.this.addressString.replace("、", "");
                    // The text is updated only while address mode is showing; in distance mode the
                    // new address appears on the next toggle.
                    if (ActivitySateliteMode.this.disAdFlag) {
                        ActivitySateliteMode.this.distanceText.setText(ActivitySateliteMode.this.addressString);
                    }
                } catch (JSONException e) {
                    Log.d("Log0", "" + e);
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored and addressString stays "".
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void refreshCompass() {
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onStop() {
        // Paired with the registration in onResume; it runs after onPause, and the next onResume
        // registers again.
        this.cSensorManager.unregisterListener(this.cListener);
        super.onStop();
    }

    private void setCurrentLocation(Location location) {
        // Keeps the first non-null fix and stops the framework updates; when neither provider is
        // enabled the fix is ignored.
        if (this.locationService.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (location != null) {
                this.currentLocation = location;
                this.locationService.removeUpdates(this.locationListener);
                refreshCompass();
            }
        } else if (this.locationService.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && location != null) {
            this.currentLocation = location;
            this.locationService.removeUpdates(this.locationListener);
            refreshCompass();
        }
    }

    private void refreshDirection(boolean useDeclination) {
        String str;
        float f;
        TextView textView = findViewById(R.id.direction);
        // Declination comes from the stored fix's latitude, longitude and altitude at the time
        // held in date.
        float declination = new GeomagneticField((float) this.currentLocation.getLatitude(), (float) this.currentLocation.getLongitude(), (float) this.currentLocation.getAltitude(), this.date.getTime()).getDeclination();
        float heading = 0.0f;
        if (useDeclination) {
            // With declination the heading is |azimut| minus declination, plus 360 when negative:
            // azimut -100 and declination 7.5 give 92.5.
            if (Math.abs(this.azimut) - declination < 0.0f) {
                f = (Math.abs(this.azimut) - declination) + 360.0f;
            } else {
                f = Math.abs(this.azimut) - declination;
            }
            // 45 degree sectors with edges at 22, 67, 112, 157, 202, 247, 292 and 337; 92.5 falls
            // in 67 to 112, so the text reads "92 E". Values of 337 and above read N again.
            if (f < 22.0f) {
                str = " N";
            } else if (f < 22.0f || f >= 67.0f) {
                str = (f < 67.0f || f >= 112.0f) ? (f < 112.0f || f >= 157.0f) ? (f < 157.0f || f >= 202.0f) ? (f < 202.0f || f >= 247.0f) ? (f < 247.0f || f >= 292.0f) ? (f < 292.0f || f >= 337.0f) ? f >= 337.0f ? " N" : "" : " NW" : " W" : " SW" : " S" : " SE" : " E";
            } else {
                str = " NE";
            }
            heading = f;
        } else if (useDeclination) {
            str = "";
        } else {
            // Without declination the absolute azimuth is used as is and mapped to the same
            // sectors.
            heading = Math.abs(this.azimut);
            if (heading < 22.0f) {
                str = " N";
            } else if (heading < 22.0f || heading >= 67.0f) {
                str = (heading < 67.0f || heading >= 112.0f) ? (heading < 112.0f || heading >= 157.0f) ? (heading < 157.0f || heading >= 202.0f) ? (heading < 202.0f || heading >= 247.0f) ? (heading < 247.0f || heading >= 292.0f) ? (heading < 292.0f || heading >= 337.0f) ? heading >= 337.0f ? " N" : "" : " NW" : " W" : " SW" : " S" : " SE" : " E";
            } else {
                str = " NE";
            }
        }
        if (textView.getVisibility() == View.GONE) {
            textView.setVisibility(View.VISIBLE);
        }
        // The integer cast truncates, so 92.9 shows as 92.
        textView.setText(Integer.toString((int) heading) + str);
    }

    private void refreshDirectionLocationUnknown() {
        String str;
        TextView textView = findViewById(R.id.direction);
        // Same sector mapping as refreshDirection, without declination, for when no fix is
        // available.
        float abs = Math.abs(this.azimut);
        if (abs < 22.0f) {
            str = " N";
        } else if (abs < 22.0f || abs >= 67.0f) {
            str = (abs < 67.0f || abs >= 112.0f) ? (abs < 112.0f || abs >= 157.0f) ? (abs < 157.0f || abs >= 202.0f) ? (abs < 202.0f || abs >= 247.0f) ? (abs < 247.0f || abs >= 292.0f) ? (abs < 292.0f || abs >= 337.0f) ? abs >= 337.0f ? " N" : "" : " NW" : " W" : " SW" : " S" : " SE" : " E";
        } else {
            str = " NE";
        }
        if (textView.getVisibility() == View.GONE) {
            textView.setVisibility(View.VISIBLE);
        }
        textView.setText(Integer.toString((int) abs) + str);
    }

    private void refreshLocation() {
        TextView textView = findViewById(R.id.location);
        // Degrees, minutes and seconds by truncation: latitude 35.6895 gives 35, 0.6895 * 60 =
        // 41.37 so 41, and 0.37 * 60 = 22.2 so 22. Negative coordinates give negative minute and
        // second parts.
        double longitude = (this.currentLocation.getLongitude() % 1.0d) * 60.0d;
        double latitude = (this.currentLocation.getLatitude() % 1.0d) * 60.0d;
        String str = "Lat: " + ((int) this.currentLocation.getLatitude()) + "° " + ((int) latitude) + "' " + ((int) ((latitude % 1.0d) * 60.0d)) + "'' Long: " + ((int) this.currentLocation.getLongitude()) + "° " + ((int) longitude) + "' " + ((int) ((longitude % 1.0d) * 60.0d)) + "''";
        if (textView.getVisibility() == View.GONE) {
            textView.setVisibility(View.VISIBLE);
        }
        textView.setText(str);
    }

    private void refreshLocationUnknown(boolean waiting) {
        // The waiting and unknown messages share the same view; a hidden view is made visible
        // first.
        if (waiting) {
            TextView textView = findViewById(R.id.location);
            if (textView.getVisibility() == View.GONE) {
                textView.setVisibility(View.VISIBLE);
            }
            textView.setText(R.string.waiting_location);
        } else if (!waiting) {
            TextView textView = findViewById(R.id.location);
            if (textView.getVisibility() == View.GONE) {
                textView.setVisibility(View.VISIBLE);
            }
            textView.setText(R.string.location_unknown);
        }
    }

    private void refreshSpaceLocation() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The position preference defaults to true, so the location view shows unless it has been
        // turned off.
        Boolean showPosition = Boolean.valueOf(defaultSharedPreferences.getBoolean("position", true));
        TextView textView = findViewById(R.id.location);
        if (!showPosition.booleanValue()) {
            textView.setVisibility(View.GONE);
        } else if (showPosition.booleanValue()) {
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void screen() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Adds or clears the keep-screen-on flag from the screen preference, default false.
        Boolean keepScreenOn = Boolean.valueOf(defaultSharedPreferences.getBoolean("screen", false));
        if (keepScreenOn.booleanValue()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (!keepScreenOn.booleanValue()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void screen_full() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Boolean fullScreen = Boolean.valueOf(defaultSharedPreferences.getBoolean("screen_full", false));
        // The fullscreen and force-not-fullscreen flags are set as an opposite pair so only one is
        // active.
        if (fullScreen.booleanValue()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else if (!fullScreen.booleanValue()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void search(List<Address> list) {
        // Uses only the first geocoder match; the caller's catch covers an empty list.
        Address address = list.get(0);
        this.home_long = address.getLongitude();
        this.home_lat = address.getLatitude();
        this.latLng = new LatLng(address.getLatitude(), address.getLongitude());
        // getMaxAddressLineIndex is -1 with no lines and 0 with one, so the first line is used
        // only when there are at least two; otherwise the text starts with ", ".
        this.addressText = String.format("%s, %s", address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "", address.getCountryName());
        this.markerOptions = new MarkerOptions();
        this.markerOptions.position(this.latLng);
        this.markerOptions.title(this.addressText);
        // clear removes every marker and polyline from the map before the search marker is added.
        this.mMap.clear();
        this.mMap.addMarker(this.markerOptions);
        this.mMap.moveCamera(CameraUpdateFactory.newLatLng(this.latLng));
        // Moves to the match first, then animates the zoom to level 15.
        this.mMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f));
        this.locationTv.setText("Latitude:" + address.getLatitude() + ", Longitude:" + address.getLongitude());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen is no longer open, so the next start shows it again.
        appController.setPage(1);
        this.mSensorManager = null;
        // Stops further MainTimerTask runs, so no degressSet is posted after the activity is gone.
        this.mTimer.cancel();
        // Removes the framework listener in case no fix ever arrived to remove it.
        this.locationService.removeUpdates(this.locationListener);
        // Back has already unbound; any other end, such as a rotation, unbinds here.
        if (this.mBounded && !isFinishing()) {
            unbindService(this.mConnection);
        }
    }

    public void onBackPressed() {
        // Resets the mode string; the checks below do not depend on it.
        if (!this.current_MOde.equals("default_mode")) {
            this.current_MOde = "default_mode";
        }
        // Removes the service's location listener, unbinds, clears the preview and releases the
        // shared static camera; any exception, such as an unbind that already happened, is
        // absorbed.
        if (this.mBounded) {
            try {
                if (this.mServer != null) {
                    this.mServer.unRegisterLocationListener();
                }
                unbindService(this.mConnection);
                this.myCamPreview.removeAllViews();
                if (mCam != null) {
                    mCam.release();
                    mCam = null;
                }
            } catch (Exception e) {
            }
        }
        super.onBackPressed();
        finish();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // A location grant forwards fused updates to the service when the client exists and
            // the service is bound; on the first run the binding usually happens later and
            // onServiceConnected does this.
            if (requestCode == this.MY_PERMISSIONS_REQUEST_ACCESS_LOCATION && grantResults.length > 0) {
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) && this.mGoogleApiClient != null && this.mBounded) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(this.mGoogleApiClient, this.mLocationRequest, this.mServer.locationListener);
                }
            }
            // Only a granted camera request continues; it starts and binds the service the way
            // onResume would have.
            if (requestCode != this.Camera_permission_request_code || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (new ReUsableMethods(this).isMyServiceRunning(FlashServiceForMotorola4.class)) {
                bindService(this.intent, this.mConnection, BIND_AUTO_CREATE);
            } else {
                startService(this.intent);
                bindService(this.intent, this.mConnection, BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
        }
    }

    public void StartCameraPreview() {
        try {
            // An already open camera is wrapped in a preview sized to the frame's current width
            // and height, which are 0 before layout.
            if (mCam != null) {
                this.cameraPreview = new CameraPreview(this, mCam, this.myCamPreview.getWidth(), this.myCamPreview.getHeight());
                this.myCamPreview.setVisibility(View.VISIBLE);
                this.myCamPreview.addView(this.cameraPreview);
                return;
            }
            try {
                // Otherwise camera 0 is opened into the static mCam, and the frame is cleared
                // before the new preview is added so two previews do not stack.
                mCam = Camera.open(0);
            } catch (Exception e) {
                Log.d("whyIsnot_null", "Error while opening camera" + e);
            }
        } catch (Exception e) {
            return;
        }
        try {
            this.myCamPreview.removeAllViews();
            this.cameraPreview = new CameraPreview(this, mCam, this.myCamPreview.getWidth(), this.myCamPreview.getHeight());
            this.myCamPreview.setVisibility(View.VISIBLE);
            this.myCamPreview.addView(this.cameraPreview);
        } catch (Exception e) {
        }
    }

    public void setSelectedCompass() {
        // Picks the compass drawable for theme 0 to 3; any other value leaves the current image.
        int selectedTheme = new PrefManager(this).getSelectedTheme();
        if (selectedTheme == 0) {
            imageView.setImageResource(R.drawable.digital_mode_com);
        } else if (selectedTheme == 1) {
            imageView.setImageResource(R.drawable.map_mode_com);
        } else if (selectedTheme == 2) {
            imageView.setImageResource(R.drawable.reg_mode_com);
        } else if (selectedTheme == 3) {
            imageView.setImageResource(R.drawable.set_mode_com);
        }
    }

    public void onConnected(Bundle bundle) {
        // Both paths replace mLocationRequest with a 1 s balanced request used by later calls;
        // only with GPS on, fine permission and a bound service are updates forwarded and the
        // service's own listener registered.
        if (this.locman.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            this.mLocationRequest = new LocationRequest();
            this.mLocationRequest.setInterval(1000);
            this.mLocationRequest.setFastestInterval(1000);
            this.mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.getLastLocation(this.mGoogleApiClient);
                if (this.mBounded) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(this.mGoogleApiClient, this.mLocationRequest, this.mServer.locationListener);
                    this.mServer.registerLocationListener();
                }
            }
            return;
        }
        this.mLocationRequest = new LocationRequest();
        this.mLocationRequest.setInterval(1000);
        this.mLocationRequest.setFastestInterval(1000);
        this.mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    public void onConnectionSuspended(int cause) {
    }

    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    protected synchronized void buildGoogleApiClient() {
        // connect is asynchronous; onConnected or onConnectionFailed reports the result later.
        this.mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        this.mGoogleApiClient.connect();
    }

    private void setUserSettings() {
        // Shows or hides the coordinate views and the direction view from PrefManager; INVISIBLE
        // keeps their space in the layout.
        if (this.prefManager != null) {
            if (this.prefManager.ShowLatLng()) {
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
            if (this.prefManager.ShowAngles()) {
                direction.setVisibility(View.VISIBLE);
            } else {
                direction.setVisibility(View.INVISIBLE);
            }
            this.prefManager.ShowLocation();
            this.prefManager.ShowEmf();
        }
    }

    private double degreeText60(double d) {
        // Reverses the rescale in updateLocationUI: 7.8333 gives 7 + 0.8333 * 60 / 100 = 7.5.
        return (int) d + (d - (int) d) * 60.0d / 100.0d;
    }

    private void updateCamera(float bearing) {
        // Copies the current camera and changes only the bearing, so target, zoom and tilt stay as
        // they are.
        this.mMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder(this.mMap.getCameraPosition()).bearing(bearing).build()));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Each handled item returns true; unknown ids go to super. Rate and share need a network,
        // checked by isOnline; without one a toast is shown.
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.change_consent) {
            Intent consentIntent = new Intent(getApplicationContext(), ChangeConsent_Activity.class);
            consentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(consentIntent);
            return true;
        } else if (itemId == R.id.rate) {
            if (isOnline()) {
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(rateIntent);
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (itemId == R.id.share) {
            if (isOnline()) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using a Compass Application. Check it out:http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(Intent.createChooser(shareIntent, "Share with Friends"));
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (itemId == R.id.privacy) {
            Intent privacyIntent = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
            privacyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(privacyIntent);
            return true;
        } else if (itemId != R.id.contact) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            Intent mailIntent = new Intent(Intent.ACTION_SEND);
            mailIntent.setType("message/rfc822");
            mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            mailIntent.putExtra(Intent.EXTRA_TEXT, "");
            // With no mail app the chooser start fails and the exception is absorbed.
            try {
                startActivity(Intent.createChooser(mailIntent, "Send mail..."));
            } catch (ActivityNotFoundException e) {
            }
            return true;
        }
    }

    public boolean isOnline() {
        // Returns false when there is no active network, since getActiveNetworkInfo gives null
        // then.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
