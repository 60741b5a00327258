/*
 * Binds SplashFragment's background, progress container and logo fields to the required views in
 * source, then nulls all three in reset.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import pl.cytanix.buzzbee.R;

public class SplashFragment$$ViewInjector<T extends pl.cytanix.buzzbee.ui.fragment.SplashFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splash_background, "field 'splashBackground'");
    // Assigned without castView because the field is declared as a plain View.
    target.splashBackground = view;
    view = finder.findRequiredView(source, R.id.splash_progress_container, "field 'progressContainer'");
    target.progressContainer = finder.castView(view, R.id.splash_progress_container, "field 'progressContainer'");
    view = finder.findRequiredView(source, R.id.splash_logo, "field 'splashLogo'");
    target.splashLogo = finder.castView(view, R.id.splash_logo, "field 'splashLogo'");
  }

  @Override public void reset(T target) {
    target.splashBackground = null;
    target.progressContainer = null;
    target.splashLogo = null;
  }
}
