package com.galsatix.netmgmt.automation.server.contrib.action;

import com.hp.nis.model.ActionExecutionDescriptor;

/**
 * Told by an action capability when it has finished executing (or rolling back) an action, which
 * may happen in another thread after executeAction returned.
 */
public interface ActionExecutionListener {

    /**
     * After complete(), the AED already holds its final outcome and has been stored.
     */
    void actionExecutionComplete(ActionExecutionDescriptor aed);
}
