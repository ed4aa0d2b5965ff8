// Stand-in for the host platform's class.
package com.hp.phluid.base;

import com.hp.phluid.Config;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavObjectSelectionEvent;
import com.hp.phluid.NavObjectSelectionListener;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/** Shows the view panel tabs of the nav object selected through its nav selector. */
public class ContentPanel extends JPanel implements NavObjectSelectionListener {
    private final NavSelector m_selector;
    private final ProgressIndicator m_progress;
    private final Resource m_appRes;
    private final Config m_cfg;
    private final JTabbedPane m_tabs = new JTabbedPane();
    private int m_tabDisplayPolicy;
    private NavObject m_shown;
    private final javax.swing.JLabel m_title = new javax.swing.JLabel(" ");

    public ContentPanel(NavSelector selector, ProgressIndicator progress, Object unused, Resource appRes, Config cfg) {
        super(new BorderLayout());
        m_selector = selector;
        m_progress = progress;
        m_appRes = appRes;
        m_cfg = cfg;
        add(m_tabs, BorderLayout.CENTER);
        selector.addNavObjectSelectionListener(this);
    }

    /** Shows the title of the nav object shown, anew. */
    public void refreshTitleBar() {
        m_title.setText(m_shown == null ? " " : m_shown.getTitle());
        m_title.repaint();
    }

    /** 0: always show tabs; 1: show a single tab's component without a tab. */
    public void setTabDisplayPolicy(int policy) {
        m_tabDisplayPolicy = policy;
    }

    public NavObject getShownNavObject() {
        return m_shown;
    }

    public JTabbedPane getTabs() {
        return m_tabs;
    }

    public void valueChanged(NavObjectSelectionEvent e) {
        NavObject no = e.getNavObject();
        m_shown = no;
        removeAll();
        m_tabs.removeAll();
        add(m_title, BorderLayout.NORTH);
        refreshTitleBar();
        if (no != null) {
            Vector<ViewPanelTab> tabs = no.getViewPanelTabs(m_selector, m_progress, e.getContext(), m_cfg, m_appRes);
            if (tabs.size() == 1 && m_tabDisplayPolicy == 1) {
                add(tabs.get(0).getComponent(), BorderLayout.CENTER);
            } else {
                for (ViewPanelTab t : tabs) {
                    m_tabs.addTab(t.getName(), t.getComponent());
                }
                add(m_tabs, BorderLayout.CENTER);
            }
        }
        revalidate();
        repaint();
    }
}
