/*
 * Holds small helpers shared across the app. These cover the storage key for a job, network and
 * session checks, money and string formatting, one Gson instance that reads the API's dates,
 * Base64-wrapped Java serialization for preferences, HTML parsing across Android versions, and the
 * Basic Authorization header value.
 */
package pl.cytanix.buzzbee.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;

import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;

import pl.cytanix.buzzbee.api.model.jobs.Job;

public class Utils {

    /**
     * Built once with the date deserializer and reused; a Gson instance may be shared across
     * threads.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, TimeUtils.GSON_DATE_DESERIALIZER)
            .create();

    /**
     * Key under which a job and its screens are stored: the job+place id, or the job id for a job
     * without a place (getJobAndPlaceIdCombined needs one).
     */
    public static int getJobUniqueId(Job job) {
        return job.getPlace() != null ? job.getJobAndPlaceIdCombined() : job.getId();
    }

    public static boolean isNetworkEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network, for example in flight mode, when getActiveNetworkInfo
        // returns null; that case counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Same form as the wallet amounts, e.g. 12.5 gives "12.5 zł" and 3.0 gives "3 zł".
     */
    public static String getSalaryFormattedInPln(double salary) {
        // Rounds to at most two decimals (3.456 gives "3.46") and drops trailing zeros; the
        // decimal separator comes from the default locale.
        return new DecimalFormat("#.##").format(salary) + " zł";
    }

    public static void callFacebookLogout(Context context) {
        Session session = Session.getActiveSession();
        if (session != null) {
            // Without an open Facebook session nothing happens; otherwise the cached token is
            // cleared as well.
            session.closeAndClearTokenInformation();
        }
    }

    /**
     * Index of the n-th (from 1) occurrence of searched in str, or -1.
     */
    public static int ordinalIndexOf(String str, String searched, int n) {
        int index = str.indexOf(searched);
        // For "a-b-c", "-" and n = 2: the first match is at 1, then --n gives 1, the search runs
        // from 2 and finds 3, then --n gives 0 and the loop stops, so the result is 3. Any n of 1
        // or less returns the first match, and overlapping matches count because each search
        // starts one character later.
        while (--n > 0 && index != -1) {
            index = str.indexOf(searched, index + 1);
        }
        return index;
    }

    /**
     * Gson for the API's dates.
     */
    public static Gson gson() {
        return GSON;
    }

    /**
     * Java serialization as Base64 text, for storing objects in preferences.
     */
    public static String serializeObject(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        // Closing flushes the object stream into bytes before they are read.
        out.close();
        // NO_WRAP keeps the text on one line; unserializeObject must decode with the same flag.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static Object unserializeObject(String text) throws IOException, ClassNotFoundException {
        // Text that isn't Base64 or isn't a serialized stream fails here, before readObject runs.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // From N on, the one-argument fromHtml is deprecated; LEGACY mode keeps the old block
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Value of the Authorization header every API request carries.
     */
    public static String encodeCredentialsForBasicAuthorization() {
        String credentials = Constants.BASIC_AUTH_LOGIN + ":" + Constants.BASIC_AUTH_PASSWORD;
        // The login and password are joined with a colon and Base64-encoded with no line breaks,
        // as Basic authentication requires.
        return "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
    }
}
