/*
 * Opens the guide-or-terms activity twice, once with the guide extra set to true and once with an
 * empty intent. Each time it checks the shown text by its opening words and one sentence from the
 * body.
 */
package pl.cytanix.buzzbee.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.ui.activity.GuideOrRegulationsActivity;

public class GuideAndTermsTest extends SignedInTestCase {

    @Test
    public void theGuideExtraShowsTheGuideAndWithoutItTheTerms() {
        String guide = open(new Intent().putExtra(GuideOrRegulationsActivity.IS_GUIDE, true));
        assertTrue(guide, guide.startsWith("Jak to działa"));
        assertTrue(guide, guide.contains("Wybierz zadanie na mapie"));

        String terms = open(new Intent());
        assertTrue(terms, terms.startsWith("Regulamin"));
        assertTrue(terms, terms.contains("Rezerwacja zadania trwa dwie godziny."));
    }

    /**
     * Sets the component explicitly because the passed intent carries only extras. It then waits
     * for the text, which loads after setup, presses back and requires the activity to be
     * finishing before it returns the text that was shown.
     */
    private static String open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), GuideOrRegulationsActivity.class);
        GuideOrRegulationsActivity activity = Robolectric.buildActivity(GuideOrRegulationsActivity.class, intent).setup().get();
        TextView content = activity.findViewById(R.id.content);
        waitFor("the text", () -> content.getText().length() > 0);
        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
        return content.getText().toString();
    }
}
