/*
 * Turns the VT properties recorded in an action execution descriptor into an ordered map of labels
 * to values for display. Each code is parsed from its stored string and defaults to -1 when
 * absent, then rendered as text through VTUtil. Sensitivity and port action are added only when
 * the status is not disabled. Trace messages go to the component tracer, or to standard output
 * when there is none.
 */
package com.hp.nis.accessmgr.client.contrib;

import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.accessmgr.client.AccessMgrClientComponent;
import com.hp.nis.accessmgr.client.VTUtil;
import com.hp.nis.accessmgr.common.VTConfigActionCapability;
import com.hp.nis.accessmgr.common.VTConstant;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class VTConfigActionEventDetailsPanel extends ActionEventDetailsPanel
{
    /**
     * Loads the same bundle that VTConfigActionClientCapability uses, once per class load.
     */
    private static Resource m_resource   = new Resource("com.hp.nis.accessmgr.client.resource.VTConfigActionClientCapability");
    /**
     * Fetched once when the class loads; it may be null, a case that trace handles.
     */
    protected static Tracer m_tracer = 
        AccessMgrClientComponent.getInstance ().getTracer ();
   
    public VTConfigActionEventDetailsPanel(StorableObject so,
            boolean updateOnModelChange) throws InvalidModelObjectException
    {
        super(so, updateOnModelChange);
    }

    static void trace (int tl, String tMsg)
    {
        if ( m_tracer != null )
            m_tracer.trace (tl, tMsg);
        else 
            System.out.println ("[VT-AUTOMATION-HISTORY]:" + tMsg );
    }
    
    public HashMap<String, String> getConfigurationPropertiesForDisplay(
            ActionExecutionDescriptor aed) throws InvalidModelObjectException
    {

        // The descriptor must carry this action's type id; the check relies on the capability
        // singleton already existing.
        if (aed.getActionTypeId() != VTConfigActionClientCapability.getInstance().getTypeId())
        {
            throw new InvalidModelObjectException(
                    "Incorrect ActionTypeId found in ActionExecutionDescriptor");
        }
        trace ( 4, " adding contribution for ConfigurationPropertiesForDispplay...." );
        int vtstatus = -1;
        int vtsenstivity = -1;
        int vtportaction = -1;
        
        String enableFlagStr = aed.getProperty(VTConfigActionCapability.s_vtPropertyKey, VTConfigActionCapability.s_vtEnableFlagPropertyName);
        // Non-numeric text makes parseInt throw NumberFormatException; an absent property keeps
        // -1, which VTUtil renders as the default label.
        if ( enableFlagStr != null )
            vtstatus = Integer.parseInt( enableFlagStr );
        
        String vtsensitivityStr = aed.getProperty( VTConfigActionCapability.s_vtPropertyKey, VTConfigActionCapability.s_vtSensitivityPropertyName );
        if ( vtsensitivityStr != null )
            vtsenstivity = Integer.parseInt( vtsensitivityStr );
        
        String vtportactionStr = aed.getProperty( VTConfigActionCapability.s_vtPropertyKey, VTConfigActionCapability.s_vtPortActionPropertyName );
        if ( vtportactionStr != null )
            vtportaction = Integer.parseInt( vtportactionStr );
        
        // Insertion order is kept, so the status entry is always shown first.
        LinkedHashMap<String, String> mapForDisplay = new LinkedHashMap<String, String>();
        
        mapForDisplay.put (m_resource.getString("vt.status"), VTUtil.getStringForVTStatus(vtstatus));
        
        // sensitivity and port action only matter when throttling is not disabled
        if ( vtstatus != VTConstant.VT_DISABLED )
        {
            mapForDisplay.put (m_resource.getString("global.sensitivity"), VTUtil.getStringForVTSensitivity(vtsenstivity));
            mapForDisplay.put (m_resource.getString("vt.action.port"), VTUtil.getStringForVTAction(vtportaction));
        }
        trace ( 4, " returning map :" + mapForDisplay  );
        return mapForDisplay ;
    }
   
}
