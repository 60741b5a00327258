/*
 * Runnable that captures an activity, a title and a message when it is created, and passes all
 * three to BaseMapActivity._lambda$showAlert$11 on each run, so the text is fixed once the factory
 * returns.
 */
package pl.cytanix.buzzbee.ui.activity;

final class BaseMapActivity$$Lambda$13 implements Runnable {
  private final BaseMapActivity activity;
  private final String title;
  private final String message;

  private BaseMapActivity$$Lambda$13(BaseMapActivity activity, String title, String message) {
    this.activity = activity;
    this.title = title;
    this.message = message;
  }

  public static Runnable lambdaFactory$(BaseMapActivity activity, String title, String message) {
    return new BaseMapActivity$$Lambda$13(activity, title, message);
  }

  @Override  public void run() {BaseMapActivity._lambda$showAlert$11(this.activity, this.title, this.message);}
}
