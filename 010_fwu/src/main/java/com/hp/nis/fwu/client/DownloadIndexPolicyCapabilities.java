package com.hp.nis.fwu.client;

import com.hp.clay.StorableObject;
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
* The Client Capability describing the Download Software Index action.
* 
* Note: Has methods   
*    getTypeId() that returns the actionTypeUid
*/

public class DownloadIndexPolicyCapabilities implements ActionClientCapability {

	private static final String s_contributorName = "Software Update";
	/**
	 * Type id that identifies this action's leaf nodes; it must differ from other actions' ids,
	 * such as 1035 for firmware download.
	 */
	private static int s_typeUid=1018; // typeId is used while instantiating the Action leaf nodes in the Tree;
    private static final String s_typeName="Software Update: Download Software Index";
	private static DownloadIndexPolicyCapabilities s_this = null;
    private Resource m_resource = new Resource("com.hp.nis.fwu.client.resource.FirmwareUpdate");
    

    public DownloadIndexPolicyCapabilities()
    {
        // Each construction replaces the shared instance that the panels fetch through
        // getInstance, so the last one built wins.
        s_this = this;
    }


    public JPanel getEventDetailsPanel(StorableObject so, boolean updateOnModelChange) throws InvalidModelObjectException
    {

        return new DownloadIndexActionEventDetailsPanel(so, updateOnModelChange);
    }

    /**
    * Returns a new instance of the configuration object (ActionConfiguration).
    */
    public AutoBaseConfiguration getNewConfigurationModelClass () {
		return new ActionConfiguration();
	}

    /**
     * Not used; always returns null.
    */
    public Container getCapContainerCfgGui (AutoBaseConfiguration modelObject, boolean isReadOnly,
            ChangeListener changeCallbackIf) throws InvalidModelObjectException
    {
		return null;
    }


    /**
     * Returns an empty collection, so no configuration panels are added for this action.
     */
    public Collection<ContributionConfigurationPanel> getCapPanelCfgGui (AutoBaseConfiguration model, boolean isReadOnly, AuCfgStateIF changeIf)  throws InvalidModelObjectException
    {
		return new Vector<ContributionConfigurationPanel>();

    }


    public String getCreateHelpContext () {
		return "ActionCreateHelp";
   }

   public String getContributorComponentName () {
		return s_contributorName;
    }

    public String getPath () {
		return "Home:Actions";
	}

    /* A unique number to identify our Action leaf node types */
    public int getTypeId () {											 
		return s_typeUid;
	}

    // The name of our Leaf node (tree action):
	public String getTypeName () {
		return s_typeName;
	}

	public String getPropertiesText () {

        // Reuses the second part of the policy description after its own properties text.
        String descrip_msg  = m_resource.getString("properties_text") + 
        	                  m_resource.getString("policy_description_2");
		return descrip_msg;
    }

    public boolean canInstantiate() // always true.
    {
        return true;
    }


    /**
     * With nagUser the license check may prompt the user; without it, only the enabled state is
     * returned.
     */
    public boolean isLicenseCompliant(boolean nagUser)
    {
        if (nagUser)
            return FirmwareUpdateComponent.s_lEnforcer.checkCompliance(); // Prompt user if fail
        else
            return FirmwareUpdateComponent.s_lEnforcer.isEnabled(); // Return status only
    }

    public Resource getResource()
    {
        return m_resource;
    }

    /**
     * Returns null until an instance has been constructed.
     */
    protected static DownloadIndexPolicyCapabilities getInstance()
    {
        return s_this;
    }
    
    public void writeToModelComplete() {

	}

	public boolean supportsRollback() {
		return false;
	}

	public boolean requiresTargets() {
		return false;
	}
}
