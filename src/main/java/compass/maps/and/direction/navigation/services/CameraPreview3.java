/*
 * A SurfaceView that is its own holder callback. It starts the given camera's preview when its
 * surface is created and stops it when the surface is destroyed.
 */
package compass.maps.and.direction.navigation.services;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Objects;

/** Shows the camera's preview while its surface exists; it needs a camera that opened. */
public class CameraPreview3 extends SurfaceView implements SurfaceHolder.Callback {
    private final Camera camera;

    public CameraPreview3(Context context, Camera camera, int width, int height) {
        super(context);
        // A null camera fails here at construction rather than later in a callback.
        this.camera = Objects.requireNonNull(camera);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The display must be attached before startPreview. On IOException the preview is not
            // started and the error is only logged.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.d("CameraPreview3", "Error setting camera preview: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the preview but does not release the camera, which stays with whoever passed it
        // in.
        camera.stopPreview();
    }
}
