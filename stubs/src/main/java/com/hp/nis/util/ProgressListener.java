// Stand-in for the host platform's class.
package com.hp.nis.util;

/** Hears the progress of a long task. */
public interface ProgressListener {
    void progressChanged(ProgressEvent e);
}
