/*
 * Stores the app's theme and display switches in one private SharedPreferences file. Setters write
 * through a shared editor and commit synchronously. Getters return defaults when a key is absent.
 */
package compass.maps.and.direction.navigation.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREF_NAME = "AlarmMe_shared_preferences";

    public PrefManager(Context context) {
        this._context = context;
        // One editor serves every setter, so each commit also writes any other pending puts.
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setSelectedTheme(int i) {
        editor.putInt("selectedTheme", i);
        // commit blocks until the write finishes, and its boolean result is ignored here.
        editor.commit();
    }

    /**
     * Returns 0 when no theme has been saved yet.
     */
    public int getSelectedTheme() {
        return pref.getInt("selectedTheme", 0);
    }

    /**
     * No method in this class writes "flashON", so unless other code sets it, this returns false.
     */
    public boolean FlashStatusOn() {
        return pref.getBoolean("flashON", false);
    }

    /**
     * Each switch has two overloads under one name: the boolean form saves the value and the
     * no-argument form reads it back.
     */
    public void ShowLeveler(boolean b) {
        editor.putBoolean("sw_leveler", b);
        editor.commit();
    }

    public boolean ShowLeveler() {
        // Every display switch defaults to true, so on a fresh install all of them read as
        // enabled.
        return pref.getBoolean("sw_leveler", true);
    }

    public void ShowLatLng(boolean b) {
        editor.putBoolean("sw_latlng", b);
        editor.commit();
    }

    public boolean ShowLatLng() {
        return pref.getBoolean("sw_latlng", true);
    }

    public void ShowAngles(boolean b) {
        editor.putBoolean("sw_angle", b);
        editor.commit();
    }

    public boolean ShowAngles() {
        return pref.getBoolean("sw_angle", true);
    }

    public void ShowLocation(boolean b) {
        editor.putBoolean("sw_location", b);
        editor.commit();
    }

    public boolean ShowLocation() {
        return pref.getBoolean("sw_location", true);
    }

    public void ShowEmf(boolean b) {
        editor.putBoolean("sw_emf", b);
        editor.commit();
    }

    public boolean ShowEmf() {
        return pref.getBoolean("sw_emf", true);
    }
}
