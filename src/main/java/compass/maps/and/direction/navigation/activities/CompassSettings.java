/*
 * Ties five switches to PrefManager flags. showSwitch loads each switch from its stored value,
 * then attaches the shared listener. onCheckedChanged writes each change back at once, so the
 * telescope screen reads the new value the next time it checks.
 */
package compass.maps.and.direction.navigation.activities;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import compass.maps.and.direction.navigation.R;
import compass.maps.and.direction.navigation.Utils.PrefManager;

/** One switch for each reading that the telescope screen shows: each shows and stores its setting. */
public class CompassSettings extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass_settings);
        prefManager = new PrefManager(this);
        showSwitch(R.id.sw_leveler, prefManager.ShowLeveler());
        showSwitch(R.id.sw_latlng, prefManager.ShowLatLng());
        showSwitch(R.id.sw_angles, prefManager.ShowAngles());
        showSwitch(R.id.sw_location, prefManager.ShowLocation());
        showSwitch(R.id.sw_emf, prefManager.ShowEmf());
    }

    private void showSwitch(int id, boolean checked) {
        Switch setting = findViewById(id);
        // The switch is set before the listener is attached, so loading the stored value does not
        // trigger a write back.
        setting.setChecked(checked);
        setting.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One listener serves all five switches. The view id chooses which flag is written, and
        // any other id writes nothing.
        int id = buttonView.getId();
        if (id == R.id.sw_leveler) {
            prefManager.ShowLeveler(isChecked);
        } else if (id == R.id.sw_latlng) {
            prefManager.ShowLatLng(isChecked);
        } else if (id == R.id.sw_angles) {
            prefManager.ShowAngles(isChecked);
        } else if (id == R.id.sw_location) {
            prefManager.ShowLocation(isChecked);
        } else if (id == R.id.sw_emf) {
            prefManager.ShowEmf(isChecked);
        }
    }
}
