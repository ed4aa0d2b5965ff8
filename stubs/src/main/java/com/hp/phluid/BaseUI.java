// Stand-in for the host platform's class.
package com.hp.phluid;

import com.hp.jcore.util.PropertyDB;
import com.hp.phluid.base.StandardNavSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The main window: menu bar and toolbar filled by the contributors, the navigation tree on the
 * left, and on the right the view panel tabs of the selected nav object.
 */
public class BaseUI extends StandardNavSelector implements ToolGroupContainer, MenuContainer, ProgressIndicator,
        com.hp.phluid.base.StandardBaseUI {
    public static final String MAIN_CONTEXT = "Main";
    private static final String[][] MENUS = { { "fileMenu", "File" }, { "editMenu", "Edit" },
            { "viewMenu", "View" }, { "toolsMenu", "Tools" }, { "helpMenu", "Help" } };

    private final PropertyDB m_uiConfig;
    private final Resource m_appRes = new Resource("com.hp.phluid.resource.app");
    private final JFrame m_frame;
    private final NavContainer m_navContainer;
    private final JTree m_tree;
    private final JTabbedPane m_viewPanel = new JTabbedPane();
    private final JToolBar m_toolBar = new JToolBar();
    private final JMenuBar m_menuBar = new JMenuBar();
    private final Map<String, JMenu> m_menus = new LinkedHashMap<String, JMenu>();
    private final List<ToolGroup> m_toolGroups = new ArrayList<ToolGroup>();
    private final List<ToolContributor> m_toolContributors = new ArrayList<ToolContributor>();
    private final List<MenuBarContributor> m_menuContributors = new ArrayList<MenuBarContributor>();
    private final List<PopupContributor> m_popupContributors = new ArrayList<PopupContributor>();
    private final List<WindowCreatedListener> m_windowListeners = new ArrayList<WindowCreatedListener>();

    public BaseUI(PropertyDB uiConfig, NavObject root) {
        super(null);
        m_uiConfig = uiConfig;
        m_frame = new JFrame(m_appRes.getString("app_title"));
        m_navContainer = new NavContainer(MAIN_CONTEXT, root);
        setNavContainer(m_navContainer);
        m_tree = new JTree(m_navContainer.getTreeModel());
        m_tree.addTreeSelectionListener(e -> {
            TreePath p = e.getNewLeadSelectionPath();
            if (p != null) {
                NavObject no = (NavObject) ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
                no.fireSelectionEvent(this, MAIN_CONTEXT, m_tree, false);
            }
        });
        m_tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
        for (String[] m : MENUS) {
            JMenu menu = new JMenu(m[1]);
            m_menus.put(m[0], menu);
            m_menuBar.add(menu);
        }
        m_frame.setJMenuBar(m_menuBar);
        m_frame.getContentPane().add(m_toolBar, BorderLayout.NORTH);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(m_tree), m_viewPanel);
        split.setDividerLocation(250);
        m_frame.getContentPane().add(split, BorderLayout.CENTER);
        m_frame.setSize(new Dimension(1000, 700));
        m_frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    private void showPopup(MouseEvent e) {
        TreePath p = m_tree.getPathForLocation(e.getX(), e.getY());
        if (!e.isPopupTrigger() || p == null) {
            return;
        }
        NavObject no = (NavObject) ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
        JPopupMenu popup = new JPopupMenu();
        for (Object item : no.getPopupItems(m_popupContributors)) {
            if (item instanceof Component) {
                popup.add((Component) item);
            }
        }
        if (popup.getComponentCount() > 0) {
            popup.show(m_tree, e.getX(), e.getY());
        }
    }

    public JFrame getAppWin() {
        return m_frame;
    }

    public Config getConfig() {
        return new Config(m_uiConfig);
    }

    public Resource getAppRes() {
        return m_appRes;
    }

    public NavContainer getNavContainer() {
        return m_navContainer;
    }

    public NavSelector getNavSelector() {
        return this;
    }

    public JToolBar getToolBar() {
        return m_toolBar;
    }

    public JTabbedPane getViewPanel() {
        return m_viewPanel;
    }

    public List<ToolGroup> getToolGroups() {
        return m_toolGroups;
    }

    public void addToolContributor(ToolContributor c) {
        m_toolContributors.add(c);
    }

    public void addMenuBarContributor(MenuBarContributor c) {
        m_menuContributors.add(c);
    }

    public void addPopupContributor(PopupContributor c) {
        m_popupContributors.add(c);
    }

    public void addWindowCreatedListener(WindowCreatedListener l) {
        m_windowListeners.add(l);
    }

    /** Builds the menus and the toolbar from the contributors and tells the window listeners. */
    public void createWindow() {
        for (MenuBarContributor c : m_menuContributors) {
            c.contributeMenus(this, this, true);
        }
        for (MenuBarContributor c : m_menuContributors) {
            c.contributeMenuItems(this, this, true);
        }
        for (ToolContributor c : m_toolContributors) {
            c.contributeToolGroups(this, this, true);
        }
        for (ToolContributor c : m_toolContributors) {
            c.contributeTools(this, this, true);
        }
        for (WindowCreatedListener l : m_windowListeners) {
            l.windowCreated(true);
        }
        m_tree.setShowsRootHandles(true);
        m_tree.expandRow(0);
        m_tree.setSelectionRow(0);
    }

    public void addToolGroup(ToolGroup group) {
        m_toolGroups.add(group);
        if (m_toolBar.getComponentCount() > 0) {
            m_toolBar.addSeparator();
        }
        for (Component c : group.getTools()) {
            m_toolBar.add(c);
        }
    }

    public JMenu getMenu(String name) {
        JMenu menu = m_menus.get(name);
        if (menu == null) {
            menu = new JMenu(name);
            m_menus.put(name, menu);
            m_menuBar.add(menu);
        }
        return menu;
    }

    public int insertIndex(String menuName, int position) {
        return Math.max(0, Math.min(position, getMenu(menuName).getMenuComponentCount()));
    }

    private Vector<ViewPanelTab> m_shownTabs = new Vector<ViewPanelTab>();

    /** Shows the view panel's tabs as enabled as they now are, and redraws. */
    public void refresh() {
        for (int i = 0; i < m_shownTabs.size() && i < m_viewPanel.getTabCount(); i++) {
            m_viewPanel.setEnabledAt(i, m_shownTabs.get(i).isEnabled());
        }
        m_toolBar.revalidate();
        m_toolBar.repaint();
        m_frame.repaint();
    }

    /** Shows the nav object's view panel tabs and tells the selection listeners. */
    public void fireNavObjectSelection(NavObject no, String context, Component source, boolean newWin) {
        m_viewPanel.removeAll();
        Vector<ViewPanelTab> tabs = no.getViewPanelTabs(this, this, context, getConfig(), m_appRes);
        for (ViewPanelTab t : tabs) {
            m_viewPanel.addTab(t.getName(), t.getComponent());
            m_viewPanel.setEnabledAt(m_viewPanel.getTabCount() - 1, t.isEnabled());
        }
        m_shownTabs = tabs;
        super.fireNavObjectSelection(no, context, source, newWin);
    }

    /** Selects the event's nav object and shows the view panel tab it names, if there is one. */
    @Override
    public void fireNavObjectSelection(NavObjectSelectionEvent e) {
        fireNavObjectSelection(e.getNavObject(), e.getContext(),
                e.getSource() instanceof Component ? (Component) e.getSource() : m_frame, e.isNewWindow());
        int i = e.getSelectedTab() == null ? -1 : m_viewPanel.indexOfTab(e.getSelectedTab());
        if (i >= 0 && m_viewPanel.isEnabledAt(i)) {
            m_viewPanel.setSelectedIndex(i);
        }
    }

    public void setProgressText(String text) {
        m_frame.setTitle(m_appRes.getString("app_title") + (text == null || text.isEmpty() ? "" : " - " + text));
    }

    public void addNavContainerListener(NavContainerListener l) {
        m_navContainer.addNavContainerListener(l);
    }

    public void removeNavContainerListener(NavContainerListener l) {
        m_navContainer.removeNavContainerListener(l);
    }

    private com.hp.phluid.base.ProcessBusyIndicatorData m_automationIndicator;
    private com.hp.phluid.base.ProcessBusyIndicatorData m_busyIndicator;

    /** The process-busy indicator of the main window (made and shown on first call). */
    public synchronized com.hp.phluid.base.ProcessBusyIndicatorData createProcessBusyIndicatorData() {
        if (m_busyIndicator == null) {
            m_busyIndicator = new com.hp.phluid.base.ProcessBusyIndicatorData();
            m_toolBar.add(javax.swing.Box.createHorizontalGlue());
            m_toolBar.add(m_busyIndicator.getComponent());
        }
        return m_busyIndicator;
    }

    public com.hp.phluid.base.ProcessBusyIndicatorData getProcessBusyIndicatorData() {
        return m_busyIndicator;
    }

    /** Shows the state on the process-busy indicator (of every window when window is null). */
    public synchronized void setProcessBusyIndicatorState(String state, java.awt.Window window) {
        if (m_busyIndicator != null) {
            m_busyIndicator.setState(state);
        }
    }

    /** The automation-enabled indicator of the main window (made and shown on first call). */
    public synchronized com.hp.phluid.base.ProcessBusyIndicatorData createAutomationEnabledIndicatorData() {
        if (m_automationIndicator == null) {
            m_automationIndicator = new com.hp.phluid.base.ProcessBusyIndicatorData();
            m_toolBar.add(javax.swing.Box.createHorizontalGlue());
            m_toolBar.add(m_automationIndicator.getComponent());
        }
        return m_automationIndicator;
    }

    public com.hp.phluid.base.ProcessBusyIndicatorData getAutomationEnabledIndicatorData() {
        return m_automationIndicator;
    }

    /** Shows the state on the automation-enabled indicator. */
    public void setAutomationEnabledIndicatorState(String state) {
        setAutomationEnabledIndicatorState(state, null);
    }

    /** Shows the state on the automation-enabled indicator (of every window when window is null). */
    public synchronized void setAutomationEnabledIndicatorState(String state, java.awt.Window window) {
        if (m_automationIndicator != null) {
            m_automationIndicator.setState(state);
        }
    }

    /** A toolbar button in the window's style: the icon, with the text as its tooltip. */
    public static javax.swing.JButton getStandardToolBarButton(String text, javax.swing.ImageIcon icon) {
        javax.swing.JButton b = icon != null ? new javax.swing.JButton(icon) : new javax.swing.JButton(text);
        b.setToolTipText(text);
        b.setFocusable(false);
        return b;
    }
}
