/*
 * Hosts a VTConfigActionPanel as the tab for editing a VT action configuration, checks its
 * choices, and copies them into the ActionConfiguration model as string properties. Construction
 * order matters. The base class is built first, then the bundle is fetched from the capability
 * singleton, then the model is checked and stored. After that, init builds the inner panel from
 * the model, and the panel registers itself as its own change listener. writeToModelObject copies
 * previously stored values into rollback properties before it overwrites the current ones.
 */
package com.hp.nis.accessmgr.client.contrib;

import com.hp.nis.accessmgr.common.VTConfigActionCapability;
import com.hp.nis.accessmgr.common.VTConstant;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class VTConfigActionContribPanel
        extends ContributionConfigurationPanel
{
    private ActionConfiguration m_modelObject = null;
    private VTConfigActionPanel m_vtconfigpanel = null;
    /**
     * Static and reassigned on each construction, so every instance returns the title loaded most
     * recently.
     */
    public static String   s_tabName                   = null;
    public static final String s_helpContextId = "VT_CONFIG_DESCRIPTION_PANEL";
    private Resource   m_resource = null;

    public VTConfigActionContribPanel(AutoBaseConfiguration so,
            boolean isReadOnly, AuCfgStateIF changeIf)
            throws InvalidModelObjectException
    {
        super(so, isReadOnly, changeIf);
        
        // getInstance must already return a constructed capability here, or this line throws
        // NullPointerException.
        m_resource = VTConfigActionClientCapability.getInstance().getResource();
        s_tabName = m_resource.getString("actiontab_title");

        // Must run before init, because init builds the inner panel from m_modelObject.
        setModelObject(so);
        init();
        super.addConfigurationChangeListener(this);
    }

    public String getTabTitle()
    {
        return s_tabName;
    }

    /**
     * Rejects only one case: VT is enabled while both sensitivity and port action are -1. For
     * example, enabled with sensitivity -1 but a chosen port action passes. A valid configuration
     * returns null, not an empty collection.
     */
    public Collection<String> isConfigurationValid()
    {
        if ((m_vtconfigpanel.getVTState() == VTConstant.VT_ENABLED) && 
                m_vtconfigpanel.getVTSensitivity() == -1 
                && (m_vtconfigpanel.getPortVTAction() == -1) )
        {
            String error_msg = m_resource.getString("errormsg_text");
            Vector<String> v = new Vector<String>();
            v.add(error_msg);
            return v;
        }
        return null;
    }

    public void cancelChanges()
    {
        Log.outMinor("VTConfigActionContribPanel::cancelChanges()");
        // The reload is queued on the Swing event thread, so it runs after the current event has
        // finished.
        SwingUtilities.invokeLater(new Runnable()
        {

            public void run()
            {
                m_vtconfigpanel.loadPolicy();
            }
        });
    }

    public void setModelObject(AutoBaseConfiguration so)
            throws InvalidModelObjectException
    {
        // Anything that is not an ActionConfiguration, including null, is logged and rejected with
        // its class name or "null" in the message.
        if (so != null && so instanceof ActionConfiguration)
        {
            Log.outMajor("VTConfigActionConfigurationPanel::setModelObject() - setting panel to use ActionConfiguration with id = " + so.getDbid());
            m_modelObject = (ActionConfiguration) so;
        } else
        {
            Log.outMajor("VTConfigActionConfigurationPanel::setModelObject() - invalid model class provided, class = " + (so == null ? "null" : so.getClass().getName()));
            throw new InvalidModelObjectException("VTConfigActionConfigurationPanel can not accept model objects of class = " + (so == null ? "null" : so.getClass().getName()));
        }
    }

    public void writeToModelObject() throws InvalidConfigurationException
    {
        Log.outMajor("VTConfigActionConfigurationPanel::writeToModelObject()");
        int enableState = m_vtconfigpanel.getVTState();
        int vtsensitivity = m_vtconfigpanel.getVTSensitivity();
        int vtportaction = m_vtconfigpanel.getPortVTAction();

        // These reads happen before any writes below, so they hold the stored values as they were
        // before this call.
        String rb_enableState = m_modelObject.getProperty(VTConfigActionCapability.s_vtPropertyKey, VTConfigActionCapability.s_vtEnableFlagPropertyName);
        String rb_vtsensitivity = m_modelObject.getProperty(VTConfigActionCapability.s_vtRbckPropertyKey, VTConfigActionCapability.s_vtSensitivityPropertyName);
        String rb_vtportaction = m_modelObject.getProperty(VTConfigActionCapability.s_vtRbckPropertyKey, VTConfigActionCapability.s_vtPortActionPropertyName);
        
        Log.outMinor("enableState:" + enableState);
        Log.outMinor("vtsensitivity:" + vtsensitivity);
        Log.outMinor("vtportaction:" + vtportaction);
        // Each old value is copied to a rollback property only when it was present; a missing one
        // leaves any existing rollback entry as it was.
        if ( rb_enableState !=null )
            m_modelObject.setProperty( VTConfigActionCapability.s_vtRbckPropertyKey,
                    VTConfigActionCapability.s_vtRbckEnableFlagPropertyName, rb_enableState);

        if ( rb_vtsensitivity != null )
            m_modelObject.setProperty( VTConfigActionCapability.s_vtRbckPropertyKey,
                    VTConfigActionCapability.s_vtRbckSensitivityPropertyName, rb_vtsensitivity);

        if ( rb_vtportaction != null )
            m_modelObject.setProperty( VTConfigActionCapability.s_vtRbckPropertyKey,
                    VTConfigActionCapability.s_vtRbckPortActionPropertyName, rb_vtportaction);

       
        
        // Codes are stored as decimal strings, e.g. -1 becomes "-1";
        // VTConfigActionEventDetailsPanel parses them back with Integer.parseInt.
        m_modelObject.setProperty(VTConfigActionCapability.s_vtPropertyKey,VTConfigActionCapability.s_vtEnableFlagPropertyName, String.valueOf( enableState ));
        m_modelObject.setProperty(VTConfigActionCapability.s_vtPropertyKey,VTConfigActionCapability.s_vtSensitivityPropertyName,
                String.valueOf(vtsensitivity));
        m_modelObject.setProperty(VTConfigActionCapability.s_vtPropertyKey, VTConfigActionCapability.s_vtPortActionPropertyName,
                String.valueOf(vtportaction));
        Log.outMajor ("writeToModelObject complete");
    }

    public String getHelpContext()
    {
        return s_helpContextId;
    }

    private void init()
    {
        // The inner panel goes in CENTER, so it takes all the space of the tab.
        setLayout(new BorderLayout());
        m_vtconfigpanel = new VTConfigActionPanel(m_modelObject);
        add(m_vtconfigpanel, BorderLayout.CENTER);
    }
}
