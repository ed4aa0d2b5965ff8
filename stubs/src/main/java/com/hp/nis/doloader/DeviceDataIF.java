// Stand-in for the host platform's class.
package com.hp.nis.doloader;

import com.hp.jcore.util.PropertyDB;

/** What a driver is told about a device: its fields as a property tree. */
public interface DeviceDataIF {
    PropertyDB getPropDB();
}
