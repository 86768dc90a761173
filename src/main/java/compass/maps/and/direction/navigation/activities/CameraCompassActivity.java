/*
 * Keeps the base class's whole bind-and-register cycle but swaps in the camera layout and
 * FlashServiceForCompass2. findViews copies the base class's static views into static fields of
 * its own. serviceOf then ties the TextureView to the bound service, so the preview can only start
 * once binding is done.
 */
package compass.maps.and.direction.navigation.activities;

import android.app.Service;
import android.os.IBinder;
import android.view.TextureView;
import android.widget.TextView;

import compass.maps.and.direction.navigation.R;
import compass.maps.and.direction.navigation.services.CompassService;
import compass.maps.and.direction.navigation.services.FlashServiceForCompass2;

/**
 * The compass over the camera's preview: the bound FlashServiceForCompass2 listens to the
 * TextureView and shows the preview on it.
 */
public class CameraCompassActivity extends CompassActivity {
    public static TextView txtSN1, txtWE1, txt_latitude1, txt_longitude1, txt_latitudeValue1, txt_longitudeValue1, txt_location1;
    TextureView textureView;

    @Override
    protected int layoutId() {
        return R.layout.activity_camera_mode;
    }

    @Override
    protected Class<? extends Service> serviceClass() {
        return FlashServiceForCompass2.class;
    }

    @Override
    protected void findViews() {
        super.findViews();
        // findViews runs from onCreate, so the copies follow the fields that the super call has
        // just set for this layout, null included.
        txtSN1 = txtSN;
        txtWE1 = txtWE;
        txt_latitude1 = txt_latitude;
        txt_longitude1 = txt_longitude;
        txt_latitudeValue1 = txt_latitudeValue;
        txt_longitudeValue1 = txt_longitudeValue;
        txt_location1 = txt_location;
        textureView = findViewById(R.id.textureView);
    }

    @Override
    protected CompassService serviceOf(IBinder binder) {
        // This cast only holds because serviceClass names FlashServiceForCompass2; changing one
        // without the other throws ClassCastException on connect.
        FlashServiceForCompass2 service = ((FlashServiceForCompass2.MyBinder) binder).MyServiveInstance();
        // The service gets later surface events only from here on, which is why the check below is
        // needed.
        textureView.setSurfaceTextureListener(service);
        // A texture that was ready before the binding is handed over at once.
        if (textureView.isAvailable()) {
            service.onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
        return service;
    }
}
