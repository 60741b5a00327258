// Stand-in for Google Play services on the device (Robolectric has no Play services app, and
// shadows-playservices stops at Robolectric 4.13): the phone answers that they are there.
package pl.cytanix.buzzbee.device;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Always answers SUCCESS, whatever the context, where Play services reports a missing, outdated or
 * disabled app.
 */
@Implements(GooglePlayServicesUtil.class)
public class ShadowGooglePlayServicesUtil {

    @Implementation
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
