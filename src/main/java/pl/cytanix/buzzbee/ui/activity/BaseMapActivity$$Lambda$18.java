/*
 * Dialog click listener that holds two BaseMapActivity references, in the order given to the
 * factory, and passes them with the dialog and button index to
 * BaseMapActivity._lambda$tryToLeaveCurrentJob$18.
 */
package pl.cytanix.buzzbee.ui.activity;

import android.content.DialogInterface;

final class BaseMapActivity$$Lambda$18 implements DialogInterface.OnClickListener {
  private final BaseMapActivity activity;
  private final BaseMapActivity otherActivity;

  private BaseMapActivity$$Lambda$18(BaseMapActivity activity, BaseMapActivity otherActivity) {
    this.activity = activity;
    this.otherActivity = otherActivity;
  }

  /**
   * The two arguments may be the same object; they are stored separately and never compared here.
   */
  public static DialogInterface.OnClickListener lambdaFactory$(BaseMapActivity activity, BaseMapActivity otherActivity) {
    return new BaseMapActivity$$Lambda$18(activity, otherActivity);
  }

  @Override  public void onClick(DialogInterface dialogInterface, int i) {BaseMapActivity._lambda$tryToLeaveCurrentJob$18(this.activity, this.otherActivity, dialogInterface, i);}
}
