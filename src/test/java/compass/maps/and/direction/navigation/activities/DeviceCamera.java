package compass.maps.and.direction.navigation.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's camera for the tests: as Android's, it does not open without the camera permission
 * or while another app holds it (heldElsewhere, cleared by Device.prepare); otherwise it is
 * Robolectric's camera.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
    static boolean heldElsewhere;

    @Implementation
    protected static Camera open(int cameraId) {
        if (heldElsewhere || RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        return ShadowCamera.open(cameraId);
    }
}
