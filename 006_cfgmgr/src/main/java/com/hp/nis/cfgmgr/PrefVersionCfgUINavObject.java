/*
 * Provides the preferences page for the firmware versions kept under the
 * Global.CfgMgr.FirmwareVersions property subtree. The constructor only looks up the properties
 * client and the firmware update server interface from the component manager. getBaseViewPanelTabs
 * then reads the subtree and builds a ChooseVersionPanel on it, wrapped in a single tab.
 * commitChanges writes the same PropertyDB back, so it relies on getBaseViewPanelTabs having run
 * first, because m_choosep and m_propDb stay null until then.
 */
package com.hp.nis.cfgmgr;

import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.fwu.server.fwuServerInt;
import com.hp.phluid.Config;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;

public class PrefVersionCfgUINavObject extends  ConfigNavObject
{
        private Resource m_res;
	private ComponentInfo m_compInfo;
	private ComponentMgr m_compMgr;
	private LocalPropertiesIF m_cpr;
	private PropertyDB m_propDb;
	private ChooseVersionPanel m_choosep;
	private fwuServerInt m_fwui;

	public PrefVersionCfgUINavObject(ComponentInfo info,
					 ComponentMgr mgr)
	{
		super(null);
		System.out.println("In PrefVersionConfigUINavObject :: Someone clicked Switch software");
		m_compInfo = info;
		m_compMgr = mgr;

		m_res = CfgMgrConfigUIContributor.res;

		m_cpr = (LocalPropertiesIF)m_compMgr.getInterface(
			"PropertiesClientComponent");

		m_fwui = (fwuServerInt)m_compMgr.getServerInterface(
			"FirmwareUpdateServerComponent");
	}
	/**
	 * The panel has to record its edits before storeSubTree so the stored PropertyDB contains
	 * them. The subtree path must match the one read in getBaseViewPanelTabs.
	 */
	public void commitChanges() {
		m_choosep.recordChanges();
		m_cpr.storeSubTree("Global.CfgMgr.FirmwareVersions", m_propDb);
        }
        public String getHelpContext() {
                return "cm_prefschedule";
        }
        public String getParentName() {
		return m_res.getString("parent_name") + ":" +
			m_res.getString("handler_name");
        }
        public void shutdown() {}

         /**
         *      Return the name or title of this handler
         */
        public String getName() {
                return m_res.getString("prefversion_handler_name");
        }

        /**
         * Return the title for this navigable object
         */
        public String getTitle() {
                // Joins three resource strings in the form parent_name:handler_name:
                // prefversion_handler_name.
                return getParentName()+ ": " + getName();
        }

    /**
     *  Subclasses should return a Vector of
     *  ViewPanelTabs
     *
     */
        protected Vector getBaseViewPanelTabs(NavSelector navSel,
                                              ProgressIndicator progress,
                                              String contextName,
                                              Config cfg,
                                              Resource appRes)
        {
		// With no properties client, m_propDb keeps its earlier value (null on the first call) and
		// the panel is built on that.
		if(m_cpr!=null)
		{
			m_propDb =
			m_cpr.getSubTree("Global.CfgMgr.FirmwareVersions");

			System.out.println("In PrefVersionConfigUINavObject :: Db" + m_propDb);
		}
                m_choosep = new ChooseVersionPanel(this, m_propDb, m_fwui);

                // Putting the panel in the center of a BorderLayout wrapper makes it fill the
                // whole tab area.
                JPanel dummy = new JPanel(new BorderLayout());
                dummy.add(m_choosep, BorderLayout.CENTER);
                ViewPanelTab tab = new ViewPanelTab(dummy,getName());

                Vector viewTabs = new Vector();
                viewTabs.add(tab);
                return viewTabs;
         }
}
