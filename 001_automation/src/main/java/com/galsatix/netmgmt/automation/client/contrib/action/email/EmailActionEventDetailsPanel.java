/*
 * Turns an email action's execution record into label/value pairs for display. After checking that
 * the record belongs to the email action type, it reads the five email properties from the
 * descriptor and keys each by its localized label from the capability's resource bundle.
 */
package com.galsatix.netmgmt.automation.client.contrib.action.email;

import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;

public class
EmailActionEventDetailsPanel 
        extends ActionEventDetailsPanel 
{
   
    public
    EmailActionEventDetailsPanel(StorableObject so, boolean updateOnModelChange)
            throws InvalidModelObjectException
    {
        super(so, updateOnModelChange);
    }

    public HashMap 
    getConfigurationPropertiesForDisplay(ActionExecutionDescriptor aed) 
        throws InvalidModelObjectException
    {
        // The expected id comes from the most recently constructed EmailActionClientCapability, so
        // one must exist. A descriptor of any other action type is rejected rather than shown with
        // missing values.
        if (aed.getActionTypeId() != EmailActionClientCapability.getInstance().getTypeId())
        {
            throw new InvalidModelObjectException("Incorrect ActionTypeId found in ActionExecutionDescriptor");
        }
        
        // A HashMap keeps no insertion order, so the five entries may come out in any order. If
        // two localized labels were the same string, the later value would replace the earlier
        // one.
        HashMap<String, String> map = new HashMap<String, String>();
        
        String toLabel = EmailActionClientCapability.getInstance().getResource().getString("event_details_to_label");
        // These are the keys of EmailActionClientCapability; BODY_SENT is shown
        // alongside the template so the run can be compared with what was configured.
        String to = aed.getProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_toKey);
        map.put(toLabel, to);
        
        String fromLabel = EmailActionClientCapability.getInstance().getResource().getString("event_details_from_label");
        String from = aed.getProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_fromKey);
        map.put(fromLabel, from);
        
        String subjectLabel = EmailActionClientCapability.getInstance().getResource().getString("event_details_subject_label");
        String subject = aed.getProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_subjectKey);
        map.put(subjectLabel, subject);
        
        String bodyLabel = EmailActionClientCapability.getInstance().getResource().getString("event_details_body_label");
        String bodyTemplate = aed.getProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_bodyTemplateKey);
        map.put(bodyLabel, bodyTemplate);
        
        String bodySentLabel = EmailActionClientCapability.getInstance().getResource().getString("event_details_body_sent_label");
        String bodySent = aed.getProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_bodySentKey);
        map.put(bodySentLabel, bodySent);
        
        return map;
    }
}
