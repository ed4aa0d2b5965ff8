/*
 * Applies a policy action's authorized managers to one device. It first reads the wanted managers
 * from the action. Unless the action says to leave device settings, it removes any others the
 * device has; it then sets each wanted one and reports how many the device has.
 */
package com.hp.nis.devmgr.server.capabilities;

import com.hp.nis.devmgr.common.AuthMgr;
import com.hp.nis.devmgr.common.AuthMgrAttrMgr;
import com.hp.nis.devmgr.server.DM_Server;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.InterconnectDevice;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Sets the authorized managers of the action on each target device; unless the device's other
 * managers are to be left, it removes those not in the action.
 */
public class AuthMgrServerCapability extends DevMgrActionServerCapability
{
    public AuthMgrServerCapability()
    {
        super(1028, "Device Management: Authorized Managers");
    }

    protected String apply(DM_Server server, InterconnectDevice dev, ActionExecutionDescriptor aed) throws Exception
    {
        AuthMgr[] mgrs = AuthMgrAttrMgr.getAuthMgrObjectAttributes(aed);
        // No managers in the action means an empty list, so unless settings are left, every
        // current manager is removed.
        List<AuthMgr> wanted = mgrs == null ? new Vector<AuthMgr>() : Arrays.asList(mgrs);
        String user = user(aed);
        if (!AuthMgrAttrMgr.leaveDeviceSettings(aed)) {
            Vector gone = new Vector();
            // Membership uses the AuthMgr equals method against the server's current list.
            for (Object o : server.getAuthMgrs(dev.getDbid()))
                if (!wanted.contains(o))
                    gone.add(o);
            if (!gone.isEmpty())
                server.removeAuthMgrs(gone, dev.getDbid(), user, "policy");
        }
        Vector now = null;
        for (AuthMgr am : wanted)
            now = server.setAuthMgr(am, dev.getDbid(), user, "policy");
        // The count comes from the last setAuthMgr answer; when nothing was set, the list is read
        // again.
        return (now == null ? server.getAuthMgrs(dev.getDbid()) : now).size() + " authorized managers";
    }
}
