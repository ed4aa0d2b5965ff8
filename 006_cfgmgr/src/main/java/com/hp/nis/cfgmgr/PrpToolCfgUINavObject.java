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

/**
 * Nav object for the firmware versions handler
 *
 * Manages viewing and editing of the firmware versions configuration.
 */
public class PrpToolCfgUINavObject
    extends ConfigNavObject
{

// Members..
    private Resource m_res;
    /**
     * Filled in the constructor; the panel and property tree are set only when the tab is built.
     */
    private ComponentInfo m_compInfo;
    private ComponentMgr m_compMgr;
    private LocalPropertiesIF m_cpr;
    private PropertyDB m_propDb;
    private PrpToolPanel m_prppanel;
    private fwuServerInt m_fwui;
    private PropertyDB db_globalprops;
	
	
    /**
     * Constructor for PrpToolCfgUINavObject.
     * @param info
     * @param mgr
     */
    public PrpToolCfgUINavObject(ComponentInfo info, ComponentMgr mgr)
    {
        super(null);
        m_compInfo = info;
        m_compMgr = mgr;
        m_res = CfgMgrConfigUIContributor.res;
        // Either interface may be null; only m_cpr is checked, before reading the tree.
        m_cpr = (LocalPropertiesIF) m_compMgr.getInterface("PropertiesClientComponent");
        m_fwui = (fwuServerInt) m_compMgr.getServerInterface("FirmwareUpdateServerComponent");
	
     }

    /**
     * Performs no validation.
     */
    public String validateChanges()
    {
        System.out.println("validate CHANGES CALLED");
		return null;
    }

    /**
     * Commits changes
     */
    public void commitChanges()
    {
		try
		{
			System.out.println("COMMIT CHANGES CALLED");
	
		
			// Requires getBaseViewPanelTabs to have run first; otherwise m_prppanel is null and
			// the exception is passed on to the caller.
			m_prppanel.writeToglobalProps();
			System.out.println("DB After adding new entry"+m_propDb);
			// Storing this subtree fires the event that makes PreferredFirmwareVersion reload its
			// map and rescan devices.
			m_cpr.storeSubTree("Global.CfgMgr.FirmwareVersions",m_propDb);
	    }	
		catch(Exception e)
		{
			System.out.println("Exception"+e.getMessage());
			throw new RuntimeException("Commit of firmware versions failed", e);
		}
	}

    /**
     * returns the help file string for this UI
     *
     *
     * @return help key
     */
    public String getHelpContext()
    {

        return "cm_prptool";

    }
    /**
     * Returns the "parent" name of this navigation object.
     */
    public String getParentName()
    {
        return m_res.getString("parent_name") + ":" + m_res.getString("handler_name");
    }

    /**
     * Called before quit by UI Root.
     */
    public void shutdown()
    {
    }

    /**
     * Returns the name of this navigation object, to be displayed in the
     * navigation tree.
     */
    public String getName()
    {
        return m_res.getString("prptool_handler_name");
    }

    /**
     * Gets the title of the panel, which is displayed in the title bar of the
     * outermost tool window.
     */
    public String getTitle()
    {
        return getParentName() + ": " + getName();
    }

    /**
     * Gets the tabs contributed by this navigation object.
     */
    protected Vector getBaseViewPanelTabs(
        NavSelector navSel,
        ProgressIndicator progress,
        String contextName,
        Config cfg,
        Resource appRes)
    {
		// When the properties client is missing, the previous m_propDb (possibly null) is passed
		// to the panel.
		if(m_cpr != null)
		{
	 		m_propDb = m_cpr.getSubTree("Global.CfgMgr.FirmwareVersions");
		}
		System.out.println("In PrpToolConfigUINavObject :: Db"+m_propDb);
		// A new panel is built each time tabs are requested, replacing the one commitChanges
		// writes from.
		m_prppanel = new PrpToolPanel(this,m_propDb,m_fwui);
        JPanel dummy = new JPanel(new BorderLayout());
        dummy.add(m_prppanel, BorderLayout.CENTER);
        ViewPanelTab tab = new ViewPanelTab(dummy, getName());
        Vector viewTabs = new Vector();
        viewTabs.add(tab);
		return viewTabs;
    }
}
