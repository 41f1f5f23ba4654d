/*
 * Each new instance registers itself through DeviceInfo.setProvider during construction.
 */
package app.info;

import app.callback.AppLifecycleListener;
import device.info.DeviceInfo;

public class DeviceBase extends AppLifecycleListener {
    public DeviceBase() {
        DeviceInfo.setProvider(this);
    }
}
