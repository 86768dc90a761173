/*
 * Formats a latitude and longitude pair as degree, minute and second text through Android's
 * Location.convert, with each sign dropped.
 */
package compass.maps.and.direction.navigation.classes;

import android.content.Context;
import android.location.Location;

/** Helpers that the compass services share. */
public class ReUsableMethods {
    Context context;

    public ReUsableMethods(Context context) {
        this.context = context;
    }

    // formats both coordinates as degrees, minutes and rounded seconds
    public String[] convert(double latitude, double longitude) {
        StringBuilder builder0 = new StringBuilder();
        StringBuilder builder1 = new StringBuilder();
        String[] sl = new String[2];
        // FORMAT_SECONDS gives "degrees:minutes:seconds" with fractional seconds, e.g. 48.8584
        // gives about 48:51:30.24; abs means south and west read like north and east.
        String[] latParts = Location.convert(Math.abs(latitude), Location.FORMAT_SECONDS).split(":");
        builder0.append(latParts[0]);
        builder0.append("\u00B0");
        // Minutes from 1 to 9 get a leading zero, so 3 becomes 03; zero is appended as it stands.
        if ((Integer.valueOf(latParts[1]) > 0) && (Integer.valueOf(latParts[1]) < 10)) {
            builder0.append("0");
            builder0.append(latParts[1]);
        } else {
            builder0.append(latParts[1]);
        }
        builder0.append("'");
        try {
            // Seconds are rounded to whole numbers, so 30.24 gives 48°51'30"; if parsing fails,
            // the seconds are left out but the closing mark still follows.
            long secondsint = Math.round(Double.valueOf(latParts[2]));
            builder0.append(secondsint);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        builder0.append("\"");
        sl[0] = builder0.toString();
        builder0.append(":");
        // Longitude takes the same steps, e.g. 2.2945 gives 2°17'40".
        String[] longParts = Location.convert(Math.abs(longitude), Location.FORMAT_SECONDS).split(":");

        builder1.append(longParts[0]);
        builder1.append("\u00B0");

        if ((Integer.valueOf(longParts[1]) > 0) && (Integer.valueOf(longParts[1]) < 10)) {
            builder1.append("0");
            builder1.append(longParts[1]);
        } else {
            builder1.append(longParts[1]);
        }
        builder1.append("'");
        try {
            builder1.append(Math.round(Double.valueOf(longParts[2])));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        builder1.append("\"");
        sl[1] = builder1.toString();
        // Index 0 holds the latitude, index 1 the longitude.
        return sl;
    }
}
