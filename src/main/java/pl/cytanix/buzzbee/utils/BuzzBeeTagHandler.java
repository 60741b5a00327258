/*
 * Turns the list tags that Html meets while parsing a caption into plain text. An opening <ul> or
 * <ol> pushes a counter, each <li> starts its own line with a bullet or the next number, and the
 * closing tag pops the counter. Two stacks track the nesting: lists holds each open list's
 * counter, and orderedStarts holds the offset where each <ol> began, so numberBullets can renumber
 * the BulletSpans Html drew itself. The handler keeps state from tag to tag, so one instance
 * serves one fromHtml call at a time.
 */
package pl.cytanix.buzzbee.utils;

import android.text.Editable;
import android.text.Html;
import android.text.style.BulletSpan;

import org.xml.sax.XMLReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Renders the list tags of block captions and options: each <li> on its own line, led by a
 * bullet in a <ul> and by its number in an <ol>.
 */
public class BuzzBeeTagHandler implements Html.TagHandler {

    private static final String UL = "ul";
    private static final String OL = "ol";
    private static final String LI = "li";
    private static final String BULLET = "\u2022 ";

    /**
     * One entry per open list, innermost last: 0 for a <ul>, the next item's number for an <ol>.
     */
    private final List<Integer> lists = new ArrayList<>();
    /**
     * Where each open <ol> starts in the output.
     */
    private final List<Integer> orderedStarts = new ArrayList<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase(UL) || tag.equalsIgnoreCase(OL)) {
            boolean ordered = tag.equalsIgnoreCase(OL);
            if (opening) {
                // A <ul> pushes 0, meaning bullets; an <ol> pushes 1, the number its first item
                // takes.
                lists.add(ordered ? 1 : 0);
                if (ordered) {
                    // Records the offset before any item is written, so at the close getSpans
                    // covers exactly this list's items.
                    orderedStarts.add(output.length());
                }
            } else {
                // Tags must be balanced: a closing list tag with no open list makes remove(-1)
                // throw.
                lists.remove(lists.size() - 1);
                if (ordered) {
                    numberBullets(output, orderedStarts.remove(orderedStarts.size() - 1));
                }
                endLine(output);
            }
        } else if (tag.equalsIgnoreCase(LI)) {
            if (opening) {
                endLine(output);
                int last = lists.size() - 1;
                // An <li> outside any list is treated as a <ul> item and gets a bullet.
                int number = last < 0 ? 0 : lists.get(last);
                if (number == 0) {
                    output.append(BULLET);
                } else {
                    output.append(number + ". ");
                    // For an <ol> of three items this writes "1. ", "2. " and "3. ", and leaves 4
                    // on the stack until the list closes.
                    lists.set(last, number + 1);
                }
            } else {
                endLine(output);
            }
        }
    }

    private static void endLine(Editable output) {
        // Adds a newline only if the text doesn't already end in one, so a closing tag followed by
        // an opening one gives a single break, and nothing is added at the very start.
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }

    /**
     * From Android N on Html draws <ul> and <li> itself (an <li> becomes a BulletSpan) and hands
     * only <ol> to this handler, so an ordered list's bullets are replaced by numbers here.
     */
    private static void numberBullets(Editable output, int start) {
        BulletSpan[] bullets = output.getSpans(start, output.length(), BulletSpan.class);
        // Sorts by start offset so that number i+1 goes to the i-th bullet in text order.
        Arrays.sort(bullets, (a, b) -> output.getSpanStart(a) - output.getSpanStart(b));
        // Works from the last bullet back, because an insertion shifts only later text; bullets at
        // 0 and 6 get "2. " at 6 first, then "1. " at 0.
        for (int i = bullets.length - 1; i >= 0; i--) {
            int at = output.getSpanStart(bullets[i]);
            output.removeSpan(bullets[i]);
            output.insert(at, (i + 1) + ". ");
        }
    }
}
