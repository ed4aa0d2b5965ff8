package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.gui.StandardTableFooter;
import com.hp.nis.model.Automation;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Folder view that shows a sortable table, a footer and a right-click popup with add, modify and
 * delete, plus enable and run actions when the nav object is a policy folder.
 */
public abstract class AuBaseFolderPanel extends AuBaseViewPanel implements MouseListener, ListSelectionListener 
{
	protected Tracer							m_trc;
	/**
	 * Enable and run permissions, read only for policy folders in setUserPermissions and applied
	 * in valueChanged after the selection rules so they always win.
	 */
	protected boolean m_bEnb = false;
	protected boolean m_bEnf = false;
	private StandardTableFooter 						m_stf;
		
	protected SortableTable						m_table;
	protected ObjectTableModel					m_model;

	protected Action							m_addActionPop;
	protected Action							m_modActionPop;
	protected Action							m_delActionPop;
	protected Action							m_enbActionPop;
	protected Action							m_enfActionPop;
	
	/**
	 * The popup holds its own Action instances, separate from the toolbar buttons, so every
	 * enablement change has to be made on both.
	 */
	private JPopupMenu							m_pop;
	protected boolean 							m_showPop;


	/**
	 * The base constructor runs first and builds the toolbar buttons, so init here can already
	 * enable them by selection count.
	 */
	public AuBaseFolderPanel(SortableTable table, AuBaseNavObject navObj, Resource res, Tracer trc) 
	{
		super(navObj, res, trc);
		trc.trace(8, "++++++++++ AuBaseFolderPanel Constructor");
		
		m_trc = trc;

		init(table);
	}

	/**
	 * The table may be null for data model views; then m_model stays null and no mouse or
	 * selection listener is attached.
	 */
	protected void init(SortableTable table)
	{
		m_table = table;
		
		m_trc.trace(8,"++++++++++ AuBaseFolderPanel init()");
				
		//need to check for null table as this is not always set for data model views
		if(m_table != null)
		{
			m_model = (ObjectTableModel)table.getModel();	
		}
		
		m_stf = new StandardTableFooter();
		m_stf.setupTableListener(m_table);
		
		m_showPop = true;
		m_pop = new JPopupMenu();
		//set up the state based actions
		m_addActionPop = new AddAction(getAddButtonTitle());
		m_delActionPop = new DeleteAction(getDeleteButtonTitle());
		m_modActionPop = new ModifyAction(getModifyButtonTitle());
		
		//add the state based actions
		m_pop.add(m_addActionPop);
		m_pop.add(m_modActionPop); 
		m_pop.add(m_delActionPop);
		
		// If this is a policy folder add the enable and run commands
		if(((AuFolderNavObject)m_navObj).isPolicyFolder())
		{
			m_enbActionPop = new EnableAction(getEnableButtonTitle());
			m_enfActionPop = new EnforceAction(getEnforceButtonTitle());

			m_pop.add(m_enbActionPop);
			m_pop.add(m_enfActionPop);
		}


		setupMouseListeners();
		setupSelectionListeners();

		//do the initial toolbar button state setup
		if(m_table != null)
		{
			// Toolbar buttons start out matching any selection the table already has; the popup
			// actions start out enabled.
			super.setToolBarButtonsDefState(m_table.getSelectedRowCount());
		}
		else
		{
			super.setToolBarButtonsDefState(0);
		}
	}
	
	
	/**
	 * Updates the toolbar and the popup menu for the user's permissions
	 * 
	 * @param view
	 * @param modify
	 */
	public void setUserPermissions(boolean view, boolean modify)
	{
		//now update the toolbar and the popup menu
		getAddAction().setEnabled(modify);
		
		// With no modify permission the popup is suppressed entirely rather than showing disabled
		// items.
		m_showPop = modify;
		
		if(modify == false)
		{
			getAddAction().setEnabled(modify);
			getModAction().setEnabled(modify);
			getDelAction().setEnabled(modify);
		}
	
		// Enable and run permissions come from AuPermissions ids 2 and 3 and apply only to policy
		// folders, whose toolbar enable and run buttons were created in the base init.
		if(((AuFolderNavObject)m_navObj).isPolicyFolder())
		{
			//get enable and run permissions
			m_bEnb = AuPermissions.isAllowed(2);
			m_bEnf = AuPermissions.isAllowed(3);

			m_trc.trace(8, "AuBaseFolderPanel::setUserPerms Enable = " + m_bEnb + ", run = " + m_bEnf); 
			
			if(m_bEnb == false)
			{
				m_enbAction.setEnabled(m_bEnb);
				m_enbActionPop.setEnabled(m_bEnb);
			}
			
			//user may not run, so disable the run button
			if(m_bEnf == false)
			{
				m_enfAction.setEnabled(m_bEnf);
				m_enfActionPop.setEnabled(m_bEnf);
			}
		}
	}

	public void clearFields()
	{
		//empty as these folders don't have any text fields
	}
	
	@Override
	protected String getEnableButtonTitle()
	{
		return "";
	}
	
	@Override
	protected String getEnableButtonToolTip()
	{
		return "";
	}
	
	@Override
	protected String getEnforceButtonTitle()
	{
		return "";
	}
	@Override
	protected String getEnforceButtonToolTip()
	{
		return "";
	}

	public SortableTable getTable()
	{
		return m_table;
	}
	
	/**
	 * Unlike getTable, this dereferences m_table, so it throws when the panel was built without a
	 * table.
	 */
	public ObjectTableModel getModel()
	{
		return (ObjectTableModel)m_table.getModel();
	}

	/**
	 * Returns an empty panel when there is no table, so the view still shows something.
	 */
	@Override
	protected JComponent createMainPanel()
	{
		JPanel tablePanel = new JPanel(new BorderLayout());
		if(m_table != null)
		{
			JScrollPane jsp = new JScrollPane();
			jsp.setViewportView(m_table);
			jsp.setBorder(BorderFactory.createEmptyBorder());
			tablePanel.add(jsp, BorderLayout.CENTER);
			tablePanel.add(m_stf, BorderLayout.SOUTH);
		}

		return tablePanel;
	}

	protected void setupMouseListeners()
	{
		//add a mouse listener to the table so that double clicking on a row will bring
		//up the edit box
		if(m_table != null)
		{ 
			m_table.addMouseListener(this);
		}
	}

	protected void setupSelectionListeners()
	{
		//add a custom selection listener to handle correct button enablement
		//for the table, a selection toggles the edit and delete button on
		//and deselection toggles off
		if(m_table != null)
		{
			m_table.getSelectionModel().addListSelectionListener(this);
		}
	}
	
	public void enablePopup(boolean enable)
	{
		m_showPop = enable;
	}
	
	/**
	 * Runs only on the final event of a selection change. Modify and run need exactly one row,
	 * delete and enable need at least one; for example, 3 selected rows enables delete and enable
	 * but not modify or run.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		if(e.getValueIsAdjusting() == true)
		{
			return;
		}
		m_trc.trace(8, "AuBaseFolderPanel::valueChanged modifiable = " + m_navObj.getIsModifiable()); 
		
		// Assumes a table exists; this listener is only registered when m_table is non-null.
		int cnt = m_table.getSelectedRowCount();

		m_trc.trace(8, "AuBaseFolderPanel::valueChanged row count = " + cnt + ", isPolicyFolder = " + 
		((AuFolderNavObject)m_navObj).isPolicyFolder()); 
		
		if (m_navObj.getIsModifiable())
		{
			getModAction().setEnabled(cnt==1);
			getDelAction().setEnabled(cnt>=1);
			
			m_modActionPop.setEnabled(cnt==1);
			m_delActionPop.setEnabled(cnt>=1);
		}

		// Policy folder case, set run/enable
		if(((AuFolderNavObject)m_navObj).isPolicyFolder())
		{
			getEnfAction().setEnabled(cnt==1);
			getEnbAction().setEnabled(cnt>=1);
			
			m_enfActionPop.setEnabled(cnt==1);
			m_enbActionPop.setEnabled(cnt>=1);

			// If the selected item is not enabled then disable run button - must be enabled to run 
			if(cnt >= 1)
			{
				int[] rows = m_table.getSelectedRows();
	
				Automation policy = (Automation)m_model.getObjectForRow(rows[0]);
				
				if(policy.getCfgEnabled() == false)
				{
					getEnfAction().setEnabled(false);
					m_enfActionPop.setEnabled(false);
				}
			}
			
			//user may not enable, so disable the enable actions
			if(m_bEnb == false)
			{
				getEnbAction().setEnabled(false);
				m_enbActionPop.setEnabled(false);
			}

			//user may not run, so disable the run actions
			if(m_bEnf == false)
			{
				getEnfAction().setEnabled(false);
				m_enfActionPop.setEnabled(false);
			}
		}
	}
		
	public void mouseClicked(MouseEvent e)
	{
		if( e.getClickCount() == 2 )
		{
            doModify();
        }
	}
	
	public void mouseEntered(MouseEvent e)
	{
	}
	
	public void mouseExited(MouseEvent arg0)
	{
	}
	
	/**
	 * The popup is checked on both press and release because platforms differ in which event
	 * reports isPopupTrigger.
	 */
	public void mousePressed( MouseEvent e)
	{
		if( e.isPopupTrigger() && m_showPop)
		{
			m_pop.show( (Component)e.getSource(), e.getX(), e.getY());
		}
	}
	
	public void mouseReleased( MouseEvent e)
	{
		if( e.isPopupTrigger() && m_showPop)
		{
			m_pop.show( (Component)e.getSource(), e.getX(), e.getY());
		}
	}
}
