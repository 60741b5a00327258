/*
 * Binds MapFragment's views to its fields and wires two click handlers to its methods. Each view
 * is looked up by id in the given source through the ButterKnife finder. findRequiredView fails
 * when an id is missing from the layout, and the description string then names the field or method
 * that needed it. reset clears only the six view fields; the click listeners stay on their views.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.cytanix.buzzbee.R;

public class MapFragment$$ViewInjector<T extends MapFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is followed by castView, which converts the view to the field's declared type
    // and reports the same description if the cast fails.
    view = finder.findRequiredView(source, R.id.map_fragment_layout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.map_fragment_layout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.collapseIcon, "field 'collapseIcon'");
    target.collapseIcon = finder.castView(view, R.id.collapseIcon, "field 'collapseIcon'");
    view = finder.findRequiredView(source, R.id.map_popup_view, "field 'jobMapPopupView'");
    target.jobMapPopupView = finder.castView(view, R.id.map_popup_view, "field 'jobMapPopupView'");
    view = finder.findRequiredView(source, R.id.dragView, "field 'dragView'");
    target.dragView = finder.castView(view, R.id.dragView, "field 'dragView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.collapseExpand, "method 'togglePanel'");
    // DebouncingOnClickListener drops rapid repeat clicks before doClick runs, so one tap calls
    // togglePanel only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.togglePanel();
        }
      });
    view = finder.findRequiredView(source, R.id.map_archive_task_or_excluded, "method 'closeDialog'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.closeDialog();
        }
      });
  }

  /**
   * Nulls the fields so that the fragment holds no views after its view is gone. Listeners set in
   * inject are not removed here.
   */
  @Override public void reset(T target) {
    target.rootLayout = null;
    target.mListView = null;
    target.collapseIcon = null;
    target.jobMapPopupView = null;
    target.dragView = null;
    target.progressBar = null;
  }
}
