/*
 * Tracks the drawing surface of a SurfaceView by registering itself as that view's holder
 * callback. Keeps the current holder in static fields shared by every instance. When the surface
 * is destroyed, it stops any camera preview and clears the holder.
 */
package compass.maps.and.direction.navigation.Utils;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FlashlightProvider implements SurfaceHolder.Callback {
    private static final String TAG = "FlashlightProvider";
    private final Context context;
    /**
     * Static, so constructing a second provider replaces the holder and view seen through the
     * class by every instance.
     */
    public static SurfaceHolder mHolder;
    public static SurfaceView preview;
    private Camera mCamera;

    public FlashlightProvider(Context context, SurfaceView surfaceView) {
        this.context = context;
        preview = surfaceView;
        mHolder = surfaceView.getHolder();
        // Without this registration the surface callbacks below never fire, and mHolder would not
        // be cleared on destroy.
        mHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
        // Any code reading the static holder after the surface is gone gets null and must check
        // for it.
        mHolder = null;
    }

    public void onStop() {
    }

}
