/*
 * Serializable status source, read from RMI streams, returning a Vector.
 */
package com.hp.nis.discovery.server;

import java.io.Serializable;
import java.util.Vector;

public interface DiscoveryStatusCapability extends Serializable {
    Vector getStatuses();
}
