// Stand-in for the host platform's class.
package com.hp.phluid;

import java.util.Vector;

/** Hears nav objects come into and leave a nav container. */
public interface NavContainerListener {
    void navObjectAdded(NavObject no, String context, NavContainer nc);

    void navObjectWillBeRemoved(NavObject no, String context, Vector dbids, NavContainer nc, String reason);

    void navObjectRemoved(NavObject no, String context, Vector dbids, NavContainer nc, String reason);
}
