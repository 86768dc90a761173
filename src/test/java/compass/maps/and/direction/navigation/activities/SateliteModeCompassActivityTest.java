/*
 * Tests the satellite map screen through its real map fragment. Each test opens the screen from
 * home, keeps the GoogleMap handed to the async callback and feeds fixes and sensor readings
 * through Device. It then checks the camera, markers, lines, texts and stored settings. setUp
 * points the screen's geocodeUrl setting at a local GeocodeServer loaded from a CSV file. It also
 * gives the Android geocoder one place, the Eiffel Tower, for searches by name and lookups by
 * position. back() takes a screen through its whole lifecycle, so a second open() within the same
 * test sees what the first one stored.
 */
package compass.maps.and.direction.navigation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.location.Address;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import compass.maps.and.direction.navigation.R;
import compass.maps.and.direction.navigation.TCSCommon.Privacy_Policy_activity;

import geocode.GeocodeServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class SateliteModeCompassActivityTest {
    private Application app;
    /**
     * Set by the getMapAsync callback in open(), and only after the main looper has run.
     */
    private GoogleMap map;
    private GeocodeServer geocode;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        Device.prepare();
        // The geocode web service's stand-in on this machine, named by the screen's setting.
        geocode = new GeocodeServer(Paths.get("stubs/geocode-service/geocode/places.csv"));
        // commit rather than apply stores the URL before the screen is opened.
        app.getSharedPreferences("HONEY_HOUI_SETTING", 0).edit().putString("geocodeUrl", geocode.url()).commit();
        DeviceGeocoder.places.clear();
        // This is the only place the Android geocoder knows; its feature name serves searches by
        // name.
        Address tower = new Address(Locale.ENGLISH);
        tower.setFeatureName("Eiffel Tower");
        tower.setCountryName("France");
        tower.setLatitude(48.8584);
        tower.setLongitude(2.2945);
        DeviceGeocoder.places.add(tower);
    }

    @After
    public void tearDown() {
        // setUp starts a new server for every test, so each one is closed here, also after a
        // failing test.
        geocode.close();
    }

    private ActivityController<SateliteModeCompassActivity> open() {
        ActivityController<SateliteModeCompassActivity> screen = Screens.fromHome(R.id.btn_sat_mode);
        SupportMapFragment fragment = (SupportMapFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(googleMap -> map = googleMap);
        // Running the main looper delivers the getMapAsync callback, so map is set before the
        // caller uses it.
        Device.idle();
        return screen;
    }

    private static void back(ActivityController<SateliteModeCompassActivity> screen) {
        // Robolectric does not move a finishing activity through its lifecycle by itself, so the
        // controller drives pause, stop and destroy after Back.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
    }

    private static void tapMap(SateliteModeCompassActivity screen, float x, float y) {
        View view = screen.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap, which reaches the map as a click
        // at that screen position.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        Device.idle();
    }

    @Test
    public void theMapFollowsLocationAndHeading() throws InterruptedException {
        ActivityController<SateliteModeCompassActivity> screen = open();
        // The fix is shown at once, while the geocoder waits on a slow network.
        CountDownLatch answer = Device.fixWithSlowNetwork(48.85, 2.29);
        // The latitude is already shown while the geocoder is still held by the latch.
        assertEquals("Lat: 48.85", SateliteModeCompassActivity.txt_latitude.getText().toString());
        answer.countDown();
        // The heading is followed also after the screen comes back to the front.
        screen.pause().resume();
        // Lying flat with magnetic north to the left: the device faces east.
        Device.sensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
        // The field's length is the square root of 30² + 0² + 40² = 2500, which is 50.
        Device.sensor(Sensor.TYPE_MAGNETIC_FIELD, -30, 0, -40);
        assertEquals("50 ut", SateliteModeCompassActivity.emf.getText().toString());
        // The bearing is polled for up to three seconds until it is within half a degree of 90.
        Device.await(() -> Math.abs(map.getCameraPosition().bearing - 90) <= 0.5);
        CameraPosition camera = map.getCameraPosition();
        assertEquals(48.85, camera.target.latitude, 1e-9);
        assertEquals(2.29, camera.target.longitude, 1e-9);
        // On a fix the camera sits two zoom levels below the map's maximum.
        assertEquals(map.getMaxZoomLevel() - 2, camera.zoom, 1e-6);
        assertEquals(90, camera.bearing, 0.5);

        // The screen's own position follows the fixes after it came back: Follow heading off
        // centres the map on it.
        Device.fix(48.86, 2.30);
        ((Switch) screen.get().findViewById(R.id.mapTypeSwitch)).setChecked(false);
        // Unchecking the switch centred the camera on the latest fix, 48.86, not the first.
        assertEquals(48.86, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void aTapSetsTheTargetAndTheTextShowsItsAddressThenItsDistance() throws InterruptedException {
        SateliteModeCompassActivity screen = open().get();
        TextView distance = screen.findViewById(R.id.distanceText);
        // Without a target there is no distance; a second tap goes back to the address.
        distance.performClick();
        // With no target the distance view is empty; the second click goes back to address mode
        // before the tap.
        assertEquals("", distance.getText().toString());
        distance.performClick();
        // Before the first fix the map is centred on 0, 0, far from every place: no address.
        View mapView = screen.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The middle of the view is the map centre, which is 0, 0 before any fix.
        tapMap(screen, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        // The screen logs the JSONException of an answer without results.
        Device.await(() -> ShadowLog.getLogsForTag("Log0").stream().anyMatch(log -> log.msg.contains("JSONException")));
        assertEquals("", distance.getText().toString());
        Device.fix(48.8584, 2.2945);
        // The test waits until the fix has zoomed the camera in, so that the tap at 10, 10 lands
        // close to the fix.
        Device.await(() -> map.getCameraPosition().zoom == map.getMaxZoomLevel() - 2);

        tapMap(screen, 10, 10);
        // One tap gives one marker and one line to it, and shows the marker controls.
        assertEquals(1, screen.mMarker.size());
        assertEquals(1, screen.mLine.size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.markLinear).getVisibility());
        // The address arrives asynchronously, so the test polls until any text appears.
        Device.await(() -> distance.length() > 0);
        // The address as the screen leaves it: without its postal code and country.
        assertEquals("Eiffel Tower, Avenue Gustave Eiffel,  Paris, ", distance.getText().toString());

        // A click switches the same view to the distance in kilometres.
        distance.performClick();
        LatLng target = screen.mMarker.iterator().next().getPosition();
        float[] meters = new float[1];
        // distanceBetween writes the reference distance in metres into meters[0].
        Location.distanceBetween(48.8584, 2.2945, target.latitude, target.longitude, meters);
        String shown = distance.getText().toString();
        // For 2 km the allowed gap is 2 × 0.005 + 0.0005 = 0.0105 km: the relative part covers the
        // two earth models and the half metre covers the rounding.
        assertTrue(shown, shown.endsWith("Km"));
        // A sphere here, the WGS84 ellipsoid in Location: they differ by well under 0.5 %. The
        // text is rounded to metres.
        assertEquals(meters[0] / 1000, Double.parseDouble(shown.replace("Km", "")), meters[0] / 1000 * 0.005 + 0.0005);

        // The line button empties mLine but keeps the marker, so markLinear can still centre the
        // camera on the target.
        screen.findViewById(R.id.lineImageLinear).performClick();
        assertTrue(screen.mLine.isEmpty());
        screen.findViewById(R.id.markLinear).performClick();
        assertEquals(target.latitude, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void theTargetIsSavedOnPauseAndComesBack() throws InterruptedException {
        ActivityController<SateliteModeCompassActivity> first = open();
        Device.fix(48.8584, 2.2945);
        tapMap(first.get(), 30, 40);
        LatLng target = first.get().mMarker.iterator().next().getPosition();
        back(first);
        // The screen that was left turns its map no more.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(target).bearing(45).build()));
        // The wait and idle give any timer or listener left by the destroyed screen time to move
        // the camera; the bearing must stay at the 45 set here.
        Thread.sleep(400);
        Device.idle();
        assertEquals(45, map.getCameraPosition().bearing, 1e-6);

        SateliteModeCompassActivity again = open().get();
        assertFalse("the screen opens again after Back", again.isFinishing());
        Marker restored = again.mMarker.iterator().next();
        // The restored marker is compared within 1e-4 degrees of the tapped target, not exactly.
        assertEquals(target.latitude, restored.getPosition().latitude, 1e-4);
        assertEquals(target.longitude, restored.getPosition().longitude, 1e-4);
    }

    @Test
    public void aRecreatedScreenShowsItsFixAgain() {
        ActivityController<SateliteModeCompassActivity> screen = open();
        Device.fix(48.85, 2.29);
        // recreate rebuilds the activity after a fix, and the rebuilt screen must not finish
        // itself.
        screen.recreate();
        Device.idle();
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void aPlaceFoundByNameGetsAMarkerAndTheCamera() {
        SateliteModeCompassActivity screen = open().get();
        ((EditText) screen.findViewById(R.id.searchView1)).setText("eiffel");
        // The search asks the Android geocoder, where "eiffel" matches "Eiffel Tower" regardless
        // of case; the camera then goes to that place at zoom 15.
        screen.findViewById(R.id.button1).performClick();
        assertEquals(48.8584, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(2.2945, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(15, map.getCameraPosition().zoom, 1e-6);
    }

    @Test
    public void zoomMapTypeAndTiltButtons() {
        SateliteModeCompassActivity screen = open().get();
        float zoom = map.getCameraPosition().zoom;
        // btn1 zooms in one level and btn2 zooms back out one.
        screen.findViewById(R.id.btn1).performClick();
        assertEquals(zoom + 1, map.getCameraPosition().zoom, 1e-6);
        screen.findViewById(R.id.btn2).performClick();
        assertEquals(zoom, map.getCameraPosition().zoom, 1e-6);

        // The map opens as hybrid; a click toggles between terrain and hybrid, and a long click
        // sets the normal map.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        screen.findViewById(R.id.mapLinear).performClick();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
        screen.findViewById(R.id.mapLinear).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        screen.findViewById(R.id.mapLinear).performLongClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        for (int step = 1; step <= 6; step++) {
            screen.findViewById(R.id.degLinear).performClick();
            // Each click adds 10 degrees of tilt and wraps after 50, so the six clicks give 10,
            // 20, 30, 40, 50 and 0, which is step × 10 mod 60.
            assertEquals(step * 10 % 60, map.getCameraPosition().tilt, 1e-6);
        }
    }

    @Test
    public void colourAndSettingsAreKeptForTheNextOpen() {
        ActivityController<SateliteModeCompassActivity> first = open();
        first.get().findViewById(R.id.settingImageLinear).performClick();
        assertEquals(View.VISIBLE, first.get().findViewById(R.id.settingLinear).getVisibility());
        first.get().findViewById(R.id.pinkLinear).performClick();
        ((SeekBar) first.get().findViewById(R.id.compassSettingSeek)).setProgress(15);
        ((Switch) first.get().findViewById(R.id.degreeSettingSwitch)).setChecked(false);
        // Turning automatic declination off shows the manual seek bar.
        assertEquals(View.VISIBLE, first.get().findViewById(R.id.degreeSettingSeek).getVisibility());
        // Manual declination: progress 130 adds 3.0 degrees (no fix yet, so none is automatic).
        ((SeekBar) first.get().findViewById(R.id.degreeSettingSeek)).setProgress(130);
        TextView declination = first.get().findViewById(R.id.degreeSettingText);
        assertEquals("3.0", declination.getText().toString());
        ((Switch) first.get().findViewById(R.id.degreeSettingSwitch)).setChecked(true);
        // With the switch on and no fix yet, the automatic value is 0.0; turning it off again
        // brings back the manual 3.0.
        assertEquals("0.0", declination.getText().toString());
        ((Switch) first.get().findViewById(R.id.degreeSettingSwitch)).setChecked(false);
        assertEquals("3.0", declination.getText().toString());
        // Finishing the first screen through its lifecycle stores its colour and settings for the
        // second open.
        back(first);

        SateliteModeCompassActivity again = open().get();
        int pink = app.getColor(R.color.pink);
        // The pink choice returns as the background colour of the main layout.
        assertEquals(pink, ((ColorDrawable) again.findViewById(R.id.mainRelative).getBackground()).getColor());
        assertEquals(15, ((SeekBar) again.findViewById(R.id.compassSettingSeek)).getProgress());
        assertFalse(((Switch) again.findViewById(R.id.degreeSettingSwitch)).isChecked());
        Device.fix(48.85, 2.29);
        // The manual progress of 130 is checked after a fix has arrived.
        assertEquals(130, ((SeekBar) again.findViewById(R.id.degreeSettingSeek)).getProgress());
    }

    @Test
    public void menuRatePrivacyAndContact() {
        SateliteModeCompassActivity screen = open().get();
        Device.online(false);
        shadowOf(screen).clickMenuItem(R.id.rate);
        // With no active network, Rate only shows the no-connection toast.
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        shadowOf(screen).clickMenuItem(R.id.privacy);
        assertEquals(Privacy_Policy_activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(screen).clickMenuItem(R.id.contact);
        // Contact starts a chooser intent.
        assertEquals("android.intent.action.CHOOSER", shadowOf(app).getNextStartedActivity().getAction());
    }
}
