package compass.maps.and.direction.navigation.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens a screen as a user does: home, then its button (through the ad where it is gated). */
final class Screens {
    private Screens() {
    }

    static ActivityController<CompassListMainActivity> home() {
        ActivityController<CompassListMainActivity> home = Robolectric.buildActivity(CompassListMainActivity.class).setup();
        Device.idle();
        return home;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> fromHome(int button) {
        home().get().findViewById(button).performClick();
        Device.idle();
        return (ActivityController<T>) start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Starts the activity that the intent names, as the system does. */
    static ActivityController<? extends Activity> start(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            Device.idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
