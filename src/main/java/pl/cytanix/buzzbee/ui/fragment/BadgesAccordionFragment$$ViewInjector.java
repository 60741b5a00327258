/*
 * Binds the accordionView field of BadgesAccordionFragment: inject finds the view with id
 * accordion in the source and casts it into the field, and reset sets the field back to null.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import pl.galnotor.roboaccordion.RoboAccordionView;
import pl.cytanix.buzzbee.R;

public class BadgesAccordionFragment$$ViewInjector<T extends pl.cytanix.buzzbee.ui.fragment.BadgesAccordionFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string names the field in the error raised when the view is not found.
    view = finder.findRequiredView(source, R.id.accordion, "field 'accordionView'");
    target.accordionView = finder.castView(view, R.id.accordion, "field 'accordionView'");
  }

  @Override public void reset(T target) {
    target.accordionView = null;
  }
}
