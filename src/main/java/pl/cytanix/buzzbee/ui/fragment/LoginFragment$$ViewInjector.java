/*
 * Binds the login layout's views to LoginFragment: inject looks up each view by id in the source,
 * casts it into the matching field of the target, and wires three click targets to the fragment's
 * handler methods; reset later nulls the fields. The target's fields and handlers must not be
 * private, because they are assigned and called directly here.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import pl.cytanix.buzzbee.R;

// Generated code from Butter Knife. Do not modify!
public class LoginFragment$$ViewInjector<T extends pl.cytanix.buzzbee.ui.fragment.LoginFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the description string when the id is absent
    // from the source, so every id listed here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.loginUsername, "field 'usernameField'");
    target.usernameField = finder.castView(view, R.id.loginUsername, "field 'usernameField'");
    view = finder.findRequiredView(source, R.id.loginPassword, "field 'passwordField'");
    target.passwordField = finder.castView(view, R.id.loginPassword, "field 'passwordField'");
    view = finder.findRequiredView(source, R.id.loginFBButton, "field 'loginFBButton'");
    target.loginFBButton = finder.castView(view, R.id.loginFBButton, "field 'loginFBButton'");
    view = finder.findRequiredView(source, R.id.reset_link, "field 'resetLink' and method 'showResetPasswordFragment'");
    target.resetLink = finder.castView(view, R.id.reset_link, "field 'resetLink'");
    // The debouncing listener suppresses rapid repeat clicks, so a double tap opens the reset
    // screen only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showResetPasswordFragment();
        }
      });
    view = finder.findRequiredView(source, R.id.login_logo, "field 'loginLogo'");
    target.loginLogo = finder.castView(view, R.id.login_logo, "field 'loginLogo'");
    view = finder.findRequiredView(source, R.id.register_link, "field 'registerButton' and method 'showRegisterFragment'");
    target.registerButton = finder.castView(view, R.id.register_link, "field 'registerButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showRegisterFragment();
        }
      });
    // The submit button gets only a listener and no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.loginSubmit, "method 'loginAction'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.loginAction();
        }
      });
  }

  /**
   * Only the six fields are nulled; the listeners set in inject stay on their views.
   */
  @Override public void reset(T target) {
    target.usernameField = null;
    target.passwordField = null;
    target.loginFBButton = null;
    target.resetLink = null;
    target.loginLogo = null;
    target.registerButton = null;
  }
}
