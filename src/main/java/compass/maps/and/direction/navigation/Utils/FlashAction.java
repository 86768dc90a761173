/*
 * Holds a context, a camera, its parameters, and a preferences object with its editor, all passed
 * in together. The constructor only stores them and performs no camera or preference work.
 */
package compass.maps.and.direction.navigation.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

public class FlashAction {
    Camera cam;
    Camera.Parameters camParams;
    Context myservices;
    SharedPreferences pref;
    SharedPreferences.Editor edit;

    public FlashAction(Context myservices, Camera camera, Camera.Parameters parameters, SharedPreferences sharedPreferences, SharedPreferences.Editor editor) {
        this.myservices = myservices;
        this.cam = camera;
        this.camParams = parameters;
        this.pref = sharedPreferences;
        this.edit = editor;

    }

}
