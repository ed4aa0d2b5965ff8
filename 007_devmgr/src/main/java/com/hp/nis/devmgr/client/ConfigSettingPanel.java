package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.DevMgrUtils;
import com.hp.nis.model.InterconnectDevice;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * displays the configuration settings
 */
class ConfigSettingPanel extends DevSettingPanel
{
	JLabel msglab=new JLabel();
	InterconnectDevice[] m_devList=null;
	JDialog m_parent=null;

	public ConfigSettingPanel()
	{
		super();
	}

	/**
	 * creates this panel
	 * @param deviceList is an array of InterconnectDevice
	 */
	public ConfigSettingPanel(InterconnectDevice[] deviceList)
	{
		super();
		m_devList=deviceList;

		JPanel defpane=new JPanel();
		defpane.setLayout(new BoxLayout(defpane,BoxLayout.Y_AXIS));
		defpane.add(msglab);

		this.add(defpane,BorderLayout.SOUTH);
		// A single device without CLI support gets its CLI box disabled from the start. With
		// several devices the box stays enabled, and the listener warns about each device that
		// lacks support.
		if ( m_devList.length == 1 && !cliSup())
			{
				m_Box2.setEnabled(false);
			}
		ChkActionListener cbl = new ChkActionListener();
		m_Box2.addActionListener(cbl);

	}

	/**
	 * determines whether any of the devices supports CLI
	 * @return a boolean value
	 */
	public boolean cliSup()
	{
		boolean supported=false;
		InterconnectDevice ic;
		for (int i = 0; i < m_devList.length; i++) {
			ic = m_devList[i];
			if ( DevMgrUtils.devSupportsCli(ic) )
			{
				supported=true;
				break;
			}
		}
		return supported;
	}

	/**
	 * sets the parent for this panel
	 * @param dlg is of type JDialog
	 */
	public void setParent(JDialog dlg)
	{
		m_parent=dlg;
	}
	/**
	 * sets the message for this panel
	 * @param txt is of type String
	 */
	public void setMsg(String txt)
	{
		msglab.setText(txt);
	}

	/**
	 *  Set UI string resources
	 */
	@Override
	public void setTextStrings()
	{
		lab.setText(DM_ClientComp.res.getString("configsetting_label"));
		m_Box1.setText(DM_ClientComp.res.getString("snmpsetting_label"));
		m_Box2.setText(DM_ClientComp.res.getString("clisetting_label"));
	}



	/**
	 * determines whether the check box for SNMP is selected or not
	 * @return a boolean value
	 */
	public boolean isSNMPSelected(){
		return(m_Box1.isSelected());
	}

	/**
	 * determines whether the check box for CLI is selected or not
	 * @return a boolean value
	 */
	public boolean isCLISelected(){
		return(m_Box2.isSelected());
	}

	/**
	 * selects or deselects the check box for SNMP
	 * @param sel is of type boolean
	 */
	public void setSNMPSelected(boolean sel)
	{
		m_Box1.setSelected(sel);
	}
	/**
	 * selects or deselects the check box for CLI
	 * @param sel is of type boolean
	 */
	public void setCLISelected(boolean sel)
	{
		m_Box2.setSelected(sel);
	}
	/**
	 * disables this panel
	 */
	@Override
	public void disablePanel()
	{
		m_Box1.setEnabled(false);
		m_Box2.setEnabled(false);
	}
	/**
	 * enables this panel
	 */
	public void enablePanel()
	{
		m_Box1.setEnabled(true);
		// The CLI box is re-enabled unless it is a single device without CLI support, matching
		// the state set up in the constructor.
		if ( m_devList.length != 1 || cliSup())
			m_Box2.setEnabled(true);
	}


	/**
	* Checks that at least one of the settings is selected.
	* @return the warning text if nothing is selected, null otherwise.
	*/
	public String validateStep()
	{
		String s = null;
		if ( !m_Box1.isSelected() &&  !m_Box2.isSelected()) {
			s = DM_ClientComp.res.getString("selectsetting_warning");
		}
		return s;
	}

	private class ChkActionListener implements ActionListener
	{
		/**
		 * processes actions
		 * @param event is of type ActionEvent
		 */
		@Override
		public void actionPerformed(ActionEvent event)
		{
			// Runs only when the CLI box becomes checked. Unchecking it needs no check.
			if (m_Box2.isSelected() )
			{
				InterconnectDevice ic;
				boolean error=false;
				Vector devnotSupp=new Vector();
				for (int i = 0; i < m_devList.length; i++) {
					ic = m_devList[i];
					// Every device is checked instead of stopping at the first failure, so the
					// warning can list all unsupported devices.
					if ( !DevMgrUtils.devSupportsCli(ic) )
					{
						devnotSupp.add(ic);
						error=true;
					}
				}
				if (error)
				{
					WarningPane warn =new WarningPane(m_parent);
					warn.setContent("CLI configuration is not supported on the following Device",devnotSupp);
					warn.showCentered();
					// Cancelling the warning undoes the selection, so CLI stays checked only if
					// the user accepts the partial support.
					if (warn.isCanceled())
					{
						m_Box2.setSelected(false);
					}
				}
			}
		}
	}
}
