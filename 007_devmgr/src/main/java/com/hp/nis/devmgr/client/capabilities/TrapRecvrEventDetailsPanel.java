/*
 * Builds the ordered label-to-value map shown as event details for a trap-receiver action. It
 * first checks the descriptor's action type against the capability singleton. It then reads the
 * receiver list and the leave-device-settings flag through TrapReceiverAttrMgr. Each label and the
 * enabled or disabled text is resolved from that capability's resource bundle.
 */
package com.hp.nis.devmgr.client.capabilities;

import com.hp.clay.StorableObject;
import com.hp.nis.devmgr.common.TrapReceiver;
import com.hp.nis.devmgr.common.TrapReceiverAttrMgr;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public class TrapRecvrEventDetailsPanel extends ActionEventDetailsPanel
{

    private static final String s_trapRecvrKey = "TRAP_RECVR_TEXT";
    private static final String s_leaveConfigKey = "LEAVE_TEXT";
    private static final String s_leaveEnabledKey = "LEAVE_ENABLED_TEXT";
    private static final String s_leaveDisabledKey = "LEAVE_DISABLED_TEXT";

    public TrapRecvrEventDetailsPanel(StorableObject so,
                                      boolean updateOnModelChange)
            throws InvalidModelObjectException
    {
        super(so, updateOnModelChange);
    }

    /**
     * Only a mismatched action type id is thrown to the caller. Any exception inside the try is
     * printed, and the map built so far is returned, so a failure can yield an empty or partial
     * map.
     */
    public HashMap<String, String> getConfigurationPropertiesForDisplay(ActionExecutionDescriptor aed)
            throws InvalidModelObjectException
    {
        //
        // Sanity check
        //
        if (aed.getActionTypeId() != TrapRecvrActionClientCapability
                .getInstance()
                .getTypeId())
        {
            throw new
                    InvalidModelObjectException("Incorrect ActionTypeId found in ActionExecutionDescriptor");
        }

        //
        // NOTE: Using a LinkedHashMap to maintain record order
        //
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        try
        {
            TrapReceiver[] ts;
            String str;
            
			StringBuffer strBuffer = new StringBuffer ();
			ts = TrapReceiverAttrMgr.getTrapReceiverAttributes(aed);
			Vector trappers=null;
			if(ts != null && ts.length > 0)
			{
				trappers = new Vector (ts.length);
				// Each receiver's toString is followed by "<BR>", so two receivers give
				// "a<BR>b<BR>". The trim below removes only whitespace, so the trailing tag stays.
				for (int i=0;i<ts.length;i++)
				{
					strBuffer.append (ts [i].toString ()+"<BR>");
				}
			}
			str=strBuffer.toString ().trim ();		
			
			
            boolean leaveDeviceSettings =
                    TrapReceiverAttrMgr.leaveDeviceSettings(aed);

            // The receivers row is omitted when the array is null or empty. The leave row is still
            // added unless an earlier call threw.
            if (str.length() != 0)
                map.put(TrapRecvrActionClientCapability
                                .getInstance()
                                .getResource()
                                .getString(s_trapRecvrKey),
                        str);
            
            map.put(TrapRecvrActionClientCapability.getInstance().getResource().getString(s_leaveConfigKey),
									leaveDeviceSettings ?	
									TrapRecvrActionClientCapability.getInstance().getResource().getString(s_leaveEnabledKey)
									:
									TrapRecvrActionClientCapability.getInstance().getResource().getString(s_leaveDisabledKey));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return map;
    }

}
