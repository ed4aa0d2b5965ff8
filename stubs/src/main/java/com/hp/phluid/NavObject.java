// Stand-in for the host platform's class.
package com.hp.phluid;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;

/**
 * A node of the navigation tree, standing for a model object. Its view panel shows its own tabs
 * and the tabs its contributors add.
 */
public abstract class NavObject {
    /** The model object the node stands for; subclasses may set it. */
    protected Object model;
    private final List<ViewPanelContributor> m_contributors = new ArrayList<ViewPanelContributor>();

    public NavObject(Object model) {
        this.model = model;
    }

    public Object getModel() {
        return model;
    }

    public abstract String getName();

    public String getTitle() {
        return getName();
    }

    public Icon getIcon(boolean open) {
        return null;
    }

    public void fireSelectionEvent(NavSelector nav, String context, Component source, boolean newWin) {
        nav.fireNavObjectSelection(this, context, source, newWin);
    }

    protected abstract Vector getBaseViewPanelTabs(NavSelector selector, ProgressIndicator progress,
            String contextName, Config cfg, Resource appRes);

    protected Vector getBasePopupItems() {
        return new Vector();
    }

    public synchronized void addViewPanelContributor(ViewPanelContributor c) {
        if (!m_contributors.contains(c)) {
            m_contributors.add(c);
        }
    }

    public synchronized void removeViewPanelContributor(ViewPanelContributor c) {
        m_contributors.remove(c);
    }

    /** The node's own tabs, then each contributor's. */
    public Vector<ViewPanelTab> getViewPanelTabs(NavSelector selector, ProgressIndicator progress,
            String contextName, Config cfg, Resource appRes) {
        Vector<ViewPanelTab> tabs = new Vector<ViewPanelTab>();
        Vector base = getBaseViewPanelTabs(selector, progress, contextName, cfg, appRes);
        if (base != null) {
            tabs.addAll(base);
        }
        List<ViewPanelContributor> contributors;
        synchronized (this) {
            contributors = new ArrayList<ViewPanelContributor>(m_contributors);
        }
        for (ViewPanelContributor c : contributors) {
            Vector<ViewPanelTab> more = c.getViewPanelContribution(this, selector, progress, contextName, cfg, appRes);
            if (more != null) {
                tabs.addAll(more);
            }
        }
        return tabs;
    }

    private final List<PopupContributor> m_popupContributors = new ArrayList<PopupContributor>();

    /** Adds a contributor of popup items for this node only. */
    public synchronized void addPopupContributor(PopupContributor c) {
        if (!m_popupContributors.contains(c)) {
            m_popupContributors.add(c);
        }
    }

    public synchronized void removePopupContributor(PopupContributor c) {
        m_popupContributors.remove(c);
    }

    /** The node's own popup items, then each popup contributor's, then this node's contributors'. */
    public Vector getPopupItems(List<PopupContributor> contributors) {
        Vector items = new Vector(getBasePopupItems());
        List<PopupContributor> all = new ArrayList<PopupContributor>(contributors);
        synchronized (this) {
            all.addAll(m_popupContributors);
        }
        for (PopupContributor c : all) {
            Vector more = c.getPopupContribution(this);
            if (more != null) {
                items.addAll(more);
            }
        }
        return items;
    }

    @Override
    public String toString() {
        return getTitle();
    }

    /** A short form of the name, for narrow places such as chart legends. */
    public String getShortName() {
        return getName();
    }
}
