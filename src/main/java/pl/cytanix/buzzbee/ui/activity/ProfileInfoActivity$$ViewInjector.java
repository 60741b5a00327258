/*
 * Binds the fields and click handlers of a ProfileInfoActivity to the views of its content, and
 * clears those fields again on reset. inject finds each view by id in the given source, casts it
 * to the field's type and stores it on the target. Three more views get click listeners that call
 * back into the target. reset undoes only the field assignments, so the views keep their
 * listeners.
 */
package pl.cytanix.buzzbee.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.cytanix.buzzbee.R;

public class ProfileInfoActivity$$ViewInjector<T extends pl.cytanix.buzzbee.ui.activity.ProfileInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source, and the quoted text names the
    // field in that error, so every listed view must exist in the layout.
    view = finder.findRequiredView(source, R.id.doerBirthDatePicker, "field 'birthDate'");
    target.birthDate = finder.castView(view, R.id.doerBirthDatePicker, "field 'birthDate'");
    view = finder.findRequiredView(source, R.id.sexDropDown, "field 'sexSpinner'");
    target.sexSpinner = finder.castView(view, R.id.sexDropDown, "field 'sexSpinner'");
    view = finder.findRequiredView(source, R.id.citySizeDropDown, "field 'citySizeSpinner'");
    target.citySizeSpinner = finder.castView(view, R.id.citySizeDropDown, "field 'citySizeSpinner'");
    view = finder.findRequiredView(source, R.id.occupationDropDown, "field 'occupationSpinner'");
    target.occupationSpinner = finder.castView(view, R.id.occupationDropDown, "field 'occupationSpinner'");
    view = finder.findRequiredView(source, R.id.login_label, "field 'loginLabel'");
    target.loginLabel = finder.castView(view, R.id.login_label, "field 'loginLabel'");
    view = finder.findRequiredView(source, R.id.login_edit_text, "field 'loginEditText'");
    target.loginEditText = finder.castView(view, R.id.login_edit_text, "field 'loginEditText'");
    view = finder.findRequiredView(source, R.id.profileInfoZipCodeEdit, "field 'zipCode'");
    target.zipCode = finder.castView(view, R.id.profileInfoZipCodeEdit, "field 'zipCode'");
    // The click goes to the date text view, not to the picker bound above. onChooseBirthDate takes
    // no argument, so the clicked view is dropped.
    view = finder.findRequiredView(source, R.id.doerBirthDate, "method 'onChooseBirthDate'");
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, so a fast double tap runs the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onChooseBirthDate();
        }
      });
    view = finder.findRequiredView(source, R.id.jobItemViewNextButton, "method 'saveButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.saveButtonClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.jobItemViewBackButton, "method 'cancelButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.cancelButtonClicked(p0);
        }
      });
  }

  /**
   * Only the seven injected fields are nulled; the click listeners set in inject stay on their
   * views.
   */
  @Override public void reset(T target) {
    target.birthDate = null;
    target.sexSpinner = null;
    target.citySizeSpinner = null;
    target.occupationSpinner = null;
    target.loginLabel = null;
    target.loginEditText = null;
    target.zipCode = null;
  }
}
