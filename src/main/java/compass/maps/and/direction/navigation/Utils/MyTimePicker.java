/*
 * Time picker whose legacy hour and minute getters return the values of getHour and getMinute as
 * boxed Integers.
 */
package compass.maps.and.direction.navigation.Utils;

import android.content.Context;
import android.widget.TimePicker;

public class MyTimePicker extends TimePicker {
    public MyTimePicker(Context context) {
        super(context);
    }

    @Override
    public Integer getCurrentHour() {
        // getHour and getMinute exist only from API level 23 onward.
        return super.getHour();
    }

    @Override
    public Integer getCurrentMinute() {
        return super.getMinute();
    }
}
