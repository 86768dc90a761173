/*
 * Makes each of the four dial views a button. A tap stores that view's position in DIALS as the
 * theme through PrefManager, then finishes.
 */
package compass.maps.and.direction.navigation.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import compass.maps.and.direction.navigation.R;
import compass.maps.and.direction.navigation.Utils.PrefManager;

/** The four dials: choosing one stores its index (0 to 3) as the selected theme and closes. */
public class CompassThemes extends AppCompatActivity {
    private static final int[] DIALS = {R.id.theme0, R.id.theme1, R.id.theme2, R.id.theme3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass_themes);
        for (int i = 0; i < DIALS.length; i++) {
            // A final copy of i for each pass, fixed when the listener is made, so theme2 stores 2
            // rather than the loop's last value.
            final int theme = i;
            findViewById(DIALS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PrefManager(CompassThemes.this).setSelectedTheme(theme);
                    finish();
                }
            });
        }
    }
}
