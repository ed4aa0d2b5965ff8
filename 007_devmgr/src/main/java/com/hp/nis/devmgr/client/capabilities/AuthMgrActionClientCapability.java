/*
 * Describes the authorized-managers automation action to the automation framework through one
 * shared instance. It reports a fixed type name, type id, menu path and help id, and asks the
 * license enforcer held by DM_ClientComp whether the action may be used. For editing, it builds a
 * single AuthMgrActionConfigPanel bound to the given configuration model. For a finished run, it
 * builds an AuthMgrEventDetailsPanel, which reads this instance's type id and resource strings to
 * label what it shows.
 */
package com.hp.nis.devmgr.client.capabilities;

import com.hp.clay.StorableObject;
import com.hp.nis.devmgr.client.DM_ClientComp;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.Container;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * This capability is used to manage authorized managers of a target device
 *
 */
public class AuthMgrActionClientCapability implements ActionClientCapability{

    /**
     * Created eagerly when the class loads; AuthMgrEventDetailsPanel reaches the type id and the
     * display strings through this instance via getInstance.
     */
    private static AuthMgrActionClientCapability s_this = new AuthMgrActionClientCapability();
    private static final String s_path = "Home:Actions";
    private static final String HELP_ID_STRING_WELCOME ="devmgr_authMgrCapability_welcome";

    /**
     * Bundle of display strings for this action, handed out by getResource; the event details
     * panel looks up its row labels and values here.
     */
    private Resource m_resource = new Resource("com.hp.nis.devmgr.client.capabilities.resources.AuthMgrActionClientProperties");


    public String getTypeName() {
        return "Device Management: Authorized Managers";
    }

    public int getTypeId() {
        // AuthMgrEventDetailsPanel compares an execution descriptor's action type id with this
        // value and rejects the descriptor on a mismatch.
        return 1028;
    }

    public String getPropertiesText() {
        return "Tip - use this action to configure Authorized Manager settings on any target devices";
    }

    public boolean canInstantiate() {
        return true;
    }

     public boolean isLicenseCompliant(boolean nagUser) {
            // With nagUser true the enforcer runs checkCompliance; otherwise it is only asked
            // isEnabled.
            if(nagUser) {
                return DM_ClientComp.getLicEnforcer().checkCompliance();
            }
            else {
                return DM_ClientComp.getLicEnforcer().isEnabled();
            }
     }


    public String getPath() {
        return s_path;
    }

    public String getCreateHelpContext() {
        return HELP_ID_STRING_WELCOME;
    }


    public Container getCapContainerCfgGui(AutoBaseConfiguration model, boolean isReadOnly, ChangeListener auChangeIf) {
        return null;
    }


    public Collection<ContributionConfigurationPanel> getCapPanelCfgGui(AutoBaseConfiguration model,boolean isReadOnly, AuCfgStateIF auChangeIf) throws InvalidModelObjectException
    {
        // A new Vector and a new panel are made on every call, so each call gives an independent
        // panel bound to the model passed in.
        Vector<ContributionConfigurationPanel> v=new Vector<ContributionConfigurationPanel>();
        ContributionConfigurationPanel panel = new AuthMgrActionConfigPanel(model, false, auChangeIf);
        v.add(panel);
        return v;
    }

    public String getContributorComponentName() {
        return "DeviceManager";
    }

    public AutoBaseConfiguration getNewConfigurationModelClass() {
        return new ActionConfiguration();
    }

    public JPanel getEventDetailsPanel(StorableObject so, boolean updateOnModelChange) throws InvalidModelObjectException {
        // Shows the stored settings of an executed action; the panel checks the descriptor's type
        // id against getTypeId.
        return new AuthMgrEventDetailsPanel(so,updateOnModelChange);
    }

    public void writeToModelComplete() {}

    /**
     * Return the resource object instance which is referencing the resources.  All textual
     * resources should call this method to retrieve the textual resourcing for this plugin
     * component.
     *
     * @return <code>Resource</code> - the <code>Resouces</code> for this plugin
     */
    public Resource getResource(){
        return m_resource;
    }

    public static AuthMgrActionClientCapability getInstance() {
        return s_this;
    }

    /* (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#requiresTargets()
	 */
	public boolean requiresTargets() {
		// The action cannot be configured without target devices.
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#supportsRollback()
	 */
    public boolean supportsRollback() {
        // No rollback is offered for this action.
        return false;
    }
}
