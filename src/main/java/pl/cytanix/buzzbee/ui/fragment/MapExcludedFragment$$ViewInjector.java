/*
 * Binds the excluded-locations map layout: the dialog container goes into a field, the back button
 * calls onClickOnBackButton and the cancel button calls closeDialog, each through a debouncing
 * listener.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import pl.cytanix.buzzbee.R;

// Generated code from Butter Knife. Do not modify!
public class MapExcludedFragment$$ViewInjector<T extends pl.cytanix.buzzbee.ui.fragment.MapExcludedFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map_excluded_dialog, "field 'mapExcludedDialog'");
    target.mapExcludedDialog = finder.castView(view, R.id.map_excluded_dialog, "field 'mapExcludedDialog'");
    view = finder.findRequiredView(source, R.id.back_button, "method 'onClickOnBackButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickOnBackButton();
        }
      });
    view = finder.findRequiredView(source, R.id.map_cancel_excluded_BT, "method 'closeDialog'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.closeDialog();
        }
      });
  }

  /**
   * Only mapExcludedDialog is a field, so it is the only thing reset clears; the two listeners
   * stay on their views.
   */
  @Override public void reset(T target) {
    target.mapExcludedDialog = null;
  }
}
