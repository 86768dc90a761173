package compass.maps.and.direction.navigation.TCSCommon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the ad-free purchase is stored. Nothing in the app stores it, so it reads false (ads
 * shown) until a purchase is recorded under this key.
 */
public class PrefManagerPurchase {
    public static final String PREF_NAME = "purchase_pref";
    public static final String KEY_PURCHASED = "isPurchased";

    SharedPreferences pref;

    public PrefManagerPurchase(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, 0);
    }

    public boolean getvalue() {
        return pref.getBoolean(KEY_PURCHASED, false);
    }
}
