/*
 * Drives the screens that come before the map through Robolectric by clicking real views. The app
 * talks to the test server through its normal client. launchToLogin and logIn bring StartActivity
 * to its login form. started waits for the next activity the app starts, and runUntil advances the
 * main looper's clock while waiting. logIn returns the intent the app uses to restart itself;
 * relaunching with it shows where a signed-in user is sent. signIn posts to the server directly,
 * so a test can check what was really stored, independently of the app.
 */
package pl.cytanix.buzzbee.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.cytanix.buzzbee.AppTestCase;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.adapters.IntStringMapSpinnerAdapter;
import pl.cytanix.buzzbee.ui.activity.MapActivity;
import pl.cytanix.buzzbee.ui.activity.ProfileInfoActivity;
import pl.cytanix.buzzbee.ui.activity.StartActivity;
import pl.cytanix.buzzbee.ui.fragment.LoginFragment;
import pl.cytanix.buzzbee.ui.fragment.PasswordResetFragment;
import pl.cytanix.buzzbee.ui.fragment.RegisterFragment;
import pl.cytanix.buzzbee.ui.fragment.RegulationFragment;
import pl.cytanix.buzzbee.utils.DataProvider;
import pl.cytanix.buzzbee.utils.SharedPreferencesManager;

/**
 * The screens before the map: launch, login, registration, password reset and the profile data the app insists on.
 */
public class StartScreensTest extends AppTestCase {

    @Test
    public void loginTakesTheUserToTheMap() {
        Intent restart = logIn("anna@example.com", "haslo1234");
        // DataProvider must already hold the user before the restart intent is relaunched.
        assertEquals("anna", DataProvider.getInstance().getUser().getNickname());
        // Started again, the app finds the user signed in and goes on to the map.
        assertStarts(MapActivity.class, started(launch(restart)));
    }

    @Test
    public void turnedWhileThePhonePermissionIsExplainedTheAppGoesOnToTheLogin() {
        Application device = RuntimeEnvironment.getApplication();
        // Denying the permission makes StartActivity explain it in a dialog before going any
        // further.
        shadowOf(device).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        // recreate destroys the activity and builds a new one, much as a screen rotation does,
        // while the explanation is on screen.
        controller.recreate();
        // The permission is granted before the button is pressed, so the flow that resumes can go
        // past the check to the login form.
        shadowOf(device).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil("the login form", () -> screen(controller.get()) instanceof LoginFragment);
    }

    @Test
    public void loginRefusesAnEmptyPasswordUnsentAndAWrongOneAsTheServerSays() {
        StartActivity activity = launchToLogin();
        EditText password = activity.findViewById(R.id.loginPassword);
        // Only the username is filled in, which leaves the password empty for the local check.
        type(activity, R.id.loginUsername, "anna@example.com");
        activity.findViewById(R.id.loginSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(password.getError());
        // A ProgressDialog is taken as the sign that a request went out, so its absence shows the
        // empty password never reached the server.
        assertFalse("a request went out", ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        password.setText("haslo0000");
        activity.findViewById(R.id.loginSubmit).performClick();
        // The wrong password passes the local check, so the error appears only after the server's
        // refusal comes back.
        waitFor("the refusal", () -> password.getError() != null);
        assertEquals("Nieprawidłowy login lub hasło", password.getError().toString());
        assertFalse(SharedPreferencesManager.getInstance().isLogged());
        // A refused login leaves the logged-in flag unset and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFacebookAccountWithoutEmailIsToldSoAndLeavesTheLoginUsable() {
        // The properties give a Facebook user an id and a name but no email. They are cleared in
        // finally so later tests in the same JVM do not inherit them.
        System.setProperty("facebook.user.id", "1001");
        System.setProperty("facebook.user.name", "Ola Bez Maila");
        try {
            StartActivity activity = launchToLogin();
            activity.findViewById(R.id.loginFBButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.facebook_register_email_error), ShadowToast.getTextOfLatestToast());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // No dialog at all, or one already dismissed, both count as leaving the login usable.
            assertFalse("a dialog stands over the login", dialog != null && dialog.isShowing());
        } finally {
            System.clearProperty("facebook.user.id");
            System.clearProperty("facebook.user.name");
        }
    }

    @Test
    public void registrationShowsTakenNamesThenCreatesTheAccountAndSignsItIn() throws IOException {
        StartActivity activity = launchToLogin();
        activity.findViewById(R.id.register_link).performClick();
        runUntil("the registration form", () -> screen(activity) instanceof RegisterFragment);
        EditText nickname = activity.findViewById(R.id.registerNickname);
        EditText email = activity.findViewById(R.id.registerEmail);
        // Both the nickname and the email belong to an existing account, so the server rejects
        // both.
        nickname.setText("anna");
        email.setText("anna@example.com");
        type(activity, R.id.registerPassword, "haslo2468");
        type(activity, R.id.registerPasswordConfirmation, "haslo2468");
        activity.findViewById(R.id.registerSubmit).performClick();
        // The wait covers both errors, but only the nickname's message is compared.
        waitFor("the taken names", () -> nickname.getError() != null && email.getError() != null);
        assertEquals("Ten nick jest już zajęty", nickname.getError().toString());

        nickname.setText("zosia");
        email.setText("zosia@example.com");
        activity.findViewById(R.id.registerSubmit).performClick();
        // A successful registration restarts StartActivity in the same way a login does.
        assertStarts(StartActivity.class, started(activity));
        assertEquals("zosia", DataProvider.getInstance().getUser().getNickname());
        assertTrue(SharedPreferencesManager.getInstance().isLogged());
        // Signing in against the server with the new password proves the account was created
        // there, not just stored locally.
        assertNotNull("no such account on the server", signIn("zosia@example.com", "haslo2468"));
    }

    @Test
    public void theRegistrationFormShowsThePrivacyPolicyAndBackReturnsToTheFormAsTyped() {
        StartActivity activity = launchToLogin();
        activity.findViewById(R.id.register_link).performClick();
        runUntil("the registration form", () -> screen(activity) instanceof RegisterFragment);
        type(activity, R.id.registerNickname, "zosia");
        type(activity, R.id.registerEmail, "zosia@example.com");
        activity.findViewById(R.id.register_privacy_link).performClick();
        runUntil("the privacy policy", () -> screen(activity) instanceof RegulationFragment);
        TextView content = activity.findViewById(R.id.regulationContent);
        // The policy text loads after the fragment is shown, so the assertions wait for it to be
        // non-empty.
        waitFor("the text", () -> content.getText().length() > 0);
        assertEquals(activity.getString(R.string.privacy_label), ((TextView) activity.findViewById(R.id.header)).getText().toString());
        // The text is passed as the failure message so a mismatch shows what was actually loaded.
        assertTrue(content.getText().toString(), content.getText().toString().startsWith("Polityka prywatności"));

        activity.onBackPressed();
        // Back must pop back to the same registration form with its fields intact, not to a
        // freshly built one.
        runUntil("the registration form again", () -> screen(activity) instanceof RegisterFragment);
        assertEquals("zosia", ((EditText) activity.findViewById(R.id.registerNickname)).getText().toString());
        assertEquals("zosia@example.com", ((EditText) activity.findViewById(R.id.registerEmail)).getText().toString());
    }

    @Test
    public void passwordResetConfirmsAKnownEmailAndShowsTheRefusalOfAnUnknownOne() {
        StartActivity activity = launchToLogin();
        activity.findViewById(R.id.reset_link).performClick();
        runUntil("the reset form", () -> screen(activity) instanceof PasswordResetFragment);
        EditText email = activity.findViewById(R.id.resetEmail);
        email.setText("nikt@example.com");
        activity.findViewById(R.id.resetSubmit).performClick();
        waitFor("the refusal", () -> email.getError() != null);
        // The refusal comes from the server, so it is awaited as a field error rather than a
        // toast.
        assertEquals("Nie ma konta z tym adresem e-mail", email.getError().toString());

        email.setText("anna@example.com");
        activity.findViewById(R.id.resetSubmit).performClick();
        // A known email returns to the login form, and the success toast is shown along the way.
        runUntil("the login form again", () -> screen(activity) instanceof LoginFragment);
        assertEquals(activity.getString(R.string.reset_password_success_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aResetConfirmedAfterTheScreenIsGoneIsDropped() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();
        runUntil("the login form", () -> screen(activity) instanceof LoginFragment);
        activity.findViewById(R.id.reset_link).performClick();
        runUntil("the reset form", () -> screen(activity) instanceof PasswordResetFragment);
        type(activity, R.id.resetEmail, "anna@example.com");
        activity.findViewById(R.id.resetSubmit).performClick();
        // Submitting shows a ProgressDialog straight away, so it can be captured before the reply.
        ProgressDialog sending = (ProgressDialog) ShadowDialog.getLatestDialog();

        // The app is closed before the server confirms.
        controller.pause().stop().destroy();
        // The test passes if the reply arriving after destroy hides the dialog without crashing
        // the app.
        waitFor("the reply", () -> !sending.isShowing());
    }

    @Test
    public void aProfileWithoutSexAndZipCodeIsAskedForSavedAndTheMapFollows() throws IOException {
        // This account has no sex or zip code stored, so relaunching after its login leads to
        // ProfileInfoActivity instead of the map.
        Intent next = started(launch(logIn("bartek@example.com", "haslo5678")));
        assertStarts(ProfileInfoActivity.class, next);
        ProfileInfoActivity form = Robolectric.buildActivity(ProfileInfoActivity.class, next).setup().get();
        AlertDialog required = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("the form did not say the data is required", required.isShowing());
        // The required-data alert is dismissed first so the form underneath it can be used.
        required.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // choose takes the adapter's keys, not positions, and these same keys are compared with
        // what the server stores.
        choose(form, R.id.sexDropDown, 0);
        choose(form, R.id.citySizeDropDown, 2);
        choose(form, R.id.occupationDropDown, 1);
        form.findViewById(R.id.doerBirthDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) form.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        // DatePickerDialog months are zero-based, so index 2 is the third month, which is why the
        // stored value is checked with month 03.
        picker.updateDate(1995, 2, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(form, R.id.profileInfoZipCodeEdit, "02-495");
        form.findViewById(R.id.jobItemViewNextButton).performClick();

        assertStarts(MapActivity.class, started(form));
        // The profile is read back from the server, which confirms it was saved and not just
        // accepted by the form.
        JsonObject stored = signIn("bartek@example.com", "haslo5678");
        assertEquals(0, stored.get("sex").getAsInt());
        assertEquals(2, stored.get("citySize").getAsInt());
        assertEquals(1, stored.get("occupation").getAsInt());
        assertEquals("02-495", stored.get("zipCode").getAsString());
        // Compared by prefix, since the stored birth date may carry a time part after the day.
        assertTrue(stored.get("birthDate").getAsString().startsWith("1995-03-14"));
    }

    @Test
    public void aProfileSavedWithoutSexIsRefused() {
        ProfileInfoActivity form = Robolectric.buildActivity(ProfileInfoActivity.class,
                started(launch(logIn("bartek@example.com", "haslo5678")))).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        choose(form, R.id.citySizeDropDown, 2);
        choose(form, R.id.occupationDropDown, 1);
        form.findViewById(R.id.doerBirthDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(form, R.id.profileInfoZipCodeEdit, "02-495");
        form.findViewById(R.id.jobItemViewNextButton).performClick();
        // The idle lets the validation alert show before its message is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(form.getString(R.string.required_demographics_validation_alert_message),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // A refused save must not move on to any other activity.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    private static StartActivity launch(Intent intent) {
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    private static StartActivity launchToLogin() {
        StartActivity activity = launch(null);
        // The login fragment only reaches the container after main-looper work, so the clock is
        // run until it appears.
        runUntil("the login form", () -> screen(activity) instanceof LoginFragment);
        return activity;
    }

    /** Logs in on the login form; the app then starts itself again, which this returns. */
    private static Intent logIn(String login, String password) {
        StartActivity activity = launchToLogin();
        type(activity, R.id.loginUsername, login);
        type(activity, R.id.loginPassword, password);
        activity.findViewById(R.id.loginSubmit).performClick();
        // Login does not navigate directly; the app restarts StartActivity, and that intent is
        // what logIn returns.
        Intent restart = started(activity);
        assertStarts(StartActivity.class, restart);
        return restart;
    }

    private static Fragment screen(FragmentActivity activity) {
        // Returns whatever fragment is currently in R.id.container, or null before one is added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static void choose(Activity activity, int spinner, int key) {
        Spinner view = activity.findViewById(spinner);
        // getIndexOfKeys turns a data key into the adapter position that setSelection needs.
        view.setSelection(((IntStringMapSpinnerAdapter) view.getAdapter()).getIndexOfKeys(key));
        // The spinner reports the choice when it is laid out next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Like waitFor, with the clock running on for the screens' animations. */
    private static void runUntil(String what, BooleanSupplier done) {
        waitFor(what, () -> {
            // Each poll advances 100 ms of main-looper time, so delayed posts and animations make
            // progress between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    private static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so each call to started waits for
        // a newly started activity.
        runUntil("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void assertStarts(Class<? extends Activity> expected, Intent intent) {
        // Throws NullPointerException if the intent has no explicit component.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** Signs in on the API stand-in itself: the account as it stores it, or null when it refuses. */
    private static JsonObject signIn(String login, String password) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(server.getUrl() + "sessions").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        JsonObject doer = new JsonObject();
        doer.addProperty("login", login);
        doer.addProperty("password", password);
        JsonObject body = new JsonObject();
        body.add("doer", doer);
        // The body is written and the stream closed before getResponseCode sends the request and
        // reads the reply.
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(UTF_8));
        }
        // Any status other than 200 counts as a refusal and gives null.
        if (http.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = http.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject().getAsJsonObject("doer");
        }
    }
}
