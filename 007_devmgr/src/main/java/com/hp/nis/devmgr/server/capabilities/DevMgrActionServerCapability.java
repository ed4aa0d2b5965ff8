/*
 * Base for device-manager policy actions. executeAction resolves each non-vetoed target to a
 * device and hands it, with the device manager's server, to the subclass's apply. For every target
 * it records that execution was attempted, whether it succeeded and the details, then stores the
 * target and posts an event. After the loop it completes the execution with an all-succeeded flag,
 * a percentage and one line per target. Subclasses supply only apply and the uid and name given to
 * the constructor, which the type getters return.
 */
package com.hp.nis.devmgr.server.capabilities;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.nis.devmgr.server.DM_Component;
import com.hp.nis.devmgr.server.DM_Server;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.InterconnectDevice;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionException;
import com.galsatix.netmgmt.automation.server.contrib.action.BaseActionServerCapability;

import java.util.Collection;

/**
 * A device-manager policy action: runs on each target device of the execution through the
 * device manager's server and records each target's outcome and the overall result.
 */
abstract class DevMgrActionServerCapability extends BaseActionServerCapability
{
    /**
     * Fixed per subclass by its constructor and returned unchanged by getTypeUid and getTypeName.
     */
    private final int m_typeUid;
    private final String m_typeName;

    DevMgrActionServerCapability(int typeUid, String typeName)
    {
        m_typeUid = typeUid;
        m_typeName = typeName;
    }

    /** Applies the action to one device; the details to record. A failure throws. */
    protected abstract String apply(DM_Server server, InterconnectDevice dev, ActionExecutionDescriptor aed)
        throws Exception;

    protected DM_Server getServer()
    {
        // Null when no component is registered under the device manager's name; executeAction
        // checks for that before it touches any target.
        return (DM_Server) getComponentMgr().getServerInterface(DM_Component.NAME);
    }

    public void executeAction(ActionExecutionDescriptor aed) throws ActionExecutionException
    {
        checkType(aed);
        DM_Server server = getServer();
        if (server == null)
            throw new ActionExecutionException("The device manager is not running");
        Collection<ActionTarget> targets = aed.getNonVetoedTargets();
        int ok = 0;
        StringBuffer result = new StringBuffer();
        for (ActionTarget t : targets) {
            t.setWasExecutionAttempted(true);
            // An InterconnectDevice stored under the target's dbid is used first. Anything else,
            // including no object at all, falls back to a lookup by the target's address. If that
            // also finds none, the try below fails the target as unknown device.
            Object o = StorableObject.load(new Dbid(t.getTargetDeviceDbid()));
            InterconnectDevice dev = o instanceof InterconnectDevice ? (InterconnectDevice) o
                : InterconnectDevice.getInterconnectDeviceByIpAddress(t.getTargetAddress());
            String details;
            boolean success = false;
            try {
                if (dev == null)
                    throw new Exception("unknown device " + t.getTargetAddress());
                details = apply(server, dev, aed);
                success = true;
                ok++;
            } catch (Exception e) {
                details = e.getMessage();
            }
            t.setWasExecutionSuccessful(success);
            t.setExecutionDetails(details);
            // Each target's outcome is stored as soon as it is known, before the next target is
            // tried.
            t.store();
            String name = dev == null ? t.getTargetAddress() : dev.getFriendlyName();
            result.append(name).append(": ").append(success ? "done" : "failed").append(' ')
                  .append(details == null ? "" : details).append('\n');
            postActionExecutionEvent(aed, "Policy action [" + aed.getActionName() + "] on " + name + ": "
                                     + (success ? "done" : "failed"));
        }
        // Integer division: 2 of 3 targets gives 66. With no targets the percent is 0 and the
        // action counts as failed, since success needs at least one target and every target done.
        int percent = targets.isEmpty() ? 0 : ok * 100 / targets.size();
        complete(aed, !targets.isEmpty() && ok == targets.size(), percent, result.toString().trim());
    }

    public Class<? extends AutoBaseConfiguration> getConfigurationModelClass()
    {
        return ActionConfiguration.class;
    }

    public String getContributorComponentName()
    {
        return DM_Component.NAME;
    }

    public int getExecutionPriority()
    {
        return 10;
    }

    public String getTypeName()
    {
        return m_typeName;
    }

    public int getTypeUid()
    {
        return m_typeUid;
    }

    public boolean requiresTargets()
    {
        return true;
    }

    /**
     * The creating user's name as passed to the server's audited calls, or policy when the
     * execution has no creating user.
     */
    protected static String user(ActionExecutionDescriptor aed)
    {
        return aed.getCreatedByUserName() == null ? "policy" : aed.getCreatedByUserName();
    }
}
