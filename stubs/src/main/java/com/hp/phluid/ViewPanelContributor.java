// Stand-in for the host platform's class.
package com.hp.phluid;

import java.util.Vector;

/** Adds tabs to the view panel of the nav objects it is added to. */
public interface ViewPanelContributor {
    Vector<ViewPanelTab> getViewPanelContribution(NavObject no, NavSelector navSel, ProgressIndicator pi,
            String contextName, Config conf, Resource appRes);
}
