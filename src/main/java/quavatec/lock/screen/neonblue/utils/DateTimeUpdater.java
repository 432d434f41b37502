package quavatec.lock.screen.neonblue.utils;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the current time ("hh:mm") and date ("EEEE, d MMMM") into the lock screen's two text
 * views.
 */
public class DateTimeUpdater {

    private final TextView timeText;
    private final TextView dateText;

    public DateTimeUpdater(TextView timeText, TextView dateText) {
        this.timeText = timeText;
        this.dateText = dateText;
    }

    public void update() {
        Date now = new Date();
        // "hh" is the 12-hour clock with no am/pm marker: 14:05 shows as "02:05". Day and month
        // names follow the default locale.
        timeText.setText(new SimpleDateFormat("hh:mm", Locale.getDefault()).format(now));
        dateText.setText(new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(now));
    }
}
