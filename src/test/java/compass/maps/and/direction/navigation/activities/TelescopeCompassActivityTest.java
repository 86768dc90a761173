/*
 * Robolectric tests of the telescope compass screen, opened through Screens.fromHome from the home
 * screen's button after Device.prepare. The tests read the screen's views and camera from
 * TelescopeCompassActivity's static fields and feed readings through Device. The settings and
 * themes screens are reached from the telescope's menu; after a change there, a test pauses and
 * resumes the telescope and expects it to apply the choice.
 */
package compass.maps.and.direction.navigation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.location.Address;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import compass.maps.and.direction.navigation.R;
import compass.maps.and.direction.navigation.Utils.PrefManager;
import compass.maps.and.direction.navigation.services.CameraPreview3;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceGeocoder.class, DeviceCamera.class})
public class TelescopeCompassActivityTest {
    private Application app;
    private ActivityController<TelescopeCompassActivity> telescope;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before the screen is built, so its setup is in place for the activity's first
        // onCreate.
        Device.prepare();
        telescope = Screens.fromHome(R.id.btn_tele_mode);
    }

    /** Opens the screen that a menu item of the telescope screen starts. */
    private ActivityController<?> openFromMenu(int item) {
        // If the item starts no activity, the null intent fails inside Screens.start.
        shadowOf(telescope.get()).clickMenuItem(item);
        return Screens.start(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void showsTheCameraPreviewUnderTheDial() {
        assertTrue(TelescopeCompassActivity.mCam != null);
        assertTrue(telescope.get().myCamPreview.getChildAt(0) instanceof CameraPreview3);
    }

    @Test
    public void withoutTheCameraPermissionThePreviewStartsOnceItIsGranted() {
        telescope.get().onBackPressed();
        // The first screen is destroyed before the denial, which also clears the static camera, so
        // the second screen starts without one.
        telescope.pause().stop().destroy();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<TelescopeCompassActivity> again = Screens.fromHome(R.id.btn_tele_mode);
        assertNull(TelescopeCompassActivity.mCam);
        assertEquals(0, again.get().myCamPreview.getChildCount());

        // Robolectric shows no permission dialog, so the grant is made on the shadow and the
        // result is delivered to the activity by hand.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        again.get().onRequestPermissionsResult(999, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(TelescopeCompassActivity.mCam);
        assertTrue(again.get().myCamPreview.getChildAt(0) instanceof CameraPreview3);
    }

    @Test
    public void leavingReleasesTheServiceAndBackTheCamera() {
        TelescopeCompassActivity rotated = telescope.get();
        telescope.recreate();
        // recreate destroys the first instance and builds another, so the first one's connection
        // must already be unbound.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(rotated.mConnection));
        telescope.get().onBackPressed();
        telescope.pause().stop().destroy();
        assertNull(TelescopeCompassActivity.mCam);
        // Two connections: one from the instance dropped by recreate and one from the instance
        // destroyed here.
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void aFixIsShownAtOnceAndItsCountryOnceTheGeocoderAnswers() throws InterruptedException {
        // The shadow's places list is static, so entries left by earlier tests are cleared first.
        DeviceGeocoder.places.clear();
        Address place = new Address(Locale.ENGLISH);
        place.setCountryName("Italy");
        DeviceGeocoder.places.add(place);
        CountDownLatch answer = Device.fixWithSlowNetwork(41.8902, 12.4922);
        // The latitude is checked before the latch is counted down; the country only after, with
        // Device.await polling for the text.
        assertEquals("Lat: 41.8902", TelescopeCompassActivity.txt_latitude.getText().toString());
        answer.countDown();
        Device.await(() -> TelescopeCompassActivity.txt_location.getText().toString().equals("Italy"));
        assertEquals("Italy", TelescopeCompassActivity.txt_location.getText().toString());
    }

    @Test
    public void lockStopsTheDialFollowingAndUnlockResumesIt() {
        Device.sensor(Sensor.TYPE_ORIENTATION, 90, 0, 0);
        assertEquals("E", TelescopeCompassActivity.direction.getText().toString());
        // A field of (30, 40, 0) has strength sqrt(900 + 1600) = 50, hence "50 ut".
        Device.sensor(Sensor.TYPE_MAGNETIC_FIELD, 30, 40, 0);
        assertEquals("50 ut", TelescopeCompassActivity.emf.getText().toString());
        shadowOf(telescope.get()).clickMenuItem(R.id.action_lock);
        Device.sensor(Sensor.TYPE_ORIENTATION, 180, 0, 0);
        // While locked, the 180 reading leaves the degree at the last followed value, 90.0°.
        assertEquals("90.0°", TelescopeCompassActivity.degree.getText().toString());
        shadowOf(telescope.get()).clickMenuItem(R.id.action_lock);
        Device.sensor(Sensor.TYPE_ORIENTATION, 180, 0, 0);
        assertEquals("S", TelescopeCompassActivity.direction.getText().toString());
    }

    @Test
    public void aReadingSwitchedOffInSettingsIsHidden() {
        ActivityController<?> settings = openFromMenu(R.id.action_settings);
        settings.get().findViewById(R.id.sw_latlng).performClick();
        settings.get().findViewById(R.id.sw_emf).performClick();
        // The preference is read back directly to show that the switch click stored the choice.
        assertTrue(!new PrefManager(app).ShowLatLng());
        telescope.pause().resume();
        assertEquals(View.INVISIBLE, TelescopeCompassActivity.txt_latitude.getVisibility());
        assertEquals(View.INVISIBLE, TelescopeCompassActivity.emf.getVisibility());
        assertEquals(View.VISIBLE, TelescopeCompassActivity.degree.getVisibility());
    }

    @Test
    public void theChosenThemeIsTheDial() {
        ActivityController<?> themes = openFromMenu(R.id.action_compass_themes);
        themes.get().findViewById(R.id.theme3).performClick();
        // Picking a theme finishes the themes screen before the telescope is resumed.
        assertTrue(themes.get().isFinishing());
        telescope.pause().resume();
        assertEquals(R.drawable.reg_mode_com,
                shadowOf(TelescopeCompassActivity.imageView.getDrawable()).getCreatedFromResId());
    }
}
