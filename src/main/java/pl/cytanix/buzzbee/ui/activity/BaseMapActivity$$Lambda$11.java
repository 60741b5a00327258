/*
 * Runnable bound to one BaseMapActivity; each run calls
 * BaseMapActivity._lambda$setTimeOutForJobPlaceLocalization$8 with that activity, so the call can
 * be posted or scheduled for later.
 */
package pl.cytanix.buzzbee.ui.activity;

final class BaseMapActivity$$Lambda$11 implements Runnable {
  private final BaseMapActivity activity;

  private BaseMapActivity$$Lambda$11(BaseMapActivity activity) {
    this.activity = activity;
  }

  public static Runnable lambdaFactory$(BaseMapActivity activity) {
    return new BaseMapActivity$$Lambda$11(activity);
  }

  @Override  public void run() {BaseMapActivity._lambda$setTimeOutForJobPlaceLocalization$8(this.activity);}
}
