/*
 * Builds a vertical accordion out of header and content views. setAccordionAdapter creates all
 * segments and opens the one that the toggle policy names first. Each header tap goes through
 * toggle, which closes one segment and opens at most one, so expandedIndex always names the single
 * visible content or is -1. The listener hears each change twice, before and after, with collapses
 * always reported ahead of the expansion that follows them. The policy and listener must be set
 * before the adapter for the first expansion to use them.
 */
package pl.galnotor.roboaccordion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of segments, each a header with its content below. One segment is open at a
 * time: its content takes the height the headers leave. Tapping a closed header opens it; tapping
 * the open one closes it and opens what the toggle policy names (-1: none).
 */
public class RoboAccordionView extends LinearLayout {

    public static final int STATE_COLLAPSED = 0;
    public static final int STATE_EXPANDED = 1;

    /**
     * By default the first segment opens on start, and closing the open segment leaves none open.
     */
    private RoboAccordionTogglePolicy togglePolicy = new RoboAccordionTogglePolicy() {
        @Override
        public int getFirstSegmentToExpandIndex() {
            return 0;
        }

        @Override
        public int getNextSegmentToExpandIndex(int toggledSegment) {
            return -1;
        }
    };
    private RoboAccordionStateListener listener;
    /**
     * Stays 0 until it is set, which makes the fade immediate.
     */
    private int animDuration;
    private final List<View> contents = new ArrayList<>();
    /**
     * -1 while no segment is open.
     */
    private int expandedIndex = -1;

    public RoboAccordionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Builds every segment at once, header then content, in segment order: the adapters bind
     * their fields to the views as they make them, and rely on that order.
     */
    public void setAccordionAdapter(RoboAccordionAdapter adapter) {
        // Clears any previous segments, so the adapter can be set again to rebuild the view.
        removeAllViews();
        contents.clear();
        expandedIndex = -1;
        for (int i = 0; i < adapter.getSegmentCount(); i++) {
            final int index = i;
            View header = adapter.getHeaderView(i);
            // Each listener captures its own index, so a tap toggles the segment whose header was
            // tapped.
            header.setOnClickListener(v -> toggle(index));
            addView(header);
            View content = adapter.getContentView(i);
            content.setVisibility(GONE);
            // All contents share weight 1 with zero height, and only the open one is visible, so
            // it takes whatever height the headers leave.
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            contents.add(content);
        }
        // An index outside the segments, such as -1 or any index when there are none, leaves
        // everything closed.
        expand(togglePolicy.getFirstSegmentToExpandIndex(), false);
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    public void setTogglePolicy(RoboAccordionTogglePolicy togglePolicy) {
        this.togglePolicy = togglePolicy;
    }

    public void setListener(RoboAccordionStateListener listener) {
        this.listener = listener;
    }

    private void toggle(int index) {
        if (index == expandedIndex) {
            collapse(index);
            // Whatever the policy returns opens next; -1 leaves all segments closed, and returning
            // the same index reopens it.
            expand(togglePolicy.getNextSegmentToExpandIndex(index), true);
        } else {
            // With nothing open, expandedIndex is -1 and collapse returns without effect.
            collapse(expandedIndex);
            expand(index, true);
        }
    }

    private void expand(int index, boolean animate) {
        // Silently ignores indices the adapter never built.
        if (index < 0 || index >= contents.size()) {
            return;
        }
        View content = contents.get(index);
        notifyWillChange(index, STATE_EXPANDED);
        content.setVisibility(VISIBLE);
        // Only a tap fades the content in; the first segment shows at once.
        if (animate) {
            // Starting from fully transparent makes the fade visible even if the view was shown
            // before.
            content.setAlpha(0f);
            content.animate().alpha(1f).setDuration(animDuration);
        }
        expandedIndex = index;
        notifyChanged(index, STATE_EXPANDED);
    }

    private void collapse(int index) {
        if (index < 0) {
            return;
        }
        notifyWillChange(index, STATE_COLLAPSED);
        contents.get(index).setVisibility(GONE);
        // Cleared before any expand that follows, so expandedIndex never points at a hidden
        // segment.
        expandedIndex = -1;
        notifyChanged(index, STATE_COLLAPSED);
    }

    private void notifyWillChange(int index, int newState) {
        if (listener != null) {
            listener.onAccordionStateWillChange(index, newState);
        }
    }

    private void notifyChanged(int index, int newState) {
        if (listener != null) {
            listener.onAccordionStateChanged(index, newState);
        }
    }
}
