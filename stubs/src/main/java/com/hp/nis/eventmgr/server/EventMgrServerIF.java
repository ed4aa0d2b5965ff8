// Stand-in for the host platform's class.
package com.hp.nis.eventmgr.server;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

/** The event manager server as its clients call it. */
public interface EventMgrServerIF extends Remote {
    /** The SMTP profiles mail can be sent through. */
    Collection<SMTPProfile> getSMTPProfiles() throws RemoteException;

    /** The definitions of the events the station knows, one sub-key per event id (dots as "_"). */
    com.hp.jcore.util.PropertyDB getEventDefinitionDB() throws RemoteException;

    /** The ignored events: per event sub-key, ALL_DEVICES or one sub-key per device. */
    com.hp.jcore.util.PropertyDB getIgnoredEvents() throws RemoteException;

    /** The throttled events: per event sub-key, THROTTLE_INTERVAL (minutes) and the devices. */
    com.hp.jcore.util.PropertyDB getThrottledEvents() throws RemoteException;
}
