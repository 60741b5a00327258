/*
 * Runnable that captures an activity, a title and a message when it is created, and passes all
 * three to BaseMapActivity._lambda$showUserTokenExpired$13 on each run, so the text is fixed once
 * the factory returns.
 */
package pl.cytanix.buzzbee.ui.activity;

final class BaseMapActivity$$Lambda$14 implements Runnable {
  private final BaseMapActivity activity;
  private final String title;
  private final String message;

  private BaseMapActivity$$Lambda$14(BaseMapActivity activity, String title, String message) {
    this.activity = activity;
    this.title = title;
    this.message = message;
  }

  public static Runnable lambdaFactory$(BaseMapActivity activity, String title, String message) {
    return new BaseMapActivity$$Lambda$14(activity, title, message);
  }

  @Override  public void run() {BaseMapActivity._lambda$showUserTokenExpired$13(this.activity, this.title, this.message);}
}
