/*
 * Click listener that keeps one BaseMapActivity and, on each click, passes that activity and the
 * clicked view to BaseMapActivity._lambda$onCreateOptionsMenu$0.
 */
package pl.cytanix.buzzbee.ui.activity;

import android.view.View;

final class BaseMapActivity$$Lambda$1 implements View.OnClickListener {
  private final BaseMapActivity activity;

  private BaseMapActivity$$Lambda$1(BaseMapActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener lambdaFactory$(BaseMapActivity activity) {
    return new BaseMapActivity$$Lambda$1(activity);
  }

  @Override  public void onClick(View view) {BaseMapActivity._lambda$onCreateOptionsMenu$0(this.activity, view);}
}
