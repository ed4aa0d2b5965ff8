// Stand-in for the host platform's class.
package com.hp.nis.doloader.common;

/** Timeouts (ms) of the driver loader's requests to the agents. */
public class DOLoaderMessages {
    public static final long RESPONSE_TIMEOUT = 30000;
}
