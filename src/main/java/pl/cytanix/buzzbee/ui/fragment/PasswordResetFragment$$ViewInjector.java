/*
 * Binds the view with id resetEmail to PasswordResetFragment's emailField and makes clicks on the
 * resetSubmit view call resetSubmit. Either view missing makes findRequiredView fail with the
 * quoted description. reset clears only the field.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.cytanix.buzzbee.R;

public class PasswordResetFragment$$ViewInjector<T extends pl.cytanix.buzzbee.ui.fragment.PasswordResetFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.resetEmail, "field 'emailField'");
    target.emailField = finder.castView(view, R.id.resetEmail, "field 'emailField'");
    view = finder.findRequiredView(source, R.id.resetSubmit, "method 'resetSubmit'");
    // The debouncing listener ignores a click that follows another too quickly, so a fast double
    // tap calls resetSubmit once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.resetSubmit();
        }
      });
  }

  @Override public void reset(T target) {
    target.emailField = null;
  }
}
