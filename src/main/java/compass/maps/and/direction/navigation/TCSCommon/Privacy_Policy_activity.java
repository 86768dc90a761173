package compass.maps.and.direction.navigation.TCSCommon;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import compass.maps.and.direction.navigation.R;

/** Shows the app's privacy policy (the string privacy_policy, set in the layout). */
public class Privacy_Policy_activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
