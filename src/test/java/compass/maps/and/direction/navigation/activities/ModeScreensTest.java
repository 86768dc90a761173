/*
 * Five mode screens are opened from the home screen, fed fake sensor readings and location fixes
 * through Device, and checked by the texts they show. The views are read through static fields of
 * the activity classes, not through the screen objects. setUp gives every test granted
 * permissions, the fake sensors and location providers, and a geocoder whose only place is named
 * just by its country, France. That country is the text each location line must end up showing.
 */
package compass.maps.and.direction.navigation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.location.Address;
import android.view.TextureView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import compass.maps.and.direction.navigation.R;
import compass.maps.and.direction.navigation.services.FlashServiceForCompass2;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceGeocoder.class, DeviceCamera.class})
public class ModeScreensTest {
    @Before
    public void setUp() {
        // prepare must run first because it clears the geocoder latch, the camera flag and the
        // services bound by an earlier test.
        Device.prepare();
        // places is static and outlives a test, so it is emptied before the single place is added.
        DeviceGeocoder.places.clear();
        Address place = new Address(Locale.ENGLISH);
        place.setCountryName("France");
        DeviceGeocoder.places.add(place);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void compassShowsHeadingDirectionFieldAndPosition() throws InterruptedException {
        Screens.fromHome(R.id.btn_compass);
        // An orientation event carries the azimuth first: 90 is shown as "90.0°" and named E, 135
        // falls in SE and 0 in N.
        Device.sensor(Sensor.TYPE_ORIENTATION, 90, 0, 0);
        assertEquals("90.0°", text(CompassActivity.degree));
        assertEquals("E", text(CompassActivity.direction));
        // A non-null animation on the dial image shows that the heading change turned the dial.
        assertNotNull("the dial turns", CompassActivity.imageView.getAnimation());
        Device.sensor(Sensor.TYPE_ORIENTATION, 135, 0, 0);
        assertEquals("SE", text(CompassActivity.direction));
        Device.sensor(Sensor.TYPE_ORIENTATION, 0, 0, 0);
        assertEquals("N", text(CompassActivity.direction));
        // The field strength is the vector's length: the square root of 30² + 0² + 40² = 2500 is
        // 50, shown as "50 ut".
        Device.sensor(Sensor.TYPE_MAGNETIC_FIELD, 30, 0, 40);
        assertEquals("50 ut", text(CompassActivity.emf));

        // The returned latch holds the geocoder back, so the coordinates checked below must be
        // shown while the address lookup still waits.
        CountDownLatch answer = Device.fixWithSlowNetwork(48.8584, 2.2945);
        assertEquals("Lat: 48.8584", text(CompassActivity.txt_latitude));
        assertEquals("Long: 2.2945", text(CompassActivity.txt_longitude));
        assertEquals("N :", text(CompassActivity.txtSN));
        assertEquals("E :", text(CompassActivity.txtWE));
        // 0.8584 × 60 = 51.504 gives 51', and 0.504 × 60 = 30.24 gives 30"; for the longitude,
        // 0.2945 × 60 = 17.67 and 0.67 × 60 = 40.2 give 17'40".
        assertEquals("48°51'30\"", text(CompassActivity.txt_latitudeValue));
        assertEquals("2°17'40\"", text(CompassActivity.txt_longitudeValue));
        // Releasing the latch lets the lookup answer with the place from setUp; await polls for up
        // to three seconds while the main looper runs.
        answer.countDown();
        Device.await(() -> text(CompassActivity.txt_location).equals("France"));
        assertEquals("France", text(CompassActivity.txt_location));
    }

    @Test
    public void nightModeShowsTheSameReadingsSouthAndWest() throws InterruptedException {
        Screens.fromHome(R.id.btn_night_mode);
        Device.sensor(Sensor.TYPE_ORIENTATION, 200, 0, 0);
        assertEquals("200.0°", text(NightModeCompassActivity.degree));
        assertEquals("SW", text(NightModeCompassActivity.direction));
        Device.sensor(Sensor.TYPE_MAGNETIC_FIELD, 30, 0, 40);
        assertEquals("50 ut", text(NightModeCompassActivity.emf));
        // Negative coordinates switch the labels to S and W and are shown without their sign.
        CountDownLatch answer = Device.fixWithSlowNetwork(-22.9519, -43.2105);
        assertEquals("S :", text(NightModeCompassActivity.txtSN));
        assertEquals("W :", text(NightModeCompassActivity.txtWE));
        // Seconds are rounded: 0.9519 × 60 = 57.114 gives 57', and 0.114 × 60 = 6.84 is shown as
        // 7"; 0.2105 × 60 = 12.63 and 0.63 × 60 = 37.8 give 12'38".
        assertEquals("22°57'7\"", text(NightModeCompassActivity.txt_latitudeValue));
        assertEquals("43°12'38\"", text(NightModeCompassActivity.txt_longitudeValue));
        answer.countDown();
        Device.await(() -> text(NightModeCompassActivity.txt_location).equals("France"));
        assertEquals("France", text(NightModeCompassActivity.txt_location));
    }

    @Test
    public void digitalModeShowsTheHeadingAsDigits() {
        DigitalModeCompassActivity screen = Screens.<DigitalModeCompassActivity>fromHome(R.id.btn_digital_mode).get();
        Device.sensor(Sensor.TYPE_ORIENTATION, 300, 0, 0);
        // The digital screen writes into CompassActivity's static views, so the shared degree
        // field must be this screen's own txtDegree view.
        assertEquals(screen.findViewById(R.id.txtDegree), CompassActivity.degree);
        assertEquals("300.0°", text(CompassActivity.degree));
        assertEquals("NW", text(CompassActivity.direction));
    }

    @Test
    public void mapModeTurnsAndMovesItsMarkerToEachFix() {
        Screens.fromHome(R.id.btn_map_mode);
        Device.sensor(Sensor.TYPE_ORIENTATION, 45, 0, 0);
        assertEquals("NE", text(MapCompassActivity.direction));
        // The latch is released at once; the marker is checked right after fix returns.
        Device.fixWithSlowNetwork(51.5007, -0.1246).countDown();
        assertEquals(51.5007, MapCompassActivity.myMarker.getPosition().latitude, 1e-9);
        assertEquals(-0.1246, MapCompassActivity.myMarker.getPosition().longitude, 1e-9);
        assertEquals("Lat: 51.5007", text(MapCompassActivity.txt_latitude));
    }

    @Test
    public void cameraModeShowsThePreviewBehindTheDial() throws Exception {
        CameraCompassActivity screen = Screens.<CameraCompassActivity>fromHome(R.id.btn_camera_mode).get();
        Device.sensor(Sensor.TYPE_ORIENTATION, 270, 0, 0);
        assertEquals("W", text(CameraCompassActivity.direction));
        CountDownLatch answer = Device.fixWithSlowNetwork(48.8584, 2.2945);
        assertEquals("Lat: 48.8584", text(CameraCompassActivity.txt_latitude1));
        answer.countDown();
        Device.await(() -> text(CameraCompassActivity.txt_location1).equals("France"));
        assertEquals("France", text(CameraCompassActivity.txt_location1));

        // While another app holds the camera there is no preview, and a new size changes nothing.
        TextureView.SurfaceTextureListener preview = screen.textureView.getSurfaceTextureListener();
        // With heldElsewhere set, DeviceCamera.open throws, and both surface callbacks must get
        // through that without a preview.
        DeviceCamera.heldElsewhere = true;
        preview.onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        preview.onSurfaceTextureSizeChanged(new SurfaceTexture(0), 1920, 1080);
        DeviceCamera.heldElsewhere = false;
        preview.onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        // The camera is read from the private cam field of FlashServiceForCompass2 through the
        // screen's mServer object, which must therefore be an instance of that service.
        Field cam = FlashServiceForCompass2.class.getDeclaredField("cam");
        cam.setAccessible(true);
        Camera camera = (Camera) cam.get(screen.mServer);
        assertTrue(shadowOf(camera).isPreviewing());
    }
}
