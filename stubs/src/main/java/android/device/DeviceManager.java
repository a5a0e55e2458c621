/*
 * Stand-in for the handheld's platform class android.device.DeviceManager, which exists only on
 * the scanner's own system build. It lets the app run on Robolectric. Its serial is not one of
 * the devices Login accepts, so Login's serial check keeps closing the app here.
 */
package android.device;

public class DeviceManager {
    public String getDeviceId() {
        return "STANDIN-0000";
    }
}
