/*
 * Moves the default time zone so that it is mid-afternoon on the device. It then checks that the
 * newest wallet operation's time is written with a 24-hour hour. The original zone is restored
 * afterwards even if the check fails.
 */
package pl.cytanix.buzzbee.ui;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.ui.activity.ProfileActivity;

/**
 * The wallet in anna's profile: the money her accepted jobs brought.
 */
public class WalletTest extends SignedInTestCase {

    @Test
    public void anAfternoonOperationShowsItsHourOnA24HourClock() {
        // A phone where it is now mid-afternoon: the stand-in credited anna's jobs at this time of day.
        int offset = 15 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone zone = TimeZone.getDefault();
        // An offset of 15 is beyond GMT+14, so 24 is taken away: at 0 UTC, GMT-9 still reads 15,
        // one day earlier. %+d always writes the sign, giving strings like "GMT+6" or "GMT-9".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
        try {
            ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
            ListView wallet = activity.findViewById(R.id.walletList);
            waitFor("the wallet", () -> wallet.getAdapter() != null && !wallet.getAdapter().isEmpty());
            TextView time = wallet.getAdapter().getView(0, null, wallet).findViewById(R.id.walletOperationDateText);
            // The first two characters are read as the hour. A 24-hour clock gives 13 or more for
            // an afternoon time, whereas a 12-hour clock would give 03.
            assertTrue("credited at " + time.getText(), Integer.parseInt(time.getText().toString().substring(0, 2)) >= 13);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
