// Stand-in for the host platform's class.
package com.hp.phluid;

/** Where nav container listeners are added. */
public interface NavContainerNotifier {
    void addNavContainerListener(NavContainerListener l);

    void removeNavContainerListener(NavContainerListener l);
}
