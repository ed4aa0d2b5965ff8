/*
 * Backs an editable table of SNMPv3 USM users, letting the operator add, modify and remove rows
 * and mark one user as the desired management user. Add and modify open a USMUserDialog configured
 * by three device-type flags that the device-list constructor computes. Dialog results go to doAdd
 * or doModify, which write to the shared table model and then call selectAsManager when the user
 * carries the manager flag. Each manager change rebuilds the model's rows with only the chosen
 * name flagged and then notifies the optional listener.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.DevMgrUtils;
import com.hp.nis.devmgr.common.USMUser;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.model.InterconnectDevice;
import com.hp.phluid.Resource;

import java.awt.Frame;
import java.awt.Window;
import java.rmi.RemoteException;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JOptionPane;

public class USMUserPanel extends BasePolicyMgrPanel
{
	/**
	 * Used only to centre dialogs when no parent window was given; the window-parent constructor
	 * leaves it null.
	 */
	private Frame m_frame = null;
	private Window m_parentDialog;
	/**
	 * Column indices read through tableModel.getValueAt; the selection code uses the user-name
	 * column to find the row's USMUser and the group column for the manager check.
	 */
	private static final int IS_MANAGER_COLUMN = 0;
	private static final int USER_NAME_COLUMN = 1;
	private static final int AUTH_PROTOCOL_COLUMN = 2;
	private static final int PRIV_PROTOCOL_COLUMN = 3;
	private static final int GROUP_COLUMN = 4;
	protected USMUserPanelListenerInf m_intf;
	/**
	 * These three flags are passed unchanged to each USMUserDialog and stay false unless the
	 * device-list constructor was given exactly one device that passes the matching test.
	 */
	private boolean m_allWLDev = false;
	private boolean m_allAPShoonerDev = false;
	private boolean m_colubrisDev = false;

	protected static final Resource appRes = new Resource(
	"com.hp.nis.devmgr.client.resource.devicemanager");
	
	public USMUserPanel(Window parent, boolean showToolbar, USMUserPanelListenerInf intf)
	{
		super(new BasePolicyMgrTableModel(
			BasePolicyMgrTableModel.USMUserTableRow.class),
			null, null, showToolbar);
		enableDefaultButtons();
		m_parentDialog = parent;
		m_intf = intf;
	}

	public USMUserPanel(InterconnectDevice[] devs, DM_Interface devMgr, 
			Frame frame, boolean showToolbar, USMUserPanelListenerInf intf)
	{
		super(new BasePolicyMgrTableModel(
			BasePolicyMgrTableModel.USMUserTableRow.class),
			null, frame, showToolbar);
		enableDefaultButtons();
		m_frame = frame;
		m_intf = intf;
		
		int count = 0;
		int i = 0;
		int apShoonerCount = 0;
		int colubrisdevcount = 0;
		
		// Device classification runs only for a single device, and for zero or several devices the
		// flags stay false. For one device, a match makes its count 1, and 1 == devs.length sets
		// the flag.
		if(devs.length == 1)
		{
			try{
				for(i = 0 ; i < devs.length ; i++)
				{
					InterconnectDevice ic = devs[i];
					if(devMgr.isWirelessSecurityIF(ic.getDbid()))
						count++;
					if(DevMgrUtils.isMinerva(ic))
						apShoonerCount++;
					if(DevMgrUtils.isColubrisDev(ic))
						colubrisdevcount++;
				}
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				DM_ClientComp.trace(1,"DeviceManagerClient::Exception while checking is wirelessSecurityif"+e.getMessage());				
			}
			if(count == devs.length)
				m_allWLDev = true;
			if(apShoonerCount == devs.length)
				m_allAPShoonerDev = true;
			if(colubrisdevcount == devs.length)
				m_colubrisDev = true;
		}
	}

	public Resource getResource()
	{
		return new Resource(
			"com.hp.nis.devmgr.client.resource.USMUserPanel");
	}

	protected void addObject()
	{
		// Caps the table at five users: a sixth add shows an error instead of opening the dialog.
		if(tableModel.getRowCount() >= 5)
		{
			JOptionPane.showMessageDialog(m_appWindow,"Maximum USM Users have been reached",
					"Error",
					JOptionPane.ERROR_MESSAGE);
		}else
		{

			USMUserDialog addDialog = 
				new USMUserDialog(m_appWindow, null,m_allWLDev,m_allAPShoonerDev,m_colubrisDev);
			addDialog.setCurrentUSMUsers(getTableModel().getObjects());
			// Centres on the parent dialog when one exists, else on the frame.
			addDialog.setLocation(GuiUtils.windowCenter(
					m_parentDialog == null ? m_frame : m_parentDialog,
							addDialog.getWidth(), addDialog.getHeight()));
			addDialog.show();
			// Only a dialog that was not cancelled yields a user; doAdd also applies the
			// single-manager rebuild when the new user is flagged.
			if(!addDialog.canceled()){
				USMUser us =(USMUser)addDialog.getInput();
				doAdd(us);
			}
		}
	}
	
	/**
	 * Returns the row index of the first user flagged as desired manager, or -1 when none is
	 * flagged or the table is empty.
	 */
	public int getCurrentManagerIndex()
	{
		int ret = -1;
		Vector users = tableModel.getObjects();
		
		for(int i = 0 ; i < users.size() ; i++)
		{
			USMUser us = (USMUser)users.get(i);
			if(us.getIsDesiredManagerName())
			{
				ret = i;
				break;
			}
		}
		
		return ret;
	}
	
	public USMUser getManagerUSMUser()
	{
		USMUser ret = null;
		
		int index = getCurrentManagerIndex();
		if( index != -1)
			ret = (USMUser) tableModel.getObjects().get(index);
		return ret;
	}
	
	/**
	 * Clears the flag on the shared objects in place and reloads them, and sends no listener
	 * notification.
	 */
	public void deSelectMgr()
	{
			Vector tempUSMUsers = tableModel.getObjects();
			for(int i=0;i<tempUSMUsers.size();i++) 
			{
				USMUser currentUSMUser = (USMUser)tempUSMUsers.get(i);
				if (currentUSMUser.getIsDesiredManagerName())
					currentUSMUser.setIsDesiredManagerName(false);
			}
			tableModel.clearAndSet(tempUSMUsers);	
	}
	
	protected void selectAsManager()
	{
		boolean found = false;
		Vector newUSMUsers = new Vector();
		
		int currentManager = getCurrentManagerIndex();
		
		// Proceeds when exactly one row is selected or when no manager exists yet; in the second
		// case with no selection, the first row (index 0) is used.
		if((m_table.getSelectedRowCount() == 1) || (currentManager == -1))
		{
			int index = m_table.getSelectedRow();
			if(index == -1)
				index = 0;
						
			Vector tempUSMUsers = tableModel.getObjects();
			String usmUser = (String) tableModel.getValueAt(index,USER_NAME_COLUMN);
			
			String group = (String) tableModel.getValueAt(index,GROUP_COLUMN);
			
			// Cannot allow Desired Management USM to be noauth nopriv
			if(USMUser.getGroupInt(group) == 6)
			{
				JOptionPane.showMessageDialog(null, 
								appRes.getString("usm_user_noauth_nopriv_warning"),
								appRes.getString("usm_user_noauth_nopriv_warning_title"), 
								JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// Rebuilds the list: the chosen user gets a flagged copy, or is reused unchanged if
			// already flagged, and every other user is copied with the flag false. Users sharing
			// the chosen name would all take the flagged branch.
			for(int i=0;i<tempUSMUsers.size();i++) 
			{
				USMUser currentUSMUser = (USMUser)tempUSMUsers.get(i);
				if (currentUSMUser.getUSMUserName().equals(usmUser))
				{
					USMUser newUSMUser = new USMUser(currentUSMUser.getUSMUserName(),
							currentUSMUser.getAuthProtocol(),
							currentUSMUser.getAuthPwd(),
							currentUSMUser.getPrivProtocol(),
							currentUSMUser.getPrivPwd(),
							currentUSMUser.getGroup());			
					// Changes the Desired Manager Name in the current User to true
					if(!currentUSMUser.getIsDesiredManagerName())
					{
						newUSMUser.setIsDesiredManagerName(!currentUSMUser.getIsDesiredManagerName());
						newUSMUsers.add(newUSMUser);
					}else
					{
						newUSMUsers.add(currentUSMUser);
					}
				}else
				{ // Makes Desired Manager Name in rest of the User's false
					USMUser newUSMUser = new USMUser(currentUSMUser.getUSMUserName(),
							currentUSMUser.getAuthProtocol(),
							currentUSMUser.getAuthPwd(),
							currentUSMUser.getPrivProtocol(),
							currentUSMUser.getPrivPwd(),
							currentUSMUser.getGroup());
					newUSMUser.setIsDesiredManagerName(false);
					newUSMUsers.add(newUSMUser);
				}
			}
			// The model is replaced before the listener runs, so USMManagerSelected sees the new
			// manager.
			tableModel.clearAndSet(newUSMUsers);	
			if(m_intf != null)
				m_intf.USMManagerSelected();
		}
	}
    
    /**
     * Performs the same rebuild by name, without the selection gating or the group check; doAdd
     * and doModify call it after a dialog. If no name matches, every flag ends up cleared.
     */
    protected void selectAsManager(String usmUser)
    {
        boolean found = false;
        Vector newUSMUsers = new Vector();
        
        Vector tempUSMUsers = tableModel.getObjects();
        for(int i=0;i<tempUSMUsers.size();i++) 
        {
            USMUser currentUSMUser = (USMUser)tempUSMUsers.get(i);
            if (currentUSMUser.getUSMUserName().equals(usmUser))
            {
                USMUser newUSMUser = new USMUser(currentUSMUser.getUSMUserName(),
                        currentUSMUser.getAuthProtocol(),
                        currentUSMUser.getAuthPwd(),
                        currentUSMUser.getPrivProtocol(),
                        currentUSMUser.getPrivPwd(),
                        currentUSMUser.getGroup());			
                // Changes the Desired Manager Name in the current User to true
                if(!currentUSMUser.getIsDesiredManagerName())
                {
                    newUSMUser.setIsDesiredManagerName(!currentUSMUser.getIsDesiredManagerName());
                    newUSMUsers.add(newUSMUser);
                }else
                {
                    newUSMUsers.add(currentUSMUser);
                }
            }else
            { // Makes Desired Manager Name in rest of the User's false
                USMUser newUSMUser = new USMUser(currentUSMUser.getUSMUserName(),
                        currentUSMUser.getAuthProtocol(),
                        currentUSMUser.getAuthPwd(),
                        currentUSMUser.getPrivProtocol(),
                        currentUSMUser.getPrivPwd(),
                        currentUSMUser.getGroup());
                newUSMUser.setIsDesiredManagerName(false);
                newUSMUsers.add(newUSMUser);
            }
        }
        tableModel.clearAndSet(newUSMUsers);	
        if(m_intf != null)
            m_intf.USMManagerSelected();
    }
	
	public void setManager(InterconnectDevice ic)
	{
		Vector tempUsers = tableModel.getObjects();
		// Only a device managed over SNMP version 3 marks a user. The first user whose name equals
		// the device's SNMPv3 user name receives its auth and privacy passwords and the flag,
		// while other users' flags are left as they are.
		if(ic.getDeviceSecurityInfo().getManagementSnmpVersion() == 3)
		{
				for(int i = 0 ; i < tempUsers.size() ; i++)
				{
					USMUser us = (USMUser) tempUsers.get(i);
					if ((us.getUSMUserName().equals(ic.getDeviceSecurityInfo().getSnmpV3Username())))
					{						
						us.setAuthPwd(ic.getDeviceSecurityInfo().getSnmpV3AuthPassword());
						us.setPrivPwd(ic.getDeviceSecurityInfo().getSnmpV3PrivacyPassword());
						us.setIsDesiredManagerName(true);
						break;
					}
				}
		}
		tableModel.clearAndSet(tempUsers);
	}
	
	protected void modifyObject()
	{
		USMUser input = null;
		USMUser target = null;
		USMUser duplicate = null;
		boolean found = false;
		boolean redraw = true;
		
		if (m_table.getSelectedRowCount() == 1)
		{
			
			int index = m_table.getSelectedRow();
			Vector tempUsers = tableModel.getObjects();
			ListIterator l = tempUsers.listIterator();
			String user = (String) tableModel.getValueAt(index, USER_NAME_COLUMN);
			
			// Matches the selected row to its USMUser by name rather than by index; if no name
			// matches, no dialog opens.
			while(l.hasNext() && !found)
			{
				target = (USMUser) l.next();
				if(target.getUSMUserName().equals(user))
					found = true;
			}
			
			if(found)
			{
				found = false;
				USMUserDialog modifyDialog = new USMUserDialog(m_appWindow,
						null,m_allWLDev,m_allAPShoonerDev,m_colubrisDev);
				modifyDialog.setCurrentUSMUsers(getTableModel().getObjects());
				modifyDialog.setLocation(GuiUtils.windowCenter(
						m_parentDialog == null ? m_frame : m_parentDialog,
								modifyDialog.getWidth(), modifyDialog.getHeight()));
				modifyDialog.setCurrentUSMUser(target);
				
				modifyDialog.show();
				if(!modifyDialog.canceled())
				{
					input =(USMUser)modifyDialog.getInput();
					// Passes the selected row index so doModify can drop that row.
					doModify(target, input,index);
				}
			}
		}
	}

	protected void doAdd(USMUser obj)
	{
		tableModel.addObject(obj);
		enableDefaultButtons();
		USMUser user = obj;
		if(user.getIsDesiredManagerName())
			selectAsManager(user.getUSMUserName());
	}

	
	protected void doModify(USMUser oldUser, USMUser newUser, int rowIndex)
	{
		int[] rows = new int[1];
		rows[0] = rowIndex;
		Vector objects = tableModel.getObjects();
		// The old row is replaced only while the old object is still in the model, and the new
		// user is appended, so a modified row moves to the end of the table.
		if(objects.contains(oldUser))
		{
			tableModel.removeRows(rows);
			tableModel.addObject(newUser);	
		}
		if(newUser.getIsDesiredManagerName())
			selectAsManager(newUser.getUSMUserName());
	}

	/**
	 * Removes the given rows and refreshes button state; removing the manager leaves no flagged
	 * user and sends no notification.
	 */
	protected void doRemove(int[] selectedRows)
	{
		tableModel.removeRows(selectedRows);
		enableDefaultButtons();
	}	
}
