package com.galsatix.netmgmt.automation.client.contrib.action.message;

import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.AutomationClientComponent;
import com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.Container;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * An implementation of <code>ActionClientCapability</code> that allows users to display
 * a dialog message.
 * </p>
 *
 */
public class MessageActionClientCapability implements ActionClientCapability
{
	
	//static variables that control how this object appears in the client's UIs
	//change these values to match your product
    private static final String s_contributorName = "Policy Manager";
    /**
     * The type id is compared against ActionExecutionDescriptor.getActionTypeId() in
     * MessageActionEventDetailsPanel, so changing it stops saved descriptors of this type from
     * matching.
     */
    private static int		  	s_typeUid = 3000;
    private static final String s_typeName = "Policy Manager: Display Message Dialog";
    private static final String s_path = "Home:Actions";
    private static final String s_createHelpContext = "ActionCreateHelp";
    /**
     * These three keys form the property namespace shared by the capability, the configuration
     * panel and the details panel; all three must agree for a stored template to be found again.
     */
    public static final String s_propertyKey = "MESSAGE_DIALOG";
    public static final String s_textTemplateKey = "MESSAGE_TEMPLATE";
    public static final String s_textSentKey = "MESSAGE_TEXT";
	
	// singleton variable
	static private MessageActionClientCapability s_this= null;

    // properties file
    private Resource m_resource = 
    	new Resource("com.galsatix.netmgmt.automation.client.contrib.action.message.resources.MessageActionClientProperties");
	
    /**
     * Each construction replaces the shared instance returned by getInstance(), so the panels use
     * the resource of whichever capability was built last. Until one is built, getInstance()
     * returns null and the panels fail on first use.
     */
    public MessageActionClientCapability()
    {
    	s_this = this;
    }
    
	/**
	 * The AU client will call this method to get the container that this ActionType capability
     * provides. This implementation provides no container and always returns null.
     *
	 * @param autoBaseConfiguration The configuration object to be edited.
	 *
     * @param isReadOnly If true, the container should be configured to be
     * "read only", and the user should not be able to modify the contents.
     *
     * @param changeIf An event callback that should be fired from the container
     * object returned when the user has changed any data in the configuration.
	 *
	 * @return Always null.
	 *
	 * @throws InvalidModelObjectException Thrown in the event that
     * <code>autoBaseConfiguration</code> does not represent the type of
     * configuration that is supported by the <code>ActionCapability</code>
     * implementor.
	 *
	 */
	public Container getCapContainerCfgGui(AutoBaseConfiguration autoBaseConfiguration,
            boolean isReadOnly, ChangeListener changeIf)
	
		throws InvalidModelObjectException
	{
		// The client gets its editing UI from getCapPanelCfgGui instead, so no container is
		// supplied here.
		return null;
	}
	
	/**
	 * Returns the configuration panels used to edit the message action.
	 */
	public Collection<ContributionConfigurationPanel> getCapPanelCfgGui(AutoBaseConfiguration autoBaseConfiguration, boolean isReadOnly, 
                                              AuCfgStateIF changeIf)
	throws InvalidModelObjectException {
	    
	    // The panel constructor throws InvalidModelObjectException when the configuration is null
	    // or not an ActionConfiguration, so that check happens before the collection is built.
	    ContributionConfigurationPanel configPanel = new MessageActionConfigurationPanel(autoBaseConfiguration, isReadOnly, changeIf);
	    
	    // The result always holds exactly one panel, the message tab.
	    Vector<ContributionConfigurationPanel> v = new Vector<ContributionConfigurationPanel>();
	    v.add(configPanel);
	    
		return v;
	}
	
	
	
	/**
	 * The name of the containing component that is the contributor of the
     * implementor of this interface.
	 *
	 */
	public String getContributorComponentName()
	{
		return s_contributorName;
	}
	
	/**
	 * <p>
	 * Returns the help context that is to be used as the help context in the
     * help system when the user is configuring a new instance of this
     * <code>ActionClientCapability</code>.
	 * </p>
     *
     * @return A baseHelpContextId that points to a valid entry into a help
     * system that will provide user guidance when configuring new instances of
     * this <code>ActionClientCapability</code> type.
	 *
	 */
	public String getCreateHelpContext()
	{
		return s_createHelpContext;
	}
	
	/**
	* Given an Action's model object, create a JPanel that gives the user any relevant information as
	* to the way that the capability will execute that action.
	*
	* @param modelObject The model object that will be used to render the UI.
	*
	* @param updateOnModelChange Indicates if the JPanel that is returned
	* should change when the data in the associated model object changes, or is a copy of
	* the data that was made at construction time.
	*
	* @return A JPanel that shows the event details.
	*
	* @throws InvalidModelObjectException Thrown when the provided model object is not the
	*	proper type for the capability impl.
	*
	*/
	public JPanel getEventDetailsPanel(StorableObject modelObject, 
									   boolean updateOnModelChange)
	throws InvalidModelObjectException
	{
		return new MessageActionEventDetailsPanel(modelObject, updateOnModelChange);
	}
	
	/**
	 * Creates a new configuration object populated with the default message
	 * template and an empty sent text.
	 *
     * @return An instance of the object that this configuration
     * <code>ActionCapability</code> uses to hold its default configuration
     * data.
	 *
	 */
	public AutoBaseConfiguration getNewConfigurationModelClass()
	{
		// A new configuration starts with the template text taken from the resource file and an
		// empty sent text. The panel's validity check rejects only an empty template, not an empty
		// sent text.
		ActionConfiguration ac = new ActionConfiguration();
		
		ac.setProperty(s_propertyKey, s_textTemplateKey, m_resource.getString("initial_dialog_message"));
		ac.setProperty(s_propertyKey, s_textSentKey, "");
		
		return ac;
	}
	
	/**
	 * The path that the implementor type appears in within the navigation tree.
	 *
	 */
	public String getPath()
	{
		return s_path;
	}
	
	/**
	 * The unique ID for the given <code>ActionClientCapability</code> type.
     *
     * @return The UID for a given type of <code>ActionCapability</code>
     * implementation.
	 *
	 */
	public int getTypeId()
	{
		return s_typeUid;
	}
	
	/**
	 * The name of the ActionType to display in the navigation tree.
     *
	 * @return Name of the Action Type.
	 *
	 */
	public String getTypeName()
	{
		return s_typeName;
	}
	
	
	/**
	* Describes the parameters of this capability's base configuration object.
	*
	* @return A string describing the configuration object's act parameters.
	*/
	public String getPropertiesText() {
	    
	    return m_resource.getString("properties_text");
	}

	/**
     * Instances of this action type can always be created.
     */
    public boolean canInstantiate() {
	   return true;
    }
    
    /**
     * Return true if the action client capability is considered to be licence compliant.
     * @param nagUser flag that indicates whether or not the caller is willing to have
     * a nag dialog potentially presented to the user to help rectify any licencing issue
     *
     * @return true if the capability is licence compliant, false otherwise
     *
     */
    public boolean isLicenseCompliant(boolean nagUser) {

        // With nagUser set, checkCompliance() is called, which may prompt the user. Otherwise only
        // the enabled state is read, so that no dialog appears.
        if(nagUser)
            return AutomationClientComponent.getInstance().getLicEnforcer().checkCompliance();
        else
            return AutomationClientComponent.getInstance().getLicEnforcer().isEnabled();
    }
    
    /**
     * This action has no target.
     *
     * @return true if a target is required when configuring an instance of the action type.
     */
    public boolean requiresTargets() {
	   // With no targets required, the client lets an instance of this action be configured
	   // without choosing any.
	   return false;
    }
    
    /**
     * The client will trigger a call to this method after changes have been written to
     * the given model object.
	 *
	 */
	public void writeToModelComplete()
    {
		return;
	}

    /**
     * This action does not support rollback.
     */
    public boolean supportsRollback()
    {
       return false;
    }
    
    public Resource getResource()
    {
    	return m_resource;
    }
    
    /**
     * This returns null until a capability has been constructed, and it returns the most recently
     * constructed instance if there were several.
     */
    protected static MessageActionClientCapability getInstance()
    {
    	return s_this;
    }
}
