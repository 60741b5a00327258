/*
 * Binds RegulationFragment's content and header fields to their views in source, and routes clicks
 * on the back button to regulationBackButtonClick. reset clears only the two fields; the click
 * listener stays on the button view.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.ui.controls.CRTextView;

public class RegulationFragment$$ViewInjector<T extends pl.cytanix.buzzbee.ui.fragment.RegulationFragment> implements ButterKnife.Injector<T> {
  /**
   * target is final so the anonymous listener below can capture it.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.regulationContent, "field 'content'");
    target.content = finder.castView(view, R.id.regulationContent, "field 'content'");
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.regulation_back_button, "method 'regulationBackButtonClick'");
    // DebouncingOnClickListener ignores clicks that follow too closely on a previous one, so a
    // quick double tap calls regulationBackButtonClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.regulationBackButtonClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.content = null;
    target.header = null;
  }
}
