/*
 * Dialog click listener with no state that passes the dialog and the clicked button index to
 * BaseMapActivity._lambda$null$10.
 */
package pl.cytanix.buzzbee.ui.activity;

import android.content.DialogInterface;

final class BaseMapActivity$$Lambda$22 implements DialogInterface.OnClickListener {
  /**
   * Nothing is captured, so the factory always returns this one shared instance.
   */
  private static final BaseMapActivity$$Lambda$22 instance = new BaseMapActivity$$Lambda$22();

  private BaseMapActivity$$Lambda$22() {}

  public static DialogInterface.OnClickListener lambdaFactory$() {
    return instance;
  }

  @Override  public void onClick(DialogInterface dialogInterface, int i) {BaseMapActivity._lambda$null$10(dialogInterface, i);}
}
