/*
 * Runs the lifecycle that every compass mode shares. Subclasses pick the layout, the service class
 * and the binder cast through three hooks, and may extend findViews. mBounded and
 * listenerRegistered record whether a service is bound and whether its compass listener was
 * registered, so onResume and onPause call into mServer only when it exists. The camera permission
 * gates starting and binding and is asked for again on each resume until it is granted. The
 * location permission is asked for separately and only decides whether location updates are
 * registered.
 */
package compass.maps.and.direction.navigation.activities;

import android.Manifest;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import compass.maps.and.direction.navigation.R;
import compass.maps.and.direction.navigation.services.CompassService;
import compass.maps.and.direction.navigation.services.FlashServiceForCompass;

/**
 * The compass screen, in the pattern of TelescopeCompassActivity: its static views are found in
 * onCreate and written by the bound service; onResume starts and binds the service once the camera
 * permission is held, and registers the listeners once bound; onPause unregisters them; Back
 * unbinds. The other mode screens extend it with their own layout, service and views; a screen
 * whose views carry the same names uses these static fields.
 */
public class CompassActivity extends AppCompatActivity {
    public static ImageView imageView;
    public static TextView degree, direction, emf, txtSN, txtWE, txt_latitude, txt_longitude, txt_latitudeValue, txt_longitudeValue, txt_location;
    /**
     * Request codes for the two prompts. Only the camera code is acted on in
     * onRequestPermissionsResult.
     */
    int Camera_permission_request_code = 999;
    int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 777;
    Intent intent;
    /**
     * Set on connect and cleared on disconnect or Back. Every call into mServer is guarded by it.
     */
    boolean mBounded;
    boolean deviceHasCompassSensor = false;
    /**
     * Records whether the sensors were registered last time, so onPause unregisters them only
     * then.
     */
    boolean listenerRegistered = false;
    CompassService mServer;

    /**
     * Hook: the layout that onCreate sets.
     */
    protected int layoutId() {
        return R.layout.activity_compass;
    }

    /**
     * Hook: the service that onResume starts and binds. serviceOf must cast its binder to match.
     */
    protected Class<? extends Service> serviceClass() {
        return FlashServiceForCompass.class;
    }

    /**
     * Hook: gets the service from the binder of serviceClass's service. A mismatched pair fails
     * with ClassCastException.
     */
    protected CompassService serviceOf(IBinder binder) {
        return ((FlashServiceForCompass.MyBinder) binder).MyServiveInstance();
    }

    /** Points the static views at this layout; a view the layout lacks is left null. */
    protected void findViews() {
        imageView = findViewById(R.id.imgCompass);
        degree = findViewById(R.id.txtDegree);
        direction = findViewById(R.id.txt_direction);
        emf = findViewById(R.id.txt_emf);
        txtSN = findViewById(R.id.txtSN);
        txtWE = findViewById(R.id.txtWE);
        txt_latitude = findViewById(R.id.txt_latittude);
        txt_longitude = findViewById(R.id.txt_longitude);
        txt_latitudeValue = findViewById(R.id.txt_latitudeValue);
        txt_longitudeValue = findViewById(R.id.txt_longitudeValue);
        txt_location = findViewById(R.id.txt_location);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        findViews();
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Without this sensor, registerListeners skips the compass listener, so nothing updates
        // the heading views.
        deviceHasCompassSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new intent on each resume. onRequestPermissionsResult reuses it, so it depends on
        // onResume having run first.
        intent = new Intent(this, serviceClass());
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, Camera_permission_request_code);
        } else if (mBounded) {
            registerListeners();
        } else {
            // Starting as well as binding keeps the service running after unbindService until it
            // is stopped.
            startService(intent);
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
        // Asked on every resume while missing. A grant is not handled here, so location updates
        // begin at the next registerListeners.
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
        }
    }

    private boolean hasLocationPermission() {
        // Either fine or coarse location is enough.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void registerListeners() {
        listenerRegistered = deviceHasCompassSensor;
        if (deviceHasCompassSensor) {
            mServer.registerCompassListener();
        }
        if (hasLocationPermission()) {
            mServer.registerLocationListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBounded) {
            if (listenerRegistered) {
                mServer.UnregisterCompassListener();
            }
            // Location updates are removed whether or not registerListeners added them.
            mServer.unRegisterLocationListener();
        }
    }

    @Override
    public void onBackPressed() {
        if (mBounded) {
            mServer.unRegisterLocationListener();
            // The service was also started, so unbinding alone does not stop it.
            unbindService(mConnection);
            mBounded = false;
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on a camera grant with no binding yet. A denial leaves the screen unbound
        // until the next resume asks again.
        if (requestCode == Camera_permission_request_code && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && !mBounded) {
            startService(intent);
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * onServiceConnected arrives after onResume has returned, so the first registration happens
     * here.
     */
    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBounded = true;
            mServer = serviceOf(service);
            registerListeners();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The service's process ended. mServer is kept, but the guards stop it from being
            // used.
            mBounded = false;
        }
    };
}
