// Stand-in for the host platform's class.
package com.hp.nis.cli;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;

/** A command-line session tailored to one kind of device. */
public abstract class AbstractDeviceCliSession extends AbstractCliSession {
    public AbstractDeviceCliSession(DevID devid, TracerIF tracer, PropertyDB privateData) {
        super(devid, tracer, privateData);
    }
}
