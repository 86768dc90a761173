package compass.maps.and.direction.navigation.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

import compass.maps.and.direction.navigation.services.FlashServiceForCompass;
import compass.maps.and.direction.navigation.services.FlashServiceForCompass1;
import compass.maps.and.direction.navigation.services.FlashServiceForCompass2;
import compass.maps.and.direction.navigation.services.FlashServiceForCompass3;
import compass.maps.and.direction.navigation.services.FlashServiceForCompass4;
import compass.maps.and.direction.navigation.services.FlashServiceForCompass5;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric, for the tests and the start: the device's sensors, location
 * providers and permission grants, and the system's part for the services (each binds to the
 * service that Robolectric built, and a started service gets its onStartCommand).
 */
public final class Device {
    static final Class<?>[] SERVICES = {FlashServiceForCompass.class, FlashServiceForCompass1.class,
            FlashServiceForCompass2.class, FlashServiceForCompass3.class, FlashServiceForCompass4.class,
            FlashServiceForCompass5.class};
    private static final Map<ComponentName, Service> services = new HashMap<>();

    private Device() {
    }

    /**
     * Permissions granted; orientation, magnetic and acceleration sensors; GPS and network location
     * on; the camera free and the network quick.
     */
    @SuppressWarnings("unchecked")
    public static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        for (int type : new int[]{Sensor.TYPE_ORIENTATION, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        LocationManager location = app.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        startProviders(app);
        DeviceCamera.heldElsewhere = false;
        DeviceGeocoder.slow = null;
        services.clear();
        for (Class<?> type : SERVICES) {
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService((Class<? extends Service>) type, intent).create().get();
            services.put(intent.getComponent(), service);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
    }

    /**
     * The system creates the manifest's content providers as the app starts (androidx.startup's
     * starts ProcessLifecycleOwner); Robolectric creates them only when they are queried. Each
     * test is a new process, but Robolectric keeps the singletons of AppInitializer and
     * ProcessLifecycleOwner: they are set back to a process's start.
     */
    private static void startProviders(Application app) {
        try {
            set(AppInitializer.class, null, "sInstance", null);
            Object process = ProcessLifecycleOwner.get();
            set(ProcessLifecycleOwner.class, process, "mStartedCounter", 0);
            set(ProcessLifecycleOwner.class, process, "mResumedCounter", 0);
            set(ProcessLifecycleOwner.class, process, "mPauseSent", true);
            set(ProcessLifecycleOwner.class, process, "mStopSent", true);
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, Object owner, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Runs what is due on the main looper, after starting each service that the app started. */
    public static void idle() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            services.get(started.getComponent()).onStartCommand(started, 0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A fix while the network is slow: the app takes it at once, without waiting for the
     * geocoder, which answers when the returned latch is counted down.
     */
    public static CountDownLatch fixWithSlowNetwork(double latitude, double longitude) {
        DeviceGeocoder.slow = new CountDownLatch(1);
        long started = System.nanoTime();
        fix(latitude, longitude);
        assertTrue("the fix waits for no lookup", System.nanoTime() - started < 1_000_000_000L);
        return DeviceGeocoder.slow;
    }

    /** Lets the app's timers and threads run until done holds, three seconds at the most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    public static void online(boolean online) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static void sensor(int type, float... values) {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(type)).setValues(values).build());
        idle();
    }

    /** A fix from the GPS and the network providers at once. */
    public static void fix(double latitude, double longitude) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(location);
        }
        idle();
    }
}
