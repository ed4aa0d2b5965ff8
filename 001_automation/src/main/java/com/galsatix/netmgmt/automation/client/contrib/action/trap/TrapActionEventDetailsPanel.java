/*
 * Shows the trap settings recorded for one executed action as label-to-value pairs for the base
 * event-details panel. It first checks that the descriptor's action type id matches the trap
 * capability's id. It then reads the port, receiver, template and sent entries from the TRAP_DB
 * group, labelling each with text from the capability's resource bundle.
 */
package com.galsatix.netmgmt.automation.client.contrib.action.trap;

import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;

/**
 * Event Details panel for Trap Action
 */

public class TrapActionEventDetailsPanel extends ActionEventDetailsPanel
{
  public TrapActionEventDetailsPanel( StorableObject notificationDetail, boolean updateOnModelChange ) throws InvalidModelObjectException
  {
    super( notificationDetail, updateOnModelChange );
  }
  
  public HashMap getConfigurationPropertiesForDisplay( ActionExecutionDescriptor aed ) throws InvalidModelObjectException
  {
    // check the action type id
    if ( aed.getActionTypeId() != TrapActionClientCapability.getInstance().getTypeId() )
    {
      // Thrown for any descriptor whose action type id differs from the one getTypeId returns.
      throw new InvalidModelObjectException("Incorrect ActionTypeId found in ActionExecutionDescriptor");
    }

    // A HashMap keeps no insertion order. Whatever getProperty returns, null included, is stored
    // as the value, and if two labels resolved to the same text, the later put would replace the
    // earlier entry.
    HashMap map = new HashMap();

    // grab the properties
    String portLabel = TrapActionClientCapability.getInstance().getResource().getString("event_details_port_label");
    String portText = aed.getProperty( TrapActionClientCapability.s_propertyKey, TrapActionClientCapability.s_portKey );
    map.put( portLabel, portText );

    String trapRecLabel = TrapActionClientCapability.getInstance().getResource().getString("event_details_traprec_label");
    String trapRecText = aed.getProperty( TrapActionClientCapability.s_propertyKey, TrapActionClientCapability.s_trapRecKey );
    map.put( trapRecLabel, trapRecText );
    
    String trapTemplateLabel = TrapActionClientCapability.getInstance().getResource().getString("event_details_traptemplate_label");
    String trapTemplateText = aed.getProperty( TrapActionClientCapability.s_propertyKey, TrapActionClientCapability.s_trapTemplateKey );
    map.put( trapTemplateLabel, trapTemplateText );

    String trapSentLabel = TrapActionClientCapability.getInstance().getResource().getString("event_details_trapsent_label");
    String trapSentText = aed.getProperty( TrapActionClientCapability.s_propertyKey, TrapActionClientCapability.s_trapSentKey );
    // This entry is read from the descriptor here but is never set by
    // TrapActionConfigurationPanel.
    map.put( trapSentLabel, trapSentText );

    return map;
  }
}
