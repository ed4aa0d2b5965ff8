package com.hp.nis.devmgr.client.capabilities;

import com.hp.nis.devmgr.client.BasePolicyMgrTableModel;
import com.hp.nis.devmgr.client.PolicyAuthorizedMgrPanel;
import com.hp.nis.devmgr.common.AuthMgr;
import com.hp.nis.devmgr.common.AuthMgrAttrMgr;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.AutomationCfgMgr;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.Collection;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Wizard tab that edits the authorized manager list and the leave-device-settings flag of an
 * ActionConfiguration.
 */
public class AuthMgrActionConfigPanel extends ContributionConfigurationPanel implements TableModelListener{

	/*
	 * The members
	 */
	private ActionConfiguration m_modelObject 	= null;

	/**
	 * Embedded policy panel whose table model holds the AuthMgr rows shown to the user.
	 */
	private PolicyAuthorizedMgrPanel m_cp;

	protected AuCfgStateIF m_changeIf;
	
	private static final String HELP_ID_STRING_AUTHMGR = "devmgr_authMgrCapability_authMgr";
	
	/**
	 * Constructor - called by the PluginMarkerWizard when the capability's wizard UI is being generated using
	 * the definitions provided by the plugin.
	 * @param so		- the Instance of the configuration model to bind this GUI component to.  This value can be NULL.
	 * @param isReadOnly - (In most cases the GUI component will be passed true.) If the parameter value is
	 * 						true then it is assumed that this GUI should use binding logic for go display
	 * 						data without allowing modifications.  If the value is false then the
	 * 						GUI can allow the user to modify the data on the <code>ModelObject</code>.
	 * @throws InvalidModelObjectException - this happens if the wizard passes the GUI elements a
	 * 						Configuration that does not match the <code>ModelObject</code> class instance
	 *						that the GUI components expects.
	 */
	public AuthMgrActionConfigPanel(AutoBaseConfiguration so,boolean isReadOnly, AuCfgStateIF auChangeIf)
		throws InvalidModelObjectException {
		// The model must be bound before init, because initializaCntrls reads the controls' values
		// from m_modelObject.
		super(so,isReadOnly,auChangeIf);
		setModelObject(so);
		m_changeIf = auChangeIf;
		init(isReadOnly);
	}
	
	private void init(boolean isReadOnly) {
		setLayout(new BorderLayout());
		Window parent = AutomationCfgMgr.getInstance().getParentWin();
		// The parent window is taken from AutomationCfgMgr so dialogs opened by the policy panel
		// have an owner.
		m_cp = new PolicyAuthorizedMgrPanel(null,parent,isReadOnly);
		BasePolicyMgrTableModel model = m_cp.getTableModel();
		add(m_cp, BorderLayout.CENTER);
		// Rows are loaded before this panel registers as a listener, so the initial fill does not
		// report a change through m_changeIf.
		initializaCntrls();
		model.addTableModelListener(this);
		m_cp.addListener(this);
	}
	
	/**
	 * Reloads the controls from the model. It clears the table first, so calling it again, as
	 * cancelChanges does, replaces the rows instead of duplicating them.
	 */
	private void initializaCntrls() {
		BasePolicyMgrTableModel model = m_cp.getTableModel();
    	model.clearAll();
		AuthMgr[] cs=AuthMgrAttrMgr.getAuthMgrObjectAttributes(m_modelObject);
		// When the model has no manager attributes, the table stays empty and the default buttons
		// are not enabled.
		if(cs!=null) {
			for (int i=0;i<cs.length;i++) {
				model.addObject(cs[i]);
			}
			m_cp.enableDefaultButtons();
		}
		m_cp.setLeaveDeviceSettings(AuthMgrAttrMgr.leaveDeviceSettings(m_modelObject));
	}

	/**
	 * Every table edit is passed on to the wizard as a state change with no event object.
	 */
	public void tableChanged(TableModelEvent arg0) {
		m_changeIf.stateChanged(null);
	}
	
	/* (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#getTabTitle()
	 */
	public String getTabTitle() {
		return "Authorized managers";
	}

	/**
	 * The <code>ContributionConfigurationPanel</code> UI component must support the ability to
	 * bind its members to the <code>ModelObject</code> instance.  This provides the common
	 * binding information.  This instance would initially be passed to its <code>readFromModelObject</code>
	 * method.  If the UI should allow for editing the data then the developer typically
	 * saves a reference to the <code>ModelObject</code> instance so that it can write
	 * to the modal member elements when its <code>writeToModelObject</code> method
	 * is called.
	 *
	 * @param so - the reference to the current <code>ModelObject</code> instance.
	 * @exception InvalidModelObjectException - this is raised if the <code>ModelObject</code> instance
	 * 					is not the type that this <code>ModelObject</code> is looking for.
	 */
	public void setModelObject(AutoBaseConfiguration so) throws InvalidModelObjectException {
		// Any other type is ignored and leaves the previous model, possibly null, in place; no
		// exception is thrown.
		if (so instanceof ActionConfiguration)
		    m_modelObject = (ActionConfiguration) so;
	}
	
	/**
	 * This method is called by the wizard when it is ready for the GUI method to bind
	 * the values from the modal member elements into the <code>ModelObject</code> instance.
	 * The <code>ModelObject</code> instance that was provided to the GUI
	 * element in its constructor or generated by the <code>Action Contribution</code> in the
	 * <code>convertFrom</code> method should be updated.  The modal objects instance
	 * data should be complete enough that the updated <code>ModelObject</code> can be given to the
	 * <code>Action Contribution</code> so that it can generate the <code>Action Request</code> to be executed
	 * in the conversion method.
	 *
	 * @exception InvalidModelObjectException - this is raised if the <code>ModelObject</code> instance
	 *					is not the type that this <code>ModelObject</code> is looking for.
	 * @exception	InvalidConfigurationException - this is raised if the GUI method detects an error in the
	 * 					Configuration data along its bindings into the <code>ModelObject</code>.
	 */
	public void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException {
		@SuppressWarnings("unchecked")
		Vector<AuthMgr> v= m_cp.getTableModel().getObjects();
		// An empty table removes the manager attributes instead of storing an empty list.
		if(v!=null&&v.size()>0)
			AuthMgrAttrMgr.setAuthMgrObjectAttributes(m_modelObject,v);
		else
			AuthMgrAttrMgr.removeAuthMgrObjectAttributes(m_modelObject);
		// The leave flag is written in both cases, whether or not any managers are stored.
		AuthMgrAttrMgr.setLeaveDeviceSettings(m_modelObject,m_cp.leaveDeviceSettings());
	}
	


	public Collection<String> isConfigurationValid() {
		// Returning null means this panel raises no validation messages.
		return null;
	}
	
	public String getHelpContext() {
		return HELP_ID_STRING_AUTHMGR;
	}

	/**
	 * When the user hits cancel on the wizard, this method is called to give
	 * the panels a chance to reset their  state to what it was before the starting
	 * of the wizard.
	 * <p>
	 */
	public void cancelChanges() {
		// Restores the state by reloading from the model, which still holds the last written
		// values.
		initializaCntrls();
	}

}
