package com.galsatix.netmgmt.automation.server.contrib.action;

import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.AutoBaseConfiguration;

/**
 * A server side action type that policies run. The automation server hands it one action
 * execution descriptor (AED) per run, holding the action's settings and targets. The capability
 * records progress, result and per-target outcome on the AED, stores it, and calls
 * notifyListenersExecutionComplete(aed) once it is done, in the calling thread or later from
 * another one.
 */
public interface ActionServerCapability {

    /** Runs the action described by the AED. */
    void executeAction(ActionExecutionDescriptor aed) throws ActionExecutionException;

    /** Undoes what executeAction did for the AED, where the action can do so. */
    void rollbackAction(ActionExecutionDescriptor aed) throws ActionExecutionException;

    /** The model class holding this action type's settings. */
    Class<? extends AutoBaseConfiguration> getConfigurationModelClass();

    /** Name of the component that contributed this action type. */
    String getContributorComponentName();

    /** Higher priorities run first among the actions of equal execution order. */
    int getExecutionPriority();

    String getTypeName();

    /**
     * Must equal the AED's action type id, or checkType rejects the AED.
     */
    int getTypeUid();

    /** True when the action works on the policy's target devices and needs at least one. */
    boolean requiresTargets();

    /**
     * In the base class, a listener already registered is not added a second time.
     */
    void addActionExecutionListener(ActionExecutionListener l);

    /**
     * In the base class, removing an unregistered listener has no effect.
     */
    void removeActionExecutionListener(ActionExecutionListener l);
}
