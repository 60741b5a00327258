/*
 * Exercises the pages of a job inside the map activity: web content, text and number fields,
 * single and multiple choices, photo and audio blocks, and the start button's wait for a location.
 * Most tests call startAtPlace, which opens the job from the list, starts it and feeds two
 * locations until map.currentJob is in progress. After that, page(i) reads the views of the
 * pager's fragments, and addPage attaches extra pages built from JSON. Answers are read back
 * through map.getAnswer by block id. Turning the phone and pausing the screen are simulated
 * through the inherited controller.
 */
package pl.cytanix.buzzbee.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.adapters.JobPagerAdapter;
import pl.cytanix.buzzbee.api.model.job.Screen;
import pl.cytanix.buzzbee.ui.fragment.JobFragment;
import pl.cytanix.buzzbee.ui.fragment.JobItemFragment;

/**
 * The pages of job 101 ("Ankieta w sklepie") as anna does it at Miodek Centrum, where the device is.
 */
public class JobItemFragmentTest extends MapTestCase {

    @Test
    public void theWebPageShowsItsContentAndTheRecordingIsTheAnswer() throws IOException {
        startAtPlace();
        WebView web = page(0).findViewById(R.id.webView);
        // The shadow WebView records the last loadDataWithBaseURL call, so the page's HTML is
        // compared without rendering it.
        assertEquals("<p>Półka z miodem stoi przy kasach.</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        // The questions page must be filled first; otherwise Next stops on it with the
        // required-blocks dialog, as nextMarksEachRequiredFieldLeftEmpty shows.
        answerQuestions();
        // Two Next taps move the pager from page 0 to page 2, the page holding the recorder, which
        // the assertion below confirms.
        map.findViewById(R.id.jobItemViewNextButton).performClick();
        map.findViewById(R.id.jobItemViewNextButton).performClick();
        ViewPager pager = map.findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        // The record button is found by its label; the first tap starts recording and the second
        // stops it.
        View record = withText(page(2), map.getString(R.string.audio_rec_start));
        record.performClick();
        // The shadow recorder writes no file: the sound is put where the recorder was told to write.
        byte[] sound = {7, 1, 2, 3};
        Files.write(new File(Environment.getExternalStorageDirectory(), "audiorecordtest.mp3").toPath(), sound);
        record.performClick();
        // Stopping reads the written file and stores its bytes Base64-encoded with DEFAULT flags
        // as the answer of block 10109, so the expected value is encoded the same way.
        assertEquals(Base64.encodeToString(sound, Base64.DEFAULT), map.getAnswer(10109));
    }

    @Test
    public void aJobInProgressContinuesFromItsSavedScreens() {
        startAtPlace();
        answerQuestions();
        // The app is opened again: the job, started on this device, goes on where it was left.
        openMap();
        openFromList("Ankieta w sklepie", "Miodek Centrum");
        startFromPopup();
        // The name typed by answerQuestions is back in field 10104; it comes from the saved
        // screens, since nothing was typed after reopening.
        assertEquals("Jan Kowalski", ((EditText) page(1).findViewWithTag("editText10104")).getText().toString());
    }

    @Test
    public void aPageTracksEachChoiceAndEachPhoto() {
        JobFragment job = startAtPlace();
        // A page as the server sends it, built as JobFragment builds its pages.
        JobItemFragment page = addPage(job, "{id: 501, type: 'option', answerable: true, required: false, data: {caption: 'Który miód leży na wierzchu?',"
                + " options: [{key: 'lipowy', value: 'Lipowy', checked: false}, {key: 'gryczany', value: 'Gryczany', checked: false}]}},"
                + "{id: 601, type: 'photo', answerable: true, required: true, data: {caption: 'Półka z lewej'}},"
                + "{id: 602, type: 'photo', answerable: true, required: true, data: {caption: 'Półka z prawej'}}");

        // The unrequired choice begins with "no answer".
        RadioGroup choice = page.getView().findViewWithTag("radioGroup501");
        // Child 0 is the added no-answer button, so the options sit at 1 and 2. Choosing the
        // second option, then the first, then no answer shows that the answer follows each tap and
        // ends as null.
        choice.getChildAt(2).performClick();
        assertEquals("gryczany", map.getAnswer(501));
        choice.getChildAt(1).performClick();
        assertEquals("lipowy", map.getAnswer(501));
        choice.getChildAt(0).performClick();
        assertNull(map.getAnswer(501));

        // Checked as the pager checks a page left unanswered: every required photo gets the red border.
        page.scrollValidation();
        // Both photo blocks are required and empty, so each photo area's background must come from
        // the red bordered drawable. The tag is the assertion message, which tells the two blocks
        // apart.
        for (String photo : new String[]{"photoBlock601", "photoBlock602"}) {
            View area = page.getView().findViewWithTag(photo).findViewById(R.id.block_photo_area);
            assertEquals(photo, R.drawable.bordered_red_box, shadowOf(area.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void startTappedAgainWhileWaitingForAFixWaitsItsOwnFullTime() {
        openMap();
        openFromList("Ankieta w sklepie", "Miodek Centrum");
        startFromPopup();
        // The first tap starts waiting for a location. 20 s later the second tap starts the wait
        // again, so the timeout must be counted from the second tap, not the first.
        map.findViewById(R.id.jobItemStart).performClick();
        // idleFor advances the main looper's clock and runs every callback posted for that span,
        // including any timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        map.findViewById(R.id.jobItemStart).performClick();
        // 35 s after the first tap, 15 s after the second: no fix yet, and no timeout either.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // The check fails only on a dialog that is showing and titled with the GPS timeout; no
        // dialog, or another dialog, passes.
        assertFalse("the GPS timeout is shown", latest != null && latest.isShowing()
                && map.getString(R.string.gps_timeout_title).equals(shadowOf(latest).getTitle().toString()));

        // Two locations, each followed by idling the looper so the listeners run, as in
        // startAtPlace.
        setLocation(LAT, LNG);
        shadowOf(Looper.getMainLooper()).idle();
        setLocation(LAT, LNG);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the started job", () -> map.currentJob != null && map.currentJob.getInProgress());
    }

    @Test
    public void nextMarksEachRequiredFieldLeftEmpty() {
        startAtPlace();
        // The first Next leaves page 0, which has nothing required.
        map.findViewById(R.id.jobItemViewNextButton).performClick();
        // The questions page, whose last block (the honeys) is not required, left empty.
        map.findViewById(R.id.jobItemViewNextButton).performClick();
        latestDialog(map.getString(R.string.required_blocks_title));
        View questions = page(1);
        String blank = map.getString(R.string.fill_blank_field);
        // String.valueOf turns a missing error into "null", so an unmarked field fails with a
        // readable message instead of a NullPointerException.
        assertEquals(blank, String.valueOf(((EditText) questions.findViewWithTag("editText10104")).getError()));
        assertEquals(blank, String.valueOf(((EditText) questions.findViewWithTag("editTextNumber10105")).getError()));
        // Block 10106 has no text field to carry an error; its warning image is shown instead.
        assertEquals(View.VISIBLE, questions.findViewWithTag("image10106").getVisibility());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void savedChoicesStayChecked() {
        JobFragment job = startAtPlace();
        // Saved on this device: the first option of each choice checked; the others came without "checked".
        JobItemFragment page = addPage(job, "{id: 701, type: 'options', answerable: true, required: true, data: {caption: 'Jakie miody są dostępne?',"
                + " options: [{key: 'lipowy', value: 'Lipowy', checked: true}, {key: 'gryczany', value: 'Gryczany'},"
                + " {key: 'akacjowy', value: 'Akacjowy'}]}},"
                + "{id: 702, type: 'option', answerable: true, required: false, data: {caption: 'Czy cena jest widoczna?',"
                + " options: [{key: 'tak', value: 'Tak', checked: true}, {key: 'nie', value: 'Nie'}]}}");
        View view = page.getView();

        RadioGroup price = view.findViewWithTag("radioGroup702");
        // In the unrequired choice, child 0 is the no-answer button, so child 1 is the saved first
        // option.
        assertTrue(((RadioButton) price.getChildAt(1)).isChecked());

        // The multi-choice group's options start at child 1, so the first two options are children
        // 1 and 2.
        ViewGroup honeys = view.findViewWithTag("checkBox701");
        CheckBox lipowy = (CheckBox) honeys.getChildAt(1);
        CheckBox gryczany = (CheckBox) honeys.getChildAt(2);
        gryczany.performClick();
        // The multi-choice answer joins keys with a pipe, and the order is not fixed here, so both
        // sides are compared as sets: the saved option plus the one just ticked.
        assertEquals(Set.of("lipowy", "gryczany"), Set.of(map.getAnswer(701).split("\\|")));
        // On this dense screen too, the options' text has the size the resources give.
        assertEquals(map.getResources().getDimension(R.dimen.radio_button_text_size), gryczany.getTextSize(), 0.5f);

        // All unchecked again, the required choice is marked.
        lipowy.performClick();
        // Unticking the saved option and the new one leaves nothing checked in the required group.
        gryczany.performClick();
        // With nothing ticked the answer is an empty string, whereas a cleared single choice gives
        // null.
        assertEquals("", map.getAnswer(701));
        assertEquals(View.VISIBLE, view.findViewWithTag("checkBoxImage701").getVisibility());
    }

    @Test
    public void aPhotoTakenWhileThePhoneIsTurnedAnswersItsOwnBlock() throws IOException {
        JobFragment job = startAtPlace();
        JobItemFragment page = addPage(job, "{id: 601, type: 'photo', answerable: true, required: true, data: {caption: 'Półka z lewej'}},"
                + "{id: 603, type: 'text', answerable: true, required: false, data: {caption: 'Uwagi'}}");
        // The new picture's row names a file by the time it is taken, as a phone's media store does.
        File photo = new File(Environment.getExternalStorageDirectory(), "1700000000123.jpg");
        // Registering MediaStore's authority with no provider lets the shadow resolver answer
        // media queries with the cursor set below.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        // The cursor claims one row; only the DATA column resolves, at index 0, any other column
        // gives -1, and getString returns the photo's path for any index.
        shadowOf(map.getContentResolver()).setCursor(new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return MediaStore.Images.ImageColumns.DATA.equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return photo.getAbsolutePath();
            }

            @Override
            public void close() {
            }
        });

        // Tapping the photo area asks for a picture; Robolectric records the camera intent instead
        // of opening a camera.
        page.getView().findViewWithTag("photoBlock601").findViewById(R.id.block_photo_area).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // While the camera is open the phone is turned: the screen is built again.
        controller.recreate();
        // recreate replaces the activity, so map is fetched again; the old reference would point
        // at the destroyed one.
        map = controller.get();
        // A 40 x 30 bitmap is written as JPEG at quality 90 to the path the cursor returns, so the
        // file exists before the result arrives.
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the page has to find the picture through the media
        // store query.
        shadowOf(map).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);

        // The wait ends when either block gets an answer starting with "#". A photo stored under
        // block 603 therefore fails the assertion below instead of letting the wait time out.
        waitFor("the photo's answer", () -> String.valueOf(map.getAnswer(601)).startsWith("#")
                || String.valueOf(map.getAnswer(603)).startsWith("#"));
        // The answer starts with "#", then the file name's number without its last three digits
        // (1700000000123 gives 1700000000), then another "#".
        assertTrue(map.getAnswer(601).startsWith("#1700000000#"));
    }

    @Test
    public void aRecordingOrPlaybackCutShortByThePausedScreenStopsOnTheNextTap() throws IOException {
        startAtPlace();
        answerQuestions();
        map.findViewById(R.id.jobItemViewNextButton).performClick();
        map.findViewById(R.id.jobItemViewNextButton).performClick();
        View record = withText(page(2), map.getString(R.string.audio_rec_start));
        record.performClick();
        byte[] sound = {7, 1, 2, 3};
        File file = new File(Environment.getExternalStorageDirectory(), "audiorecordtest.mp3");
        Files.write(file.toPath(), sound);
        // The screen goes off and on again: the recording ends there and the next tap keeps it.
        controller.pause().resume();
        // This tap, after the pause cut the recording short, must end it, and the answer must
        // equal the written bytes.
        record.performClick();
        assertEquals(Base64.encodeToString(sound, Base64.DEFAULT), map.getAnswer(10109));

        // Registers a 1000 ms, zero-delay media entry for the file's path so the shadow player can
        // prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        TextView play = (TextView) withText(page(2), map.getString(R.string.audio_play_start));
        // Playback starts and is cut by pause and resume. The next tap must leave the button
        // showing the start label again.
        play.performClick();
        controller.pause().resume();
        play.performClick();
        assertEquals(map.getString(R.string.audio_play_start), play.getText().toString());
    }

    /** Opens the job at Miodek Centrum and starts it: the device's fixes confirm the place. */
    private JobFragment startAtPlace() {
        openMap();
        openFromList("Ankieta w sklepie", "Miodek Centrum");
        JobFragment job = startFromPopup();
        // Tapping Start makes the job wait for a location before it goes into progress.
        map.findViewById(R.id.jobItemStart).performClick();
        // One fix for JobFragment's check, one for the activity's place check.
        setLocation(LAT, LNG);
        // Idling runs the posted location callbacks before the next location is set, so each check
        // sees its own reading.
        shadowOf(Looper.getMainLooper()).idle();
        setLocation(LAT, LNG);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns only once the activity's current job is marked in progress, so callers can use
        // the pages at once.
        waitFor("the started job", () -> map.currentJob != null && map.currentJob.getInProgress());
        return job;
    }

    /** A page of the given blocks on the started job, built as JobFragment builds its pages. */
    private JobItemFragment addPage(JobFragment job, String blocks) {
        // Gson parses leniently, so the unquoted names and single quotes are accepted. The screen,
        // id 1019, has no previous or next links.
        Screen screen = new Gson().fromJson("{id: 1019, title: 'Półka', prev: [], next: [], blocks: [" + blocks + "]}", Screen.class);
        JobItemFragment page = JobItemFragment.newInstance(screen, job);
        // commitNow attaches the page at once, so its view exists when this returns.
        map.getSupportFragmentManager().beginTransaction().add(R.id.container, page).commitNow();
        return page;
    }

    /** The required answers of the questions page, which let Next go on. */
    private void answerQuestions() {
        // Page 1 is the questions page. Fields 10104 and 10105 are the ones Next marks when empty,
        // and block 10106 is answered by clicking the view with that id.
        View questions = page(1);
        ((EditText) questions.findViewWithTag("editText10104")).setText("Jan Kowalski");
        ((EditText) questions.findViewWithTag("editTextNumber10105")).setText("24");
        questions.findViewById(10106).performClick();
    }

    private View page(int index) {
        ViewPager pager = map.findViewById(R.id.viewpager);
        // The fragment is taken from the adapter's list, so a page that is not on screen still
        // returns its view.
        return ((JobPagerAdapter) pager.getAdapter()).getFragmentList().get(index).getView();
    }

    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view under root shows the text.
        return found.get(0);
    }
}
