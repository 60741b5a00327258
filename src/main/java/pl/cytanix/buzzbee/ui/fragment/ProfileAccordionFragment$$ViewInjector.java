/*
 * Binds the view with id accordion from the inflated source into ProfileAccordionFragment's
 * accordionView field. A missing view makes findRequiredView fail with the quoted description.
 * reset sets the field to null.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import pl.galnotor.roboaccordion.RoboAccordionView;
import pl.cytanix.buzzbee.R;

public class ProfileAccordionFragment$$ViewInjector<T extends pl.cytanix.buzzbee.ui.fragment.ProfileAccordionFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.accordion, "field 'accordionView'");
    target.accordionView = finder.castView(view, R.id.accordion, "field 'accordionView'");
  }

  @Override public void reset(T target) {
    target.accordionView = null;
  }
}
