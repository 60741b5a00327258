/*
 * Binds the profile accordion adapter's fields and click handlers to the views inside a given
 * source view, and treats every id as optional. inject looks up five views. It casts four of them
 * into typed fields and stores the withdrawal container as a plain View. When the submit and
 * cancel buttons exist, it attaches click listeners that call withdrawSubmitClick and
 * withdrawCancelClick. reset clears the five fields again.
 */
package pl.cytanix.buzzbee.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.cytanix.buzzbee.R;

public class ProfileAccordionAdapter$$ViewInjector<T extends ProfileAccordionAdapter> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findOptionalView returns null for a missing id, and castView passes that null through, so an
    // inject on a source without this view writes null into the field.
    view = finder.findOptionalView(source, R.id.header_text, null);
    target.accordionHeader = finder.castView(view, R.id.header_text, "field 'accordionHeader'");
    view = finder.findOptionalView(source, R.id.header_icon, null);
    target.icon = finder.castView(view, R.id.header_icon, "field 'icon'");
    view = finder.findOptionalView(source, R.id.paypalUsername, null);
    target.login = finder.castView(view, R.id.paypalUsername, "field 'login'");
    view = finder.findOptionalView(source, R.id.paypalPassword, null);
    target.password = finder.castView(view, R.id.paypalPassword, "field 'password'");
    view = finder.findOptionalView(source, R.id.withdrawalContainer, null);
    target.payPalView = view;
    view = finder.findOptionalView(source, R.id.withdrawalSubmitButton, null);
    if (view != null) {
      // The debouncing listener drops further clicks until the current one has been handled, so a
      // quick double tap does not run the handler twice.
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.withdrawSubmitClick();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.withdrawalCancelButton, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.withdrawCancelClick();
          }
        });
    }
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the buttons.
   */
  @Override public void reset(T target) {
    target.accordionHeader = null;
    target.icon = null;
    target.login = null;
    target.password = null;
    target.payPalView = null;
  }
}
