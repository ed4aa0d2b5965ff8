// Stand-in for the host platform's class.
package com.hp.nis.doloader;

import com.hp.jcore.util.PropertyDB;

/** A device driver object: its version, its set-up from the driver's private data, and which devices it serves. */
public interface DevObjIF {
    int getVersion();

    void initialize(PropertyDB privateData);

    boolean myDevice(DeviceDataIF device);
}
