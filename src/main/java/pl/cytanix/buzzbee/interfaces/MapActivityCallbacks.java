package pl.cytanix.buzzbee.interfaces;

/**
 * Lets a component report UI state flags to the map activity and ask it to show dialogs or toggle
 * location updates.
 */
public interface MapActivityCallbacks {
    void isJobFragmentOpen(boolean status);

    void isRealizationMode(boolean status);

    void preventOpenJob(boolean status);

    void isJobOpen(boolean status);

    void startLocationUpdates(boolean status);

    void showJobGpsTimeoutDialog();

    void showLocationSettingsDisabledAlert();

    void showTimeRunningOutDialog();

    void showFinishDialog();
}
