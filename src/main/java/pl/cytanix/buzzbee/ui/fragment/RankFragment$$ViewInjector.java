/*
 * Binds RankFragment's rankListView to the rankList view found in source. findRequiredView makes
 * that view mandatory, and reset sets the field back to null.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import pl.cytanix.buzzbee.R;

public class RankFragment$$ViewInjector<T extends pl.cytanix.buzzbee.ui.fragment.RankFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rankList, "field 'rankListView'");
    target.rankListView = finder.castView(view, R.id.rankList, "field 'rankListView'");
  }

  @Override public void reset(T target) {
    target.rankListView = null;
  }
}
