/*
 * Runs the automatic update check as a scheduled action: executeAction finds the running update
 * server through the component's static reference, calls checkForUpdates and reports the outcome
 * with complete(). The other methods give the action framework its type name, type id,
 * configuration class, priority and owning component.
 */
package com.hp.nis.autoupdate.server;

import com.hp.nis.autoupdate.common.Log;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionException;
import com.galsatix.netmgmt.automation.server.contrib.action.BaseActionServerCapability;

/**
 * The action of the automatic update policy: when the policy's schedule fires, the update server
 * checks for updates and, by its operating mode, downloads and applies them or tells the clients
 * that updates are available.
 */
public class AutoUpdateActionServerCapability extends BaseActionServerCapability
{
    private static final String TYPE_NAME = "Automatic Update: Check for Updates";

    public void executeAction(ActionExecutionDescriptor aed) throws ActionExecutionException
    {
        checkType(aed);
        // A null component reference or a null server interface both mean no server, and the
        // action then completes as failed without checking.
        AutoUpdateServer server = AutoUpdateServerComponent.s_ref == null ? null
                : (AutoUpdateServer) AutoUpdateServerComponent.s_ref.getServerInterface();
        if (server == null) {
            complete(aed, false, 0, "The automatic update server is not running");
            return;
        }
        Log.info("Scheduled automatic update check");
        try {
            server.checkForUpdates();
        } catch (RuntimeException e) {
            Log.stackTrace("checkForUpdates", e);
            complete(aed, false, 0, "Automatic update check failed: " + e);
            return;
        }
        // Progress 100 marks the check as finished successfully.
        complete(aed, true, 100, "Automatic update check done");
    }

    public Class getConfigurationModelClass()
    {
        return ActionConfiguration.class;
    }

    public String getContributorComponentName()
    {
        return AutoUpdateServerComponent.NAME;
    }

    public int getExecutionPriority()
    {
        return 10;
    }

    public String getTypeName()
    {
        return TYPE_NAME;
    }

    public int getTypeUid()
    {
        return AutoUpdateServer.AUTOUPDATE_TYPE_UID;
    }
}
