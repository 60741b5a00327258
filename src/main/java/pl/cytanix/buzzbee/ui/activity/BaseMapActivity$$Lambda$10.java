/*
 * Result callback bound to one BaseMapActivity that passes each location-settings result to
 * BaseMapActivity._lambda$checkLocationSettings$7.
 */
package pl.cytanix.buzzbee.ui.activity;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationSettingsResult;

final class BaseMapActivity$$Lambda$10 implements ResultCallback {
  private final BaseMapActivity activity;

  private BaseMapActivity$$Lambda$10(BaseMapActivity activity) {
    this.activity = activity;
  }

  public static ResultCallback lambdaFactory$(BaseMapActivity activity) {
    return new BaseMapActivity$$Lambda$10(activity);
  }

  /**
   * The cast assumes every result delivered here is a LocationSettingsResult; any other Result
   * type would throw ClassCastException.
   */
  @Override  public void onResult(Result result) {BaseMapActivity._lambda$checkLocationSettings$7(this.activity, (LocationSettingsResult) result);}
}
