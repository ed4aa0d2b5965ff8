/*
 * Provides the syslog event entry of the configuration UI. The constructor fetches the properties
 * client interface and, when it is present, the Global.SyslogEventConfig subtree, and both are
 * later handed to the preference panel. getBaseViewPanelTabs builds that panel on its first call
 * and, on every call, wraps the panel's scroll pane in a single tab. commitChanges and
 * validateChanges delegate to the same panel, so they rely on getBaseViewPanelTabs having run
 * first, since m_configPanel is assigned only there.
 */
package com.hp.nis.evtbrowser.syslogevent;

import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.evtbrowser.EventBrowserComponent;
import com.hp.phluid.Config;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;

public class SyslogConfigNavObject extends ConfigNavObject{
	/**
	 * Set to false after the first getBaseViewPanelTabs call, so later calls reuse the same panel
	 * and keep its edits.
	 */
	private boolean m_firstTime = true;
	private static final String HELP_ID = "syslog_config";
    protected ComponentInfo m_compInfo;
    protected ComponentMgr m_compMgr;
    protected LocalPropertiesIF m_cpr;
    protected SyslogEventPreferenceGui m_configPanel;
    protected PropertyDB m_db;

    public SyslogConfigNavObject(ComponentInfo info, ComponentMgr mgr) {
        super(null);
        m_compInfo = info;
        m_compMgr = mgr;

        m_cpr = (LocalPropertiesIF)m_compMgr.getInterface("PropertiesClientComponent");
        // When the interface is missing, m_db stays null and reaches the panel as null.
        if (m_cpr != null)
        	m_db = m_cpr.getSubTree("Global.SyslogEventConfig");
    }
    
    public String getHelpContext() {
        return HELP_ID;
    }
    
    public void commitChanges() {
    	m_configPanel.recordStateChanged();
    }
    
    public String validateChanges() {
    	return m_configPanel.validateChanges();
    }

	public String getParentName() {
		return EventBrowserComponent.res.getString("parent_configui_name");
	}

	public String getHelpContextID() {
		return HELP_ID;
	}

	@Override
	public void shutdown() {
		// We do not have any real model, so we have nothing to shutdown.
	}
	
	public String getName() {
        return EventBrowserComponent.res.getString("syslog_configui_name");
	}
	
	public String getTitle() {
        // The parent name is followed directly by this name; no separator is added here.
        return getParentName() + getName();
	}

    protected Vector getBaseViewPanelTabs(NavSelector navSel, ProgressIndicator progress, String contextName, Config cfg, Resource appRes) {
		if (m_firstTime) {
			m_configPanel  = new SyslogEventPreferenceGui(m_db, m_cpr, this);
			m_firstTime = false;
		}
		// A new wrapper is built on each call while the scroll pane is reused; adding it moves it
		// out of any earlier wrapper, since a Swing component has only one parent.
		JPanel dummy = new JPanel(new BorderLayout());
		dummy.add(m_configPanel.getMainScrollPane(), BorderLayout.CENTER);
        ViewPanelTab tab = new ViewPanelTab(dummy, getName());
        Vector<ViewPanelTab> v_Tabs = new Vector<ViewPanelTab>();
        v_Tabs.add(tab);
        return v_Tabs;
    }
}
