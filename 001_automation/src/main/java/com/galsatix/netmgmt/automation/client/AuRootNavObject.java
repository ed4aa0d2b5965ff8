/*
 * Represents the navigation tree's root: a folder named from the "home" resource with no parent,
 * no children and no policy behaviour. Its only view is a single welcome panel, built once on the
 * Swing event thread and wrapped in a new container each time tabs are requested.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.views.GalsaTixHeaderPanel;
import com.hp.phluid.Config;
import com.hp.phluid.NavContainer;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;
import com.hp.phluid.base.StandardNavSelector;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class AuRootNavObject extends AuFolderNavObject {
    /**
     * Guards one-time creation of m_gui; cleared after the first getBaseViewPanelTabs call.
     */
    protected boolean m_firstTime = true;
    protected JPanel m_gui;

    public AuRootNavObject(NavContainer navCon, StandardNavSelector ns,
            Resource res, Tracer trc) {
        // The root uses an empty real path and null parent.
        super(res.getString("home"), "", null, null, navCon, ns, res, trc);
    }

    public String getParentName() {
        return null;
    }

    public String getTitle() {
        return m_res.getString("rootTitle");
    }

    public String getTypeName() {
        return "root";
    }

    public String getHelpContext() {
        return "rootHelp";
    }

    /**
     * The root adds no children, so null is returned instead of a collection.
     */
    public Collection addChildren(AuMainDialogWindow parent) {
        return null;
    }

    protected boolean isPolicyFolder() {
        return false;
    }

    protected Vector getBaseViewPanelTabs(NavSelector selector,
            ProgressIndicator progressIndicator, String text, Config config,
            Resource resource) {
        if (m_firstTime) {
            // Swing components are created on the event thread; off it, invokeAndWait blocks until
            // ConfigPanel is built there.
            if (SwingUtilities.isEventDispatchThread()) {
                m_gui = new ConfigPanel();
            }
            else {
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            m_gui = new ConfigPanel();
                        }
                    });
                }
                catch (Exception e) {
                    // A failure is only traced, and m_firstTime is still cleared below, so
                    // creation is not retried.
                    m_trc.stackTrace(8,
                            "Exception creating panel", e);
                }
            }
            m_firstTime = false;
        }

        // Wrap the shared panel in a new container for this tab
        JPanel dummy = new JPanel(new BorderLayout());
        // A Swing component has one parent, so adding m_gui here moves it out of any earlier
        // wrapper.
        dummy.add(m_gui, BorderLayout.CENTER);
        ViewPanelTab tab = new ViewPanelTab(dummy, getName());
        Vector viewTabs = new Vector();
        viewTabs.add(tab);
        return viewTabs;
    }

    /**
     * The root holds no settings, so there is nothing to commit and no node names to track.
     */
    public void commitChanges() {
    }

    protected void addNodeName(AuLeafNavObject leaf) {
    }

    protected void removeNodeName(String name) {
    }

    public class ConfigPanel extends JPanel {
        public ConfigPanel() {
            super(new BorderLayout());

            GalsaTixHeaderPanel pchp = new GalsaTixHeaderPanel(
                    "<html><p>Welcome to Policy Manager</p></html>",
                    "<html><p><br>Use the panel to the left to view, configure and control policies as well as to monitor their enforcement history</p></html>",
                    null, null);
            add(pchp, BorderLayout.CENTER);
        }
    }
}
