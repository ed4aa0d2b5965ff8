/*
 * Wraps a ManagedEvent as a navigation node for an event source that has no discovered-device
 * model. It shows a fixed icon, uses the event's source string as both name and title, and offers
 * no view tabs or popup items.
 */
package com.hp.nis.evtbrowser;

import com.hp.nis.model.events.ManagedEvent;
import com.hp.phluid.Config;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;

import java.awt.Component;
import java.util.Vector;

import javax.swing.Icon;

public class NotDiscoveredDeviceNavObject extends NavObject {
    public NotDiscoveredDeviceNavObject(ManagedEvent ne) {
        super(ne);
    }

    public Icon getIcon(boolean open) {
        return EventBrowserComponent.res.getImage("notDiscoveredDevice");
    }

    /**
     * The body is empty, so selecting this node opens no view.
     */
    public void fireSelectionEvent(NavSelector nav, String context, Component source, boolean newWin) {
    }

    public String getName() {
        return ((ManagedEvent)getModel()).getSource();
    }

    public String getTitle() {
        return getName();
    }

    protected Vector getBaseViewPanelTabs(NavSelector selector, ProgressIndicator progress,
                                          String contextName, Config cfg, Resource appRes) {
        return new Vector();
    }

    protected Vector getBasePopupItems() {
        return new Vector();
    }
}
