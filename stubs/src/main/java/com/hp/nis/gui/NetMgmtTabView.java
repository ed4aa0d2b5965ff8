// Stand-in for the host platform's class.
package com.hp.nis.gui;

import com.hp.nis.gui.filtering.model.Filter;
import com.hp.nis.gui.filtering.widget.FilterStrip;
import com.hp.nis.gui.filtering.widget.hint.FilterHints;
import com.hp.phluid.ViewPanelTab;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * A tab of a network nav object's view panel, with a toolbar of its own and, when the tab has
 * filters, a filter strip along its top. It is built once (initTab); then it hears each time it
 * is shown or hidden, and it is destroyed when it is taken out of the window.
 */
public abstract class NetMgmtTabView extends BaseTabView {
    private final NetMgmtNavObject m_navObject;
    private final JToolBar m_toolBar = new JToolBar();
    private final boolean m_hasToolBar;
    private final JPanel m_north = new JPanel(new BorderLayout());
    private boolean m_initialized;
    private boolean m_shown;
    private boolean m_destroyed;
    private AbstractAction m_printAction;
    /** The nav object the tab shows. */
    protected NetMgmtNavObject m_no;
    private final javax.swing.JProgressBar m_progressBar = new javax.swing.JProgressBar();

    public NetMgmtTabView(NetMgmtNavObject navObject, int cloneID, boolean hasToolBar, boolean showToolBar) {
        super(cloneID);
        m_navObject = navObject;
        m_no = navObject;
        navObject.setClone(cloneID, this);
        m_hasToolBar = hasToolBar;
        m_toolBar.setFloatable(false);
        add(m_north, BorderLayout.NORTH);
        if (hasToolBar && showToolBar) {
            showToolBar();
        }
        addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                showingChanged(isShowing());
            }
        });
    }

    public NetMgmtNavObject getNavObject() {
        return m_navObject;
    }

    public JToolBar getToolBar() {
        return m_toolBar;
    }

    /** Puts the toolbar along the top of the tab. */
    public void showToolBar() {
        if (m_hasToolBar && m_toolBar.getParent() != m_north) {
            m_north.add(m_toolBar, BorderLayout.NORTH);
            revalidate();
        }
    }

    /** Builds the tab once. */
    public synchronized void initialize() {
        if (!m_initialized) {
            m_initialized = true;
            initTab();
        }
    }

    public boolean isInitialized() {
        return m_initialized;
    }

    /** Builds the tab: the filter strip of the tab's filters, if it has any. */
    protected void initTab() {
        List<Filter> filters = getFilters();
        if (filters != null && !filters.isEmpty()) {
            m_north.add(new FilterStrip(filters, getHints()), BorderLayout.CENTER);
            revalidate();
        }
    }

    /** The filters of the tab's filter strip (none here). */
    public List<Filter> getFilters() {
        return null;
    }

    public List<FilterHints> getHints() {
        return null;
    }

    private void showingChanged(boolean showing) {
        if (showing && !m_destroyed) {
            m_navObject.setClone(getCloneID(), this);
            initialize();
            if (!m_shown) {
                m_shown = true;
                tabShown();
            }
        } else if (!showing && m_shown) {
            m_shown = false;
            tabHidden();
        }
    }

    /** The tab came into view. */
    protected void tabShown() {
    }

    /** The tab went out of view. */
    protected void tabHidden() {
    }

    /** Adds (or enables) the toolbar's print button, which calls printTabView. */
    public void enablePrint(boolean enable) {
        if (m_printAction == null && enable) {
            m_printAction = new AbstractAction("Print") {
                public void actionPerformed(ActionEvent e) {
                    printTabView();
                }
            };
            m_toolBar.add(m_printAction);
        }
        if (m_printAction != null) {
            m_printAction.setEnabled(enable);
        }
    }

    private javax.swing.Action m_overloadedPrint;
    private javax.swing.JButton m_printButton;

    /** The icon of the toolbar's print button (a blank placeholder). */
    public javax.swing.ImageIcon getDefaultPrintButtonIcon() {
        return new javax.swing.ImageIcon(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB));
    }

    /** Has the toolbar's print button run the given action instead of printing the tab. */
    public void overloadPrintAction(javax.swing.Action action) {
        m_overloadedPrint = action;
        if (m_printButton != null) {
            m_printButton.setAction(action);
        }
    }

    /** Puts the print button (running the overloading action, if any) on the toolbar. */
    public void showPrintAction() {
        if (m_printButton == null) {
            m_printButton = new javax.swing.JButton();
        }
        m_printButton.setAction(m_overloadedPrint != null ? m_overloadedPrint : new AbstractAction("Print") {
            public void actionPerformed(ActionEvent e) {
                printTabView();
            }
        });
        if (m_printButton.getParent() != m_toolBar) {
            m_toolBar.add(m_printButton);
        }
        m_toolBar.revalidate();
    }

    /** Takes the print button off the toolbar. */
    public void removePrintAction() {
        if (m_printButton != null && m_printButton.getParent() == m_toolBar) {
            m_toolBar.remove(m_printButton);
            m_toolBar.revalidate();
            m_toolBar.repaint();
        }
    }

    /** Prints what the tab shows (nothing here). */
    protected void printTabView() {
    }

    /** The key of this tab's table settings. */
    protected String getConfigKey() {
        return getClass().getSimpleName() + getCloneID();
    }

    /** Taken out of the window, a built tab is destroyed. */
    @Override
    public void removeNotify() {
        super.removeNotify();
        if (m_initialized && !m_destroyed) {
            m_destroyed = true;
            destroy();
        }
    }

    /** The view panel tab showing the tab view, built now. */
    public static ViewPanelTab makeViewPanelTab(NetMgmtTabView tv) {
        return makeViewPanelTab(tv, false);
    }

    /** The view panel tab showing the tab view, built now, in a scroll pane if asked. */
    public static ViewPanelTab makeViewPanelTab(NetMgmtTabView tv, boolean useScrollPane) {
        tv.initialize();
        return new ViewPanelTab(useScrollPane ? new JScrollPane(tv) : tv, tv.getTabName());
    }

    /** The progress bar of the tab's toolbar. */
    public javax.swing.JProgressBar getProgressBar() {
        return m_progressBar;
    }

    /** Shows or hides the progress bar at the end of the tab's toolbar. */
    public void showProgressBar(boolean show) {
        if (show && m_progressBar.getParent() != m_toolBar) {
            m_toolBar.add(m_progressBar);
        } else if (!show && m_progressBar.getParent() == m_toolBar) {
            m_toolBar.remove(m_progressBar);
        }
        m_toolBar.revalidate();
        m_toolBar.repaint();
    }

    /** Puts the group's title (its icon, else its name) on the toolbar, after a separator when asked. */
    public void addContributorToolGroup(JToolBar tb, String group, boolean separate) {
        if (separate && tb.getComponentCount() > 0) {
            tb.addSeparator();
        }
        javax.swing.ImageIcon icon = NetMgmtNavObject.getGroupIcon(group);
        tb.add(icon != null ? new javax.swing.JLabel(icon) : new javax.swing.JLabel(group + ": "));
    }

    /** Puts the buttons contributed to the nav object under the group on the toolbar, after a separator when asked. */
    public void addContributorTools(JToolBar tb, boolean separate, String group) {
        if (separate && tb.getComponentCount() > 0) {
            tb.addSeparator();
        }
        for (javax.swing.JButton b : m_navObject.getToolbarButtons(getCloneID(), group)) {
            tb.add(b);
        }
    }

    /** Enables or disables the tab that shows this view in its tabbed pane. */
    public void setTabEnabled(boolean enabled) {
        java.awt.Component c = this;
        while (c != null && !(c.getParent() instanceof javax.swing.JTabbedPane)) {
            c = c.getParent();
        }
        if (c != null) {
            javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) c.getParent();
            int i = tabs.indexOfComponent(c);
            if (i >= 0) {
                tabs.setEnabledAt(i, enabled);
            }
        }
    }
}
