// Stand-in for the host platform's class.
package com.hp.phluid;

/** Shows the progress of a long task to the user. */
public interface ProgressIndicator {
    void setProgressText(String text);
}
