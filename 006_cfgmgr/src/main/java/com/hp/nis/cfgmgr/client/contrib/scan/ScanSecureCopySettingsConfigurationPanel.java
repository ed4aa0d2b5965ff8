/*
 * Provides the secure-copy tab of the scan-device action editor, binding one ActionConfiguration
 * property to an embedded SecureCopySettingsPanel. The constructor stores the read-only flag and
 * model first, then init builds the child panel and initializeControls loads the saved transfer
 * type into it. writeToModelObject reads the choice back as a long and saves it as a string, and
 * cancelChanges reruns the load to discard edits. Change events from the child panel are forwarded
 * to the framework's change interface.
 */
package com.hp.nis.cfgmgr.client.contrib.scan;

import com.hp.nis.cfgmgr.client.common.AuCfgMgrResource;
import com.hp.nis.cfgmgr.client.common.SecureCopySettingsPanel;
import com.hp.nis.cfgmgr.common.ScanDeviceActionCapability;
import com.hp.nis.cfgmgr.drivers.CfgMgrScpConstants;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ScanSecureCopySettingsConfigurationPanel extends ContributionConfigurationPanel implements  ChangeListener{

    private static final String s_tabName = AuCfgMgrResource.getString("ScanSecureCopyTabName");
    private static final String s_helpContextId = "cm_scan_securecopy";

    private ActionConfiguration m_modelObject 		= null;
    /**
     * Last transfer type loaded from the model; it falls back to TFTP only when nothing is stored.
     */
    private long				m_nScpTftpType		= CfgMgrScpConstants.CFGMGR_TFTP_ONLY;
    private SecureCopySettingsPanel m_secureCopyPanel;

    public ScanSecureCopySettingsConfigurationPanel(AutoBaseConfiguration so,
            boolean isReadOnly, AuCfgStateIF auChangeIf) throws InvalidModelObjectException {
        super(so, isReadOnly, auChangeIf);
        // Order matters: initializeControls, run from init, reads both the read-only flag and
        // m_modelObject, so they are set first. An invalid model throws from setModelObject, and
        // then no controls are built.
        setReadOnly(isReadOnly);
        setModelObject(so);
        init();
    }

    private void init() {
    	setLayout(new BorderLayout());
    	setLayout(new BoxLayout( this, BoxLayout.Y_AXIS ));
        // The panel passes itself as the child's listener, so changes in the child reach
        // stateChanged below.
        m_secureCopyPanel = new SecureCopySettingsPanel(this);

    	add(m_secureCopyPanel,BorderLayout.CENTER);

    	initializeControls();
    }

    private void initializeControls()
    {
        String scpTftpType = null;
		if( m_modelObject != null )
		{
			scpTftpType = m_modelObject.getProperty(ScanDeviceActionCapability.getPropertyKey(), ScanDeviceActionCapability.getPropertyNameScpType());
		}

		// A null model or an empty or missing property falls back to TFTP only. Otherwise the
		// decimal string is parsed, for example "2" becomes 2L, and a non-numeric value throws
		// NumberFormatException.
		if( scpTftpType != null && ! scpTftpType.equals(""))
		{
		    m_nScpTftpType = Long.valueOf(scpTftpType);
		}
		else
		{
		    m_nScpTftpType = CfgMgrScpConstants.CFGMGR_TFTP_ONLY;  // default tftp
		}

		m_secureCopyPanel.initializeControls(m_nScpTftpType, getIsReadOnly());
	}


    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#getTabTitle()
     */
    @Override
    public String getTabTitle() {
        return s_tabName;
    }


    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#getHelpContext()
     */
    @Override
    public String getHelpContext() {
       return s_helpContextId;
    }


    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#setModelObject(com.hp.nis.model.AutoBaseConfiguration)
     */
    @Override
    public void setModelObject(AutoBaseConfiguration so) throws InvalidModelObjectException {
        // Null and non-ActionConfiguration objects are logged and rejected, leaving any previous
        // model in place.
        if ( ( so == null ) || (! ( so instanceof ActionConfiguration ) ) )
		{
			Log.outMajor(getClass().getName() + "::setModelObject() - invalid model class provided, class = " + (so == null ? "null" : so.getClass().getName()));
			throw new InvalidModelObjectException(getClass().getName()  + " can not accept model objects of class = " + (so == null ? "null" : so.getClass().getName()));
		}

		Log.outMinor(getClass().getName() + "::setModelObject() - setting panel to use ActionConfiguration with id = " + so.getDbid());
		m_modelObject = (ActionConfiguration) so;
    }


    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#writeToModelObject()
     */
    @Override
    public void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException {
        if( m_modelObject != null )
		{
		    // The child panel derives the value from its controls. It is stored as a decimal
		    // string, which initializeControls and ScanDeviceActionEventDetailsPanel parse back.
		    long scpTftpValue = m_secureCopyPanel.computeScpTftpType();
			m_modelObject.setProperty(ScanDeviceActionCapability.getPropertyKey(), ScanDeviceActionCapability.getPropertyNameScpType(), String.valueOf(scpTftpValue));
		}
    }


    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#isConfigurationValid()
     */
    @Override
    public Collection<String> isConfigurationValid() {
        return null;
    }


	@Override
	public void stateChanged(ChangeEvent ce) {
		// Forwards child panel events to the change interface held by the base class.
		super.m_changeIf.stateChanged(ce);
	}

    @Override
    public void cancelChanges() {
        // Reloads from the model, so unsaved edits in the child panel are replaced by the last
        // written value.
        initializeControls();
    }
}
