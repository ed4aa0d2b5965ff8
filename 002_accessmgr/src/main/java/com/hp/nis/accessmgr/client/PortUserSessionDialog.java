package com.hp.nis.accessmgr.client;

import com.hp.clay.StorableList;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.gui.StandardTableFooter;
import com.hp.nis.gui.views.BaseDialog;
import com.hp.nis.gui.views.BlankGalsaTixPanel;
import com.hp.phluid.NavObject;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The dialog that shows the user sessions on the given ports. 
 */
public class PortUserSessionDialog extends BaseDialog<String, Collection>
{
    /**
     * Filled only when a table with at least one row was built; otherwise the blank panel is shown
     * instead.
     */
    private JScrollPane m_scrollPanel;
    private JButton m_closeBtn = null;
    private PortUserSessionTable m_userSessionTable;
    private PortUserSessionTableModel m_userSessionModel;
    private NavObject m_no;                 //NavOBject for selected device
    private StorableList m_ports;
	private final static Resource res = new Resource("com.hp.nis.accessmgr.client.resource.PortUserSessionTableModel");
	protected Tracer m_tracer;
	protected StandardTableFooter m_stf;
	private int m_deviceType = 0;		//device type of the selected device
	/**
	 * The access table model is passed through to the session model so that the access table can
	 * be refreshed when a session is deleted.
	 */
	private PortAccessTableModel m_accessModel = null;

    /**
     * Displays a dialog for showing the user sessions on the given ports.
     * @param parent frame parent from which the dialog is generated
     * @param no the selected device
     * @param ports the ports whose sessions are shown
     */
	public PortUserSessionDialog(PropertyDB configDb, Frame parent, String title, int type, boolean isModal, boolean useClose, NavObject no, StorableList ports, int deviceType, PortAccessTableModel model)
	{	
		// The type argument is ignored and 2 is always passed to the base dialog.
		super(configDb, parent,title, 2,isModal, useClose);
		
		m_no = no;
		m_ports = ports;
		m_deviceType = deviceType;		//pass in he selected device type
		m_accessModel = model;			//pass in the portaccess table model for refreshing when session is deleted
		
		m_tracer = AccessMgrClientComponent.getInstance().getTracer();
		m_tracer.trace(4,"PortUserSessionDialog::PortUserSessionDialog");
		
		// init() runs before the close button is relabelled; getCancelBtn() is expected to return
		// the button init() built.
		init();
		
		//The cancel button is relabelled as the close button
		m_closeBtn = getCancelBtn();
		m_closeBtn.setText(res.getString("closeBtn"));
		
	}

	@Override
	public void close()
	{
		super.close();
	}
	
	/* (non-Javadoc)
	 * @see com.hp.nis.gui.views.BaseDialog#doOKBtnBackgroundWork()
	 */
	@Override
	protected String doOKBtnBackgroundWork()
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.hp.nis.gui.views.BaseDialog#okBtnWorkCompleted(java.lang.Object)
	 */
	@Override
	protected void okBtnWorkCompleted(String data)
	{
		
	}

	/* (non-Javadoc)
	 * @see com.hp.nis.gui.views.BaseDialog#updateGUIFromOKWork(java.util.Collection)
	 */
	@Override
	protected void updateGUIFromOKWork(Collection chunks)
	{
		
	}

	
	/* (non-Javadoc)
	 * @see com.hp.nis.gui.views.BaseDialog#doApplyBtnBackgroundWork()
	 */
	@Override
	protected String doApplyBtnBackgroundWork()
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.hp.nis.gui.views.BaseDialog#applyBtnWorkCompleted(java.lang.Object)
	 */
	@Override
	protected void applyBtnWorkCompleted(String data)
	{
		
	}

	/* (non-Javadoc)
	 * @see com.hp.nis.gui.views.BaseDialog#updateGUIFromApplyWork(java.util.Collection)
	 */
	@Override
	protected void updateGUIFromApplyWork(Collection chunks)
	{
		
	}

	/* (non-Javadoc)
	 * @see com.hp.nis.gui.views.BaseDialog#doCancelBtnBackgroundWork()
	 */
	@Override
	protected String doCancelBtnBackgroundWork()
	{
		// Cancel hides the dialog and drops the table and model before closing, so they cannot be
		// reused after cancel.
		setVisible(false);
		
		m_userSessionTable = null;
		m_userSessionModel = null;
		
		super.close();
		
		return null;
	}

	/* (non-Javadoc)
	 * @see com.hp.nis.gui.views.BaseDialog#cancelBtnWorkCompleted(java.lang.Object)
	 */
	@Override
	protected void cancelBtnWorkCompleted(String data)
	{
		
	}

	/* (non-Javadoc)
	 * @see com.hp.nis.gui.views.BaseDialog#updateGUIFromCancelWork(java.util.Collection)
	 */
	@Override
	protected void updateGUIFromCancelWork(Collection chunks)
	{
		
	}
	
	/**
	 * Builds the user session table if there are sessions, or a blank panel with a message if not.
	 */
	protected JComponent getDialogContentPanel()
	{
		setResizable(true);
		JPanel p = new JPanel(new BorderLayout());

		m_scrollPanel = new JScrollPane();
		m_stf = new StandardTableFooter();
		
		//Gets the table with with default Config data
		try
		{
			// Any exception while building the table is traced and treated like an empty result,
			// leaving m_userSessionTable null so the blank panel is shown.
			m_userSessionTable = createUserSessionTabel();
		}
		catch(Exception e)
		{
			m_tracer.trace(1,"PortUserSessionDialog Exception: Failed to create table with data."+e.toString());
		}
		
		if (m_userSessionTable != null)
		{
			// The footer listens to the table so its row information follows the table; it is only
			// added when a table exists.
			m_stf.setupTableListener(m_userSessionTable);	
			p.add(m_stf,BorderLayout.SOUTH);

			m_scrollPanel.setViewportView(m_userSessionTable);
			m_scrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			m_scrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
			p.add(m_scrollPanel,BorderLayout.CENTER);
		}
		else	//if no entry return null or exception occur, show blank table with message
		{
			// Replace the table with the View to tell the user that there are no user sessions
			BlankGalsaTixPanel blankTable = new BlankGalsaTixPanel(res.getString("blankUserSessionTable"),	res.getString("blankUserSessionTableMsg"));
			p.add(blankTable);
		}
		
		return p;
	}


	//Creates the table with the config data for the device type
	protected PortUserSessionTable createUserSessionTabel() throws Exception
	{
		// For a device type other than 1 or 2, configDb stays null and is passed to the table as
		// is.
		PropertyDB configDb = null;
		
		if(m_deviceType == PortAccessContentPanel.ICDEVICEOBJECT)
		{
			configDb = AccessMgrClientComponent.getInstance().getUserSessionsPropertyDBConfig();
			m_tracer.trace(4,"PortUserSessionTableModel::createUserSessionTabel() "+m_no.getName());
		}
		
		if(m_deviceType == PortAccessContentPanel.GROUPNAVOBJECT)
		{
			// Locations use their own column configuration
			configDb = AccessMgrClientComponent.getInstance().getLocationUserSessionsPropertyDBConfig();
			m_tracer.trace(4,"PortUserSessionTableModel::createUserSessionTabel() Location ");
		}
		
		// The constructor result cannot be null, so the null branch below is never taken.
		m_userSessionModel = new PortUserSessionTableModel(m_no, m_ports, m_deviceType, m_accessModel);
		
		if(m_userSessionModel != null)
		{
			m_userSessionTable = new PortUserSessionTable(m_userSessionModel, configDb, m_deviceType);
			
			// Check to see if the table model is actually filled with items. If not, show blank table message
			if (m_userSessionTable.getRowCount() < 1) 
				return null;
			
			return m_userSessionTable;
		}
		else {
			m_tracer.trace(4, "PortUserSessionTable createUserSessionTabel() table model return null");
			return null;
		}
	}
}
