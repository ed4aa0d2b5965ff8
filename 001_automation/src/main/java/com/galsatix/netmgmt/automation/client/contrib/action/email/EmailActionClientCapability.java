/*
 * Registers the email-sending action with the automation client. It supplies the identity strings
 * (contributor, type id and name, path, help context) and builds a new ActionConfiguration
 * pre-filled with the six email properties from a resource bundle. It also creates the
 * configuration and event-details panels that edit and display those properties. The constructor
 * stores itself in a static field, and both panels reach the shared resource bundle and type id
 * through getInstance, so an instance must be constructed before any panel is built. Licence
 * checks go through the AutomationClientComponent enforcer.
 */
package com.galsatix.netmgmt.automation.client.contrib.action.email;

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

public class 
EmailActionClientCapability 
        implements ActionClientCapability
{
    private static final String s_contributorName       = "Policy Manager";
    /**
     * Returned by getTypeId; EmailActionEventDetailsPanel rejects any execution descriptor whose
     * action type id differs from this value.
     */
    private static int          s_typeUid               = 3001;
    private static final String s_typeName              = "Policy Manager: Send Email";
    private static final String s_path                  = "Home:Actions";
    private static final String s_createHelpContext     = "ActionCreateHelp";
    
    /**
     * Set by every constructor call, so getInstance returns the last instance built and returns
     * null until one exists.
     */
    private static EmailActionClientCapability s_this   = null;
    
    // property keys specific to this contribution    
    public static final  String s_propertyKey           = "EMAIL_PROPS";
    /**
     * Keys under the s_propertyKey group. getNewConfigurationModelClass and writeToModelObject
     * write these pairs, the configuration panel reads them back, and the event details panel
     * shows them.
     */
    public static final  String s_toKey                 = "TO";
    public static final  String s_fromKey               = "FROM";
    public static final  String s_subjectKey            = "SUBJECT";
    public static final  String s_bodyTemplateKey       = "BODY_TEMPLATE";
    public static final  String s_bodySentKey           = "BODY_SENT";
    public static final  String s_smtpProfileKey        = "SMTP_PROFILE";
    
    /** for displaying/retrieving localized strings */
    private Resource m_resource = new Resource("com.galsatix.netmgmt.automation.client.contrib.action.email.resources.EmailActionClientProperties");
    
    public 
    EmailActionClientCapability()
    {
        s_this = this;
    }
    
    public Container 
    getCapContainerCfgGui(AutoBaseConfiguration model, boolean readOnly, ChangeListener auChangeIf) 
        throws InvalidModelObjectException
    {
        // No container GUI is offered; configuration goes through the panels returned by
        // getCapPanelCfgGui.
        return null;
    }

    public Collection<ContributionConfigurationPanel>
    getCapPanelCfgGui(AutoBaseConfiguration model, boolean readOnly, AuCfgStateIF auChangeIf) 
        throws InvalidModelObjectException
    {
        // The panel constructor throws InvalidModelObjectException unless model is a non-null
        // ActionConfiguration, and that exception passes straight to the caller.
        ContributionConfigurationPanel panel = new EmailActionConfigurationPanel(model, readOnly, auChangeIf);
        Vector<ContributionConfigurationPanel> v = new Vector<ContributionConfigurationPanel>();
        v.add(panel);
        return v;
    }

    public String 
    getContributorComponentName()
    {
        return s_contributorName;
    }
    
    public String 
    getCreateHelpContext() 
    {
        return s_createHelpContext;
    }
    
    public JPanel
    getEventDetailsPanel(StorableObject so, boolean updateOnModelChange) 
        throws InvalidModelObjectException
    {
        return new EmailActionEventDetailsPanel(so, updateOnModelChange);
    }
    
    public AutoBaseConfiguration 
    getNewConfigurationModelClass() 
    {
        // A new configuration object is returned, not a class. Every one of the six email keys is
        // seeded from the resource bundle's matching *_default string, including BODY_SENT, which
        // the configuration panel never writes.
        ActionConfiguration ac = new ActionConfiguration();
        
        // initialize property defaults
        String to = m_resource.getString("to_default");
        ac.setProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_toKey, to);
        
        String from = m_resource.getString("from_default");
        ac.setProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_fromKey, from);
        
        String subject = m_resource.getString("subject_default");
        ac.setProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_subjectKey, subject);
        
        String body = m_resource.getString("body_template_default");
        ac.setProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_bodyTemplateKey, body);
        
        String bodySent = m_resource.getString("body_sent_default");
        ac.setProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_bodySentKey, bodySent);

        String smtpProfile = m_resource.getString("smtp_profile_default");
        ac.setProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_smtpProfileKey, smtpProfile);
        
        return ac;
    }

    public String 
    getPath() 
    {
        return s_path;
    }

    public int 
    getTypeId() 
    {
        return s_typeUid;
    }

    public String 
    getTypeName() 
    {
        return s_typeName;
    }

    public String 
    getPropertiesText() 
    {
        return m_resource.getString("properties_text");
    }

    public boolean 
    canInstantiate() 
    {
        return true;
    }

    /**
     * do we have a valid license for this task
     * 
     * @param nagUser true if we should prompt the user...
     * 
     * @return true/false
     */
    public boolean 
    isLicenseCompliant(boolean nagUser)
    {
        // With nagUser, the enforcer's checkCompliance result is returned; otherwise only whether
        // it is enabled. The getInstance result is discarded in both branches.
        if (nagUser)
        {
            AutomationClientComponent.getInstance();
            return AutomationClientComponent.getLicEnforcer().checkCompliance();
        }
        else
        {
            AutomationClientComponent.getInstance();
            return AutomationClientComponent.getLicEnforcer().isEnabled();
        }
    }
 
    public boolean 
    requiresTargets() 
    {
        return false;
    }

    public boolean 
    supportsRollback() 
    {
        return false;
    }

    public void 
    writeToModelComplete()
    {
        
    }

    /**
     * help method to allow access to resource bundle strings...
     * 
     * @return reference to resource bundle for this capability...
     */
    public Resource
    getResource()
    {
        // Both panels take their labels and messages from this bundle, reaching it through
        // getInstance().getResource().
        return m_resource;
    }
    
    /**
     * @return the most recently constructed capability
     */
    protected static EmailActionClientCapability
    getInstance()
    {
        return s_this;
    }
}
