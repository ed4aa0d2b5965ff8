/*
 * Describes the forward-trap action type to the automation client: it supplies fixed identity
 * strings, a type id, a resource bundle, license checks and the factories for its configuration
 * and event-details panels. Each constructed instance records itself in a static field. The
 * configuration and event-details panels reach the resource bundle and type id through
 * getInstance, so an instance must exist before either panel is built. The public key constants
 * name the property group, and the entries within it, that the panels write to and read from the
 * model objects.
 */
package com.galsatix.netmgmt.automation.client.contrib.action.trap;

import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.AutomationClientComponent;
import com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * Trap Action client capability class
 */
public class TrapActionClientCapability implements  ActionClientCapability
{
        /**
         * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getCapContainerCfgGui(com.hp.nis.model.AutoBaseConfiguration, boolean, javax.swing.event.ChangeListener)
         */
        public java.awt.Container getCapContainerCfgGui( AutoBaseConfiguration so, boolean bReadOnly, ChangeListener auChangeIf ) throws InvalidModelObjectException
        {
                // No container is built here; the trap settings editor comes from
                // getCapPanelCfgGui instead.
                return null;
        }

        /**
         * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getCapPanelCfgGui(com.hp.nis.model.AutoBaseConfiguration, boolean, com.galsatix.netmgmt.automation.client.AuCfgStateIF)
         */
        public Collection<ContributionConfigurationPanel> getCapPanelCfgGui( AutoBaseConfiguration so, boolean bReadOnly, AuCfgStateIF auChangeIf )  throws InvalidModelObjectException
        {
                // Each call builds a fresh panel bound to the given model object, so no panel is
                // shared between calls. The panel constructor throws InvalidModelObjectException
                // when so is null or not an ActionConfiguration.
                ContributionConfigurationPanel panel = new TrapActionConfigurationPanel( so, bReadOnly, auChangeIf );
                Vector<ContributionConfigurationPanel> v = new Vector<ContributionConfigurationPanel>();
                v.add( panel );
                return v;
        }

        /**
         * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getContributorComponentName()
         */
        public String getContributorComponentName()
        {
                        return s_contributorName;
        }

        /**
         * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getCreateHelpContext()
         */
        public String getCreateHelpContext()
        {
                return s_createHelpContext;
        }
        
        /**
         * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getEventDetailsPanel(StorableObject, boolean)
         */
        public JPanel getEventDetailsPanel( StorableObject notificationDetail, boolean updateOnModelChange ) throws InvalidModelObjectException
        {
          return new TrapActionEventDetailsPanel( notificationDetail, updateOnModelChange );
        }        

        /**
         * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getNewConfigurationModelClass()
         */
        public AutoBaseConfiguration getNewConfigurationModelClass()
        {
                // first get the base class
                ActionConfiguration ac = new ActionConfiguration();

                // The new ActionConfiguration carries no trap properties yet. When it reaches
                // TrapActionConfigurationPanel, setValues shows port 162 and community public for
                // the missing values, and passes receiver and template through as stored.
                return ac;
        }

        /**
         * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getPath()
         */
        public String getPath()
        {
                        return s_path;
        }

        /**
         * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getTypeId()
         */
        public int getTypeId()
        {
                        // The value of s_typeUid is what TrapActionEventDetailsPanel compares
                        // against an execution descriptor's action type id before showing its
                        // properties.
                        return s_typeUid;
        }

        /**
         * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getTypeName()
         */
        public String getTypeName()
        {
                        return s_typeName;
        }

        /**
         * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getPropertiesText()
         */
        public String getPropertiesText()	
        {
          // Looks the text up under key properties_text in this instance's bundle, the same bundle
          // the panels reach through getResource.
          return m_resource.getString( "properties_text" );
        }
        
        /**
         * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#canInstantiate()
         */
        public boolean canInstantiate()
        {
        	return true;
        }
        
        /**
         * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#isLicenseCompliant(boolean)
         */
        public boolean isLicenseCompliant(boolean bNag)
        {
          // The flag selects which license check runs: true calls the enforcer's checkCompliance,
          // false only asks isEnabled, both through the AutomationClientComponent singleton.
          if (bNag)
          {
            return AutomationClientComponent.getInstance().getLicEnforcer().checkCompliance();
          }
          else
          {
            return AutomationClientComponent.getInstance().getLicEnforcer().isEnabled();
          }
        }
        
        /**
         * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#requiresTargets()
         */
        public boolean requiresTargets()
        {
        	return false;
        }
        
        /**
         * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#supportsRollback()
         */
        public boolean supportsRollback()
        {
        	return false;
        }

	    /**
	     * Called by the configuration panel after the configuration has been written to the model
	     * object, provides the capability the opportunity to take any action required before the
	     * model object is actually saved to the database.
	     */
	    public void writeToModelComplete()
	    {
	    	// nothing to do;
	    }

	
        /*** NON INTERFACE STUFF *********************************************/

        public TrapActionClientCapability()
        {
                // Each construction overwrites the static s_this, so getInstance returns the most
                // recently built capability, and null before the first one. The panels in this
                // package dereference getInstance directly, so a capability must be constructed
                // before any of them.
                s_this = this;
        }

        public Resource getResource()
        {
          return m_resource;
        }
        
        protected static TrapActionClientCapability getInstance()
        {
                return s_this;
        }

        private static final String s_contributorName = "Policy Manager";

        private static int s_typeUid = 3003;
        private static final String s_typeName = "Policy Manager" + ": " + "Forward Trap";
        private static final String s_path = "Home:Actions";
        private static final String s_createHelpContext = "ActionCreateHelp";

        private static TrapActionClientCapability s_this = null;

        /**
         * Name of the property group under which every trap setting is stored; the keys below name
         * entries within that group, so both parts are passed to getProperty and setProperty.
         */
        public static final String s_propertyKey = "TRAP_DB"; 
        public static final String s_trapTemplateKey = "TRAP_TEMPLATE"; 
        /**
         * Read only by TrapActionEventDetailsPanel from execution descriptors; the configuration
         * panel writes the other four entry keys but not this one.
         */
        public static final String s_trapSentKey = "TRAP_SENT"; 
        public static final String s_portKey = "PORT";
        public static final String s_trapRecKey = "TRAP_RECEIVER";
        public static final String s_trapComNameKey = "COMMUNITY_NAME";
        
        /**
         * One bundle per capability instance; getResource hands out this same object, so the
         * configuration panel and the event-details panel read their labels and messages from it.
         */
        private Resource m_resource = new Resource("com.galsatix.netmgmt.automation.client.contrib.action.trap.resources.TrapActionClientProperties");
}
