// Stand-in for the host platform's class.
package com.hp.nis.gui;

import com.hp.phluid.BaseUI;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavSelector;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * A nav object of the network tree. Components add toolbar buttons to it by group; they show in
 * the main toolbar while it is selected.
 */
public abstract class NetMgmtNavObject extends NavObject {
    private static final Map<String, ImageIcon> s_groupIcons = new HashMap<String, ImageIcon>();
    private static final List<Component> s_shown = new ArrayList<Component>();
    private final Map<ToolCache, String> m_toolCaches = new LinkedHashMap<ToolCache, String>();

    public NetMgmtNavObject(Object model) {
        super(model);
    }

    public static synchronized void setGroupIcon(String group, ImageIcon icon) {
        s_groupIcons.put(group, icon);
    }

    private static final Map<String, Boolean> s_groupAutoExpand = new HashMap<String, Boolean>();
    private final Map<Integer, BaseTabView> m_clones = new HashMap<Integer, BaseTabView>();

    /** Whether the named toolbar group shows expanded (its buttons visible) without asking. */
    public static synchronized void setGroupAutoExpand(String group, boolean expand) {
        s_groupAutoExpand.put(group, Boolean.valueOf(expand));
    }

    public static synchronized boolean isGroupAutoExpand(String group) {
        return Boolean.TRUE.equals(s_groupAutoExpand.get(group));
    }

    /** The view of this nav object in the window of that clone id, or null. */
    public synchronized BaseTabView getClone(int cloneID) {
        return m_clones.get(Integer.valueOf(cloneID));
    }

    public synchronized void setClone(int cloneID, BaseTabView view) {
        m_clones.put(Integer.valueOf(cloneID), view);
    }

    public static synchronized ImageIcon getGroupIcon(String group) {
        return s_groupIcons.get(group);
    }

    public synchronized void addToolbarButton(ToolCache tools, String group) {
        m_toolCaches.put(tools, group);
    }

    public synchronized void removeToolbarButton(ToolCache tools) {
        m_toolCaches.remove(tools);
    }

    /** The toolbar buttons of this nav object in the window of that clone id. */
    public List<JButton> getToolbarButtons(int cloneID) {
        List<JButton> buttons = new ArrayList<JButton>();
        Map<ToolCache, String> caches;
        synchronized (this) {
            caches = new LinkedHashMap<ToolCache, String>(m_toolCaches);
        }
        for (ToolCache tc : caches.keySet()) {
            for (JButton b : tc.createButtons(this, cloneID)) {
                if (b != null) {
                    buttons.add(b);
                }
            }
        }
        return buttons;
    }

    /** Selecting the node also puts its buttons in the main window's toolbar. */
    @Override
    public void fireSelectionEvent(NavSelector nav, String context, Component source, boolean newWin) {
        if (nav instanceof BaseUI) {
            JToolBar bar = ((BaseUI) nav).getToolBar();
            synchronized (s_shown) {
                for (Component c : s_shown) {
                    bar.remove(c);
                }
                s_shown.clear();
                for (JButton b : getToolbarButtons(0)) {
                    bar.add(b);
                    s_shown.add(b);
                }
            }
            bar.revalidate();
            bar.repaint();
        }
        super.fireSelectionEvent(nav, context, source, newWin);
    }

    private final Map<String, List<ContentContributorIF>> m_content = new LinkedHashMap<String, List<ContentContributorIF>>();

    /** Adds a contributor of panels to the named content page (such as "Dashboard"). */
    public synchronized void addContentContributor(String page, ContentContributorIF c) {
        List<ContentContributorIF> l = m_content.get(page);
        if (l == null) {
            l = new ArrayList<ContentContributorIF>();
            m_content.put(page, l);
        }
        if (!l.contains(c)) {
            l.add(c);
        }
    }

    public synchronized List<ContentContributorIF> getContentContributors(String page) {
        List<ContentContributorIF> l = m_content.get(page);
        return l == null ? new ArrayList<ContentContributorIF>() : new ArrayList<ContentContributorIF>(l);
    }

    public synchronized List<String> getContentPages() {
        return new ArrayList<String>(m_content.keySet());
    }

    /** One tab per content page (its contributors' panels), then the own and contributed tabs. */
    @Override
    public java.util.Vector<com.hp.phluid.ViewPanelTab> getViewPanelTabs(NavSelector selector,
            com.hp.phluid.ProgressIndicator progress, String contextName, com.hp.phluid.Config cfg,
            com.hp.phluid.Resource appRes) {
        java.util.Vector<com.hp.phluid.ViewPanelTab> tabs = new java.util.Vector<com.hp.phluid.ViewPanelTab>();
        for (String page : getContentPages()) {
            tabs.add(NetMgmtTabView.makeViewPanelTab(new ContentTabView(this, page)));
        }
        tabs.addAll(super.getViewPanelTabs(selector, progress, contextName, cfg, appRes));
        return tabs;
    }

    private final Map<com.hp.phluid.ViewPanelContributor, com.hp.phluid.ViewPanelContributor> m_recorders =
        new LinkedHashMap<com.hp.phluid.ViewPanelContributor, com.hp.phluid.ViewPanelContributor>();
    private final Map<com.hp.phluid.ViewPanelContributor, java.util.Vector<com.hp.phluid.ViewPanelTab>> m_contributedTabs =
        new LinkedHashMap<com.hp.phluid.ViewPanelContributor, java.util.Vector<com.hp.phluid.ViewPanelTab>>();

    /** Adds a contributor of tabs; the tabs it gives are remembered for getContributedTabs. */
    @Override
    public synchronized void addViewPanelContributor(com.hp.phluid.ViewPanelContributor c) {
        if (!m_recorders.containsKey(c)) {
            com.hp.phluid.ViewPanelContributor recorder = (no, sel, pi, ctx, conf, res) -> {
                java.util.Vector<com.hp.phluid.ViewPanelTab> tabs = c.getViewPanelContribution(no, sel, pi, ctx, conf, res);
                synchronized (NetMgmtNavObject.this) {
                    m_contributedTabs.put(c, tabs == null ? new java.util.Vector<com.hp.phluid.ViewPanelTab>() : tabs);
                }
                return tabs;
            };
            m_recorders.put(c, recorder);
            super.addViewPanelContributor(recorder);
        }
    }

    @Override
    public synchronized void removeViewPanelContributor(com.hp.phluid.ViewPanelContributor c) {
        com.hp.phluid.ViewPanelContributor recorder = m_recorders.remove(c);
        if (recorder != null) {
            super.removeViewPanelContributor(recorder);
        }
        m_contributedTabs.remove(c);
    }

    /** The tabs the contributor gave when this nav object was last shown. */
    public synchronized java.util.Vector<com.hp.phluid.ViewPanelTab> getContributedTabs(com.hp.phluid.ViewPanelContributor c) {
        java.util.Vector<com.hp.phluid.ViewPanelTab> tabs = m_contributedTabs.get(c);
        return tabs == null ? new java.util.Vector<com.hp.phluid.ViewPanelTab>() : new java.util.Vector<com.hp.phluid.ViewPanelTab>(tabs);
    }

    /** The main window's user interface. */
    public BaseUI getBaseUI() {
        com.hp.nis.tree.TreeComponent tc = com.hp.nis.tree.TreeComponent.getTreeComponent();
        return tc == null ? null : tc.getBaseUI();
    }

    /** The container of the main window's navigation tree, or null before the window exists. */
    public com.hp.phluid.NavContainer getNavContainer() {
        BaseUI ui = getBaseUI();
        return ui == null ? null : ui.getNavContainer();
    }

    /** An id naming this nav object among the tree's nodes: its kind and name. */
    public String getUniqueID() {
        return getClass().getSimpleName() + "." + getName();
    }

    /** The toolbar buttons of this nav object's tool caches of the named group, in the window of that clone id. */
    public List<JButton> getToolbarButtons(int cloneID, String group) {
        List<JButton> buttons = new ArrayList<JButton>();
        Map<ToolCache, String> caches;
        synchronized (this) {
            caches = new LinkedHashMap<ToolCache, String>(m_toolCaches);
        }
        for (Map.Entry<ToolCache, String> e : caches.entrySet()) {
            if (e.getValue().equals(group)) {
                for (JButton b : e.getKey().createButtons(this, cloneID)) {
                    if (b != null) {
                        buttons.add(b);
                    }
                }
            }
        }
        return buttons;
    }
}
