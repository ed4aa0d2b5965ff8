package com.galsatix.netmgmt.automation.util;

import com.hp.clay.Dbid;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * CE-internal interface of the automation Server, to be used by the automation
 * GUI, action execution policies, and other CE components. Normally only
 * QuA-internal component should use this interface.
 */
public interface AutomationServerIF extends Remote {

    /**
     * This is a compile-time constant String, so javac copies its value into every class that
     * reads NAME instead of looking it up at run time. If the value changes, every class that uses
     * it must be recompiled, or it keeps using the old name. Code that registers this component
     * under NAME and code that looks it up by NAME must agree on the value.
     */
    public static final String NAME = "AutomationServerComponent";

    /**
     * Returns trigger capability hierarchy.
     * @throws RemoteException
     */
    public List<TriggerCapabilityType> getTriggerCapabilityTypes()
    	throws RemoteException;

    /**
     * Returns action capability type.
     * @throws RemoteException
     */
    public List<ActionCapabilityType> getActionCapabilityTypes()
    	throws RemoteException;    
    
    /**
     * Returns an action capability type with specified type value.
     * @param type
     * @return action capability type or <code>null</code>
     * @throws RemoteException
     */
    public ActionCapabilityType getActionCapabilityType(int type)
    	throws RemoteException;
    
    /**
     * Deletes the automation configuration.
     * @param automationId
     * @param deleteRelatedData if to delete data related to the automation, such
     *        as trigger configuration, action configurations.
     * @param killRunningActions if to kill all running actions.
     * @param timeout time out for the operation, -1 for no-time out
     * @return operation ID
     * @throws RemoteException
     */
    public String deleteAutomation(Dbid automationId,
            boolean deleteRelatedData, boolean killRunningActions, long timeout)
    	throws RemoteException;
    
    /**
     * Deletes the trigger configuration.
     * @param triggerId
     * @throws RemoteException
     * @throws InvalidTriggerException if this is <code>task.execute.xyz</code>
     *         trigger referenced by existing actions. 
     */
    public void deleteTriggerConfiguration(Dbid triggerId)
    	throws RemoteException, InvalidTriggerException;

    /**
     * Deletes the action configuration.
     * 
     * @param actionId ID of action configuration
     * @throws RemoteException
     * @throws InvalidActionException if <code>actionId<code> is not found
     */
    public void deleteActionConfiguration(Dbid actionId) 
        throws RemoteException, InvalidActionException;
    
    /**
     * To disable the automation.
     * @param automationId
     * @param disableRelatedData
     * @param killRunningActions if to kill all related running actions.
     * @param timeout
     * @return operation ID
     * @throws RemoteException
     */
    public String disableAutomation(Dbid automationId,
            boolean disableRelatedData, boolean killRunningActions, long timeout)
    	throws RemoteException;
    
    /**
     * To enable an automation.
     * @param automationId
     * @return operation ID
     * @throws RemoteException
     */
    public String enableAutomation(Dbid automationId)
    	throws RemoteException;

    /**
     * Cancels an action.
     * @param actionId
     * @param waitUntilCompletion
     * @param timeout
     * @return operation ID
     * @throws RemoteException
     */
    public String cancelAction(Dbid actionId, boolean waitUntilCompletion, long timeout)
    	throws RemoteException;

    /**
     * Aborts an action.
     * @param actionId
     * @param waitUntilCompletion
     * @param timeout
     * @return operation ID
     * @throws RemoteException
     */
    public String abortAction(Dbid actionId, boolean waitUntilCompletion, long timeout)
    	throws RemoteException;

    /**
     * Cancels a policy job run.
     * @param jobId
     * @param waitUntilCompletion
     * @return operation ID
     * @throws RemoteException
     */
    public String cancelPolicy(Dbid jobId, boolean waitUntilCompletion)
    	throws RemoteException;
    
    /**
     * Triggers an automation with a trigger occurrence.
     *
     * This method need the policy to be already created, and can be used in
     * laucnhing an action from GUI.
     *
     * @param automationId the automation to be triggered
     * @param creatorUsername who triggers the automation
     * @param timeout timeout in milliseconds for this processing, -1 for no-time out
     * @param priority operation scheduling priority
     * @return operation-id which can be used to track the status of the
     *         operation
     * @throws RemoteException
     * @throws InvalidAutomationException if the automation is invalid
     */
    public String triggerAutomationNow(Dbid automationId,
    	String creatorUsername, long timeout, int priority)
        throws RemoteException, InvalidAutomationException;
    
    /**
     * Finds or creates an automation (and its related trigger and actions)
     * if there is no automation with the description's signature.
     * If any step goes wrong, error is thrown out.
     * @param automationDesc
     * @return automation ID
     * @throws RemoteException
     * @throws InvalidAutomationException if the automation desc is invalid.
     */
    public Dbid findOrCreateAutomation(AutomationDescriptor automationDesc)
        throws RemoteException, InvalidAutomationException;
}
