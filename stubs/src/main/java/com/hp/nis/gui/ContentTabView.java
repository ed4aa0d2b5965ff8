// Stand-in for the host platform's class.
package com.hp.nis.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** A content page of a nav object (such as "Dashboard"): its contributors' panels side by side. */
public class ContentTabView extends NetMgmtTabView {
    private final String m_page;
    private final List<ContentPanel> m_panels = new ArrayList<ContentPanel>();

    /** The page's toolbar shows once one of its panels puts tools on it and asks for it (showToolBar). */
    public ContentTabView(NetMgmtNavObject no, String page) {
        super(no, 0, true, false);
        m_page = page;
    }

    public String getTabName() {
        return m_page;
    }

    public BaseTabView cloneTabView(int cloneID) {
        return new ContentTabView(getNavObject(), m_page);
    }

    protected String getHelpContextID() {
        return null;
    }

    public List<ContentPanel> getContentPanels() {
        return m_panels;
    }

    @Override
    protected void initTab() {
        super.initTab();
        List<ContentContributorIF> contributors = getNavObject().getContentContributors(m_page);
        JPanel grid = new JPanel(new GridLayout(0, Math.max(1, Math.min(2, contributors.size())), 6, 6));
        for (ContentContributorIF c : contributors) {
            ContentPanel p = c.getContent(getNavObject(), this, getCloneID(), m_page, new RegionDef(m_page, getBackground()));
            if (p == null) {
                continue;
            }
            JComponent comp = p.getComponent();
            p.init();
            if (p.showTitle()) {
                comp.setBorder(BorderFactory.createTitledBorder(c.getFriendlyName()));
            }
            m_panels.add(p);
            grid.add(comp);
        }
        add(grid, BorderLayout.CENTER);
    }

    @Override
    protected void tabShown() {
        for (ContentPanel p : m_panels) {
            p.shown();
        }
    }

    @Override
    protected void tabHidden() {
        for (ContentPanel p : m_panels) {
            p.hidden();
        }
    }

    @Override
    public void destroy() {
        for (ContentPanel p : m_panels) {
            p.abandoned();
            p.destroy();
        }
        m_panels.clear();
        super.destroy();
    }
}
