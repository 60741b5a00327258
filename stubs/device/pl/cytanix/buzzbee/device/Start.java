// The start command (`mvn -B test -Dtest=Start -Drobolectric.graphicsMode=NATIVE`): the phone here is Robolectric,
// so this launches the app on it as a tap on its icon would, prints the texts of the screen it reaches and, where
// Robolectric's native graphics run (not on Linux Arm), writes target/start.png.
package pl.cytanix.buzzbee.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import pl.cytanix.buzzbee.AppTestCase;
import pl.cytanix.buzzbee.R;

/**
 * Launches the manifest's launcher activity through Robolectric's controller, then runs the main
 * looper in 50 ms steps, following any activity the current one starts. It stops once the activity
 * class and its visible texts have not changed for over a second, or after 30 seconds. It then
 * prints those texts, draws the screen to a PNG when native graphics are active, and checks that
 * the login button is shown.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTestCase {

    @Test
    public void start() throws Exception {
        // AppTestCase has started the API stand-in, pointed the endpoint at it, granted the permissions
        // and put the device in Warsaw.
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names no MAIN/LAUNCHER activity", launch);
        Activity activity = settle(launch(launch));
        List<String> texts = texts(activity.getWindow().getDecorView(), new ArrayList<>());
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        texts.forEach(System.out::println);
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            screenshot(activity, "target/start.png");
        } else {
            System.out.println("No screenshot: run with -Drobolectric.graphicsMode=NATIVE");
        }

        assertFalse("no screen reached", texts.isEmpty());
        // Each run is a fresh install, so the app must reach its login form.
        assertTrue("not the login screen", activity.findViewById(R.id.loginSubmit).isShown());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /**
     * Runs the clock on (API replies come in on other threads), following the activities the app starts,
     * until the screen has shown the same texts for a second of real time.
     */
    private static Activity settle(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 30_000, stableSince = System.currentTimeMillis();
        String last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = launch(next);
            }
            List<String> texts = texts(activity.getWindow().getDecorView(), new ArrayList<>());
            String now = activity.getClass().getName() + texts;
            if (!now.equals(last) || texts.isEmpty()) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 1000) {
                return activity;
            }
        }
        return activity;
    }

    /** Visible texts of the view tree, in drawing order; an empty field gives its hint. */
    private static List<String> texts(View view, List<String> out) {
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    private static void screenshot(Activity activity, String path) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }
}
