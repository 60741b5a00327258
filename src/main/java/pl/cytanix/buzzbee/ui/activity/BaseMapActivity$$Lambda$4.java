/*
 * Dialog click listener bound to one BaseMapActivity that passes that activity, the dialog and the
 * clicked button index to BaseMapActivity._lambda$showFinishDialog$1; each factory call builds a
 * new listener.
 */
package pl.cytanix.buzzbee.ui.activity;

import android.content.DialogInterface;

final class BaseMapActivity$$Lambda$4 implements DialogInterface.OnClickListener {
  private final BaseMapActivity activity;

  private BaseMapActivity$$Lambda$4(BaseMapActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener lambdaFactory$(BaseMapActivity activity) {
    return new BaseMapActivity$$Lambda$4(activity);
  }

  @Override  public void onClick(DialogInterface dialogInterface, int i) {BaseMapActivity._lambda$showFinishDialog$1(this.activity, dialogInterface, i);}
}
