/*
 * Shows the repository's action configurations as one folder node in the automation navigation
 * tree and keeps that folder in step with the repository. The constructor registers
 * ActionModelAdapter for ActionConfiguration events. addChildren loads every configuration, skips
 * hidden ones, and adds one leaf node per configuration to both the navigator and the shared table
 * model. getBaseViewPanelTabs builds the AuActionTable once and then rebuilds the view panel
 * around it on each call. The adapter applies repository updates, additions and deletions to the
 * same table model and tree, so `model` must be an AuActionTableModel.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.gui.NavObjectTable;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.ActionConfiguration;
import com.hp.phluid.Config;
import com.hp.phluid.NavContainer;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;
import com.hp.phluid.base.StandardNavSelector;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;

public class AuActionNavObject extends AuFolderNavObject
{
	/**
	 * Stays null until the first getBaseViewPanelTabs call, which is why setUserPermissions checks
	 * it before forwarding.
	 */
	protected AuActionViewPanel m_actionPnl = null;
	
	/**
	 * Registered in the constructor, so repository events for ActionConfiguration objects start
	 * reaching this node from construction onward.
	 */
	protected ModelEventAdapter m_modelListener = null;

	/**
	 * True until the first tab build; it decides whether getBaseViewPanelTabs creates the table or
	 * reuses m_table.
	 */
	protected boolean m_firstTime;

	/**
	 * Alias of the outer instance, used by ActionModelAdapter to reach getCapabilityInfo and
	 * addLeafNode.
	 */
	private AuActionNavObject m_this = this;
	
	/*------------------------------------------------------------------------------
	 *   Constructor
	 *------------------------------------------------------------------------------
	 */
	public AuActionNavObject(String name, String path, AuActionTableModel model, AuFolderNavObject parent,
				NavContainer navCon, StandardNavSelector ns, Resource res, Tracer trc)
	{
		// The superclass stores `model`; the adapter and AuActionTable later cast it to
		// AuActionTableModel.
		super(name, path, model, parent, navCon, ns, res, trc);
		
		m_modelListener = new ActionModelAdapter();
		ModelEventDispatcher.addListener(true, m_modelListener, ActionConfiguration.class);
		m_firstTime = true;
	}
	
	/************************************************************************************
	 *   BaseNavObject Methods
	 ************************************************************************************/

	public String getTitle()           {return m_res.getString("actionTitle");}

	public String getTypeName()        {return m_res.getString("action");}

	public String getHelpContext()     {return "actionHelp";}

	/**************************************************************************************************************
	 *   adds child nodes to this NavObject (action nodes)
	 **************************************************************************************************************/
	public Collection addChildren(AuMainDialogWindow parent)
	{
		AuCapabilityInfo cinf;

		// Every stored configuration is loaded in one call, and hidden ones are filtered out in
		// the loop below.
		Vector<ActionConfiguration> vactions = StorableObject.loadAll(ActionConfiguration.class);
		ArrayList navobjs = new ArrayList(vactions.size());

		for (Enumeration<ActionConfiguration> enumIt = vactions.elements(); enumIt.hasMoreElements(); )
		{
			ActionConfiguration action = enumIt.nextElement();
			// hidden? then skip
			if (action.getIsHidden()) continue;
			String name = action.getName();
			m_trc.trace(8, "AuActionNavObj::add child node '" + name +
					"', ID = " + action.getTypeId());
			
			cinf = getCapabilityInfo(action.getTypeId());           
			// A missing capability is only traced here and the leaf is still built with a null
			// cinf, whereas modelObjectAdded drops such an action.
			if (cinf == null) {
				m_trc.trace(8, "AuActionNavObj::addChildren cinf == null for " + name +
						", capability type = '" +
						action.getTypeName() + "'");
			} 
			
			AuLeafNavObject lno = new AuLeafNavObject(parent, name, action, cinf, this, m_res, m_trc);
			// Passing false skips the navigator refresh for each child. The node is also added to
			// the table model so table rows and tree leaves correspond.
			m_navCon.addToNav(AutomationCfgMgr.getContext(), this, lno, false);	// no refresh
			((AuActionTableModel)model).addObject(action, lno);
			navobjs.add(lno);			
		}

		return navobjs;
	}

	public void setUserPermissions(boolean view, boolean modify)
	{
		super.setUserPermissions(view, modify);
		// A panel created later receives its permissions in getBaseViewPanelTabs instead.
		if (m_actionPnl != null)
			m_actionPnl.setUserPermissions(view, modify);
	}

	/**************************************************************************************************************
	 *   checks if this is an PolicyFolder 
	 **************************************************************************************************************/
	protected boolean isPolicyFolder()
	{	
		// Always false, so this folder is treated as an action folder and not a policy folder.
		return false;
	}

	/**************************************************************************************************************
	 *   commit any unsaved changes pending i.e. in the view panel
	 **************************************************************************************************************/
	public void commitChanges() 
	{	

	}
	/**************************************************************************************************************
	 *   add and remove name from this Folder node from the use list
	 **************************************************************************************************************/
	protected void addNodeName(AuLeafNavObject leaf)
	{
	}

	/**
	 * Empty here, so the call in modelObjectDeleted has no effect for this folder.
	 */
	protected void removeNodeName(String name)
	{
	}

	
	protected Vector getBaseViewPanelTabs(NavSelector selector, 
			ProgressIndicator progress, String path, Config config, Resource resource)
	{
		m_trc.trace(8, "++++++++++ AuActionNavObject::getBaseViewPanelTabs");		
		
		// On the first call the table is built from the shared model and the "Actions" table
		// config. Later calls destroy the old panel and wrap a new one around the same m_table.
		if (m_firstTime) {
			AuMainDialogWindow parent = AutomationCfgMgr.getInstance().getParentWin();
			PropertyDB cfgdb = PropertiesClient.findOrCreateLocalConfig("Tables", "Actions");			
			m_table = new AuActionTable(parent, model, cfgdb); 
			m_trc.trace(8, "AuActionNavObject::getBaseViewPanelTabs created table model");
			m_actionPnl = new AuActionViewPanel(parent, m_table, m_navCon, m_navSel, this, m_parentNO, m_res, m_trc);
			m_trc.trace(8, "AuActionNavObject::getBaseViewPanelTabs created Action view panel");			
			m_firstTime = false;
		}
		else	
		{
			m_actionPnl.destroy();
			AuMainDialogWindow parent = AutomationCfgMgr.getInstance().getParentWin();
			m_actionPnl = new AuActionViewPanel(parent, m_table, m_navCon, m_navSel, this, m_parentNO, m_res, m_trc);			
		}	
		
			// Viewing is always allowed; modification follows getIsModifiable of this node.
			m_actionPnl.setUserPermissions(true, getIsModifiable());		

		  // The panel is wrapped so that it fills the single tab, which is titled with this node's
		  // name.
		  JPanel dummy = new JPanel(new BorderLayout());        
	        dummy.add(m_actionPnl, BorderLayout.CENTER); 
	        ViewPanelTab tab = new ViewPanelTab(dummy, getName());
	        Vector viewTabs = new Vector();
	        viewTabs.add(tab);
	        return viewTabs;
	}

	
	/**
	 * Custom table to process mouse events for displaying a popup menu
	 * 
	 */
	public class AuActionTable extends NavObjectTable
	{
		
		////////////////////////////////////////////////////////////////////////////////////////
		// Constructor //////////////////////////////////////////////////////////
		////////////////////////////////////////////////////////////////////////////////////////

		public AuActionTable(Window parent, Object model, PropertyDB config)
		{
			// Passing a model that is not an AuActionTableModel fails here with a
			// ClassCastException.
			super((AuActionTableModel)model, config, AuActionNavObject.this.m_navSel);
			m_trc.trace(4, "AuActionTable::Constructor");
			init(parent);
		}
		
		public void processMouseEvent(MouseEvent e)
		{
			if ( e.isPopupTrigger() )
			{
				// On a popup click over a row that is already part of a multi-row selection, the
				// selection is kept. Otherwise only the clicked row is selected, and a click
				// outside any row (row -1) leaves the selection unchanged.
				int row = rowAtPoint(e.getPoint());
				columnAtPoint(e.getPoint());
				if ( getSelectedRowCount() > 1 && isRowSelected(row) )
				{

				} else if (row != -1)
				{
					setRowSelectionInterval(row, row);
				}
				
				// cancel editing of table cells when right clicking
				TableCellEditor ed = getCellEditor();
				if (ed != null)
				{
					// Discards any in-progress cell edit so the popup acts on stored values.
					ed.cancelCellEditing();
				}
			}
			// Always delegates, so ordinary clicks and the popup itself still get normal table
			// handling.
			super.processMouseEvent(e);
		}
		
		protected void init(Window parent)
		{
			// Runs from the constructor, after the superclass has set up the table.
			setColumnWidths();

			setCellRenderers();    
		}

		protected void setColumnWidths()
		{

		}

		protected void setupCellRenderers()
		{
			// Only column 0 receives the nav-object renderer.
			NavObjectTableCellRenderer renderer = new NavObjectTableCellRenderer();
			setCellRenderer(renderer, 0);  
		}

		
	}
	
	/**************************************************************************************
	 * Inner Classes - Listeners
	 **************************************************************************************/
	
	/**********************************************************************************
	 *   inner class ActionModelAdapter
	 **********************************************************************************/
	private class ActionModelAdapter extends ModelEventAdapter
	{
		////////////////////////////////////////////////////////////////////////////////////////
		// Callback Methods //////////////////////////////////////////////////////////
		////////////////////////////////////////////////////////////////////////////////////////

		public void modelObjectUpdated(RepositoryEvent event, StorableObject object)	
		{	
			AuActionTableModel m_model = (AuActionTableModel)model;
			m_trc.trace(1,
					"AuActionNavObj::modelObjectUpdated");

			// Updates the existing row in place; the tree leaf is left untouched.
			m_model.updateObject((ActionConfiguration)object); // updates table model
			
			m_trc.trace(4,
					"AuActionNavObj::modelObjectUpdated done - "+((ActionConfiguration)object).getName());
		}

		public void modelObjectAdded(RepositoryEvent event, StorableObject object)
		{
			m_trc.trace(8, "AuActionNavObj:: new Automation object added");  
			AuActionTableModel m_model = (AuActionTableModel)model;
			// -1 means the object has no row yet.
			int row = m_model.findRowIndex(object);
			m_trc.trace(8, "AuActionNavObj:: modelObjectAdded row index = "+row);

			// New objects go through the same hidden check as addChildren. A null capability,
			// however, aborts the addition instead of creating a leaf.
			if(row == -1) {	// doesn't exist yet
					ActionConfiguration action = (ActionConfiguration)object;
					// hidden?
					if (action.getIsHidden()) return;
								
					// find the capabilities... then add them 
					AuCapabilityInfo cinf = m_this.getCapabilityInfo(action.getTypeId());
					if (cinf == null) {
					    m_trc.trace(8, "AuActionNavObj::modelObjectAdded() cinf is null!");
						return;
					}

					AuMainDialogWindow parent = AutomationCfgMgr.getInstance().getParentWin();
					
					AuLeafNavObject actionNO = new AuLeafNavObject(parent, action.getName(), action, cinf, m_this, m_res, m_trc);					
					// The leaf is added to the tree and registered with the config change listener
					// before its table row exists.
					m_this.addLeafNode(actionNO);
        			actionNO.regConfigFramework(AutomationCfgMgr.getChangeListener());
        			
					m_model.addObject(object, actionNO);
			} else {                         
				m_trc.trace(8, "AuActionNavObj::modelObjectAdded() row = "+row);
				// An "added" event for an object already in the table, such as one loaded by
				// addChildren, is handled as an update, so no duplicate row appears.
				m_model.updateObject((ActionConfiguration)object); // updates table model
			}
		}
		
		public void modelObjectDeleted(RepositoryEvent event, StorableObject object)
		{	
			AuActionTableModel m_model = (AuActionTableModel)model;

			int row = m_model.findRowIndex(object);
			m_trc.trace(8, "AuActionNavObj:: Automation object deleted at row "+row);

			// Deletions of objects without a row, for example hidden ones that were never added,
			// are ignored.
			if (row != -1)         {
				ObjectTableModel.ObjectTableRow otr = (ObjectTableModel.ObjectTableRow)m_model.getRowAt(row);
				AuLeafNavObject actionNO = (AuLeafNavObject)otr.getNavObject();					
				if(actionNO != null) {
					removeNodeName(actionNO.getName());

				} 	
				// The table row is removed first, and then the leaf is removed from the navigator
				// using the nav object read from that row.
				m_model.removeObject(otr.getObject());
				// delete the node everywhere
				m_navCon.removeFromNav(AutomationCfgMgr.getContext(), otr.getNavObject(), "Model object deleted");

			}
		}
	}
	
}
