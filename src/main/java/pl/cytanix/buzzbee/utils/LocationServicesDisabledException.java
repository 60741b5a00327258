/*
 * Thrown by GPSTracker.requestSingleUpdate when both network and GPS providers are off.
 */
package pl.cytanix.buzzbee.utils;

public class LocationServicesDisabledException extends Exception {
    public LocationServicesDisabledException() {
        super();
    }
}
