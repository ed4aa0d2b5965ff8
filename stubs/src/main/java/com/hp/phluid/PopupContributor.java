// Stand-in for the host platform's class.
package com.hp.phluid;

import java.util.Vector;

/** Adds menu items to the popup menu of nav objects. */
public interface PopupContributor {
    Vector getPopupContribution(NavObject no);
}
