/*
 * Binds a JobFragment's view pager and timer text, found by id through the given Finder, and
 * connects the start and reserve buttons to the fragment's handlers through debounced click
 * listeners. reset clears only the two view fields; the click listeners stay on their views.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.cytanix.buzzbee.R;

public class JobFragment$$ViewInjector<T extends JobFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and the quoted field or method name is
        // used in its error message.
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.jobTimerText, "field 'timer'");
        target.timer = finder.castView(view, R.id.jobTimerText, "field 'timer'");
        view = finder.findRequiredView(source, R.id.jobItemStart, "method 'startJobRealization'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(android.view.View p0) {
            target.startJobRealization();
          }
        });
        view = finder.findRequiredView(source, R.id.jobItemReserve, "method 'cancelJobRealizationOrBook'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(android.view.View p0) {
            target.cancelJobRealizationOrBook(p0);
          }
        });
    }

    @Override public void reset(T target) {
        target.viewPager = null;
        target.timer = null;
    }
}
