// Stand-in for the host platform's class.
package com.hp.clay.client;

/** The client side of the repository. */
public class RepositoryClientComponent {
    /** Client and server run in one process here. */
    public static boolean isClientRunningOnServer() {
        return true;
    }
}
