/*
 * Drives the app's home screen under Robolectric. It covers the mode buttons and the interstitial
 * ad that gates some of them, the paid path without ads, and the menu items that need the network.
 * It also covers the back-to-exit flow, permission requests on resume, stopping services when home
 * closes, and the static unzip helper. open() builds the activity through its start lifecycle and
 * then calls Device.idle. Results are read from what the shadow application records (started
 * activities, stopped services, toasts and log entries), with shared preferences set before
 * opening where a test needs them.
 */
package compass.maps.and.direction.navigation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import compass.maps.and.direction.navigation.R;
import compass.maps.and.direction.navigation.TCSCommon.ExitActivity;
import compass.maps.and.direction.navigation.TCSCommon.PrefManagerPurchase;
import compass.maps.and.direction.navigation.TCSCommon.Privacy_Policy_activity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CompassListMainActivityTest {
    /**
     * Gives the unzip test a folder of its own, which JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.prepare();
    }

    private ActivityController<CompassListMainActivity> open() {
        // setup() runs create, start, post-create, resume and visible. The controller itself is
        // returned so that tests can go on to pause, stop or destroy it.
        ActivityController<CompassListMainActivity> home = Robolectric.buildActivity(CompassListMainActivity.class).setup();
        Device.idle();
        return home;
    }

    /**
     * Turns a started intent's component into its class so it can be compared with an activity
     * class; a name that doesn't load fails the test as an AssertionError.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void eachModeButtonOpensItsScreenGatedOnesThroughTheAd() {
        CompassListMainActivity home = open().get();
        // The gated buttons are only checked through the ad once it has loaded, which this assert
        // makes sure of.
        assertNotNull("the interstitial has loaded", home.mInterstitialAd);
        // buttons and screens are parallel arrays: the button at index i must start the screen at
        // index i.
        int[] buttons = {R.id.btn_compass, R.id.btn_camera_mode, R.id.btn_night_mode, R.id.btn_sat_mode,
                R.id.btn_tele_mode, R.id.btn_map_mode, R.id.btn_digital_mode};
        Class<?>[] screens = {CompassActivity.class, CameraCompassActivity.class, NightModeCompassActivity.class,
                SateliteModeCompassActivity.class, TelescopeCompassActivity.class, MapCompassActivity.class,
                DigitalModeCompassActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Device.idle();
            // getNextStartedActivity removes each intent from the shadow's queue, so each pass
            // sees the one its own click started.
            assertEquals(screens[i], classOf(shadowOf(app).getNextStartedActivity()));
        }
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // Eight entries are expected for the seven clicks, one more than the clicks; the
        // digital-mode click, done last, must be the entry at index 7, the final one.
        assertEquals(1 + buttons.length, events.size());
        assertTrue(events.get(buttons.length).msg.startsWith("CompassHomeScreenDigitalModeClick "));
    }

    @Test
    public void anAdThatFailsToShowStillOpensTheScreen() throws Exception {
        CompassListMainActivity home = open().get();
        // The callback set on the loaded ad is read by reflection from its field named callback,
        // so the replacement ad can call it.
        Field callback = InterstitialAd.class.getDeclaredField("callback");
        callback.setAccessible(true);
        final FullScreenContentCallback screen = (FullScreenContentCallback) callback.get(home.mInterstitialAd);
        // Instead of showing, the replacement's show reports a failure at once, taking home down
        // its failure path.
        home.mInterstitialAd = new InterstitialAd() {
            @Override
            public void show(Activity activity) {
                screen.onAdFailedToShowFullScreenContent(new AdError(0, "not shown"));
            }
        };
        home.findViewById(R.id.btn_map_mode).performClick();
        Device.idle();
        assertEquals(MapCompassActivity.class, classOf(shadowOf(app).getNextStartedActivity()));
        // After the failure, home must hold a newly loaded ad of the plain class again; the class
        // check tells it apart from the anonymous replacement.
        assertNotNull("a fresh ad has loaded", home.mInterstitialAd);
        assertEquals(InterstitialAd.class, home.mInterstitialAd.getClass());
    }

    @Test
    public void aPaidAppLoadsNoAdAndOpensGatedScreensDirectly() {
        // The purchase flag is committed before the activity opens, as the assert below expects no
        // ad to have been loaded at all.
        app.getSharedPreferences(PrefManagerPurchase.PREF_NAME, 0).edit().putBoolean(PrefManagerPurchase.KEY_PURCHASED, true).commit();
        CompassListMainActivity home = open().get();
        assertNull(home.mInterstitialAd);
        home.findViewById(R.id.btn_sat_mode).performClick();
        // No Device.idle runs here, so the screen is expected to start straight from the click.
        assertEquals(SateliteModeCompassActivity.class, classOf(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void rateAndShareNeedTheNetwork() {
        CompassListMainActivity home = open().get();
        // With the network off, rate shows the toast and share starts nothing; the null shows that
        // no intent was queued.
        Device.online(false);
        shadowOf(home).clickMenuItem(R.id.rate);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        shadowOf(home).clickMenuItem(R.id.share);
        assertNull(shadowOf(app).getNextStartedActivity());

        Device.online(true);
        shadowOf(home).clickMenuItem(R.id.rate);
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate intent's data must end with the app's package id.
        assertTrue(rate.getDataString().endsWith("id=compass.maps.and.direction.navigation"));
        shadowOf(home).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share goes through a chooser whose wrapped intent is a send.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void privacyAndContactMenuItems() {
        CompassListMainActivity home = open().get();
        shadowOf(home).clickMenuItem(R.id.privacy);
        assertEquals(Privacy_Policy_activity.class, classOf(shadowOf(app).getNextStartedActivity()));
        shadowOf(home).clickMenuItem(R.id.contact);
        // Contact is also read as a chooser; its wrapped intent must carry the mail type.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
    }

    @Test
    public void backAsksToExitAndYesClosesHome() {
        ActivityController<CompassListMainActivity> home = open();
        // Back on home starts ExitActivity instead of finishing home; the intent it started is
        // then used to build that screen.
        home.get().onBackPressed();
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(ExitActivity.class, classOf(exit));

        ExitActivity no = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        // No finishes only the exit screen, and home stays open.
        no.findViewById(R.id.btn_no).performClick();
        Device.idle();
        assertTrue(no.isFinishing());
        assertFalse(home.get().isFinishing());

        // The toolbar's home item is expected to start the same exit screen; yes then finishes
        // both that screen and home.
        home.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        ExitActivity yes = Robolectric.buildActivity(ExitActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        yes.findViewById(R.id.btn_yes).performClick();
        Device.idle();
        assertTrue(yes.isFinishing());
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void missingPermissionsAreAskedOnResume() {
        // Camera is denied before opening, so the first resume must request it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<CompassListMainActivity> home = open();
        assertEquals(Manifest.permission.CAMERA, shadowOf(home.get()).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With camera granted and both location permissions denied, a pause and resume must ask
        // again, with the coarse permission first in the request.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        home.pause().resume();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(home.get()).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void closingHomeStopsTheServicesUnlessTheFlashIsOn() {
        // Closing home with the flash preference unset must stop one service for each entry in
        // Device.SERVICES.
        open().pause().stop().destroy();
        for (int i = 0; i < Device.SERVICES.length; i++) {
            assertNotNull(shadowOf(app).getNextStoppedService());
        }
        // With flashON committed, a second close must stop nothing. The loop above took one
        // service per entry off the queue, so any further stop would show up here as non-null.
        app.getSharedPreferences("AlarmMe_shared_preferences", 0).edit().putBoolean("flashON", true).commit();
        open().pause().stop().destroy();
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void unzipExtractsEntriesAndSkipsOnesOutsideTheTarget() throws Exception {
        File zip = folder.newFile("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // There are three entries: one inside the target, one that climbs out with "..", and
            // one that climbs into a sibling folder whose name begins with "target".
            for (String name : new String[]{"maps/one.txt", "../outside.txt", "../target-sibling/inside.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        File target = folder.newFolder("target");
        // unzip is expected to return only the files it wrote, so a count of 1 shows that both
        // escaping entries were skipped.
        List<File> files = CompassListMainActivity.unzip(zip, target);
        assertEquals(1, files.size());
        assertTrue(new File(target, "maps/one.txt").isFile());
        // These checks look in the temporary root, where the escaping paths would have landed.
        assertFalse(new File(folder.getRoot(), "outside.txt").exists());
        // A sibling whose name begins with the target's name is outside it too.
        assertFalse(new File(folder.getRoot(), "target-sibling/inside.txt").exists());
    }
}
