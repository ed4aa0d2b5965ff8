// Stand-in for the host platform's class.
package com.hp.phluid;

import com.hp.jcore.util.PropertyDB;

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
public class BaseUI implements ToolGroupContainer, MenuContainer, NavSelector, ProgressIndicator {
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
    private final List<NavObjectSelectionListener> m_selectionListeners = new ArrayList<NavObjectSelectionListener>();
    private NavObject m_selected;
    private String m_selectedContext;

    public BaseUI(PropertyDB uiConfig, NavObject root) {
        m_uiConfig = uiConfig;
        m_frame = new JFrame(m_appRes.getString("app_title"));
        m_navContainer = new NavContainer(MAIN_CONTEXT, root);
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

    public void refresh() {
        m_toolBar.revalidate();
        m_toolBar.repaint();
        m_frame.repaint();
    }

    public NavObject getSelectedNavObject() {
        return m_selected;
    }

    public String getSelectedContext() {
        return m_selectedContext;
    }

    /** Shows the nav object's view panel tabs and tells the selection listeners. */
    public void fireNavObjectSelection(NavObject no, String context, Component source, boolean newWin) {
        m_selected = no;
        m_selectedContext = context;
        m_viewPanel.removeAll();
        Vector<ViewPanelTab> tabs = no.getViewPanelTabs(this, this, context, getConfig(), m_appRes);
        for (ViewPanelTab t : tabs) {
            m_viewPanel.addTab(t.getName(), t.getComponent());
        }
        NavObjectSelectionEvent e = new NavObjectSelectionEvent(source, no, context);
        for (NavObjectSelectionListener l : new ArrayList<NavObjectSelectionListener>(m_selectionListeners)) {
            l.navObjectSelected(e);
        }
    }

    public void addNavObjectSelectionListener(NavObjectSelectionListener l) {
        m_selectionListeners.add(l);
    }

    public void removeNavObjectSelectionListener(NavObjectSelectionListener l) {
        m_selectionListeners.remove(l);
    }

    public void setProgressText(String text) {
        m_frame.setTitle(m_appRes.getString("app_title") + (text == null || text.isEmpty() ? "" : " - " + text));
    }
}
