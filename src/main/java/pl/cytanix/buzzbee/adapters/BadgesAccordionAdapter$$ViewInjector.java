/*
 * Binds the adapter's header title and icon fields to the views with ids header_text and
 * header_icon found in the given source, and reset clears both fields. Each lookup is optional, so
 * an absent view leaves its field null.
 */
package pl.cytanix.buzzbee.adapters;

import android.view.View;

import butterknife.ButterKnife;

import pl.cytanix.buzzbee.R;

public class BadgesAccordionAdapter$$ViewInjector<T extends BadgesAccordionAdapter> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.header_text, null);
    target.accordionHeaderTitle = finder.castView(view, R.id.header_text, "field 'accordionHeaderTitle'");
    view = finder.findOptionalView(source, R.id.header_icon, null);
    target.accordionHeaderIcon = finder.castView(view, R.id.header_icon, "field 'accordionHeaderIcon'");
  }

  @Override public void reset(T target) {
    target.accordionHeaderTitle = null;
    target.accordionHeaderIcon = null;
  }
}
