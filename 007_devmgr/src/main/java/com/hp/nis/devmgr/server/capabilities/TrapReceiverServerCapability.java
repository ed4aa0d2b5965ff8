/*
 * Policy action that makes a device's trap receivers match the action's list. Unless the action
 * says to leave device settings, it first removes every receiver on the device that is not in the
 * list, then sets each listed one. It reports how many receivers the device ends up with.
 */
package com.hp.nis.devmgr.server.capabilities;

import com.hp.nis.devmgr.common.TrapReceiver;
import com.hp.nis.devmgr.common.TrapReceiverAttrMgr;
import com.hp.nis.devmgr.server.DM_Server;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.InterconnectDevice;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Sets the trap receivers of the action on each target device; unless the device's other
 * receivers are to be left, it removes those not in the action.
 */
public class TrapReceiverServerCapability extends DevMgrActionServerCapability
{
    public TrapReceiverServerCapability()
    {
        super(1029, "Device Management: Trap Receivers");
    }

    protected String apply(DM_Server server, InterconnectDevice dev, ActionExecutionDescriptor aed) throws Exception
    {
        TrapReceiver[] trs = TrapReceiverAttrMgr.getTrapReceiverAttributes(aed);
        // No configured receivers gives an empty list, so when device settings are not left, every
        // existing receiver on the device is removed and none is set.
        List<TrapReceiver> wanted = trs == null ? new Vector<TrapReceiver>() : Arrays.asList(trs);
        String user = user(aed);
        if (!TrapReceiverAttrMgr.leaveDeviceSettings(aed)) {
            Vector gone = new Vector();
            // A device receiver is kept only if it equals one in the action's list, comparing
            // address and filter through equals. Removal runs in one call, and only when something
            // is to go.
            for (Object o : server.getTrapReceivers(dev.getDbid()))
                if (!wanted.contains(o))
                    gone.add(o);
            if (!gone.isEmpty())
                server.removeTrapReceivers(gone, dev.getDbid(), user, "policy");
        }
        boolean filters = server.supportsTrapFilters(dev.getDbid());
        Vector now = null;
        for (TrapReceiver tr : wanted)
            now = server.setTrapReceiver(filters ? tr : new TrapReceiver(tr.getAddr(), TrapReceiver.FILTER_NOT_PRESENT),
                                         dev.getDbid(), user, "policy");
        // The vector returned by the last set call is taken as the device's list afterwards. When
        // nothing was set, the device is asked again.
        return (now == null ? server.getTrapReceivers(dev.getDbid()) : now).size() + " trap receivers";
    }
}
