/*
 * Callback that receives a device UDID string once it is generated.
 */
package pl.cytanix.buzzbee;

public interface DeviceUdidListener {
    void onDeviceUdidGenerated(String udid);
}
