// Stand-in for the host platform's class.
package com.hp.nis.model;

/** A device of the network's infrastructure (switch, router, access point). */
public class InfrastructureDevice extends Device {
}
