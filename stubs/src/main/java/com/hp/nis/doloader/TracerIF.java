// Stand-in for the host platform's class.
package com.hp.nis.doloader;

/** Where device object loaders write their trace. */
public interface TracerIF {
    void trace(int severity, String msg);

    void stackTrace(int severity, String msg, Throwable t);
}
