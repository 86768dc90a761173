/*
 * Home screen of the compass app. It shows seven buttons that each open a compass screen. Four of
 * them can first show an interstitial ad, which is loaded up front unless the value stored by
 * PrefManagerPurchase is true. Those taps store a screen number in adCode and then either show the
 * cached ad or start the screen at once, and the ad's dismiss callback reads adCode to open the
 * chosen screen and requests the next ad. Camera, location and, on newer Android, notification
 * permissions are asked for from onCreate and onResume; a receiver registered in onCreate finishes
 * the screen on ACTION_CLOSE, and onDestroy stops the flash services.
 */
package compass.maps.and.direction.navigation.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import compass.maps.and.direction.navigation.R;
import compass.maps.and.direction.navigation.TCSCommon.ExitActivity;
import compass.maps.and.direction.navigation.TCSCommon.PrefManagerPurchase;
import compass.maps.and.direction.navigation.TCSCommon.Privacy_Policy_activity;
import compass.maps.and.direction.navigation.TCSCommon.TheCardShop_Const;
import compass.maps.and.direction.navigation.Utils.PrefManager;
import compass.maps.and.direction.navigation.services.FlashServiceForCompass;
import compass.maps.and.direction.navigation.services.FlashServiceForCompass1;
import compass.maps.and.direction.navigation.services.FlashServiceForCompass2;
import compass.maps.and.direction.navigation.services.FlashServiceForCompass3;
import compass.maps.and.direction.navigation.services.FlashServiceForCompass4;
import compass.maps.and.direction.navigation.services.FlashServiceForCompass5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CompassListMainActivity extends AppCompatActivity {


    /**
     * Request codes passed with the location and camera requests; onRequestPermissionsResult only
     * forwards to super, so neither code is checked in this class.
     */
    private static final int REQUEST_PERMISSIONS_FOR_LOCATION = 300;
    private static final int REQUEST_PERMISSIONS_FOR_CAMERA = 400;

    /**
     * getStoragePermissionForLocation requests each entry with its own call, so the system asks
     * for fine and coarse location one after the other.
     */
    String[] permissionsForLocation = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    String[] permissionsForCamera = {
            Manifest.permission.CAMERA
    };
    /**
     * Fetched in onCreate; each button handler logs its own event with the tapped view's id as the
     * value.
     */
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * closes activity
     */
    public static final String ACTION_CLOSE = "ACTION_CLOSE";
    /**
     * onDestroy sets this shared static back to true.
     */
    public static boolean flag = true;
    LinearLayout Lin_Compass, Lin_Camera_Mode, Lin_Night_Mode, Lin_Satellite_Mode, Lin_Telescope_Mode, Lin_Map_Mode, Lin_Digital_Mode;
    private FirstReceiver firstReceiver;
    private Toolbar toolbar;
    public static boolean showAd = true;
    PrefManagerPurchase prefManagerPurchase;
    /**
     * A loaded ad that is ready to show, or null when none has loaded, the last one was shown, or
     * loading or showing failed. Each click handler tests it to choose between showing the ad and
     * starting its screen directly.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Screen to open once the ad closes: 1 compass, 2 camera, 3 satellite, 4 map. The click sets
     * it before calling show and the dismiss callback reads it; the starting value 0 matches no
     * branch, so nothing would open.
     */
    int adCode;

    /**
     * Starts an asynchronous ad request; the result arrives later in the callback, and
     * mInterstitialAd is filled only on success. It runs from onCreate and again after each
     * dismissal, so one ad is cached at a time.
     */
    void LoadAD() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, TheCardShop_Const.INTRESTITIAL_AD_PUB_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        // The content callback is attached as soon as the ad loads, before any
                        // show call, so dismissal and show failure always reach the navigation
                        // code below.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");

                                // The next ad is requested before navigating. Loading is
                                // asynchronous and onAdShowedFullScreenContent already cleared the
                                // field, so taps made before the new ad arrives open their screen
                                // without an ad.
                                LoadAD();
                                // Only the branch matching the tapped button runs: tapping the map
                                // button sets adCode to 4, the ad shows, and on dismissal just the
                                // fourth test passes and MapCompassActivity starts.
                                if (adCode == 1) {
                                    Intent m = new Intent(CompassListMainActivity.this, CompassActivity.class);
                                    m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(m);
                                }
                                if (adCode == 2) {
                                    Intent m = new Intent(CompassListMainActivity.this, CameraCompassActivity.class);
                                    m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(m);
                                }
                                if (adCode == 3) {
                                    Intent i = new Intent(CompassListMainActivity.this, SateliteModeCompassActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                }
                                if (adCode == 4) {
                                    Intent i = new Intent(CompassListMainActivity.this, MapCompassActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Called when fullscreen content failed to show. The ad is dropped
                                // and the click goes on as if it had been dismissed: a fresh ad is
                                // requested and the screen of adCode opens.
                                Log.d("TAG", "The ad failed to show.");
                                mInterstitialAd = null;
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // With the field null, every click handler skips the ad path and starts
                        // its screen at once.
                        mInterstitialAd = null;
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Records that the home screen opened, under a fixed event name and bundle key.
        Bundle bundle = new Bundle();
        bundle.putInt("CompassHomeScreenOpenId", 2);
        mFirebaseAnalytics.logEvent("CompassHomeScreenOpen", bundle);

        // POST_NOTIFICATIONS exists only from API 33 (TIRAMISU), so both the check and the request
        // are kept behind this version test.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.TIRAMISU)
        {
            if (!checkPermissionOfPostNotification())
            {
                requestPermissionForPostNotification();
            }
        }
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here. The up arrow shown by home-as-up is routed in onOptionsItemSelected to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        prefManagerPurchase = new PrefManagerPurchase(this);

        // When the stored value is true no ad is loaded, mInterstitialAd stays null, and all four
        // ad-gated buttons open their screens directly.
        if (!prefManagerPurchase.getvalue()) {
            LoadAD();
        }

        Lin_Compass = findViewById(R.id.btn_compass);
        Lin_Camera_Mode = findViewById(R.id.btn_camera_mode);
        Lin_Night_Mode = findViewById(R.id.btn_night_mode);
        Lin_Satellite_Mode = findViewById(R.id.btn_sat_mode);
        Lin_Telescope_Mode = findViewById(R.id.btn_tele_mode);
        Lin_Map_Mode = findViewById(R.id.btn_map_mode);
        Lin_Digital_Mode = findViewById(R.id.btn_digital_mode);

        // The compass, camera, satellite and map handlers share one shape: log the tap, set
        // adCode, then show the cached ad or, when none is cached, start the screen.
        Lin_Compass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("CompassHomeScreenCompassClickId", v.getId());
                mFirebaseAnalytics.logEvent("CompassHomeScreenCompassClick", bundle);
                adCode = 1;
                if (mInterstitialAd != null) {
                    // The ad is shown only while the app process is at least STARTED, that is,
                    // visible. If an ad is cached but the process is not started, the tap neither
                    // shows the ad nor opens a screen.
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){
                        mInterstitialAd.show(CompassListMainActivity.this);
                    }
                } else {
                    // FLAG_ACTIVITY_CLEAR_TOP makes an instance already in the task come forward
                    // with the activities above it cleared, instead of a second copy being
                    // stacked.
                    Intent m = new Intent(CompassListMainActivity.this, CompassActivity.class);
                    m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(m);
                }
            }
        });

        Lin_Camera_Mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("CompassHomeScreenCameraModeClickId", v.getId());
                mFirebaseAnalytics.logEvent("CompassHomeScreenCameraModeClick", bundle);
                adCode = 2;
                if (mInterstitialAd != null) {
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){
                        mInterstitialAd.show(CompassListMainActivity.this);
                    }
                } else {
                    Intent m = new Intent(CompassListMainActivity.this, CameraCompassActivity.class);
                    m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(m);
                }
            }
        });

        // Night, telescope and digital modes never go through the ad and leave adCode unchanged.
        Lin_Night_Mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("CompassHomeScreenNightModeClickId", v.getId());
                mFirebaseAnalytics.logEvent("CompassHomeScreenNightModeClick", bundle);
                Intent i = new Intent(CompassListMainActivity.this, NightModeCompassActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        Lin_Satellite_Mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("CompassHomeScreenSatelliteModeClickId", v.getId());
                mFirebaseAnalytics.logEvent("CompassHomeScreenSatelliteModeClick", bundle);
                adCode = 3;

                if (mInterstitialAd != null) {
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){
                        mInterstitialAd.show(CompassListMainActivity.this);
                    }
                } else {
                    Intent m = new Intent(CompassListMainActivity.this, SateliteModeCompassActivity.class);
                    m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(m);
                }
            }
        });

        Lin_Telescope_Mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("CompassHomeScreenTelescopeModeClickId", v.getId());
                mFirebaseAnalytics.logEvent("CompassHomeScreenTelescopeModeClick", bundle);
                Intent i = new Intent(CompassListMainActivity.this, TelescopeCompassActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        Lin_Map_Mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("CompassHomeScreenMapModeClickId", v.getId());
                mFirebaseAnalytics.logEvent("CompassHomeScreenMapModeClick", bundle);
                adCode = 4;

                if (mInterstitialAd != null) {
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){
                        mInterstitialAd.show(CompassListMainActivity.this);
                    }
                } else {
                    Intent m = new Intent(CompassListMainActivity.this, MapCompassActivity.class);
                    m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(m);
                }
            }
        });

        Lin_Digital_Mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("CompassHomeScreenDigitalModeClickId", v.getId());
                mFirebaseAnalytics.logEvent("CompassHomeScreenDigitalModeClick", bundle);
                Intent m = new Intent(CompassListMainActivity.this, DigitalModeCompassActivity.class);
                m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(m);
            }
        });


        // Besides returning the result, checkPermissions requests fine location itself when it is
        // missing, so this call can show a permission dialog during onCreate.
        if (checkPermissions()) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Any broadcast with ACTION_CLOSE delivered to this receiver finishes the activity;
        // onDestroy unregisters the same receiver instance.
        IntentFilter intentFilter = new IntentFilter(ACTION_CLOSE);
        firstReceiver = new FirstReceiver();
        registerReceiver(firstReceiver, intentFilter);
    }


    /**
     * Each location permission is requested in a separate call with the same request code, and
     * both branches issue the same request.
     */
    public void getStoragePermissionForLocation() {
        for (String permission : permissionsForLocation) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSIONS_FOR_LOCATION);

            } else {
                //just request the permission
                ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSIONS_FOR_LOCATION);
            }

        }
    }

    /**
     * Either permission counts, so a user who grants only approximate location is not asked again
     * by onResume.
     */
    public boolean isLocationPermissionGranted() {
        int result = ContextCompat.checkSelfPermission(CompassListMainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        int result1 = ContextCompat.checkSelfPermission(CompassListMainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED || result1 == PackageManager.PERMISSION_GRANTED;

    }

    public boolean isCameraPermissionGranted() {
        int result = ContextCompat.checkSelfPermission(CompassListMainActivity.this, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Requests the single camera permission in the same way as the location helper, with its own
     * request code.
     */
    public void getCameraPermission() {
        for (String permission : permissionsForCamera) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSIONS_FOR_CAMERA);
            } else {
                //just request the permission
                ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSIONS_FOR_CAMERA);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    // Camera and location permissions are requested here when missing
    @Override
    protected void onResume() {
        super.onResume();


        // The camera check runs before the location check, and both are repeated on every resume,
        // so a missing permission is asked for each time the screen comes back.
        if (!isCameraPermissionGranted()) {
            getCameraPermission();
        }
        if (!isLocationPermissionGranted()) {
            getStoragePermissionForLocation();
        }


    }
    /**
     * Called only behind the API 33 test in onCreate, the level where this permission was
     * introduced.
     */
    private boolean checkPermissionOfPostNotification(){
        return  ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }
    private void requestPermissionForPostNotification(){
        // Repeats the caller's version test, so the request is only made on versions where the
        // permission exists.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.TIRAMISU)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},111);
        }

    }
    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished by the back key; it stays on the
        // stack beneath ExitActivity until it is finished some other way, such as an ACTION_CLOSE
        // broadcast.
        Intent m = new Intent(this, ExitActivity.class);
        startActivity(m);
    }

    /**
     * Checks fine location only, and as a side effect requests it with request code 1 when it is
     * not granted, returning false in that case.
     */
    private boolean checkPermissions() {
        int permissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            Log.d("TEST", "Location Permission existed");
            return true;
        } else {
            requestPermissions();
            Log.d("TEST", "Location Permission NOT existed");
            return false;
        }
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                1);
    }

    /**
     * Inner class, so onReceive can call finish on the enclosing activity.
     */
    class FirstReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("FirstReceiver", "FirstReceiver");

            String action = intent.getAction();
            // The filter passed at registration admits only ACTION_CLOSE, so this test matches
            // every broadcast the receiver gets.
            if (action.equals(ACTION_CLOSE)) {
                finish();

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call at the end of onCreate.
        unregisterReceiver(firstReceiver);
        // Each of the six services is stopped only when FlashStatusOn returns false; every test
        // builds a new PrefManager and reads the stored status again.
        if (!new PrefManager(CompassListMainActivity.this).FlashStatusOn()) {
            stopService(new Intent(this, FlashServiceForCompass.class));
        }
        if (!new PrefManager(CompassListMainActivity.this).FlashStatusOn()) {
            stopService(new Intent(this, FlashServiceForCompass1.class));
        }
        if (!new PrefManager(CompassListMainActivity.this).FlashStatusOn()) {
            stopService(new Intent(this, FlashServiceForCompass2.class));
        }
        if (!new PrefManager(CompassListMainActivity.this).FlashStatusOn()) {
            stopService(new Intent(this, FlashServiceForCompass3.class));
        }
        if (!new PrefManager(CompassListMainActivity.this).FlashStatusOn()) {
            stopService(new Intent(this, FlashServiceForCompass4.class));
        }
        if (!new PrefManager(CompassListMainActivity.this).FlashStatusOn()) {
            stopService(new Intent(this, FlashServiceForCompass5.class));
        }
        flag = true;


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated menu appear in the toolbar.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back key and opens ExitActivity.
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.rate:
                // The store page address is built from this app's package name; NEW_TASK lets the
                // store app open in its own task. With no network only a toast is shown.
                if (isOnline()) {
                    Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                    storeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(storeIntent);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.share:
                if (isOnline()) {
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    // The shared text ends with the same store page address used by the rate
                    // action.
                    String shareBody = "Hi! I'm using a Compass Application. Check it out:" + "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();

                    i.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The chooser lets the user pick which app receives the plain-text message.
                    startActivity(Intent.createChooser(i, "Share with Friends"));
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.privacy:
                Intent privacyIntent = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
                privacyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(privacyIntent);
                return true;

            case R.id.contact:
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to mail apps; the recipient is fixed
                // and the subject and body start empty.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                // If no app can take the intent, ActivityNotFoundException is caught and ignored,
                // so the tap has no visible effect.
                try {
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {

                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Returns false when there is no active network (null info); a network that is still
     * connecting already counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    /**
     * Extracts every file entry of zipFile below targetDirectory and returns the files written, in
     * entry order. Directory entries and skipped entries are not listed. An IOException is logged
     * and the files written so far are returned, so a missing zip gives an empty list.
     */
    public static List<File> unzip(File zipFile, File targetDirectory) {
        List<File> list = new ArrayList<>();
        try {
            ZipInputStream zis = new ZipInputStream(
                    new FileInputStream(zipFile));
            try {
                ZipEntry ze;
                int count;
                // Each entry is copied in chunks of at most 1024 bytes through this shared buffer.
                byte[] buffer = new byte[1024];
                while ((ze = zis.getNextEntry()) != null) {
                    File file = new File(targetDirectory.getCanonicalPath(), ze.getName());
                    // Both sides are canonical paths, so an entry like "../x" is caught after it
                    // resolves. With target /data/t, "../x" becomes /data/x and "../t2/x" becomes
                    // /data/t2/x, neither of which starts with /data/t/, and the entry is skipped
                    // without being written.
                    if (!file.getCanonicalPath().startsWith(targetDirectory.getCanonicalPath() + File.separator)) {
                        // skip entries that would land outside the target directory
                    } else if (file.getParentFile().exists() || file.getParentFile().mkdirs()) {
                        // A directory entry such as "a/b/" only causes its parent "a" to be
                        // created above; "b" itself appears later, when a file inside it makes
                        // mkdirs create it.
                        if (!ze.isDirectory()) {
                            // The file is listed before its bytes are copied, so if copying fails
                            // with an IOException the partly written file is still in the returned
                            // list.
                            list.add(file);
                            OutputStream fout = new FileOutputStream(
                                    file);
                            try {
                                while (true) {
                                    count = zis.read(buffer);
                                    // ZipInputStream.read returns -1 at the end of the current
                                    // entry, which ends this entry's copy loop; the next
                                    // getNextEntry call moves on to the following entry.
                                    if (count <= 0) {
                                        break;
                                    }
                                    fout.write(buffer, 0, count);
                                }
                                try {
                                    fout.close();
                                } catch (Exception e) {
                                    Log.e("Fs", e.getMessage(), e);
                                }
                            } catch (Throwable th) {
                                try {
                                    fout.close();
                                } catch (Exception e) {
                                    Log.e("Fs", e.getMessage(), e);
                                }
                                throw th;
                            }
                        }
                    } else {
                        // skip entries whose parent directory could not be created
                    }
                }
                // Errors from closing are only logged, so they never change the returned list.
                try {
                    zis.close();
                } catch (Exception e) {
                    Log.e("Fs", e.getMessage(), e);
                }
            } catch (Throwable th) {
                try {
                    zis.close();
                } catch (Exception e) {
                    Log.e("Fs", e.getMessage(), e);
                }
                throw th;
            }
        } catch (IOException e) {
            // Covers failures opening the zip, reading entries, resolving paths or writing files;
            // all of them stop extraction at that point.
            Log.e("DB", "Copy failed", e);
        }
        return list;

    }

}
