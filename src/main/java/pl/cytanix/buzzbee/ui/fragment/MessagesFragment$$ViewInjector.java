/*
 * Binds the view with id messagesList from the inflated source into MessagesFragment's
 * messagesList field. findRequiredView fails, naming the field, if that view is missing. reset
 * sets the field back to null.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import pl.cytanix.buzzbee.R;

public class MessagesFragment$$ViewInjector<T extends pl.cytanix.buzzbee.ui.fragment.MessagesFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.messagesList, "field 'messagesList'");
    target.messagesList = finder.castView(view, R.id.messagesList, "field 'messagesList'");
  }

  @Override public void reset(T target) {
    target.messagesList = null;
  }
}
