/*
 * A confirmation screen with two buttons. Yes sends a broadcast with
 * CompassListMainActivity.ACTION_CLOSE and then finishes. No only finishes.
 */
package compass.maps.and.direction.navigation.TCSCommon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import compass.maps.and.direction.navigation.R;
import compass.maps.and.direction.navigation.activities.CompassListMainActivity;

/** Asks whether to leave the app: yes closes the home screen through ACTION_CLOSE, no goes back to it. */
public class ExitActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast goes out before finish. Finishing alone would only uncover the
                // screen beneath, as the no button does.
                sendBroadcast(new Intent(CompassListMainActivity.ACTION_CLOSE));
                finish();
            }
        });
        findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent, so the screen beneath stays open.
                finish();
            }
        });
    }
}
