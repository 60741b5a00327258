/*
 * Uncaught-exception handler that captures a BaseMapActivity together with another handler, and
 * passes each uncaught throwable, its thread and both captured objects to
 * BaseMapActivity._lambda$setUncaughtExceptionHandler$9.
 */
package pl.cytanix.buzzbee.ui.activity;

final class BaseMapActivity$$Lambda$12 implements Thread.UncaughtExceptionHandler {
  private final BaseMapActivity activity;
  /**
   * Only stored and passed along; whether it is ever invoked is decided by the static method, not
   * here.
   */
  private final Thread.UncaughtExceptionHandler defaultHandler;

  private BaseMapActivity$$Lambda$12(BaseMapActivity activity, Thread.UncaughtExceptionHandler defaultHandler) {
    this.activity = activity;
    this.defaultHandler = defaultHandler;
  }

  public static Thread.UncaughtExceptionHandler lambdaFactory$(BaseMapActivity activity,
      Thread.UncaughtExceptionHandler defaultHandler) {
    return new BaseMapActivity$$Lambda$12(activity, defaultHandler);
  }

  @Override  public void uncaughtException(Thread thread, Throwable ex) {BaseMapActivity._lambda$setUncaughtExceptionHandler$9(this.activity, this.defaultHandler, thread, ex);}
}
